/*
 * Provides a Swing dialog for editing a TSDP policy: its general fields, an ordered list of
 * sub-policies with a detail editor beside the table, and a two-list picker for sensitive types.
 * initTree builds the pages, and getSubPoliciesPanel and getSensitiveTypesPanel create the working
 * lists, table, combo and list models, so initProperties can only fill them after initTree has
 * run. All edits go into working copies (subPoliciesList, the two list models and the detail
 * fields) and reach the policy only when setProperties writes them back and asks the application
 * view to save. selectedSubPolicy records which sub-policy the detail fields show, and the fields
 * are written back into it before another one is loaded.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.TSDPPolicy;
import oracle.dbtools.crest.model.TSDPSubPolicy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;

/**
 * Holds every edit in local state until setProperties, so closing without that call leaves the
 * TSDPPolicy untouched.
 */
public class TSDPPolicyPropertiesDialog extends AbstractModelIDObjectPropertiesDialog {
    /**
     * Set only by initProperties when the edited object is a TSDPPolicy; setProperties
     * dereferences it without a null check.
     */
    private TSDPPolicy tsdpPolicy;
    /**
     * Working copy of the policy's sub-policies; table row i is element i, and
     * MoveUpDownListJTable receives this same list, so its moves reorder what setProperties writes
     * back.
     */
    private List<TSDPSubPolicy> subPoliciesList;
    private JTable tbSubPolicies;
    /**
     * The sub-policy whose values are in the detail fields, or null when the fields are blank;
     * typed values live only in the fields until setPreviousSelectedSubPolicy copies them here.
     */
    private TSDPSubPolicy selectedSubPolicy = null;
    /**
     * Tags passed to enableSubPolicyOptions to mark which action called it.
     */
    private final int INIT = 0;
    private final int ADD = 1;
    private final int DELETE = 2;
    private final int INIT_SELECTED = 3;
    
    private JTextField tfColumnName;
    private JTextArea taColumnComments;
    private JTextArea taColumnNotes;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;
    /**
     * Last numeric suffix used by generateName; it is kept between calls so names keep counting up
     * after the list has been emptied.
     */
    private int attrCounter = 0;

    /**
     * Sub-policies picked by the copy button, held as references; paste makes new objects from
     * them and then empties the list.
     */
    private List<TSDPSubPolicy> copiedObjects = new ArrayList<TSDPSubPolicy>();
    private JTextField tfSubPolicyExpression;
    private JComboBox cbMaskTemplate;
    private JTextField tfDatatype;
    private JIntegerField ifLenght;
    private JTextField tfParentSchema;
    private JTextField tfParentTable;
    
	/**
	 * Raw lists filled by initProperties and read once by fillSensitiveTypesLists to seed the two
	 * list models; later moves change only the models.
	 */
	private List selectedSTList;
	private List allSTList;
	private JList selectedSensitiveTypes;
	private JList allSensitiveTypes;
	private JPanel pnSensitiveTypes;
	private JButton btnAddST;
	private JButton btnRemoveST;
	/**
	 * The two list models are the working state of the sensitive-type picker; setProperties reads
	 * selectedSTModel.
	 */
	private DefaultListModel allSTModel;
	private DefaultListModel selectedSTModel;
	private JCheckBox chGenerateInDDL;
	
    public TSDPPolicyPropertiesDialog(ApplicationView appView, ModelIDObject appObject) {
        super(appView, appObject);
        initGeneral();
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("TSDPPolicyPropertiesDialog.TSDPPolicyProperties");
    }
    
    /**
     * Adds a label and check box row for the generate-in-DDL flag to the general page.
     */
    private void initGeneral() {
        JLabel label = new JLabel(LB_GENERATE_IN_DDL);
        label.setPreferredSize(getDefaultSize());
        chGenerateInDDL = new JCheckBox();
        chGenerateInDDL.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(label, chGenerateInDDL));
    }

    /**
     * Copies the policy's values into the widgets; an object that is not a TSDPPolicy leaves
     * everything empty.
     */
    @Override
    public void initProperties(ModelIDObject appObject) {
        if (appObject instanceof TSDPPolicy) {
            tsdpPolicy = (TSDPPolicy)appObject;
            
            tfName.setText(tsdpPolicy.getName());
            taComments.setText(tsdpPolicy.getComment());
            taNotes.setText(tsdpPolicy.getNotes());
            
            tfObjectID.setText(tsdpPolicy.getObjectID());
            tfCreationTime.setText(tsdpPolicy.getCreationTime());
            tfCreator.setText(tsdpPolicy.getCreator().getName());
            tfDesign.setText(tsdpPolicy.getOwnerDesignName());
            tfGeneratorName.setText(NONE);
            tfLastChangedBy.setText(tsdpPolicy.getChanger().getName());
            tfLastChangedTime.setText(tsdpPolicy.getChangeTime());
            chGenerateInDDL.setSelected(tsdpPolicy.getGenerateInDDL());
            
            // A leading null entry lets the user pick no mask template, and it is the index 0 that
            // enableSubPolicyOptions resets to; setSelectedIndex(0) on an empty JComboBox throws
            // IllegalArgumentException, so this must come before the call below.
            cbMaskTemplate.addItem(null);
            Iterator iterator = getAppView().getMaskTemplateSet().iterator();
            while (iterator.hasNext()) {
                cbMaskTemplate.addItem(iterator.next());
            }
            
            // Copies the elements into the working list; the policy's own element collection is
            // not changed until setProperties.
            subPoliciesList.addAll(tsdpPolicy.getElements());
           
            // No row is selected yet, so getSelectedRow returns -1, the condition is false and the
            // detail fields start disabled and blank.
            enableSubPolicyOptions((subPoliciesList.size() > 0 && tbSubPolicies.getSelectedRow() > 0), INIT);
            
            // allSTList receives every sensitive type known to the application view;
            // fillSensitiveTypesLists splits it by membership in selectedSTList.
            getAppView().getSensitiveTypeSet().addAllElementsTo(allSTList);
            selectedSTList.addAll(tsdpPolicy.getSensitiveTypesList());
            fillSensitiveTypesLists();
        }
    }

    @Override
    protected int getMinimumWidth() {
        return 800;
    }

    @Override
    protected int getMinimumHeight() {
        return 500;
    }

    /**
     * Writes the dialog state back in a fixed order: pending detail-field edits first, then scalar
     * fields, then sub-policy removals, additions and order, then sensitive types, then the save.
     */
    @Override
    protected void setProperties() {
        //subpolicy
        if (selectedSubPolicy != null) {
            initSelectedSubPolicyOptions(selectedSubPolicy, true);
        }
        // Copies the detail fields into the sub-policy they show, so edits made without switching
        // rows are not lost.
        setPreviousSelectedSubPolicy();
        
        tsdpPolicy.setName(tfName.getText());
        tsdpPolicy.setComment(taComments.getText());
        tsdpPolicy.setNotes(taNotes.getText());
        tsdpPolicy.setGenerateInDDL(chGenerateInDDL.isSelected());
        
        // remove sub policies that are no longer in the list
        Object[] elements = tsdpPolicy.getElements().toArray();
        // Walks a snapshot array backwards instead of the live collection, so the loop is
        // unaffected by what remove() does to the policy's elements.
        for (int i=elements.length-1; i>=0; --i) {
            TSDPSubPolicy subPolicy = (TSDPSubPolicy)elements[i];
            if (!subPoliciesList.contains(subPolicy)) {
                subPolicy.remove();
            }
        }
        Object[] tcs = subPoliciesList.toArray();
        for (int i=0; i<tcs.length; ++i) {
            Object element = tcs[i];
            if (element instanceof TSDPSubPolicy) {
                TSDPSubPolicy subPolicy = (TSDPSubPolicy)element;
                // Only sub-policies added in the dialog (new, pasted or appended by moveDown) pass
                // this check; existing ones are already in the policy.
                if (!tsdpPolicy.contains(subPolicy)) {
                    tsdpPolicy.add(subPolicy);
                }                
            }
        }
        // restore order
        for (int i=0; i<tcs.length; ++i) {
            Object element = tcs[i];
            if (element instanceof TSDPSubPolicy) {
                TSDPSubPolicy subPolicy = (TSDPSubPolicy)element;
                tsdpPolicy.moveElementToIndex(subPolicy, i);      
            }
        }
        // sensitive types
        int size = selectedSTModel.size();
        tsdpPolicy.getSensitiveTypesList().clear();
        for (int i = 0; i < size; i++) {
        	tsdpPolicy.addSensitiveType((SensitiveType) selectedSTModel.getElementAt(i));
		}
        // Persists the policy set through the application view after every change above has been
        // applied.
        getAppView().saveTSDPPolicies();
    }
    
    /**
     * Page order in the navigation tree; the sub-policy and sensitive-type pages built here create
     * the fields that initProperties fills.
     */
    @Override
    protected void initTree(DefaultMutableTreeNode root) {
        addToTree(root, getGeneralPanel());
        addToTree(root, getSubPoliciesPanel());
        addToTree(root, getSensitiveTypesPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getSummaryPanel());
    }
    
    @Override
    protected String getHelpIndex() {
        return "TSDP_POLICY_PROPERTIES_DIALOG"; //NOI18N
    }
   
    /**
     * Builds the sub-policy page: the table with its toolbar in the centre and the detail editor
     * to the east, creating subPoliciesList and tbSubPolicies along the way.
     */
    private JPanel getSubPoliciesPanel() {
        JPanel subPoliciesPanel = createPage(Messages.getString("TSDPPolicyPropertiesDialog.SubPolicies"));
        subPoliciesList = new ArrayList<TSDPSubPolicy>();
        // SubPolicyModel reads subPoliciesList directly, so list changes appear once the table is
        // repainted with updateUI.
        tbSubPolicies = new JTable(new SubPolicyModel());
        tbSubPolicies.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Column 0 holds the 1-based row number, so it is kept narrow, between 25 and 50 pixels.
        TableColumn column = tbSubPolicies.getColumnModel().getColumn(0);
        column.setPreferredWidth(30);
        column.setMaxWidth(50);
        column.setMinWidth(25);
        // A single click loads the clicked row into the detail editor; a double click does
        // nothing.
        tbSubPolicies.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 1) {
                    //first click
                    setSubPolicySelected();
                } else if (event.getClickCount() == 2) {
                    //second click
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(tbSubPolicies);
        
        JPanel listToolbarPanel = new JPanel(new GridLayout(1, 2));
        listToolbarPanel.setPreferredSize(new Dimension(250, 35));
        
        GUIConfiguration guiConf = GUIConfiguration.getInstance();
        // The buttons are created only for an editable dialog; the toolbar code below uses the
        // same check, so in read-only mode these fields stay null and are never added.
        if (isEditable()) {
            MoveUpDownListJTable itemHandler = new MoveUpDownListJTable(this.subPoliciesList, tbSubPolicies);
            bnCOAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
            bnCOAdd.addActionListener(new COAddAction());
            bnCORemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
            bnCORemove.addActionListener(new CORemoveAction());
            bnCOUp = new JButton(guiConf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
            bnCOUp.addActionListener(itemHandler.new MoveUpAction());
            bnCODown = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
            bnCODown.addActionListener(itemHandler.new MoveDownAction());
            bnCOCopy = new JButton(guiConf.getIcon("COPY_ICON", getPreferredIconSize()));
            bnCOCopy.addActionListener(new COCopyAction());
            bnCOPaste = new JButton(guiConf.getIcon("PASTE_ICON", getPreferredIconSize()));
            bnCOPaste.addActionListener(new COPasteAction());
            // Enables remove, up and down according to whether the list is empty, and loads the
            // selected row on every selection event, including adjusting ones.
            tbSubPolicies.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent event) {
                        if (subPoliciesList.isEmpty()) {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        } else {
                            bnCORemove.setEnabled(true);
                            bnCOUp.setEnabled(true);
                            bnCODown.setEnabled(true);
                            
                            setSubPolicySelected();
                        }
                    }
                });
            // Repeats the emptiness-based enabling on any property change of the table.
            tbSubPolicies.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if (subPoliciesList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        bnCORemove.setEnabled(true);
                        bnCOUp.setEnabled(true);
                        bnCODown.setEnabled(true);
                    }
                }});
            // Once the selection has settled, enables remove only while at least one row is
            // selected.
            tbSubPolicies.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent event) {
                        if (!event.getValueIsAdjusting()) {
                            boolean selected = ! ((ListSelectionModel) event.getSource()).isSelectionEmpty();
                            if (selected) {
                                bnCORemove.setEnabled(true);
                            } else {
                                bnCORemove.setEnabled(false);
                            }
                        }
                    }
                });
        }
        // The toolbar is always added to the page; in read-only mode it simply has no buttons.
        JToolBar subPoliciesToolBar = new JToolBar(JToolBar.HORIZONTAL);
        subPoliciesToolBar.setFloatable(false);
        if (isEditable()) {
            subPoliciesToolBar.addSeparator();
            subPoliciesToolBar.add(bnCOAdd);
            subPoliciesToolBar.add(bnCORemove);
            subPoliciesToolBar.add(bnCOUp);
            subPoliciesToolBar.add(bnCODown);
            subPoliciesToolBar.addSeparator();
            subPoliciesToolBar.add(bnCOCopy);
            subPoliciesToolBar.add(bnCOPaste);
        }
        listToolbarPanel.add(subPoliciesToolBar);
        
        JPanel subPoliciesListPanel = new JPanel(new BorderLayout());
        subPoliciesListPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TSDPPolicyPropertiesDialog.SubPolicies")));
        subPoliciesListPanel.add(listToolbarPanel, BorderLayout.NORTH);
        subPoliciesListPanel.add(scrollPane);
        subPoliciesPanel.add(subPoliciesListPanel, BorderLayout.CENTER);

        // The Delete key removes the selected rows through the same path as the remove button.
        tbSubPolicies.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_DELETE){
                    deleteSubPolicy(tbSubPolicies);
                }
            }
        });
        
        JPanel subPolicyPropertiesPanel = new JPanel(new BorderLayout());
        subPolicyPropertiesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TSDPPolicyPropertiesDialog.SubPolicyProperties")));

        JPanel attributesChildPane = new JPanel(new BorderLayout());
        // Label column 120 pixels wide and field column 260 pixels wide, each 20 pixels high.
        Dimension lSize = new Dimension(120, 20); 
        Dimension rSize = new Dimension(260, 20); 
        
        JLabel lbl = new JLabel(LB_NAME);
        lbl.setPreferredSize(lSize);
        tfColumnName = new JTextField();
        tfColumnName.setPreferredSize(rSize);
        // Up and down arrows in the name field step the table selection; at the last row, down
        // appends a new sub-policy (see moveDown).
        tfColumnName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_UP) {
                    moveUp();
                } else if(e.getKeyCode() == KeyEvent.VK_DOWN){
                    moveDown();
                }
            }
        });
        // The name row sits at the top of this panel, with an empty panel filling the rest of it.
        JPanel uno = new JPanel(new BorderLayout());
        uno.add(createRow(lbl, tfColumnName), BorderLayout.NORTH);
        uno.add(new JPanel(), BorderLayout.CENTER);
        attributesChildPane.add(uno, BorderLayout.NORTH);
        
        JLabel expressionLabel = new JLabel(LB_EXPRESSION);
        expressionLabel.setPreferredSize(lSize);
        tfSubPolicyExpression = new JTextField();
        tfSubPolicyExpression.setPreferredSize(rSize);
        JLabel maskTemplateLabel = new JLabel(LB_MASK_TEMPLATE);
        maskTemplateLabel.setPreferredSize(lSize);
        cbMaskTemplate = new JComboBox();
        cbMaskTemplate.setPreferredSize(rSize);
        cbMaskTemplate.setMaximumRowCount(20);
        JLabel dataTypeLabel = new JLabel(LB_DATA_TYPE);
        dataTypeLabel.setPreferredSize(lSize);
        tfDatatype = new JTextField();
        tfDatatype.setPreferredSize(rSize);
        JLabel lenghtLabel = new JLabel(LB_LENGHT);
        lenghtLabel.setPreferredSize(lSize);
        ifLenght = new JIntegerField();
        ifLenght.setPreferredSize(rSize);
        JLabel parentSchemaLabel = new JLabel(LB_PARENT_SCHEMA);
        parentSchemaLabel.setPreferredSize(lSize);
        tfParentSchema = new JTextField();
        tfParentSchema.setPreferredSize(rSize);
        JLabel parentTableLabel = new JLabel(LB_PARENT_TABLE);
        parentTableLabel.setPreferredSize(lSize);
        tfParentTable = new JTextField();
        tfParentTable.setPreferredSize(rSize);
        
        // One column with any number of rows and a 10-pixel vertical gap between the detail rows.
        JPanel secondColumnDetails = new JPanel(new GridLayout(0, 1, 0, 10));
        secondColumnDetails.add(createRow(expressionLabel, tfSubPolicyExpression));
        secondColumnDetails.add(createRow(maskTemplateLabel, cbMaskTemplate));
        secondColumnDetails.add(createRow(dataTypeLabel, tfDatatype));
        secondColumnDetails.add(createRow(lenghtLabel, ifLenght));
        secondColumnDetails.add(createRow(parentSchemaLabel, tfParentSchema));
        secondColumnDetails.add(createRow(parentTableLabel, tfParentTable));

        attributesChildPane.add(secondColumnDetails, BorderLayout.CENTER);
        
        // Comments and notes of the selected sub-policy, one tab each.
        JTabbedPane columnDetails = new JTabbedPane();
        taColumnComments = new JTextArea();
        taColumnComments.setLineWrap(true);
        taColumnComments.setWrapStyleWord(true);
        taColumnNotes = new JTextArea();
        taColumnNotes.setLineWrap(true);
        taColumnNotes.setWrapStyleWord(true);

        columnDetails.addTab(Messages.getString("TSDPPolicyPropertiesDialog.Comments"), new JScrollPane(taColumnComments));
        columnDetails.addTab(Messages.getString("TSDPPolicyPropertiesDialog.Notes"), new JScrollPane(taColumnNotes));
        columnDetails.setPreferredSize(new Dimension(300, 100)); 
        
        JPanel subPolicyPropertiesInnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subPolicyPropertiesInnerPanel.add(attributesChildPane);
        subPolicyPropertiesPanel.add(subPolicyPropertiesInnerPanel, BorderLayout.NORTH);
        subPolicyPropertiesPanel.add(columnDetails, BorderLayout.CENTER);
        subPoliciesPanel.add(subPolicyPropertiesPanel, BorderLayout.EAST);
        return subPoliciesPanel;
    }

    /**
     * Loads the selected row into the detail editor only when the index is inside the list, which
     * guards against a selection that is out of date after rows change.
     */
    private void setSubPolicySelected() {
        int selectedRow = tbSubPolicies.getSelectedRow();
        if (selectedRow != -1 && subPoliciesList.size() > 0
                && selectedRow < subPoliciesList.size()) {
            initSelectedSubPolicyOptions(subPoliciesList.get(selectedRow), true);
        }
    }

    /**
     * With savePrevious true it writes the fields back to the previous sub-policy first and does
     * nothing if the same sub-policy is already loaded, so repeated selection events keep text the
     * user has typed; with savePrevious false it always reloads.
     */
    private void initSelectedSubPolicyOptions(TSDPSubPolicy subPolicy, boolean savePrevious) {
        if (!savePrevious || selectedSubPolicy != subPolicy) {
            if (savePrevious) {
                setPreviousSelectedSubPolicy();
            }
            selectedSubPolicy = subPolicy;
            // The fields are enabled only when the dialog is editable; in read-only mode they show
            // the values but stay disabled.
            if (isEditable()) {
                enableSubPolicyOptions(true, INIT_SELECTED);
            } else {
                enableSubPolicyOptions(false, INIT_SELECTED);
            }
            tfColumnName.setText(subPolicy.getName());
            tfSubPolicyExpression.setText(subPolicy.getExpression());
            // A null mask template selects the leading null entry that initProperties added.
            cbMaskTemplate.setSelectedItem(subPolicy.getMaskTemplate());
            tfDatatype.setText(subPolicy.getPropertyDatatype());
            ifLenght.setValue(subPolicy.getPropertyLenght());
            tfParentSchema.setText(subPolicy.getPropertyParentSchema());
            tfParentTable.setText(subPolicy.getPropertyParentTable());
            taColumnComments.setText(subPolicy.getComment());
            taColumnNotes.setText(subPolicy.getNotes());
            // Repaints the table so a name just written back by setPreviousSelectedSubPolicy shows
            // in its row.
            tbSubPolicies.updateUI();
            // Selects and focuses the name so typing replaces it straight away.
            tfColumnName.selectAll();
            tfColumnName.requestFocus();
        }
    }

    /**
     * Copies every detail field into selectedSubPolicy and does nothing when it is null; it must
     * run before selectedSubPolicy is reassigned, or the typed values are dropped.
     */
    private void setPreviousSelectedSubPolicy() {
        if (selectedSubPolicy != null) {
            selectedSubPolicy.setName(tfColumnName.getText());
            selectedSubPolicy.setExpression(tfSubPolicyExpression.getText());
            selectedSubPolicy.setMaskTemplate((MaskTemplate)cbMaskTemplate.getSelectedItem());
            selectedSubPolicy.setPropertyDatatype(tfDatatype.getText());
            selectedSubPolicy.setPropertyLenght(ifLenght.getIntValue());
            selectedSubPolicy.setPropertyParentSchema(tfParentSchema.getText());
            selectedSubPolicy.setPropertyParentTable(tfParentTable.getText());
            selectedSubPolicy.setComment(taColumnComments.getText());
            selectedSubPolicy.setNotes(taColumnNotes.getText());
            tbSubPolicies.updateUI();
        }
    }
    
    /**
     * Enables or disables the detail fields together; disabling also blanks them and resets the
     * mask template combo to index 0, which needs at least one item in the combo.
     */
    private void enableSubPolicyOptions(boolean enabled, int event) {
        tfColumnName.setEnabled(enabled);
        tfSubPolicyExpression.setEnabled(enabled);
        cbMaskTemplate.setEnabled(enabled);
        tfDatatype.setEnabled(enabled);
        ifLenght.setEnabled(enabled);
        tfParentSchema.setEnabled(enabled);
        tfParentTable.setEnabled(enabled);
        taColumnComments.setEnabled(enabled);
        taColumnNotes.setEnabled(enabled);
        
        if (!enabled) {
            tfColumnName.setText(""); //NOI18N
            taColumnComments.setText(""); //NOI18N
            taColumnNotes.setText(""); //NOI18N
            
            this.tfSubPolicyExpression.setText("");
            this.cbMaskTemplate.setSelectedIndex(0);
            this.tfDatatype.setText("");
            this.ifLenght.setText("");
            this.tfParentSchema.setText("");
            this.tfParentTable.setText("");
        }
    }

    /**
     * Creates a sub-policy with a generated name and places it by modifier keys. With 3 rows and
     * row 1 selected: Shift inserts at index 1, Ctrl at index 2, and no modifier appends at index
     * 3. Ctrl on the last row, or a null event (as moveDown passes), also appends.
     */
    private void addSubPolicy(ActionEvent event) {
        boolean shiftDown = false;
        boolean controlDown = false;
        if (event != null) {
            shiftDown = (event.getModifiers() & (ActionEvent.SHIFT_MASK)) == ActionEvent.SHIFT_MASK ? true : false; 
            controlDown = (event.getModifiers() & (ActionEvent.CTRL_MASK)) == ActionEvent.CTRL_MASK ? true : false;
        }
        
        int index = -1;
        int selectedRow = tbSubPolicies.getSelectedRow();
        int size = subPoliciesList.size();
        TSDPSubPolicy subPolicy = new TSDPSubPolicy(getAppView());
        subPolicy.setName(generateName());
        // Defaults to the append position and is overwritten only when the new row goes in the
        // middle of the list; it drives the selection below.
        index = size;
        if (selectedRow > -1) {
            // shift
            if (shiftDown) {
                if (size == 0) {
                    subPoliciesList.add(subPolicy);
                } else {
                    subPoliciesList.add(selectedRow, subPolicy);
                    index = selectedRow;
                }
            // control
            } else if (controlDown) {
                if (size == 0 || size - 1 == selectedRow) {
                    subPoliciesList.add(subPolicy);
                } else {
                    subPoliciesList.add(selectedRow + 1, subPolicy);
                    index = selectedRow + 1;
                }
            // insert at last position
            } else {
                subPoliciesList.add(subPolicy);
            }
        // insert at last position
        } else {
            subPoliciesList.add(subPolicy);
        }
        tbSubPolicies.updateUI();
        // Selects the new row and loads it into the editor; savePrevious true writes the fields
        // back into the previously shown sub-policy first.
        tbSubPolicies.changeSelection(index, 1, false, false);
        initSelectedSubPolicyOptions(subPolicy, true);
        enableSubPolicyOptions(true, ADD);
    }
    
    /**
     * Returns the name unchanged if no sub-policy has it. Otherwise the suffix starts at the count
     * of names containing the prefix (case-sensitive) and rises until it is free
     * (case-insensitive). With "A" and "A_1" present, pasting "A" counts 2 and yields "A_2".
     */
    protected String generatePastedSubPolicyName(String pPrefix) {
        if (!subPolicyExists(pPrefix)) {
            return pPrefix;
        }
        int counter = 0;
        Iterator iterator = this.subPoliciesList.iterator();
        TSDPSubPolicy ent;
        while (iterator.hasNext()) {
            ent = (TSDPSubPolicy)iterator.next();
            if (ent.getName().indexOf(pPrefix) >= 0) {
                counter++;
            }
        }
        String retName = pPrefix.concat(new String("_")).concat(Integer.toString(counter)); //NOI18N
        while (subPolicyExists(retName)) {
            counter++;
            retName = pPrefix.concat(new String("_")).concat(Integer.toString(counter)); //NOI18N
        }
        return retName;
    }
    
    /**
     * Starts the suffix at list size + 1 when the list has rows, or at the previous counter + 1
     * when it is empty, then raises it past any taken name. With two rows named TSDPSubPolicy_1
     * and TSDPSubPolicy_3, it tries _3, finds it taken and returns TSDPSubPolicy_4.
     */
    protected String generateName() {
        String prefix = "TSDPSubPolicy";
        String retName;
        int size = subPoliciesList.size();
        if (size != 0) {
            this.attrCounter = size + 1;
            retName = prefix.concat(new String("_")).concat(Integer.toString(this.attrCounter)); //NOI18N
        } else {
            this.attrCounter += 1;
            retName = prefix.concat(new String("_")).concat(Integer.toString(this.attrCounter)); //NOI18N
        }
        
        while (subPolicyExists(retName)) {
            this.attrCounter += 1;
            retName = prefix.concat(new String("_")).concat(Integer.toString(this.attrCounter)); //NOI18N
        }
        
        return retName;
    }

    /**
     * Compares without case, so "tsdpsubpolicy_3" blocks "TSDPSubPolicy_3"; pName must not be
     * null, and an element with a null name never matches.
     */
    private boolean subPolicyExists(String pName) {
        for (int i = 0; i < subPoliciesList.size(); i++) {
            TSDPSubPolicy ent = subPoliciesList.get(i);
            if (pName.equalsIgnoreCase(ent.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every selected row from the working list, then clears the selection and
     * selectedSubPolicy; because nothing is selected afterwards, the detail fields end disabled
     * and blank.
     */
    private void deleteSubPolicy(JTable table) {
        // finish any cell editing before removing rows
        int editingColumn = table.getEditingColumn();
        int editingRow = table.getEditingRow();

        if (editingColumn > -1 && editingRow > -1) {
            table.getCellEditor(editingRow, editingColumn).stopCellEditing();
        }
        int[] selectedRows = table.getSelectedRows();
        List<TSDPSubPolicy> deletedSubPolicies = new ArrayList<TSDPSubPolicy>();
        // Walks the selected indices from the highest down and collects the matching objects,
        // which are then removed from the list by object rather than by index.
        for (int i = selectedRows.length - 1; i >= 0; --i) {
            int idx = selectedRows[i];
            if (idx != -1 && subPoliciesList.size() > 0 && idx < subPoliciesList.size()) {
                deletedSubPolicies.add(subPoliciesList.get(idx));
            }
            
            for (Object o : deletedSubPolicies) {
                subPoliciesList.remove(o);
            }
            tbSubPolicies.clearSelection();
            tbSubPolicies.updateUI();
            selectedSubPolicy = null;
            enableSubPolicyOptions((subPoliciesList.size() > 0 && tbSubPolicies.getSelectedRow() > 0), DELETE);
        }        
    }
    
    /**
     * Adds the selected sub-policies to copiedObjects as references. The list is not emptied here,
     * so several copies without a paste add up, and paste is enabled once anything is held.
     */
    private void coCopySubPolicies() {
        getAppView().clearCopiedObjects();
        int[] selectedRows = tbSubPolicies.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
            int idx = selectedRows[i];
            if (idx > -1 && idx < this.subPoliciesList.size()) {
                copiedObjects.add(subPoliciesList.get(idx));
            }
        }
        bnCOPaste.setEnabled(copiedObjects.size() > 0);
    }
    
    /**
     * Appends a new sub-policy for each copied one, taking its values through copy(), then selects
     * the last row and empties copiedObjects, so each copy can be pasted once.
     */
    private void coPasteSubPolicies() {
        Iterator iterator = copiedObjects.iterator();
        Object obj;
        while (iterator.hasNext()) {
            obj = iterator.next();
            if (obj instanceof TSDPSubPolicy) {
                TSDPSubPolicy sboPolicy = (TSDPSubPolicy)obj;
                TSDPSubPolicy subPolicy = new TSDPSubPolicy(getAppView());
                // The name is generated against the current list, which already contains earlier
                // pastes, so two copies of one source get different names.
                subPolicy.setName(generatePastedSubPolicyName(sboPolicy.getName()));
                String newName = subPolicy.getName();
                sboPolicy.copy(subPolicy);
                // Sets the generated name again after copy(), so the pasted row keeps its own name
                // rather than whatever copy() leaves in it.
                subPolicy.setName(newName);
                subPoliciesList.add(subPolicy);
            }
        }
        if (copiedObjects.size() > 0) {
            tbSubPolicies.updateUI();
            tbSubPolicies.changeSelection(subPoliciesList.size() - 1, 1, false, false);
        }
        copiedObjects.clear();
    }
    
    /**
     * Selects the row above and loads it; at row 0 nothing happens.
     */
    private void moveUp() {
        int selectedRow = tbSubPolicies.getSelectedRow();
        if (selectedRow > 0) {
            tbSubPolicies.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
            setSubPolicySelected();
        }
    }
    
    /**
     * Selects the row below and loads it; on the last row it appends a new sub-policy instead,
     * except in the viewer build.
     */
    private void moveDown() {
        int selectedRow = this.tbSubPolicies.getSelectedRow();
        if (selectedRow > -1) {
            if (selectedRow < subPoliciesList.size() - 1) {
                tbSubPolicies.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
                setSubPolicySelected();
            } else {
                if (!ApplicationView.IS_VIEWER && selectedRow == subPoliciesList.size() - 1) {
                    addSubPolicy(null);
                }
            }
        }
    }
    
    /**
     * Built once and cached in pnSensitiveTypes; under the horizontal BoxLayout the three init
     * calls place the available list, the move buttons and the selected list from left to right.
     */
    protected JPanel getSensitiveTypesPanel() {
		if (pnSensitiveTypes == null) {
			pnSensitiveTypes = createPage(Messages.getString("TSDPPolicyPropertiesDialog.SensitiveTypes"));
			selectedSTList = new ArrayList();
			allSTList = new ArrayList();
			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
			pnSensitiveTypes.add(labelPanel, BorderLayout.CENTER);
			
			initAllSensitiveTypesList(labelPanel);
			initButtons(labelPanel);
			initSelectedSensitiveTypesList(labelPanel);
		}
		return pnSensitiveTypes;
	}

	private void initAllSensitiveTypesList(JPanel pnTypesPanel) {
		JPanel panel = new JPanel(new BorderLayout());
		allSTModel = new DefaultListModel();
		allSensitiveTypes = new JList(allSTModel);
		allSensitiveTypes.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allSensitiveTypes);
		scrollPane.setPreferredSize(new Dimension(145, 220));
		panel.add(scrollPane);
		pnTypesPanel.add(panel);
	}
	
	private void initSelectedSensitiveTypesList(JPanel pnTypesPanel) {
		JPanel panel = new JPanel(new BorderLayout());
		selectedSTModel = new DefaultListModel();
		selectedSensitiveTypes = new JList(selectedSTModel);
		selectedSensitiveTypes.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedSensitiveTypes);
		scrollPane.setPreferredSize(new Dimension(145, 220));
		panel.add(scrollPane);
		pnTypesPanel.add(panel);
	}
	
	/**
	 * Both buttons start disabled; only the selection handlers enable them, and those act only in
	 * an editable dialog.
	 */
	private void initButtons(JPanel pnTypesPanel) {
		JPanel panel = new JPanel();
		JToolBar buttonsPanel = new JToolBar(JToolBar.VERTICAL);
		buttonsPanel.setFloatable(false);
		buttonsPanel.setBorder(null);
		GUIConfiguration guiConf = GUIConfiguration.getInstance();
		btnAddST = new JButton(guiConf.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize())); //NOI18N
		btnAddST.addActionListener(new AddSTActionListener());
		btnAddST.setEnabled(false);
		btnAddST.setToolTipText(BTN_ADD);
		btnRemoveST = new JButton(guiConf.getIcon("MOVE_LEFT_ICON", getPreferredIconSize())); //NOI18N
		btnRemoveST.setEnabled(false);
		btnRemoveST.addActionListener(new RemoveSTActionListener());
		btnRemoveST.setToolTipText(BTN_REMOVE);
		
		buttonsPanel.add(btnAddST);
		buttonsPanel.add(btnRemoveST);
		panel.add(buttonsPanel);
		pnTypesPanel.add(panel);
	}  
	
	/**
	 * Puts each type from allSTList into exactly one model, according to whether selectedSTList
	 * contains it; a type that is only in selectedSTList appears in neither model.
	 */
	private void fillSensitiveTypesLists() {
		Object o;
		for (Iterator iterator = allSTList.iterator(); iterator.hasNext();) {
			o = iterator.next();
			if (!selectedSTList.contains(o)) {
				allSTModel.addElement(o);
			} else {
				selectedSTModel.addElement(o);
			}
		}
	}
	
	/**
	 * Enables the remove button while the selected list has a selection, once the selection has
	 * settled and only in an editable dialog.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
		
	    public void valueChanged(ListSelectionEvent e) {
	        if (isEditable()) {
	            if (!e.getValueIsAdjusting()) {
	                if (selectedSensitiveTypes.getSelectedIndex() == -1) {
	                    btnRemoveST.setEnabled(false);
	                } else {
	                    btnRemoveST.setEnabled(true);
	                }
	            }
	        }
	    }
	}

	/**
	 * Enables the add button while the available list has a selection, under the same conditions
	 * as the handler above.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		
	    public void valueChanged(ListSelectionEvent e) {
	        if (isEditable()) {
	            if (!e.getValueIsAdjusting()) {
	                if (allSensitiveTypes.getSelectedIndex() == -1) {
	                    btnAddST.setEnabled(false);
	                } else {
	                    btnAddST.setEnabled(true);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Moves the highlighted types from the selected list back to the available list; a type
	 * already in the available list is skipped, so it is never listed twice.
	 */
	private class RemoveSTActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			if (!selectedSTModel.isEmpty()) {
				Object[] selected = selectedSensitiveTypes.getSelectedValues();
				int size = selected.length; 
				Object obj;
				for (int i = 0; i < size; i++) {
					obj = selected[i];
					if (!allSTModel.contains(obj)) {
						allSTModel.addElement(obj);
						selectedSTModel.removeElement(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Moves the highlighted types from the available list to the selected list, skipping any type
	 * that is already selected.
	 */
	private class AddSTActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			if (!allSTModel.isEmpty()) {
				Object[] selected = allSensitiveTypes.getSelectedValues();
				int size = selected.length; 
				Object obj;
				for (int i = 0; i < size; i++) {
					obj = selected[i];
					if (!selectedSTModel.contains(obj)) {
						selectedSTModel.addElement(obj);
						allSTModel.removeElement(obj);
					}
				}
			}
		}
	}
		
    /**
     * After pasting, loads the selected row (the last pasted row) into the detail editor.
     */
    private class COPasteAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent ae) {
            coPasteSubPolicies();
            setSubPolicySelected();
        }
    }
    
    /**
     * Writes the detail fields back first, so the copy holds the values currently typed in the
     * fields.
     */
    private class COCopyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent ae) {
            setPreviousSelectedSubPolicy();
            coCopySubPolicies();
        }
    }
    
    private class CORemoveAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ae) {
            deleteSubPolicy(tbSubPolicies);
        }
    }
    
    private class COAddAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ae) {
            addSubPolicy(ae);
        }
    }
    
    /**
     * Shows two read-only columns, the 1-based row number and the sub-policy name, read live from
     * subPoliciesList; names change only through the detail name field.
     */
    public class SubPolicyModel extends AbstractTableModel {
 
        public SubPolicyModel() {}
 
        @Override
        public int getColumnCount() {
            return 2;
        }
        
        @Override
        public int getRowCount() {
            return subPoliciesList.size();
        }
 
        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return " ";
            } else if (column == 1) {
                return Messages.getString("TSDPPolicyPropertiesDialog.SubPolicyName");
            }
            return ""; //NOI18N
        }
 
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
       
        @Override
        public Class getColumnClass(int col) {
            if (col == 0) {
                return Integer.class;
            } else if (col == 1) {
                return String.class;
            }
            return Integer.class;
        }
       
        @Override
        public Object getValueAt(int row, int column) {
            TSDPSubPolicy subPolicy = subPoliciesList.get(row);
            
            if (column == 0) {
                // Row numbers are shown 1-based, so row 0 shows 1.
                return new Integer(row + 1);
            } else if (column == 1) {
                return subPolicy.getName();
            } 
            // Reached only for a column index other than 0 or 1.
            return new Integer(row * column);
        }
    }
}
