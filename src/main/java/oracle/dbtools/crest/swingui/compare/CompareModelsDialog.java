/*
 * Shows two relational designs side by side so a user can pick which differences to merge or turn
 * into change DDL. A CompareModelToModel built from the two designs supplies the left and right
 * tree roots, a comparators map, an objects map, the tables to recreate and the columns whose data
 * type changed. Each refresh button builds a new engine and calls initTrees again. The two trees
 * follow each other's selection, expansion and vertical scrolling, guarded by reentrancy flags.
 * The option, filter, recreate, data-type, date-format and DDL-exception tabs exist only when DDL
 * preview is enabled. Static fields with public static accessors hold the comment, backup, unload
 * and replace options.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.AbstractMerging;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.compare.EmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.compare.Filter;
import oracle.dbtools.crest.model.design.compare.FilteredSelection;
import oracle.dbtools.crest.model.design.compare.IndexComparator;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyFilter;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.compare.storage.oracle.SnapshotComparator;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.swingui.ddl.SyntaxOffDocument;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionDialog;
import oracle.dbtools.crest.swingui.editor.DDLExceptionPropertyDialog;
import oracle.dbtools.crest.swingui.editor.SelectObjectDialog;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.compare.CompareMappingObject;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;

/**
 * The dialog is its own listener for tree selection, tree expansion and scroll-bar adjustment.
 * initLeftTreePanel and initRightTreePanel register it on both trees and both vertical scroll
 * bars, so every callback has to work out which side fired.
 */
public class CompareModelsDialog extends CustomDialog implements TreeSelectionListener,
		TreeExpansionListener, AdjustmentListener{

	/**
	 * Merging copies from sourceDesign into targetDesign. ddlPreview writes the same option texts
	 * into the designs of both.
	 */
	private RelationalDesign sourceDesign, targetDesign;
	private JPanel leftTreePanel, rightTreePanel;
	/**
	 * Navigation models wrapping the current compare roots. Before a model is replaced, the old
	 * one is unregistered as a listener, and unregisterListeners releases both on merge, close or
	 * window closing.
	 */
	private CompareTreeNavigationDesign leftNavDesign, rightNavDesign;
	
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel optionsTab, storageOptionsTab;
	
	/**
	 * Rows come live from recreateTables through RecreateTablesdModel. Any code that changes that
	 * list calls recreateTab.updateUI so the table redraws.
	 */
	private JTable recreateTab = new JTable( new RecreateTablesdModel());
	private JTable dataTypeTab;
	
	private JScrollPane detailsSP, storageDetailsSP, filterObjSP, filterSP, storageFilterObjSP, storageFilterSP;
	private MyJTree leftTree, rightTree;
	
	private JTable compareTable = new JTable();
	private JTable storageCompareTable = new JTable();

	private JTable filterTable = new JTable();
	/**
	 * Keyed by the name of the parent node whose children carry the comparator. Because it is a
	 * TreeMap, filterObjList, filled from its keys, comes out sorted, and list index i in
	 * filterObjJList matches filterObjList index i.
	 */
	private TreeMap<String,PropertiesComparator> filterObjMap = new TreeMap<String,PropertiesComparator>(); 
	private List<String> filterObjList = new ArrayList<String>();
	private JList filterObjJList = new JList();
	private ListSelectionModel filterObjSelection; 
	private JLabel filterTitle = new JLabel(); 

	
	private JTable storageFilterTable = new JTable();
	/**
	 * Storage counterpart of filterObjMap. It only holds comparators whose storage properties list
	 * is active, as chosen by navigateStorageTree.
	 */
	private TreeMap<String,PropertiesComparator> storageFilterObjMap = new TreeMap<String,PropertiesComparator>(); 
	private List<String> storageFilterObjList = new ArrayList<String>();
	private JList storageFilterObjJList = new JList();
	private ListSelectionModel storageFilterObjSelection; 
	private JLabel storageFilterTitle = new JLabel(); 

	
	/**
	 * Each table has its own renderer pair. A renderer is a single component whose text, colours
	 * and enabled state are rewritten on every call.
	 */
	private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer propertyNameRenderer = new ModifiableCellRenderer();

	private SelectedCellRenderer storageSelRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer storagePropertyNameRenderer = new ModifiableCellRenderer();
	
	private SelectedCellRenderer filterRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer filterNameRenderer = new ModifiableCellRenderer();

	private SelectedCellRenderer storageFilterRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer storageFilterNameRenderer = new ModifiableCellRenderer();

	private CompareObjectSelection leftRoot;
	/**
	 * Keyed by comparator ID: resetNodes removes and adds entries through getID(). Along with
	 * objectsMap it is handed to executeMerging, so remapped columns must be reflected here before
	 * a merge.
	 */
	private Map comparatorsMap;
	/**
	 * Holds TableSelection nodes to recreate. columns holds column compare nodes whose data type
	 * changed. initTrees refills both from the engine, and DataTypeTransformModel and resetNodes
	 * edit them afterwards.
	 */
	private List recreateTables = new ArrayList(); 
	private List columns = new ArrayList(); 
	private JDialog dialog;
	private JPanel buttonPanel;
	private Map objectsMap;
	private Settings settings;
	
	private JCheckBox chUseDataTypeKind = new JCheckBox(Messages.getString("CompareModelsDialog.UseDataTypeKindProperty")),								// NOI18N
		chUseSchemaProperty = new JCheckBox(Messages.getString("CompareModelsDialog.UseSchemaProperty")),						// NOI18N
		chUseColumnsOrderProperty = new JCheckBox(Messages.getString("CompareModelsDialog.UseColumnsOrderProperty")),				// NOI18N
		chCaseSensitiveNames = new JCheckBox(Messages.getString("CompareModelsDialog.CaseSensitiveNames")),				// NOI18N
		chUseGenInDDL = new JCheckBox(Messages.getString("CompareModelsDialog.UseGenerateInDDLSettings")); 				// NOI18N
	
	private JButton btnLoadConfiguration = new JButton(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLGenerationOptions.RestoreConfiguration")); // NOI18N
	private JTabbedPane optionsPanel = new JTabbedPane();
	
	private JComboBox cbDDLType = new JComboBox(DDLGenerationOptions.DDL_TYPES);
	
	private JCheckBox chIncludeComments = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeComments")),						// NOI18N
		chIncludeDefaultSettings = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeDefaultSettings")),		// NOI18N
		chIncludeLogging = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeLogging")),						// NOI18N
		chIncludeSchema = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeSchema")),						// NOI18N
		chIncludeStorage = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeStorage")),						// NOI18N
		chIncludeTablespace = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeTablespace"));					// NOI18N
	
	private JCheckBox chIncludePctFree = new JCheckBox(Messages.getString("CompareModelsDialog.IncludePctFree")),						// NOI18N
		chIncludePctUsed = new JCheckBox(Messages.getString("CompareModelsDialog.IncludePctUsed")),					// NOI18N
		chIncludeInitrans = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeInitrans")),						// NOI18N
		chIncludeInitialExtent = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeInitialExtent")),				// NOI18N
		chIncludeNextExtent = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeNextExtent")),					// NOI18N
		chIncludeMinExtents = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeMinExtents")),					// NOI18N
		chIncludeMaxExtents = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeMaxExtents")),					// NOI18N
		chIncludePctIncrease = new JCheckBox(Messages.getString("CompareModelsDialog.IncludePctIncrease")),					// NOI18N
		chIncludeBufferPool = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeBufferPool")),					// NOI18N
		chIncludeFreeLists = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeFreeLists")),					// NOI18N
		chIncludeFreeListGroups = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeFreeListGroups")),			// NOI18N
		chIncludeOptimal = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeOptimal"));						// NOI18N

	private JLabel lbUnloadDirectory = new JLabel(Messages.getString("CompareModelsDialog.UnloadDirectoryLabel"));		// NOI18N
	private JTextField tfUnloadDirectory = new JTextField(), tfDateFormat = new JTextField(), tfTimestampFormat = new JTextField(), 
			tfTimestampTZFormat = new JTextField();

	/**
	 * eList is a working copy of the application's DDL exception list. Add and remove change the
	 * copy and the application list together, so row indexes in eTable match eList.
	 */
	private List eList;
	private JTable eTable;
	/**
	 * Last number handed out by generateNumber. It persists between calls so successive adds on an
	 * empty list get increasing numbers.
	 */
	private int counter = 0;
	
	/**
	 * Static, so these values are shared by every instance and reachable through the static
	 * accessors. ddlPreview sets includeComments and replaceOption (1 when existing files are to
	 * be replaced, 2 otherwise) just before generating DDL.
	 */
	private static boolean includeComments = false;
	private static boolean backupOption = false;
	private static boolean unloadStrategy = false;
	private static int replaceOption = 2;
	private boolean disableDDLPreview;
	
	private JCheckBox chReplaceOption = new JCheckBox(Messages.getString("CompareModelsDialog.ReplaceExistingFiles"));
	private JButton button;


	/**
	 * item is "show all" and item1 to item3 filter new, deleted and modified objects. The two
	 * listeners keep item checked and disabled whenever none of the three state filters is
	 * checked.
	 */
	JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowAllObjects"));
	JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowNewObjects"));
	JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowDeletedObjects"));
	JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowModifiedObjects"));

	private JPopupMenu menu;
	private JButton bnSynchronize;
	private JButton bnMerge;
	private JButton bnDDLPreview;
	/**
	 * When the target was created just for this comparison and models are not swapped, Close
	 * removes the target design again.
	 */
	private boolean isNewModel;
	private boolean modelsSwapped;
	/**
	 * Storage designs that were open before the comparison. On Close, any storage design not in
	 * this list is deleted.
	 */
	private List oldStorageDesigns = null;
	/**
	 * Set by the caller through setImporting. merge uses it to copy the file name into an untitled
	 * target and to rearrange diagrams when the target started empty.
	 */
	private boolean importing = false;
	private CompareModelToModel leftEngineer = null;
	/**
	 * Value of the static PropertiesComparator.DDL_ONLY at construction. Refresh and merge force
	 * the flag back to true for their duration when this was true, and restore the prior value in
	 * a finally block.
	 */
	private boolean ddlOnly = false;

	private Map selectedIDs;

	private static final Logger LOGGER = new Logger(CompareModelsDialog.class);

	/**
	 * Plain comparison: no new-model cleanup, no swap, no synchronize button, no selected-ID
	 * restriction and no storage-design cleanup.
	 */
	public CompareModelsDialog(ApplicationView app, RelationalDesign sourceDesign,
			RelationalDesign targetDesign, boolean disableDDLPreview) {
		this(app, sourceDesign, targetDesign, disableDDLPreview, false, false, false, null, null);
	}

	public CompareModelsDialog(ApplicationView app, RelationalDesign sourceDesign,
			RelationalDesign targetDesign, boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped,
			boolean isNMR, Map selectedIDs) {
		this(app, sourceDesign, targetDesign, disableDDLPreview, isNewModel, modelsSwapped, isNMR, selectedIDs, null);
	}

	/**
	 * Used when storage designs opened during the comparison must be removed again if the user
	 * closes without merging.
	 */
	public CompareModelsDialog(ApplicationView app, RelationalDesign sourceDesign,
			RelationalDesign targetDesign, boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped, List oldStorageDesigns) {
		this(app, sourceDesign, targetDesign, disableDDLPreview, isNewModel, modelsSwapped, false, null, oldStorageDesigns);
	}

	/**
	 * Setup order matters. The trees and the button panel must exist before the engine is built
	 * and initTrees fills the trees. The filters are built last because they walk the left tree's
	 * model.
	 */
	public CompareModelsDialog(ApplicationView app, RelationalDesign sourceDesign,
			RelationalDesign targetDesign, boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped,
			boolean isNMR, Map selectedIDs, List oldStorageDesigns) {
		super(app);
		// The parts are added by BorderLayout places.
		setLayout(new BorderLayout());
		// Captured before any refresh or merge temporarily changes the static flag.
		ddlOnly = PropertiesComparator.DDL_ONLY;
		this.settings = app.getSettings();
		this.sourceDesign = sourceDesign;
		this.targetDesign = targetDesign;
		this.disableDDLPreview = disableDDLPreview;
		this.isNewModel = isNewModel;
		this.modelsSwapped = modelsSwapped;
		this.oldStorageDesigns = oldStorageDesigns;
		this.selectedIDs = selectedIDs;
		initLeftTreePanel();
		initRightTreePanel();
		leftTreePanel.setPreferredSize(new Dimension(350, 400));
		rightTreePanel.setPreferredSize(new Dimension(350, 400));
		leftTreePanel.setMinimumSize(new Dimension(350, 200));
		rightTreePanel.setMinimumSize(new Dimension(350, 200));
		tabbedPane.setPreferredSize(new Dimension(700, 200));

		// Double-clicking a value cell in column 2 or 3 opens TextCompareDialog with both sides,
		// titled with the property name from column 0. It opens only when both values are strings
		// and at least one is not empty. Row and column come from the table's current selection,
		// not from the click point.
		detailsSP = new JScrollPane(compareTable);
		compareTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { 
				if (e.getClickCount() == 2){
					int col = compareTable.getSelectedColumn();
					if (col == 2 || col == 3){
						int row = compareTable.getSelectedRow();
						String title = (String)compareTable.getModel().getValueAt(row, 0);
						Object o1 = compareTable.getModel().getValueAt(row, 2);  
						Object o2 = compareTable.getModel().getValueAt(row, 3); 
						if (o1 instanceof String && o2 instanceof String && 
								(!("".equalsIgnoreCase((String)o1)) || !("".equalsIgnoreCase((String)o2)))){
							TextCompareDialog dlg = new TextCompareDialog(getApplicationView(), (String)o1, (String)o2);
							dlg.setTitle(title);
							dlg.showDialog();
						}
					}
				}
			}
		});
		detailsSP.setPreferredSize(new Dimension(700, 200));
		
		storageDetailsSP = new JScrollPane(storageCompareTable);
		// Same double-click text comparison as the details table, applied to the storage
		// properties table.
		storageCompareTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { 
				if (e.getClickCount() == 2){
					int col = storageCompareTable.getSelectedColumn();
					if (col == 2 || col == 3){
						int row = storageCompareTable.getSelectedRow();
						String title = (String)storageCompareTable.getModel().getValueAt(row, 0);
						Object o1 = storageCompareTable.getModel().getValueAt(row, 2);  
						Object o2 = storageCompareTable.getModel().getValueAt(row, 3); 
						if (o1 instanceof String && o2 instanceof String && 
								(!("".equalsIgnoreCase((String)o1)) || !("".equalsIgnoreCase((String)o2)))){
							TextCompareDialog dlg = new TextCompareDialog(getApplicationView(), (String)o1, (String)o2);
							dlg.setTitle(title);
							dlg.showDialog();
						}
					}
				}
			}
		});
		storageDetailsSP.setPreferredSize(new Dimension(700, 200));
		
		JSplitPane sp1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp1.setLeftComponent(leftTreePanel);
		sp1.setRightComponent(rightTreePanel);
		// A negative location makes the split pane honour the preferred sizes of the two tree
		// panels. Resize weight 0.5 then shares any extra width equally, so both trees stay the
		// same width as the dialog grows.
		sp1.setDividerLocation(-1);
		sp1.setResizeWeight(0.5);

		JSplitPane sp2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, tabbedPane);

		initToolbar();
		this.add(sp2, BorderLayout.CENTER);
		tabbedPane.add(Messages.getString("CompareModelsDialog.Details"), detailsSP);
		tabbedPane.add(Messages.getString("CompareModelsDialog.StorageDetails"), storageDetailsSP);
		this.add(getButtonPanel(), BorderLayout.SOUTH);
		// The option tabs and their fields exist only for preview-enabled dialogs. The date and
		// time format fields are seeded from the application's current design, replacing the
		// values that addDateTimeTab took from getDesign().
		if (!disableDDLPreview) {
			addTabs();
			Design design = app.getCurrentDesign();
			this.tfDateFormat.setText(design.getEngDateFormat());
			this.tfTimestampFormat.setText(design.getEngTimestampFormat());
			this.tfTimestampTZFormat.setText(design.getEngTimestampWTZFormat());
		}
		// The "map to existing column" popup acts on selectedNode, which PopupListener records
		// when the user right-clicks a node in the left tree.
		popupMenuMapToColumn.add(mapColumn);	
		mapColumn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null){
					mapColumn(selectedNode);
				}
			}
		});

			initToolbar();
			// Restores the DDL type remembered by DDLGenerationOptions. When addTabs ran, the
			// combo's listener also enables or disables the exceptions tab to match.
			cbDDLType.setSelectedIndex(DDLGenerationOptions.getDDLType());

		// Reads chUseGenInDDL at this moment. addOptionsTab presets that box from settings only in
		// DDL-only mode, so otherwise the engine gets false.
		CompareModelToModel l2m = new CompareModelToModel(this.sourceDesign, this.targetDesign,
				modelsSwapped, chUseGenInDDL.isSelected(), this.selectedIDs);
		this.leftEngineer = l2m;
		this.comparatorsMap = l2m.getComparatorsMap();
		this.objectsMap = l2m.getObjectsMap();
		initTrees();
		// Synchronize is offered only when models are swapped and isNMR is set. It is enabled when
		// the engine found new mappings and DDL preview is enabled; getButtonPanel has already
		// fixed the latter for the target's site type.
		if (modelsSwapped && isNMR){
			bnSynchronize.setVisible(true);
			if (!(leftEngineer.getNewMappings().isEmpty()) && this.bnDDLPreview.isEnabled()){
				bnSynchronize.setEnabled(true);
			} else {
				bnSynchronize.setEnabled(false);
			}
		} else {
			bnSynchronize.setVisible(false);
			bnSynchronize.setEnabled(false);
		}
		// With swapped models the merge direction is reversed, so the merge button is disabled.
		bnMerge.setEnabled(!modelsSwapped);
		initPropertiesFilter();
		initStoragePropertiesFilter();

	}

	/**
	 * Rebuilds every view of the current engine. The lists are cleared first so a refresh does not
	 * keep rows from the previous engine. The trees are reset only when the source design is
	 * loaded. A new CDDLFileMakerEditor is bound to the new engine so the preview never uses a
	 * stale one.
	 */
	private void initTrees() {
		this.recreateTables.clear();
		this.columns.clear();
		if (this.sourceDesign.isLoaded()) {
			resetLeftTree(this.leftEngineer.getRelationalRoot());
			resetRightTree(this.leftEngineer.getRightRelationalRoot());
		}
		this.recreateTables.addAll(this.leftEngineer.getTablesToRecreate());
		this.columns.addAll(this.leftEngineer.getColumnsWithChangedDataType());
		if (!this.disableDDLPreview) {
			fileMakerEditor = new CDDLFileMakerEditor(getApplicationView(), leftEngineer);
			getApplicationView().initLineTerminator();
			this.fileMakerEditor.setStorageDesignSelection(this.sourceDesign.getSelectedRDBMSSite());
		}
		// RecreateTablesdModel reads the list directly and fires no change event, so the table is
		// redrawn by hand.
		this.recreateTab.updateUI();

	}
	
	/**
	 * Fills the filter object list from the left tree, selects entry 0 and shows its comparator's
	 * filter rows. The JList is single-selection, so FilterObjListener always sees exactly one
	 * name.
	 */
	private void initPropertiesFilter() {
		initFilterObjects(leftTree.getModel());
		int selIdx = 0;
		filterObjJList.setSelectedIndex(selIdx);
		filterObjJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// initialize filter table
		PropertiesComparator comp = getFilterObjComparator(selIdx);
		filterTable.setModel(new PropertiesFilterModel(comp));
		filterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		
		// Column widths are read after the new model has created its columns, and written back
		// after column 1 gets its 60-pixel preferred width and 70-pixel maximum. The maximum stays
		// in force whatever width is restored.
		int[] colWidths = new int[]{0,0};
		boolean exists = (filterTable.getColumnModel() != null
				&& filterTable.getColumnModel().getColumnCount() > 0) ? true : false;
		int columns = exists ? filterTable.getColumnModel().getColumnCount() : 2;
		
		if (exists){
			for (int i = 0; i < columns; i++){
				colWidths[i] = filterTable.getColumnModel().getColumn(i).getWidth();
			}			
		}
		TableColumn column = filterTable.getColumnModel().getColumn(1);  // selected column
		column.setPreferredWidth(60);
		column.setWidth(60);
		column.setMaxWidth(70);
		column.setCellRenderer(filterRenderer);		
		filterTable.getColumnModel().getColumn(0).setCellRenderer(filterNameRenderer);
		
		if (exists){
			for (int i = 0; i < columns; i++){
				filterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
				filterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
			}			
		}
	}
	
	/**
	 * Storage version of initPropertiesFilter. It is driven by storageFilterObjMap and
	 * StoragePropertiesFilterModel, and only comparators with an active storage list appear.
	 */
	private void initStoragePropertiesFilter() {
		initStorageFilterObjects(leftTree.getModel());
		int selIdx = 0;
		storageFilterObjJList.setSelectedIndex(selIdx);
		storageFilterObjJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// initialize filter table
		PropertiesComparator comp = getStorageFilterObjComparator(selIdx);
		storageFilterTable.setModel(new StoragePropertiesFilterModel(comp));
		storageFilterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		
		int[] colWidths = new int[]{0,0};
		boolean exists = (storageFilterTable.getColumnModel() != null
				&& storageFilterTable.getColumnModel().getColumnCount() > 0) ? true : false;
		int columns = exists ? storageFilterTable.getColumnModel().getColumnCount() : 2;
		
		if (exists){
			for (int i = 0; i < columns; i++){
				colWidths[i] = storageFilterTable.getColumnModel().getColumn(i).getWidth();
			}			
		}
		TableColumn column = storageFilterTable.getColumnModel().getColumn(1);  // selected column
		column.setPreferredWidth(60);
		column.setWidth(60);
		column.setMaxWidth(70);
		column.setCellRenderer(storageFilterRenderer);		
		storageFilterTable.getColumnModel().getColumn(0).setCellRenderer(storageFilterNameRenderer);
		
		if (exists){
			for (int i = 0; i < columns; i++){
				storageFilterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
				storageFilterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
			}			
		}
	}


	public String getCaption() {
		return Messages.getString("CompareModelsDialog.CompareModels");
	}

	/**
	 * Places a Filter button in the NORTH area. Pressing it shows the state-filter popup at the
	 * click point inside the button.
	 */
	private void initToolbar() {

		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		button = new JButton(Messages.getString("CompareModelsDialog.Filter"));
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				getPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
			}

		});
		button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		pnl.add( button);
		
		this.add(pnl, BorderLayout.NORTH);
	}

	/**
	 * @return JPopupMenu that is used in <code>CompareModelsDialog</code> to
	 *         filter the compare trees by new, deleted and modified objects.
	 */
	private JPopupMenu getPopupMenu() {
		// Built once on first use, so the listeners are attached a single time. The menu starts
		// with "show all" checked and disabled, which is the state PopupMenuListener returns to
		// when no state filter is checked.
		if (menu == null) {
			menu = new JPopupMenu();

			item.addActionListener(new ShowAllListener());
			item.setSelected(true);
			item.setEnabled(false);
			
			PopupMenuListener listener = new PopupMenuListener();

			item1.addActionListener(listener);
			item2.addActionListener(listener);
			item3.addActionListener(listener);

			menu.add(item);
			menu.add(item1);
			menu.add(item2);
			menu.add(item3);

		}
		return menu;
	}
	
	/**
	 * Needs optionsTab and storageOptionsTab, which addOptionsTab creates; addTabs calls the two
	 * in that order. Every check box listener writes straight into Settings, so a change persists
	 * at once, even if the dialog is closed without merging or previewing.
	 */
	private void initOptions(){
		optionsTab.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.RAISED ), "" )); 
		optionsTab.setLayout( new GridBagLayout() );
		
		JPanel pnl = new JPanel(new BorderLayout());
		tfUnloadDirectory.setPreferredSize(new Dimension(250, 20));
		tfUnloadDirectory.setToolTipText(Messages.getString("CompareModelsDialog.ServerSideDirectory"));			// NOI18N
		tfUnloadDirectory.setText(getDesign().getUnloadDirectory());
		pnl.add(lbUnloadDirectory, BorderLayout.WEST);
		pnl.add(tfUnloadDirectory);

		// Grid column 0 holds the include check boxes in rows 0 to 5. Column 1 holds the DDL type
		// combo in row 0, the replace option in row 2 and the unload directory row in row 4.
		optionsTab.add( chIncludeComments, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		optionsTab.add( chIncludeDefaultSettings, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		optionsTab.add( chIncludeLogging, new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		optionsTab.add( chIncludeSchema, new GridBagConstraints( 0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		optionsTab.add( chIncludeStorage, new GridBagConstraints( 0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		optionsTab.add( chIncludeTablespace, new GridBagConstraints( 0, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets( 0, 12, 0, 22 ), 10, 0 ) );

		optionsTab.add( cbDDLType, new GridBagConstraints( 1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					new Insets( 0, 12, 0, 82 ), 20, 0 ) );
		optionsTab.add(chReplaceOption, new GridBagConstraints( 1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 82 ), 20, 0 ) );	
		optionsTab.add( pnl, new GridBagConstraints( 1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 39 ), 3, 0 ) );

		// Comments and replace start unchecked every time instead of coming from settings.
		// ddlPreview copies their current state into the static options.
		chIncludeComments.setSelected(false);           
		chIncludeDefaultSettings.setSelected(settings.isIncludeDefaultSettingsInDDL());
		chIncludeLogging.setSelected(settings.isIncludeLoggingInDDL());
		chIncludeSchema.setSelected(settings.isIncludeSchemaInDDL());
		chIncludeStorage.setSelected(settings.isIncludeStorageInDDL());
		chIncludeTablespace.setSelected(settings.isIncludeTablespaceInDDL());			
		chReplaceOption.setSelected(false);
		 
		chIncludeDefaultSettings.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeDefaultSettingsInDDL(chIncludeDefaultSettings.isSelected());
					}
				} );
		
		chIncludeLogging.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeLoggingInDDL(chIncludeLogging.isSelected());
					}
				} );
		
		chIncludeSchema.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeSchemaInDDL(chIncludeSchema.isSelected());
					}
				} );
		
		chIncludeStorage.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeStorageInDDL(chIncludeStorage.isSelected());
					}
				} );

		chIncludeTablespace.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeTablespaceInDDL(chIncludeTablespace.isSelected());
					}
				} );

		// The last tab in tabbedPane is the DDL exceptions tab, because addTabs adds it last, so
		// it is enabled only for DDL type index above 0. A pending edit in the recreate table is
		// committed first, so a backup choice being typed is not lost. Leaving the unload-capable
		// types while some table uses an unload backup asks for confirmation.
		cbDDLType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabbedPane.setEnabledAt(tabbedPane.getTabCount()-1, cbDDLType.getSelectedIndex() > 0);
				DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());
				int col = recreateTab.getEditingColumn();
				int row = recreateTab.getEditingRow();
				if (col > -1 && row > -1){
					recreateTab.getCellEditor(row, col).stopCellEditing();
				}
				if (cbDDLType.getSelectedIndex() <= 0 && isUnloadSelected()){
					Object[] options = {Messages.getString("CompareModelsDialog.Continue"), Messages.getString("CompareModelsDialog.Cancel") };		// NOI18N
					int n = JOptionPane.showOptionDialog(CompareModelsDialog.this, 
							Messages.getString("CompareModelsDialog.BackupStrategyReset"), 									// NOI18N
							Messages.getString("CompareModelsDialog.Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

					// Cancel sets the combo back to index 1. That fires this listener again, but
					// with index 1 the confirmation branch is skipped. Continue turns every unload
					// or per-partition-unload backup into rename, since BackupStrategyCellEditor
					// no longer offers unload below index 1.
					if (!(n == 0)){ // cancelled
						cbDDLType.setSelectedIndex(1);
					} else {
						for (Iterator it = recreateTables.iterator(); it.hasNext();){
							TableSelection ts = (TableSelection)it.next();
							if (ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) ||
								ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION)) {
								ts.setBackupOption(TableSelection.BACKUP_RENAME);
							}
						}						
					}
				}
			}
		});
		
		storageOptionsTab.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.RAISED ), "" )); 								// NOI18N
		storageOptionsTab.setLayout( new GridBagLayout() );

		// Twelve storage check boxes in two grid columns of six: PctFree to MinExtents in column
		// 0, MaxExtents to Optimal in column 1.
		storageOptionsTab.add( chIncludePctFree, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
														new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludePctUsed, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
															new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeInitrans, new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
													new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeInitialExtent, new GridBagConstraints( 0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		
		storageOptionsTab.add( chIncludeNextExtent, new GridBagConstraints( 0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeMinExtents, new GridBagConstraints( 0, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeMaxExtents, new GridBagConstraints( 1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludePctIncrease, new GridBagConstraints( 1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeBufferPool, new GridBagConstraints( 1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeFreeLists, new GridBagConstraints( 1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeFreeListGroups, new GridBagConstraints( 1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		storageOptionsTab.add( chIncludeOptimal, new GridBagConstraints( 1, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
												new Insets( 0, 12, 0, 22 ), 10, 0 ) );

		chIncludePctFree.setSelected(settings.isIncludePctFreeInDDL());
		chIncludePctUsed.setSelected(settings.isIncludePctUsedInDDL());
		chIncludeInitrans.setSelected(settings.isIncludeInitransInDDL());
		chIncludeInitialExtent.setSelected(settings.isIncludeInitialExtentInDDL());
		chIncludeNextExtent.setSelected(settings.isIncludeNextExtentInDDL());
		chIncludeMinExtents.setSelected(settings.isIncludeMinExtentsInDDL());
		chIncludeMaxExtents.setSelected(settings.isIncludeMaxExtentsInDDL());
		chIncludePctIncrease.setSelected(settings.isIncludePctIncreaseInDDL());
		chIncludeBufferPool.setSelected(settings.isIncludeBufferPoolInDDL());
		chIncludeFreeLists.setSelected(settings.isIncludeFreeListsInDDL());
		chIncludeFreeListGroups.setSelected(settings.isIncludeFreeListGroupsInDDL());
		chIncludeOptimal.setSelected(settings.isIncludeOptimalInDDL());
		
		chIncludePctFree.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludePctFreeInDDL(chIncludePctFree.isSelected());
					}
				} );
		chIncludePctUsed.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludePctUsedInDDL(chIncludePctUsed.isSelected());
					}
				} );
	
		chIncludeInitrans.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeInitransInDDL(chIncludeInitrans.isSelected());
					}
				} );

		chIncludeInitialExtent.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeInitialExtentInDDL(chIncludeInitialExtent.isSelected());
					}
				} );
		
		chIncludeNextExtent.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeNextExtentInDDL(chIncludeNextExtent.isSelected());
					}
				} );
		
		chIncludeMinExtents.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeMinExtentsInDDL(chIncludeMinExtents.isSelected());
					}
				} );

		chIncludeMaxExtents.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeMaxExtentsInDDL(chIncludeMaxExtents.isSelected());
					}
				} );
		
		chIncludePctIncrease.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludePctIncreaseInDDL(chIncludePctIncrease.isSelected());
					}
				} );

		chIncludeBufferPool.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeBufferPoolInDDL(chIncludeBufferPool.isSelected());
					}
				} );

		chIncludeFreeLists.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeFreeListsInDDL(chIncludeFreeLists.isSelected());
					}
				} );
		
		chIncludeFreeListGroups.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeFreeListGroupsInDDL(chIncludeFreeListGroups.isSelected());
					}
				} );

		chIncludeOptimal.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent ev )
					{
						settings.setIncludeOptimalInDDL(chIncludeOptimal.isSelected());
					}
				} );
	}
	
	/**
	 * Sets the state filter on each direct child of the root. Every child is cast to
	 * FilteredSelection, so only roots whose top-level children are filtered selections may be
	 * passed. Callers must call updateUI on the tree afterwards, since nothing here repaints.
	 */
	private void setFilter(JTree tree, Filter filter) {
		CompareObjectSelection root = (CompareObjectSelection)tree.getModel().getRoot();
		int size = root.getNumberOfChildren();
		for (int i = 0; i < size; i++){
			((FilteredSelection)root.getChild(i)).setFilter(filter);
		}
	}

	/**
	 * The left tree is editable through CompareCheckEditor, which lets the user tick nodes for
	 * merging and DDL, and it alone gets the right-click mapping popup. Its vertical scroll bar is
	 * kept in leftSB so adjustmentValueChanged can mirror it.
	 */
	private void initLeftTreePanel() {
		leftTreePanel = new JPanel(new BorderLayout());
		leftTree = new MyJTree();

		leftTree.setEditable(true);

		CompareTreeRenderer r = new CompareTreeRenderer(true);
		leftTree.setCellRenderer(r);

		CompareCheckEditor editor = new CompareCheckEditor( true );

		leftTree.setCellEditor( editor );
		JScrollPane scrollPane = new JScrollPane(leftTree);
		leftTreePanel.add(scrollPane, BorderLayout.CENTER);
		leftTree.addTreeSelectionListener(this);
		leftTree.addTreeExpansionListener( this );

		leftSB = scrollPane.getVerticalScrollBar();
		leftSB.addAdjustmentListener(this);
		leftTree.addMouseListener( new PopupListener() );

	}

	/**
	 * leftRoot is kept because merge calls applySelectionToEngineering on it. The old navigation
	 * model is unregistered before the new one is created, so only the current model keeps
	 * listening.
	 */
	private void resetLeftTree(CompareObjectSelection root) {
		this.leftRoot = root;
		root.resetModifiedStatus();

		if (leftNavDesign != null){
			leftNavDesign.unregisterAsListener();
		}
		leftNavDesign = new CompareTreeNavigationDesign(root);
		leftTree.setModel(leftNavDesign);
		
	}

	/**
	 * The right tree shows the counterpart nodes without check boxes and has no editor, so
	 * selection for merging is made only on the left.
	 */
	private void initRightTreePanel() {
		rightTreePanel = new JPanel(new BorderLayout());
		
		rightTree = new MyJTree();

		CompareTreeRenderer r = new CompareTreeRenderer(false);
		r.setShowCheckbox(false);
		rightTree.setCellRenderer(r);
		
		JScrollPane scrollPane = new JScrollPane(rightTree);
		rightTreePanel.add(scrollPane, BorderLayout.CENTER);
		
		rightTree.addTreeSelectionListener(this);
		rightTree.addTreeExpansionListener( this );
		rightSB = scrollPane.getVerticalScrollBar();
		rightSB.addAdjustmentListener(this);


	}

	private void resetRightTree(CompareObjectSelection root) {
		root.resetModifiedStatus();
		if (rightNavDesign != null){
			rightNavDesign.unregisterAsListener();
		}
		rightNavDesign = new CompareTreeNavigationDesign(root);
		rightTree.setModel(rightNavDesign);
	}

	/**
	 * Both navigation models must already exist, which resetLeftTree and resetRightTree ensure
	 * once the source design is loaded. merge, the Close button and ClosingListener all call this.
	 */
	private void unregisterListeners() {
		leftNavDesign.unregisterAsListener();
		rightNavDesign.unregisterAsListener();
	}


	/**
	 * Order matters. addOptionsTab creates the panels that initOptions fills, and
	 * addDDLExceptionsTab must come last so the DDL type listener finds the exceptions tab at
	 * getTabCount()-1. addDateTimeTab adds to the inner optionsPanel, not to tabbedPane.
	 */
	private void addTabs(){
		addOptionsTab();
		initOptions();
		addRecreatedTab();
		addDataTypeTab();
		addDateTimeTab();
		addDDLExceptionsTab();
	}
	
	private void addDDLExceptionsTab() {
		tabbedPane.add(Messages.getString("CompareModelsDialog.OracleErrorsToMask"),initDDLExceptionsPanel()).setEnabled(cbDDLType.getSelectedIndex() > 0);
	}
	
	/**
	 * Adds the Options tab holding an inner tabbed pane with DDL options, storage options, compare
	 * options and the two property filters; addDateTimeTab adds the date and time formats later.
	 * The compare options feed the engine only when a refresh button rebuilds it.
	 */
	private void addOptionsTab() {
		tabbedPane.add(Messages.getString("CompareModelsDialog.Options"), optionsPanel);
		
		optionsTab = new JPanel();
		optionsPanel.add(Messages.getString("CompareModelsDialog.DDLOptions"), optionsTab);
		storageOptionsTab = new JPanel();
		optionsPanel.add(Messages.getString("CompareModelsDialog.DDLStorageOptions"), storageOptionsTab);
		
		JButton btnUpdate = new JButton(Messages.getString("CompareModelsDialog.RefreshTrees"));
		btnUpdate.setMnemonic(KeyEvent.VK_R);
		btnUpdate.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
		// Refresh rebuilds the engine from both designs with the current compare options, then
		// calls initTrees. DDL_ONLY is forced to true while building when it was true at
		// construction, and the finally block restores the previous value even if construction
		// throws. Node ticks and recreate-table edits made before the refresh are not carried
		// over, because every node is rebuilt.
		btnUpdate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean tempDDLOnly = PropertiesComparator.DDL_ONLY;
				if (ddlOnly){
					PropertiesComparator.DDL_ONLY = true;
				}
				try{				
					CompareModelToModel l2m = new CompareModelToModel(sourceDesign, targetDesign,
							modelsSwapped, chUseGenInDDL.isSelected(), selectedIDs);
					leftEngineer = l2m;
					comparatorsMap = l2m.getComparatorsMap();
					objectsMap = l2m.getObjectsMap();
					initTrees();
				} finally {
					PropertiesComparator.DDL_ONLY = tempDDLOnly;
				}
			}
			
		});
		
		JPanel pnl = new JPanel();
		pnl.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.RAISED ), "" )); 								// NOI18N		
		pnl.setLayout( new GridBagLayout() );

		JPanel p = new JPanel(new BorderLayout(1, 3));
		p.add(chUseGenInDDL, BorderLayout.WEST);
		p.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		p.add(btnLoadConfiguration, BorderLayout.EAST);
		p.add(btnLoadConfiguration);
		// The restore button follows the use-generate-in-DDL option: it starts from the saved
		// setting and then tracks the check box through its listener.
		btnLoadConfiguration.setEnabled(settings.isUseGenInDDLInCompare());
		RDBMSSite selectedRDBMSSite = getDesign().getSelectedRDBMSSite();
		// The selection dialog is built only to provide its restoreSelectionAction, which works on
		// the storage design of the selected RDBMS site of getDesign().
		DDLSelectionDialog ddl = new DDLSelectionDialog( getApplicationView(), getDesign().getStorageDesign( selectedRDBMSSite ), new DDLFileMakerEditor( getApplicationView() ) );
		btnLoadConfiguration.addActionListener( ddl.new restoreSelectionAction() );
		pnl.add(p, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 22 ), 10, 0 ) );

		pnl.add( chUseDataTypeKind, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		pnl.add( chUseSchemaProperty, new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		pnl.add( chUseColumnsOrderProperty, new GridBagConstraints( 0, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 22 ), 10, 0 ) );
		pnl.add( chCaseSensitiveNames, new GridBagConstraints( 0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 22 ), 10, 0 ) );

		chUseGenInDDL.setToolTipText(Messages.getString("CompareModelsDialog.UseGenInDDLToolTip"));
		btnLoadConfiguration.setToolTipText(Messages.getString("CompareModelsDialog.UseLoadConfigurationToolTip"));
		// The generate-in-DDL option applies only in DDL-only mode. Otherwise the box stays
		// disabled and unchecked, and the engine always gets false for it.
		chUseGenInDDL.setEnabled(PropertiesComparator.DDL_ONLY);
		if (PropertiesComparator.DDL_ONLY){
			chUseGenInDDL.setSelected(settings.isUseGenInDDLInCompare());
		}
		chUseDataTypeKind.setSelected(settings.isUseDataTypeKindInCompare());           
		chUseSchemaProperty.setSelected(settings.isUseSchemaPropertyInCompare());
		chUseColumnsOrderProperty.setSelected(settings.isUseColumnsOrderPropertyInCompare());
		chCaseSensitiveNames.setSelected(settings.isCaseSensitiveNamesInCompare());

		chUseGenInDDL.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				settings.setUseGenInDDLInCompare(chUseGenInDDL.isSelected());
				btnLoadConfiguration.setEnabled(chUseGenInDDL.isSelected());
			}
		} );
		
		chUseDataTypeKind.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				settings.setUseDataTypeKindInCompare(chUseDataTypeKind.isSelected());
			}
		} );
		
		chUseSchemaProperty.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				settings.setUseSchemaPropertyInCompare(chUseSchemaProperty.isSelected());
			}
		} );
		
		chUseColumnsOrderProperty.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				settings.setUseColumnsOrderPropertyInCompare(chUseColumnsOrderProperty.isSelected());
			}
		} );

		chCaseSensitiveNames.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				settings.setCaseSensitiveNamesInCompare(chCaseSensitiveNames.isSelected());
			}
		} );

		JPanel compareOptionsTab = new JPanel();
		compareOptionsTab.setLayout( new GridBagLayout() );
		compareOptionsTab.add( pnl, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets( 16, 12, 0, 10 ), 4, 25 ) );		
		compareOptionsTab.add( btnUpdate, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
				new Insets( 0, 0, 10, 10 ), 0, 0 ) );
		optionsPanel.add(Messages.getString("CompareModelsDialog.CompareOptions"), compareOptionsTab);

		// Same refresh as the compare options button, placed on the properties filter tab so
		// changed filter ticks can be applied to the trees without switching tabs.
		final JButton updateTrees = new JButton(Messages.getString("CompareModelsDialog.RefreshTrees"));
		updateTrees.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
		updateTrees.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean tempDDLOnly = PropertiesComparator.DDL_ONLY;
				if (ddlOnly){
					PropertiesComparator.DDL_ONLY = true;
				}
				try{								
					CompareModelToModel l2m = new CompareModelToModel(sourceDesign, targetDesign,
							modelsSwapped, chUseGenInDDL.isSelected(), selectedIDs);
					leftEngineer = l2m;
					comparatorsMap = l2m.getComparatorsMap();
					objectsMap = l2m.getObjectsMap();
					initTrees();
				} finally {
					PropertiesComparator.DDL_ONLY = tempDDLOnly;
				}
			}
			
		});
		
		/** Filter Tab
		 * 
		 */
		filterTitle = new JLabel(Messages.getString("CompareModelsDialog.PropertiesFilterTitle"));
		filterTitle.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel titlePanel = new JPanel();			// title panel
		titlePanel.setLayout(new BorderLayout(10,10));
		titlePanel.add(filterTitle,BorderLayout.CENTER);
		
		// The listener goes on the JList's selection model. initFilterObjects later reassigns
		// filterObjSelection from the same JList, and setListData replaces only the data model, so
		// this listener stays attached.
		filterObjSelection = filterObjJList.getSelectionModel();
		filterObjSelection.addListSelectionListener(new FilterObjListener());
		filterObjSP = new JScrollPane(filterObjJList);
		filterObjSP.setPreferredSize(new Dimension(200, 200));
		
		filterSP = new JScrollPane(filterTable);
		filterSP.setPreferredSize(new Dimension(500, 200));

		
		JPanel pnl2 = new JPanel();
		pnl2.setLayout(new BorderLayout(10,10));
		pnl2.add(updateTrees, BorderLayout.EAST);

		JPanel filterTab = new JPanel();
		filterTab.setLayout(new BorderLayout(10, 10));
		filterTab.add(titlePanel, BorderLayout.NORTH );
		filterTab.add(filterSP, BorderLayout.CENTER );
		filterTab.add(filterObjSP, BorderLayout.WEST );
		filterTab.add (pnl2,  BorderLayout.SOUTH);
		optionsPanel.add(Messages.getString("CompareModelsDialog.PropertiesFilter"), filterTab);

		/** Storage Filter Tab
		 * 
		 */
		final JButton updateTrees2 = new JButton(Messages.getString("CompareModelsDialog.RefreshTrees"));
		updateTrees2.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
		updateTrees2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean tempDDLOnly = PropertiesComparator.DDL_ONLY;
				if (ddlOnly){
					PropertiesComparator.DDL_ONLY = true;
				}
				try{								
					CompareModelToModel l2m = new CompareModelToModel(sourceDesign, targetDesign,
							modelsSwapped, chUseGenInDDL.isSelected(), selectedIDs);
					leftEngineer = l2m;
					comparatorsMap = l2m.getComparatorsMap();
					objectsMap = l2m.getObjectsMap();
					initTrees();
				} finally {
					PropertiesComparator.DDL_ONLY = tempDDLOnly;
				}
			}
			
		});
		
		storageFilterTitle = new JLabel(Messages.getString("CompareModelsDialog.StoragePropertiesFilterTitle"));
		storageFilterTitle.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel storageTitlePanel = new JPanel();			// title panel
		storageTitlePanel.setLayout(new BorderLayout(10,10));
		storageTitlePanel.add(storageFilterTitle,BorderLayout.CENTER);
		
		storageFilterObjSelection = storageFilterObjJList.getSelectionModel();
		storageFilterObjSelection.addListSelectionListener(new StorageFilterObjListener());
		storageFilterObjSP = new JScrollPane(storageFilterObjJList);
		storageFilterObjSP.setPreferredSize(new Dimension(200, 200));
		
		storageFilterSP = new JScrollPane(storageFilterTable);
		storageFilterSP.setPreferredSize(new Dimension(500, 200));

		
		JPanel pnl3 = new JPanel();
		pnl3.setLayout(new BorderLayout(10,10));
		pnl3.add(updateTrees2, BorderLayout.EAST);

		JPanel storageFilterTab = new JPanel();
		storageFilterTab.setLayout(new BorderLayout(10, 10));
		storageFilterTab.add(storageTitlePanel, BorderLayout.NORTH );
		storageFilterTab.add(storageFilterSP, BorderLayout.CENTER );
		storageFilterTab.add(storageFilterObjSP, BorderLayout.WEST );
		storageFilterTab.add (pnl3,  BorderLayout.SOUTH);
		optionsPanel.add(Messages.getString("CompareModelsDialog.StoragePropertiesFilter"), storageFilterTab);
	}

	//keep a handy method to set constraints:
	protected void setObjectConstraints(SpringLayout layout,
			Component component, int x, int y) {
		SpringLayout.Constraints tabCons = layout.getConstraints(component);
		tabCons.setX(Spring.constant(x));
		tabCons.setY(Spring.constant(y));
	}


	/**
	 * Auto-routing is switched off first so the diagram is not rerouted for each object the merge
	 * adds, and the finally block switches it back on. The option texts go into the target's
	 * design because DDL generated from the merged model reads them there.
	 */
	private void merge() {
		boolean autoRoute = targetDesign.getMainView().isAutoRoute();
		if (autoRoute){
			targetDesign.getMainView().setAutoRoute(false);
			targetDesign.getMainView().getWorkSpace().updateSettings();
		}
		try{
			// The merge changes the target model's own design, which need not be the current one.
			targetDesign.getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
			targetDesign.getDesign().setRelationalDesign(targetDesign);
			targetDesign.getDesign().setEngDateFormat(tfDateFormat.getText());
			targetDesign.getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
			targetDesign.getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
			ApplicationView.log(Messages.getString("CompareModelsDialog.MergeModels")); //$NON-NLS-1$
			// Deletions run before applySelectionToEngineering and executeMerging, so the removed
			// target objects are gone before new content is merged in.
			deleteSelected(this.getDeletedMappings());
			leftRoot.applySelectionToEngineering();
			// Captured before executeMerging, because afterwards the target holds the merged
			// tables. Only a target that was empty before the merge gets its diagrams rearranged.
			boolean isEmptyTarget = targetDesign.getTableSet().isEmpty() && targetDesign.getTableViewSet().isEmpty();
			targetDesign.getDesign().executeMerging(sourceDesign, this.comparatorsMap, this.objectsMap);
			if (targetDesign.getDesign().getName().startsWith("Untitled") && this.isImporting()){		// NOI18N
				targetDesign.getDesign().setFileName(sourceDesign.getDesign().getFileName());
			}
			targetDesign.getDesign().resetDesignForDomains();
			targetDesign.getDesign().getRelationalDesign().setMainViewVisible(true);
			
			if (isEmptyTarget && importing){
				((DPVRelational)targetDesign.getDesign().getRelationalDesign().getMainView()).rearrangeNewDiagram();
				for (Iterator it = targetDesign.getDesign().getRelationalDesign().getMainView().getDisplays().iterator(); it.hasNext();){
					DesignPartViewPlaceHolder hld = (DesignPartViewPlaceHolder)it.next();
					((DPVRelational)hld.getDesignPartView()).rearrangeNewDiagram();
				}
			}
		} finally {
			// update references of SelfReferences in the WS
			if (autoRoute){
				targetDesign.getMainView().setAutoRoute(true);
				targetDesign.getMainView().getWorkSpace().updateSettings();			
			} else {
				targetDesign.createDefaultSelfReferencePoints();
			}
		}
		
		// dispose() sends no windowClosing, so ClosingListener does not run on the merge path.
		// The listeners are unregistered here instead.
		unregisterListeners();
		
	}

	/**
	 * Iterates through <code>List<CompareObjectSelection></code> and deletes object which matches selected <code>CompareObjectSelection</code> item.
	 * @param list <code>List<CompareObjectSelection></code> that contains deleted in newDesign objects.
	 */
	private void deleteSelected(List list) {
		CompareObjectSelection cos;
		for (Iterator it = list.iterator(); it.hasNext();){
			cos = (CompareObjectSelection)it.next();
			if (cos.isSelected()){
				CompareObjectSelection correspondentNode = cos.getCorrespondentNode();
				if (correspondentNode != null && correspondentNode.getObject() != null){
					if ((correspondentNode.getObject() instanceof DesignObject)){
						DesignObject modelObject = (DesignObject)correspondentNode.getObject();
						if (modelObject != null){
							modelObject.remove();
						}
					} else if (correspondentNode.getObject() instanceof StorageObject){
						StorageObject storObj = (StorageObject)correspondentNode.getObject();
						if (storObj != null){
							storObj.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Selection is mirrored first. That nested call fires valueChanged on the other tree, which
	 * fills both tables with the counterpart's comparator; this call then overwrites them with its
	 * own node's comparator. So a click in the left tree leaves the tables showing the left node's
	 * comparator.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		synchroizeSelection(e);
		Object o = e.getPath().getLastPathComponent();
		if (o instanceof CompareObjectSelection){
			// Widths are saved before setModel replaces the columns, so user-resized widths
			// survive a node change. On the first selection the column model is empty, so nothing
			// is saved or restored and the defaults apply.
			int[] colWidths = new int[]{0,0,0,0};
			boolean exists = (compareTable.getColumnModel() != null) ? true : false;
			int columns = exists ? compareTable.getColumnModel().getColumnCount() : 4;
			
			if (exists){
				for (int i = 0; i < columns; i++){
					colWidths[i] = compareTable.getColumnModel().getColumn(i).getWidth();
				}			
			}
			PropertiesComparator comp = ((CompareObjectSelection)o).getPropertiesComparator();
			compareTable.setModel(new CompareModel(comp));
			TableColumn column = compareTable.getColumnModel().getColumn(1);  // selected column
			column.setPreferredWidth(60);
			column.setWidth(60);
			column.setMaxWidth(70);
			column.setCellRenderer(selRenderer);		
			compareTable.getColumnModel().getColumn(0).setCellRenderer(propertyNameRenderer);
			
			if (exists){
				for (int i = 0; i < columns; i++){
					compareTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
					compareTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
				}			
			}
			compareTable.updateUI();
			
			int[] storageColWidths = new int[]{0,0,0,0};
			boolean storageExists = (storageCompareTable.getColumnModel() != null) ? true : false;
			int storageColumns = storageExists ? storageCompareTable.getColumnModel().getColumnCount() : 4;
			
			if (storageExists){
				for (int i = 0; i < storageColumns; i++){
					storageColWidths[i] = storageCompareTable.getColumnModel().getColumn(i).getWidth();
				}			
			}
			// The storage table uses the same comparator as the details table; StorageCompareModel
			// reads its storage properties list instead of the main list.
			PropertiesComparator storageComp = ((CompareObjectSelection)o).getPropertiesComparator();
			storageCompareTable.setModel(new StorageCompareModel(storageComp));
			TableColumn storageColumn = storageCompareTable.getColumnModel().getColumn(1);  // selected column
			storageColumn.setPreferredWidth(60);
			storageColumn.setWidth(60);
			storageColumn.setMaxWidth(70);
			storageColumn.setCellRenderer(storageSelRenderer);		
			storageCompareTable.getColumnModel().getColumn(0).setCellRenderer(storagePropertyNameRenderer);
			
			if (storageExists){
				for (int i = 0; i < storageColumns; i++){
					storageCompareTable.getColumnModel().getColumn(i).setWidth(storageColWidths[i]);
					storageCompareTable.getColumnModel().getColumn(i).setPreferredWidth(storageColWidths[i]);
				}			
			}
			storageCompareTable.updateUI();
		}
	}

	public void treeCollapsed(TreeExpansionEvent e) {
		processExpEvent(e, false);
	}

	public void treeExpanded(TreeExpansionEvent e) {
		processExpEvent(e, true);
	}

	boolean started = false;
	/**
	 * The started flag stops the mirrored expand or collapse, which fires this method again on the
	 * other tree, from echoing back. Every node reached here must have a correspondent node,
	 * because its path is used to find the matching node in the other tree.
	 */
	void processExpEvent( TreeExpansionEvent e, boolean expand ) {
		Object o = e.getSource();
		if (o instanceof JTree && (!started)){
			startTree = (MyJTree)o;
			started = true;
			CompareObjectSelection cos = (CompareObjectSelection)e.getPath().getLastPathComponent();
			getOtherTree(startTree).setExpandedState(new TreePath(cos.getCorrespondentNode().getPath()), 
					expand);
			started = false;
		}
	}

	/**
	 * Any tree other than leftTree counts as the right tree, so only the two dialog trees should
	 * be passed.
	 */
	MyJTree getOtherTree( JTree tree ) {
		if (tree == leftTree)
			return rightTree;
		else 
			return leftTree;
	}
	
	
	JScrollBar leftSB, rightSB;
	/**
	 * Without an engine there is nothing to delete, so merge gets an empty list.
	 */
	private List getDeletedMappings(){
		if (leftEngineer != null){
			return leftEngineer.getDeletedMappings();
		} else {
			return new ArrayList();
		}
	}

	/**
	 * sb_started keeps the mirrored setValue from bouncing back. Example: dragging the left bar to
	 * 120 sets the right bar to 120, and the event that fires on the right is ignored while the
	 * flag is true. If the right tree is shorter, its model clamps the value to its own maximum.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
    //This method is called whenever the value of a scrollbar is changed, either by the user or programmatically.
    Object o = e.getSource();
    if (o instanceof JScrollBar && (!sb_started) ) {
    	JScrollBar sb = (JScrollBar)o;
    	if (sb == leftSB){
			sb_started = true;
			rightSB.setValue(leftSB.getValue());
			sb_started = false;
    	} else  if (sb == rightSB){
			sb_started = true;
			leftSB.setValue(rightSB.getValue());
			sb_started = false;
    	}
    }
	}
	
	/**
	 * Source tree of the latest mirrored expansion or selection. The guard flags are plain
	 * booleans, which is enough because all of these listeners run on the event thread.
	 */
	MyJTree startTree = null;
	boolean sb_started = false;
	boolean sel_started = false;
	
	/**
	 * Same guard pattern as processExpEvent, with its own flag. The other tree's selection is set
	 * to the correspondent node's path, so every node selected must have a correspondent.
	 */
	private void synchroizeSelection(TreeSelectionEvent e) {
		Object o = e.getSource();
		if (o instanceof JTree && (!sel_started)){
			startTree = (MyJTree)o;
			sel_started = true;
			CompareObjectSelection cos = (CompareObjectSelection)e.getPath().getLastPathComponent();
			getOtherTree(startTree).setSelectionPath(new TreePath(cos.getCorrespondentNode().getPath()));
			sel_started = false;
		}
	}
	
	/**
	 * Four columns: property name, selected flag, left value and right value. Rows are the
	 * comparator's EngPropertyHolder list, read on each call, so flag changes show up after a
	 * repaint.
	 */
	public class CompareModel extends AbstractTableModel{

		private PropertiesComparator comp;
		
		CompareModel ( PropertiesComparator comp ) { 
			this.comp = comp;
		}

		public List getPropertiesList(){
			return comp.getPropertiesList();
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return comp.getPropertiesList().size();
		}
		
		public String getColumnName ( int columnIndex ) {
			if ( columnIndex == 0 )
				return Messages.getString("CompareModelsDialog.Property");
			else if ( columnIndex == 1 )
				return Messages.getString("CompareModelsDialog.Selected");
			else if ( columnIndex == 2 ) 
				return comp.getLeftName();
			else if ( columnIndex == 3 )
				return comp.getRightName();
			else
				return "";
		}

		/**
		 * Only the selected flag can be edited, and only for holders that report themselves
		 * editable.
		 */
		public boolean isCellEditable ( int rowIndex, int columnIndex ) {
			if ( columnIndex == 1 ) {
				return ((EngPropertyHolder)comp.getPropertiesList().get(rowIndex)).isEditable();
			}
			else {
				return false;
			}
		}

		/**
		 * The class is taken from row 0. Column 1's Boolean class therefore gets JTable's
		 * check-box editor, and at least one row is assumed to exist.
		 */
		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}
		
		public Object getValueAt ( int row, int col ) {
			EngPropertyHolder holder = (EngPropertyHolder)comp.getPropertiesList().get( row );
			if ( col == 0 )
				return holder.getName();
			else if ( col == 1 )
				return holder.isSelected();
			else if ( col == 2 )
				return holder.getLeftValue();
			else if ( col == 3 )
				return holder.getRightValue();
			else
				return new Integer( row * col );
		}

		/**
		 * The new Boolean is written straight into the holder that the merge and DDL generation
		 * read.
		 */
		public void setValueAt( Object aValue, int row, int col ) {
			if ( col == 1 ) {
				((EngPropertyHolder)comp.getPropertiesList().get(row)).setSelected((Boolean)aValue);
			}
		}

	}
	/**
	 * Two columns: property name and an include flag, which is always editable.
	 */
	public class PropertiesFilterModel extends AbstractTableModel{

		private PropertiesComparator comp;
		
		PropertiesFilterModel ( PropertiesComparator comp ) { 
			this.comp = comp;
		}

		public List getPropertiesFilterList(){
			return comp.getPropertiesFilterList();
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return comp.getPropertiesFilterList().size();
		}
		
		public String getColumnName ( int columnIndex ) {
			if ( columnIndex == 0 )
				return Messages.getString("CompareModelsDialog.Property");
			else if ( columnIndex == 1 )
				return Messages.getString("CompareModelsDialog.Included");
			else
				return "";
		}

		public boolean isCellEditable ( int rowIndex, int columnIndex ) {
			if ( columnIndex == 1 ) {
				return true;
			}
			else {
				return false;
			}
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}
		
		public Object getValueAt ( int row, int col ) {
			PropertyFilter holder = (PropertyFilter)comp.getPropertiesFilterList().get( row );
			if (holder != null){
				if ( col == 0 )
					return holder.getName();
				else if ( col == 1 )
					return holder.isSelected();
			}
			return new Integer( row * col );
		}

		/**
		 * Ticking a filter also marks the current design's DL settings as changed, so the filter
		 * state is treated as part of that design's settings.
		 */
		public void setValueAt( Object aValue, int row, int col ) {
			if ( col == 1 ) {
				PropertyFilter filter = (PropertyFilter)comp.getPropertiesFilterList().get(row);
				if (filter != null){
					filter.setSelected((Boolean) aValue );
					sourceDesign.getAppView().getCurrentDesign().setDlSettingsChanged(true);
				}
			}
		}

	}

	/**
	 * Same layout as PropertiesFilterModel. Its rows come from getCompStoragePropertiesFilterList,
	 * so only table, index and snapshot comparators produce rows.
	 */
	public class StoragePropertiesFilterModel extends AbstractTableModel{

		private PropertiesComparator comp;
		
		StoragePropertiesFilterModel ( PropertiesComparator comp ) { 
			this.comp = comp;
		}

		public List getStoragePropertiesFilterList(){
			return getCompStoragePropertiesFilterList();
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return getCompStoragePropertiesFilterList().size();
		}
		
		public String getColumnName ( int columnIndex ) {
			if ( columnIndex == 0 )
				return Messages.getString("CompareModelsDialog.Property");
			else if ( columnIndex == 1 )
				return Messages.getString("CompareModelsDialog.Included");
			else
				return "";
		}

		public boolean isCellEditable ( int rowIndex, int columnIndex ) {
			if ( columnIndex == 1 ) {
				return true;
			}
			else {
				return false;
			}
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}
		
		public Object getValueAt ( int row, int col ) {
			PropertyFilter holder = (PropertyFilter)getCompStoragePropertiesFilterList().get( row );
			if (holder != null){
				if ( col == 0 )
					return holder.getName();
				else if ( col == 1 )
					return holder.isSelected();
			}
			return new Integer( row * col );
		}

		public void setValueAt( Object aValue, int row, int col ) {
			if ( col == 1 ) {
				PropertyFilter filter = (PropertyFilter)getCompStoragePropertiesFilterList().get(row);
				if (filter != null){
					filter.setSelected((Boolean) aValue );
					sourceDesign.getAppView().getCurrentDesign().setDlSettingsChanged(true);
				}
			}
		}

		/**
		 * The storage filter list is available only from TableComparator, IndexComparator and
		 * SnapshotComparator; any other comparator gets an empty list and no rows. Those three
		 * must return an ArrayList, given the casts.
		 */
		private ArrayList getCompStoragePropertiesFilterList() {
			ArrayList result = new ArrayList();
			if (comp instanceof TableComparator){
				result = (ArrayList) ((TableComparator)comp).getStoragePropertiesFilterList();
			} else if (comp instanceof IndexComparator){
				result = (ArrayList) ((IndexComparator)comp).getStoragePropertiesFilterList();
			} else if (comp instanceof SnapshotComparator){
				result = (ArrayList) ((SnapshotComparator)comp).getStoragePropertiesFilterList();
			}
			return result;
		}

	}

	/**
	 * Same four-column layout as CompareModel, backed by the comparator's storage properties list.
	 */
	public class StorageCompareModel extends AbstractTableModel{

		private PropertiesComparator comp;
		
		StorageCompareModel ( PropertiesComparator comp ) { 
			this.comp = comp;
		}

		public List getStoragePropertiesList(){
			return comp.getStoragePropertiesList();
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return comp.getStoragePropertiesList().size();
		}
		
		public String getColumnName ( int columnIndex ) {
			if ( columnIndex == 0 )
				return Messages.getString("CompareModelsDialog.Property");
			else if ( columnIndex == 1 )
				return Messages.getString("CompareModelsDialog.Selected");
			else if ( columnIndex == 2 ) 
				return comp.getLeftName();
			else if ( columnIndex == 3 )
				return comp.getRightName();
			else
				return "";
		}

		public boolean isCellEditable ( int rowIndex, int columnIndex ) {
			if ( columnIndex == 1 ) {
				return ((EngPropertyHolder)comp.getStoragePropertiesList().get(rowIndex)).isEditable();
			}
			else {
				return false;
			}
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}
		
		public Object getValueAt ( int row, int col ) {
			EngPropertyHolder holder = (EngPropertyHolder)comp.getStoragePropertiesList().get( row );
			if ( col == 0 )
				return holder.getName();
			else if ( col == 1 )
				return holder.isSelected();
			else if ( col == 2 )
				return holder.getLeftValue();
			else if ( col == 3 )
				return holder.getRightValue();
			else
				return new Integer( row * col );
		}

		public void setValueAt( Object aValue, int row, int col ) {
			if ( col == 1 ) {
				((EngPropertyHolder)comp.getStoragePropertiesList().get(row)).setSelected((Boolean)aValue);
			}
		}

	}

	
	/**
	 * Overriding setExpandedState makes it callable from code in this package, even though JTree
	 * declares it protected; processExpEvent depends on that to mirror expansion.
	 */
	class MyJTree extends JTree{

		public MyJTree (TreeModel model) {
			super(model);
		}
		
		public MyJTree () {
		}
		
		@Override
		protected void setExpandedState(TreePath path, boolean state) {
			super.setExpandedState(path, state);
		}
	}
	
	/**
	 * One renderer class for four table models, chosen by instanceof. In the compare tables the
	 * box is enabled only for modified properties. In filter tables it is always enabled, and the
	 * filter table's column widths and renderers are reapplied on each call.
	 */
	class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {
		
		public Component getTableCellRendererComponent (JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			boolean bval = ( (Boolean)value ).booleanValue();

			if (table.getModel() instanceof CompareModel){
				EngPropertyHolder holder = 
					(EngPropertyHolder)((CompareModel)table.getModel()).getPropertiesList().get( row );
				this.setOpaque( true );
				this.setHorizontalAlignment( SwingConstants.CENTER );
				setSelected( bval );
				if (holder.isModified()){
					setEnabled( true );
				} else {
					setEnabled( false );
				}
				if ( isSelected )
					setBackground( table.getSelectionBackground() );
				else 
					setBackground( table.getBackground() );
			} else if (table.getModel() instanceof StorageCompareModel){
				EngPropertyHolder holder = 
					(EngPropertyHolder)((StorageCompareModel)table.getModel()).getStoragePropertiesList().get( row );
				this.setOpaque( true );
				this.setHorizontalAlignment( SwingConstants.CENTER );
				setSelected( bval );
				if (holder.isModified()){
					setEnabled( true );
				} else {
					setEnabled( false );
				}
				if ( isSelected )
					setBackground( table.getSelectionBackground() );
				else 
					setBackground( table.getBackground() );
			} else if (table.getModel() instanceof PropertiesFilterModel){
				PropertyFilter holder = 
					(PropertyFilter)((PropertiesFilterModel)table.getModel()).getPropertiesFilterList().get( row );
				this.setOpaque( true );
				this.setHorizontalAlignment( SwingConstants.CENTER );
				setSelected( bval );
				setEnabled( true );
				if ( isSelected )
					setBackground( table.getSelectionBackground() );
				else 
					setBackground( table.getBackground() );
				// Writes to filterTable whichever table asked for the cell, saving and restoring
				// the widths as initPropertiesFilter does.
				int[] colWidths = new int[]{0,0};
				boolean exists = (filterTable.getColumnModel() != null
						&& filterTable.getColumnModel().getColumnCount() > 0) ? true : false;
				int columns = exists ? filterTable.getColumnModel().getColumnCount() : 2;
				
				if (exists){
					for (int i = 0; i < columns; i++){
						colWidths[i] = filterTable.getColumnModel().getColumn(i).getWidth();
					}			
				}
				TableColumn column = filterTable.getColumnModel().getColumn(1);  // selected column
				column.setPreferredWidth(60);
				column.setWidth(60);
				column.setMaxWidth(70);
				column.setCellRenderer(filterRenderer);		
				filterTable.getColumnModel().getColumn(0).setCellRenderer(filterNameRenderer);
				
				if (exists){
					for (int i = 0; i < columns; i++){
						filterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
						filterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
					}			
				}
			} else if (table.getModel() instanceof StoragePropertiesFilterModel){
				PropertyFilter holder = 
					(PropertyFilter)((StoragePropertiesFilterModel)table.getModel()).getStoragePropertiesFilterList().get( row );
				this.setOpaque( true );
				this.setHorizontalAlignment( SwingConstants.CENTER );
				setSelected( bval );
				setEnabled( true );
				if ( isSelected )
					setBackground( table.getSelectionBackground() );
				else 
					setBackground( table.getBackground() );
				int[] colWidths = new int[]{0,0};
				boolean exists = (storageFilterTable.getColumnModel() != null
						&& storageFilterTable.getColumnModel().getColumnCount() > 0) ? true : false;
				int columns = exists ? storageFilterTable.getColumnModel().getColumnCount() : 2;
				
				if (exists){
					for (int i = 0; i < columns; i++){
						colWidths[i] = storageFilterTable.getColumnModel().getColumn(i).getWidth();
					}			
				}
				TableColumn column = storageFilterTable.getColumnModel().getColumn(1);  // selected column
				column.setPreferredWidth(60);
				column.setWidth(60);
				column.setMaxWidth(70);
				column.setCellRenderer(storageFilterRenderer);		
				storageFilterTable.getColumnModel().getColumn(0).setCellRenderer(storageFilterNameRenderer);
				
				if (exists){
					for (int i = 0; i < columns; i++){
						storageFilterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
						storageFilterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
					}			
				}
			}
			return this;
		}
	}
	
	/**
	 * Excluded properties are drawn disabled. Other modified ones get red text, which stays red on
	 * selected rows, while unmodified selected rows use the table's selection foreground. Filter
	 * rows always use the plain table colours.
	 */
	class ModifiableCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent (JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			
			if (table.getModel() instanceof CompareModel){
				EngPropertyHolder holder = 
					(EngPropertyHolder)((CompareModel)table.getModel()).getPropertiesList().get( row );
					this.setOpaque( true );
					this.setText( holder.getName() );
					if (holder.isExcluded()){
						setEnabled( false );
					} else {
						setEnabled( true );
						if ( holder.isModified() ){
							this.setForeground( Color.RED );
						} else {
							this.setForeground( table.getForeground() );
						}
						if ( isSelected ){
							setBackground( table.getSelectionBackground() );
							if (!holder.isModified()){
								setForeground( table.getSelectionForeground() );
							}
						} else 
							setBackground( table.getBackground() );
					}

			} else if (table.getModel() instanceof StorageCompareModel){
				EngPropertyHolder holder = 
					(EngPropertyHolder)((StorageCompareModel)table.getModel()).getStoragePropertiesList().get( row );
					this.setOpaque( true );
					this.setText( holder.getName() );
					if (holder.isExcluded()){
						setEnabled( false );
					} else {
						setEnabled( true );
						if ( holder.isModified() ){
							this.setForeground( Color.RED );
						} else {
							this.setForeground( table.getForeground() );
						}
						if ( isSelected ){
							setBackground( table.getSelectionBackground() );
							if (!holder.isModified()){
								setForeground( table.getSelectionForeground() );
							}
						} else 
							setBackground( table.getBackground() );
					}

			} else if (table.getModel() instanceof PropertiesFilterModel) {
				PropertyFilter holder = 
					(PropertyFilter)((PropertiesFilterModel)table.getModel()).getPropertiesFilterList().get( row );
					this.setOpaque( true );
					this.setText( holder.getName() );
					this.setForeground( table.getForeground() );
					setBackground( table.getBackground() );
			} else if (table.getModel() instanceof StoragePropertiesFilterModel) {
				PropertyFilter holder = 
					(PropertyFilter)((StoragePropertiesFilterModel)table.getModel()).getStoragePropertiesFilterList().get( row );
					this.setOpaque( true );
					this.setText( holder.getName() );
					this.setForeground( table.getForeground() );
					setBackground( table.getBackground() );
			}
			this.setHorizontalAlignment( SwingConstants.LEFT );
			
			return this;
		}
	}
	
	/**
	 * Builds a new Filter with one state filter per checked item. Example: new and modified
	 * checked gives STATE_NEW_FILTER and STATE_MODIFIED_FILTER, with "show all" unchecked and
	 * enabled. When none is checked, NO_FILTER is used and "show all" is checked and disabled
	 * again.
	 */
	class PopupMenuListener implements ActionListener{

		public PopupMenuListener() {
		}

		public void actionPerformed(ActionEvent e) {
			Filter filter = new Filter();
			if (item1.isSelected() || item2.isSelected() ||
					item3.isSelected()){
				item.setSelected(false);
			}
			if (item1.isSelected()){
				filter.addFilter(EngFilter.STATE_NEW_FILTER);
			}
			if (item2.isSelected()){
				filter.addFilter(EngFilter.STATE_DELETED_FILTER);
			}
			if (item3.isSelected()){
				filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);
			}
			item.setEnabled(true);
			if (!item1.isSelected() && !item2.isSelected() && !item3.isSelected()){
				filter.addFilter(EngFilter.NO_FILTER);
				item.setSelected(true);
				item.setEnabled(false);
			}
			setFilter(leftTree, filter);
			setFilter(rightTree, filter);
			leftTree.updateUI();
			rightTree.updateUI();
		}
		
	}
		
	/**
	 * Checking "show all" clears the three state items and applies NO_FILTER to both trees. The
	 * item ends checked in every case.
	 */
	class ShowAllListener implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			if (item.isSelected()){
				item.setEnabled(false);
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(false);
				Filter filter = new Filter();
				filter.addFilter(EngFilter.NO_FILTER);
				setFilter(leftTree, filter);
				setFilter(rightTree, filter);
				leftTree.updateUI();
				rightTree.updateUI();
			} else {
				item.setEnabled(true);
			}
			item.setSelected(true);
		}
	}
	
	/**
	 * Shows the filter rows of the newly selected object type, keeping the current column widths.
	 * The comparator is looked up by the list entry's name, which is a key of filterObjMap.
	 */
	class FilterObjListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent arg0) {
			String name = (String)filterObjJList.getSelectedValue();
			PropertiesComparator comp = getFilterObjComparator(name);
			int[] colWidths = new int[]{0,0};
			boolean exists = (filterTable.getColumnModel() != null
					&& filterTable.getColumnModel().getColumnCount() > 0) ? true : false;
			int columns = exists ? filterTable.getColumnModel().getColumnCount() : 2;
			
			if (exists){
				for (int i = 0; i < columns; i++){
					colWidths[i] = filterTable.getColumnModel().getColumn(i).getWidth();
				}			
			}
			filterTable.setModel(new PropertiesFilterModel(comp));
			
			if (exists){
				for (int i = 0; i < columns; i++){
					filterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
					filterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
				}			
			}
		}
	}

	class StorageFilterObjListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent arg0) {
			String name = (String)storageFilterObjJList.getSelectedValue();
			PropertiesComparator comp = getStorageFilterObjComparator(name);
			int[] colWidths = new int[]{0,0};
			boolean exists = (storageFilterTable.getColumnModel() != null
					&& storageFilterTable.getColumnModel().getColumnCount() > 0) ? true : false;
			int columns = exists ? storageFilterTable.getColumnModel().getColumnCount() : 2;
			
			if (exists){
				for (int i = 0; i < columns; i++){
					colWidths[i] = storageFilterTable.getColumnModel().getColumn(i).getWidth();
				}			
			}
			storageFilterTable.setModel(new StoragePropertiesFilterModel(comp));
			
			if (exists){
				for (int i = 0; i < columns; i++){
					storageFilterTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
					storageFilterTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
				}			
			}
		}
	}
	
	/**
	 * Runs only when the user closes the window itself. Close-button and merge paths call
	 * unregisterListeners on their own, because dispose does not send windowClosing.
	 */
	class ClosingListener extends WindowAdapter{
		public void windowClosing(WindowEvent arg0) {
			unregisterListeners();
		}
	}

	/**
	 * The map is cleared and rebuilt from the whole tree, then its keys are copied in TreeMap
	 * order. Example: keys "Tables" and "Indexes" put "Indexes" at list index 0. Nothing changes
	 * when the model has no root.
	 */
	private void initFilterObjects(TreeModel model) {
		if (model.getRoot() != null){
			filterObjMap.clear();
			navigateTree((ModelObject)model.getRoot());
			filterObjList.clear();
			for (Map.Entry<String, PropertiesComparator> e : filterObjMap.entrySet()) {
 				filterObjList.add(e.getKey());
			}
			filterObjJList.setListData(filterObjList.toArray());
			filterObjSelection = filterObjJList.getSelectionModel();
		}
	}
	
	/**
	 * Build a map {type -> PropertiesComparator) for all the nodes in the compare tree,
	 * keeping one comparator per comparator class.
	 * 
	 * @param obj node whose children are visited
	 */
	private void navigateTree(ModelObject obj) {
		PropertiesComparator compareProps;
		for (int i = 0; i < obj.getNumberOfChildren(); i++){
			ModelObject child = obj.getChild(i);
			if (child instanceof CompareObjectSelection){
				 compareProps = ((CompareObjectSelection)child).getPropertiesComparator();
				 // The key is the parent node's name, not the child's. Example: the first child
				 // under "Tables" stores that comparator; its siblings are skipped because the key
				 // exists, and a later parent whose comparator has the same class is skipped by
				 // the class check.
				 String name = obj.getName();
				 if (compareProps != null && !(compareProps instanceof EmptyPropertiesComparator) &&
						!filterObjMap.containsKey(name)){
					 boolean found = false;
					 for (Map.Entry<String, PropertiesComparator> e : filterObjMap.entrySet()) {
						if (e.getValue().getClass().equals(compareProps.getClass())) {
							found = true;
							break;
						}
					}
					if (!found) {
						filterObjMap.put(name, compareProps);
					}
				}
			}
			// Recursion is depth-first, so for each comparator class the parent met first in tree
			// order claims it.
			if (!child.isLeaf()){
				navigateTree (child);
			}
		}
	}

	/**
	 * Returns "" when the list is empty or the index is at or past its end.
	 */
	public String getFilterObjName(int index) {
		if (!filterObjList.isEmpty() && index < filterObjList.size()){
			return filterObjList.get(index);
		} else {
			return "";
		}
	}

	public PropertiesComparator getFilterObjComparator(String name) {
		return filterObjMap.get(name);
	}

	public PropertiesComparator getFilterObjComparator(int index) {
		String key = getFilterObjName(index);
		PropertiesComparator comp = filterObjMap.get(key);
		return comp;
	}
	
	
	/**
	 * Same rebuild as initFilterObjects, driven by navigateStorageTree and the storage map and
	 * list.
	 */
	private void initStorageFilterObjects(TreeModel model) {
		if (model.getRoot() != null){
			storageFilterObjMap.clear();
			navigateStorageTree((ModelObject)model.getRoot());
			storageFilterObjList.clear();
			for (Map.Entry<String, PropertiesComparator> e : storageFilterObjMap.entrySet()) {
				storageFilterObjList.add(e.getKey());
			}
			storageFilterObjJList.setListData(storageFilterObjList.toArray());
			storageFilterObjSelection = storageFilterObjJList.getSelectionModel();
		}
	}
	
	/**
	 * Build a map {type -> PropertiesComparator) for all the nodes in the compare tree
	 * whose comparators have an active storage properties list.
	 * 
	 * @param obj node whose children are visited
	 */
	private void navigateStorageTree(ModelObject obj) {
		PropertiesComparator compareProps;
		for (int i = 0; i < obj.getNumberOfChildren(); i++){
			ModelObject child = obj.getChild(i);
			if (child instanceof CompareObjectSelection){
				 compareProps = ((CompareObjectSelection)child).getPropertiesComparator();
				 String name = obj.getName();
				 if (compareProps != null && !(compareProps instanceof EmptyPropertiesComparator) &&
						!storageFilterObjMap.containsKey(name)){
					// Only comparators whose storage properties list is active can appear in the
					// storage filter. Otherwise the keying and first-class-wins rule match
					// navigateTree.
					if (compareProps.isStoragePropertiesListActive()){
						boolean found = false;
						for (Map.Entry<String, PropertiesComparator> e : storageFilterObjMap.entrySet()) {
							if (e.getValue().getClass().equals(compareProps.getClass())) {
								found = true;
								break;
							}
						}
						if (!found) {
							storageFilterObjMap.put(name, compareProps);
						}
					}
				}
			}
			if (!child.isLeaf()){
				navigateStorageTree (child);
			}
		}
	}

	public String getStorageFilterObjName(int index) {
		if (!storageFilterObjList.isEmpty() && index < storageFilterObjList.size()){
			return storageFilterObjList.get(index);
		} else {
			return "";
		}
	}

	public PropertiesComparator getStorageFilterObjComparator(String name) {
		return storageFilterObjMap.get(name);
	}

	public PropertiesComparator getStorageFilterObjComparator(int index) {
		String key = getStorageFilterObjName(index);
		PropertiesComparator comp = storageFilterObjMap.get(key);
		return comp;
	}


	/**
	 * Created once and parented to the application frame. DISPOSE_ON_CLOSE plus ClosingListener
	 * releases the tree models when the title-bar close is used. Packing after adding this panel
	 * sizes the dialog to the preferred sizes set in the constructor.
	 */
	protected Window getDialog() {
		if (dialog == null){
			dialog = new JDialog (getApplicationView().getFrame(), getCaption());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE );
			dialog.addWindowListener(new ClosingListener());
			dialog.addComponentListener(new ComponentAdapter(){
	            public void componentResized(ComponentEvent e) {
	                // Any resize below 720 by 600 is pushed back. Example: dragging to 500 by 700
	                // is corrected to 720 by 700. The follow-up resize event then finds the size
	                // already valid and sets the same size.
	                int componentMinimumWidth = 720;
	                int componentMinimumHeight = 600;
	                int dialogWidth = dialog.getWidth();
	                int dialogHeight = dialog.getHeight();
	                int componentWidth = Math.max(componentMinimumWidth, dialogWidth);
	                int componentHeight = Math.max(componentMinimumHeight, dialogHeight);
	                dialog.setSize(componentWidth, componentHeight);
	            }
	        });

			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
		}
		return dialog;
	}

	/**
	 * dispose does not fire windowClosing, so callers that need the models released must call
	 * unregisterListeners themselves.
	 */
	protected void close() {
		getDialog().dispose();
	}

	protected String getHelpIndex() {
		return "COMPARE_DIALOG"; // NOI18N
	}

	public void setModal(boolean modal) {
		((JDialog)getDialog()).setModal(modal);
	}

	/**
	 * Centres the dialog before showing it; whether the call blocks depends on setModal.
	 */
	public void show() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true );
	}

	/**
	 * Built once. The constructor relies on bnSynchronize, bnMerge and bnDDLPreview existing after
	 * the first call, because it changes their visibility and enabled state.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null){
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			bnSynchronize = new JButton(Messages.getString("CompareModelsDialog.SyncNewObjects"));							// NOI18N
			bnSynchronize.setToolTipText(Messages.getString("CompareModelsDialog.SyncNewObjectsToolTip"));									// NOI18N
			bnSynchronize.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Stamps only ticked new objects that have no source connection name yet. The
					// schema comes from the object's container, which differs by type: a column's
					// container name, an index's or FK association's container schema, or a check
					// constraint's parent column's container. The message is shown once, and only
					// if at least one object was stamped.
					boolean needsMessage = false; 
					for (Iterator it = leftEngineer.getNewMappings().iterator(); it.hasNext(); ){
						CompareObjectSelection cos = (CompareObjectSelection) it.next();
						if (cos.isSelected()){
							ModelObject mdObj = cos.getObject();
							if ("".equals(mdObj.getSourceConnName())){
								String schemaName = "";		// NOI18N
								if (mdObj instanceof Column){
									schemaName = ((Column)mdObj).getContainer().getName();
								} else if (mdObj instanceof Index){
									schemaName = ((Index)mdObj).getContainerObject().getSchema();
								} else if (mdObj instanceof FKIndexAssociation){
									schemaName = ((FKIndexAssociation)mdObj).getContainerWithKeyObject().getSchema();
								} else if (mdObj instanceof CheckConstraint){
									schemaName = ((Column)mdObj.getParent()).getContainer().getName();
								} else if (mdObj instanceof TableLevelConstraint){
									schemaName = ((TableLevelConstraint)mdObj).getTable().getSchema();
								} else if (mdObj instanceof DesignObject){
									schemaName = ((DesignObject)mdObj).getSchema();
								}
								
								stampModelObject(mdObj, schemaName, mdObj.getName());
								if (mdObj instanceof ModelIDObject){
									((ModelIDObject)mdObj).setDirty(true);
								}
								needsMessage = true;
							}
						}
					}
					if (needsMessage){
						JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("CompareModelsDialog.SyncNewObjectsOk"));				// NOI18N
					}
				}				

				// Works only when the object's relational design has import connection stamps and
				// a valid stamp index; otherwise the object is left as it is. A blank schema name
				// falls back to the stamp's connection user.
				private void stampModelObject ( ModelObject mdObj, String schemaName, String objName) {
					RelationalDesign design = mdObj.getDesign().getRelationalDesign();
					if (!design.getImportConnectionStamps().isEmpty() && design.getImportConnectionStampIndex() > -1){
						DBConnectionStamp stamp = design.getImportConnectionStamp(design.getImportConnectionStampIndex());
						mdObj.setSourceConnName(stamp.getConnName());
						if (!"".equals(schemaName)){
							mdObj.setSourceObjSchema(schemaName);
						} else {
							mdObj.setSourceObjSchema(stamp.getConnUser());
						}
						mdObj.setSourceObjName(objName);
					}				
				}

			});
			bnMerge = new JButton(Messages.getString("CompareModelsDialog.Merge"));
			bnMerge.setMnemonic( KeyEvent.VK_M );
			// The application is told a merge is in progress, and DDL_ONLY is restored in a
			// finally block as in the refresh buttons. The dialog closes after merge returns
			// normally; merge has already released the tree models.
			bnMerge.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getApplicationView().setMerging(true);
					boolean tempDDLOnly = PropertiesComparator.DDL_ONLY;
					if (ddlOnly){
						PropertiesComparator.DDL_ONLY = true;
					}
					try{								
						merge();
					} finally {
						PropertiesComparator.DDL_ONLY = tempDDLOnly;
					}
					close();
				}
				
			});
			JButton bnClose = new JButton(Messages.getString("CompareModelsDialog.Close"));
			bnClose.setMnemonic( KeyEvent.VK_C );
			bnClose.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Closing without a merge undoes what the comparison set up. A target created
					// only for this comparison is removed when models are not swapped. Otherwise,
					// storage designs opened since the comparison began are deleted from the side
					// that received them: the source when swapped, the target when not.
					if (isNewModel && !modelsSwapped){
						targetDesign.setIsDeleting(true);
						targetDesign.getDesign().removeRelationalDesign(targetDesign);
					} else if (oldStorageDesigns != null){
						StorageDesign[] storageDesigns;
						if (modelsSwapped){
							storageDesigns = sourceDesign.getStorageDesignFactory().getOpenStorageDesigns();
						} else {
							storageDesigns = targetDesign.getStorageDesignFactory().getOpenStorageDesigns();
						}
						for (int i = storageDesigns.length - 1; i >= 0; i--){
							StorageDesign sd = storageDesigns[i];
							if (!oldStorageDesigns.contains(sd)){
								sd.delete(false);
							}
						}
					}
					close();
					unregisterListeners();
				}
				
			});
			
			bnDDLPreview = new JButton(Messages.getString("CompareModelsDialog.DDLPreview")); // NOI18N
			// Edits in progress in both tables are committed first, so values still in a cell
			// editor reach the models. dataTypeTab exists only when addTabs ran; in every other
			// case the button is disabled.
			bnDDLPreview.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int col = recreateTab.getEditingColumn();
					int row = recreateTab.getEditingRow();
					if (col > -1 && row > -1){
						recreateTab.getCellEditor(row, col).stopCellEditing();
					}
					col = dataTypeTab.getEditingColumn();
					row = dataTypeTab.getEditingRow();
					if (col > -1 && row > -1){
						dataTypeTab.getCellEditor(row, col).stopCellEditing();
					}
					
					leftEngineer.applySelectionToEngineering();
					Iterator it = recreateTables.iterator();
					boolean hasUnload = false;
					boolean unloadDirOk = true;
					// Stops at the first table whose unload backup has no directory, checked in
					// the global field and in the table's own column. The error leaves the dialog
					// open and generates nothing.
					if (recreateTables.size() > 0){
						while (it.hasNext()){
							TableSelection ts = (TableSelection)it.next();
							if (ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) || 
								ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION)){
								hasUnload = true;
								if (!isCorrectUnloadDir(ts)){
									unloadDirOk = false;
									break;
								}
							}
						}
						if (hasUnload && !unloadDirOk){
							JOptionPane.showMessageDialog(getDialog(), Messages.getString("CompareModelsDialog.NoUnloadDir"),									// NOI18N
									Messages.getString("CompareModelsDialog.ErrGenerateDDL"), JOptionPane.ERROR_MESSAGE);		// NOI18N
							return;
						}
					}
					if (hasUnload){
						setUnloadStatement(true);
					} else {
						setUnloadStatement(false);
					}

					ddlPreview();
				}	
			});

			// Preview is enabled only when DDL preview is not disabled and the type code of the
			// target's selected RDBMS site is one of the four listed values.
			int dbType = targetDesign.getSelectedRDBMSSite().getType().getType();
			bnDDLPreview.setEnabled(! this.disableDDLPreview && 
					(dbType == 7 || dbType == 8 || dbType == 9 || dbType == 11));
			
			JButton bnHelp = new JButton(getHelpAction());
			bnHelp.setMnemonic( KeyEvent.VK_H );

			bnSynchronize.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			bnMerge.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnDDLPreview.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			
			buttonPanel.add(bnSynchronize);
			buttonPanel.add(bnMerge);
			buttonPanel.add( bnDDLPreview);
			buttonPanel.add( bnClose);
			buttonPanel.add(bnHelp);
		}
		return buttonPanel;
	}
		
	/**
	 * Copies the option texts into both designs and sets the static comment and replace options
	 * before generation starts. The file maker editor, created in initTrees, must exist.
	 */
	protected void ddlPreview() {
		sourceDesign.getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
		sourceDesign.getDesign().setEngDateFormat(tfDateFormat.getText());
		sourceDesign.getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
		sourceDesign.getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
		targetDesign.getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
		targetDesign.getDesign().setEngDateFormat(tfDateFormat.getText());
		targetDesign.getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
		targetDesign.getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
		setIncludeComments(chIncludeComments.isSelected());
		if (chReplaceOption.isSelected()){
			setReplaceOption(1);
		} else {
			setReplaceOption(2);
		}
		
		// Generation runs on a separate thread with a progress dialog and a wait cursor. The
		// finally blocks close the progress dialog, run the error check and restore the cursor
		// even when generation throws. The editor dialog is then shown through invokeLater.
		new Thread() {
			public void run() {
				CompareModelsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				try {
					final ProgressDialog dlg = new ProgressDialog (getDesign().getAppView(),"",0,100);		// NOI18N			
					dlg.setParentComponent(getDialog());
					try {
						fileMakerEditor.getEditorPane().setText("");

						fileMakerEditor.getDDLFileMaker().generateDDLContent(dlg);
						fileMakerEditor.getScrollPane().setVisible(false);
						boolean isSyntax = false;
						int size = fileMakerEditor.getDDLFileMaker().getTextSize();
						// Above 1,000,000 the user is asked. A yes answer loads the text into
						// SyntaxOffDocument, anything else into SyntaxDocument. The scroll pane is
						// hidden while the document is filled and shown again afterwards.
						if (size > 1000000) {
							final String message = Messages.getString("CompareModelsDialog.LongDDLText");		// NOI18N
							final String selectanoption = Messages.getString("CompareModelsDialog.SelectAnOption");// NOI18N
							if (JOptionPane.showConfirmDialog(CompareModelsDialog.this, message, selectanoption, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
								isSyntax = true;
							}
						}
						
						JTextPane editor = (JTextPane)fileMakerEditor.getEditorPane();
						Document doc = isSyntax?new SyntaxOffDocument():new SyntaxDocument();
						try {
							doc.insertString(0, fileMakerEditor.getDDLFileMaker().getContent(), editor.getLogicalStyle());
							editor.setDocument(doc);
						} catch (BadLocationException e) {
							LOGGER.error("CompareModelsDialog.OKAction", e);																																				// NOI18N
						}
						
						fileMakerEditor.getScrollPane().setVisible(true);
					} finally {
						dlg.close();
						fileMakerEditor.getDDLFileMaker().checkErrors(fileMakerEditor);
					}
				} finally {
					CompareModelsDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
					// Shown on the event thread: laying it out here could deadlock with the editor's document.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fileMakerEditor.getDialog().setVisible(true);
						}
					});
				}
			}
		}.start();
}
	
	/**
	 * Double-click and the edit button both open the property dialog for the selected row, after
	 * checking that the row is within eList. Add builds an exception with a fresh number and an
	 * empty description and shows it only when the application list accepts it. Remove drops the
	 * entry from both lists.
	 */
	private JPanel initDDLExceptionsPanel(){
		JPanel ddlExceptionsPanel = new JPanel(new BorderLayout());
		
		eList = new ArrayList(getApplicationView().getDDLExceptionList().getDDLExceptions());
		eTable = new JTable(new DDLExceptionsModel());
		eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eTable.getColumnModel().getColumn(0).setPreferredWidth(5);
		eTable.getColumnModel().getColumn(2).setPreferredWidth(200);

		eTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2){
					int index = eTable.getSelectedRow();
					if (index != -1 && eList.size() > 0){
						if (index < eList.size()){
							DDLException dde = (DDLException)eList.get(index);
							DDLExceptionPropertyDialog dpd = new DDLExceptionPropertyDialog(getApplicationView(), dde, (JDialog)getDialog());
							dpd.initProperties();
							dpd.showDialog();
							eTable.updateUI();
						}
					}
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(eTable);
		JPanel tbPanel = new JPanel(new GridLayout(1,2));

		GUIConfiguration cfg = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(cfg.getIcon("EDIT_ICON", 16));
		btnProperties.setToolTipText(Messages.getString("CompareModelsDialog.ViewProperties"));
		btnProperties.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = eTable.getSelectedRow();
				if (index != -1 && eList.size() > 0){
					if (index < eList.size()){
						DDLException dde = (DDLException)eList.get(index);
						DDLExceptionPropertyDialog dpd = new DDLExceptionPropertyDialog(getApplicationView(), dde, (JDialog)getDialog());
						dpd.initProperties();
						dpd.showDialog();
						eTable.updateUI();
					}
				}
			}
		});


		JButton btnAdd = new JButton(cfg.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(Messages.getString("CompareModelsDialog.AddDDLException"));
		btnAdd.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				DDLException dde = new DDLException(generateNumber(), "");
				if (getApplicationView().getDDLExceptionList().addDDLException(dde)){
					eList.add(dde);
					eTable.updateUI();
				}
			}	
		});
		JButton btnRemove = new JButton(cfg.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(Messages.getString("CompareModelsDialog.RemoveDDLException"));
		btnRemove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int index = eTable.getSelectedRow();
				if (index != -1 && eList.size() > 0){
					if (index < eList.size()){
						DDLException dde = (DDLException)eList.get(index);
						eList.remove(dde);
						getApplicationView().getDDLExceptionList().removeDDLException(dde);
						eTable.updateUI();
					}
				}
			}
		});
		
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.add(btnProperties);
		toolbar.addSeparator();
		toolbar.add(btnAdd);
		toolbar.add(btnRemove);
		
		tbPanel.add(toolbar);
		JPanel exceptionsPanel = new JPanel(new BorderLayout());
		exceptionsPanel.add(tbPanel, BorderLayout.NORTH);
		exceptionsPanel.add(scrollPane);
		ddlExceptionsPanel.add(exceptionsPanel);
		
		return ddlExceptionsPanel;
	}

	/**
	 * Starts at size+1, or at counter+1 for an empty list, then steps up past numbers already
	 * used. Example: numbers 1, 2, 5 give 4 at once; numbers 1, 2, 4 start at 4, find it taken and
	 * return 5.
	 */
	protected int generateNumber() {
		int result;
		
		int size = eList.size();
		if (size == 0){
			counter++;
			result = counter;
		} else {
			counter = size + 1;
			result = counter;
		}
		while (numberExists(result)){
			counter++;
			result = counter;
		}
		return result;
	}
	
	private boolean numberExists(int num){
		for (int i=0; i < eList.size(); i++){
			if (num == ((DDLException)eList.get(i)).getNumber()){
				return true;
			}		
		}
		return false;
	}
	
	/**
	 * Three columns: a selected flag, the error number as text and the description. Only the flag
	 * can be edited, and it is written straight into the DDLException object.
	 */
	public class DDLExceptionsModel extends AbstractTableModel
	{
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return eList.size() ;
		}
		public String getColumnName ( int col ) {
			if ( col == 0 )
				return Messages.getString("CompareModelsDialog.Selected");
			else if ( col == 1 )
				return Messages.getString("CompareModelsDialog.Type"); 
			else if ( col == 2 )
				return Messages.getString("CompareModelsDialog.Description");
			else
				return "";
		}

		public boolean isCellEditable ( int arg0, int col ) {
			if ( col == 0 ) 
				return true;
			return false;
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}

		public Object getValueAt ( int row, int col ) {
			DDLException de = (DDLException) eList.get( row );
			if ( col == 0 )
				return de.isSelected();
			if ( col == 1 )
				return String.valueOf(de.getNumber());
			if ( col == 2 )
				return de.getDescription();
			return new Integer( row * col );
		}
		
		public void setValueAt ( Object aValue, int row, int col ) {
			DDLException de = (DDLException) eList.get( row );
			if ( col == 0 ) {
				de.setSelected(((Boolean) aValue).booleanValue());
			}
		}
	}
	
	/**
	 * Static, so the value is shared by all instances. ddlPreview sets it from the Include
	 * Comments box before each generation.
	 */
	public static void setIncludeComments(boolean includeComments) {
		CompareModelsDialog.includeComments = includeComments;
	}

	public static boolean isIncludeComments() {
		return includeComments;
	}

	public static void setBackup(boolean backupOption) {
		CompareModelsDialog.backupOption = backupOption;
	}

	public static boolean isBackup() {
		return backupOption;
	}
	
	/**
	 * mapColumn works on selectedNode, which PopupListener sets even when the menu item is
	 * disabled.
	 */
	private JPopupMenu popupMenuMapToColumn = new JPopupMenu();
	private JMenuItem mapColumn = new JMenuItem(Messages.getString("CompareModelsDialog.MapToExistingColumn"));
	private CompareObjectSelection selectedNode;
	
	/**
	 * cos is a new column in the left tree. The candidates are the deleted children of its
	 * correspondent's parent in the right tree. Nothing happens when there are no candidates or
	 * the user picks none. Otherwise the trees are rewired first and the mapping is recorded
	 * after.
	 */
	private void mapColumn(CompareObjectSelection cos){
		List deletedColumns = getDropColumnNodes((CompareObjectSelection)cos.getCorrespondentNode().getParent());
		if (deletedColumns.size() > 0){
			SelectObjectDialog sod = new SelectObjectDialog(getApplicationView().getFrame(), 
					Messages.getString("CompareModelsDialog.SelectColumn"), deletedColumns);					// NOI18N
			sod.setVisible(true);
			CompareObjectSelection cos2 = (CompareObjectSelection)sod.getSelectedObject();
			if (cos2 != null) {
				resetNodes(cos, cos2);
				addToCompareMapping(cos, cos2);			
			}
		}
	}
	
	/**
	 * Records in the design's compare mapping that the column of <code>cos</code> is mapped to
	 * the existing column of <code>takenCOS</code>.
	 * 
	 * @param cos CompareObjectSelection at left side of selection tree
	 * @param takenCOS CompareObjectSelection at right side of selection tree which corresponds to column at left side.
	 */
	private void addToCompareMapping(CompareObjectSelection cos, CompareObjectSelection takenCOS){
		CompareObjectSelection tbSelection = cos.getTableNode();
		CompareObjectSelection tbTakenSelection = takenCOS.getTableNode();
		
		if (tbSelection != null && tbTakenSelection != null){
			String tbName = tbSelection.getObject().getName();
			String mappedTbName = tbTakenSelection.getObject().getName();
			String colName = cos.getObject().getName();
			String mappedColName = takenCOS.getObject().getName();
			CompareMappingObject cmo = new CompareMappingObject(tbName, colName, mappedTbName, mappedColName);
			
			getApplicationView().getCurrentDesign().getDLSettings().getCompareMapping().addCompareMappingObject(cmo);
		}
	}
	
	/**
	 * cos1 is the new left column and cos2 the chosen deleted right column. The right placeholder
	 * of cos1 is pointed at cos2's column, both sides are marked modified, and one new
	 * ColumnComparator replaces both old comparators in the nodes and in comparatorsMap. cos2 and
	 * its left counterpart are then removed from the trees.
	 */
	private void resetNodes(CompareObjectSelection cos1, CompareObjectSelection cos2){
		
		CompareObjectSelection targetCOS = cos1.getCorrespondentNode();
		Column targetColumn = (Column) cos2.getObject();
		
		if (targetColumn != null){
			// replace compare object selection node and remove old CompareColumnNode
			// from selection tree
			comparatorsMap.remove(cos1.getPropertiesComparator().getID());

			targetCOS.setObject(targetColumn);
			targetCOS.setName(null);
			targetCOS.presetStatus(ModelIdObjectSelection.STATE_MODIFIED);
			cos1.presetStatus(ModelIdObjectSelection.STATE_MODIFIED);
			cos1.setSelected(true);
			
			ColumnComparator targetComparator = new ColumnComparator((Column)cos1.getObject(), targetColumn, objectsMap);
			targetCOS.setPropertiesComparator(targetComparator);
			cos1.setPropertiesComparator(targetComparator);
			comparatorsMap.put(targetComparator.getID(), targetComparator);
			
			// Example: mapping a new VARCHAR column onto an existing NUMBER column gives a
			// comparator with a changed data type, so the node joins the data-type tab, sorted by
			// long name.
			if (targetComparator.isDataTypeChanged() && !columns.contains(targetCOS)){
				columns.add(targetCOS);
				Collections.sort(columns, ModelObjectSet.LONG_NAME_COMPARATOR);
				dataTypeTab.updateUI();
			}
			// delete right column object from old location
			comparatorsMap.remove(cos2.getPropertiesComparator().getID());
			
			CompareObjectSelection colParent = (CompareObjectSelection)cos2.getParent();
			colParent.removeChild(cos2);

			CompareObjectSelection takuwaCOS = (CompareObjectSelection)cos2.getCorrespondentNode().getParent();
			takuwaCOS.removeChild(cos2.getCorrespondentNode());
			
			// Records in AbstractMerging's shared objects map that the new column's ID now stands
			// for the existing column, so merging can use the existing column for it.
			AbstractMerging.getObjectsMap().put(cos1.getObject().getObjectID(), cos2.getObject());
			
			// takuwaCOS is the parent of cos2's counterpart, and its parent is the table node. The
			// table's and each index's column order are recomputed, and indexes that are no longer
			// modified are reset on both sides to unchanged, unticked and read-only. The table
			// leaves the recreate list when it no longer needs recreating.
			TableSelection tbSelection = (TableSelection)takuwaCOS.getParent();
			if (tbSelection != null){
				((TableComparator)tbSelection.getPropertiesComparator()).presetColumnsOrder();
				
				List indexNodes = new ArrayList();
				getIndexNodes(indexNodes, tbSelection);
				for (int i=0; i < indexNodes.size(); i++){
					CompareObjectSelection indSel = (CompareObjectSelection)indexNodes.get(i);
					((IndexComparator)indSel.getPropertiesComparator()).presetColumnsOrder();
					
					if (!indSel.isModified()){
						indSel.presetStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						indSel.setSelected(false);
						indSel.setEditable(false);
						CompareObjectSelection indTakuwaSel = indSel.getCorrespondentNode();
						indTakuwaSel.presetStatus(ModelIdObjectSelection.STATE_UNCHANGED);
						indTakuwaSel.setSelected(false);
						indTakuwaSel.setEditable(false);
					}
				}
				
				TableSelection tbTakuwaSelection = (TableSelection)tbSelection.getCorrespondentNode();
				
				if (!tbTakuwaSelection.isRecreateTable()){
					recreateTables.remove(tbTakuwaSelection);
					recreateTab.updateUI();
				}
			}
		}
		
	}
	
	/**
	 * Depth-first walk that collects every index node below the table without descending into the
	 * index nodes themselves.
	 */
	private void getIndexNodes(List indexNodes, CompareObjectSelection tbSelection) {
		CompareObjectSelection cos;
		
		for (int i = 0; i < tbSelection.getNumberOfChildren(); i++){
			cos = (CompareObjectSelection)tbSelection.getChild(i);
			if (cos.getObject() instanceof Index){
				indexNodes.add(cos);
			} else {
				getIndexNodes(indexNodes, cos);
			}
		}
	}

	/**
	 * Returns the child nodes that stand for deleted columns.
	 * 
	 * @param parentCSM - parent compare object selection (table)
	 * @return list of child nodes with deleted status
	 */
	private List getDropColumnNodes(CompareObjectSelection parentCSM){
		List list = new ArrayList();
		for (int i=0; i < parentCSM.getNumberOfChildren(); i++){
			CompareObjectSelection child = (CompareObjectSelection)parentCSM.getChild(i);
			if (child.getStatus() == ModelIdObjectSelection.STATE_DELETED){ 
				list.add(child);
			}
		}
		return list;
	}

	/**
	 * The backup column gets an editor whose choices depend on the row and on the DDL type.
	 * Restore and script-execution columns use fixed option lists from TableSelection.
	 */
	private void addRecreatedTab() {
		JComboBox restoreBox = new JComboBox(TableSelection.getRestoreOptions());
		JComboBox executeBox = new JComboBox(TableSelection.getScriptExecuteOptions());
		recreateTab.getColumnModel().getColumn(1).setCellEditor(new BackupStrategyCellEditor());
		recreateTab.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(restoreBox));
		recreateTab.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(executeBox));
		recreateTab.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON3) {
				}
			}
		});
		tabbedPane.add(Messages.getString("CompareModelsDialog.TablesRecreated"), new JScrollPane(recreateTab));
	}

	private void addDataTypeTab() {
		dataTypeTab = new JTable(new DataTypeTransformModel());
		tabbedPane.add(Messages.getString("CompareModelsDialog.DataTypeConversion"), new JScrollPane(dataTypeTab));
	}

	/**
	 * Added to the inner optionsPanel. createRow seeds the fields from getDesign(), and the
	 * constructor then replaces them with the current design's formats.
	 */
	private void addDateTimeTab() {
		JPanel dateTimeTab = new JPanel();
		JPanel pnl = new JPanel();
		optionsPanel.add(Messages.getString("CompareModelsDialog.DateTimeFormat"), dateTimeTab);
		dateTimeTab.setLayout( new GridBagLayout() );
		pnl.setBorder(new TitledBorder( new EtchedBorder(EtchedBorder.RAISED ), "" ));
		pnl.setLayout( new GridBagLayout() );
		dateTimeTab.add( pnl, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
				new Insets( 16, 12, 0, 10 ), 4, 25 ) );
		pnl.add( createRow(Messages.getString("CompareModelsDialog.DateFormat"), getDesign().getEngDateFormat(), tfDateFormat),
				new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 39 ), 3, 0 ) );
		pnl.add( createRow(Messages.getString("CompareModelsDialog.TimestampFormat"), getDesign().getEngTimestampFormat(), tfTimestampFormat),
				new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 39 ), 3, 0 ) );
		pnl.add( createRow(Messages.getString("CompareModelsDialog.TimestampTZFormat"), getDesign().getEngTimestampWTZFormat(), tfTimestampTZFormat),
				new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets( 0, 12, 0, 39 ), 3, 0 ) );
	}

	/**
	 * Label 240 wide and field 250 wide. The field is the shared text field passed in, so merge
	 * and ddlPreview read what the user typed here.
	 */
	protected JPanel createRow(String labelText, String value, JTextField field) {
		JPanel row = new JPanel(new BorderLayout());
		JLabel label = new JLabel(labelText);
		label.setPreferredSize(new Dimension(240, 20));
		field.setPreferredSize(new Dimension(250, 20));
		field.setText(value);
		row.add(label, BorderLayout.WEST);
		row.add(field);
		return row;
	}
	
	/**
	 * Windows reports the popup trigger on mouse release and other systems on press, so each
	 * handler checks it only on its own platform. The menu appears for any compare node, and
	 * shouldProcess decides whether its item is enabled.
	 */
	class PopupListener extends MouseAdapter {
		
		private TreePath tp; 
		
		private void showPopupMenu(MouseEvent e, Object o2){
			JTree tree = (JTree)o2;
			tp = tree.getPathForLocation(e.getX(), e.getY());
			
		    if (tp != null) {
		    	Object o = tp.getLastPathComponent();
			    if (o instanceof CompareObjectSelection){
			    	CompareObjectSelection cos = (CompareObjectSelection)o;
	    			selectedNode = cos;
					if (shouldProcess(cos)){
						mapColumn.setEnabled(true);
					} else {
						mapColumn.setEnabled(false);
					}
				    popupMenuMapToColumn.show(tree, e.getX(), e.getY());
			    }
		    }
		}
		
		public void mousePressed( MouseEvent e ) {
			if (!OSEnvironment.isWindows()){
				Object o = e.getSource();
				if ( e.isPopupTrigger() && o instanceof JTree)
					showPopupMenu(e, o);	
			}
		}
		
		public void mouseReleased( MouseEvent e ) {
			if (OSEnvironment.isWindows()){
				Object o = e.getSource();
			    if ( e.isPopupTrigger() && o instanceof JTree)
			    	showPopupMenu(e, o);
			}
		}
		
		/**
		 * True only for a new column whose counterpart's parent has at least one deleted child
		 * column to map to, which is exactly the case where mapColumn has a list to offer.
		 */
		private boolean shouldProcess(CompareObjectSelection cos) {
			boolean result = false;
			if (cos.getStatus() == ModelIdObjectSelection.STATE_NEW && cos.getObject() instanceof Column){
				CompareObjectSelection targetCOS = cos.getCorrespondentNode();
				List list = getDropColumnNodes((CompareObjectSelection)targetCOS.getParent());
				if (list.size() > 0){
					result = true;
				}
			}
			return result;
		}
		
    }
		
	/**
	 * Five columns over recreateTables: table name, backup strategy, data restore, script
	 * execution and unload directory. The name is read-only, and script execution can be edited
	 * only for DDL type index above 0.
	 */
	public class RecreateTablesdModel extends AbstractTableModel
	{
		public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return recreateTables.size() ;
		}
		public String getColumnName ( int col ) {
			if ( col == 0 )
				return Messages.getString("CompareModelsDialog.Table");
			else if ( col == 1 )
				return Messages.getString("CompareModelsDialog.BackupStrategy"); 
			else if ( col == 2 )
				return Messages.getString("CompareModelsDialog.DataRestore");
			else if ( col == 3 )
				return Messages.getString("CompareModelsDialog.ScriptExecution");
			else if ( col == 4 )
				return Messages.getString("CompareModelsDialog.UnloadDirectory");
			else
				return "";
		}

		public boolean isCellEditable ( int arg0, int col ) {
			if ( col == 0 ) 
				return false;
			else if ( col == 3){
				return (cbDDLType.getSelectedIndex() > 0);
			}
			return true;
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}

		/**
		 * A TableProxy shows its user schema text followed directly by its name, a Table its name,
		 * any other object its long name, and a node with no object its own name.
		 */
		private String getName(CompareObjectSelection cos){
			String tableName;
			
			if ( cos.getObject() != null ) { 
				if (cos.getObject() instanceof TableProxy){
					tableName = ((TableProxy)cos.getObject()).getUserSchema() + 
					cos.getObject().getName();
				} else if (cos.getObject() instanceof Table){
					tableName = cos.getObject().getName();
				} else{
					tableName = cos.getObject().getLongName();
				}
			} else {
				tableName = cos.getName();
			}
			return tableName;
		}
		
		public Object getValueAt ( int row, int col ) {
			TableSelection ts = (TableSelection) recreateTables.get( row );
			if ( col == 0 ) {
				return getName(ts);
			}
			else if (col == 1){
				return ts.getBackupOption();
			}
			else if (col == 2){
				return ts.getRestoreOption();
			}
			else if (col == 3){
				return ts.getScriptExecuteOption();
			}
			else if (col == 4){
				return ts.getUnloadDirectory();
			}

			return new Integer( row * col );
		}
		
		public void setValueAt ( Object aValue, int row, int col ) {
			TableSelection ts = (TableSelection) recreateTables.get( row );
			if (col == 1){
				ts.setBackupOption((String)aValue);
			} else if (col == 2){
				ts.setRestoreOption((String)aValue);
			} else if (col == 3){
				ts.setScriptExecuteOption((String)aValue);
			} else if (col == 4){
				ts.setUnloadDirectory((String)aValue);
			}
		}
	}
	
	/**
	 * Rows are the column nodes whose data type changed. Column 1 shows the right value as current
	 * and column 2 the left value as new. Only the recreate flag and the conversion expression can
	 * be edited.
	 */
	public class DataTypeTransformModel extends AbstractTableModel
	{
		public int getColumnCount() {
			return 5;
		}

		public int getRowCount() {
			return columns.size() ;
		}
		public String getColumnName ( int col ) {
			if ( col == 0 )
				return Messages.getString("CompareModelsDialog.Column");
			else if ( col == 1 )
				return Messages.getString("CompareModelsDialog.CurrentDataType"); 
			else if ( col == 2 )
				return Messages.getString("CompareModelsDialog.NewDataType");
			else if ( col == 3 )
				return Messages.getString("CompareModelsDialog.RecreateTable");
			else if ( col == 4 )
				return Messages.getString("CompareModelsDialog.ConversionExpression");
			else
				return "";
		}

		public boolean isCellEditable ( int arg0, int col ) {
			if ( col < 3 ) 
				return false;
			return true;
		}

		public Class getColumnClass ( int col ) {
			return getValueAt( 0, col ).getClass();
		}

		private String getName(CompareObjectSelection cos){
			String tableName;
			
			if ( cos.getObject() != null ) { 
				if (cos.getObject() instanceof TableProxy){
					tableName = ((TableProxy)cos.getObject()).getUserSchema() + 
					cos.getObject().getName();
				} else if (cos.getObject() instanceof Table){
					tableName = cos.getObject().getName();
				} else{
					tableName = cos.getObject().getLongName();
				}
			} else {
				tableName = cos.getName();
			}
			return tableName;
		}
		
		public Object getValueAt ( int row, int col ) {
			CompareObjectSelection cos = (CompareObjectSelection) columns.get( row );
			if ( col == 0 ) {
				return getName(cos);
			}
			else if (col == 3){
				return ((ColumnComparator)cos.getPropertiesComparator()).isTableShouldBeRecreated();
			}
			else if (col == 4){
				return cos.getDataTypeConversion();
			}
			else if (col == 1){
				EngPropertyHolder holder = ((ColumnComparator)cos.getPropertiesComparator()).
					getPropertyHolderByName(PropertiesComparator.DATA_TYPE);
				return holder.getRightValue();
			}
			else if (col == 2){
				EngPropertyHolder holder = ((ColumnComparator)cos.getPropertiesComparator()).
					getPropertyHolderByName(PropertiesComparator.DATA_TYPE);
				return holder.getLeftValue();
			}
			return new Integer( row * col );
		}
		
		/**
		 * Setting the recreate flag applies to every listed column of the same table and then adds
		 * or removes that table in the recreate list. The conversion expression is stored on the
		 * node.
		 */
		public void setValueAt ( Object aValue, int row, int col ) {
			CompareObjectSelection cos = (CompareObjectSelection) columns.get( row );
			if (col == 3){
				boolean recreate = ((Boolean)aValue).booleanValue();
				resetRecreateFlag(cos, recreate);
				updateTableList(cos, recreate);
			} else if (col == 4){
				cos.setDataTypeConversion((String)aValue);
			}
		}
		
		/**
		 * Tables are matched by identity of the column's key container, so all changed columns of
		 * one table share one flag. fireTableDataChanged redraws the other rows of that table.
		 */
		private void resetRecreateFlag(CompareObjectSelection c, boolean recreate){
			Table tb = (Table)((Column)c.getObject()).getContainerWithKeyObject();
			
			for (Iterator it = columns.iterator(); it.hasNext();){
				CompareObjectSelection cos = (CompareObjectSelection)it.next();
				Table tb1 = (Table)((Column)cos.getObject()).getContainerWithKeyObject();
				if (tb1 == tb){
					((ColumnComparator)cos.getPropertiesComparator()).setTableShouldBeRecreated(recreate);
				}
			}
			fireTableDataChanged();
		}
		
		/**
		 * The grandparent of a column node is taken as its TableSelection. Unticking removes the
		 * table only when isRecreateTable reports it has no other reason to be recreated.
		 */
		private void updateTableList(CompareObjectSelection cos, boolean recreate){
			TableSelection ts = (TableSelection)((CompareObjectSelection)cos.getParent()).getParent();
			
			if (recreate){
				if (!recreateTables.contains(ts)){
					recreateTables.add(ts);
					recreateTab.updateUI();
				}
			} else {
				if (!ts.isRecreateTable()){
					recreateTables.remove(ts);
					recreateTab.updateUI();
				}
			}
		}
	}
	
	/**
	 * The field initialiser runs after the super constructor, so cbox is the combo box that was
	 * passed to it. Its model is replaced on every edit to match the row.
	 */
	class BackupStrategyCellEditor extends DefaultCellEditor {

		JComboBox cbox = (JComboBox)getComponent();

		BackupStrategyCellEditor() {
			super(new JComboBox() );
		}

		@Override
		public Component getTableCellEditorComponent ( JTable table,
				Object value, boolean isSelected, int row, int col )
		{
			// Rename is offered whenever the target table proxy exists. Unload needs DDL type
			// index above 0 and a proxy that allows unload, and per-partition unload also needs
			// per-partition support. NONE comes last. With no target proxy the combo is empty.
			TableComparator tComp = (TableComparator)((TableSelection)recreateTables.get( row )).getPropertiesComparator();
			TableProxy table2 = tComp.getTargetTableProxy();
			List options = new ArrayList();
			if (table2 != null){
				options.add(TableSelection.BACKUP_RENAME);
				if (cbDDLType.getSelectedIndex() > 0 ) {
					if ( table2.isUnload() ){
						options.add(TableSelection.BACKUP_UNLOAD);
						if (table2.isUnloadPerPartition()) {
							options.add(TableSelection.BACKUP_UNLOAD_PARTITION);
						}
					}
				}
				options.add(TableSelection.NONE);
				
			}
			cbox.setModel(new DefaultComboBoxModel(options.toArray()) );
			return cbox;
		}
	}
	
	/**
	 * Created in initTrees only when DDL preview is enabled, and replaced on every refresh so it
	 * always wraps the current engine.
	 */
	private CDDLFileMakerEditor fileMakerEditor;
	
	List list = new ArrayList();

	/**
	 * Static flag set by the DDL preview button: true when any recreated table uses an unload
	 * backup.
	 */
	public static void setUnloadStatement(boolean unload) {
		unloadStrategy = unload;
	}

	public static boolean getUnloadStatement() {
		return unloadStrategy;
	}
	
	/**
	 * Fails only when both the global unload directory and the table's own directory are blank
	 * after trimming. Either one is enough.
	 */
	private boolean isCorrectUnloadDir(TableSelection ts) {
		if (tfUnloadDirectory.getText().trim().equals("") && ts.getUnloadDirectory().trim().equals("")){
			return false;
		}
		return true;
	}
	
	/**
	 * Stops at the first table with an unload or per-partition-unload backup. The DDL type
	 * listener uses this to decide whether to warn.
	 */
	private boolean isUnloadSelected() {
		boolean unloadSelected = false;
		for (Iterator it = recreateTables.iterator(); it.hasNext();){
			TableSelection ts = (TableSelection)it.next();
			if (ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) || 
				ts.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION)){
				unloadSelected = true;
				break;
			}
		}
		return unloadSelected;
	}

	public static int getReplaceOption() {
		return replaceOption;
	}

	public static void setReplaceOption(int replaceOption) {
		CompareModelsDialog.replaceOption = replaceOption;
	}

	public boolean isImporting() {
		return importing;
	}

	/**
	 * Must be called before a merge for the untitled-file-name and diagram-rearranging steps in
	 * merge to apply.
	 */
	public void setImporting(boolean importing) {
		this.importing = importing;
	}

	
}
