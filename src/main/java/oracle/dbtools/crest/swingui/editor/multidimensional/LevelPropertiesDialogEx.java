/*
 * Edits one multidimensional Level through a tree of pages. The constructor adds the general rows,
 * and each page getter builds its page once and keeps it. initProperties copies the level's state
 * into working lists (lkList, daList, pkList, calcAttrList) and into a local holder,
 * currentOraAWAttr. The table models and button listeners then change only those copies.
 * setProperties first ends any open cell edit and then writes the copies back into the level. The
 * page getters must run before initProperties, because they create the lists, tables and text
 * areas that initProperties fills. Without them it fails on null fields.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.SelectAttributesDialog;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.ide.Ide;

/**
 * Level Properties dialog class.
 */
public class LevelPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {

    /**
     * The Level being edited, assigned only in initProperties. Nearly every listener and model
     * uses it, so none of them works until a Level has been loaded.
     */
    private Level level;

    // General
    private JComboBox cbLevelEntity;

    // Selection criteria panel
    private JPanel pnSelectionCriteria;
    private JTextArea taSelectetionCriteria;

    // Selection criteria description panel
    private JPanel pnSelectionCriteriaDesc;
    private JTextArea taSelectetionCriteriaDesc;

    // General
    private JCheckBox chValueBasegHierarchy; // selected - use parent key
    /**
     * Root identification choices come from Level.ROOT_IDENTS. This control and the value field
     * below are enabled only while the value-based checkbox is selected.
     */
    private JComboBox cbRootIdent;
    private JTextField tfIdentValue;
    private JComboBox cbDefaultAttribute;
    /**
     * Serves as the cell editor of the descriptive-attributes Attribute column. It is refilled
     * with the chosen entity's elements when the entity changes and when properties are loaded.
     */
    private JComboBox cbEntityAttributes; // All attributes of Level entity; used as descriptive attribute editor

    /**
     * The entity last seen in cbLevelEntity. The entity listener compares it by identity, so an
     * event that selects the same object again leaves the key and attribute lists untouched.
     */
    private ContainerObject curEntity;

    // Level key panel
    private JPanel lkPanel;
    private JTable lkTable;
    /**
     * Working copy of the level key. It is loaded by initProperties, changed by the Add and Remove
     * buttons, and written to the level only in setProperties.
     */
    private List lkList; // ContainedObject instances; As levelkey entries

    // Descriptive attributes panel
    private JPanel daPanel;
    private JTable daTable;
    /**
     * Descriptive-attribute rows for the table, built from the level's own rows by
     * getDescriptiveAttributes. setProperties replaces the level's list with these objects.
     */
    private List daList; // SlowChangingAttribute instances

    /**
     * Local AW attribute mapping that the AW table reads and writes. Changes reach the level only
     * when setProperties copies it back with copyAWAttr.
     */
    private Level.OraAWAttributes currentOraAWAttr;

    // History elements
    private final static String ADD_ATTRIBUTES_FROM_ENTITY = Messages.getString("LevelPropertiesDialogEx.ADD_ATTRIBUTES_FROM_ENTITY");

    /**
     * Editor for the AW table's attribute column. setCBDescAttr rebuilds its model with a leading
     * null entry, so the user can clear a mapping.
     */
    private JComboBox cbDescAttr;
    private JTable hTable;
    /**
     * Holds the history attributes of the selected descriptive row, but only while that row's type
     * equals SlowChangingAttribute.TYPES[3]. The selection listener and the type column refill it.
     */
    private List hList;
    private JButton bnHProperties, bnHAdd, bnHRemove;
    /**
     * Candidate list for the history Add dialog. It is rebuilt from daList each time that button
     * is pressed, so it always reflects the current descriptive rows.
     */
    private List descAlist;

    // Parent key panel
    private JTable pkTable;
    private List pkList; // ContainedObject instances
    private JPanel pkPanel;

    // Calculated attributes
    private List calcAttrList;
    /**
     * Edited through ParametersModel. Its column 1 uses FormulaEditor, so expressions are typed in
     * a dialog rather than in the cell.
     */
    private JTable caTable;
    private JPanel caPanel;

    // ORA AW attributes
    private JTable oraAWTable;
    private JPanel oraAWPanel;

    // MS OLAP attributes
    private List olapAttribues;
    private JPanel olapPanel;
    private JComboBox cbNameColumn;
    private JComboBox cbValueColumn;

    // Parent key
    private JButton bnPKAdd;
    private JButton bnPKRemove;
    private JButton bnPKProperties;

    /**
     * Builds the general-page rows after the superclass constructor has run. The other pages and
     * all data loading happen later, through the page getters and initProperties.
     */
    public LevelPropertiesDialogEx(ApplicationView avView, DesignObject dobj) {
		super(avView, dobj);
		initGeneral();

		
	}
    
    protected int getMinimumWidth() {
        return 660;
    }

    /**
     * @return Minimum height
     */
    protected int getMinimumHeight() {
        return 550;
    }

    /**
     * Adds five label/control rows to the general page, in this order: entity, value-based flag,
     * root identification, identification value and default attribute. Only the entity combo and
     * the checkbox get listeners.
     */
    private void initGeneral() {

        // Level Entity
        JLabel lbLevelEntity = new JLabel(LB_LEVEL_ENTITY);
        lbLevelEntity.setPreferredSize(getDefaultSize());

        cbLevelEntity = new JComboBox();
        cbLevelEntity.setPreferredSize(getDefaultSize());
        // Reacts to a new entity. It refills the entity-attribute editor, empties the level key
        // and the descriptive rows because they belonged to the old entity, and rebuilds the AW
        // combo. JComboBox.setSelectedItem fires this listener, which is why initProperties
        // selects the entity before it loads those lists.
        cbLevelEntity.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                ContainerObject nextEntity = (ContainerObject) cbLevelEntity.getSelectedItem();
                // Identity check. Reselecting the current entity keeps the user's key and
                // attribute rows instead of clearing them.
                if (nextEntity == curEntity)
                    return;

                curEntity = nextEntity;
                // When the selection becomes null, cbEntityAttributes keeps its previous items,
                // but both lists are still cleared below.
                if (curEntity != null) {
                    fillComboItems(curEntity.getElementsCollection().toArray(), cbEntityAttributes, true);
                }

                lkList.clear();
                lkTable.updateUI();

                daList.clear();
                daTable.updateUI();

                // Rebuilds cbDescAttr from the level's stored entity and drops AW mappings that no
                // longer match that entity's elements.
                setCBDescAttr();
            }
        });

        addRowToGeneralPanel(createRow(lbLevelEntity, cbLevelEntity));

        // Value base hierarchy
        JLabel lbValueBasedHierarchy = new JLabel(LB_VALUE_BASED);
        lbValueBasedHierarchy.setPreferredSize(getDefaultSize());

        chValueBasegHierarchy = new JCheckBox();
        chValueBasegHierarchy.setPreferredSize(getDefaultSize());
        // Toggling the flag only switches enablement of the root and parent-key controls. The
        // value itself is read in setProperties.
        chValueBasegHierarchy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                enableControls();
            }
        });

        addRowToGeneralPanel(createRow(lbValueBasedHierarchy, chValueBasegHierarchy));

        // Root identification
        JLabel lbRootIdent = new JLabel(LB_ROOT_IDENTIFICATION);
        lbRootIdent.setPreferredSize(getDefaultSize());

        cbRootIdent = new JComboBox(Level.ROOT_IDENTS);
        cbRootIdent.setPreferredSize(getDefaultSize());

        addRowToGeneralPanel(createRow(lbRootIdent, cbRootIdent));

        // Root identification value
        JLabel lbIdentValue = new JLabel(LB_IDENTIFICATION_VALUE);
        lbIdentValue.setPreferredSize(getDefaultSize());

        tfIdentValue = new JTextField();
        tfIdentValue.setPreferredSize(getDefaultSize());

        addRowToGeneralPanel(createRow(lbIdentValue, tfIdentValue));

        // Default attribute
        JLabel lbDefaultAttr = new JLabel(LB_DEFAULT_ATTRIBUTE);
        lbDefaultAttr.setPreferredSize(getDefaultSize());

        cbDefaultAttribute = new JComboBox();
        cbDefaultAttribute.setPreferredSize(getDefaultSize());

        addRowToGeneralPanel(createRow(lbDefaultAttr, cbDefaultAttribute));
    }

    /**
     * Enables the root-identification and parent-key controls only when value-based is selected.
     * In a read-only dialog it changes nothing, which also keeps it away from bnPKAdd and
     * bnPKRemove, because getParentKeyPanel creates those only when isEditable() holds.
     */
    private void enableControls() {
        if (isEditable()) {
            boolean isVBH = chValueBasegHierarchy.isSelected();
            cbRootIdent.setEnabled(isVBH);
            tfIdentValue.setEnabled(isVBH);
            pkTable.setEnabled(isVBH);
            bnPKProperties.setEnabled(isVBH);
            bnPKAdd.setEnabled(isVBH);
            bnPKRemove.setEnabled(isVBH);
        }
    }

    /**
     * Takes the level entity's elements and prunes currentOraAWAttr against them. It then puts
     * null first and installs the result as the AW combo model, so elements A and B give [null, A,
     * B]. With no entity, both the combo and the mapping stay as they were.
     */
    private void setCBDescAttr() {
        ContainerObject entity = level.getLevelEntity();
        if (entity != null) {
            List elms = new ArrayList(entity.getElementsCollection());
            validateAWAttributes(currentOraAWAttr, elms);
            elms.add(0, null);
            cbDescAttr.setModel(new DefaultComboBoxModel(elms.toArray()));
        }
    }

    /**
     * Eliminates all nonexistent Oracle AW Attribute names
     */
    public void validateAWAttributes(Level.OraAWAttributes oraAWAttr, List levelAttributes) {

        if (oraAWAttr.shortDesc != null && levelAttributes.indexOf(oraAWAttr.shortDesc) < 0)
            oraAWAttr.shortDesc = null;

        if (oraAWAttr.longDesc != null && levelAttributes.indexOf(oraAWAttr.longDesc) < 0)
            oraAWAttr.longDesc = null;

        if (oraAWAttr.timeEnd != null && levelAttributes.indexOf(oraAWAttr.timeEnd) < 0)
            oraAWAttr.timeEnd = null;

        if (oraAWAttr.timeSpan != null && levelAttributes.indexOf(oraAWAttr.timeSpan) < 0)
            oraAWAttr.timeSpan = null;
    }

    /**
     * Collects the underlying attribute of each slow-changing row, in row order, and skips rows
     * with no attribute set. For example, three rows whose second has no attribute give a
     * two-element list.
     */
    List copySCAtt_to_NormalAttr(List SCAttributes) {
        List atd = new ArrayList();

        for (Iterator it = SCAttributes.iterator(); it.hasNext();) {
            SlowChangingAttribute ncat = (SlowChangingAttribute) it.next();
            if (ncat.getAttribute() != null)
                atd.add(ncat.getAttribute());
        }

        return atd;
    }

    public String getCaption() {
        return Messages.getString("LevelPropertiesDialogEx.LevelProperties");
    }

    /**
     * @return Help page index
     */
    protected String getHelpIndex() {
        return "LEVEL_PROPERTIES_DIALOG";
    }

    /**
     *
     * Makes and returns descriptions attributes list
     */
    private List getDescriptiveAttributes() {
        List lst = new ArrayList();

        for (Iterator it = level.getSlowChangingAttributes().iterator(); it.hasNext();) {
            lst.add(new SlowChangingAttribute(level, (SlowChangingAttribute) it.next()));
        }

        return lst;
    }

    /**
     * Initializes the properties.
     *
     * @param de The Design object
     */
    public void initProperties(DesignObject de) {

        if (de instanceof Level) {
            level = (Level) de;

            initDefaults(false);

            // Init ORA AW attributes
            currentOraAWAttr = level.new OraAWAttributes(level);

            // These text areas exist only once their page getters have run, so the page tree must
            // be built before this call.
            taSelectetionCriteria.setText(level.getSelectionCriteria());
            taSelectetionCriteriaDesc.setText(level.getSelectionCriteriaDescription());
            taDescription.setText(level.getDescription());

            // The entity candidates are all entities followed by all entity views of the logical
            // design.
            fillComboItems(getLevelEntities().toArray(), cbLevelEntity, true);
            fillComboItems(level.getDefaultAttributeCandidates().toArray(), cbDefaultAttribute, true);
            // This selection fires the entity listener, which clears lkList and daList. The lists
            // are filled only below, so the loaded rows survive.
            cbLevelEntity.setSelectedItem(level.getLevelEntity());
            if (level.getLevelEntity() != null)
                fillComboItems(level.getLevelEntity().getElementsCollection().toArray(), cbEntityAttributes, true);

            cbDefaultAttribute.setSelectedItem(level.getDefaultAttribute());

            // Both combos share the cached list from getOlapAttributes, whose first entry is null,
            // so either column can be left unset.
            fillComboItems(getOlapAttributes().toArray(), cbNameColumn, false);
            fillComboItems(getOlapAttributes().toArray(), cbValueColumn, false);
            cbNameColumn.setSelectedItem(level.getNameColumn());
            cbValueColumn.setSelectedItem(level.getValueColumn());

            // Set values from Level object
            chValueBasegHierarchy.setSelected(level.isValueBasedHierarchy());
            cbRootIdent.setSelectedItem(level.getRootIdentification());
            tfIdentValue.setText(level.getIdentificationValue());

            // addAll appends to the working lists. It relies on them being empty at this point, as
            // the page getters create them; otherwise rows would appear twice.
            lkList.addAll(level.getLevelKey());
            lkTable.updateUI();

            daList.addAll(getDescriptiveAttributes());
            daTable.updateUI();

            pkList.addAll(level.getParentKey());
            pkTable.updateUI();

            calcAttrList.addAll(level.getCalculatedAttributes());
            caTable.updateUI();

            // Load laval's AW attributes to local edition holder
            copyAWAttr(level.getOraAWAttributes(), currentOraAWAttr);

            // Correct all invalid names for current Level's entity. (Just in this case) 
            level.validateAWAttributes(currentOraAWAttr, true);

            initOracleNames();
            initResponsibleParties();
            initDocuments();
            // Applies the value-based flag loaded above to the root and parent-key controls.
            enableControls();

            // Prunes the local AW mapping against the entity's elements and fills the AW combo.
            setCBDescAttr();

            // Add dynamic properties and values if any
            dynamicPropertiesList.clear();
            Iterator iterator = level.getPropertyNames();
            while (iterator.hasNext()) {
                String propertyName = (String) iterator.next();
                String propertyValue = level.getProperty(propertyName);
                DynamicProperty property = new DynamicProperty(propertyName, propertyValue);

                dynamicPropertiesList.add(property);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

    /**
     * Copies all five fields, the level reference included, into an existing holder. The target
     * object itself is kept. It is used level-to-local on load and local-to-level on save.
     */
    private void copyAWAttr(Level.OraAWAttributes srcAttr, Level.OraAWAttributes tarAttr) {
        tarAttr.level = srcAttr.level;
        tarAttr.shortDesc = srcAttr.shortDesc;
        tarAttr.longDesc = srcAttr.longDesc;
        tarAttr.timeSpan = srcAttr.timeSpan;
        tarAttr.timeEnd = srcAttr.timeEnd;
    }

    /**
     * Entities come first, then entity views. Both are added from the level's logical design.
     */
    private List getLevelEntities() {
        List lst = new ArrayList();
        level.getDesign().getLogicalDesign().getEntitySet().addAllElementsTo(lst);
        level.getDesign().getLogicalDesign().getEntityViewSet().addAllElementsTo(lst);
        return lst;
    }

    /**
     * Initializes the tree elements.
     *
     * @param rootNode The root node
     */
    protected void initTree(DefaultMutableTreeNode rootNode) {

        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getSelectionCriteriaPanel());
        addToTree(rootNode, getSelectionCriteriaDescPanel());
        addToTree(rootNode, getLevelKeyPanel());
        addToTree(rootNode, getDescriptiveAttributesPanel());
        addToTree(rootNode, getParentKeyPanel());
        addToTree(rootNode, getCalcAttributesPanel());
        addToTree(rootNode, getOracleAWAttributesPanel());
        addToTree(rootNode, getOracleNamesPanel());
        addToTree(rootNode, getMSOlapPanel());
        addToTree(rootNode, getCommentsPanel());
        addToTree(rootNode, getNotesPanel());
        addToTree(rootNode, getDescriptionPanel());
        addToTree(rootNode, getResPartiesPanel());
        addToTree(rootNode, getDocumentsPanel());
        addToTree(rootNode, getDynamicPropertiesPanel());
        addToTree(rootNode, getSummaryPanel());
    }

    /**
     * Selection criteria
     */
    protected JPanel getSelectionCriteriaPanel() {

        if (pnSelectionCriteria == null) {
            pnSelectionCriteria = createPage(Messages.getString("LevelPropertiesDialogEx.SelectionCriteria"));
            taSelectetionCriteria = new JTextArea();
            JScrollPane scrollPane = new JScrollPane(taSelectetionCriteria);
            pnSelectionCriteria.add(scrollPane);
        }
        return pnSelectionCriteria;
    }

    /**
     * Selection criteria description
     */
    protected JPanel getSelectionCriteriaDescPanel() {

        if (pnSelectionCriteriaDesc == null) {
            pnSelectionCriteriaDesc = createPage(Messages.getString("LevelPropertiesDialogEx.Sel.CriteriaDescription"));
            taSelectetionCriteriaDesc = new JTextArea();
            JScrollPane scrollPane = new JScrollPane(taSelectetionCriteriaDesc);
            pnSelectionCriteriaDesc.add(scrollPane);
        }
        return pnSelectionCriteriaDesc;
    }

    /**
     * Sets the properties.
     */
    protected void setProperties() {

        int i = caTable.getEditingColumn();
        int j = caTable.getEditingRow();
        // stopCellEditing hands the editor's value to the model's setValueAt. Without this, a
        // formula or descriptive cell still being edited would be lost.
        if (j >= 0 && i >= 0)
            caTable.getCellEditor(j, i).stopCellEditing();

        //		Stop desc add table
        i = daTable.getEditingColumn();
        j = daTable.getEditingRow();
        if (j >= 0 && i >= 0)
            daTable.getCellEditor(j, i).stopCellEditing();

        level.setName(tfName.getText());

        level.setComment(taComments.getText());
        level.setNotes(taNotes.getText());
        level.setDescription(taDescription.getText());

        // The new entity must be stored before the AW block below reads level.getLevelEntity().
        level.setLevelEntity((ContainerObject) cbLevelEntity.getSelectedItem());
        level.setSelectionCriteria(taSelectetionCriteria.getText());
        level.setSelectionCriteriaDescription(taSelectetionCriteriaDesc.getText());

        boolean isVBH = chValueBasegHierarchy.isSelected();

        level.setValueBasedHierarchy(isVBH);

        // Replaces the level's list instead of merging, so rows removed in the dialog disappear
        // from the level. The descriptive attributes are handled the same way.
        level.getLevelKey().clear();
        for (Iterator it = lkList.iterator(); it.hasNext();)
            level.addToLevelKey((ContainedObject) it.next());

        level.getSlowChangingAttributes().clear();
        for (Iterator it = daList.iterator(); it.hasNext();)
            level.addDescriptiveAttribute((SlowChangingAttribute) it.next());

        if (isVBH) {
            level.setRootIdentification((String) cbRootIdent.getSelectedItem());
            level.setIdentificationValue(tfIdentValue.getText());

            level.getParentKey().clear();
            for (Iterator it = pkList.iterator(); it.hasNext();)
                level.addToParentKey((ContainedObject) it.next());
        }

        level.getCalculatedAttributes().clear();
        for (Iterator it = calcAttrList.iterator(); it.hasNext();)
            level.addCalculatedAttribute((CalculatedAttribute) it.next());

        level.setDefaultAttribute((DesignObject) cbDefaultAttribute.getSelectedItem());

        // Validate AW attributes & copy to model 
        ContainerObject entity = level.getLevelEntity();
        List elms = new ArrayList();
        if (entity != null) {
            elms.addAll(entity.getElementsCollection());
            validateAWAttributes(currentOraAWAttr, elms);
        }
        copyAWAttr(currentOraAWAttr, level.getOraAWAttributes());

        level.setNameColumn((ContainedObject) cbNameColumn.getSelectedItem());
        level.setValueColumn((ContainedObject) cbValueColumn.getSelectedItem());

        setOracleNames();

        setResponsibleParties();
        setDocuments();
        // Refreshes the AW combo and mapping against the entity just stored.
        setCBDescAttr();

        stopCellEditing(dynamicPropertiesTable);
        // Remove existing and set new properties
        level.clearProperties();
        for (DynamicProperty dp : dynamicPropertiesList) {
            level.setProperty(dp.getName(), dp.getValue());
        }
    }

    /**
     * Level key
     */
    protected JPanel getLevelKeyPanel() {

        if (lkPanel == null) {
            lkPanel = createPage(Messages.getString("LevelPropertiesDialogEx.LevelKey"));

            lkList = new ArrayList();
            lkTable = new JTable(new LevelKeyModel());

            lkTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Add mouse listener for the table, to display the property dialog on double-click 
            lkTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = lkTable.getSelectedRow();
                        // Checks that the selected row is inside lkList before indexing, because
                        // the selection can point past the list.
                        if (row > -1 && lkList.size() > 0 && row < lkList.size()) {
                            ContainedObject dObj = (ContainedObject) lkList.get(row);
                            // The attribute's dialog becomes modal when the level's showModal flag
                            // is set or when level.showForFirstTime() is true.
                            dObj.showModal = level.showModal || level.showForFirstTime();
                            dObj.showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(lkTable);

            JPanel btnPanel = new JPanel(new GridLayout(1, 2));

            GUIConfiguration gc = GUIConfiguration.getInstance();

            JButton bnProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnProperties.setToolTipText(BTN_PROPERTIES);
            bnProperties.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    int row = lkTable.getSelectedRow();
                    if (row > -1 && lkList.size() > 0 && row < lkList.size()) {
                        ContainedObject dObj = (ContainedObject) lkList.get(row);
                        dObj.showModal = level.showModal || level.showForFirstTime();
                        dObj.showPropertyDialog();
                    }
                }
            });

            JToolBar tbProperties = new JToolBar(SwingConstants.HORIZONTAL);
            tbProperties.setFloatable(false);
            tbProperties.add(bnProperties);

            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ContainerObject entity = (ContainerObject) cbLevelEntity.getSelectedItem();
                        if (entity == null) {
                            JOptionPane.showOptionDialog(Ide.getMainWindow(), // parent component
                            Messages.getString("LevelPropertiesDialogEx.SetLevelEntityFirst"),
                            Messages.getString("LevelPropertiesDialogEx.LevelEntityNotSet"), // title
                                    JOptionPane.YES_NO_OPTION, // one option
                                    JOptionPane.ERROR_MESSAGE, // icon
                                    null, // no image
                                    new String[] { Messages.getString("LevelPropertiesDialogEx.Ok") }, // available options
                                    Messages.getString("LevelPropertiesDialogEx.Ok")); // default selected option
                        } else {
                            // Passes lkList itself and the chosen entity to the selection dialog,
                            // then refreshes the table so that any change made to the list is
                            // shown.
                            SelectAttributesDialog lkDialog = new SelectAttributesDialog(getAppView(), lkList, entity);
                            lkDialog.setVisible(true);
                            lkTable.updateUI();
                        }
                    }
                });

                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        int row = lkTable.getSelectedRow();
                        if (row != -1 && lkList.size() > 0 && row < lkList.size()) {
                            lkList.remove(row);
                            lkTable.updateUI();
                        }
                    }
                });

                tbProperties.addSeparator();
                tbProperties.add(bnAdd);
                tbProperties.add(bnRemove);
            }

            btnPanel.add(tbProperties);

            JPanel internalPanel = new JPanel(new BorderLayout());
            internalPanel.add(btnPanel, BorderLayout.NORTH);
            internalPanel.add(scrollPane);
            lkPanel.add(internalPanel);
        }

        return lkPanel;
    }

    private void updateHistoryElements(SlowChangingAttribute cuAttr) {
        hList.clear();

        for (Iterator it = cuAttr.getHistoryAttributes().iterator(); it.hasNext();)
            hList.add(it.next());

        hTable.updateUI();
    }

    /**
     * Descriptive attributes
     */
    protected JPanel getDescriptiveAttributesPanel() {

        if (daPanel == null) {

            cbEntityAttributes = new JComboBox();

            daPanel = createPage(Messages.getString("LevelPropertiesDialogEx.DescriptiveAttributes"));

            daList = new ArrayList();
            daTable = new JTable(new DescriptiveAttributesModel());

            // Set slow changing column as combobox column
            JComboBox cbSlowChanging = new JComboBox(SlowChangingAttribute.TYPES);
            daTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbSlowChanging));

            daTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            daTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbEntityAttributes));

            // Selecting a row loads or clears the history table and switches the history buttons,
            // through SelectionListener.
            daTable.getSelectionModel().addListSelectionListener(new SelectionListener());
            // Add mouse listener for the table, to display the property dialog on double-click 
            daTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = daTable.getSelectedRow();
                        if (row > -1 && daList.size() > 0 && row < daList.size()) {
                            SlowChangingAttribute natt = (SlowChangingAttribute) daList.get(row);
                            if (natt.getAttribute() != null)
                                natt.getAttribute().showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(daTable);

            JPanel internalPanel = new JPanel(new BorderLayout());

            internalPanel.setPreferredSize(new Dimension(325, 35));

            GUIConfiguration gc = GUIConfiguration.getInstance();

            JButton bnProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnProperties.setToolTipText(BTN_PROPERTIES);
            bnProperties.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    int row = daTable.getSelectedRow();
                    if (row > -1 && daList.size() > 0 && row < daList.size()) {
                        SlowChangingAttribute nca = (SlowChangingAttribute) daList.get(row);
                        if (nca != null && nca.getAttribute() != null)
                            nca.getAttribute().showPropertyDialog();
                    }
                }
            });

            JToolBar tbProperties = new JToolBar(SwingConstants.HORIZONTAL);
            tbProperties.setFloatable(false);
            tbProperties.add(bnProperties);

            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {

                        ContainerObject entity = (ContainerObject) cbLevelEntity.getSelectedItem();
                        // The new row's name is "Attr" plus the row count after the addition. With
                        // two rows the new one is "Attr3", and after a removal a name already in
                        // the table can come back.
                        daList.add(new SlowChangingAttribute(level, "Attr" + (daList.size() + 1)));
                        daTable.updateUI();
                        // The row count has changed, so the AW combo and mapping are recomputed
                        // from the level's entity.
                        setCBDescAttr();
                    }
                });

                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        int row = daTable.getSelectedRow();
                        if (row != -1 && daList.size() > 0 && row < daList.size()) {
                            daList.remove(row);
                            daTable.updateUI();
                            setCBDescAttr();
                        }
                    }
                });

                JButton bnSynchAtt = new JButton(gc.getIcon("SYNC_DICT_WITH_MODEL", getPreferredIconSize()));
                bnSynchAtt.setToolTipText(ADD_ATTRIBUTES_FROM_ENTITY);
                bnSynchAtt.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {

                        ContainerObject entity = (ContainerObject) cbLevelEntity.getSelectedItem();
                        if (entity == null) {
                            JOptionPane.showOptionDialog(Ide.getMainWindow(), // parent component
                            Messages.getString("LevelPropertiesDialogEx.SetLevelEntityFirst"),
                            Messages.getString("LevelPropertiesDialogEx.LevelEntityNotSet"), // title
                                    JOptionPane.YES_NO_OPTION, // one option
                                    JOptionPane.ERROR_MESSAGE, // icon
                                    null, // no image
                                    new String[] { Messages.getString("LevelPropertiesDialogEx.Ok") }, // available options
                                    Messages.getString("LevelPropertiesDialogEx.Ok")); // default selected option
                        } else {
                            List arl = new ArrayList();

                            // The dialog fills arl. Its rows are then appended to the descriptive
                            // rows without checking for rows already present.
                            new SelectDescriptiveAttributesDialog(getAppView(), arl, entity, level).show();

                            daList.addAll(arl);
                            daTable.updateUI();
                            setCBDescAttr();
                        }
                    }
                });

                tbProperties.addSeparator();
                tbProperties.add(bnAdd);
                tbProperties.add(bnRemove);
                tbProperties.add(bnSynchAtt);
            }

            scrollPane.setPreferredSize(new Dimension(325, 165));

            JPanel internalPanel2 = new JPanel(new BorderLayout());

            JPanel pnAttributes = new JPanel(new BorderLayout());

            // Attributes panel
            pnAttributes.setBorder(BorderFactory.createTitledBorder(Messages.getString("LevelPropertiesDialogEx.Attributes")));

            JPanel btnPanel = new JPanel(new GridLayout(1, 2));
            btnPanel.add(tbProperties);

            pnAttributes.add(btnPanel, BorderLayout.NORTH);
            pnAttributes.add(scrollPane);

            // Created here because the history table model and the history buttons index into
            // hList.
            hList = new ArrayList();
            descAlist = new ArrayList();

            JPanel pnHistoryAtributes = new JPanel(new BorderLayout());

            // History attributes panel
            pnHistoryAtributes.setBorder(BorderFactory.createTitledBorder(Messages.getString("LevelPropertiesDialogEx.HistoryAttributes")));

            hTable = new JTable(new HistoryElementsModel());

            hTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Add mouse listener for the table, to display the property dialog on double-click 
            hTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = hTable.getSelectedRow();
                        if (row != -1 && hList.size() > 0 && row < hList.size()) {
                            ((DesignObject) hList.get(row)).showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane2 = new JScrollPane(hTable);

            scrollPane2.setPreferredSize(new Dimension(325, 100));

            JPanel btnPanel2 = new JPanel(new GridLayout(1, 2));
            btnPanel2.setPreferredSize(new Dimension(325, 35));

            bnHProperties = new JButton(gc.getIcon("PROPERTIES_ICON", getPreferredIconSize()));
            bnHProperties.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Properties"));
            bnHProperties.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    int row = hTable.getSelectedRow();
                    if (row != -1 && hList.size() > 0 && row < hList.size())
                        ((DesignObject) hList.get(row)).showPropertyDialog();
                }
            });

            JToolBar tbPropertiesH = new JToolBar(SwingConstants.HORIZONTAL);
            tbPropertiesH.setFloatable(false);
            tbPropertiesH.add(bnHProperties);

            if (isEditable()) {
                bnHAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
                bnHAdd.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Add"));
                bnHAdd.addActionListener(new ActionListener() {

                    // The candidates are the attributes of every descriptive row. After the dialog
                    // closes, a selected descriptive row that was not cancelled gets its history
                    // replaced by hList. With no selected row, the change stays in the history
                    // table only.
                    public void actionPerformed(ActionEvent e) {
                        //						Refresh descriptive table
                        descAlist = copySCAtt_to_NormalAttr(daList);

                        SelectElementsDialog dialog = new SelectElementsDialog(getAppView(), descAlist, hList);
                        dialog.show();

                        hTable.updateUI();

                        int row = daTable.getSelectedRow();
                        // The index comes from the descriptive table, not the history table,
                        // because history belongs to the descriptive row.
                        if (row != -1 && (!dialog.cancel)) {
                            SlowChangingAttribute nca = (SlowChangingAttribute) daList.get(row);
                            nca.getHistoryAttributes().clear();
                            for (Iterator it = hList.iterator(); it.hasNext();)
                                nca.addHistoryAttribute((ContainedObject) it.next());
                        }
                    }
                });

                bnHRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnHRemove.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Remove"));
                bnHRemove.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Removes the history entry and then rewrites the selected descriptive
                        // row's history from the reduced hList, keeping the two in step.
                        int row = hTable.getSelectedRow();
                        if (row != -1 && hList.size() > 0 && row < hList.size()) {
                            hList.remove(row);
                            hTable.updateUI();

                            row = daTable.getSelectedRow();
                            if (row != -1) {
                                SlowChangingAttribute nca = (SlowChangingAttribute) daList.get(row);
                                nca.getHistoryAttributes().clear();
                                for (Iterator it = hList.iterator(); it.hasNext();)
                                    nca.addHistoryAttribute((ContainedObject) it.next());
                            }
                        }
                    }
                });

                tbPropertiesH.addSeparator();
                tbPropertiesH.add(bnHAdd);
                tbPropertiesH.add(bnHRemove);
            }

            // The history buttons start disabled. SelectionListener or a type change enables them
            // only for rows of type TYPES[3].
            enableButtons(false);
            btnPanel2.add(tbPropertiesH);

            pnHistoryAtributes.add(btnPanel2, BorderLayout.NORTH);
            pnHistoryAtributes.add(scrollPane2);

            internalPanel.add(pnAttributes, BorderLayout.NORTH);
            internalPanel.add(pnHistoryAtributes);

            internalPanel2.add(internalPanel);

            daPanel.add(internalPanel2);
        }

        return daPanel;
    }

    /**
     * Does nothing in a read-only dialog, where bnHAdd and bnHRemove were never created and
     * bnHProperties keeps its state.
     */
    private void enableButtons(boolean enable) {
        if (isEditable()) {
            bnHProperties.setEnabled(enable);
            bnHAdd.setEnabled(enable);
            bnHRemove.setEnabled(enable);
        }
    }

    /**
     * Parent key
     */
    protected JPanel getParentKeyPanel() {

        if (pkPanel == null) {
            pkPanel = createPage(Messages.getString("LevelPropertiesDialogEx.ParentKey"));

            pkList = new ArrayList();
            pkTable = new JTable(new ParentKeyModel());

            pkTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Add mouse listener for the table, to display the property dialog on double-click 
            pkTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = pkTable.getSelectedRow();
                        if (row > -1 && pkList.size() > 0 && row < pkList.size()) {
                            ContainedObject dObj = (ContainedObject) pkList.get(row);
                            dObj.showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(pkTable);

            JPanel btnPanel = new JPanel(new GridLayout(1, 2));

            GUIConfiguration gc = GUIConfiguration.getInstance();

            bnPKProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnPKProperties.setToolTipText(BTN_PROPERTIES);
            bnPKProperties.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    int row = pkTable.getSelectedRow();
                    if (row > -1 && pkList.size() > 0 && row < pkList.size()) {
                        ContainedObject dObj = (ContainedObject) pkList.get(row);
                        dObj.showPropertyDialog();
                    }
                }
            });

            JToolBar tbProperties = new JToolBar(SwingConstants.HORIZONTAL);
            tbProperties.setFloatable(false);
            tbProperties.add(bnPKProperties);

            if (isEditable()) {
                bnPKAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
                bnPKAdd.setToolTipText(BTN_ADD);
                bnPKAdd.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ContainerObject entity = level.getLevelEntity();
                        SelectAttributesDialog pkDialog = new SelectAttributesDialog(getAppView(), pkList, entity);
                        pkDialog.show();
                        pkTable.updateUI();
                    }
                });

                bnPKRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnPKRemove.setToolTipText(BTN_REMOVE);
                bnPKRemove.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        int row = pkTable.getSelectedRow();
                        if (row != -1 && pkList.size() > 0 && row < pkList.size()) {
                            pkList.remove(row);
                            pkTable.updateUI();
                        }
                    }
                });

                tbProperties.addSeparator();
                tbProperties.add(bnPKAdd);
                tbProperties.add(bnPKRemove);
            }

            btnPanel.add(tbProperties);

            JPanel internalPanel = new JPanel(new BorderLayout());
            internalPanel.add(btnPanel, BorderLayout.NORTH);
            internalPanel.add(scrollPane);
            pkPanel.add(internalPanel);
        }

        return pkPanel;
    }

    /**
     * Calculated attributes
     */
    protected JPanel getCalcAttributesPanel() {

        if (caPanel == null) {
            caPanel = createPage(Messages.getString("LevelPropertiesDialogEx.CalculatedAttributes"));

            calcAttrList = new ArrayList();
            caTable = new JTable(new ParametersModel());

            caTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Expressions in column 1 are edited through FormulaEditor's dialog button. Names in
            // column 0 use the default text editor.
            caTable.getColumnModel().getColumn(1).setCellEditor(new FormulaEditor());

            JScrollPane scrollPane = new JScrollPane(caTable);

            JPanel btnPanel = new JPanel(new GridLayout(1, 2));

            GUIConfiguration gc = GUIConfiguration.getInstance();

            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        CalculatedAttribute calculated = level.createCalculatedAttribute();
                        calcAttrList.add(calculated);

                        caTable.updateUI();
                    }
                });

                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        int row = caTable.getSelectedRow();
                        if (row != -1 && calcAttrList.size() > 0 && row < calcAttrList.size()) {
                            calcAttrList.remove(row);
                            caTable.updateUI();
                        }
                    }
                });

                JToolBar tbAddDel = new JToolBar(SwingConstants.HORIZONTAL);
                tbAddDel.setFloatable(false);
                tbAddDel.add(bnAdd);
                tbAddDel.add(bnRemove);

                btnPanel.add(tbAddDel);
            }

            JPanel internalPanel = new JPanel(new BorderLayout());
            internalPanel.add(btnPanel, BorderLayout.NORTH);
            internalPanel.add(scrollPane);
            caPanel.add(internalPanel);
        }

        return caPanel;
    }

    /**
     * ORA AW Attributes
     */
    protected JPanel getOracleAWAttributesPanel() {

        if (oraAWPanel == null) {
            oraAWPanel = createPage(Messages.getString("LevelPropertiesDialogEx.OracleAWAttributes"));

            cbDescAttr = new JComboBox();
            oraAWTable = new JTable(new AWAttributesModel());

            oraAWTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbDescAttr));

            oraAWTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Add mouse listener for the table, to display the property dialog on double-click 
            oraAWTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int row = oraAWTable.getSelectedRow();
                        if (row > -1 && row < oraAWTable.getRowCount()) {
                            ContainedObject natt = (ContainedObject) oraAWTable.getModel().getValueAt(row, 1);
                            if (natt != null)
                                natt.showPropertyDialog();
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(oraAWTable);

            JPanel internalPanel = new JPanel(new BorderLayout());
            internalPanel.add(scrollPane);
            oraAWPanel.add(internalPanel);
        }

        return oraAWPanel;
    }

    /**
     * MS OLap properties
     */
    protected JPanel getMSOlapPanel() {

        if (olapPanel == null) {
            olapPanel = createPage(Messages.getString("LevelPropertiesDialogEx.MSOlap"));

            JPanel internalPanel = new JPanel(new BorderLayout());

            JPanel edtPanel = new JPanel(new GridLayout(0, 1, 10, 10));

            // Name column
            JLabel lbNameCol = new JLabel(LB_NAME_COLUMN);
            lbNameCol.setPreferredSize(getDefaultSize());

            cbNameColumn = new JLNComboBox();
            cbNameColumn.setMaximumRowCount(20);
            cbNameColumn.setPreferredSize(getDefaultSize());

            edtPanel.add(createRow(lbNameCol, cbNameColumn));

            // Value column
            JLabel lbValueCol = new JLabel(LB_VALUE_COLUMN);
            lbValueCol.setPreferredSize(getDefaultSize());

            cbValueColumn = new JLNComboBox();
            cbValueColumn.setMaximumRowCount(20);
            cbValueColumn.setPreferredSize(getDefaultSize());

            edtPanel.add(createRow(lbValueCol, cbValueColumn));

            internalPanel.add(edtPanel, BorderLayout.NORTH);
            olapPanel.add(internalPanel);
        }

        return olapPanel;
    }

    /**
     * Built on first call: a leading null for "none", then every attribute and attribute view of
     * the logical design. Later calls return the same list, so design changes made while the
     * dialog is open are not added.
     */
    private List getOlapAttributes() {

        if (olapAttribues == null) {
            olapAttribues = new ArrayList();
            olapAttribues.add(null);
            level.getDesign().getLogicalDesign().getAttributeSet().addAllElementsTo(olapAttribues);
            level.getDesign().getLogicalDesign().getAttributeViewSet().addAllElementsTo(olapAttribues);
        }

        return olapAttribues;
    }

    /**
     * Ends the edit of the given table, if any, so its model receives the editor's value. Tables
     * not being edited report -1 and are left alone.
     */
    private static void stopCellEditing(JTable table) {

        int i = table.getEditingColumn();
        int j = table.getEditingRow();
        if (i > -1 && j > -1)
            table.getCellEditor(j, i).stopCellEditing();
    }

    /**
     * Cell editor whose component is a borderless button. getTableCellEditorComponent keeps the
     * cell value in s. Clicking opens a modal StringEditor on s and takes its text unless
     * cancelled. fireEditingStopped then makes the table read getCellEditorValue and store s
     * through the model's setValueAt.
     */
    public class FormulaEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        StringEditor dlg;
        String s;
        JButton button = new JButton();
        protected static final String EDIT = "edit";

        public FormulaEditor() {
            button.setActionCommand(EDIT);
            button.addActionListener(this);
            button.setBorderPainted(false);
        }

        public void actionPerformed(ActionEvent e) {
            if (EDIT.equals(e.getActionCommand())) {
                // Shows the current formula on the button while the dialog is open.
                button.setText(s);
                dlg = new StringEditor(getAppView(), s, Messages.getString("MeasurePropertiesDialogEx.FormulaEditor"), 550, 450, true);
                dlg.setModal(true);
                dlg.show();
                // On cancel, s keeps the original value, but editing is still stopped, so that
                // unchanged value is written back.
                if (!dlg.cancel)
                    s = dlg.getText();

                fireEditingStopped();
            } else {
                s = dlg.getText();
            }
        }

        public Object getCellEditorValue() {
            return s;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            s = (String) value;

            return button;
        }
    }

    /**
     * Four fixed rows: short description, long description, time span and time end. Column 0 shows
     * their labels and column 1 the objects in currentOraAWAttr. Row 2 maps to timeSpan and row 3
     * to timeEnd in both getValueAt and setValueAt.
     */
    class AWAttributesModel extends AbstractTableModel {
        String cNames[] = { Messages.getString("LevelPropertiesDialogEx.AWAttribute"), Messages.getString("LevelPropertiesDialogEx.EntityAttribute") };

        public String getColumnName(int column) {
            return cNames[column];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        public int getRowCount() {
            return 4;
        }

        public void dataChanged() {
            fireTableDataChanged();
        }

        /**
         * Only the attribute column can be edited, and only in an editable dialog.
         */
        public boolean isCellEditable(int row, int col) {
            if (!isEditable())
                return false;

            return col == 1;
        }

        public Object getValueAt(int row, int col) {
            Level.OraAWAttributes oaw = currentOraAWAttr;

            // Get attribute name
            if (col == 0) {
                switch (row) {
                case 0:
                    return Messages.getString("LevelPropertiesDialogEx.ShortDescription");
                case 1:
                    return Messages.getString("LevelPropertiesDialogEx.LongDescription");
                case 2:
                    return Messages.getString("LevelPropertiesDialogEx.TimeSpan");
                case 3:
                    return Messages.getString("LevelPropertiesDialogEx.TimeEnd");
                default:
                    return "";
                }
            }

            // Get desription attribute (ContainedObject)
            switch (row) {
            case 0:
                return oaw.shortDesc;
            case 1:
                return oaw.longDesc;
            case 2:
                return oaw.timeSpan;
            case 3:
                return oaw.timeEnd;
            default:
                return "";
            }
        }

        public void setValueAt(Object value, int row, int col) {
            // Ignores any non-null value that is not a ContainedObject. A null from the combo's
            // first entry clears that mapping.
            if (value != null && !(value instanceof ContainedObject))
                return;

            // Set desription attribute
            if (col == 1) {
                switch (row) {
                case 0:
                    currentOraAWAttr.shortDesc = (ContainedObject) value;
                    break;
                case 1:
                    currentOraAWAttr.longDesc = (ContainedObject) value;
                    break;
                case 2:
                    currentOraAWAttr.timeSpan = (ContainedObject) value;
                    break;
                case 3:
                    currentOraAWAttr.timeEnd = (ContainedObject) value;
                    break;
                default:
                    return;
                }
            }
        }
    }

    // Level key model 
    private class LevelKeyModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return lkList.size();
        }

        /**
         * Gets the column name
         *
         * @param column The column
         * @return The name
         */
        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("LevelPropertiesDialogEx.Attributes");

            return "";
        }

        /**
         * Gets the cell editable property
         *
         * @param row Row
         * @param col Column
         * @return Cell editable property
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Gets the column class
         *
         * @param column Column
         * @return The class
         */
        public Class getColumnClass(int column) {
            // Derives the class from row 0's value, so it depends on lkList having at least one
            // row.
            return getValueAt(0, column).getClass();
        }

        /**
         * Gets the value at the specified cell
         *
         * @param row Row
         * @param col Column
         * @return The value
         */
        public Object getValueAt(int row, int col) {
            ContainedObject dObj = (ContainedObject) lkList.get(row);
            if (col == 0)
                return dObj.getLongName();

            return new Integer(row * col);
        }
    }

    // Descriptive attributes model
    private class DescriptiveAttributesModel extends AbstractTableModel {

        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return daList.size();
        }

        /**
         * Gets the column name
         *
         * @param column The column
         * @return The name
         */
        public String getColumnName(int column) {
            if (column == 1)
                return Messages.getString("LevelPropertiesDialogEx.Attribute");

            if (column == 0)
                return Messages.getString("LevelPropertiesDialogEx.Name");

            if (column == 2)
                return Messages.getString("LevelPropertiesDialogEx.Indexed");

            if (column == 3)
                return Messages.getString("LevelPropertiesDialogEx.SlowChanging");

            return "";
        }

        /**
         * Gets the cell editable property
         *
         * @param row Row
         * @param col Column
         * @return Cell editable property
         */
        public boolean isCellEditable(int row, int col) {
            if (!isEditable())
                return false;

            return true;
        }

        // Att name; Attribute; Indexed; Slow changing attributes type
        /**
         * Gets the column class
         *
         * @param column Column
         * @return The class
         */
        public Class getColumnClass(int column) {
            // The other columns take their class from row 0's value. The attribute column can hold
            // null (see the null checks on double-click), so its class is fixed instead.
            if (column == 1)
                return Attribute.class;

            return getValueAt(0, column).getClass();
        }

        /**
         * Dispatches by column: column 0 takes only strings, column 2 only Booleans, column 1 a
         * ContainedObject or null, and column 3 any value converted with String.valueOf.
         */
        public void setValueAt(Object value, int row, int col) {

            if (col == 0 && value instanceof String) {
                ((SlowChangingAttribute) daList.get(row)).setName((String) value);
                return;
            }

            // Slow Changing Attribute type
            if (col == 3) {
                SlowChangingAttribute Fatt = (SlowChangingAttribute) daList.get(row);
                Fatt.setType(String.valueOf(value));

                // Choosing type TYPES[3] (compared ignoring case) loads that row's history and
                // enables the history buttons. Any other type clears the row's history, so
                // changing the type away discards it.
                if (Fatt.getType().equalsIgnoreCase(SlowChangingAttribute.TYPES[3])) {
                    updateHistoryElements(Fatt);
                    enableButtons(true);
                } else {
                    Fatt.getHistoryAttributes().clear();
                    hList.clear();
                    hTable.updateUI();
                    enableButtons(false);
                }
                return;
            }

            // Indexed
            if (col == 2) {
                if (value instanceof Boolean) {
                    ((SlowChangingAttribute) daList.get(row)).setIndexed(((Boolean) value).booleanValue());
                }
                return;
            }

            // Attribute data
            if (col == 1) {
                SlowChangingAttribute Fatt = (SlowChangingAttribute) daList.get(row);
                if (value instanceof ContainedObject)
                    Fatt.setAttribute((ContainedObject) value);
                else if (value == null)
                    Fatt.setAttribute((ContainedObject) null);
            }
        }

        /**
         * Gets the value at the specified cell
         *
         * @param row Row
         * @param col Column
         * @return The value
         */
        public Object getValueAt(int row, int col) {
            SlowChangingAttribute FAtt = (SlowChangingAttribute) daList.get(row);

            if (col == 1)
                return FAtt.getAttribute();

            if (col == 0)
                return FAtt.getName();

            if (col == 3)
                return FAtt.getType();

            // Column 2 returns a Boolean, so getColumnClass gives Boolean.class and JTable shows
            // the indexed flag as a checkbox.
            return new Boolean(FAtt.isIndexed());
        }
    }

    /**
     * Two-column view of calcAttrList: name, then expression (the attribute's function). Both
     * columns can be edited in an editable dialog. Values are cast to String before they are
     * stored.
     */
    private class ParametersModel extends AbstractTableModel {

        public ParametersModel() {
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return calcAttrList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("LevelPropertiesDialogEx.CalculatedAttribute");

            return Messages.getString("LevelPropertiesDialogEx.Expression");
        }

        public boolean isCellEditable(int row, int col) {
            return isEditable();
        }

        public Object getValueAt(int row, int col) {
            CalculatedAttribute calculataedAttr = (CalculatedAttribute) calcAttrList.get(row);

            if (col == 0)
                return calculataedAttr.getName();

            return calculataedAttr.getFunction();
        }

        public void setValueAt(Object value, int row, int col) {
            CalculatedAttribute calculated = (CalculatedAttribute) calcAttrList.get(row);

            if (col == 0)
                calculated.setName((String) value);
            else if (col == 1)
                calculated.setFunction((String) value);

            // Repaints just the edited cell after the attribute has been updated.
            this.fireTableCellUpdated(row, col);
        }
    }

    // Parent key table model
    private class ParentKeyModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return pkList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("LevelPropertiesDialogEx.Attributes");
            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int col) {
            ContainedObject dObj = (ContainedObject) pkList.get(row);
            if (col == 0)
                return dObj.getLongName();
            return new Integer(row * col);
        }
    }

    /**
     * Keeps the history table in step with the selected descriptive row. Adjusting events are
     * ignored and the anchor index picks the row. No selection disables the history buttons.
     * Selecting a row whose type is not TYPES[3] also clears that row's history attributes.
     */
    public class SelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting())
                return;

            SlowChangingAttribute cuAttr;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            int row = lsm.getAnchorSelectionIndex();

            if (row != -1) {
                cuAttr = (SlowChangingAttribute) daList.get(row);

                //				Slow cahnging attributes type
                if (cuAttr.getType().equalsIgnoreCase(SlowChangingAttribute.TYPES[3])) {
                    updateHistoryElements(cuAttr);
                    enableButtons(true);
                } else {
                    cuAttr.getHistoryAttributes().clear();
                    hList.clear();
                    hTable.updateUI();

                    enableButtons(false);
                }
            } else
                enableButtons(false);
        }
    }

    /**
     * Read-only view of hList showing the long names of the history attributes. getColumnClass
     * reads row 0, so it depends on hList having at least one entry.
     */
    private class HistoryElementsModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return hList.size();
        }

        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("LevelPropertiesDialogEx.Attributes");

            return "";
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int col) {
            DesignObject dObj = (DesignObject) hList.get(row);
            if (col == 0)
                return dObj.getLongName();

            return new Integer(row * col);
        }

    }
}
