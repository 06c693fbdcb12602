/*
 * A modal dialog for managing the application's mask template set, with a sorted list of templates
 * on the left and a properties form on the right. The lower half of the form switches between
 * datatype fields (Character, Numeric, Date) and regular expression fields. Selecting a template
 * copies it into the form as read-only; Modify unlocks the form, and Apply checks the name and
 * writes the form back into that same template object. Add and Remove change the shared set at
 * once, but they record their changes in lsAdded and lsDeleted, so close() can undo them unless
 * Save has persisted the set and emptied both lists. The widgets are built on the first
 * getDialog() call, and the dialog's bounds are kept in the view's settings under this class name.
 */
package oracle.dbtools.crest.swingui.admin.masktemplates;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.MaskTemplateSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.SortedJListModel;
import oracle.ide.Ide;

/**
 * Every widget is a field so the listeners and helper methods below can share it, and none of them
 * exist until getDialog() has run once; the overridden getDialog, canClose, close and getHelpIndex
 * plug this form into CustomDialog.
 */
public class MaskTemplatesAdmin extends CustomDialog {

    private static final String			EMPTY_VALUE = "";
    private static final String			APPLY_TXT = Messages.getString("MaskTemplatesAdmin.Apply"); //$NON-NLS-1$
    private static final String			MODIFY_TXT = Messages.getString("MaskTemplatesAdmin.Modify"); //$NON-NLS-1$

    private static final String			FUNCTION_TYPE_PARTIAL = "PARTIAL"; //$NON-NLS-1$
    private static final String			FUNCTION_TYPE_REGEXP = "REGEXP"; //$NON-NLS-1$
    /**
     * The position of each entry is what gets stored as a template's function type: PARTIAL is
     * index 0 and REGEXP is index 1. These match the switch cases in setProperties and in the
     * function type listener, so the order of this array must not change.
     */
    public static final String[]		FUNCTION_TYPES = new String[] { FUNCTION_TYPE_PARTIAL, FUNCTION_TYPE_REGEXP };

    public static final String 			DATATYPE_CHARACTER = "Character"; //$NON-NLS-1$
    public static final String 			DATATYPE_NUMERIC = "Numeric"; //$NON-NLS-1$
    public static final String 			DATATYPE_DATE = "Date"; //$NON-NLS-1$
    /**
     * As with FUNCTION_TYPES, the index is the stored datatype: Character is 0, Numeric is 1 and
     * Date is 2, matching the cases in the datatype listener and in setProperties.
     */
    public static final String[]		DATATYPES = new String[] { DATATYPE_CHARACTER, DATATYPE_NUMERIC, DATATYPE_DATE };

    /**
     * Every label and field gets this preferred size, which gives the label column a fixed width
     * of 200 pixels so the rows line up.
     */
    private static final Dimension 		DEFAULT_SIZE = new Dimension(200, 20);

    /**
     * Built once by getDialog and reused after that; null means the widgets have not been created
     * yet.
     */
    private JDialog						dialog;

    private JPanel						general;
    private JPanel	 					addPanel;
    private JPanel 						listPanel;
    private JPanel						buttonPanel;
    /**
     * Add, Remove and a successful Apply set this to false, and Save sets it back to true;
     * canClose asks for confirmation only while it is false.
     */
    private boolean						isSaved = true;	// Should be initialized with true

    // Buttons
    private JButton 					btnAdd;
    private JButton 					btnRemove;
    private JButton 					btnApply;
    private JButton						btnSave;
    private JButton						btnClose;

    private JPanel						pnProps;
    private JPanel 						buttonsPanel;
    private JPanel 						propSubPanel1;			// Name, Function Type
    private JPanel 						propSubPanel5;			// Datatype or regular expression properties

    /**
     * pnDatatype holds the datatype combo row at the top and one of pnDTCharacter, pnDTNumeric or
     * pnDTDate in its centre; pnRegExp is shown in its place when REGEXP is the chosen function
     * type.
     */
    private JPanel 						pnDatatype;
    private JPanel  					pnRegExp;
    private JPanel						pnDTCharacter;
    private JPanel						pnDTNumeric;
    private JPanel						pnDTDate;

    /**
     * Templates that were in the set and were removed since the last save; close() adds them back,
     * and Save empties the list.
     */
    private List						lsDeleted = new ArrayList();
    /**
     * Templates created since the last save; close() removes them from the set again, and Save
     * empties the list.
     */
    private List						lsAdded = new ArrayList();
    private List 						allSelected = new ArrayList();
    /**
     * True while the form is unlocked for editing; editableAll stores it, and the selection
     * listener uses it to decide whether to offer to apply pending edits.
     */
    private boolean						applyMode;

    private JTextField					tfName;
    private JComboBox					cbFunctionType;
    private JComboBox					cbDatatype;

    /**
     * allMTModel holds the templates in insertion order, while the JList shows sortedAllMTModel,
     * which wraps it. Indices taken from allMTList are therefore sorted positions, and a model
     * index must go through toSortedModelIndex before it can be used to select a row.
     */
    private DefaultListModel			allMTModel;
    private SortedJListModel			sortedAllMTModel;
    private JList						allMTList;
    /**
     * The template the form currently reflects; setProperties writes into this object. The
     * selection listener replaces it only after any pending edits of the previous template have
     * been offered for apply.
     */
    private MaskTemplate				lastSelectedMaskTemplate;

    private JTextField					tfInputFormat;
    private JTextField					tfOutputFormat;
    /**
     * The mask character and mask from/to fields and their labels are shared by the Character and
     * Numeric panels, which is why those two panels are rebuilt each time they are shown.
     */
    private JTextField					tfMaskChar;

    private JTextField					tfMonth;
    private JTextField					tfDay;
    private JTextField					tfYear;
    private JTextField					tfHour;
    private JTextField					tfMinute;
    private JTextField					tfSecond;

    // Labels
    private JLabel						lbInputFormat;
    private JLabel						lbOutputFormat;
    private JLabel 						lbMaskChar;
    private JLabel 						lbMaskFrom;
    private JLabel 						lbMaskTo;

    // Mask from/to
    private JIntegerField    			ifMaskFrom;
    private JIntegerField				ifMaskTo;

    // Regular expression
    private JTextField 					tfPattern;
    private JTextField 					tfReplaceString;
    private JTextField 					tfMatchParameter;
   	private JIntegerField    			ifPosition;
    private JIntegerField				ifOccurrence;


    /**
     * Constructor
     * @param view ApplicationView
     */
    public MaskTemplatesAdmin(ApplicationView view) {
        // Only passes the view on; no widgets are built until getDialog() is first called.
        super(view);
    }

    @Override
    protected Window getDialog() {

        // Create dialog
        if (this.dialog == null) {
            // The final true makes the dialog modal, so showDialog() blocks until close() disposes
            // it.
            this.dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("MaskTemplatesAdmin.MaskTemplatesAdministration"), true); //$NON-NLS-1$
            // The window's own close button does nothing by itself. Closing is left to code that
            // checks canClose() first, such as the Close button.
            this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            general = new JPanel();
            general.setLayout(new BorderLayout());
            general.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.dialog.getContentPane().add(general);

            this.addPanel = new JPanel(new BorderLayout());
            this.addPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("MaskTemplatesAdmin.SelectMaskTemplate"))); //$NON-NLS-1$

            this.pnProps = new JPanel(new BorderLayout());
            this.pnProps.setBorder(BorderFactory.createTitledBorder(Messages.getString("MaskTemplatesAdmin.MaskTemplateProperties"))); //$NON-NLS-1$

            // getButtonPanel already stores the panel in this field, so this assignment just keeps
            // the same object; it also creates btnSave, which the Remove and Apply handlers enable
            // later.
            this.buttonPanel = getButtonPanel();

            // initAddPanel must run before initPropPanel, because initPropPanel ends with
            // editableAll, which relabels btnApply, and btnApply is created in initMTButtons.
            initAddPanel();
            initPropPanel();

            general.add(this.addPanel, BorderLayout.WEST);
            general.add(this.pnProps, BorderLayout.CENTER);
            general.add(this.buttonPanel, BorderLayout.SOUTH);

            setDefaultActions(this.dialog);

            // Sets initial properties and models
            this.clear();
            this.dialog.pack();
            this.refreshList();
            // The Add, Remove and Apply buttons start disabled and become usable only here, once
            // the list and form are fully built.
            this.enableButtons(true);
            this.dialog.setResizable(true);

            // Resize dialog if smaller than minimum size
            this.dialog.addComponentListener(new ComponentAdapter(){
                public void componentResized(ComponentEvent e){
                    int width = dialog.getWidth();
                    int height = dialog.getHeight();

                    width = Math.max(840, width);
                    height = Math.max(500, height);

                    dialog.setSize(width, height);
                }
            });

            // Set position and size of dialog
            Rectangle dlgRect = getApplicationView().getSettings().getDialogSettings(getClass().getName());
            if (dlgRect == null) {
                this.dialog.setSize(840, 500);
                CommonUtil.centerOnScreen(this.dialog);
            } else {
                // Stored bounds are clamped to the same minimum; for example, a stored 700 by 600
                // opens as 840 by 600 at the stored location.
                int width = (int) dlgRect.getSize().getWidth();
                int height = (int) dlgRect.getSize().getHeight();

                width = Math.max(840, width);
                height = Math.max(500, height);

                this.dialog.setSize(width, height);
                this.dialog.setLocation(dlgRect.getLocation());
            }
        }

        return this.dialog;
    }

    @Override
    protected boolean canClose(){
        // The question is asked only while there are unsaved changes. showOptionDialog returns the
        // index of the chosen option, and Yes sits at index 0, which equals YES_OPTION. So Yes
        // allows closing and discarding, while No (1) or dismissing the dialog (CLOSED_OPTION, -1)
        // keeps it open.
        if (!isSaved) {
            String strYes = Messages.getString("MaskTemplatesAdmin.Yes"); //$NON-NLS-1$
            String strNo = Messages.getString("MaskTemplatesAdmin.No"); //$NON-NLS-1$
            Object[] options = {strYes, strNo};
            int response = JOptionPane.showOptionDialog(this.dialog, Messages.getString("MaskTemplatesAdmin.MaskTemplatesNotSaved"), Messages.getString("MaskTemplatesAdmin.QuitConfirmation"), JOptionPane.YES_NO_OPTION,  //$NON-NLS-1$ //$NON-NLS-2$
                             JOptionPane.QUESTION_MESSAGE, null, options, strYes);
            if (response == JOptionPane.YES_OPTION) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Enables or disables buttons on the dialog
     * @param enable boolean
     */
    protected void enableButtons(boolean enable){
        // Save and Close are not affected; Save has its own state that follows isSaved.
        this.btnAdd.setEnabled(enable);
        this.btnRemove.setEnabled(enable);
        this.btnApply.setEnabled(enable);
    }

    /**
     * Initializes the add MT panel
     */
    private void initAddPanel(){
        // The list of templates fills this panel, with the Add, Remove and Modify/Apply buttons in
        // a row below it.
        this.buttonsPanel = new JPanel();
        this.buttonsPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);

        this.listPanel = new JPanel(new BorderLayout());
        this.listPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("MaskTemplatesAdmin.AvailableMaskTemplates")));  //$NON-NLS-1$
        this.listPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);

        this.addPanel.add(this.buttonsPanel,BorderLayout.SOUTH);
        this.addPanel.add(this.listPanel);

        initMTButtons();
        initMaskTemplates();
    }

    /**
     * Initializes the add MT panel buttons
     */
    protected void initMTButtons () {
        this.btnAdd = new JButton(Messages.getString("MaskTemplatesAdmin.Add")); //$NON-NLS-1$
        this.btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new template is appended to the unsorted model, and its model index is
                // translated to its sorted row; for example, model index 5 shown at sorted row 2
                // selects row 2. Selecting it fires the selection listener, which loads the
                // template read-only, so editableAll(true) has to come after the selection to
                // leave the form unlocked.
                MaskTemplate maskTemplate = addMaskTemplate();
                allMTModel.addElement(maskTemplate);
                int index = sortedAllMTModel.toSortedModelIndex(allMTModel.indexOf(maskTemplate));
                allMTList.setSelectedIndex(index);
                editableAll(true);
            }
        });
        this.btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        this.btnAdd.setMnemonic(KeyEvent.VK_A);
        // Stays disabled until getDialog calls enableButtons(true).
        this.btnAdd.setEnabled(false);

        this.btnRemove = new JButton(Messages.getString("MaskTemplatesAdmin.Remove")); //$NON-NLS-1$
        this.btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                allSelected.clear();
                boolean isRemoved = false;
                // These are indices into the sorted view, so the templates are read through the
                // list's own model rather than allMTModel.
                int[] selection = allMTList.getSelectedIndices();
                MaskTemplate nextOrPrev;
                for (int i=0; i<selection.length; i++) {
                    nextOrPrev = (MaskTemplate) allMTList.getModel().getElementAt(selection[i]);
                    allSelected.add(nextOrPrev);
                }
                for (int i=0; i<selection.length; i++) {
                    nextOrPrev = (MaskTemplate) allMTList.getModel().getElementAt(selection[i]);
                    MaskTemplateSet mts = getApplicationView().getMaskTemplateSet();
                    // Only templates actually present in the set and not added since the last
                    // save are recorded in lsDeleted, so close() puts back exactly those.
                    if (mts.contains(nextOrPrev)){
                        mts.remove(nextOrPrev);
                        if (!lsAdded.remove(nextOrPrev)) {
                            lsDeleted.add(nextOrPrev);
                        }
                    }
                    isRemoved = true;
                }
                // With an empty selection nothing happens. Otherwise the list is rebuilt from the
                // set, which drops the removed templates, and the form is emptied and locked
                // because no template is selected any more.
                if (isRemoved){
                    btnSave.setEnabled(true);
                    isSaved = false;
                    refreshList();
                    clear();
                    editableAll(false);
                }
             }
         });
        this.btnRemove.setMnemonic(KeyEvent.VK_R);
        this.btnRemove.setPreferredSize(this.btnAdd.getPreferredSize());

        this.btnApply = new JButton(APPLY_TXT);
        this.btnApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyButtonClicked();
            }
        });
        this.btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        // M matches the Modify label that the button shows while the form is locked;
        // applyButtonClicked switches the mnemonic to Y once editing starts.
        this.btnApply.setMnemonic(KeyEvent.VK_M);

        this.buttonsPanel.add(this.btnAdd);
        this.buttonsPanel.add(this.btnRemove);
        this.buttonsPanel.add(this.btnApply);
    }

    /**
     * Initializes allMTList
     */
    private void initMaskTemplates(){
        // Building the list starts a fresh undo record, so close() reverses only what happens
        // after this point.
        this.lsDeleted.clear();
        this.lsAdded.clear();

        this.allMTModel = new DefaultListModel();
        this.sortedAllMTModel = new SortedJListModel(allMTModel);

        this.allMTList = new JList(sortedAllMTModel);
        // Multiple selection serves Remove; the form always shows getSelectedValue(), which is the
        // first selected template.
        this.allMTList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.allMTList.setCellRenderer(new MaskTemplateCellRenderer());
        this.allMTList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Before the form switches to another template, an edit in progress on the
                // previous one can be applied. This must run while lastSelectedMaskTemplate still
                // points at the old template and the fields still hold its edits, which is why the
                // reassignment comes after this block. Answering No drops the edits from the form.
                if ((lastSelectedMaskTemplate != null) && applyMode) {
                    if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), Messages.getString("MaskTemplatesAdmin.ModifiedMaskTemplateMessage"), Messages.getString("MaskTemplatesAdmin.ModifiedMaskTemplate"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) //$NON-NLS-1$ //$NON-NLS-2$
                        applyButtonClicked();
                    applyMode = false;
                }

                lastSelectedMaskTemplate = (MaskTemplate) allMTList.getSelectedValue();
                // When the selection becomes empty, the form and the buttons are left as they are.
                if (lastSelectedMaskTemplate != null) {
                    // Clearing first makes the fields that do not belong to this template's type
                    // show blank or 0, instead of values left over from the previous template.
                    clear();
                    initCurrentProperties(lastSelectedMaskTemplate);
                    editableAll(false);
                    btnRemove.setEnabled(true);
                    btnApply.setEnabled(true);
                }
            }
        });

        this.allMTList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A double-click acts like pressing the Modify/Apply button: it unlocks a locked
                // template or applies an edit in progress.
                if (evt.getClickCount() > 1) {
                    btnApply.doClick();
                }
            }
        });

        JScrollPane jsp = new JScrollPane(this.allMTList);
        jsp.setPreferredSize(new Dimension(100,300));
        this.listPanel.add(jsp);
    }

    /**
     * Initialize current properties
     * @param maskTemplate MaskTemplate
     */
    private void initCurrentProperties(MaskTemplate maskTemplate){
        this.tfName.setText(maskTemplate.getName());
        // The stored function type and datatype are used directly as combo indices. Setting them
        // fires the combo listeners, which swap in the sub panel that matches this template.
        this.cbFunctionType.setSelectedIndex(maskTemplate.getFunctionType());
        this.cbDatatype.setSelectedIndex(maskTemplate.getDataType());
        this.tfInputFormat.setText(maskTemplate.getInputFormat());
        this.tfOutputFormat.setText(maskTemplate.getOutputFormat());
        this.tfMaskChar.setText(maskTemplate.getMaskChar());
       	this.ifMaskFrom.setValue(maskTemplate.getMaskFrom());
       	this.ifMaskTo.setValue(maskTemplate.getMaskTo());
       	this.tfMonth.setText(maskTemplate.getMonth());
       	this.tfDay.setText(maskTemplate.getDay());
       	this.tfYear.setText(maskTemplate.getYear());
       	this.tfHour.setText(maskTemplate.getHour());
       	this.tfMinute.setText(maskTemplate.getMinute());
       	this.tfSecond.setText(maskTemplate.getSecond());
       	this.tfPattern.setText(maskTemplate.getPattern());
       	this.tfReplaceString.setText(maskTemplate.getReplaceString());
       	this.ifPosition.setValue(maskTemplate.getPosition());
       	this.ifOccurrence.setValue(maskTemplate.getOccurrence());
       	this.tfMatchParameter.setText(maskTemplate.getMatchParameter());
    }

    /**
     * Clears the properties panel
     */
    private void clear() {
        this.tfName.setText(EMPTY_VALUE);
        // Index 0 selects PARTIAL and Character, the same starting point a new template gets in
        // the form.
        this.cbFunctionType.setSelectedIndex(0);
        this.cbDatatype.setSelectedIndex(0);
        this.tfInputFormat.setText(EMPTY_VALUE);
        this.tfOutputFormat.setText(EMPTY_VALUE);
        this.tfMaskChar.setText(EMPTY_VALUE);
       	this.ifMaskFrom.setValue(0L);
       	this.ifMaskTo.setValue(0L);
       	this.tfMonth.setText(EMPTY_VALUE);
       	this.tfDay.setText(EMPTY_VALUE);
       	this.tfYear.setText(EMPTY_VALUE);
       	this.tfHour.setText(EMPTY_VALUE);
       	this.tfMinute.setText(EMPTY_VALUE);
       	this.tfSecond.setText(EMPTY_VALUE);
       	this.tfPattern.setText(EMPTY_VALUE);
       	this.tfReplaceString.setText(EMPTY_VALUE);
       	this.tfMatchParameter.setText(EMPTY_VALUE);
       	this.ifPosition.setValue(0L);
       	this.ifOccurrence.setValue(0L);
    }

    /**
     * Refreshes allMTList
     */
    private void refreshList() {
        // The list is rebuilt from the view's set, so it reflects every add and remove made on the
        // set; the wrapping sorted model handles the display order.
        this.allMTModel.clear();
        Object[] all = getApplicationView().getMaskTemplateSet().toArray();
        for (int i = 0; i < all.length; i++) {
            Object maskTemplate = all[i];
            this.allMTModel.addElement(maskTemplate);
        }
    }

    /**
     * Initializes the properties panel
     */
    private void initPropPanel(){
        initPropSubPanels();
        editableAll(false);
    }

    /**
     * Creates a label text field group
     * @param component1 Component
     * @param component2 Component
     * @return JPanel
     */
    protected JPanel createRow(Component component1, Component component2) {
        // BorderLayout keeps the first component at its preferred width on the left and stretches
        // the second over the remaining space.
        JPanel iRow = new JPanel(new BorderLayout());

        iRow.add(component1, BorderLayout.WEST);
        iRow.add(component2, BorderLayout.CENTER);

        return iRow;
    }

    /**
     * Initializes properties sub panels
     */
    private void initPropSubPanels(){
        // GridLayout with 0 rows and 1 column stacks any number of rows with a 10 pixel vertical
        // gap.
        this.propSubPanel1 = new JPanel(new GridLayout(0, 1, 5, 10));
        this.propSubPanel1.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        this.pnProps.add(this.propSubPanel1, BorderLayout.NORTH);

        this.propSubPanel5 = new JPanel(new BorderLayout());
        this.propSubPanel5.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.pnProps.add(this.propSubPanel5, BorderLayout.CENTER);

        initSubPanel1();
        initSubPanels();

        // Function type index 0 (PARTIAL) shows the datatype panel and index 1 (REGEXP) shows the
        // regular expression panel. removeAll first makes sure only one of them is ever in
        // propSubPanel5, and updateUI is called so the swapped content is shown.
        cbFunctionType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                propSubPanel5.removeAll();
                switch(cbFunctionType.getSelectedIndex()) {
                case 0:
                    propSubPanel5.add(pnDatatype);
                    propSubPanel5.updateUI();
                    break;
                case 1:
                    propSubPanel5.add(pnRegExp);
                    propSubPanel5.updateUI();
                    break;
                }
            }
        });
    }

    /**
     * Initialize propSubPanel1
     */
    private void initSubPanel1(){
        JLabel lbName = new JLabel(Messages.getString("MaskTemplatesAdmin.Name")); //$NON-NLS-1$
        lbName.setPreferredSize(DEFAULT_SIZE);
        this.tfName = new JTextField();
        this.tfName.setPreferredSize(DEFAULT_SIZE);
        this.propSubPanel1.add(createRow(lbName, tfName));

        JLabel lbFunctionType = new JLabel(Messages.getString("MaskTemplatesAdmin.FunctionType")); //$NON-NLS-1$
        lbFunctionType.setPreferredSize(DEFAULT_SIZE);
        this.cbFunctionType = new JComboBox(FUNCTION_TYPES);
        this.cbFunctionType.setPreferredSize(DEFAULT_SIZE);
        this.propSubPanel1.add(createRow(lbFunctionType, cbFunctionType));
    }

    /**
     * Initializes the sub panels
     */
    private void initSubPanels(){
        this.pnDatatype = new JPanel(new BorderLayout());
        JPanel jp = new JPanel(new GridLayout(0, 1, 5, 10));
        JLabel lbDatatype = new JLabel(Messages.getString("MaskTemplatesAdmin.Datatype")); //$NON-NLS-1$
        lbDatatype.setPreferredSize(DEFAULT_SIZE);
        this.cbDatatype = new JComboBox(DATATYPES);
        this.cbDatatype.setPreferredSize(DEFAULT_SIZE);
        jp.add(createRow(lbDatatype, cbDatatype));
        this.pnDatatype.add(jp, BorderLayout.NORTH);

        this.pnDTCharacter = new JPanel(new BorderLayout());
        this.pnDTCharacter.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        this.lbInputFormat = new JLabel(Messages.getString("MaskTemplatesAdmin.InputFormat")); //$NON-NLS-1$
        this.lbInputFormat.setPreferredSize(DEFAULT_SIZE);
        this.tfInputFormat = new JTextField();
        this.tfInputFormat.setPreferredSize(DEFAULT_SIZE);

        this.lbOutputFormat = new JLabel(Messages.getString("MaskTemplatesAdmin.OutputFormat")); //$NON-NLS-1$
        this.lbOutputFormat.setPreferredSize(DEFAULT_SIZE);
        this.tfOutputFormat = new JTextField();
        this.tfOutputFormat.setPreferredSize(DEFAULT_SIZE);

        this.lbMaskChar = new JLabel(Messages.getString("MaskTemplatesAdmin.MaskChar")); //$NON-NLS-1$
        this.lbMaskChar.setPreferredSize(DEFAULT_SIZE);
        this.tfMaskChar = new JTextField();
        this.tfMaskChar.setPreferredSize(DEFAULT_SIZE);

        this.lbMaskFrom = new JLabel(Messages.getString("MaskTemplatesAdmin.MaskFrom")); //$NON-NLS-1$
        this.lbMaskFrom.setPreferredSize(DEFAULT_SIZE);
        this.ifMaskFrom = new JIntegerField();
        this.ifMaskFrom.setPreferredSize(DEFAULT_SIZE);

        this.lbMaskTo = new JLabel(Messages.getString("MaskTemplatesAdmin.MaskTo")); //$NON-NLS-1$
        this.lbMaskTo.setPreferredSize(DEFAULT_SIZE);
        this.ifMaskTo = new JIntegerField();
        this.ifMaskTo.setPreferredSize(DEFAULT_SIZE);

        this.pnDTNumeric = new JPanel(new BorderLayout());
        this.pnDTNumeric.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        this.pnDTDate = new JPanel(new BorderLayout());
        this.pnDTDate.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        JPanel jp2 = new JPanel(new GridLayout(0, 1, 5, 10));
        this.pnDTDate.add(jp2, BorderLayout.NORTH);

        JLabel lbMonth = new JLabel(Messages.getString("MaskTemplatesAdmin.Month")); //$NON-NLS-1$
        lbMonth.setPreferredSize(DEFAULT_SIZE);
        this.tfMonth = new JTextField();
        this.tfMonth.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbMonth, tfMonth));

        JLabel lbDay = new JLabel(Messages.getString("MaskTemplatesAdmin.Day")); //$NON-NLS-1$
        lbDay.setPreferredSize(DEFAULT_SIZE);
        this.tfDay = new JTextField();
        this.tfDay.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbDay, tfDay));

        JLabel lbYear = new JLabel(Messages.getString("MaskTemplatesAdmin.Year")); //$NON-NLS-1$
        lbYear.setPreferredSize(DEFAULT_SIZE);
        this.tfYear = new JTextField();
        this.tfYear.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbYear, tfYear));

        JLabel lbHour = new JLabel(Messages.getString("MaskTemplatesAdmin.Hour")); //$NON-NLS-1$
        lbHour.setPreferredSize(DEFAULT_SIZE);
        this.tfHour = new JTextField();
        this.tfHour.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbHour, tfHour));

        JLabel lbMinute = new JLabel(Messages.getString("MaskTemplatesAdmin.Minute")); //$NON-NLS-1$
        lbMinute.setPreferredSize(DEFAULT_SIZE);
        this.tfMinute = new JTextField();
        this.tfMinute.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbMinute, tfMinute));

        JLabel lbSecond = new JLabel(Messages.getString("MaskTemplatesAdmin.Second")); //$NON-NLS-1$
        lbSecond.setPreferredSize(DEFAULT_SIZE);
        this.tfSecond = new JTextField();
        this.tfSecond.setPreferredSize(DEFAULT_SIZE);
        jp2.add(createRow(lbSecond, tfSecond));

        this.cbDatatype.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// removeAll also takes out the datatype combo row, so it is put back at the top
            	// first. Character and Numeric panels are rebuilt on every switch because they
            	// share the mask fields, and a Swing component can sit in only one container at a
            	// time; the Date panel is built once.
            	pnDatatype.removeAll();
            	pnDatatype.add(jp, BorderLayout.NORTH);
                switch(cbDatatype.getSelectedIndex()) {
                case 0:
                	initCharacterPanel();
                	pnDatatype.add(pnDTCharacter, BorderLayout.CENTER);
                	pnDatatype.updateUI();
                    break;
                case 1:
                	initNumericPanel();
                	pnDatatype.add(pnDTNumeric, BorderLayout.CENTER);
                	pnDatatype.updateUI();
                    break;
                case 2:
                	pnDatatype.add(pnDTDate, BorderLayout.CENTER);
                	pnDatatype.updateUI();
                    break;
                }
            }
        });

        this.pnRegExp = new JPanel(new BorderLayout());
        JPanel jp3 = new JPanel(new GridLayout(0, 1, 5, 10));
        this.pnRegExp.add(jp3, BorderLayout.NORTH);

        JLabel lbPattern = new JLabel(Messages.getString("MaskTemplatesAdmin.Pattern")); //$NON-NLS-1$
        lbPattern.setPreferredSize(DEFAULT_SIZE);
        this.tfPattern = new JTextField();
        this.tfPattern.setPreferredSize(DEFAULT_SIZE);
        jp3.add(createRow(lbPattern, tfPattern));

        JLabel lbReplaceString = new JLabel(Messages.getString("MaskTemplatesAdmin.ReplaceString")); //$NON-NLS-1$
        lbReplaceString.setPreferredSize(DEFAULT_SIZE);
        this.tfReplaceString = new JTextField();
        this.tfReplaceString.setPreferredSize(DEFAULT_SIZE);
        jp3.add(createRow(lbReplaceString, tfReplaceString));

        JLabel lbPosition = new JLabel(Messages.getString("MaskTemplatesAdmin.Position")); //$NON-NLS-1$
        lbPosition.setPreferredSize(DEFAULT_SIZE);
        this.ifPosition = new JIntegerField();
        this.ifPosition.setPreferredSize(DEFAULT_SIZE);
		jp3.add(createRow(lbPosition, ifPosition));

        JLabel lbOccurrence = new JLabel(Messages.getString("MaskTemplatesAdmin.Occurrence")); //$NON-NLS-1$
        lbOccurrence.setPreferredSize(DEFAULT_SIZE);
        this.ifOccurrence = new JIntegerField();
        this.ifOccurrence.setPreferredSize(DEFAULT_SIZE);
		jp3.add(createRow(lbOccurrence, ifOccurrence));

        JLabel lbMatchParameter = new JLabel(Messages.getString("MaskTemplatesAdmin.MatchParameter")); //$NON-NLS-1$
        lbMatchParameter.setPreferredSize(DEFAULT_SIZE);
        this.tfMatchParameter = new JTextField();
        this.tfMatchParameter.setPreferredSize(DEFAULT_SIZE);
		jp3.add(createRow(lbMatchParameter, tfMatchParameter));
    }

    /**
     * Initializes pnDTCharacter
     */
    private void initCharacterPanel() {
    	// Rebuilding the rows here moves the shared mask character and mask from/to components out
    	// of pnDTNumeric and into this panel.
    	this.pnDTCharacter.removeAll();
        JPanel jp = new JPanel(new GridLayout(0, 1, 5, 10));
        this.pnDTCharacter.add(jp, BorderLayout.NORTH);
        jp.add(createRow(this.lbInputFormat, this.tfInputFormat));
        jp.add(createRow(this.lbOutputFormat, this.tfOutputFormat));
        jp.add(createRow(this.lbMaskChar, this.tfMaskChar));
        jp.add(createRow(this.lbMaskFrom, this.ifMaskFrom));
        jp.add(createRow(this.lbMaskTo, this.ifMaskTo));
    }

    /**
     * Initializes pnDTNumeric
     */
    private void initNumericPanel() {
    	// The Numeric panel uses only the shared mask character and mask from/to components, which
    	// moves them out of pnDTCharacter.
    	this.pnDTNumeric.removeAll();
        JPanel jp = new JPanel(new GridLayout(0, 1, 5, 10));
        this.pnDTNumeric.add(jp, BorderLayout.NORTH);
        jp.add(createRow(this.lbMaskChar, this.tfMaskChar));
        jp.add(createRow(this.lbMaskFrom, this.ifMaskFrom ));
        jp.add(createRow(this.lbMaskTo, this.ifMaskTo));
    }

  	/**
  	 * If the component's font is bold or italic, it is replaced by a plain font with the same name
  	 * and size; a plain font is left untouched.
  	 */
  	public void setBG(Component c) {
		if(!c.getFont().isPlain()){
			c.setFont(new Font(c.getFont().getName(), Font.PLAIN,c.getFont().getSize()));
		}
	}

    /**
     * Initializes the button panel
     * @return JPanel
     */
    protected JPanel getButtonPanel() {
        // The panel is built only once, and getDialog calls this method; the grid makes Save,
        // Close and Help equal in size on the right.
        if (this.buttonPanel == null) {
            this.buttonPanel = new JPanel(new BorderLayout());
            this.buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

            JPanel activePanel = new JPanel(new GridLayout(1, 4, 5, 5));

            this.btnSave = new JButton(Messages.getString("MaskTemplatesAdmin.Save")); //$NON-NLS-1$
            this.btnSave.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Once the view has persisted the set, the undo lists are emptied, so a later
                    // close() keeps these changes. The form is locked again, and Save stays
                    // disabled until the next change.
                    getApplicationView().saveMaskTemplates();
                    ApplicationView.log(Messages.getString("MaskTemplatesAdmin.MaskTemplatesSaved")); //$NON-NLS-1$
                    isSaved = true;
                    btnSave.setEnabled(false);
                    editableAll(false);
                    lsDeleted.clear();
                    lsAdded.clear();
                }
            });
            this.btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            this.btnSave.setMnemonic(KeyEvent.VK_S);
            this.btnSave.setEnabled(false);

            this.btnClose = new JButton(Messages.getString("MaskTemplatesAdmin.Close")); //$NON-NLS-1$
            this.btnClose.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // close() runs only if canClose() allows it, and it rolls back unsaved adds
                    // and removes.
                    if (canClose()) {
                        close();
                    }
                }
            });
            this.btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            this.btnClose.setMnemonic(KeyEvent.VK_C);

            JButton help = new JButton(getHelpAction());
            help.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            help.setMnemonic(KeyEvent.VK_H);

            activePanel.add(this.btnSave);
            activePanel.add(this.btnClose);
            activePanel.add(help);

            this.buttonPanel.add(activePanel, BorderLayout.EAST);
        }

        return this.buttonPanel;
    }

    /**
     * Checks whether the MT can be applied on the properties panel
     * @return boolean
     */
    protected boolean canApply() {
        // Name check
        if ((EMPTY_VALUE.equalsIgnoreCase(this.tfName.getText()))
                || (this.tfName.getText() == null)
                || (this.tfName.getText().trim().length() <= 0)) {
            MessageDialogs.showErrorMessage(MaskTemplatesAdmin.this, Messages.getString("MaskTemplatesAdmin.NameCanNotBeEmpty")); //$NON-NLS-1$
            this.tfName.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Sets MT properties
     */
    protected void setProperties() {
        // After resetProperties, only the fields that belong to the chosen function type and
        // datatype are copied. For example, a PARTIAL Date template takes month through second but
        // not the mask character, even if the hidden field still holds one. With no selected
        // template nothing is written, but the form is still locked.
        MaskTemplate mt = this.lastSelectedMaskTemplate;
        if (mt != null) {
            mt.resetProperties();
            mt.setName(this.tfName.getText());
            mt.setFunctionType(this.cbFunctionType.getSelectedIndex());
            switch (this.cbFunctionType.getSelectedIndex()) {
            case 0:	// PARTIAL
            	mt.setDataType(cbDatatype.getSelectedIndex());
            	switch(this.cbDatatype.getSelectedIndex()) {
            	case 0: // Character
                	mt.setInputFormat(this.tfInputFormat.getText());
                	mt.setOutputFormat(this.tfOutputFormat.getText());
                	mt.setMaskChar(this.tfMaskChar.getText());
                	mt.setMaskFrom(this.ifMaskFrom.getIntValue());
                	mt.setMaskTo(this.ifMaskTo.getIntValue());
            		break;
            	case 1: // Numeric
                	mt.setMaskChar(this.tfMaskChar.getText());
                	mt.setMaskFrom(this.ifMaskFrom.getIntValue());
                	mt.setMaskTo(this.ifMaskTo.getIntValue());
            		break;
            	case 2: // Date
                	mt.setMonth(this.tfMonth.getText());
                	mt.setDay(this.tfDay.getText());
                	mt.setYear(this.tfYear.getText());
                	mt.setHour(this.tfHour.getText());
                	mt.setMinute(this.tfMinute.getText());
                	mt.setSecond(this.tfSecond.getText());
            		break;
            	}
                break;
            case 1: // REGEXP
            	mt.setPattern(this.tfPattern.getText());
            	mt.setReplaceString(this.tfReplaceString.getText());
            	mt.setPosition(this.ifPosition.getIntValue());
            	mt.setOccurrence(this.ifOccurrence.getIntValue());
            	mt.setMatchParameter(this.tfMatchParameter.getText());
                break;
            }
        }

        editableAll(false);
    }

    /**
     * Enables or disables field edit
     * @param applyMode boolean
     */
    protected void editableAll(boolean applyMode) {
        // Text fields are both enabled and made editable, while the two combo boxes are only
        // enabled or disabled. The method also stores the mode and relabels the button to Apply
        // while editing and Modify otherwise.
        this.tfName.setEnabled(applyMode);
        this.tfName.setEditable(applyMode);

        this.cbFunctionType.setEnabled(applyMode);

        this.cbDatatype.setEnabled(applyMode);

        this.tfInputFormat.setEnabled(applyMode);
        this.tfInputFormat.setEditable(applyMode);

        this.tfOutputFormat.setEnabled(applyMode);
        this.tfOutputFormat.setEditable(applyMode);

        this.tfMaskChar.setEnabled(applyMode);
        this.tfMaskChar.setEditable(applyMode);

        this.ifMaskFrom.setEnabled(applyMode);
        this.ifMaskFrom.setEditable(applyMode);

        this.ifMaskTo.setEnabled(applyMode);
        this.ifMaskTo.setEditable(applyMode);

        this.tfMonth.setEnabled(applyMode);
        this.tfMonth.setEditable(applyMode);

        this.tfDay.setEnabled(applyMode);
        this.tfDay.setEditable(applyMode);

        this.tfYear.setEnabled(applyMode);
        this.tfYear.setEditable(applyMode);

        this.tfHour.setEnabled(applyMode);
        this.tfHour.setEditable(applyMode);

        this.tfMinute.setEnabled(applyMode);
        this.tfMinute.setEditable(applyMode);

        this.tfSecond.setEnabled(applyMode);
        this.tfSecond.setEditable(applyMode);

        this.tfPattern.setEnabled(applyMode);
        this.tfPattern.setEditable(applyMode);

        this.tfReplaceString.setEnabled(applyMode);
        this.tfReplaceString.setEditable(applyMode);

        this.tfMatchParameter.setEnabled(applyMode);
        this.tfMatchParameter.setEditable(applyMode);

        this.ifPosition.setEnabled(applyMode);
        this.ifPosition.setEditable(applyMode);

        this.ifOccurrence.setEnabled(applyMode);
        this.ifOccurrence.setEditable(applyMode);

        this.applyMode = applyMode;
        this.btnApply.setText(applyMode ? APPLY_TXT : MODIFY_TXT);
    }

    /**
     * Called when apply button is clicked
     */
    private void applyButtonClicked() {
        // The button has two states. While editing, a valid form is written into the selected
        // template, the change is marked unsaved and Save is enabled, and the list is redrawn so a
        // new name shows at once. While locked, it unlocks the form, but only if a template is
        // selected.
        if (this.applyMode) {
            if (canApply()) {
                this.applyMode = false;
                setProperties();
                this.isSaved = false;
                this.btnSave.setEnabled(true);
                this.allMTList.updateUI();
            }
        } else if (this.lastSelectedMaskTemplate != null){
            editableAll(true);
            this.btnApply.setMnemonic(KeyEvent.VK_Y);
        }
    }

    /**
     * Shows the MaskTemplatesAdmin dialog
     */
    public void showDialog() {
        // The dialog is modal, so this call returns only after close() has disposed it.
        getDialog().setVisible(true);
    }

    @Override
    protected void close() {
        // Unsaved work is undone before disposing: templates created since the last save are taken
        // out of the set, and templates removed since then are put back. After a Save both lists
        // are empty, so only the bounds are stored.
        for (Iterator it = lsAdded.iterator(); it.hasNext();) {
            MaskTemplate mt = (MaskTemplate) it.next();
            getApplicationView().getMaskTemplateSet().remove(mt);
        }

        for (Iterator it = lsDeleted.iterator(); it.hasNext();) {
            MaskTemplate mt = (MaskTemplate) it.next();
            getApplicationView().getMaskTemplateSet().add(mt);
        }

        Rectangle r = new Rectangle(this.dialog.getLocation(), this.dialog.getSize());
        // These bounds are what getDialog restores the next time the dialog opens.
        getApplicationView().getSettings().setDialogSettings(getClass().getName(), r);
        this.dialog.dispose();
    }

    @Override
    protected String getHelpIndex() {
        // The key that identifies this dialog's help topic.
        return "MASK_TEMPLATES_ADMINISTRATION_DIALOG"; //$NON-NLS-1$
    }

    /**
     * Adds a mask template
     * @return MaskTemplate
     */
    private MaskTemplate addMaskTemplate() {
        MaskTemplateSet mts = getApplicationView().getMaskTemplateSet();
        // The set creates the template, and recording it in lsAdded means close() removes it from
        // the set again unless Save runs first.
        MaskTemplate mt = mts.createMaskTemplate();
        isSaved = false;
        lsAdded.add(mt);

        return mt;
    }

    /**
     * MaskTemplateCellRenderer
     */
    class MaskTemplateCellRenderer extends JLabel implements ListCellRenderer {

	    /**
	     * One label is reused for every row: it shows the template's name and icon and takes the
	     * list's selection colours. setOpaque(true) is needed for the background colour to be
	     * painted.
	     */
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	        MaskTemplate mt = (MaskTemplate) value;

	        setText(mt.getName());
	        if (isSelected) {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        } else {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }

	        setEnabled(list.isEnabled());
	        setFont(list.getFont());
	        setOpaque(true);
	        setIcon(GUIConfiguration.getInstance().getIcon("MASK_TEMPLATE_ICON")); //$NON-NLS-1$

	        return this;
	    }
    }
}
