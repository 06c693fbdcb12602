/*
 * Builds and runs the modal DDL generation options dialog as a set of tabs. The tabs cover create
 * selection (a check tree plus one table per object kind, chosen by the storage design's database
 * type), drop selection by collection, name substitution patterns and object types, table script
 * inclusion, and error numbers to mask. Most tabs hold pending state (copied substitution
 * patterns, insertion flags, drop checkboxes) that setProperties pushes onto model objects and
 * static Design flags. setProperties runs from OK, Save and Restore after stopTableEditing commits
 * any open cell edit. OK then stores the remaining options and generates the DDL text on a
 * background thread while the dialog closes. Save, Restore and Cancel persist or reload selections
 * through the application view's XML transformation manager, and
 * refreshAllAfterDDLSelectionsLoading brings the controls back in line afterwards.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.swingui.ddl.Messages;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.swingui.ddl.SyntaxOffDocument;
import oracle.dbtools.crest.swingui.designrules.DesignRuleView;
import oracle.dbtools.crest.swingui.editor.DDLExceptionPropertyDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * This class is itself the content panel: getDialog wraps it in a modal JDialog parented to the
 * file maker editor's window. The constructor builds every tab eagerly, so the storage design must
 * be set before initProperties reads it.
 */
public class DDLSelectionDialog extends CustomDialog {
	
	/**
	 * Outer tabs, added in the order that initTreePanel, initDropPanel, initNameSubstitutionPanel,
	 * initInsertionPanel and initDDLExceptionsPanel run. The last tab is therefore the exceptions
	 * tab, which the DDL type combo enables and disables.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Inner tabs of the create-selection tab, placed at the bottom: the tree view first, then one
	 * table per object kind.
	 */
	private JTabbedPane selectionTabbedPane;
	String BTN_OK=Messages.getString("DDLSelectionDialog.OK"); //$NON-NLS-1$
	String BTN_APPLY=Messages.getString("DDLSelectionDialog.Apply"); //$NON-NLS-1$
	String BTN_CANCEL=Messages.getString("DDLSelectionDialog.Cancel"); //$NON-NLS-1$
	private JButton bnCancel;
	private JTree tree; 
	private JPanel treePanel; 
	private JPanel dropPanel;
	/**
	 * Tree model whose root is a DDLSelectionLists subtype that matches the database.
	 * initTreePanel casts the root to that subtype to fetch each per-kind list, and the actions
	 * apply or restore the selection through it.
	 */
	private DDLTreeNavigationDesign stdes;
	private StorageDesign storageDesign;
	/**
	 * Parent for the progress dialog shown during generation, taken from the file maker editor's
	 * window cast to JFrame.
	 */
	private JFrame owner; 
	
	private JCheckBox chIncludeComments;
	private JComboBox cbDDLType;
	
	private JButton bnDesRules;
	
	private DDLFileMakerEditor fileMakerEditor;
	
	private DefaultListModel dropableModel;
	
	public JList dropableList;
	/**
	 * Holds one Dropable per droppable collection, in the order the storage or physical design
	 * returns them. The same objects back the JList, so a toggle made in the list is seen by
	 * setProperties.
	 */
	private List drpList = new ArrayList();
	
	private JDialog dialog;
	private JPanel optionsPanel;


	/**
	 * Copy of the application view's exception list, made when the tab is built. The add and
	 * remove buttons keep it in step with the view's list, and both lists share the same
	 * DDLException objects.
	 */
	private List eList;
	private JTable eTable;
	/**
	 * Last number handed out by generateNumber; it persists between calls, so the numbers keep
	 * rising.
	 */
	private int counter = 0;
	
	private  JCheckBox chApplyNameSubstitution; 
	private JPanel substPanel;
	/**
	 * Working copies of the settings' substitution patterns; the settings receive them only when
	 * OK is pressed.
	 */
	private List substitutionList;
	
	public  JTable tbSubstitution;	
	private JButton bnAddColumn;
	private JButton bnRemoveColumn;
	private JButton bnSelectAll;
	private JButton bnDeselectAll;
	
	/**
	 * Object types shown on the Object Types sub-tab of name substitution; the checkbox column
	 * writes to these entries as soon as a cell is edited.
	 */
	private List objectTypesList = new ArrayList();
	public JTable tbObjectTypes;
	
	
	private static final String BTN_ADD = Messages.getString("DDLSelectionDialog.Add"); //$NON-NLS-1$
	private static final String BTN_REMOVE = Messages.getString("DDLSelectionDialog.Remove"); //$NON-NLS-1$

	/**
	 * Holds only tables that have at least one non-blank script, each paired with a pending
	 * generate flag.
	 */
	private List insertionList = new ArrayList();  
	public JTable insertionTable;
	
	/**
	 * Per-kind lists fetched from the tree root in initTreePanel. They are replaced there for the
	 * database types that have these kinds and otherwise stay empty.
	 */
	private List triggerList=new ArrayList(); 
	private List packagesList=new ArrayList();
	private List packageBodiesList=new ArrayList();
	private List stProcList=new ArrayList();
	private List functionsList=new ArrayList();
	
	private List typeList=new ArrayList();
	
	private List aliasList=new ArrayList();
	
	private final static Logger LOGGER = new Logger(DDLSelectionDialog.class);
	
	JToolBar dropBar;
	
	JCheckBox chbDropGenerated;
	JCheckBox chbUseDropDependency;

	/**
	 * Design-level DDL settings: their substitution list is the source of the working copies and
	 * the target that OK writes back to.
	 */
	private Settings settings;

	
	/**
	 * Lays out the tab area over the options strip and a right-aligned button row for save,
	 * restore, OK, cancel and help, then fills the tabs.
	 */
	public DDLSelectionDialog(ApplicationView av, StorageDesign ab, DDLFileMakerEditor fileMakerEditor) {
		
		super(av);
		this.fileMakerEditor = fileMakerEditor;
		this.owner = (JFrame)fileMakerEditor.getDialog();
		this.storageDesign = ab;

		setLayout(new BorderLayout());
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		tabbedPane.setPreferredSize(new Dimension(750, 470));
		
		centerPanel.add(tabbedPane, BorderLayout.CENTER);
				
		// Created here, ahead of initProperties, because initProperties reads cbDDLType from this
		// panel to enable or disable the last tab.
		centerPanel.add(getOptionsPanel(), BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		
		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton bnSaveDDLSelection = new JButton(Messages.getString("DDLGenerationOptions.SaveConfiguration")); //$NON-NLS-1$
		bnSaveDDLSelection.setMnemonic(KeyEvent.VK_S);
		bnSaveDDLSelection.addActionListener(new saveSelectionAction());
		JButton bnRestoreDDLSelection = new JButton(Messages.getString("DDLGenerationOptions.RestoreConfiguration")); //$NON-NLS-1$
		bnRestoreDDLSelection.setMnemonic(KeyEvent.VK_L);
		bnRestoreDDLSelection.addActionListener(new restoreSelectionAction());
		JButton bnOK=new JButton(BTN_OK);
		bnOK.addActionListener(new OKAction());
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnCancel=new JButton (BTN_CANCEL);
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());

		JButton bnHelp = new JButton(getHelpAction());
		bnHelp.setMnemonic(KeyEvent.VK_H);
		
		bnSaveDDLSelection.setPreferredSize(MessageDialogs.BUTTON_SIZE_126);
		bnRestoreDDLSelection.setPreferredSize(MessageDialogs.BUTTON_SIZE_126);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		// Must run before initProperties, which copies the substitution patterns from these
		// settings.
		settings = this.getDesign().getDLSettings();

		controlPanel.add(bnSaveDDLSelection);
		controlPanel.add(bnRestoreDDLSelection);
		controlPanel.add(bnOK);
		controlPanel.add(bnCancel);
		controlPanel.add(bnHelp);
		add(controlPanel, BorderLayout.SOUTH);
		initProperties();
		
	}	

	/**
	 * Uses the storage design's owning design; the superclass's design is used only when
	 * storageDesign is null.
	 */
	@Override
	public Design getDesign() {
		if(storageDesign!=null) {
			return storageDesign.getDesign();
		}
		return super.getDesign();
	}
	
	protected void close() {
		getDialog().dispose();
	}
	

	/**
	 * Centres the cached window and shows it; because the window is modal, this call blocks until
	 * OK, Cancel or the close box disposes it.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	/**
	 * Creates the modal JDialog once and caches it. The title comes from getCaption, this panel
	 * becomes the content, and pack sizes the window from preferred sizes (the tabbed pane asks
	 * for 750 by 470). Later calls return the same window.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog((Frame)fileMakerEditor.getDialog(),getCaption());
			dialog.setModal(true);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setDefaultActions(dialog);
			dialog.getContentPane().add(this);
			dialog.pack();
		}

		return dialog;
	}

	protected String getHelpIndex() {
		return "DDL_GENERATION_OPTIONS_DIALOG"; //$NON-NLS-1$;
	}

	public String getCaption() {		
		return Messages.getString("DDLSelectionDialog.DDLGenerationOptions"); //$NON-NLS-1$
	}
	
	/**
	 * Tab order follows the call order here. The final statement relies on initDDLExceptionsPanel
	 * having added the last tab, which is enabled only when the combo holds a DDL type other than
	 * index 0.
	 */
	private void initProperties() {
		
		initTreePanel();
		initDropPanel();		
		initNameSubstitutionPanel();
		initInsertionPanel();
		initDDLExceptionsPanel();
		tabbedPane.setEnabledAt (tabbedPane.getTabCount()-1, cbDDLType.getSelectedIndex()>0);
		
		
	}
	 
	/**
	 * Lists only tables with scripts, and each row starts from the table's current generate-script
	 * flag. Double-clicking a name opens the table's property dialog. Afterwards the row is
	 * dropped if all scripts were cleared; otherwise its flag is reloaded from the table, which
	 * replaces any unsaved checkbox change on that row.
	 */
	private void initInsertionPanel() {
		
		JPanel insPanel = new JPanel(new BorderLayout());
		insPanel.setBackground(Color.WHITE);
		
		
		// Reset so the list is rebuilt from the design's current tables.
		insertionList = new ArrayList();
		
		Table table;
		for (Iterator it = getDesign().getRelationalDesign().getTableSet().iterator(); it.hasNext();) {
			table = (Table)it.next();
			
			if(checkForScripts(table)) {
				InsertionObject io = new InsertionObject(table, table.getShouldGenerateScript());
				insertionList.add(io);
			}

		}
		
		// The model reads insertionList on every call, so list changes show once the table is
		// refreshed.
		InsertionModel insModel = new InsertionModel();
		
		insertionTable = new JTable(insModel);
		insertionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		insertionTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {// double click on the name opens the table properties
					int columnIndex = insertionTable.getSelectedColumn();
					int rowIndex = insertionTable.getSelectedRow();								
					if(rowIndex == -1) return;
					
					// Only the name column (1) reacts, so double clicks on the checkbox column are
					// left to the cell editor. The size checks keep rowIndex inside insertionList.
					if(columnIndex == 1 && insertionList.size() > 0 && (rowIndex < insertionList.size())) {													
						InsertionObject sObject = (InsertionObject)insertionList.get(rowIndex);
						Table t = sObject.getObject();
						
						// Set before showPropertyDialog. The code after the call re-reads the
						// table's scripts and flag, so it expects the edits to be done by the time
						// the call returns.
						t.showModal = true;
						t.showPropertyDialog();
						
						if(!checkForScripts(t)) {
							insertionList.remove(sObject);	
						}else {
							sObject.setObject(t);
							sObject.setSelected(t.getShouldGenerateScript());
						}
						
						// Refreshes the table so the removed or reloaded row is drawn.
						insertionTable.updateUI();
					}	
				}
			}
		});
		
		insertionTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		insertionTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		
		insPanel.add(new JScrollPane(insertionTable));
		tabbedPane.add(Messages.getString("DDLSelectionDialog.IncludeTableScripts"),insPanel); //$NON-NLS-1$
	}
	
	/**
	 * True when any of the four scripts (before drop, before create, after create, end of script)
	 * contains non-whitespace text. Because each script is trimmed, a script of only spaces or
	 * newlines counts as empty, and a table whose four scripts are all "  " gets no row.
	 */
	private boolean checkForScripts(Table t) {
		
		return  !t.getBeforeDrop().trim().equals("") ||	// $NON-NLS-1$
				!t.getBeforeCreate().trim().equals("") ||	// $NON-NLS-1$
				!t.getAfterCreate().trim().equals("") ||	// $NON-NLS-1$
				!t.getEndOfScript().trim().equals(""); // $NON-NLS-1$		 
	
	}
	
	/**
	 * Builds the name substitution tab as two sub-tabs: the editable substitution patterns and the
	 * object types they apply to.
	 */
	private void initNameSubstitutionPanel() {
				
		substPanel = new JPanel(new BorderLayout());
		
		JTabbedPane subsTabbed = new JTabbedPane();
		
		JPanel substList = createSubstitutionPanel();
		
		JPanel objTypesList = createObjectTypesPanel();
		
		
		subsTabbed.add(Messages.getString("DDLSelectionDialog.NameSubstitution"), substList); //$NON-NLS-1$
		subsTabbed.add(Messages.getString("DDLSelectionDialog.ObjectTypes"), objTypesList); //$NON-NLS-1$
		substPanel.add(subsTabbed);
		
		tabbedPane.add(Messages.getString("DDLSelectionDialog.NameSubstitution"), substPanel); //$NON-NLS-1$
		
	}

	/**
	 * Takes the storage design's type list directly, so checkbox edits reach its ObjectType
	 * entries at once and Cancel does not revert them. Column 0 is narrowed to hold the checkbox.
	 */
	private JPanel createObjectTypesPanel() {
		JPanel objTypesPnl = new JPanel(new BorderLayout());
		objTypesPnl.setBackground(Color.WHITE);
		
		objectTypesList = storageDesign.getNameSubstitutionTypesList();
		ObjectTypesModel objTpsModel = new ObjectTypesModel();	
		
		tbObjectTypes = new JTable(objTpsModel);
		tbObjectTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		tbObjectTypes.getColumnModel().getColumn(0).setPreferredWidth(5);
		tbObjectTypes.getColumnModel().getColumn(1).setPreferredWidth(400);
		
		objTypesPnl.add(new JScrollPane(tbObjectTypes));
		
		return objTypesPnl;		
		
	}
	
	/**
	 * Builds a fresh tree model and inner tab set; refreshAllAfterDDLSelectionsLoading calls it
	 * again to rebuild them. Tabs common to every database come first. Tabs that depend on the
	 * storage design's concrete class follow, and are added only when that design is open.
	 */
	private void initTreePanel(){
		selectionTabbedPane = new JTabbedPane ();
		
		selectionTabbedPane.setTabPlacement(SwingConstants.BOTTOM);
		
		treePanel = new JPanel(new BorderLayout());
		DesignPartView subView = getDesign().getSelectedSubView();
		
		// A missing subview, or one named like the relational design itself, means the whole
		// design. The subview is then cleared so the tree model is told there is none.
		if (subView == null || subView.getName().equals(getDesign().getRelationalDesign().getName())) {
			stdes = new DDLTreeNavigationDesign(storageDesign);
			subView = null;			
		}	else {
			stdes = new DDLTreeNavigationDesign(storageDesign, subView);
		}
		
		stdes.setSelectedSubView(subView);
		
		// The tree is editable and uses a custom editor so its checkboxes can be toggled in place.
		tree = new JTree(stdes);
		tree.setEditable(true);				
		DDLNavigationTreeRenderer renderer = new DDLNavigationTreeRenderer();
		tree.setCellRenderer(renderer);
		DDLCheckEditor editor = new DDLCheckEditor();
		tree.setCellEditor(editor);
		
		JScrollPane scrollPane = new JScrollPane(tree);
		treePanel.add(scrollPane, BorderLayout.CENTER);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.TreeView"), treePanel);
		
		
		
		// Each per-kind list comes from the tree root. initObjectTab serves plain objects;
		// initContainerTab (ConstraintModel) serves constraints, indexes, foreign keys, bitmap
		// join indexes and triggers; initObjectModelTab serves synonyms.
		List tableList = ((DDLSelectionLists)stdes.getRoot()).getTableList();								
		JPanel tablePanel = new JPanel(new BorderLayout());	
		JTable tableTab = new JTable();
		initObjectTab(tablePanel, tableTab, tableList);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Tables"), tablePanel);
		
		List constrList=((DDLSelectionLists)stdes.getRoot()).getConstraintList();			
		JPanel constrPanel=new JPanel(new BorderLayout());	
		// A new JTable is made for each tab because each model and row sorter is bound to its own
		// table.
		tableTab = new JTable();
		initContainerTab(constrPanel, tableTab, constrList);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.PKUKConstraints"), constrPanel);
		
		List indxList=((DDLSelectionLists)stdes.getRoot()).getIndexList();	
		JPanel indxPanel=new JPanel(new BorderLayout());	
		tableTab = new JTable();
		initContainerTab(indxPanel, tableTab, indxList);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Indexes"), indxPanel);
		
		List fkList=((DDLSelectionLists)stdes.getRoot()).getFkList();		
		JPanel fkPanel=new JPanel(new BorderLayout());	
		tableTab = new JTable();
		initContainerTab(fkPanel, tableTab, fkList);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.ForeignKeys"), fkPanel);  //$NON-NLS-1$
	
		List viewList=((DDLSelectionLists)stdes.getRoot()).getViewList();	
		JPanel viewPanel = new JPanel(new BorderLayout());	
		tableTab = new JTable();	
		initObjectTab(viewPanel, tableTab, viewList);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Views"), viewPanel);
		
		//the database specific tabs (triggers, ...) are shown only if the storage design is open
		if(storageDesign.isOpen()) {

			// UDB and both DB2 versions get an Aliases tab, read from the root cast to the subtype
			// for that family. Only DB2 adds auxiliary tables and stored procedures here; UDB's
			// stored procedures come from the block below.
			if(this.storageDesign instanceof StorageDesignUDB||
					this.storageDesign instanceof StorageDesignDB2v70||
					this.storageDesign instanceof StorageDesignDB2v80) {
				
				if(this.storageDesign instanceof StorageDesignUDB) {
					aliasList = ((DDLSelectionUDBv71)stdes.getRoot()).getAliasList();
				}else if(this.storageDesign instanceof StorageDesignDB2v70 ||
						this.storageDesign instanceof StorageDesignDB2v80) {
					aliasList = ((DDLSelectionDB2)stdes.getRoot()).getAliasList();
				}
				
				JPanel aliasPanel = new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(aliasPanel, tableTab, aliasList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Aliases"), aliasPanel);	
			
				
				if(this.storageDesign instanceof StorageDesignDB2v70 ||
						this.storageDesign instanceof StorageDesignDB2v80) {
					List auxTableList = ((DDLSelectionDB2)stdes.getRoot()).getAuxTableList();
					JPanel auxTablePanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(auxTablePanel, tableTab, auxTableList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.AuxTables"), auxTablePanel);	
				
					stProcList = ((DDLSelectionDB2)stdes.getRoot()).getStoredProcedureList();
					JPanel stProcPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(stProcPanel, tableTab, stProcList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), stProcPanel);		
				}
		
			}				
			// Oracle and UDB share the trigger, stored procedure and structured type tabs built
			// after this branch, which only fills the lists from the matching root subtype. For
			// Oracle the branch also adds clusters, dimensions, snapshots, synonyms and sequences,
			// plus three more tabs on 9i and 10g.
			if(this.storageDesign instanceof StorageDesignOracle ||
					this.storageDesign instanceof StorageDesignUDB) {
				if(this.storageDesign instanceof StorageDesignOracle) {
					triggerList=((DDLSelectionOraclev8i)stdes.getRoot()).getTriggerList();										
					packagesList=((DDLSelectionOraclev8i)stdes.getRoot()).getPackagesList();									
					packageBodiesList=((DDLSelectionOraclev8i)stdes.getRoot()).getPackageBodiesList();									
					stProcList=((DDLSelectionOraclev8i)stdes.getRoot()).getStoredProceduresList();									
					functionsList=((DDLSelectionOraclev8i)stdes.getRoot()).getFunctionsList();									
					typeList=((DDLSelectionOraclev8i)stdes.getRoot()).getTypeList();
					
					List clusterList = ((DDLSelectionOraclev8i)stdes.getRoot()).getClusterList();	
					JPanel clPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(clPanel, tableTab, clusterList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Clusters"), clPanel);
					
					List dimensionList = ((DDLSelectionOraclev8i)stdes.getRoot()).getDimensionList();	
					JPanel dimPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(dimPanel, tableTab, dimensionList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Dimensions"), dimPanel);
					
					List snapList = ((DDLSelectionOraclev8i)stdes.getRoot()).getSnapshotList();	
					JPanel snapPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(snapPanel, tableTab, snapList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Snapshots"), snapPanel);
					
					List synonymList = ((DDLSelectionOraclev8i)stdes.getRoot()).getSynonymList();	
					JPanel synonymPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectModelTab(synonymPanel, tableTab, synonymList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Synonyms"), synonymPanel);
					
					List seqList = ((DDLSelectionOraclev8i)stdes.getRoot()).getSequenceList();	
					JPanel seqPanel = new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(seqPanel, tableTab, seqList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Sequences"), seqPanel);
					
					if(this.storageDesign instanceof StorageDesignOraclev9i || this.storageDesign instanceof StorageDesignOraclev10g) {
						List bjList=((DDLSelectionOraclev8i)stdes.getRoot()).getBjList();	
						JPanel bjPanel=new JPanel(new BorderLayout());	
						tableTab = new JTable();	
						initContainerTab(bjPanel, tableTab, bjList);
						selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.BitmapJoinIndexes"), bjPanel);
						
						List extTableList=((DDLSelectionOraclev8i)stdes.getRoot()).getExtTableList();					
						JPanel etPanel=new JPanel(new BorderLayout());	
						tableTab = new JTable();	
						initObjectTab(etPanel, tableTab, extTableList);
						selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.ExternalTables"), etPanel);
						
						List collTypeList=((DDLSelectionOraclev8i)stdes.getRoot()).getCollTypeList();					
						JPanel collPanel=new JPanel(new BorderLayout());	
						tableTab = new JTable();	
						initObjectTab(collPanel, tableTab, collTypeList);
						selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.CollectionTypes"), collPanel);
						
					}
				}
				else if(this.storageDesign instanceof StorageDesignUDB) {
					triggerList=((DDLSelectionUDBv71)stdes.getRoot()).getTriggerList();										
					stProcList=((DDLSelectionUDBv71)stdes.getRoot()).getStoredProcedureList();	
					typeList=((DDLSelectionUDBv71)stdes.getRoot()).getTypeList();
					
				}
				
	
				// The trigger list was filled by whichever branch above matched; for UDB, the
				// package and function tabs below are skipped.
				JPanel triggerPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initContainerTab(triggerPanel, tableTab, triggerList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Triggers"), triggerPanel);
				
				if(this.storageDesign instanceof StorageDesignOracle) {
					JPanel packagePanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(packagePanel, tableTab, packagesList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Packages"), packagePanel);	
	
					JPanel packageBodiesPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(packageBodiesPanel, tableTab, packageBodiesList);
	
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.PackageBodies"), packageBodiesPanel);	
				}
				
				JPanel stPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(stPanel, tableTab, stProcList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), stPanel);
				
				if(this.storageDesign instanceof StorageDesignOracle) {
					JPanel fPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(fPanel, tableTab, functionsList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Functions"), fPanel);	
				}
				
				JPanel typePnl = new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(typePnl, tableTab, typeList);
				
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StructuredTypes"), typePnl);	
				
				// UDB 8.1 designs also get a Sequences tab, read through the 8.1 root subtype.
				if(this.storageDesign instanceof StorageDesignUDBv81) {
					List seqList=((DDLSelectionUDBv81)stdes.getRoot()).getSequenceList();										
					JPanel seqPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(seqPanel, tableTab, seqList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Sequences"), seqPanel);	
				}	
				
			}	
			
			// SQL Server always gets databases, triggers, defaults, roles, rules and procedures.
			// The user list is added only for the 2000 and 2005 subtypes, and is labelled Schemas
			// on 2005.
			if(this.storageDesign instanceof StorageDesignSqlServer) {
				List dbList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getDatabaseList();									
				JPanel dbPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(dbPanel, tableTab, dbList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Databases"), dbPanel);	
				
				
				triggerList = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getTriggerList();										
				JPanel tPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initContainerTab(tPanel, tableTab, triggerList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Triggers"), tPanel);	
				
				List defList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getDefaultList();										
				JPanel dPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(dPanel, tableTab, defList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Defaults"), dPanel);	
				
				List roleList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getRoleList();										
				JPanel rolePanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(rolePanel, tableTab, roleList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Roles"), rolePanel);	
				
				List ruleList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getRuleList();										
				JPanel rulePanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(rulePanel, tableTab, ruleList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Rules"), rulePanel);	
				
				stProcList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getProcedureList();	
				
				JPanel spPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				initObjectTab(spPanel, tableTab, stProcList);
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), spPanel);		
				
				List userList=((DDLSelectionSqlServerv2k)stdes.getRoot()).getUserList();										
				JPanel usPanel=new JPanel(new BorderLayout());	
				tableTab = new JTable();	
				// Users get their own UserModel instead of one of the three init helpers, and no
				// row sorter or sorted header; the panel is added below only for the two listed
				// versions.
				DDLSelectionTabs usEditTab=new DDLSelectionTabs(usPanel, tableTab, userList);		
				DDLSelectionTabs.UserModel iusModel=usEditTab.new UserModel(userList);
				tableTab.setModel(iusModel);
				
				setColumnWidth(tableTab);
				if(this.storageDesign instanceof StorageDesignSqlServerv2k) {
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Users"), usPanel);	
				}else if(this.storageDesign instanceof StorageDesignSqlServerv2k5) {
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Schemas"), usPanel);	

					List synList=((DDLSelectionSqlServerv2k5)stdes.getRoot()).getSynonymList();										
					JPanel synPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectModelTab(synPanel, tableTab, synList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Synonyms"), synPanel);	


					// This local typeList shadows the field of the same name, so the field keeps
					// the value set earlier.
					List typeList=((DDLSelectionSqlServerv2k5)stdes.getRoot()).getDistTypeList();										
					JPanel tyPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(tyPanel, tableTab, typeList);
					
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.UDDTDistinctTypes"), tyPanel);
					List ltypeList=((DDLSelectionSqlServerv2k5)stdes.getRoot()).getDomainTypeList();										
					JPanel ltyPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(ltyPanel, tableTab, ltypeList);
					
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.UDDTDomains"), ltyPanel);					
					List collTypeList=((DDLSelectionSqlServerv2k5)stdes.getRoot()).getCollTypeList();										
					JPanel collPanel=new JPanel(new BorderLayout());	
					tableTab = new JTable();	
					initObjectTab(collPanel, tableTab, collTypeList);
					selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.XMLSchemaCollections"), collPanel);										
				}
				
			}
			
			
		}
		
		// Added last in this method, but initProperties calls this method first, so the tab
		// becomes outer tab 0.
		tabbedPane.add(Messages.getString("DDLSelectionDialog.CreateSelection"), selectionTabbedPane); //$NON-NLS-1$
		
	
		
	}
	
	/**
	 * Builds the drop selection tab. Both static Design flags are forced to true here, so the
	 * checkboxes always open checked whatever the previous run chose. Every Dropable starts
	 * unselected.
	 */
	private void initDropPanel() {
		
		dropBar = new JToolBar(JToolBar.HORIZONTAL);	
		dropBar.setFloatable(false);	
		
		dropableModel = new DefaultListModel();
		
		chbDropGenerated = new JCheckBox(Messages.getString("DDLSelectionDialog.DropGeneratedObjectsOnly")); //$NON-NLS-1$
		Design.DROP_GENERATED_OBJECTS_ONLY=true;
		chbDropGenerated.setSelected(Design.DROP_GENERATED_OBJECTS_ONLY);
		
		dropBar.add(chbDropGenerated);
		
		chbUseDropDependency = new JCheckBox(Messages.getString("DDLSelectionDialog.UseDropDependencies")); //$NON-NLS-1$
		Design.USE_DROP_DEPENDENCY=true;
		chbUseDropDependency.setSelected(Design.USE_DROP_DEPENDENCY);	
		
		dropBar.add(chbUseDropDependency);
		
		dropableList = new JList(dropableModel);
		
		
		
		// An open storage design supplies its own droppable sets; otherwise they come from its
		// physical design.
		List lst = null;
		if(storageDesign.isOpen()) {
			lst = storageDesign.getDropableSets();
		}else {
			if(storageDesign.getPhysicalDesign()!=null) {
				lst = storageDesign.getPhysicalDesign().getDropableSets();
			}
		}
		
		
		for (Iterator iter = lst.iterator(); iter.hasNext();) {
			ModelObject collection = (ModelObject)iter.next();
			Dropable drop = new Dropable(collection);
			drpList.add(drop);					
		}
		
		dropableList.setListData(drpList.toArray());
		

		
		// locationToIndex returns the nearest cell even for a click below the last row, so the
		// point is also tested against that cell's bounds before the flag is toggled. Clicks are
		// ignored while the list is disabled.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(!dropableList.isEnabled()) return;
				JList list = (JList)e.getSource();
				int index = list.locationToIndex(e.getPoint());
				Rectangle r = list.getCellBounds(index, index);
				if (index > -1) {
					Object obj = list.getModel().getElementAt(index);
					if (obj != null && obj instanceof Dropable && r.contains(e.getPoint())) {
						Dropable drp = (Dropable)obj;
						drp.selected = !drp.selected;
						list.repaint(r);
					}
				}
			}
		};
		dropableList.setCellRenderer(new CBCellRenderer());
		dropableList.addMouseListener(mouseAdapter);
			
		
		dropPanel = new JPanel(new BorderLayout());		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(dropableList, null);		
		dropPanel.add(dropBar, BorderLayout.NORTH);
		dropPanel.add(scrollPane,BorderLayout.CENTER);
		
		tabbedPane.add(Messages.getString("DDLSelectionDialog.DropSelection"), dropPanel); //$NON-NLS-1$

	}
	
	/**
	 * Builds the masked-errors tab. Double-clicking a row and pressing the edit button both open
	 * the property dialog for that exception, and the add and remove buttons keep eList and the
	 * application view's list in step.
	 */
	private void initDDLExceptionsPanel() {
		
		JPanel ePanel = new JPanel(new BorderLayout());
		// The new ArrayList holds the same exception objects, so the selected checkbox changes the
		// shared objects directly.
		eList = new ArrayList(getApplicationView()	.getDDLExceptionList().getDDLExceptions());		
		eTable = new JTable(new DDLExceptionsModel());
		eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eTable.getColumnModel().getColumn(0).setPreferredWidth(5);
		eTable.getColumnModel().getColumn(2).setPreferredWidth(200);
		eTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click on any column opens the properties, and the table is refreshed
				// after the dialog returns.
				if(e.getClickCount() == 2) {
					int rowIndex = eTable.getSelectedRow();								
					if(rowIndex == -1) return;
					if(eList.size() > 0 && (rowIndex < eList.size())) {								
						DDLException exception = (DDLException)eList.get(rowIndex);
						DDLExceptionPropertyDialog ep = new DDLExceptionPropertyDialog(getApplicationView(),
										  	exception, (JDialog) getDialog());						
						ep.initProperties();
						ep.showDialog();
						eTable.updateUI();
					}
				}
			}
		});	
		
		JScrollPane scrollPane = new JScrollPane(eTable);		
		JPanel eButtonPanel = new JPanel(new GridLayout(1, 2));
		
		GUIConfiguration config = GUIConfiguration.getInstance();		
			
		JButton bnPropertyEditor = new JButton(config.getIcon("EDIT_ICON", 16)); //$NON-NLS-1$
		bnPropertyEditor.setToolTipText(Messages.getString("DDLSelectionDialog.ViewProperties")); //$NON-NLS-1$
		bnPropertyEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int rowIndex = eTable.getSelectedRow();											
				if(rowIndex == -1) return;
				if(eList.size() > 0 && (rowIndex < eList.size())) {
					DDLException exception = (DDLException)eList.get(rowIndex);
					DDLExceptionPropertyDialog ep = new DDLExceptionPropertyDialog(getApplicationView(),
													exception, (JDialog) getDialog());
					ep.initProperties();
					ep.showDialog();
					eTable.updateUI();
				}				
			}
		});	
		
		JButton bnAdd = new JButton(config.getIcon("ADD_ICON", 16)); //$NON-NLS-1$
		bnAdd.setToolTipText(Messages.getString("DDLSelectionDialog.AddDDLException")); //$NON-NLS-1$
		bnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
								
				// Uses a fresh number from generateNumber and an empty description; the exception
				// appears in the table only if the application view's list accepted it.
				DDLException ddlException = new DDLException(
						generateNumber(), ""); //$NON-NLS-1$
				if (getApplicationView().getDDLExceptionList()
											.addDDLException(ddlException)) {
					
					eList.add(ddlException);
					eTable.updateUI();				
				}
			}
		});	
		
		JButton bnRemove = new JButton(config.getIcon("REMOVE_ICON", 16)); //$NON-NLS-1$
		bnRemove.setToolTipText(Messages.getString("DDLSelectionDialog.RemoveDDLException")); //$NON-NLS-1$
		bnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int rowIndex = eTable.getSelectedRow();	
				if(rowIndex == -1) return;
				if(eList.size() > 0 && (rowIndex < eList.size())) {					
					DDLException exception = (DDLException)eList.get(rowIndex);				
					// Removed from the local copy first, then from the application view's list;
					// the same object is passed to both.
					eList.remove(exception);
					getApplicationView().getDDLExceptionList()
										.removeDDLException(exception);
					eTable.updateUI();
				}				
			}
		});					
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);	
		toolBar.setFloatable(false);		
		toolBar.add(bnPropertyEditor);
		toolBar.addSeparator();			
		toolBar.add(bnAdd);
		toolBar.add(bnRemove);	
		eButtonPanel.add(toolBar);	
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(eButtonPanel, BorderLayout.NORTH);
		panel.add(scrollPane);
		ePanel.add(panel);	

		tabbedPane.add(Messages.getString("DDLSelectionDialog.OracleErrorsToMask"), ePanel); //$NON-NLS-1$

	}
	
	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}	
	
	/**
	 * Pushes the dialog's pending state onto the model: the two static drop flags, the tree's
	 * create selection, the drop-enabled flag of every member of each collection, and each listed
	 * table's generate-script flag. It leaves the settings and DDLGenerationOptions alone; OK
	 * writes those separately.
	 */
	private void setProperties() {					
		
		Design.DROP_GENERATED_OBJECTS_ONLY = chbDropGenerated.isSelected();
		Design.USE_DROP_DEPENDENCY = chbUseDropDependency.isSelected();
		
		((ModelIdObjectSelection)stdes.getRoot()).applySelectionToObjects();
		
		Dropable drp;
		Iterator lstIt;
		Iterator iter;
		for (iter = drpList.iterator(); iter.hasNext();) {
			drp = (Dropable)iter.next();
			lstIt = null;
			
			// Only these three collection kinds are walked. A Dropable wrapping any other
			// ModelObject leaves lstIt null and is skipped, and each member that is walked is cast
			// to ModelIDObject.
			if(drp.collection instanceof ModelIDObjectSet) {				
				lstIt = ((ModelIDObjectSet)drp.collection).iterator();
			}else if(drp.collection instanceof DesignObjectSet) {
				lstIt = ((DesignObjectSet)drp.collection).iterator();	
			}else if(drp.collection instanceof RelationalObjectProxySet) {
				lstIt = ((RelationalObjectProxySet)drp.collection).iterator();	
			}
			
			
			if(lstIt!=null) {
				while(lstIt.hasNext()){
					((ModelIDObject) lstIt.next()).setDropEnabled(drp.selected);
				}
			}				
			
		}
		
		InsertionObject po;
		// Tables that were never listed because they have no scripts keep their flag unchanged.
		for(iter = insertionList.iterator(); iter.hasNext();) {
			po = (InsertionObject)iter.next();
			po.getObject().setShouldGenerateScript(po.isSelected);
		}
		
		
	}
	
	/**
	 * Pushes a loaded selection into the tree and the controls. If the selected subview changed,
	 * the tree tab is rebuilt and put back at index 0, the rebuilt selection tab replaces the old
	 * one at outer index 0 and is selected, and the manager's flag is cleared so this happens only
	 * once.
	 */
	public void refreshAllAfterDDLSelectionsLoading() {
		((ModelIdObjectSelection)stdes.getRoot()).restoreSelectionToObjects((DDLTreeNavigationDesign)tree.getModel());
		// When the manager reports a different subview, the create-selection tab is torn down and
		// rebuilt by initTreePanel, which replaces stdes and tree.
		if(storageDesign.getAppView().getXMLTransformationManager().getSelectedSubViewChanged()) {
			selectionTabbedPane.remove(treePanel);
			tabbedPane.remove(selectionTabbedPane);
			initTreePanel();
			tabbedPane.insertTab(Messages.getString("DDLSelectionDialog.CreateSelection"), null, selectionTabbedPane, null, 0); //$NON-NLS-1$
			selectionTabbedPane.insertTab(Messages.getString("DDLSelectionDialog.TreeView"), null, treePanel, null, 0); //$NON-NLS-1$
			selectionTabbedPane.setSelectedIndex(0);
			tabbedPane.updateUI();
			
			tabbedPane.setSelectedIndex(0);
			storageDesign.getAppView().getXMLTransformationManager().setSelectedSubViewChanged(false);
		}
		
		selectionTabbedPane.updateUI();
		tree.updateUI();
		// Checkbox states come from the values the manager persisted; the tables and the list
		// re-read their models through updateUI.
		chIncludeComments.setSelected(storageDesign.getAppView().getXMLTransformationManager().getPersistedIncludeCommentsSelection());
		chApplyNameSubstitution.setSelected((storageDesign.getAppView().getXMLTransformationManager().getPersistedApplyNamesSubstitutionSelection()));
		chbDropGenerated.setSelected(storageDesign.getAppView().getXMLTransformationManager().getPersistedDropGeneratedObjectsOnly());
		chbUseDropDependency.setSelected(storageDesign.getAppView().getXMLTransformationManager().getPersistedUseDropDependencies());
		insertionTable.updateUI();
		tbSubstitution.updateUI();
		tbObjectTypes.updateUI();			
		dropableList.updateUI();					
	}

	/**
	 * Built once and cached, with both checkboxes starting cleared. The combo is enabled only for
	 * Oracle storage designs. Its listener enables the last outer tab for any type other than
	 * index 0 and passes the index to DDLGenerationOptions at once, not only on OK.
	 */
	public JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			optionsPanel.setBorder(BorderFactory.createEtchedBorder());
			bnDesRules = new JButton(Messages.getString("DDLSelectionDialog.DesignRules")); //$NON-NLS-1$
			bnDesRules.setIcon(getConfiguration().getIcon("DESIGN_RULES_ICON", 16)); //$NON-NLS-1$
			bnDesRules.setMnemonic(KeyEvent.VK_R);
			bnDesRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
			bnDesRules.addActionListener(new DesignRulesAction());
			chIncludeComments = new JCheckBox(Messages.getString("DDLSelectionDialog.IncludeComments")); //$NON-NLS-1$
			chIncludeComments.setSelected(false);
						
			cbDDLType = new JComboBox(DDLGenerationOptions.DDL_TYPES);						
			cbDDLType.setEnabled(canSelect());
			cbDDLType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tabbedPane.setEnabledAt (tabbedPane.getTabCount()-1, cbDDLType.getSelectedIndex()>0);
					DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());					
				}				 
			});
			chApplyNameSubstitution = new JCheckBox(Messages.getString("DDLSelectionDialog.ApplyNameSubstitution")); //$NON-NLS-1$
			chApplyNameSubstitution.setSelected(false);
			optionsPanel.add(bnDesRules);			
			optionsPanel.add(chIncludeComments);
			optionsPanel.add(chApplyNameSubstitution);
			optionsPanel.add(cbDDLType);
		}
		return optionsPanel;
	}
	
	private boolean canSelect() {
		return (this.storageDesign instanceof StorageDesignOracle);
	}
	
	/**
	 * Discards an in-progress cell edit and leaves the model unchanged; nothing happens when no
	 * cell is being edited (either index is -1).
	 */
	private void cancelTableEditing(JTable table) {
        int columnIndex = table.getEditingColumn();
        int rowIndex = table.getEditingRow();
        if (columnIndex > -1 && rowIndex > -1) {
            TableCellEditor cellEditor = table.getCellEditor(rowIndex, columnIndex);
            cellEditor.cancelCellEditing();
        }
    }

	/**
	 * Commits an in-progress cell edit into the model, so text typed but not yet confirmed reaches
	 * the lists before setProperties or a save reads them.
	 */
	private void stopTableEditing(JTable table) {
        int columnIndex = table.getEditingColumn();
        int rowIndex = table.getEditingRow();
        if (columnIndex > -1 && rowIndex > -1) {
            TableCellEditor cellEditor = table.getCellEditor(rowIndex, columnIndex);
            cellEditor.stopCellEditing();
        }
    }
	
	/**
	 * Runs the design rules against the storage design's physical design, with this dialog as the
	 * parent.
	 */
	private void showDesignRules() {
		DesignRuleView designRuleView = new DesignRuleView(getApplicationView(),storageDesign.getPhysicalDesign(), null);
		designRuleView.getDialog((JDialog) getDialog()).setVisible(true);
	}
		
	/**
	 * Picks a number not already used in eList. With rows present it starts one past the row
	 * count, otherwise one past counter, then steps up until the number is free. Example: numbers
	 * 1, 2 and 4 give size 3 and a start of 4; 4 is taken, so 5 is returned. With no rows and
	 * counter at 0, the result is 1.
	 */
	protected int generateNumber() {
		int nr = 0;
		int currentSize = eList.size();
		if ( currentSize != 0) {
			counter = currentSize + 1;
			nr = counter;
		} else {
			counter++;
			nr = counter;
		}
		while (numberExists(nr)) {
			counter++;
			nr = counter;
		}
		return nr;
	}
	
	/**
	 * Scans eList in order, comparing each exception's number.
	 */
	private boolean numberExists(int nr) {
		for (int i = 0; i < eList.size(); i++) {
			DDLException ddlException = (DDLException)eList.get(i);
			if (nr == ddlException.getNumber()) {
				return true;
			}
		}
		return false;
	}
	
	private JPanel createSubstitutionPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		createSubstitutionDefaultsPanel(panel);
		return panel;
	}
	
	/**
	 * Copies each pattern field by field into a new SubstitutionPattern. Table edits therefore
	 * change only the copies until OK puts them in the settings list, and Cancel leaves the
	 * settings as they were.
	 */
	private void createSubstitutionDefaultsPanel(JPanel panel) {		
		SubstitutionPattern s;
		SubstitutionPattern clonedPattern;
		substitutionList = new ArrayList();
		for (Iterator it = settings.getSubstitutionList().iterator(); it.hasNext();) { 
			s = (SubstitutionPattern)it.next();
			clonedPattern = new SubstitutionPattern(s.getSourceString(), s.getReplacementString(), s.isSelected(),
					s.isCaseSensitive(), s.getComments());
			substitutionList.add(clonedPattern);
		}		
		
		SubstitutionModel substModel = new SubstitutionModel();	
		tbSubstitution = new JTable(substModel);
		
		tbSubstitution.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane substScrollPane = new JScrollPane(tbSubstitution);
		
		JPanel subButtonPanel = new JPanel(new GridLayout(1, 2));
		subButtonPanel.setPreferredSize(new Dimension(325, 35));		
		
		GUIConfiguration config=GUIConfiguration.getInstance();
			
		// Each toolbar icon is requested at the size from getPreferredIconSize, which is 16.
		bnAddColumn = new JButton (config.getIcon("ADD_ICON",(getPreferredIconSize())));
		bnAddColumn.setToolTipText(BTN_ADD);
		bnAddColumn.addActionListener(new AddSubstitutionAction());
		
		bnRemoveColumn = new JButton (config.getIcon("REMOVE_ICON",(getPreferredIconSize())));
		bnRemoveColumn.setToolTipText(BTN_REMOVE);
		bnRemoveColumn.addActionListener(new RemoveSubstitutionAction());
		
		bnSelectAll = new JButton(config.getIcon("SELECT_ALL",(getPreferredIconSize()))); //$NON-NLS-1$
		bnSelectAll.setToolTipText(Messages.getString("DDLSelectionDialog.SelectAll")); //$NON-NLS-1$
		bnSelectAll.addActionListener(new SelectAllSubstitutionAction()); 
		
		bnDeselectAll = new JButton(config.getIcon("DESELECT_ALL",(getPreferredIconSize()))); //$NON-NLS-1$
		bnDeselectAll.setToolTipText(Messages.getString("DDLSelectionDialog.DeselectAll")); //$NON-NLS-1$
		bnDeselectAll.addActionListener(new DeselectAllSubstitutionAction());
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);	
		tb.setFloatable(false);	
		tb.addSeparator();		
		tb.add(bnAddColumn);
		tb.add(bnRemoveColumn);
		tb.addSeparator();	
		tb.add(bnSelectAll);	
		tb.add(bnDeselectAll);
		subButtonPanel.add(tb);
		JPanel subListPanel = new JPanel(new BorderLayout());
		subListPanel.add(subButtonPanel, BorderLayout.NORTH);
		subListPanel.setPreferredSize(new Dimension(410,261));
		subListPanel.add(substScrollPane);
		panel.add(subListPanel);
		
	}
	
	private int getPreferredIconSize() {
		return 16;
	}
	
	/**
	 * Shared setup for plain object tabs: a TableViewSchemaModel over the list, an automatic row
	 * sorter, a sorted-header marker on column 1 and the standard widths.
	 */
	private void initObjectTab(JPanel  tablePanel, JTable tableTab, List list) {		
		DDLSelectionTabs tablesEditTab=new DDLSelectionTabs(tablePanel, tableTab, list);		
		DDLSelectionTabs.TableViewSchemaModel tc=tablesEditTab.new TableViewSchemaModel( list);
		tableTab.setModel(tc);
		tableTab.setAutoCreateRowSorter(true);		
		WindowsTableHeader.setSortedHeader(tableTab,1);
		setColumnWidth(tableTab);
		
	}
	
	/**
	 * Same setup as initObjectTab, but with a ConstraintModel over the list.
	 */
	private void initContainerTab(JPanel  tablePanel, JTable tableTab, List list) {		
		DDLSelectionTabs tablesEditTab=new DDLSelectionTabs(tablePanel, tableTab, list);		
		DDLSelectionTabs.ConstraintModel tc=tablesEditTab.new ConstraintModel( list);
		tableTab.setModel(tc);
		tableTab.setAutoCreateRowSorter(true);		
		WindowsTableHeader.setSortedHeader(tableTab,1);
		setColumnWidth(tableTab);
	}
	
	
	/**
	 * Same setup as initObjectTab, but with an ObjectModel over the list.
	 */
	private void initObjectModelTab(JPanel  tablePanel, JTable tableTab, List list) {		
		DDLSelectionTabs tablesEditTab=new DDLSelectionTabs(tablePanel, tableTab, list);		
		DDLSelectionTabs.ObjectModel tc=tablesEditTab.new ObjectModel( list);
		tableTab.setModel(tc);
		tableTab.setAutoCreateRowSorter(true);		
		WindowsTableHeader.setSortedHeader(tableTab,1);
		setColumnWidth(tableTab);
		
	}
	
	/**
	 * Column 0 (the checkbox) gets 60. With more than two columns the next two get 300 each;
	 * otherwise column 1 takes 600.
	 */
	private void setColumnWidth(JTable tableTab) {
		tableTab.getColumnModel().getColumn(0).setPreferredWidth(60);
		if (tableTab.getColumnModel().getColumnCount() > 2) {
			tableTab.getColumnModel().getColumn(1).setPreferredWidth(300);
			tableTab.getColumnModel().getColumn(2).setPreferredWidth(300);	
		}else {
			tableTab.getColumnModel().getColumn(1).setPreferredWidth(600);
		}
	}
	
	
	/**
	 * Pairs a table with its pending generate-script flag; the flag reaches the table only in
	 * setProperties.
	 */
	class InsertionObject{
		
		Table object;
		boolean isSelected = false;
		
		public InsertionObject(Table so, boolean flt){
			this.isSelected = flt;
			this.object = so;
			
		}
	
		public boolean isSelected() {
			return this.isSelected;
		}
		
		public void setSelected(boolean flt) {
			this.isSelected = flt;
		}
		
		public Table getObject() {
			return object;
		}
		
		public void setObject(Table obj) {
			object = obj;
		}		
		
	}
	/**
	 * Two columns over objectTypesList: an editable Boolean selected flag and the read-only type
	 * name.
	 */
	public class ObjectTypesModel extends AbstractTableModel{		

		public int getColumnCount() { return 2; }				
		public int getRowCount() {return objectTypesList.size();	} 	
		public String getColumnName(int col) { 
	      if (col == 0) {
	    	  return Messages.getString("DDLSelectionDialog.Selected"); //$NON-NLS-1$
	      } else if (col == 1) {
	    	  return Messages.getString("DDLSelectionDialog.Type"); //$NON-NLS-1$
	      }
	      return ""; 
	   	}
		
		public boolean isCellEditable(int row, int col) {			
	      if(col == 0)
	    	  return true;	      
	      else return false;
	    }		
		
		/**
		 * Reads the class from row 0, so a Boolean column is drawn and edited as a checkbox.
		 */
		public Class getColumnClass(int c) {	       
	       Object value = getValueAt(0, c);
	       return value.getClass();
	    }	
		
		public Object getValueAt(int row, int col) {	      
	      StorageDesign.ObjectType objectType = (StorageDesign.ObjectType)objectTypesList.get(row);
	      if (col == 0) {
	    	  return objectType.isSelected();
	      } else if (col == 1) {
	    	  return objectType.getTypeName();
	      }
	      return new Integer(row * col);
	   }
		
		/**
		 * Only column 0 is written, and its value arrives as a Boolean from the checkbox editor.
		 */
		public void setValueAt(Object value, int row, int col) {			
			StorageDesign.ObjectType objectType = (StorageDesign.ObjectType)objectTypesList.get(row);
			if (col == 0) {
				objectType.setSelected(((Boolean)value).booleanValue());
			}
		}	
		
	}
	/**
	 * Two columns over insertionList: the editable pending flag and the table name.
	 */
	public class InsertionModel extends AbstractTableModel {
		
		public int getColumnCount() { return 2; }
		
	    public String getColumnName(int col) { 
	      if (col == 0) {
	    	  return Messages.getString("DDLSelectionDialog.InsertScripts"); //$NON-NLS-1$
	      } else if (col == 1) {
	    	  return Messages.getString("DDLSelectionDialog.Name"); //$NON-NLS-1$
	      }
	      return ""; //$NON-NLS-1$
	    }
	    
	    public int getRowCount() {
	      return insertionList.size();
	    }
	    
	    public boolean isCellEditable(int row, int col) {	    	
	      if(col == 0)
	    	  return true;	      
	      else return false;
	    }
	    
	    public Class getColumnClass(int c) {
	       Object value = getValueAt(0, c);
	       return value.getClass();
	    }
	    
	    
	    public Object getValueAt(int row, int col) {	
	      InsertionObject insertionObj = (InsertionObject)insertionList.get(row);
	      if (col == 0) {
	    	  return insertionObj.isSelected;
	      } else if (col == 1) {
	    	  return insertionObj.getObject().getName();
	      }
	      return new Integer(row * col);
	   }
	    
	    public void setValueAt(Object value, int row, int col) {	    	
	    	InsertionObject po = (InsertionObject)insertionList.get(row);
	      if (col == 0) {	    	  
	    	  po.setSelected(((Boolean)value).booleanValue());
	      }	      
	    }
		
	}
	
	
	/**
	 * Five columns over the working pattern copies, all editable: selected, case sensitive, source
	 * text, replacement text and comments.
	 */
	public class SubstitutionModel extends AbstractTableModel {
		
		public int getColumnCount() { return 5; }
		
		public int getRowCount() {  return substitutionList.size();  } 		
		
		public List getSubstitutionList() {  return substitutionList;  } 
		
		
	    public String getColumnName(int col) { 
	      if (col == 0) {
	    	  return Messages.getString("DDLSelectionDialog.Selected"); //$NON-NLS-1$
	      } else if (col == 1) {
	    	  return Messages.getString("DDLSelectionDialog.CaseSensitive"); //$NON-NLS-1$
	      } else if (col == 2) {
	    	  return Messages.getString("DDLSelectionDialog.Old"); //$NON-NLS-1$
	      } else if (col == 3) {
	    	  return Messages.getString("DDLSelectionDialog.New"); //$NON-NLS-1$
	      } else if (col == 4) {
	    	  return Messages.getString("DDLSelectionDialog.Comments"); //$NON-NLS-1$
	      }
	      return ""; //$NON-NLS-1$
	    }
	    
	    
	    public boolean isCellEditable(int row, int col) {
	    	
	      return true;
	    }
	    
	    public Class getColumnClass(int c) {
	       Object value = getValueAt(0, c);
	       return value.getClass();
	    }
	    
	    
	    public Object getValueAt(int row, int col) {
	    	
	      SubstitutionPattern sp = (SubstitutionPattern)substitutionList.get(row);

	      if (col == 0) {
	    	  return sp.isSelected();
	      } else if (col == 1) {
	    	  return sp.isCaseSensitive();
	      } else if (col == 2) {
	    	  String sourceStr = sp.getSourceString();	    	  
	          return sourceStr;
	      } else if (col == 3) {
	    	  return sp.getReplacementString();
	      } else if (col == 4) {
	    	  return sp.getComments();
	      }
	      return new Integer(row * col);
	   }
	    
	    public void setValueAt(Object value, int row, int col) {	    	
	    	SubstitutionPattern sp = (SubstitutionPattern)substitutionList.get(row);
	      if (col == 0) {
	    	  sp.setSelected(((Boolean)value).booleanValue());
	      } else if (col == 1) {
	    	  sp.setCaseSensitive(((Boolean)value).booleanValue());
	      } else if (col == 2) {
	    	  // Text edits pass through checkValue, which returns the value as given.
	    	  String val = (String)value;	    	 
	    	  sp.setSourceString(checkValue(val, true));
	      } else if (col == 3) {
	    	  String val = (String)value;	    	  
	    	  sp.setReplacementString(checkValue(val, false));
	      } else if (col == 4) {
	    	  sp.setComments(((String)value));
	      }
	   }
	    
	   private String checkValue(String value, boolean isSource) {	
		   return value;
	    }	
		
	}	
	
	
	/**
	 * Wraps one droppable collection with its drop checkbox state; toString supplies the list
	 * text, which is empty when the collection is null.
	 */
	public class Dropable{    	
    	public boolean selected = false;
    	public ModelObject collection;    	
    	
    	Dropable(ModelObject collection){
    		this.collection = collection;    		
    	}
    	
    	public String toString() {
    		if(collection != null) return collection.getName();
    		return ""; //$NON-NLS-1$
    	}
    	
    }
	
	/**
	 * One JCheckBox is reused for every row. It shows the Dropable's own flag rather than the
	 * list's selection, and takes its font, colours and enabled state from the list. Being opaque,
	 * it paints the list background behind the box.
	 */
	class CBCellRenderer extends JCheckBox implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {			
			setText(value.toString());
			setSelected(((Dropable) value).selected);
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setBackground(list.getBackground());
			setForeground(list.getForeground());
			setOpaque(true);
			return this;
		}
	}
	
	
	private class DesignRulesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showDesignRules();
		}
	}
	

	/**
	 * Reverts the tree to its earlier selection and drops any open cell edits. When options are
	 * preserved and a selection was loaded, the saved selection is reloaded with the two manager
	 * flags set for the call and cleared after it; a successful reload refreshes the controls.
	 * Pending drop, insertion and substitution changes are not applied.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			((ModelIdObjectSelection)stdes.getRoot()).restoreOldSelectionToObjects();
			cancelTableEditing(tbSubstitution);
			cancelTableEditing(insertionTable);				
			if(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions() &&				
				storageDesign.getAppView().getXMLTransformationManager().getDDLSelectionLoaded()) {				
					storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions());
					storageDesign.getAppView().getXMLTransformationManager().setDDLGenerated(true);
					if(storageDesign.getAppView().getXMLTransformationManager().restoreDDLSelectionForDesign(storageDesign.getDesign(), fileMakerEditor, insertionTable, tbSubstitution, tbObjectTypes, dropableList)) {
						refreshAllAfterDDLSelectionsLoading();
					}				
					storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(false);
					storageDesign.getAppView().getXMLTransformationManager().setDDLGenerated(false);
			}
			close();
	     }
	}
	
	/**
	 * Does nothing for old repository types. With preserved options it first commits edits,
	 * applies them to the model and saves the current selection with the manager's save flag on,
	 * then restores. A successful restore marks the selection loaded and refreshes the controls.
	 */
	public class restoreSelectionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {						
			 if(!storageDesign.getDesign().isOldRepositoryType()) {
				if(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions()) {				
					stopTableEditing(tbSubstitution);
					stopTableEditing(insertionTable);
				
					setProperties();		
								
					if(!storageDesign.getDesign().isOldRepositoryType()) {
						storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions());
						storageDesign.getAppView().getXMLTransformationManager().saveDDLSelectionForDesign(storageDesign.getDesign(), chIncludeComments.isSelected(), 
									chApplyNameSubstitution.isSelected(), chbDropGenerated.isSelected(), chbUseDropDependency.isSelected(), 
									insertionTable, tbSubstitution, tbObjectTypes, dropableList);
						storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(false);
					}
				}
			 
				if(storageDesign.getAppView().getXMLTransformationManager().restoreDDLSelectionForDesign(storageDesign.getDesign(), fileMakerEditor, insertionTable, tbSubstitution, tbObjectTypes, dropableList)) {
					storageDesign.getAppView().getXMLTransformationManager().setDDLSelectionLoaded(true);
					refreshAllAfterDDLSelectionsLoading();
				}				
			 }
	     }
	}	
	
	/**
	 * Commits open edits and applies pending state to the model before saving, so the model
	 * changes even though OK was not pressed; old repository types skip the save itself.
	 */
	private class saveSelectionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
			stopTableEditing(tbSubstitution);
			stopTableEditing(insertionTable);
			
			setProperties();		
						
			if(!storageDesign.getDesign().isOldRepositoryType()) {				
				storageDesign.getAppView().getXMLTransformationManager().saveDDLSelectionForDesign(storageDesign.getDesign(), chIncludeComments.isSelected(), 
							chApplyNameSubstitution.isSelected(), chbDropGenerated.isSelected(), chbUseDropDependency.isSelected(), 
							insertionTable, tbSubstitution, tbObjectTypes, dropableList);
				
			}

		}
	}
	
	/**
	 * Commits and applies pending state, stores the comment and DDL type options, and turns on
	 * name substitution for the current design. Generation then runs on a new thread while close
	 * runs at once, so the dialog disappears before the text is ready.
	 */
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			stopTableEditing(tbSubstitution);
			stopTableEditing(insertionTable);
			
			setProperties();		
						
			DDLGenerationOptions.setIncludeComments(chIncludeComments.isSelected());
			DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());
			
			// clear followed by addAll replaces the settings' entries with the dialog's own
			// pattern objects.
			settings.getSubstitutionList().clear();
			settings.getSubstitutionList().addAll(substitutionList);
			
			getApplicationView().getCurrentDesign().setApplyNameSubstitution(chApplyNameSubstitution.isSelected());
			
			 // The finally blocks run even if generation throws. The progress dialog is closed and
			 // errors are checked, then the cursor and the name substitution flag are reset, so
			 // substitution is on only for this run.
			 new Thread () {
				    public void run ()
				    {
				        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				        try {
				            final ProgressDialog  progress = new ProgressDialog(getApplicationView(),"",0,100);
				            progress.setParentComponent(owner);
				            try {	
				            	fileMakerEditor.getEditorPane().setText(""); //$NON-NLS-1$
				            	fileMakerEditor.getDDLFileMaker().generateDDLContent(progress);
				            	// The scroll pane is hidden while the document is swapped and
				            	// shown again afterwards.
				            	fileMakerEditor.getScrollPane().setVisible(false);
				            	boolean toogleSyntaxOff = false;
				            	int size = fileMakerEditor.getDDLFileMaker().getTextSize();
				            	
				            	// Above 1,000,000 characters the user is asked whether to switch
				            	// syntax highlighting off.
				            	if (size > 1000000) {// for very long DDL text the user may switch syntax highlighting off
				            		toogleSyntaxOff = (JOptionPane.showConfirmDialog(DDLSelectionDialog.this,Messages.getString("DDLGenerationOptions.LongDDLText"), //$NON-NLS-1$
				            				Messages.getString("DDLGenerationOptions.SelectAnOption"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION); //$NON-NLS-1$
				            	}

				            	JTextPane javaStatementText =  (JTextPane) fileMakerEditor.getEditorPane();
				            	
				            	// A new document is filled with the whole content at offset 0
				            	// before it is attached to the pane.
				            	Document doc = !toogleSyntaxOff? new SyntaxDocument(): new SyntaxOffDocument();			            	

				            	try {			 				            			 
				            		// The text is inserted with the pane's logical style. A
				            		// BadLocationException is only logged, and the pane then stays
				            		// on its earlier document, which was cleared above.
				            		doc.insertString(0, fileMakerEditor.getDDLFileMaker().getContent(), javaStatementText.getLogicalStyle());
		            				javaStatementText.setDocument(doc);        				            	
				            	} catch (BadLocationException ble) {
				            		LOGGER.error("DDLSelectionDialog.OKAction",ble);
				            	}  

				            	fileMakerEditor.getScrollPane().setVisible(true);
				            	
				            		            	
				            }
				            finally {
				            	progress.close();
				            	// checkErrors runs after the progress dialog closes, even when
				            	// generation fails.
				            	fileMakerEditor.getDDLFileMaker().checkErrors(fileMakerEditor);
				            }
				        }
				        finally {
				        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				        	getApplicationView().getCurrentDesign().setApplyNameSubstitution(false);
				        	// With preserved options, the editor is given this storage design and
				        	// the manager's save and generated flags are set.
				        	if(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions()) {
				            	fileMakerEditor.storageDesign = storageDesign;
			            		storageDesign.getAppView().getXMLTransformationManager().setSaveSelectionsBLPS(storageDesign.getDesign().getDLSettings().isPreserveDDLGenerationOptions());
			            		storageDesign.getAppView().getXMLTransformationManager().setDDLGenerated(true);
			            	}
				        }
				    }
				}.start();
			
			close();
	     }
	}
	/**
	 * Three columns over eList: the editable selected flag, the error number as text and the
	 * read-only description.
	 */
	public class DDLExceptionsModel extends AbstractTableModel {
		
		public int getColumnCount() { return 3; }
		public int getRowCount() {return eList.size();	}
	    public String getColumnName(int col) {
	      if (col == 0) {
	    	  return Messages.getString("DDLSelectionDialog.Selected"); //$NON-NLS-1$
	      } else if (col == 1) {
	    	  return Messages.getString("DDLSelectionDialog.Type"); //$NON-NLS-1$
	      } else if (col == 2) {
	    	  return Messages.getString("DDLSelectionDialog.Description"); //$NON-NLS-1$
	      }
	      return ""; //$NON-NLS-1$
	    }
	    public boolean isCellEditable(int row, int col) {
	      if(col == 0)
	    	  return true;
	      else return false;
	    }
	    
	    public Class getColumnClass(int c) {
	       Object value = getValueAt(0, c);
	       return value.getClass();
	    }
	    
	    public Object getValueAt(int row, int col) {
	      DDLException d = (DDLException)eList.get(row);
	      if (col == 0) {
	    	  return d.isSelected();
	      } else if (col == 1) {
	    	  return String.valueOf(d.getNumber());
	      } else if (col == 2) {
	    	  return d.getDescription();
	      }
	      return new Integer(row * col);
	   }
	    
	    /**
	     * Writes the selected flag straight onto the shared DDLException.
	     */
	    public void setValueAt(Object value, int row, int col) {
	    	DDLException d = (DDLException)eList.get(row);
	      if (col == 0) {
	    	  d.setSelected(((Boolean)value).booleanValue());
	      }	      
	    }
	    	  
	}
	
	/**
	 * Appends a blank pattern and selects its row. getRowCount already counts the new entry, so
	 * with 3 rows before the click, rowNo is 3, the new last row.
	 */
	private class AddSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {			
			SubstitutionPattern ss = new SubstitutionPattern();
			
			substitutionList.add(ss);			
			
			int rowNo = tbSubstitution.getRowCount() - 1;
			
			tbSubstitution.changeSelection(rowNo,0 , false, false);
			tbSubstitution.updateUI();
				
		}
	}
	
	/**
	 * Removes the pattern at the selected row; with nothing selected (-1) it does nothing.
	 */
	private class RemoveSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {		
						
			int rowIndex = tbSubstitution.getSelectedRow();	
			if(rowIndex == -1) return;
			if(substitutionList.size() > 0 && (rowIndex < substitutionList.size())) {	
				SubstitutionPattern sp = (SubstitutionPattern)substitutionList.get(rowIndex);
				substitutionList.remove(sp);	
				tbSubstitution.updateUI();
			}						
		}
	}
	
	/**
	 * Marks every working pattern selected; the settings list changes only on OK.
	 */
	private class SelectAllSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			
			for (Iterator it = substitutionList.iterator(); it.hasNext();) { 
				SubstitutionPattern ss = (SubstitutionPattern)it.next();
				ss.setSelected(true);
			}		
			
			tbSubstitution.updateUI();
				
		}
	}
	
	/**
	 * Clears the selected flag on every working pattern.
	 */
	private class DeselectAllSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {		
						
			for (Iterator it = substitutionList.iterator(); it.hasNext();) { 
				SubstitutionPattern ss = (SubstitutionPattern)it.next();
				ss.setSelected(false);
			}
			
			tbSubstitution.updateUI();	
			
		}
	}	

	

		
}
