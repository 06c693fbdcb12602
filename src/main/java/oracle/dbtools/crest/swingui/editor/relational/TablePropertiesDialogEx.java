/*
 * Edits a relational Table in a multi-page Swing dialog by working on a copy. initProperties
 * clones the original into table and loads the copy's columns, keys, foreign-key mementos, check
 * constraints and other settings into lists and widgets. Detail panes write into the copy, into
 * each Index's IndexMemento and into FKMemento objects, so the save*Properties methods must flush
 * a pane before its data is used. canExit flushes and validates. setProperties then reconciles the
 * lists with the copy and, when the copy differs from the original or an FK list is non-empty,
 * applies a TableUpdateEdit. onCancel restores key column lists from a snapshot.
 */
package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.TreeMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.TLConstraintEditor;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import java.text.MessageFormat;
import javax.swing.JOptionPane;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.undo.relational.TableUpdateEdit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRTableCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRTableValidCharacters;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import javax.swing.DefaultCellEditor;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import java.util.Enumeration;
import javax.swing.AbstractButton;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.swingui.editor.IndexesCellRenderer;
import oracle.dbtools.crest.swingui.editor.TFCellEditor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import javax.swing.JList;
import javax.swing.table.DefaultTableModel;
import javax.swing.ComboBoxModel;
import javax.swing.JDialog;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.impact.ImpA_Table;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import java.util.Collection;
import java.util.Comparator;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import java.awt.Point;

/**
 * Super class: AbstractPropertiesDialog
 *
 * Properties dialog for a relational table, with pages for the primary key, unique constraints,
 * indexes and foreign key columns.
 */
@SuppressWarnings("unchecked")
public class TablePropertiesDialogEx extends AbstractPropertiesDialog
{
    private static final String VALIDATION_RULE = Messages
            .getString("TablePropertiesDialogEx." + "ValidationRule"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private static final String GEN_CONSTRAINT_IN_DDL = Messages
            .getString("TablePropertiesDialogEx." + "GenerateConstraintInDDL"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private static final String INTERVAL_STRING = " "; //$NON-NLS-1$
    
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
    
    /**
     * Tab-name constants serve twice: createPage uses them as page titles, and showComponent and
     * the tree selection listener compare component names against them to decide which page was
     * left or entered. Each one therefore has to stay distinct from the others.
     */
    private static final String COLUMNS_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "Columns"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String FOREIGN_KEY_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "ForeignKeys"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String INDEX_KEYS_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "Indexes"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String UNIQUE_KEYS_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "UniqueConstraints"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String PRIMARY_KEY_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "PrimaryKeyTabTitle"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String EXISTENCE_DEPENDENCIES_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "ExistenceDependencies"); //$NON-NLS-1$ //$NON-NLS-2$

    private static final String EMPTY_VALUE = ""; //$NON-NLS-1$
    
    private static final String NULL_VALUE = null;

    private static final String COLUMN_GROUP_TAB_NAME = Messages
            .getString("TablePropertiesDialogEx." + "ColumnGroups"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Working copy built by initProperties through oldTable.backupTo. Every page edits this
     * object. The original changes only when setProperties hands both tables to a TableUpdateEdit,
     * or, when nothing differs, copies the generate flags across.
     */
    private Table table;
    private JTextField tfLongName;
    private JTextField tfAbbreviation;
    private JComboBox cbSchemaObject;
    private JCheckBox chEngineer;
    private JTextField tfPKName;
    private JComboBox cbType;
    private JTextField tfScope;

    // table page
    private JComboBox cbBaseOnStructuredType;
    /**
     * Structured type the table is based on, as last seen by the combo listener. When the combo
     * changes while this is non-null, the listener deletes every primary key, unique key and plain
     * index before recording the new value.
     */
    private StructuredType st_type;

    // column page
    private JPanel pnColumns;

    // foreign keys page
    private JPanel pnForeignKeys;

    // nested tables page
    private JPanel pnNestedColumns;
    
    // table level constraints page
    private JPanel pnTableLevelConstraints;

    // table volumes and growth page
    private JPanel pnVolumes;

    /**
     * Columns in display order: row i of coTable, tbColumns and the security table is element i.
     * setProperties moves each table column to its index here. addColumn, paste and deleteColumn
     * edit this list rather than the table, so nothing reaches the table before Apply.
     */
    private List<Column> columnsList;

    // optional (nullable) and mandatory columns
    private List<Column> optionalColumns;

    /**
     * Filled by refreshExistenceDependenciesTab from columnsList. The mandatory columns become the
     * choices of the discriminator combo, and the optional ones become the rows of ExistenceModel.
     * Both lists start as Collections.EMPTY_LIST.
     */
    private List<Column> mandatoryColumns;

    // dependent and parent columns
    // key - parent column
    // value - list of dependent columns
    private Map dependentColumnsMap;

    // discriminator and its value
    private String discriminatorValue;

    /**
     * The discriminator column and value together select the dependent-column descriptor map that
     * ExistenceModel shows. ExistenceModel.setValueAt fills either one from its combo when it is
     * still null.
     */
    private Column discriminatorColumn;

    private JTable tbColumns;

    private JTable coTable;

    private JButton bnCOAdd;

    private JButton bnCORemove;

    private JButton bnCOUp;

    private JButton bnCODown;

    private JButton bnCOCopy;
    
    private JButton bnCOPaste;

    /**
     * Last suffix handed out by generateColumnName. It is reset to size + 1 whenever the list is
     * non-empty, and it only grows from its previous value when the list is empty or a generated
     * name collides.
     */
    private int counter = 0;

    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    /**
     * Columns that were foreign-key columns when initProperties ran. setProperties never removes
     * these from the table, even when they are absent from columnsList, and deleteTableRow refuses
     * to delete them.
     */
    private List columnsListWithFK;

    /**
     * FK-flagged keys sorted out by addIndex. They are kept out of the PK, unique and plain index
     * lists, and setProperties skips them when deleting the keys the user removed.
     */
    private List<Index> foreignKeys;

    /**
     * Foreign-key mementos shown in tbForeignKeys, row i being element i. getForeignKeysPanel
     * creates the list, and initProperties fills it once and sorts it by name. Mementos are edited
     * in place until setProperties resets each FK from its memento.
     */
    private List<FKIndexAssociation.FKMemento> fkList;

    /*
     * nested tables
     */
    private List<Column> nestedColumnsList;

    /** Nested table object definition in table principal */
    private JTable ntable;

    /** Table Check constraint editor */
    private TLConstraintEditor editor;

    /** Table Check constraints table */
    private JTable tbTableLevelConstraints;

    /** named check constraints */
    private List<TableLevelConstraint> tableLevelConstraints;

    /** SQL constraint definition */
    private JTextArea taValidationRule;

    /** the selected constraint */
    private TableLevelConstraint selectedTableLevelConstraint;

    /*
     * table volume and growth
     */
    private JTextField tfMinVolume;

    private JTextField tfExpected;

    private JTextField tfMaximum;

    private JTextField tfGrowthPercent;

    private static final String[] YMD = {
            Messages.getString("TablePropertiesDialogEx.Year"), Messages.getString("TablePropertiesDialogEx.Month"), Messages.getString("TablePropertiesDialogEx.Day") }; //$NON-NLS-1$ //$NON-NLS-2$

    private static final String[] YMD_INTERNAL = {"Year", "Month", "Day"}; //$NON-NLS-1$ //$NON-NLS-2$
    private JComboBox cbYearMonthDay;

    private static final String[] NF = {
            Messages.getString("TablePropertiesDialogEx.None"), Messages.getString("TablePropertiesDialogEx.First"), Messages.getString("TablePropertiesDialogEx.Second"), Messages.getString("TablePropertiesDialogEx.Third"), Messages.getString("TablePropertiesDialogEx.Fourth") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private static final String[] NF_INTERNAL = {"None", "First", "Second", "Third", "Fourth"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private JComboBox cbNormalForm;
    private JTextArea taColumnComments;
    private JTextArea taColumnNotes;
    private JTextArea taColumnCommentsInRDBMS;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JComboBox cbDatatype;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JPanel pnRef;
    private Column selectedColumn = null;
    private JCheckBox chbPK;
    private JCheckBox chbFK;
    private JCheckBox chbMandatory;
    private ActionListener chbPKActionListener;
    private ActionListener cbDatatypeActionListener;
    
    private boolean sizeEnabled = false;
    private JCheckBox chbUsePreferredList;  // this is the preferred list check box between Domain and Logical Data Type
    private LogicalDatatype selLogicalDatatype = null;

    private boolean initialUseDomainPreferredList = true;  //use Preferred list is by default
    private boolean initialUseLogicalTypePreferredList = true;
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    private List<Domain> additionalPreferredDomains = new ArrayList();  // add Domain(s) for this table only
    private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList();
        
    private boolean precisionEnabled = false;
    
    /* logical data page */
    private JCheckBox chbReference;

    private JComboBox cbUnits;
    private JComboBox cbAdequatelyNormalized;

    /**
     * Snapshot of each non-FK key's element list, keyed by the key object. preserveKeysStructure
     * fills it at init and after each apply, and restoreKeysStructure reverts the keys to it on
     * cancel.
     */
    private final Map keyMap = new HashMap();

    private JCheckBox chbIsPrimary;

    private JCheckBox chSpatialTable;

    private JCheckBox chTypeSubst;

    private JCheckBox chMarkGenerate;

    private JCheckBox chAlloChangeColumnOrder;

    private JCheckBox chEngineerAsRelation;

    private JPanel pnSpatialProp;

    private List sList;

    private JTable sTable;

    private JButton btnAddDimension;

    private JButton btnRemoveDimension;

    private ClassificationType classType = null;

    /**
     * Original table passed to initProperties. It is compared with the copy in setProperties, and
     * it is the target of TableUpdateEdit, of the table naming-rule checks and of the
     * impact-analysis fallback.
     */
    private Table oldTable;

    private JTree tree;

    /**
     * Guards the FK-memento load in initProperties, so a second call does not append duplicates to
     * fkList.
     */
    private boolean firstInit = true;

    private JPanel pnColumnsSecurity;

    private JTable tbColumnsSecurity;

    // foreign keys page
    private JButton btnFKProperties;

    private JButton btnFKRemove;

    private JTextArea taFKComments;

    private JTextArea taFKNotes;

    private JCheckBox chFKMandatory;

    private JCheckBox chFKTransferable;

    private JCheckBox chFKInArc;

    /* foreign keys */
    /* left part - list of foreign keys */
    private FKTableModel fkModel;

    /* right part - table with columns */
    private FKColumnsTableModel fkColumnsTableModel;

    private FKColumnsCellEditor fkColumnsCellEditor;

    /**
     * referenced table of the selected foreign key
     */
    private JComboBox cbReferencedTable;

    /**
     * referenced constraint of the selected foreign key
     */
    private JComboBox cbReferencedConstraint;

    /** selected foreign key in left part of page - list of foreign keys */
    private FKIndexAssociation.FKMemento selectedFK;

    /**
     * Mirrors the enabled state of the FK detail widgets. canExit validates the FK mementos only
     * while this is true.
     */
    private boolean fkPropertiesEnabled;

    /**
     * list for fk updating
     */
    private List<FKIndexAssociation.FKMemento> fkListForUpdate =
            new ArrayList<FKIndexAssociation.FKMemento>();

    /**
     * list for fk creating
     */
    private List<FKIndexAssociation.FKMemento> fkListForCreate =
            new ArrayList<FKIndexAssociation.FKMemento>();

    /**
     * list for fk keys removing
     */
    private List<FKIndexAssociation.FKMemento> fkListForRemove =
            new ArrayList<FKIndexAssociation.FKMemento>();

    /**
     * flag: initializing selected fk
     */
    private boolean initializingSelectedFK;

    private JTable tbForeignKeys;

    private JTable tbForeignKeyColumnsTable;

    /**
     * changed fk mementos
     */
    private Set<FKIndexAssociation.FKMemento> dirtyMementos =
            new HashSet<FKIndexAssociation.FKMemento>();

    /**
     * Change editor field without firing an event
     */
    private boolean stealthChange = false;

    // index keys page
    private List<Index> allIndexesList;

    /**
     * Indexes whose mementos setProperties applies and then passes to TableUpdateEdit. It is
     * rebuilt on every apply from allIndexesList, minus the keys the user deleted.
     */
    private List<Index> indexesForUpdate;

    private List<Index> indexKeys;

    private JPanel pnIndexes;

    private JTable tbIndexKeys;

    private IndexExpressionPanel indexExpressionPanel;

    private JCheckBox chIndexExpression;

    private JTextArea taIndexNotes;

    private JTextArea taIndexComments;

    private JTextArea taIndexCommentsInRDBMS;

    /**
     * Index whose details are loaded in the index pane. saveSelectedIndexKeyProperties writes to
     * it, so it must still point at the old row when the selection changes. For this reason
     * onSelectionChanged saves before it reloads.
     */
    private Index selectedIndexKey;

    // unique keys page
    private List<Index> uniqueKeys;

    private JPanel pnUniqueKeys;

    private JTable tbUniqueKeys;

    private UKColumnsPanel uniqueKeysColumnsPanel;

    private JTextArea taUniqueKeyNotes;

    private JTextArea taUniqueKeyComments;

    private JTextArea taUniqueKeyCommentsInRDBMS;

    private Index selectedUniqueKey;

    // primary keys page
    private JPanel pnPrimaryKey;

    private JTextField tfPrimaryKeyName;

    private PKColumnsPanel primaryKeyColumnsPanel;

    private JTextArea taPrimaryKeyNotes;

    private JTextArea taPrimaryKeyComments;

    private JTextArea taPrimaryKeyCommentsInRDBMS;

    /**
     * Primary key index held by the dialog, or null. addIndex and createAndAddIndex set it,
     * removeIndex and removeAllIndexes clear it, and every PK page method reads it.
     */
    private Index primaryKey;

    private JCheckBox chPrimaryKeyEngineer;

    private JCheckBox chPrimaryKeyGenerate;

    private JButton btnPKProperties;

    private JButton btnPKRemove;

    /**
     * The five datatype kind radios. addColumn walks this group to find the button whose label
     * matches the stored default kind.
     */
    private ButtonGroup datatypeGroup;

    // Utilities
    private final int INIT = 0;

    private final int ADD = 1;

    private final int DELETE = 2;

    private final int INIT_SELECTED = 3;

    // type counters
    private int distinctTypesCount =
            getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();

    private int structuredTypesCount =
            getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();

    private int collectionTypesCount =
            getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();

    // DEFAULT COLUMN DATATYPE
    private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();
    /**
     * Default combo entries for new columns. updateDTComboBox takes the first preferred entry when
     * none is set yet, and any entry whose text is 'unknown' (ignoring case) overrides it.
     * setDefaultDatatype selects the default.
     */
    private Object domainDefaultDataType;
    private Object logicalDefaultDataType;

    /**
     * Row selected in the column group table, or -1 when none is selected.
     */
    private int currentrowIndex; // current column number
    // column group tab
    /** Column Groups Table Editor */
    private JTable tbColumnGroupTable;

    /**
     * Columns offered to the column group editor. The list starts with every column and gains
     * added and pasted ones. loadColumnGroupsColumns removes any column already listed in a group
     * of the table.
     */
    List<Column> alteredColumnList = new ArrayList();

    /** named Column Groups */
    private List<Table.ColumnGroup> columnGroupList;

    /**
     * Groups removed with the toolbar. They leave the table only when canExit calls
     * removeColumnGroup on each of them.
     */
    private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();

    private ColumnGroupExpressionPanel columnGroupExpressionPanel;

    private JTextArea taColumnGroupNotes;

    // keep track of last Column Group selection
    private Table.ColumnGroup lastSelectedColumnGroup;

    // keep track of current Column Group selection
    private Table.ColumnGroup currentSelectedColumnGroup;

    /**
     * Counterpart of counter, used by generateColumnGroupName.
     */
    private int cgCounter = 0;
    
    //Database Types in GUI
    private TreeMap typesRDBMSSites = new TreeMap();
    private int defaultRDBMStype;
    
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;

    /**
     * Preferred size shared by most label and field rows of the pages.
     */
    private static final Dimension defaultSize = new Dimension(280, 20);

    private JButton btnRemoveColumnGroup;

    private static FKMementoNameComparator FKMEMENTO_COMARATOR = new FKMementoNameComparator();

    // Redaction Policy Page
    private JPanel pnRedaction;
    private JPanel pnExistenceDependencies;
    private JTextField tfRedactionPolicyName;
    private JTextField tfExistenceConstraintName;
    private JTextField tfRedactionPolicyDefaultExpression;
    private JCheckBox chRedactionPolicyEnabled;
    private JCheckBox chRedactionPolicyGenerateInDDL;
    private JCheckBox chExistenceConstraintGenerateInDDL;

    private JComboBox cbDiscrimanatorCiolumn;
    private JComboBox cbDC_DDL_GenerationLevel;
    private JTable existJTable;
    private JComboBox cbDiscriminatorValues;

    /**
     * Choices made in the last naming-rules run. They pre-tick the selection dialog next time, and
     * the object is created on the first confirmed run.
     */
    ApplyNamingStandards applyNS;
    
    public TablePropertiesDialogEx(ApplicationView aApplicationView, DesignObject dobject) {
        super(aApplicationView, dobject);
        // initGeneral sets tooltips on chEngineerAsRelation and chAlloChangeColumnOrder, which
        // only initTree creates. initTree therefore has to have run before this call.
        initGeneral();
    }

    @Override
    public String getCaption() {
        return Messages.getString("TablePropertiesDialogEx.TableProperties"); //$NON-NLS-1$
    }

    @Override
    protected int getMinimumWidth() {
        return 880;
    }

    @Override
    protected int getMinimumHeight() {
        return 590;
    }

    /**
     * Loads a Table into the dialog. The original is refreshed and copied, and every page then
     * reads from the copy.
     */
    @Override
    public void initProperties(DesignObject dobject) {
         // Only a Table gets its pages loaded. The schema combo and dynamic properties after this
         // block still read the working copy, so they rely on this branch having run.
         if (dobject instanceof Table) {
            Table table2 = (Table) dobject;
            
            // Refreshes the original from its remote source before it is copied.
            dobject.updateFromRemoteObject(false);
            oldTable = table2;
                // FK mementos are built against this view: the current one when it shows the
                // table's design part, otherwise that part's main view.
                DesignPartView dpv
                    = getAppView().getCurrentDPV();
                if (dpv == null
                    || dpv.getDesignPart() != dobject.getDesignPart()) {
                    dpv = dobject.getDesignPart().getMainView();
                }
                // work on a copy of the table
                table = new Table(oldTable.getDesignPart());
                oldTable.backupTo(table);
                oldTable.backupFKeysTO(table, dpv);
                initDefaults();


            tfLongName.setText(table.getLongName());
            tfAbbreviation.setText(table.getAbbreviation());
            chEngineer.setSelected(table.getShouldEngineer());
            if (table.getPK() != null) {
                tfPKName.setText(table.getPK().getName());
            } else {
                tfPKName.setText(""); //$NON-NLS-1$
            }

            fillComboItems(getDesignObject().getDesign().getDLSettings()
                    .getClassificationTypeNames(), cbType, false);
            cbType.setSelectedItem(getDesignObject().getDesign().getDLSettings()
                    .getClassificationTypeNameByID(table.getTypeID()));
            tfScope.setText(table.getScope());
            // Scope is editable only for the temporary classification type. Any other type, or no
            // type, disables and clears it, which matches TypeListener.
            if (cbType.getSelectedItem() == null
                    || !((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
                tfScope.setEnabled(false);
                tfScope.setText(EMPTY_VALUE);
            } else {
                tfScope.setEnabled(true);
            }
            // TABLE PAGE
            List structuredTypesList = new ArrayList();
            // Offers only structured types that can back a table, meaning instantiable types or
            // types with subtypes.
            Iterator it_l = table.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
            while (it_l.hasNext()) {
                StructuredType st = (StructuredType) it_l.next();
                if (st.isInstantiable() || st.getAllSubTypes().size() > 0) {
                    structuredTypesList.add(st);
                }
            }
            // The current base type is added even if it no longer qualifies, so the combo can
            // still show the table's value.
            if (table.getBasedOnStructuredType() != null) {
                if (!structuredTypesList.contains(table.getBasedOnStructuredType())) {
                    structuredTypesList.add(table.getBasedOnStructuredType());
                }
            }
            fillComboItems(structuredTypesList.toArray(), cbBaseOnStructuredType, true);
            cbBaseOnStructuredType.setSelectedItem(table.getBasedOnStructuredType());
            // =============== DISABLE field Based on Structure Type if this table is already involved in a subtype hierarchy
            if (table != null
                    && (table.isPartOfTypeSubstHierarchy() || table.isReferencedByFKs())) {
                // A table already in a type-substitution hierarchy, or referenced by foreign keys,
                // keeps its base type fixed.
                cbBaseOnStructuredType.setEnabled(false);
            }
            // =============== COLUMNS PAGE =====================
            columnsListWithFK.clear();
            // Refills the column lists from the copy. FK columns are also recorded separately, so
            // setProperties keeps them even if they are removed from the list.
            columnsList.clear();
            Column[] columnsArray = (Column[]) table.getElements();
            for (int i = 0; i < columnsArray.length; i++) {
                Column column = columnsArray[i];
                if (column.isFKColumn()) {
                    columnsListWithFK.add(column);
                }
            }
            columnsList.addAll(Arrays.asList(columnsArray));
			alteredColumnList.addAll(columnsList);
            nestedColumnsList.addAll(table.getNestedElements());

            // =============== COLUMN GROUP
            List columnGroupsList = table.getColumnGroupsSet();
            // A null group set leaves columnGroupList unchanged.
            if (columnGroupsList != null) {
                for (Iterator it = columnGroupsList.iterator(); it.hasNext();) {
                    Table.ColumnGroup columnGroup = (Table.ColumnGroup) it.next();
                    columnGroupList.add(columnGroup);
                }
            }

            //=============== FOREIGN KEYS PAGE ========================
            if ( firstInit ) {
                // FK mementos are loaded only once. When an FK's own properties dialog is already
                // open, its memento is taken from that dialog so that both editors share one
                // object; otherwise a fresh memento is built for the chosen view.
                firstInit = false;
                FKIndexAssociation[] fks = table.getFKAssociations();
                for ( int i = 0; i < fks.length; i++ ) {
                    if ( fks[ i ].isDialogVisible() ) {
                        ForeignKeyPropertiesDialogEx fkdlg = (ForeignKeyPropertiesDialogEx)fks[i].getPropertiesDialog(); 
                        fkList.add(fkdlg.getFKMemento());
                    }
                    else {
                        fkList.add(fks[ i ].getFKMemento(dpv));
                    }
                }
                // Sorted by name with FKMEMENTO_COMARATOR, which uses String.compareTo, so the
                // ordering is case-sensitive and every name must be non-null.
                Collections.sort(fkList, FKMEMENTO_COMARATOR);
            }
            // =============== INDEX KEYS ===================================
            Index[] indexesArray = (Index[]) table.getKeys();
           
			// addIndex routes each key into the PK, unique, FK or plain index list and enables the
			// PK buttons when a PK is present.
			addIndexes(indexesArray);

            // =============== OID PAGE =====================
            if (table.isBST()) {
                // Only tables based on a structured type record the type and show the OID flag,
                // which is read from the original table.
                st_type = table.getBasedOnStructuredType();
                boolean isOid = oldTable.isOidIsPK();
                chbIsPrimary.setSelected(isOid);
            }

            // =============== CONSTRAINTS PAGE ====================
            
            List<TableLevelConstraint> cc = (List<TableLevelConstraint>) table.getCheckConstraints();
            // Check constraints are collected into the list the constraint page shows and edits.
            for (TableLevelConstraint tlc : cc) {
                tableLevelConstraints.add(tlc);
            }      
            // TABLE VOLUMES AND GROWTH PAGE
            tfMinVolume.setText(table.getMinVolumes());
            // Volumes and growth are plain strings copied straight into the fields.
            tfExpected.setText(table.getExpectedVolumes());
            tfMaximum.setText(table.getMaxVolumes());
            tfGrowthPercent.setText(table.getGrowthPercent());
            // Stored values are kept in the *_INTERNAL arrays and shown through the parallel
            // localized arrays. setProperties translates in the reverse direction with the same
            // pair.
            cbYearMonthDay.setSelectedItem(translate(table.getGrowthType(), YMD_INTERNAL, YMD));
            cbNormalForm.setSelectedItem(translate(table.getNormalForm(), NF_INTERNAL, NF));

            cbAdequatelyNormalized.setSelectedItem(translate(table.getAdequatelyNormalized(),
                    YES_NO_INTERNAL, YES_NO));

            // SCRIPTS PAGE
            taBeforeDrop.setText(table.getBeforeDrop());
            taBeforeCreate.setText(table.getBeforeCreate());
            taAfterCreate.setText(table.getAfterCreate());
            taEndOfScript.setText(table.getEndOfScript());
            chGenerateScript.setSelected(table.getShouldGenerateScript());
            taBeforeDrop.setCaretPosition(0);
            taBeforeCreate.setCaretPosition(0);
            taAfterCreate.setCaretPosition(0);
            taEndOfScript.setCaretPosition(0);

			// Snapshots the key column lists so that onCancel can undo changes made to keys while
			// the dialog was open.
			preserveKeysStructure(table);
            chSpatialTable.setSelected(table.isSpatialTable());
            chTypeSubst.setSelected(table.isAllowTypeSubstitution());
            chMarkGenerate.setSelected(table.isMarkedGenerate());
            chEngineerAsRelation.setSelected(table.isEngineerToRelation());
            chAlloChangeColumnOrder.setSelected(table.isAllowColumnReorder());
            
            sList.addAll(table.getSpatialDefinitions());

            /*
             * Business dimension page initialization
             */
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();

            // No row is selected yet, so getSelectedRow() returns -1 and the first argument is
            // false. This clears and disables the column detail fields until a row is picked.
            enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, INIT);
            initPrimaryKeyProperties();
            initSelectedIndexKeyProperties();
            initSelectedUniqueKeyProperties();

            // Maps each RDBMS type of the design from type to name, and reads the default type
            // from the settings.
            defaultRDBMStype = getAppView().getSettings().getDefaultRDBMSType();
            for (Iterator i = getDesignObject().getDesign().getDefaultRDBMSTypeSet().iterator(); i.hasNext();) {
                RDBMSType rd = (RDBMSType) i.next();
                typesRDBMSSites.put(rd.getType(), rd.getName());
            }
            
            // Redaction and existence-dependency settings are copied into their pages' fields.
            tfRedactionPolicyName.setText(table.getRedactionPolicyName());
            tfRedactionPolicyDefaultExpression.setText(table.getRedactionPolicyDefaultExpression());
            chRedactionPolicyEnabled.setSelected(table.isRedactionPolicyEnabled());
            chRedactionPolicyGenerateInDDL.setSelected(table.isRedactionPolicyGenerateInDDL());

            tfExistenceConstraintName.setText(table.getExistDependencyConstraintName());
            chExistenceConstraintGenerateInDDL.setSelected(table.isExistDependencyGenerateInDDl());
            cbDC_DDL_GenerationLevel.setSelectedItem(table.getExistDependencyGenerationLevel());
        }

        // Schema choices come from the working copy's relational design. The copy's schema object
        // is then selected.
        fillComboItems(((RelationalDesign) table.getDesignPart()).getSchemaObjectSet().toArray(),
                cbSchemaObject, true);
        cbSchemaObject.setSelectedItem(table.getSchemaObject());

        // Dynamic properties are rebuilt from the copy on every call. Keys and values are cast to
        // String.
        dynamicPropertiesList.clear();
        for (Iterator tbit = table.getPropertyNames(); tbit.hasNext();) {
            Object newKey = tbit.next();
            String key = (String) newKey;
            Object newVal = table.getProperty(key);
            String value = (String) newVal;
            DynamicProperty tempProperty = new DynamicProperty(key, value);
            dynamicPropertiesList.add(tempProperty);
        }
        dynamicPropertiesTable.updateUI();
    }

    /**
     * Enable or disable the OID check box.
     * @param enable - tell to enable or disable.
     */
    private void enableOidPage(boolean enable) {
        // Read-only dialogs never change the checkbox, so its state stays as loaded.
        if (isEditable()) {
            chbIsPrimary.setEnabled(enable);
        }
    }

    /**
     * Comparator to compare two FKMemento by name.
     */
    static class FKMementoNameComparator implements java.util.Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Plain String.compareTo, so ordering is case-sensitive and a null name throws.
            return (((FKIndexAssociation.FKMemento) o1).name
                .compareTo(((FKIndexAssociation.FKMemento) o2).name));
        }
    }


    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog#setProperties()
     */
    @Override
    protected void setProperties()
    {
        // Commits any in-progress cell edit in each table first, so its value reaches the model
        // before it is read below.
        stopCellEditing(sTable);
        stopCellEditing(tbForeignKeys);
        stopCellEditing(tbIndexKeys);
        stopCellEditing(tbUniqueKeys);
        stopCellEditing(tbTableLevelConstraints);
        stopCellEditing(dynamicPropertiesTable);
        stopCellEditing(tbColumnsSecurity);
        if (selectedColumn != null)
        {
            initSelectedColumnOptions(selectedColumn, true);
        }
        // Flushes the column detail pane into selectedColumn, including name dedupe and datatype
        // parameters.
        setPreviousSelectedColumn();
        table.setSchemaObject((SchemaObject) cbSchemaObject.getSelectedItem());
        table.setName(tfName.getText());
        table.setComment(taComments.getText());
        table.setCommentInRDBMS(taCommentsInRDBMS.getText());
        table.setNotes(taNotes.getText());
        table.setShouldEngineer(chEngineer.isSelected());
        table.setScope(tfScope.getText());
        table.setAbbreviation(tfAbbreviation.getText());
        // Classification is stored by type ID. An unknown or empty name stores an empty ID.
        classType = getDesignObject().getDesign().getDLSettings().getClassificationTypeByName((String) cbType.getSelectedItem());
        if (classType != null) {
            table.setTypeID(classType.getTypeID());
        } else {
            table.setTypeID("");
        }
        table.setBasedOnStructuredType((StructuredType) cbBaseOnStructuredType.getSelectedItem());
        table.setOidIsPK(chbIsPrimary.isSelected());
        // Starts from every index the dialog holds. Indexes the user deleted are taken out of both
        // the table and this list below.
        indexesForUpdate = new ArrayList(allIndexesList);
        // A key still in the table but no longer in allIndexesList was deleted in the dialog.
        // Unless it is an FK-list key, an OID key or an FK, its columns are detached and it is
        // removed from the table.
        Index[] indexs = (Index[]) table.getKeySet().toArray();
        for (int i = 0; i < indexs.length; ++i)
        {
            Index index = indexs[i];
            if (!allIndexesList.contains(index))
            {
                if (!foreignKeys.contains(index))
                {
                    if (!index.isOidKey() && !index.isFK())
                    {
                        ContainedObject[] elements = index.getElements();
                        for (int j = 0; j < elements.length; ++j)
                        {
                            Object o = elements[j];
                            if (o instanceof Column)
                            {
                                index.remove((Column) o);
                            }
                        }
                        table.remove(index);
                        indexesForUpdate.remove(index);
                    }
                }
            }
        }
        // Indexes created in the dialog join the table, and each one's memento takes the object ID
        // so that the later restore targets it.
        for (Index index : allIndexesList)
        {
            if (!table.getKeySet().contains(index))
            {
                table.add(index);
                index.getIndexMemento().id = index.getObjectID();
            }
        }

        // Applies each index's memento. The memento holds the columns, expression and texts saved
        // by the save*Properties methods.
        for (Index index : indexesForUpdate)
        {
            index.restoreFromMemento(index.getIndexMemento());
        }

        // The key order in the table becomes PK, then unique keys, then plain indexes, each in its
        // list order. A table based on a structured type takes its PK from the copy.
        List list = new ArrayList();
        if (table.isBST())
        {
            primaryKey = (Index) table.getPK();
        }
        if (primaryKey != null)
        {
            list.add(primaryKey);
        }
        list.addAll(uniqueKeys);
        list.addAll(indexKeys);
        ((IndexSet) table.getKeySet()).addAndApplyOrderFromList(list);

        // Removes columns dropped from the list, except FK columns, then adds new ones and moves
        // every column to its list index. For example, the list [A,C,B] moves A to 0, C to 1 and B
        // to 2.
        if (!table.isBST())
        {
            Object[] os = columnsList.toArray();

            Column[] elements = (Column[]) table.getElements();
            for (int i = 0; i < elements.length; ++i)
            {
                Column column = elements[i];
                if (!columnsList.contains(column))
                {
                    if (!columnsListWithFK.contains(column))
                    {
                        column.remove();
                    }
                }
            }

            for (int i = 0; i < os.length; ++i)
            {
                Object o = os[i];
                if (o instanceof Column)
                {
                    if (!table.getElementsCollection().contains(o))
                    {
                        table.add((Column) o);
                        ((Column) o).moveToIndex(i);
                    }
                    else
                    {
                        ((Column) o).moveToIndex(i);
                    }
                }
            }
        }
        else
        {
            // For a structured-type table the columns come from the type, so the column list and
            // all key lists are reloaded from the copy instead of being pushed into it.
            columnsList.clear();
            columnsList.addAll(Arrays.asList((Column[]) table.getElements()));
            alteredColumnList.addAll(columnsList);


            removeAllIndexes();

            addIndexes((Index[]) table.getKeys());
            
            initPrimaryKeyProperties();

        }

        table.setMinVolumes(tfMinVolume.getText());
        table.setExpectedVolumes(tfExpected.getText());
        table.setMaxVolumes(tfMaximum.getText());
        table.setGrowthPercent(tfGrowthPercent.getText());
        table.setGrowthType(translate((String) cbYearMonthDay.getSelectedItem(), YMD, YMD_INTERNAL));
        table.setNormalForm(translate((String) cbNormalForm.getSelectedItem(), NF, NF_INTERNAL));
        table.setAdequatelyNormalized(translate((String) cbAdequatelyNormalized.getSelectedItem(), YES_NO, YES_NO_INTERNAL));

        // Saves the rule text of the constraint open in the editor before syncing.
        if (selectedTableLevelConstraint != null)
        {
            saveSelectedTableLevelConstraint();
        }

        // Constraints removed in the dialog are removed from the table, and every listed
        // constraint is then added to it.
        Object[] os = table.getCheckConstraints().toArray();
        for (int i = 0; i < os.length; i++)
        {
            if (!tableLevelConstraints.contains(os[i]))
            {

                ((TableLevelConstraint) os[i]).remove();
            }
        }

        for (TableLevelConstraint constraint : tableLevelConstraints)
        {
            table.addCheckConstraint(constraint);
        }


        // Takes a new key snapshot of the applied state, so a later cancel reverts only to this
        // point.
        preserveKeysStructure(table);
        setMeasurements(table);
        setChangeRequests(table);
        setResponsibleParties(table);
        setDocuments(table);

        // The dialog has no PK but the copy still references one, so the reference is cleared.
        if ((getPKIndex() == null ) && (table.getPK() != null )) { 
              table.setPK( null );
        }


        table.setBeforeDrop(taBeforeDrop.getText());
        table.setBeforeCreate(taBeforeCreate.getText());
        table.setAfterCreate(taAfterCreate.getText());
        table.setEndOfScript(taEndOfScript.getText());
        table.setShouldGenerateScript(chGenerateScript.isSelected());
        tbColumns.updateUI();
        coTable.updateUI();
        tbIndexKeys.updateUI();
        tbForeignKeys.updateUI();
        table.setSpatialTable(chSpatialTable.isSelected());
        table.setAllowTypeSubstitution(chTypeSubst.isSelected());
        table.setMarkedGenerate(chMarkGenerate.isSelected());
        table.setEngineerToRelation(chEngineerAsRelation.isSelected());
        table.setAllowColumnReorder(chAlloChangeColumnOrder.isSelected());
        table.getSpatialDefinitions().clear();
        table.getSpatialDefinitions().addAll(sList);
        tfLongName.setText(table.getLongName());

        tfLongName.setText(table.getLongName());
        // Flushes the FK detail pane, then pushes every memento back into its FK object.
        saveSelectedFKProperties();

        for (FKIndexAssociation.FKMemento memento : fkList)
        {
            memento.fk.resetFromMemento(memento);
        }

        // The PK's memento is saved from the page and applied to the index.
        savePrimaryKeyProperties();

        if (primaryKey != null)
        {
            primaryKey.restoreFromMemento(primaryKey.getIndexMemento());
        }

        // Derives the FK change lists. Created mementos that were removed again are dropped, and
        // update holds all the others. For example, fkList [F1,F2,N1] with create [N1] and remove
        // [F3] gives update [F1,F2].
        fkListForCreate.removeAll(fkListForRemove);
        fkListForUpdate = new ArrayList(fkList);
        fkListForUpdate.removeAll(fkListForCreate);
        fkListForUpdate.removeAll(fkListForRemove);

        // Closes a pending column group name edit.
        if (tbColumnGroupTable != null && tbColumnGroupTable.getRowCount() > 0 && tbColumnGroupTable.getCellEditor() != null)
        {
            tbColumnGroupTable.getCellEditor().stopCellEditing();
        }
        
        table.setRedactionPolicyName(tfRedactionPolicyName.getText());
        table.setRedactionPolicyDefaultExpression(tfRedactionPolicyDefaultExpression.getText());
        table.setRedactionPolicyEnabled(chRedactionPolicyEnabled.isSelected());
        table.setRedactionPolicyGenerateInDDL(chRedactionPolicyGenerateInDDL.isSelected());
        table.setExistDependencyConstraintName(tfExistenceConstraintName.getText());
        table.setExistDependencyGenerateInDDl(chExistenceConstraintGenerateInDDL.isSelected());
        table.setExistDependencyGenerationLevel((String) cbDC_DDL_GenerationLevel.getSelectedItem());
        
        // A discriminator chosen on the existence page replaces the previous one only when its
        // object ID differs. The chosen column is always flagged.
        Object ob = cbDiscrimanatorCiolumn.getSelectedItem();
        if (ob != null && ob instanceof Column) {
            Column col = (Column)ob;
            Column discr = table.getDiscriminatorColumn();
            
            if (discr != null ) {
                if (!discr.getObjectID().equals(col.getObjectID())) {
                    discr.setDiscriminatorColumn(false);
                }
            }
            col.setDiscriminatorColumn(true);
        }


        
        // Dynamic properties replace the copy's properties wholesale.
        table.clearProperties();
        for (DynamicProperty property: this.dynamicPropertiesList) {
            table.setProperty(property.getName(), property.getValue());
        }



        // A table shown for the first time gets its create edit posted before any update edit.
        if (oldTable.showForFirstTime())  {
            ((RelationalDesign)oldTable.getDesignPart()).postTableCreateEdit(oldTable);
        }
        // Applies through an undoable edit when a change was flagged that the XML compare may not
        // see, when the copy differs from the original, or when any FK list is non-empty.
        // Otherwise only the table's and matching indexes' generate flags are copied to the
        // original.
        if (stealthChange || !oldTable.getAppView().getXMLTransformationManager().equal(oldTable, table, false) || fkChanges())
        {
            applyTableUpdates();
        }
        else
        {
            //keep Engineer in synch
            oldTable.setMarkedGenerate(chMarkGenerate.isSelected());

            // Indexes are matched by object ID. An index missing from the original is skipped.
            for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext(); )
            {
                Index next = (Index) iterator.next();
                Index index = oldTable.getIndexByID(next.getObjectID());
                if (index != null) {
                    index.setMarkedGenerate(next.isMarkedGenerate());
                }
            }
        }

        // Repaints the diagram so renamed or changed objects show at once.
        getAppView().getCurrentDPV().getWorkSpace().repaint();

        // Resets the per-apply state so the next Apply starts clean.
        dirtyMementos.clear();
        stealthChange = false;
        // Design-rule naming checks run after the changes are applied.
        checkNamingOptions();
        
        // Notifies remote listeners of the original after the update.
        oldTable.updateRemoteObjectListeners();

      }

    /**
     * True when any of the FK update, create or remove lists is non-empty.
     */
    private boolean fkChanges()
    {
        if (!fkListForUpdate.isEmpty())
        {
            return true;
        }
        else if (!fkListForCreate.isEmpty())
        {
            return true;
        }
        else if (!fkListForRemove.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Posts the edit first so it lands in the undo history, then locks the undo manager while the
     * edit applies, so the changes it makes are not recorded as separate edits. The finally block
     * unlocks even when applying throws.
     */
    private void applyTableUpdates()
    {
        TableUpdateEdit edit = new TableUpdateEdit(oldTable, table, indexesForUpdate,
                                                   fkListForUpdate, fkListForCreate,
                                                   fkListForRemove, table.getColumnGroupsSet());
        oldTable.getDesignPart().postUndoableEdit(edit);

        oldTable.getDesignPart().getUndoManager().setLocked(true);
        try
        {
            edit.applyUpdates();
        } finally
        {
            oldTable.getDesignPart().getUndoManager().setLocked(false);
        }
    }

    @Override
    protected void onApply()
    { 
        super.onApply();

    }


    /**
     * Flushes every detail pane and applies pending column group removals, then validates in
     * order: base class, PK name and columns, FK requirements while FK details are enabled, and
     * finally unique keys, indexes and check constraints. The first failure shows a message and
     * returns false. Group removals are applied before validation runs.
     */
    @Override
    protected boolean canExit()
    {
        stopCellEditing(sTable);
        stopCellEditing(tbForeignKeys);
        stopCellEditing(tbIndexKeys);
        stopCellEditing(tbUniqueKeys);
        stopCellEditing(tbTableLevelConstraints);
        saveSelectedFKProperties();
        saveSelectedIndexKeyProperties();
        saveSelectedUniqueKeyProperties();
        savePrimaryKeyProperties();
        saveSelectedTableLevelConstraint();
        saveColumnGroupProperties(lastSelectedColumnGroup);
        if (selectedColumn != null)
        {
            initSelectedColumnOptions(selectedColumn, true);
        }
        setPreviousSelectedColumn();
        for (Table.ColumnGroup group : columnGroupsForRemovalList)
        {
             table.removeColumnGroup(group);
        }
        if (super.canExit())
        {
            if (primaryKey != null)
            {
                // A PK needs both a non-empty name and at least one column.
                if (!StringUtilities.isNotEmpty(primaryKey.getName()) || primaryKeyColumnsPanel.getSelectedColumns().isEmpty())
                {
                    JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.IncompletePKDefinition"), PRIMARY_KEY_TAB_NAME, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            if (fkPropertiesEnabled)
            {
                for (FKIndexAssociation.FKMemento memento : fkList)
                {
                    // Each memento's column IDs are resolved against columnsList before its
                    // requirements are checked.
                    if (!FKUtilities.checkRequiredProperties(Ide.getMainWindow(), FKUtilities.getFKColumns(memento, columnsList), memento.fk, memento.mandatory, memento.transferable))
                    {
                        return false;
                    }
                }
            }

            return checkRequiredProperties();
        }
        return false;
    }

    /**
     * Reads memento columns, so the save*Properties calls in canExit must run first. A unique key
     * needs a column, an index needs an expression or a column, and a check constraint needs both
     * a name and a rule.
     */
    protected boolean checkRequiredProperties()
    {
        for (Index uk : uniqueKeys)
        {
            if (uk.getIndexMemento().columns.isEmpty())
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteUKDefinition"), uk.getName()), Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (Index index : indexKeys)
        {
            IndexMemento memento = index.getIndexMemento();
            if (!(StringUtilities.isNotEmpty(memento.expression) || !memento.columns.isEmpty()))
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteIxDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.IxColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        for (TableLevelConstraint tlc : tableLevelConstraints)
        {
            if (!StringUtilities.isNotEmpty(tlc.getName()) || !StringUtilities.isNotEmpty(tlc.getRule()))
            {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteTLCDefinition"), tlc.getName()), Messages.getString("TablePropertiesDialogEx.TLCColumnsAssignment"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Table rules check the original, and column rules check the working columns in columnsList.
     * Each column rule instance is reused across all columns.
     */
    protected void checkNamingOptions()
    {
        checkDesignRule(new DRTableMaxNameLength(), oldTable);
        checkDesignRule(new DRTableCaseType(), oldTable);
        checkDesignRule(new DRTableValidCharacters(), oldTable);
        DRColumnMaxNameLength drColumnMaxNameLength = new DRColumnMaxNameLength();
        DRColumnCaseType drColumnCaseType = new DRColumnCaseType();
        DRColumnValidCharacters drColumnValidCharacters = new DRColumnValidCharacters();
        for (Column c : columnsList)
        {
            checkDesignRule(drColumnMaxNameLength, c);
            checkDesignRule(drColumnCaseType, c);
            checkDesignRule(drColumnValidCharacters, c);
        }
    }

    /**
     * Records each non-FK key's current elements in order. FK keys are left out, so
     * restoreKeysStructure leaves them alone.
     */
    private void preserveKeysStructure(ContainerWithKeyObject table)
    {
        keyMap.clear();
        KeyObject[] keys = table.getKeys();
        for (int i = 0; i < keys.length; i++)
        {
            if (!keys[i].isFK())
            {
                List l = new ArrayList();
                ContainedObject[] becol = keys[i].getElements();
                for (int j = 0; j < becol.length; j++)
                {
                    l.add(becol[j]);
                }
                keyMap.put(keys[i], l);
            }
        }
    }


    @Override
    protected String getHelpIndex()
    {
        return "TABLE_PROPERTIES_DIALOG";
    }

    @Override
    protected Dimension getDefaultSize()
    {
        return defaultSize;
    }

	/**
	 * Renders the Column object from DataModel's datatype column as its datatype text. The cell
	 * value must be a Column.
	 */
	class DataTypeCellRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col) {
			Column column = (Column) object;

			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(column.getDatatypeText());
			return this;
		}
	}

	/**
	 * Read-only checkbox for Boolean cells. It is disabled so that a click on the rendered box
	 * changes nothing.
	 */
	class StatusCellRenderer extends JCheckBox implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int col) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			setEnabled(false);
			setSelected(((Boolean) object).booleanValue());
			return this;
		}
	}

	/**
	 * Keeps the scope field in step with the classification combo: enabled only for the temporary
	 * type, cleared otherwise.
	 */
	private class TypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (cbType.getSelectedItem() != null && ((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
				tfScope.setEnabled(true);
			} else {
				tfScope.setEnabled(false);
				tfScope.setText(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Adds the General page rows below the inherited name row.
	 */
	private void initGeneral() {
		JPanel panel;

		lbName.setPreferredSize(defaultSize);

		JLabel lbLongName = new JLabel(LB_LONG_NAME);
		lbLongName.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		// The long name is shown but not edited here; setProperties refreshes it from the copy.
		tfLongName.setEditable(false);
		panel = createRow(lbLongName, tfLongName);
		addRowToGeneralPanel(panel);
		
		JLabel lbAbbreviation = new JLabel(ABBREVIATION);
		lbAbbreviation.setPreferredSize(getDefaultSize());
		tfAbbreviation = new JTextField();
		tfAbbreviation.setPreferredSize(getDefaultSize());
		panel = createRow(lbAbbreviation, tfAbbreviation);
		addRowToGeneralPanel(panel);

		JLabel lbEngineer = new JLabel(LB_ENGINEER);
		lbEngineer.setPreferredSize(getDefaultSize());
		chEngineer = new JCheckBox();
		chEngineer.setPreferredSize(getDefaultSize());
		panel = createRow(lbEngineer, chEngineer);
		addRowToGeneralPanel(panel);

		JLabel lbPKName = new JLabel(LB_PK_NAME);
		lbPKName.setPreferredSize(getDefaultSize());
		tfPKName = new JTextField();
		// The PK name is display-only here. It is edited on the Primary Key page.
		tfPKName.setEditable(false);
		tfPKName.setPreferredSize(getDefaultSize());
		panel = createRow(lbPKName, tfPKName);
		addRowToGeneralPanel(panel);

		JLabel lbClassificationType = new JLabel(LB_CL_TYPE);
		lbClassificationType.setPreferredSize(getDefaultSize());
		cbType = new JComboBox();
		cbType.setPreferredSize(getDefaultSize());
		cbType.setMaximumRowCount(8);

		cbType.addActionListener(new TypeListener());
		panel = createRow(lbClassificationType, cbType);
		addRowToGeneralPanel(panel);

		JLabel lbScope = new JLabel(LB_TEMP_TABLE_SCOPE);
		lbScope.setPreferredSize(getDefaultSize());
		tfScope = new JTextField();
		tfScope.setPreferredSize(getDefaultSize());
		panel = createRow(lbScope, tfScope);
		addRowToGeneralPanel(panel);

		JLabel lbBasedOnStructuredType = new JLabel(LB_BASED_ON_STRUCTURED_TYPE);
		lbBasedOnStructuredType.setPreferredSize(getDefaultSize());
		cbBaseOnStructuredType = new JComboBox();
		cbBaseOnStructuredType.setPreferredSize(getDefaultSize());
		cbBaseOnStructuredType.setMaximumRowCount(8);
		panel = createRow(lbBasedOnStructuredType, cbBaseOnStructuredType);
		addRowToGeneralPanel(panel);

		// A base type supplies the columns, so choosing one when a type was already set deletes
		// every PK, unique key and plain index, and disables column add and remove. Clearing the
		// type re-enables them. The OID page follows whether a type is set, and type substitution
		// is offered only when the table has no subtype substitutions.
		cbBaseOnStructuredType.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object obj = cbBaseOnStructuredType.getSelectedItem();

				if (obj != null) {
					if (st_type != null) {
						deleteAllIndexes();
						tbIndexKeys.updateUI();
					}

					if (isEditable()) {
						bnCOAdd.setEnabled(false);
						bnCORemove.setEnabled(false);
					}
				} else if (isEditable()) {
					bnCOAdd.setEnabled(true);
					bnCORemove.setEnabled(true);
				}

				st_type = (StructuredType) obj;

				boolean hasType = (st_type != null);
				enableOidPage(hasType);

				chTypeSubst.setEnabled(hasType && table.getSubTypeSubstitutions().size() == 0);

				// Option 3 re-evaluates which datatype kinds are available and locks the editor
				// while a base type is set.
				enableColumnOptions(true, 3);
			}
		});

		JLabel lbSchema = new JLabel(SCHEMA);
		lbSchema.setPreferredSize(getDefaultSize());
		cbSchemaObject = new JComboBox();
		cbSchemaObject.setPreferredSize(getDefaultSize());
		panel = createRow(lbSchema, cbSchemaObject);
		addRowToGeneralPanel(panel);

		JLabel lbSpatialTable = new JLabel(Messages.getString("TablePropertiesDialogEx.RegisterAsSpatialTable")); //$NON-NLS-1$
		lbSpatialTable.setPreferredSize(getDefaultSize());
		chSpatialTable = new JCheckBox();
		chSpatialTable.setPreferredSize(getDefaultSize());
		panel = createRow(lbSpatialTable, chSpatialTable);
		addRowToGeneralPanel(panel);

		JLabel lbOidIsPrimaryKey = new JLabel(Messages.getString("TablePropertiesDialogEx.OidIsPrimaryKey")); //$NON-NLS-1$
		lbOidIsPrimaryKey.setPreferredSize(getDefaultSize());
		chbIsPrimary = new JCheckBox();
		chbIsPrimary.setPreferredSize(getDefaultSize());
		panel = createRow(lbOidIsPrimaryKey, chbIsPrimary);
		addRowToGeneralPanel(panel);

		JLabel lbTypeSubstitution = new JLabel(Messages.getString("TablePropertiesDialogEx.AllowTypeSubstitution")); //$NON-NLS-1$
		lbTypeSubstitution.setPreferredSize(getDefaultSize());
		chTypeSubst = new JCheckBox();
		chTypeSubst.setPreferredSize(getDefaultSize());
		panel = createRow(lbTypeSubstitution, chTypeSubst);
		addRowToGeneralPanel(panel);

		JLabel lbGenerateInDDL = new JLabel(Messages.getString("TablePropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
		lbGenerateInDDL.setPreferredSize(getDefaultSize());
		chMarkGenerate = new JCheckBox();
		chMarkGenerate.setPreferredSize(getDefaultSize());
		panel = createRow(lbGenerateInDDL, chMarkGenerate);
		addRowToGeneralPanel(panel);

		JLabel lbEngineerAsRelation = new JLabel(Messages.getString("TablePropertiesDialogEx.EngineerAsRelation")); //$NON-NLS-1$
		lbEngineerAsRelation.setPreferredSize(getDefaultSize());
		lbEngineerAsRelation.setToolTipText(Messages.getString("TablePropertiesDialogEx.EngineerAsRelationHint"));
		chEngineerAsRelation.setToolTipText(Messages.getString("TablePropertiesDialogEx.EngineerAsRelationHint"));
		chEngineerAsRelation.setPreferredSize(getDefaultSize());
		panel = createRow(lbEngineerAsRelation, chEngineerAsRelation);
		addRowToGeneralPanel(panel);

		JLabel lbAllowChangeColumnOrder = new JLabel(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrder")); //$NON-NLS-1$
		lbAllowChangeColumnOrder.setPreferredSize(getDefaultSize());
		lbAllowChangeColumnOrder.setToolTipText(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrderHint"));
		chAlloChangeColumnOrder.setToolTipText(Messages.getString("TablePropertiesDialogEx.AllowChangInColumnOrderHint"));
		chAlloChangeColumnOrder.setPreferredSize(getDefaultSize());
		panel = createRow(lbAllowChangeColumnOrder, chAlloChangeColumnOrder);
		addRowToGeneralPanel(panel);
	}

	/**
	 * Flushes the column editor before any page is shown. On key pages, when nothing is selected
	 * and the list has rows, selectFirstRow selects row 0 and the selection listener loads it.
	 * Otherwise the pane is refreshed with the expanded column list.
	 */
	protected void showComponent(Component component) {
		this.setPreviousSelectedColumn();
		String compName = component.getName();
		if (compName.equals(PRIMARY_KEY_TAB_NAME)) {
			primaryKeyColumnsPanel.init(getExpandedColumnList());
		} else if (compName.equals(UNIQUE_KEYS_TAB_NAME)) {
			if (!selectFirstRow(tbUniqueKeys, uniqueKeys)) {
				uniqueKeysColumnsPanel.init(getExpandedColumnList());
			}
		} else if (compName.equals(INDEX_KEYS_TAB_NAME)) {
			if (!selectFirstRow(tbIndexKeys, indexKeys)) {
				indexExpressionPanel.init(getExpandedColumnList());
			}
		} else if (compName.equals(FOREIGN_KEY_TAB_NAME)) {
			selectFirstRow(tbForeignKeys, fkList);
		} else if (compName.equals(COLUMNS_TAB_NAME)) {
			selectFirstRow(coTable, columnsList);
		} else if (compName.equals(COLUMN_GROUP_TAB_NAME)) {
			columnGroupExpressionPanel.init(columnsList);
		}
		
		super.showComponent(component);
	}

	/**
	 * Columns plus nested columns for the key and FK editors. Returns columnsList itself when
	 * there are no nested columns, otherwise a new list; for example, 3 columns and 2 nested give
	 * 5 entries.
	 */
	private List<Column> getExpandedColumnList() {
		if (nestedColumnsList.size() == 0)
			return columnsList;
		final List<Column> tempList = new ArrayList<Column>(columnsList);
		tempList.addAll(nestedColumnsList);
		
		return tempList;
	}

	/**
	 * Selects row 0 (cell column 1) only when nothing is selected and the list has items, and
	 * returns whether it did.
	 */
	protected boolean selectFirstRow(JTable table, final java.util.List list) {
		if (table.getSelectedRow() == -1 && list.size() > 0) {
			table.updateUI();
			table.changeSelection(0, 1, false, false);
			table.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Creates the two checkboxes that initGeneral decorates, then adds the pages in display order.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		chAlloChangeColumnOrder = new JCheckBox();
		chEngineerAsRelation = new JCheckBox();
		addToTree(root, getGeneralPanel());
		addToTree(root, getColumnsPanel());
		addToTree(root, getPrimaryKeyPanel());
		addToTree(root, getUniqueKeysPanel());
		addToTree(root, getIndexesPanel());
		addToTree(root, getTableLevelConstraintsPanel());
		addToTree(root, getExistenceDependenciesPanel());
		addToTree(root, getForeignKeysPanel());
		addToTree(root, getNestedColumnsPanel());
		addToTree(root, getVolumesPanel());
		addToTree(root, getSpatialPanel());
		addToTree(root, getColumnGroupsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getScriptPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getRedactionPanel());
		addToTree(root, getSummaryPanel());
		// On a page change: leaving the unique-key or index page saves its pane, entering the
		// index page reloads it, the PK remove button follows whether a PK exists, and the
		// existence page refreshes on entry. The first selection has no old path, so nothing runs
		// then.
		getTree().addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent e) {
				TreePath oldPath = e.getOldLeadSelectionPath();
				if (oldPath != null) {
					JPanel oldPanel = (JPanel) ((DefaultMutableTreeNode) oldPath.getLastPathComponent()).getUserObject();
					String oldName = oldPanel.getName();
					if (oldName.equals(UNIQUE_KEYS_TAB_NAME)) {
						saveSelectedUniqueKeyProperties();
					} else if (oldName.equals(INDEX_KEYS_TAB_NAME)) {
						saveSelectedIndexKeyProperties();
					}

					JPanel panel = (JPanel) ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
					String tabName = panel.getName();
					if (tabName.equals(INDEX_KEYS_TAB_NAME)) {
						initSelectedIndexKeyProperties();
					}

					if (isEditable()) {
						if (tabName.equals(PRIMARY_KEY_TAB_NAME)) {
							btnPKRemove.setEnabled(primaryKey != null);
						}
					}

					if (EXISTENCE_DEPENDENCIES_TAB_NAME.equals(tabName)) {
						refreshExistenceDependenciesTab();
					}
				}
			}
		});
	}

	/**
	 * Sets nullability from the mandatory flag. Making a column NOT NULL can leave an FK with a
	 * SET NULL delete rule and no nullable column; those FKs are listed for confirmation. Cancel
	 * makes the column nullable again, and OK switches their delete rule to RESTRICT.
	 */
	private void updateAllowNullsStatus(Column column, boolean notNull) {
		boolean oldNulls = column.getNullsAllowed();
		column.setNullsAllowed(!notNull);
		// When the column is in an FK, a pending edit in the FK list table is committed first.
		if (column.isFKColumn()) {
			stopCellEditing(tbForeignKeys);
		}
		// Only a change from nullable to NOT NULL can create such conflicts.
		if (oldNulls && notNull) {
			Table tbl = (Table)column.getContainerWithKeyObject();
			List fkas = tbl.getFKeysOnColumn(column);
			List<FKIndexAssociation> conflicts = new ArrayList<FKIndexAssociation>();
			for (Object obj : fkas) {
				FKIndexAssociation fkia = (FKIndexAssociation) obj;
				// a SET NULL delete rule cannot work once no FK column allows nulls
				if ("SET NULL".equals(fkia.getDeleteRule()) && !fkia.hasColumnWithAllowNulls()) {
					conflicts.add(fkia);
				}
			}
			if (conflicts.size() > 0) {
				String conflictMessage = Messages.getString("TablePropertiesDialogEx.DeleteRuleWillChange");
				for (FKIndexAssociation iAssoc : conflicts) {
					conflictMessage = conflictMessage + "\n" + iAssoc.getName();
				}
				int resp = JOptionPane.showConfirmDialog(null, conflictMessage, Messages.getString("TablePropertiesDialogEx.FKDeleteRuleChange"), JOptionPane.OK_CANCEL_OPTION);
				if (resp != JOptionPane.OK_OPTION) {
					column.setNullsAllowed(true);
				} else {
					for (FKIndexAssociation iAssoc : conflicts) {
						iAssoc.setDeleteRule("RESTRICT");
					}
				}
			}

		}
	}

	/**
	 * Adds a column to the PK or removes it. Columns in an arc FK cannot join. Columns in an
	 * optional FK join only after confirmation, which makes every non-mandatory FK on the column
	 * mandatory. A missing PK is created on the first add. PK columns are forced NOT NULL, and the
	 * PK page is refreshed.
	 */
	private void updatePKStatus(Column column, boolean pk, String tabName, String tabAbbr, String constrName) {
		if (pk) {
			if (column.isInFKinArc()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.ColumnBelongsToFKInARC"), Messages.getString("TablePropertiesDialogEx.ColumnInFKInArc"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (column.isInOptionalFK()) {
				int resp = JOptionPane.showConfirmDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.TheColumnBelongsToOptionalFK"), Messages.getString("TablePropertiesDialogEx.ColumnInOptionalFK"), JOptionPane.YES_NO_OPTION);
				if (resp != JOptionPane.YES_OPTION) {
					return;
				}
				List allFKs = column.getAllFKs();
				for (Object obj : allFKs) {
					FKIndexAssociation fkia = (FKIndexAssociation) obj;
					if (!fkia.isMandatory()) {
						fkia.setMandatory(true);
						fkia.resetEdgeParams();
					}
				}
			}
		}

		Index pkIndex = getPKIndex();
		// Without a given constraint name, the name comes from the naming-rule template.
		if (pkIndex == null && pk) {
			pkIndex = createAndAddIndex(PRIMARY_CONSTRAINT, tabName, tabAbbr);
			// Fills the template placeholders. quoteReplacement keeps dollar signs and backslashes
			// in names literal. For example, the template '{table}_PK' with table EMP gives
			// EMP_PK.
			if (!StringUtilities.isNotEmpty(constrName)) {
				String pkConstr = table.getDesign().getDLSettings().getNamingStandardRule().getPkConstr();
				pkConstr = pkConstr.replaceAll("\\{table\\}", Matcher.quoteReplacement(tabName));
				pkConstr = pkConstr.replaceAll("\\{table abbr\\}", Matcher.quoteReplacement(tabAbbr));
				pkConstr = pkConstr.replaceAll("\\{column\\}", Matcher.quoteReplacement(column.getName()));
				pkConstr = pkConstr.replaceAll("\\{column abbr\\}", Matcher.quoteReplacement(column.getAbbreviation().trim()));
				constrName = pkConstr;
			}
			pkIndex.setName(constrName);
		}

		// Removing a column when no PK exists does nothing.
		if (pkIndex != null) {
			if (!pk) {
				pkIndex.remove(column);
			} else {
				if (!pkIndex.contains(column)) {
					pkIndex.add(column);
				}
				if (column.getNullsAllowed()) {
					column.setNullsAllowed(false);
				}
			}
		}
		initPrimaryKeyProperties();
	}

	/**
	 * Builds the Columns page. The Overview table and columnsList are created only once, but the
	 * tab pane with Details, Overview and Security is built on every call.
	 */
	protected JPanel getColumnsPanel() {
		if (pnColumns == null) {
			pnColumns = new JPanel(new BorderLayout());

			// columnsList and columnsListWithFK exist only after this panel is built, so
			// initProperties depends on it.
			columnsList = new ArrayList<Column>();
			columnsListWithFK = new ArrayList<Column>();

			final DataModel model = new DataModel();
			tbColumns = new ColumnTable(model);
			tbColumns.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			TableColumn tableColumn = tbColumns.getColumnModel().getColumn(0);

			tableColumn.setPreferredWidth(30);
			tableColumn.setMaxWidth(50);
			tableColumn.setMinWidth(25);
			tbColumns.getColumnModel().getColumn(1).setPreferredWidth(295);
			tableColumn = tbColumns.getColumnModel().getColumn(2);
			tableColumn.setCellRenderer(new DataTypeCellRenderer());
			tableColumn.setPreferredWidth(275);

			// Model columns 3 to 5 are the PK, FK and mandatory flags, drawn as fixed-width
			// read-only checkboxes.
			tableColumn = tbColumns.getColumnModel().getColumn(3);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tableColumn = tbColumns.getColumnModel().getColumn(4);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tableColumn = tbColumns.getColumnModel().getColumn(5);
			tableColumn.setMaxWidth(20);
			tableColumn.setMinWidth(20);
			tableColumn.setCellRenderer(new StatusCellRenderer());

			tbColumns.getColumnModel().getColumn(6).setPreferredWidth(190);
			tbColumns.getColumnModel().getColumn(7).setPreferredWidth(220);
			tbColumns.getColumnModel().getColumn(8).setPreferredWidth(180);

			JScrollPane scrollTable = new JScrollPane(tbColumns);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(scrollTable);
			pnColumns.add(panel);
		}

		final JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(Messages.getString("TablePropertiesDialogEx.Details"), createExtendedColumnPanel());
		tabPane.addTab(Messages.getString("TablePropertiesDialogEx.Overview"), pnColumns);

		tabPane.addTab(ColumnPropertiesDialogEx.SECURITY, createColumnsSecurityPanel());

		JPanel panel = createPage(COLUMNS_TAB_NAME);
		panel.add(tabPane);
		// Switching tabs flushes the column editor, so the Overview and Security tabs show the
		// latest values.
		tabPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				TablePropertiesDialogEx.this.setPreviousSelectedColumn();
			}
		});
		return panel;
	}

	/**
	 * Loads the coTable selection into the detail pane, saving the previous column first. A row
	 * outside columnsList is ignored.
	 */
	private void setColumnSelected() {
		int index = coTable.getSelectedRow();
		if (index != -1) {
			if (columnsList.size() > 0 && index < columnsList.size()) {
				Column column = columnsList.get(index);
				initSelectedColumnOptions(column, true);
			}
		}
	}

	/**
	 * Changing the datatype kind refills the combo and selects that kind's default entry.
	 */
	private class RBActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateDTComboBox();
			setDefaultDatatype();
		}
	}

	/**
	 * Passes the event on so that addColumn can read the Shift and Ctrl modifiers.
	 */
	private class COAddAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			addColumn(e);
		}
	}

	private class CORemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			deleteColumn(coTable);
		}
	}
	
	private class COPropertiesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			showColumnPropertiesDialog();
		}
	}
	
	/**
	 * Flushes the editor first, so the copied columns carry its latest values.
	 */
	private class COCopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			setPreviousSelectedColumn();
			coCopyColumns();
		}
	}
	
	/**
	 * After pasting, the selected last row is loaded into the editor.
	 */
	private class COPasteAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			coPasteColumns();
			setColumnSelected();
		}
	}
	
	/**
	 * Toggling the preferred-list box saves the current column before the combo is refilled.
	 */
	private class UsePreferredListListener implements ActionListener {
		public UsePreferredListListener() {
		}

		public void actionPerformed(ActionEvent arg0) {
			setPreviousSelectedColumn();
			TablePropertiesDialogEx.this.updateDTComboBox();
		}
	}
	/**
	 * Wraps a move action so that a manual move first unticks the given checkbox, which
	 * createExtendedColumnPanel passes as the allow-column-reorder option.
	 */
	class UpDownAction implements ActionListener {
		JCheckBox chb;
		ActionListener al;

		UpDownAction(JCheckBox chb, ActionListener al) {
			this.chb = chb;
			this.al = al;
		}

		public void actionPerformed(ActionEvent e) {
			chb.setSelected(false);
			al.actionPerformed(e);
		}
	}

	/**
	 * Three-column model for the Details list: row number, name and generic datatype string.
	 */
	public class ColumnModel extends AbstractColumnModel {
		public ColumnModel() {
			super();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int col) {
			if (col == 2) {
				return Messages.getString("TablePropertiesDialogEx.DataType");
			}
			return super.getColumnName(col);
		}

		@Override
		public Object getValueAt(int row, int col) {
			Column column = columnsList.get(row);
			if (col == 2) {
				return column.getGenericDatatypeString();
			}
			return super.getValueAt(row, col);
		}
	}

	/**
	 * Builds the Details tab: the multi-select column list with its toolbar, and the column editor
	 * on the right. In read-only mode only the properties button is created.
	 */
	private JPanel createExtendedColumnPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		coTable = new JTable(new ColumnModel());
		coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// first column
		TableColumn tableColumn = coTable.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(30);
		tableColumn.setMaxWidth(50);
		tableColumn.setMinWidth(25);
		
		// Any click loads the clicked row. A double click also opens the full column dialog.
		coTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				setColumnSelected();
				if (e.getClickCount() == 2) {
					showColumnPropertiesDialog();
				}
			}
		});

		JScrollPane coScrollPane = new JScrollPane(coTable);

		JPanel pnCOTop = new JPanel(new GridLayout(1, 2));
		pnCOTop.setPreferredSize(new Dimension(250, 35));

		// buttons
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		final JButton btnProperties = new JButton(guiConfiguration.getIcon("EDIT_ICON",
				getPreferredIconSize()));
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new COPropertiesAction());

		// MoveUpDownListJTable is handed columnsList, the list whose order setProperties applies
		// to the table.
		if (isEditable()) {
			//create MoveUpDown object
			final MoveUpDownListJTable moveUpDownHelper = new MoveUpDownListJTable (columnsList, coTable);
			
			
			// The add tooltip is built as HTML paragraphs from three message keys.
			String addColumnTooltip = "<html><body>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip1")
					+ "<p>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip2")
					+ "<p>"
					+ Messages.getString("TablePropertiesDialogEx.AddTip3")
					+ "</body>" + "</html>";

			bnCOAdd = new JButton(guiConfiguration.getIcon("ADD_ICON",
							getPreferredIconSize()));
			bnCOAdd.setToolTipText(addColumnTooltip);
			bnCOAdd.addActionListener(new COAddAction());

			bnCORemove = new JButton(guiConfiguration.getIcon("REMOVE_ICON",
							getPreferredIconSize()));
			bnCORemove.setToolTipText(BTN_REMOVE);
			bnCORemove.addActionListener(new CORemoveAction());

			bnCOUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON",
							getPreferredIconSize()));
			bnCOUp.setToolTipText(BTN_MOVE_UP);
			bnCOUp.addActionListener(new UpDownAction(
					chAlloChangeColumnOrder, moveUpDownHelper.new MoveUpAction()));

			bnCODown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON",
							getPreferredIconSize()));
			bnCODown.setToolTipText(BTN_MOVE_DOWN);
			bnCODown.addActionListener(new UpDownAction(
					chAlloChangeColumnOrder, moveUpDownHelper.new MoveDownAction()));

			bnCOCopy = new JButton(guiConfiguration.getIcon("COPY_ICON",
							getPreferredIconSize()));
			bnCOCopy.setToolTipText(Messages.getString("TablePropertiesDialogEx.CopySelectedColumns")); //$NON-NLS-1$
			bnCOCopy.addActionListener(new COCopyAction());

			bnCOPaste = new JButton(guiConfiguration.getIcon("PASTE_ICON",
							getPreferredIconSize()));
			bnCOPaste.setToolTipText(Messages.getString("TablePropertiesDialogEx.PasteCopiedColumnsAtTheEnd")); //$NON-NLS-1$
			bnCOPaste.addActionListener(new COPasteAction());

			// Keeps the toolbar in step with the list. With no columns, the edit buttons are off.
			// While the table is based on a structured type, remove and move stay off. Otherwise
			// they are on, and the selected row is loaded.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener () {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (columnsList.isEmpty()) {
						bnCORemove.setEnabled(false);
						btnProperties.setEnabled(false);
						bnCOUp.setEnabled(false);
						bnCODown.setEnabled(false);
					} else {
						if (cbBaseOnStructuredType.getSelectedItem() != null) {
							bnCORemove.setEnabled(false);
							bnCOUp.setEnabled(false);
							bnCODown.setEnabled(false);
						} else {
							bnCORemove.setEnabled(true);
							bnCOUp.setEnabled(true);
							bnCODown.setEnabled(true);
						}
						btnProperties.setEnabled(true);
						setColumnSelected();
					}
				}
				
			});
			// Property changes on the table, such as a model refresh, re-run the same button rules
			// without loading a row.
			coTable.addPropertyChangeListener(new PropertyChangeListener () {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (columnsList.isEmpty()) {
						bnCORemove.setEnabled(false);
						btnProperties.setEnabled(false);
						bnCOUp.setEnabled(false);
						bnCODown.setEnabled(false);
					} else {
						if (cbBaseOnStructuredType.getSelectedItem() != null) {
							bnCORemove.setEnabled(false);
							bnCOUp.setEnabled(false);
							bnCODown.setEnabled(false);
						} else {
							bnCORemove.setEnabled(true);
							bnCOUp.setEnabled(true);
							bnCODown.setEnabled(true);
						}
						btnProperties.setEnabled(true);
					}
					
				}
				
			});
			// Final check on a settled selection. It ignores adjusting events and enables remove
			// and properties only when some row is selected, unless a base type is set.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	            public void valueChanged(ListSelectionEvent e) {
	                //Ignore extra messages.
	                if (e.getValueIsAdjusting()) return;

	                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	                // check what are we based on
	                if (cbBaseOnStructuredType.getSelectedItem() == null) {
		                if (lsm.isSelectionEmpty()) {
		                	bnCORemove.setEnabled(false);
		                	btnProperties.setEnabled(false);
		                } else {
		    				bnCORemove.setEnabled(true);
		    				btnProperties.setEnabled(true);
		                } 
	                } else {
						bnCORemove.setEnabled(false);
	                	bnCOUp.setEnabled(false);
	                	bnCODown.setEnabled(false);
	                }
	            }
	        });

		}

		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);

		toolBar.setFloatable(false);
		toolBar.add(btnProperties);

		if (isEditable()) {
			toolBar.addSeparator();
			toolBar.add(bnCOAdd);
			toolBar.add(bnCORemove);
			toolBar.add(bnCOUp);
			toolBar.add(bnCODown);
			toolBar.addSeparator();
			toolBar.add(bnCOCopy);
			toolBar.add(bnCOPaste);
		}
	
		pnCOTop.add(toolBar);

		JPanel colsPanel = new JPanel (new BorderLayout());
		colsPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnsL"))); //$NON-NLS-1$
		colsPanel.add(pnCOTop, BorderLayout.NORTH);
		colsPanel.add(coScrollPane);
		
		panel.add(colsPanel, BorderLayout.CENTER);
		
		// The Delete key removes the selected columns, the same as the remove button.
		coTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					deleteColumn(coTable);
				}
			}
		});

		// properties
		JPanel pnProperties = new JPanel(new BorderLayout());
		pnProperties.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnProperties"))); //$NON-NLS-1$
		
		
		JPanel pnProperties2 = new JPanel(new BorderLayout());

		Dimension dimLabel = new Dimension(60,20);
		Dimension dimButton = new Dimension(120,20);
		
		// name, domain, logical
		JLabel lbName = new JLabel(LB_NAME);
		lbName.setPreferredSize(dimButton);
		tfColumnName = new JTextField();
		// Up and Down in the name field move the row selection. Down on the last row appends a new
		// column unless the application runs as a viewer.
		tfColumnName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					moveUp();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					moveDown();
				}
			}
		});
		Dimension dimTf = new Dimension(180, 20);
		Dimension dimPrefferedTf = new Dimension(260, 20);
		tfColumnName.setPreferredSize(dimPrefferedTf);
		
		JPanel panelNameDom = new JPanel(new BorderLayout());
		panelNameDom.add(createRow(lbName, tfColumnName), BorderLayout.NORTH);
		panelNameDom.add(new JPanel(), BorderLayout.CENTER);
		
		pnProperties2.add(panelNameDom, BorderLayout.NORTH);
		
		
		RBActionListener rbActionListener = new RBActionListener();
		rbDomain = new JRadioButton(LB_DOMAIN);
		rbLogical = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Logical"));
		rbDistinct = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Distinct"));
		rbStructured = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Structured")); //$NON-NLS-1$
		rbCollection = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Collection")); //$NON-NLS-1$
		rbDomain.addActionListener(rbActionListener);
		rbLogical.addActionListener(rbActionListener);
		rbDistinct.addActionListener(rbActionListener);
		rbStructured.addActionListener(rbActionListener);
		rbCollection.addActionListener(rbActionListener);
		
		// The five kinds are mutually exclusive. updateDTComboBox and setPreviousSelectedColumn
		// read which one is selected.
		datatypeGroup = new ButtonGroup();
		datatypeGroup.add(rbDomain);
		datatypeGroup.add(rbLogical);
		datatypeGroup.add(rbDistinct);
		datatypeGroup.add(rbStructured);
		datatypeGroup.add(rbCollection);
		
		JPanel panelDomLog = new JPanel(new GridLayout(1, 0));
		panelDomLog.add(rbDomain);
		panelDomLog.add(rbLogical);
		panelDomLog.add(rbDistinct);

		JPanel panelDomLog2 = new JPanel(new GridLayout(1, 0));
		panelDomLog2.add(rbStructured);
		panelDomLog2.add(rbCollection);
		panelDomLog2.add(new JPanel());
		
		
		// datatype kind
		JLabel lbDType = new JLabel(LB_DATATYPE);
		lbDType.setPreferredSize(dimButton);
		
		JPanel panelDTScale = new JPanel(new GridLayout(0, 1));
		JLabel lbScal = new JLabel();
		lbScal.setPreferredSize(dimButton);
		panelDTScale.add(createRow(lbDType, panelDomLog));
		panelDTScale.add(createRow(lbScal, panelDomLog2));

		
		pnProperties2.add(panelDTScale, BorderLayout.CENTER);
		
		JPanel panelNameDTyPanel = new JPanel(new BorderLayout(0, 10));
		JPanel panelNameDTy = new JPanel(new BorderLayout());
		panelNameDTy.add(panelNameDTyPanel, BorderLayout.CENTER );
		pnProperties2.add(panelNameDTy, BorderLayout.SOUTH);

		// type, size
		JLabel lbType = new JLabel(LB_TYPE);
		lbType.setPreferredSize(dimButton);
		cbDatatype = new JComboBox<>();
		cbDatatype.setPreferredSize(dimTf);
		cbDatatype.setMaximumRowCount(20);
		
		JLabel lbPreferedList = new JLabel(Messages.getString("TablePropertiesDialogEx.Preferred")); //$NON-NLS-1$
		lbPreferedList.setHorizontalAlignment(SwingConstants.CENTER);
		lbPreferedList.setPreferredSize(new Dimension(lbPreferedList
				.getPreferredSize().width + 10,
				lbPreferedList.getPreferredSize().height));

		// Switches the combo between the preferred list and the full design list.
		chbUsePreferredList = new JCheckBox();
		chbUsePreferredList.addActionListener(new UsePreferredListListener());		
		
		JPanel pnPrefferedChbox = new JPanel(new BorderLayout());
		pnPrefferedChbox.add(new JPanel(), BorderLayout.NORTH);
		pnPrefferedChbox.add(createRow(lbType, cbDatatype), BorderLayout.CENTER);
		pnPrefferedChbox.add(createRow(lbPreferedList, chbUsePreferredList), BorderLayout.EAST);

		panelNameDTyPanel.add(pnPrefferedChbox, BorderLayout.NORTH);
		
		pnDType = new JPanel(new BorderLayout());
		pnDType.setPreferredSize(new Dimension(200, 50));
		
		JLabel lbDTSize = new JLabel(' ' + LB_SIZE);
		lbDTSize.setHorizontalAlignment(SwingConstants.LEFT);
		lbDTSize.setPreferredSize(dimButton);
		ifDTSize = new JTextField();
		ifDTSize.setPreferredSize(dimPrefferedTf);
		
		pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
		pnDTSize.add(createRow(lbDTSize, ifDTSize));
		
		pnDType.add(pnDTSize, BorderLayout.NORTH);
		panelNameDTyPanel.add(pnDType, BorderLayout.CENTER);
		
		// units
		JLabel lbUnits = new JLabel(Messages.getString("TablePropertiesDialogEx.Units"));
		lbUnits.setHorizontalAlignment(SwingConstants.LEFT);
		lbUnits.setPreferredSize(dimButton);
		cbUnits = new JComboBox<>(LogicalDatatype.UNITS);
		cbUnits.setPreferredSize(new Dimension(60, 20));
		JPanel pnUnits = new JPanel(new BorderLayout());
		pnUnits.add(createRow(lbUnits, cbUnits), BorderLayout.WEST);
		pnUnits.add(new JPanel(), BorderLayout.CENTER);

		pnDTSize.add(pnUnits);
		// After a type choice, decides whether the column may stay in keys. A logical type is
		// checked with canBeUsedForPK on its physical name for the design's RDBMS. An OID column
		// always may stay. A structured type may not stay for a non-OID column, and a collection
		// never may. Disallowed columns leave the PK and every unique key with a warning. Allowed
		// ones re-enable the PK box in editable mode. The unique-key pane is refreshed either way.
		cbDatatypeActionListener = new ActionListener() {
			LogicalDatatype sel;
            @Override            
            public void actionPerformed(ActionEvent e) {
                boolean add = true;
                String type = null;
                if (rbLogical.isSelected()) {
                	updateLogicalDatatypeOptions();
					sel = (LogicalDatatype) cbDatatype.getSelectedItem();
					if (sel != null) {
                		if (selectedColumn != null && !selectedColumn.isOid()) {
							type = sel.getName();
		                    Design design = getDesignObject().getDesign();
		                    LogicalDatatype ldt = (LogicalDatatype) design.getLogicalDatatypeSet().getByName(type);
		                    add = LogicalDatatype.canBeUsedForPK(ldt.createDataType(design.getSelectedRDBMSType().getName(), new HashMap<>()).getName());
                		} else if (selectedColumn != null) {
                			add = true;
                		}
					}
                } else if (rbStructured.isSelected()) {
                		if (selectedColumn != null && !selectedColumn.isOid()) {
							add = false;
                    		type = Messages.getString("TablePropertiesDialogEx.Structured"); //$NON-NLS-1$
                		}
                } else if (rbCollection.isSelected()) {
            		add = false;
            		type = Messages.getString("TablePropertiesDialogEx.Collection"); //$NON-NLS-1$
                }
                if (!add) {
					removeSelectedColumnFromPK(type);
					removeSelectedColumnFromUK(type);
                } else {
                	chbPK.setEnabled(isEditable());
                }
                initSelectedUniqueKeyProperties();
                uniqueKeysColumnsPanel.refresh();
            }
            
        };
        cbDatatype.addActionListener(cbDatatypeActionListener);

		JLabel lbPrecision = new JLabel(LB_PRECISION);
		lbPrecision.setHorizontalAlignment(SwingConstants.LEFT);
		lbPrecision.setPreferredSize(dimButton);
		ifDTPrecision = new JIntegerField();
		ifDTPrecision.setPreferredSize(dimPrefferedTf);
		pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
		pnDTScale.add(createRow(lbPrecision, ifDTPrecision));

		JLabel lbSsScale = new JLabel(LB_SCALE);
		lbSsScale.setHorizontalAlignment(SwingConstants.LEFT);
		lbSsScale.setPreferredSize(dimButton);
		ifDTScale = new JIntegerField();
		ifDTScale.setPreferredSize(dimPrefferedTf);
		pnDTScale.add(createRow(lbSsScale, ifDTScale));
		
		pnRef = new JPanel(new GridLayout(0, 1, 0, 10));
		JLabel jlEmpty = new JLabel("");
		jlEmpty.setHorizontalAlignment(SwingConstants.CENTER);
		jlEmpty.setPreferredSize(dimLabel);
		chbReference = new JCheckBox (Messages.getString("TablePropertiesDialogEx.Reference"));
		
		ifDTSize.setPreferredSize(dimPrefferedTf);
		pnRef.add(createRow(jlEmpty, chbReference));

		//Checkboxes
		JPanel chbPanel = new JPanel(new GridLayout(0, 1));
		panelNameDTy.add(chbPanel, BorderLayout.SOUTH);
		
		chbPanel.add(new JPanel());
		
		chbPK = new JCheckBox (Messages.getString("TablePropertiesDialogEx.PK"));

		// The PK box drives updatePKStatus with the current table name and abbreviation. A PK
		// column is forced mandatory and its box locked. Unticking unlocks the box unless the
		// column is an FK element. removeSelectedColumnFromPK calls this listener with a null
		// event.
		chbPKActionListener = new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (selectedColumn != null) {
					updatePKStatus (selectedColumn, chbPK.isSelected(), 
								tfName.getText().trim(), tfAbbreviation.getText().trim(), null);
					if (chbPK.isSelected()) {
						chbMandatory.setSelected(true);
						chbMandatory.setEnabled(false);
					} else {
						// allow change not mandatory if this column is not an FK column 
						if (!selectedColumn.isFKElement())
							chbMandatory.setEnabled(true);
					}
					
				}
			}
			
		};
		chbPK.addActionListener(chbPKActionListener);		
		
		chbFK = new JCheckBox (Messages.getString("TablePropertiesDialogEx.FK"));
		chbFK.setEnabled(false);
		chbMandatory = new JCheckBox (Messages.getString("TablePropertiesDialogEx.Mandatory"));
		// The mandatory box routes through updateAllowNullsStatus, which may ask about FK delete
		// rules and revert the tick.
		chbMandatory.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (selectedColumn != null) {
					updateAllowNullsStatus (selectedColumn, chbMandatory.isSelected());
				}				
			}
			
		});
		
		JPanel panelChb = new JPanel(new GridLayout(1, 0));
		panelChb.add(chbPK);
		panelChb.add(chbFK);
		panelChb.add(chbMandatory);
		
		JLabel chbEmpty = new JLabel("");
		chbEmpty.setPreferredSize(dimLabel);

		chbPanel.add(createRow(chbEmpty, panelChb));		

		// comments, notes
		JTabbedPane pnColCommNotes = new JTabbedPane();
		taColumnComments = new JTextArea();
		taColumnComments.setLineWrap(true);
		taColumnComments.setWrapStyleWord(true);
		taColumnNotes = new JTextArea();
		taColumnNotes.setLineWrap(true);
		taColumnNotes.setWrapStyleWord(true);		
		
		// comments in RDBMS
		taColumnCommentsInRDBMS = new JTextArea();
		taColumnCommentsInRDBMS.setLineWrap(true);
		taColumnCommentsInRDBMS.setWrapStyleWord(true);		

		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.Comments"),
				new JScrollPane(taColumnComments));
		
		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"),
				new JScrollPane(taColumnCommentsInRDBMS));		
		
		pnColCommNotes.addTab(Messages.getString("TablePropertiesDialogEx.Notes"),
				new JScrollPane(taColumnNotes));

		pnColCommNotes.setPreferredSize(new Dimension(300, 100));
		
		JPanel panelBounds = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelBounds.add(pnProperties2);
		pnProperties.add(panelBounds, BorderLayout.NORTH);
		pnProperties.add(pnColCommNotes, BorderLayout.CENTER);


		panel.add(pnProperties, BorderLayout.EAST);


		// Fills the combo once for the initial kind.
		updateDTComboBox();

		return panel;
	}
    
    /**
     * Tooltips for model columns 2, 3 and 4 of the security table; other cells use the default
     * tooltip.
     */
    class SecurityTable extends JTable {
        SecurityTable(TableModel t) {
            super(t);
        }
        @Override
        public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            int colIndex = columnAtPoint(p);
            int realColumnIndex = convertColumnIndexToModel(colIndex);
            if ( realColumnIndex == 2) {
                return ColumnPropertiesDialogEx.CONTAINS_PII;
            }
            else if ( realColumnIndex == 3 )
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
            else if (realColumnIndex == 4)
                return ColumnPropertiesDialogEx.MASK_DATA;
            else
                return super.getToolTipText();
        } 
    }
    /**
     * Warns when the selected column is in the PK, then unticks and locks the PK box and runs its
     * listener, which removes the column through updatePKStatus. The columnName parameter is the
     * type label shown in the message.
     */
    private void removeSelectedColumnFromPK(final String columnName) {
        if(primaryKey != null) {
            if(primaryKey.contains(selectedColumn)) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    MessageFormat.format(
                        Messages.getString("TablePropertiesDialogEx.PKColumnRemoved"),
                        columnName),
                    Messages.getString("TablePropertiesDialogEx.PKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
            }
        }
        // now remove the check box
        chbPK.setSelected(false);
        chbPK.setEnabled(false);
        chbPKActionListener.actionPerformed(null);

    }

    /**
     * Removes the selected column from every unique key's memento, not from the Index itself, so
     * the change takes effect when setProperties restores the mementos. The names of affected keys
     * are joined for one warning, for example 'UK1, UK2'.
     */
    private void removeSelectedColumnFromUK(final String columnName) {
        final StringBuilder keys = new StringBuilder();
        Iterator<Index> it = uniqueKeys.iterator();
        while(it.hasNext()) {
            Index check = it.next();
            final IndexMemento im = check.getIndexMemento();
            if(im.contains(selectedColumn)) {
                im.remove(selectedColumn);
                logIndexColumnRemoved(im.name, keys);
            }
        }
        if(keys.length() > 0) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                MessageFormat.format(Messages.getString("TablePropertiesDialogEx.UKColumnRemoved"),
                    columnName, keys.toString()),
                Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Appends name, preceded by a comma and a space when keys is already non-empty.
     */
    private void logIndexColumnRemoved(final String name, final StringBuilder keys) {
        if(keys.length() > 0) {
            keys.append(", ");
        }
        keys.append(name);
    }

	
	/**
	 * Builds the Security tab once. The PII and sensitive flags share one combo, while masking
	 * type and mask template use per-row editors.
	 */
	private JPanel createColumnsSecurityPanel() {
	    if (pnColumnsSecurity == null) {
	        pnColumnsSecurity = new JPanel(new BorderLayout());

	        JComboBox cbRICombobox = new JComboBox(EMPTY_STRING_YES_NO);

            tbColumnsSecurity = new SecurityTable(new SecurityPropertiesDataModel());
            tbColumnsSecurity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // When the masking type changes, a template that is no longer offered for the row is
            // cleared. Any exception in this check is swallowed.
            tbColumnsSecurity.getModel().addTableModelListener(new TableModelListener() {

                @Override
                public void tableChanged(TableModelEvent e) {
                    if (e.getType() == TableModelEvent.UPDATE) {
                        try {
                            switch (e.getColumn()) {
                            case 4:
                                // drop a mask template that no longer fits the new masking type
                                Column selectedColumn = columnsList.get(e.getFirstRow());
                                if (selectedColumn.getMaskTemplate() != null && !getComboBoxItems(e.getFirstRow()).contains(selectedColumn.getMaskTemplate())) {
                                    selectedColumn.setMaskTemplate(null);
                                    tbColumnsSecurity.updateUI();
                                }
                                break;
                                
                            }

                        } catch (Exception ex) {
                            return;
                        }
                    }
                    
                }});
            TableColumn dummy = tbColumnsSecurity.getColumnModel().getColumn(0);
			dummy.setPreferredWidth(30);
			dummy.setMaxWidth(50);
			dummy.setMinWidth(25);
			tbColumnsSecurity.getColumnModel().getColumn(1).setPreferredWidth(200);
			tbColumnsSecurity.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cbRICombobox));
			tbColumnsSecurity.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbRICombobox));
			tbColumnsSecurity.getColumnModel().getColumn(4).setCellEditor(new MTComboBoxCellEditor());
			tbColumnsSecurity.getColumnModel().getColumn(5).setCellEditor(new ComboBoxCellEditor());
			tbColumnsSecurity.setEnabled(isEditable());
            JScrollPane spColumns = new JScrollPane(tbColumnsSecurity);
            JPanel buttonPane = new JPanel(new BorderLayout());
            buttonPane.add(spColumns);
            pnColumnsSecurity.add(buttonPane);
        }
        return pnColumnsSecurity;
    }
	
	/**
	 * Masking types for a row, or an empty list when the column is not redaction-compatible. The
	 * parameter is a row index.
	 */
	private List getMTComboBoxItems(int col) {
        Column selectedColumn = columnsList.get(col);
	    final List tlblItems = new ArrayList();
        if(selectedColumn != null && selectedColumn.isRedactionPolicyCompatible()) {
            tlblItems.addAll(Arrays.asList(Column.MASKING_TYPES));
	    }

        return tlblItems;
	}
	
    /**
     * Single-click combo editor, refilled for each row from getMTComboBoxItems and preset to the
     * column's masking type.
     */
    class MTComboBoxCellEditor extends DefaultCellEditor{

        public MTComboBoxCellEditor( ){
            super(new JComboBox());
            this.setClickCountToStart(1);

        }
        public Component getTableCellEditorComponent(final JTable table, final  Object value, final boolean isSelected,
                final int row, final int column){
            JComboBox tlbl = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);    

            tlbl.removeAllItems();
            Iterator iter = getMTComboBoxItems(row).iterator();
            while(iter.hasNext()) {
                tlbl.addItem(iter.next());      
            }
            tlbl.setSelectedItem(columnsList.get(row).getMaskingType());

            return tlbl;
        }
    }

    /**
     * Template editor whose first item is null, so a template can be cleared. The other items come
     * from getComboBoxItems for the row.
     */
    class ComboBoxCellEditor extends DefaultCellEditor {   
        public ComboBoxCellEditor() {
            super(new JComboBox());
        }
        
        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
            JComboBox tlbl = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);    
            tlbl.removeAllItems();
            tlbl.addItem(null);
            Iterator iter = getComboBoxItems(row).iterator();
            while(iter.hasNext()) {
                tlbl.addItem(iter.next());
            }
            tlbl.setSelectedItem(columnsList.get(row).getMaskTemplate());

            return tlbl;
        }
    }


    /**
     * Templates valid for a row. PARTIAL masking on CHAR, VARCHAR, VARCHAR2, NVARCHAR or NVARCHAR2
     * keeps templates with function type 0 and data type 0; on NUMBER, function 0 with data 1; on
     * DATE, function 0 with data 2. REGEXP keeps every template with function type 1. Other
     * masking types or datatypes give an empty list.
     */
    private List getComboBoxItems(int col) {
        Column selectedColumn = columnsList.get(col);
        List tlblItems = new ArrayList();
        if (selectedColumn != null) {
            final String maskingType = selectedColumn.getMaskingType();
            if ("PARTIAL".equalsIgnoreCase(maskingType)) {
                String dt = selectedColumn.getDataTypeName();
                if ("CHAR".equalsIgnoreCase(dt) || "VARCHAR".equalsIgnoreCase(dt) || "VARCHAR2".equalsIgnoreCase(dt) || "NVARCHAR".equalsIgnoreCase(dt) || "NVARCHAR2".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 0 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                } else if ("NUMBER".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 1 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                } else if ("DATE".equalsIgnoreCase(dt)) {
                    for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                        MaskTemplate element = (MaskTemplate)iterator.next();
                        if (0 == element.getFunctionType() && 2 == element.getDataType()) {
                            tlblItems.add(element);
                        }
                    }
                }
            } else if ("REGEXP".equalsIgnoreCase(maskingType)) {
                for (Iterator iterator = getAppView().getMaskTemplateSet().iterator(); iterator.hasNext();) {
                    MaskTemplate element = (MaskTemplate)iterator.next();
                    if (1 == element.getFunctionType()) {
                        tlblItems.add(element);
                    }
                }
            }

        }

        return tlblItems;
    }


    /**
     * Selects the previous row and loads it into the editor. Does nothing on the first row.
     */
    private void moveUp() {
        final int currentRow = coTable.getSelectedRow();
        if (currentRow > 0) {
            coTable.getSelectionModel().setSelectionInterval(currentRow - 1, currentRow - 1);
            setColumnSelected();
        }
    }

    /**
     * Selects the next row, or on the last row appends a column unless in viewer mode. Does
     * nothing when no row is selected.
     */
    private void moveDown() {
        final int currentRow = coTable.getSelectedRow();
        if (currentRow > -1) {
            if (currentRow < columnsList.size() - 1) {
                coTable.getSelectionModel().setSelectionInterval(currentRow + 1, currentRow + 1);
                setColumnSelected();
            } else if (!ApplicationView.IS_VIEWER && (currentRow == columnsList.size() - 1)) {
                addColumn(null);
            }
        }
    }

    /*
     * if use logical datatype
     * updates field hints and parameters of the datatype
     * based on the rdbms type
     */
    private void updateLogicalDatatypeOptions() {
        // Resets every size field and flag, then enables only what the logical type's physical
        // form for the table's RDBMS takes. sizeEnabled and precisionEnabled tell
        // setPreviousSelectedColumn which fields to save.
        ifDTSize.setText("");
        ifDTPrecision.setText("");
        ifDTScale.setText("");
        cbUnits.setSelectedIndex(0);
        cbUnits.setEnabled(false);
        pnDType.removeAll();
        pnDType.updateUI();
        sizeEnabled = false;
        precisionEnabled = false;

        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
        if (ld != null) {
            Map ht = ld.getLTDefaultValues();
            if (ht != null) {
                // Per-type defaults, used when the physical type gives none. A missing map keeps
                // the previous defaults.
                precisionDefaultValue = (String)ht.get("precision_default_value");
                sizeDefaultValue = (String)ht.get("size_default_value");
                scaleDefaultValue = (String)ht.get("scale_default_value");
            }
            Map map = ld.getToPhysical();
            MDDataType type = ld.createDataType(table.getSelectedRDBMSType().getName(), map);

            // Implicitly sized types show the defaults with every field locked.
            if (type instanceof MDImplicitSized) {
                ifDTSize.setText(sizeDefaultValue);
                ifDTSize.setEnabled(false);
                ifDTPrecision.setText(precisionDefaultValue);
                ifDTPrecision.setEnabled(false);
                ifDTScale.setText(scaleDefaultValue);
                ifDTScale.setEnabled(false);
                pnDType.removeAll();
                pnDType.updateUI();
                sizeEnabled = false;
                precisionEnabled = false;
            } else if (type instanceof MDPackedSized) {

                // Packed types lock size and edit precision and scale. A failure reading either
                // one locks that field.
                ifDTSize.setText(sizeDefaultValue);

                ifDTSize.setEnabled(false);

                pnDType.removeAll();
                pnDType.add(pnDTScale, BorderLayout.NORTH);
                pnDType.updateUI();

                sizeEnabled = false;
                precisionEnabled = true;

                try {
                    int precisionVal = type.getPrecision();
                    // A zero precision counts as unset and leaves the field blank for the default
                    // below.
                    if (precisionVal != 0) {
                        ifDTPrecision.setText("" + type.getPrecision());
                    }

                    if (isEditable()) {
                        ifDTPrecision.setEnabled(true);
                        if (ifDTPrecision.getText().trim().length() == 0) {
                            ifDTPrecision.setText(precisionDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    ifDTPrecision.setEnabled(false);
                }
                try {
                    int scaleVal = type.getScale();
                    if (scaleVal != 0) {
                        ifDTScale.setText("" + type.getScale());
                    }

                    if (isEditable()) {
                        ifDTScale.setEnabled(true);
                        if (ifDTScale.getText().trim().length() == 0) {
                            ifDTScale.setText(scaleDefaultValue);
                        }
                    }
                } catch (Exception ex) {
                    ifDTScale.setEnabled(false);
                }
            } else {
                try {
                    // Size may carry units after a space, so '20 X' shows 20 with unit X. A size
                    // of '0' counts as unset and shows the default.
                    if (type.hasSize()) {
                        if (!type.getSize().equalsIgnoreCase("0")) {
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
                            }
                            String[] ss = type.getSize().split(" ");
                            ifDTSize.setText(ss[0]);
                            if (ss.length == 2) {
                                cbUnits.setSelectedItem(ss[1]);
                            }
                        } else {
                            ifDTSize.setText(sizeDefaultValue);
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
                            }
                        }
                        if (isEditable()) {
                            ifDTSize.setEnabled(true);
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTSize, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = true;
                        precisionEnabled = false;
                    } else {
                        ifDTSize.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTSize.setEnabled(false);
                }
                try {
                    // The precision and scale panel replaces the size panel when the type has
                    // them, so a type with both size and precision ends with the precision panel
                    // shown.
                    if (type.hasPrecision()) {
                        if (type.getPrecision() != 0) {
                            ifDTPrecision.setText("" + type.getPrecision());
                        }
                        if (isEditable()) {
                            ifDTPrecision.setEnabled(true);
                            if (ifDTPrecision.getText().trim().length() == 0) {
                                ifDTPrecision.setText(precisionDefaultValue);
                            }
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = false;
                        precisionEnabled = true;

                    } else {
                        ifDTPrecision.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTPrecision.setEnabled(false);
                }
                try {
                    if (type.hasScale()) {
                        if (type.getScale() != 0) {
                            ifDTScale.setText("" + type.getScale());
                        }
                        if (isEditable()) {
                            ifDTScale.setEnabled(true);
                            if (ifDTScale.getText().trim().length() == 0) {
                                ifDTScale.setText(scaleDefaultValue);
                            }
                        }
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();

                        sizeEnabled = false;
                        precisionEnabled = true;

                    } else {
                        ifDTScale.setEnabled(false);
                    }
                } catch (Exception ex) {
                    ifDTScale.setEnabled(false);
                }
            }
        }

    }

    /*
     * stores the edited name, datatype settings and comments
     * into the previously selected column
     */
    private void setPreviousSelectedColumn() {
        if (selectedColumn != null) {
            // Gives the name a numeric suffix while another column uses it: with EMP and EMP_1
            // taken, the result is EMP_2. The loop stops at once when the selected column already
            // has the typed name, ignoring case.
            int counter = 0;
            String newName = tfColumnName.getText();
            while (columnExists(newName)) {
                if (selectedColumn.getName().equalsIgnoreCase(tfColumnName.getText())) {
                    break;
                }
                counter++;
                newName =
                        tfColumnName.getText() + "_" +
                        Integer.toString(counter);
            }
            selectedColumn.setName(newName);

            // A domain with a check constraint turns on the use of domain constraints. It is never
            // turned off here.
            if (rbDomain.isSelected()) {
                Object item = cbDatatype.getSelectedItem();
                if (item instanceof Domain) {
                    Domain d = (Domain)item;
                    selectedColumn.setUse(ContainedObjectWithDomain.DOMAIN);
                    selectedColumn.setDomain(d);
                    if (d.getCheck() != null && !d.getCheck().isEmpty()) {
                        selectedColumn.setUseDomainConstraints(true);
                    }
                }
            } else if (rbLogical.isSelected()) {
                // For a logical type, parameters start empty and only values that differ from the
                // type defaults are stored. Size is saved with its unit when a unit other than the
                // first entry is chosen.
                selectedColumn.setDataTypeParameter("size", "");
                selectedColumn.setDataTypeParameter("precision", "");
                selectedColumn.setDataTypeParameter("scale", "");
                selectedColumn.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                selectedColumn.setLogicalDatatype((LogicalDatatype)cbDatatype.getSelectedItem());
                Map values = ((LogicalDatatype)cbDatatype.getSelectedItem()).getLTDefaultValues();

                String precision_value = (String)values.get("precision_default_value");
                // A missing or empty default counts as 0.
                int old_precision = (precision_value == null || precision_value.isEmpty()) ? 0 : new Integer(((String)values.get("precision_default_value"))).intValue();
                String old_size = (String)values.get("size_default_value");
                String scale_value = (String)values.get("scale_default_value");
                int old_scale = (scale_value == null || scale_value.isEmpty()) ? 0 : new Integer(((String)values.get("scale_default_value"))).intValue();

                if (sizeEnabled) {
                    String val = ifDTSize.getText();
                    if (!val.equals("") && !val.equals(old_size)) {
                        if (cbUnits.getSelectedIndex() > 0) {
                            selectedColumn.setDataTypeParameter("size", val + ' ' + cbUnits.getSelectedItem());
                        } else {
                            selectedColumn.setDataTypeParameter("size", val);
                        }
                    } else {
                        selectedColumn.setDataTypeParameter("size", "");
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                } else if (precisionEnabled) {
                    selectedColumn.setDataTypeParameter("size", "");
                    // Precision and scale are stored together unless both equal the defaults.
                    // Defaults 10 and 2 with fields 10 and 2 store nothing; 12 and 2 store '12'
                    // and '2'.
                    if (ifDTPrecision.getIntValue() == old_precision &&
                        ifDTScale.getIntValue() == old_scale) {
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    } else {
                        selectedColumn.setDataTypeParameter("precision", String.valueOf(ifDTPrecision.getIntValue()));
                        selectedColumn.setDataTypeParameter("scale", String.valueOf(ifDTScale.getIntValue()));
                    }
                }
            } else if (rbDistinct.isSelected()) {
                selectedColumn.setUse(ContainedObjectWithDomain.DISTINCT_TYPE);
                selectedColumn.setDistinctType((DistinctType)cbDatatype.getSelectedItem());

            } else if (rbStructured.isSelected()) {
                // The structured type is rewritten, and the nested list reloaded, only when the
                // use, reference flag or type changed.
                if (!(selectedColumn.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE &&
                      selectedColumn.isReference() == chbReference.isSelected() &&
                      selectedColumn.getStructuredType() != null &&
                      selectedColumn.getStructuredType().equals(cbDatatype.getSelectedItem()))) {
                    selectedColumn.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
                    selectedColumn.setReference(chbReference.isSelected());
                    selectedColumn.setStructuredType((StructuredType)cbDatatype.getSelectedItem());
                    nestedColumnsList.clear();
                    nestedColumnsList.addAll(table.getNestedElements());
                    ntable.updateUI();
                }
            } else if (rbCollection.isSelected()) {
                selectedColumn.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
                selectedColumn.setCollectionType((CollectionType)cbDatatype.getSelectedItem());
            }
            selectedColumn.setComment(taColumnComments.getText());
            selectedColumn.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
            selectedColumn.setNotes(taColumnNotes.getText());

            coTable.updateUI();
            tbColumns.updateUI();
        }
    }

	/**
	 * Loads a column into the editor. With savePrevious, the old column is flushed first, and
	 * reloading the same column is skipped so that unsaved edits are not overwritten.
	 */
	private void initSelectedColumnOptions(Column column, boolean savePrevious) {
		if (savePrevious && selectedColumn == column) {
			return;
		}
		if( savePrevious) {
			setPreviousSelectedColumn();
		}

		selectedColumn = column;


		enableColumnOptions(isEditable(), 3);
		tfColumnName.setText(column.getName());
		
		tfColumnName.setEnabled(!column.isNameFixed());	
		if (column.isNameFixed()) {
			tfColumnName.setToolTipText(NAME_IS_FROZEN);
		} else {
			tfColumnName.setToolTipText(null);
		}
		
		// Picks the kind radio, refills the combo and selects the column's type. Unknown uses fall
		// back to Domain.
		switch(column.getUse()) {
		case ContainedObjectWithDomain.DOMAIN:
			rbDomain.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDomain());
			break;
		case ContainedObjectWithDomain.LOGICAL_TYPE:
			rbLogical.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getLogicalDatatype());

			// Size with units, precision and scale are loaded best effort: parse failures leave
			// the fields as they are. Precision shows only when above zero, scale only when
			// non-zero.
			try {
				// the size may carry the units after a space
				if (isEditable()) {
					cbUnits.setEnabled(true);
				}
				String sizeAndUnits = column.getSize();
				String [] su = sizeAndUnits.split(" ");
				ifDTSize.setText(su[0]);
				if ( su.length == 2) {
					cbUnits.setSelectedItem(su[1]);
				}
			} catch (Exception e1) {
			}
			
			try {
				ifDTPrecision.setValue(Integer.parseInt(column.getPrecision()) > 0 ? 
						Integer.parseInt(column.getPrecision()) : null);
			} catch (Exception e) {}
			
			try {
				ifDTScale.setValue(Integer.parseInt(column.getScale()) != 0 ? 
						Integer.parseInt(column.getScale()) : null);
			} catch (Exception e) {}
			break;	
		case ContainedObjectWithDomain.DISTINCT_TYPE:
			rbDistinct.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDistinctType());
			break;
		case ContainedObjectWithDomain.STRUCTURED_TYPE:
			rbStructured.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getStructuredType());
			chbReference.setSelected(column.isReference());
			break;
		case ContainedObjectWithDomain.COLLECTION_TYPE:
			rbCollection.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getCollectionType());
			break;	
		default:
			rbDomain.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(column.getDomain());
		}
		
		chbPK.setSelected(isPK(column));

		chbFK.setSelected(column.isFKElement());
		chbMandatory.setSelected(!column.getNullsAllowed());
		taColumnComments.setText(column.getComment());
		taColumnCommentsInRDBMS.setText(column.getCommentInRDBMS());
		taColumnNotes.setText(column.getNotes());
		disableFKColumnOptions(column);
		
		// PK and FK columns cannot change their mandatory flag.
		if (isPK(column) || column.isFKElement()) {
			chbMandatory.setEnabled(false);
		}
		coTable.updateUI();
		tfColumnName.selectAll();
		tfColumnName.requestFocus();
	}
	
	
	/**
	 * Looks in the dialog's key list, not the table, so unapplied PK edits count.
	 */
	private boolean isPK(ContainedObject column) {
		for (KeyObject ko : allIndexesList) {
			if (ko.isPK() && ko.contains(column)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Enables the column editor. A table based on a structured type keeps name and datatype locked
	 * but still allows comments, the mandatory flag and the reference box.
	 */
	private void enableColumnOptions(boolean bEnabled, int option) {
		
		int baseOnStructuredType = cbBaseOnStructuredType.getSelectedItem() != null ? 1 : 0;
		boolean bEnable = bEnabled && baseOnStructuredType == 0;
		tfColumnName.setEnabled(bEnable);
		
		rbDomain.setEnabled(bEnable);
		rbLogical.setEnabled(bEnable);
		
		// Option 0 enables all kinds. Options 1 to 3 enable a kind only when the design has types
		// of it, and a selected kind that became disabled falls back to Domain.
		if (option == 0) {
			rbStructured.setEnabled(bEnable);
			rbDistinct.setEnabled(bEnable);
			rbCollection.setEnabled(bEnable);
		}
		else if (option == 1 || option == 2 || option == 3) {
			if(structuredTypesCount>0)
				rbStructured.setEnabled(bEnable);
			else
				rbStructured.setEnabled(false);
			if(distinctTypesCount>0)
				rbDistinct.setEnabled(bEnable);
			else
				rbDistinct.setEnabled(false);
			if(collectionTypesCount>0)
				rbCollection.setEnabled(bEnable);
			else
				rbCollection.setEnabled(false);
			
			if ((rbStructured.isSelected() && !(rbStructured.isEnabled()))
					|| (rbDistinct.isSelected() && !rbDistinct.isEnabled())
					|| (rbCollection.isSelected() && !rbCollection.isEnabled())) {
				rbDomain.setSelected(true);
			}
		}
		
		
		cbDatatype.setEnabled(bEnable);
		ifDTSize.setEnabled(bEnable);
		cbUnits.setEnabled(bEnable);
		ifDTPrecision.setEnabled(bEnable);
		ifDTScale.setEnabled(bEnable);
		chbPK.setEnabled(bEnable);
		chbMandatory.setEnabled(bEnabled);
		taColumnComments.setEditable(bEnabled);
		taColumnCommentsInRDBMS.setEditable(bEnabled);
		taColumnNotes.setEditable(bEnabled);
		chbReference.setEnabled(bEnabled);
		
		// Disabling also resets the kind to Domain and clears every field, so stale values do not
		// show when no row is selected.
		if (bEnabled == false) {
			rbDomain.setSelected(true);
			updateDTComboBox();
			
			tfColumnName.setText("");
			ifDTSize.setText("");
			cbUnits.setSelectedIndex(0);
			ifDTPrecision.setText("");
			ifDTScale.setText("");
			taColumnComments.setText("");
			taColumnCommentsInRDBMS.setText("");
			taColumnNotes.setText("");
		}
	}
	
	/**
	 * FK columns keep their datatype and mandatory flag. Kinds are enabled only when the design
	 * has types of that kind. Read-only dialogs skip this entirely.
	 */
	private void disableFKColumnOptions(Column column) {
		if (this.isEditable() == false) {
			return;
		}
		boolean bNotFK = !column.isFKElement();
		int baseOnStructuredType = cbBaseOnStructuredType.getSelectedItem() != null ? 1 : 0;
		boolean bEnable = bNotFK && baseOnStructuredType == 0;
		rbDomain.setEnabled(bEnable);
		rbLogical.setEnabled(bEnable);
		if(bEnable && structuredTypesCount>0)
			rbStructured.setEnabled(bEnable);
		else
			rbStructured.setEnabled(false);
		if(bEnable && distinctTypesCount>0)
			rbDistinct.setEnabled(bEnable);
		else
			rbDistinct.setEnabled(false);
		if(bEnable && collectionTypesCount>0)
			rbCollection.setEnabled(bEnable);
		else
			rbCollection.setEnabled(false);
		cbDatatype.setEnabled(bEnable);
		ifDTSize.setEnabled(bEnable);
		cbUnits.setEnabled(bEnable);
		ifDTPrecision.setEnabled(bEnable);
		ifDTScale.setEnabled(bEnable);
		chbMandatory.setEnabled(bNotFK);
	}
	
	/**
	 * Refills cbDatatype for the selected kind and clears the size panel area.
	 */
	private void updateDTComboBox() {
		cbDatatype.removeAllItems();
		pnDType.removeAll();
		pnDType.updateUI();
		if (rbDomain.isSelected()) {			
			Domain d = null;
			if (selectedColumn != null) {
				d = selectedColumn.getDomain();
			}
			if (d == null) {
				d = getDesignObject().getDesign().getDomainSet().getDefaultDomain();
			}
			// The preferred-list box takes the saved setting only the first time the domain kind
			// is shown.
			if (initialUseDomainPreferredList) {
				chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
				initialUseDomainPreferredList = false;
			}
			// Preferred list: the column's domain, or the default domain, is kept in
			// additionalPreferredDomains exactly when it is not among the preferred domains, so
			// the combo can still show it. The default is the first entry unless one is named
			// 'unknown'. The choice of list is saved to the settings.
			if (chbUsePreferredList.isSelected()) {
				List<Domain> preferredDomains = new ArrayList<Domain>();
				List<Domain> currentPreferredDomains = getCurrentPreferredDomains();
				preferredDomains.addAll(currentPreferredDomains);
				if (currentPreferredDomains.size() > 0) {
					for (Domain pd : currentPreferredDomains) {
						if (d != null) {
							if (pd.getObjectID().equalsIgnoreCase(d.getObjectID())) {
								if (additionalPreferredDomains.contains(d)) {
									additionalPreferredDomains.remove(d);
								}
								break;
							} else {
								if (!additionalPreferredDomains.contains(d)) {
									additionalPreferredDomains.add(d);
								}
							}
						}
					}
				} else {
					if (!additionalPreferredDomains.contains(d)) {
						additionalPreferredDomains.add(d);
					}
				}
				preferredDomains.addAll(additionalPreferredDomains);
				for (Object pd : preferredDomains) {
					cbDatatype.addItem(pd);
					if (domainDefaultDataType == null) {
						domainDefaultDataType = pd;
					}
					if (pd.toString().equalsIgnoreCase("unknown")) {
						domainDefaultDataType = pd;
					}
				}
				cbDatatype.setSelectedItem(d);
				getAppView().getSettings().setUsePreferredDomains(true);
			} else {
				// Full list: every design domain. Only an 'unknown' entry sets the default.
				Iterator domainDataTypeIterator = getDesignObject().getDesign().getDomainSet().iterator();
				while(domainDataTypeIterator.hasNext()){
					Object dt = domainDataTypeIterator.next();
					cbDatatype.addItem(dt);
					if (dt.toString().equalsIgnoreCase("unknown")) {
						domainDefaultDataType = dt;
					}
				}
				cbDatatype.setSelectedItem(d);
				getAppView().getSettings().setUsePreferredDomains(false);
			}
		} else if (rbLogical.isSelected()) {
			Iterator ldtIterator;
			
			String size  = "";
			
			String precision = "";
			String scale = "";
			
			String units = "";
			try {
				// The listener is detached while filling, so transient selections do not strip the
				// column from keys. The finally block reattaches it, selects the column's logical
				// type or none, and restores its size, unit, precision and scale into the enabled
				// fields.
				cbDatatype.removeActionListener(cbDatatypeActionListener);
				this.selLogicalDatatype = null;
				if (this.selectedColumn != null) {
					this.selLogicalDatatype = this.selectedColumn.getLogicalDatatype();
					
					size = this.selectedColumn.getDataTypeParameter("size");
					precision = this.selectedColumn.getDataTypeParameter("precision");
					scale = this.selectedColumn.getDataTypeParameter("scale");

					// split size
					String [] sSplitSize = size.split(" ");
					// A stored size may carry its unit after a space; '20 X' splits into 20 and X.
					if (sSplitSize.length == 2) {				
						size = sSplitSize[0];
						units = sSplitSize[1];
					}
				}
				if (initialUseLogicalTypePreferredList) {
					chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
					initialUseLogicalTypePreferredList = false;
				}
				// Same preferred-list rule as for domains, applied to the column's logical type
				// and additionalPreferredLogicalTypes.
				if (chbUsePreferredList.isSelected()) {
					List<LogicalDatatype> preferredLogicalTypes = new ArrayList<LogicalDatatype>();
					List<LogicalDatatype> currentPreferredLogicalTypes = getCurrentPreferredLogicalDatatypes();
					preferredLogicalTypes.addAll(currentPreferredLogicalTypes);
					if (currentPreferredLogicalTypes.size() > 0) {
						for (LogicalDatatype pd : currentPreferredLogicalTypes) {
							if (this.selLogicalDatatype != null) {
								if (pd.getObjectID().equalsIgnoreCase(this.selLogicalDatatype.getObjectID())) {
									if (additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
										additionalPreferredLogicalTypes.remove(this.selLogicalDatatype);
									}
									break;
								} else {
									if (!additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
										additionalPreferredLogicalTypes.add(this.selLogicalDatatype);
									}
								}
							}
						}
					} else {
						if (this.selLogicalDatatype != null && !additionalPreferredLogicalTypes.contains(this.selLogicalDatatype)) {
							additionalPreferredLogicalTypes.add(this.selLogicalDatatype);
						}
					}
					preferredLogicalTypes.addAll(additionalPreferredLogicalTypes);
					for (Object pd : preferredLogicalTypes) {
						cbDatatype.addItem(pd);
						if (logicalDefaultDataType == null) {
							logicalDefaultDataType = pd;
						}
						if (pd.toString().equalsIgnoreCase("unknown")) {
							logicalDefaultDataType = pd;
						}
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(true);
				} else {
					ldtIterator = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();
					while(ldtIterator.hasNext()){
						Object ldt = ldtIterator.next();
						cbDatatype.addItem(ldt);
						if (ldt.toString().equalsIgnoreCase("unknown")) {
							logicalDefaultDataType = ldt;
						}
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(false);
				}
			} finally {
				cbDatatype.addActionListener(cbDatatypeActionListener);
				cbDatatype.setSelectedItem(this.selLogicalDatatype);

				if (ifDTSize.isEnabled()) {
					try {
						ifDTSize.setText(size != null && size != "" ? size : null);
					} catch (Exception e) {}
				}
				if (ifDTPrecision.isEnabled()) {
					try {
						ifDTPrecision.setValue(Integer.parseInt(precision != null && precision != "" ? precision : null));
					} catch (Exception e) {}
				}
				if (ifDTScale.isEnabled()) {
					try {
						ifDTScale.setValue(Integer.parseInt(scale != null && scale != "" ? scale : null));
					} catch (Exception e) {}
				}
				if (cbUnits.isEnabled()) {					
				    cbUnits.setSelectedItem(units);
				}
			}
		} else if (rbDistinct.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
		} else if (rbStructured.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
			// The structured kind adds the reference checkbox row, reset to unticked.
			// initSelectedColumnOptions sets it afterwards.
			pnDType.add(pnRef);
			chbReference.setSelected(false);
		} else if (rbCollection.isSelected()) {
			Iterator ldtIterator = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator();
			while(ldtIterator.hasNext()){
				Object ldt = ldtIterator.next();
				cbDatatype.addItem(ldt);
			}
		}
		cbDatatype.updateUI();
	}

	/**
	 * Removes the selected non-FK columns of coTable, clears all selections and disables the
	 * editor, then reloads the FK pane so its column choices drop the removed columns.
	 */
	private void deleteColumn(JTable tableColumns) {
		this.deleteTableRow(coTable, (List) columnsList);
		tbColumns.clearSelection();
		tbColumns.updateUI();
		coTable.clearSelection();
		coTable.updateUI();
		selectedColumn = null;
		enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, 2);
		this.initSelectedFKOptions();
		
	}
	
	/**
	 * Opens the property dialog of the selected nested column unless it is already open.
	 */
	private void showNestedColumnPropertiesDialog() {
		int selRow = ntable.getSelectedRow();
		if (selRow != -1) {
			if (this.nestedColumnsList.size() > 0 && selRow < this.nestedColumnsList.size()) {
				Column column=this.nestedColumnsList.get(selRow);
				if(column.isDialogVisible()==false){
					column.showModal=true;
					column.showPropertyDialog();
					ntable.updateUI();
				}
			}
		}
	}
	
	/**
	 * Flushes the editor and opens the modal column dialog for the selected row. Afterwards the
	 * editor is reloaded without saving, so the dialog's changes are not overwritten. A column
	 * whose dialog is already open is skipped.
	 */
	private void showColumnPropertiesDialog() {
		int selRow = coTable.getSelectedRow();
		if (selRow != -1) {
			setPreviousSelectedColumn();
			if (columnsList.size() > 0 && selRow < columnsList.size()) {
				Column column=columnsList.get(selRow);
				if(column.isDialogVisible()==false){
					column.showModal=true;
					ColumnPropertiesDialogEx colPropDialog = new ColumnPropertiesDialogEx(
							this, getAppView(), column, chbUsePreferredList
									.isSelected());
					colPropDialog.initProperties(column);
					colPropDialog.show();
					if (selectedColumn != null) {
						initSelectedColumnOptions(selectedColumn, false);
					}
				}
			}
		}
	}

	/**
	 * Creates a column with a fresh GUID and a generated name, attached to the working copy. Shift
	 * inserts before the selected row, Ctrl after it, and otherwise the column is appended. With
	 * rows 0 to 4, row 2 selected and Ctrl, the column goes to index 3; Ctrl on row 4 appends.
	 */
	private void addColumn(ActionEvent evt) {
		boolean insertBefore = false, insertAfter = false;
		if (evt != null) {
			insertBefore = (evt.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
			insertAfter = (evt.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		}
		int selRow = coTable.getSelectedRow();
		int listSize = columnsList.size();

		Column column = new Column(table.getDesignPart());

		column.setObjectID(new GUID().toString());
		column.setName(generateColumnName());
		column.setDesign(table.getDesign());
		column.setContainer(table);
		column.setDesignObjectSet(table.getColumnSet());
		
		int selectedIndex = listSize;
		if (selRow > -1) {
			if (insertBefore) {
				if (listSize == 0) {
					columnsList.add(column);
				} else {
					columnsList.add(selRow, column);
					selectedIndex = selRow;
				}
			} else if (insertAfter) {
				if (listSize == 0 || listSize - 1 == selRow) {
					columnsList.add(column);
				} else {
					columnsList.add(selRow + 1, column);
					selectedIndex = selRow + 1;
				}
			} else {
				columnsList.add(column);
			}
		} else {
			columnsList.add(column);
		}

		tbColumns.updateUI();
		tbColumnsSecurity.updateUI();
		coTable.updateUI();

		// The new row is selected in all three tables and loaded into the editor.
		tbColumns.changeSelection(selectedIndex, 1, false, false);
		tbColumnsSecurity.changeSelection(selectedIndex, 1, false, false);
		coTable.changeSelection(selectedIndex, 1, false, false);
		
		initSelectedColumnOptions(column, true);
		
		// get default data type definition
		Enumeration<AbstractButton> buttons = this.datatypeGroup.getElements();
		// The kind whose label equals the stored default is selected and its default type chosen.
		while (buttons.hasMoreElements()) {
			JRadioButton rb = (JRadioButton) buttons.nextElement();
			if (rb.getText().trim().equalsIgnoreCase(this.storedColumnDefaultDatatype)) {
				rb.setSelected(true); 
				this.updateDTComboBox();
				this.setDefaultDatatype();
			}
		}
		
		// Option 1 re-evaluates kinds against the design's type counts.
		this.enableColumnOptions(true, 1);
		
		alteredColumnList.add(column);		
	}

	/**
	 * Only the domain and logical kinds have a default entry.
	 */
	private void setDefaultDatatype() {
		if (rbDomain.isSelected()) {
			cbDatatype.setSelectedItem(this.domainDefaultDataType);
		} else if (rbLogical.isSelected()) {
			cbDatatype.setSelectedItem(this.logicalDefaultDataType);
		}
	}
	
	/**
	 * Replaces the application clipboard with the selected columns. Paste is enabled only when
	 * something was copied.
	 */
	private void coCopyColumns() {
		getAppView().clearCopiedObjects();

		int[] rows = coTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			if (row > -1 && row < columnsList.size()) {
				getAppView().addCopiedObject(columnsList.get(row));
			}
		}

		bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
	}


	
	/**
	 * Clones each copied column into the working copy under a unique name. copy() overwrites the
	 * name, so the generated one is set again. The last row is then selected.
	 */
	@SuppressWarnings("unchecked")
	private void coPasteColumns() {
		List copiedObjects = getAppView().getCopiedObjects();
		for (Iterator i = copiedObjects.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof Column) {
				Column orig = (Column) o;
				Column cp = new Column(table.getDesignPart());
				cp.setName(generatePastedColumnName(orig.getName()));
				String colName = cp.getName();
				cp.setDesign(table.getDesign());
				cp.setContainer(table);
				cp.setDesignObjectSet(table.getColumnSet());
				
				orig.copy(cp);
				cp.setName(colName);
				
				columnsList.add(cp);
				
				alteredColumnList.add(cp);
			}
		}
		if (copiedObjects.size() > 0) {
			coTable.updateUI();
			tbColumns.updateUI();
			tbColumns.changeSelection(columnsList.size() - 1, 1, false, false);
			coTable.changeSelection(columnsList.size() - 1, 1, false, false);
		}
	}

	/**
	 * The suffix is list size + 1, or the next counter value for an empty list, then bumped until
	 * the name is unused, ignoring case. Three columns give Column_4, or Column_5 if Column_4
	 * exists.
	 */
	protected String generateColumnName() {
		String columnName = "Column";
		int cntr = 0;
		int colCount = columnsList.size();
		if (colCount != 0) {
			this.counter = colCount + 1;
			cntr = counter;
		} else {
			this.counter++;
			cntr = this.counter;
		}
		columnName = columnName.concat("_").concat(Integer.toString(cntr));
		while (columnExists(columnName)) {
			this.counter++;
			cntr = this.counter;
			columnName = "Column";
			columnName = columnName.concat("_").concat(Integer.toString(cntr));
		}
		return columnName;
	}

	/**
	 * Keeps the name when it is free. Otherwise the suffix starts at the number of columns whose
	 * name contains s: with EMP and EMP_1 present, the result is EMP_2. The suffix grows until the
	 * name is unused.
	 */
	protected String generatePastedColumnName(String s) {
		if (!columnExists(s)) {
			return s;
		}

		int cntr = 0;
		for (Column column : columnsList) {
			if (column.getName().indexOf(s) >= 0) {
				cntr++;
			}
		}

		String result = s.concat("_").concat(Integer.toString(cntr));
		while (columnExists(result)) {
			cntr++;
			result = s.concat("_").concat(Integer.toString(cntr));
		}

		return result;
	}

	/**
	 * Case-insensitive name match against columnsList.
	 */
	private boolean columnExists(String columnName) {
		for (int i = 0; i < columnsList.size(); i++) {
			if (columnName.equalsIgnoreCase(columnsList.get(i)
					.getName())) {
				return true;
			}
		}
		return false;
	}

	class ForeignKeyTable extends JTable {
		ForeignKeyTable(TableModel model) {
			super(model);
		}
	}

	/**
	 * fkList is created here, so this page must be built before initProperties fills it. The
	 * contents panel is built before the toolbar because the toolbar listens on tbForeignKeys.
	 */
	protected JPanel getForeignKeysPanel() {
		if (pnForeignKeys == null) {
			pnForeignKeys = createPage(FOREIGN_KEY_TAB_NAME);
			fkList = new ArrayList<FKIndexAssociation.FKMemento>();
			JPanel pnForeignKeysEx = new JPanel(new BorderLayout());
			pnForeignKeysEx.add(createFKContentsPanel(), BorderLayout.CENTER);
			pnForeignKeysEx.add(createFKToolbarPanel(), BorderLayout.NORTH);
			pnForeignKeys.add(pnForeignKeysEx);
		}

		return pnForeignKeys;
	}
	
	private JPanel createFKToolbarPanel() {

		JPanel toolbar = new JPanel(new GridLayout(1, 2));
		toolbar.setPreferredSize(new Dimension(325, 35));

		GUIConfiguration cfg = GUIConfiguration.getInstance();
		
		btnFKProperties  = 
			new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize()));
		btnFKProperties.setToolTipText(BTN_PROPERTIES);
		btnFKProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSelectedFKProperties();
				showFKPropertiesDialog();
			}
		});
		btnFKProperties.setEnabled(false);

		if (isEditable()) {
			tbForeignKeys.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							changeFKButtonsStatus();
						}

					});

		}

		JButton btnAdd = new JButton(cfg.getIcon("ADD_ICON", getPreferredIconSize()));
		btnAdd.setToolTipText(BTN_ADD);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFKColumn(e);
			}
		});

		btnFKRemove =
		new JButton(cfg.getIcon("REMOVE_ICON", getPreferredIconSize()));
		btnFKRemove.setToolTipText(BTN_REMOVE);
		btnFKRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFKColumn();
			}
		});
		btnFKRemove.setEnabled(false);

		JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
		bar.setFloatable(false);

		bar.add(btnFKProperties);
		if (isEditable()) {
			bar.addSeparator();
			bar.add(btnAdd);
			bar.add(btnFKRemove);
		}

		toolbar.add(bar);
		return toolbar;
	}

	/**
	 * Creates an FK on the working copy with a generated name and queues its memento for creation.
	 * The memento is marked dirty, so showFKPropertiesDialog refuses it until the next Apply.
	 */
	private void addFKColumn(ActionEvent e) {
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation fk = new FKIndexAssociation(table);
		fk.setName(FKUtilities.generateFKName(oldTable,  null, fkList));
		FKIndexAssociation.FKMemento fkMemento = fk.getFKMemento(null);
		fkList.add(fkMemento);
		fkListForCreate.add(fkMemento);		
		tbForeignKeys.updateUI();
		tbForeignKeys.changeSelection(fkList.size()-1, 1, false, false);
		tbForeignKeys.requestFocus();
		dirtyMementos.add(fkMemento);
	}

	/**
	 * An FK created in this session is just dropped from the create list; an existing one is
	 * queued for removal. A row must be selected.
	 */
	private void removeFKColumn() {
		FKIndexAssociation.FKMemento fkMemento = fkList.get(tbForeignKeys.getSelectedRow());
		if (!fkListForCreate.remove(fkMemento)) {
			fkListForRemove.add(fkMemento);
		}			

		fkList.remove(tbForeignKeys.getSelectedRow());
		dirtyMementos.remove(fkMemento);
		tbForeignKeys.clearSelection();
		tbForeignKeys.updateUI();
		setFKPropertiesEnabled(false);
	}


	/**
	 * Collects the selected rows first, skipping FK columns, so that removal does not shift the
	 * indexes being read. Each removed column also leaves the PK, unique key and index panels.
	 * Items are cast to Column.
	 */
	private void deleteTableRow(JTable table, List list) {
		stopCellEditing(table);
		int[] rows = table.getSelectedRows();

		List deletedElems = new ArrayList();
		for (int i = 0; i < rows.length; ++i) {
			int row = rows[i];
			if (row != -1 && list.size() > 0 && row < list.size()) {
				Object obj = list.get(row);
				if (obj instanceof Column) {
					if (!((Column) obj).isFKColumn()) {
						deletedElems.add(obj);
					}
				} else {
					deletedElems.add(obj);
				}
			}
		}
		for (Iterator iterator = deletedElems.iterator(); iterator.hasNext();) {
			Column column = (Column) iterator.next();
			list.remove(column);
			primaryKeyColumnsPanel.removeSelectedColumn(column);
			uniqueKeysColumnsPanel.removeSelectedColumn(column);
			indexExpressionPanel.getIndexColumnsPanel().removeSelectedColumn(column);
			initSelectedFKOptions();
			tbForeignKeys.updateUI();
		}
	}

	/**
	 * Properties and remove are enabled only for a row inside fkList.
	 */
	private void changeFKButtonsStatus() {
		int index = tbForeignKeys.getSelectedRow();
		boolean enabled = index < fkList.size() && index != -1;		
		btnFKProperties.setEnabled(enabled);
		btnFKRemove.setEnabled(enabled);
	}

	private JPanel createFKContentsPanel() {
		JPanel pnContents = new JPanel(new BorderLayout(10, 10));
		JPanel pnPages = new JPanel(new BorderLayout(10, 10));
		
		pnPages.add(createFKTopPanel(), BorderLayout.NORTH);
		pnPages.add(createFKBottomPanel(), BorderLayout.CENTER);

		pnContents.add(pnPages, BorderLayout.CENTER);
		return pnContents;

	}

	private JPanel createFKTopPanel() {
		JPanel pnTop = new JPanel(new BorderLayout(10, 10));
		pnTop.add(createFKNamesTable(), BorderLayout.NORTH);
		pnTop.add(createFKPropertiesPanel(), BorderLayout.CENTER);

		return pnTop;
	}

	private JPanel createFKPropertiesPanel() {
		JPanel fkPropertiesPanel = new JPanel(new GridLayout(0, 1, 10, 10));

		cbReferencedTable = new JComboBox();
		cbReferencedTable.setPreferredSize(getDefaultSize());
		cbReferencedTable.setMaximumRowCount(8);
		cbReferencedTable.setEnabled(false);
		// Choosing a referenced table refills its PK and unique constraints. Outside
		// initialization, the selected FK is also renamed with generateFKName, saved and marked
		// dirty.
		cbReferencedTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Table selectedTable = (Table) cbReferencedTable.getSelectedItem();
				if (selectedTable != null) {
					List pkConstraints = selectedTable.getPKandUKConstraints();
					if (pkConstraints != null) {
						fillComboItems(pkConstraints.toArray(), cbReferencedConstraint, false);
					} else {
						cbReferencedConstraint.removeAllItems();
					}
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table,
								selectedTable, fkList);

						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				} else {
					cbReferencedConstraint.removeAllItems();
					cbReferencedConstraint.setSelectedItem(null);
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table,
								null, fkList);
	
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				}
				if (!initializingSelectedFK) {
					saveSelectedFKProperties();
					dirtyMementos.add(selectedFK);
				}
			}
		});

		addRowToPanel(fkPropertiesPanel, Messages.getString("TablePropertiesDialogEx.ReferencedTable"), cbReferencedTable); //$NON-NLS-1$

		cbReferencedConstraint = new JComboBox();
		cbReferencedConstraint.setPreferredSize(getDefaultSize());
		cbReferencedConstraint.setMaximumRowCount(8);
		cbReferencedConstraint.setEnabled(false);
		// A new referenced constraint resets the column mapping to empty slots and marks the FK
		// dirty.
		cbReferencedConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!initializingSelectedFK) {
					refreshFKColumnsTableData();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		cbReferencedConstraint
				.setRenderer(new IndexesCellRenderer());

		addRowToPanel(fkPropertiesPanel, Messages.getString("TablePropertiesDialogEx.ReferencedConstraint"), cbReferencedConstraint); //$NON-NLS-1$

		fkPropertiesPanel.add(createCheckboxesPanel());
		return fkPropertiesPanel;
	}

	/**
	 * The mapping array has one empty slot per referenced key column, so a two-column key gives
	 * [null, null]. No key gives null.
	 */
	private void refreshFKColumnsTableData() {
		Column fkColumns[] = null;
		Index pk = (Index) cbReferencedConstraint
				.getSelectedItem();
		if (pk != null) {
			fkColumns = new Column[pk.getElementsCollection().size()];
		}
		
		fkColumnsTableModel.init(fkColumns, pk);
		fkColumnsCellEditor.init(fkColumns, pk, getExpandedColumnList());

		fkColumnsTableModel.fireTableDataChanged();
	}

	/**
	 * The mandatory, transferable and arc boxes set stealthChange, so setProperties applies even
	 * when the XML compare finds no difference. The arc box stays disabled because
	 * setFKPropertiesEnabled does not touch it.
	 */
	private JPanel createCheckboxesPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 3, 10, 10));
		chFKMandatory = new JCheckBox();
		chFKMandatory.setPreferredSize(getDefaultSize());
		chFKMandatory.setEnabled(false);
		chFKMandatory.setText(Messages.getString("TablePropertiesDialogEx.Mandatory")); //$NON-NLS-1$
		chFKMandatory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				stealthChange = true;
			}			
		});
		panel.add(chFKMandatory);
		chFKTransferable = new JCheckBox();
		chFKTransferable.setPreferredSize(getDefaultSize());
		chFKTransferable.setEnabled(false);
		chFKTransferable.setText(Messages.getString("TablePropertiesDialogEx.Transferable")); //$NON-NLS-1$
		chFKTransferable.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				stealthChange = true;
			}			
		});		
		panel.add(chFKTransferable);
		chFKInArc = new JCheckBox();
		chFKInArc.setPreferredSize(getDefaultSize());
		chFKInArc.setEnabled(false);
		chFKInArc.setText(Messages.getString("TablePropertiesDialogEx.InArc")); //$NON-NLS-1$
		chFKInArc.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				stealthChange = true;
			}			
		});
		panel.add(chFKInArc);
		return panel;
	}


	/**
	 * Checkbox cell editor that sets stealthChange on every committed edit.
	 */
	class StealthCBCellEditor extends DefaultCellEditor {
		StealthCBCellEditor() {
			super(new JCheckBox());
		}
		public boolean stopCellEditing() {
			stealthChange = true;
			return super.stopCellEditing();
		}
	}

	/**
	 * FK list table with a name editor, a delete-rule combo and a stealth checkbox column.
	 */
	private JScrollPane createFKNamesTable() {
		fkModel = new FKTableModel(fkList);
		tbForeignKeys = new ForeignKeyTable(fkModel);
		tbForeignKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!isEditable()) {
			tbForeignKeys.setEnabled(false);
		}
		TableColumn tableColumn = tbForeignKeys.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(30);
		tableColumn.setMaxWidth(30);
		tableColumn = tbForeignKeys.getColumnModel().getColumn(1);
		tableColumn.setCellEditor(new TFCellEditor(new JTextField()));
		tableColumn.setPreferredWidth(200);
		tableColumn = tbForeignKeys.getColumnModel().getColumn(2);
		tableColumn.setPreferredWidth(200);
		
		tableColumn = tbForeignKeys.getColumnModel().getColumn(3);
		tableColumn.setCellEditor(new FKDeleteRuleCB());
		tableColumn.setPreferredWidth(100);
		
		tableColumn = tbForeignKeys.getColumnModel().getColumn(4);
		tableColumn.setCellEditor(new StealthCBCellEditor());
		tableColumn.setPreferredWidth(40);

		tbForeignKeys.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2
						&& btnFKProperties.isEnabled()) {
					showFKPropertiesDialog();
				}
			}
		});

		// On a settled selection: details are re-enabled (in read-only mode the table combo is
		// only filled for display), the previous FK is saved, column 2 of both affected rows is
		// repainted, and the new FK is loaded.
		tbForeignKeys.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							if (!fkPropertiesEnabled) {
								// let "back" the fk properties, if they are
								// disabled
								if (isEditable()) {
									setFKPropertiesEnabled(true);
								} else {
									// readonly mode
									setFKPropertiesEnabled(false);
									fillComboItems(((RelationalDesign) getDesignObject()
											.getDesignPart()).getTableSet()
											.toArray(), cbReferencedTable, true);
								}
							}
							saveSelectedFKProperties();
							fkModel.fireTableCellUpdated(e.getFirstIndex(), 2);
							fkModel.fireTableCellUpdated(e.getLastIndex(), 2);

							selectedFK = initSelectedFKOptions();
						}

					}
				});

		fkColumnsTableModel = new FKColumnsTableModel();

		tbForeignKeys.setPreferredScrollableViewportSize(new Dimension(500, 80));

		return new JScrollPane(tbForeignKeys);
	}

	/**
	 * Enabling refills the referenced-table combo; disabling clears its selection.
	 */
	private void setFKPropertiesEnabled(boolean enabled) {
		cbReferencedTable.setEnabled(enabled);
		cbReferencedConstraint.setEnabled(enabled);
		chFKMandatory.setEnabled(enabled);
		chFKTransferable.setEnabled(enabled);
		taFKComments.setEnabled(enabled);
		taFKNotes.setEnabled(enabled);

		if (enabled) {
			fillComboItems(((RelationalDesign) getDesignObject().getDesignPart())
					.getTableSet().toArray(), cbReferencedTable, true);
		} else {
			cbReferencedTable.setSelectedItem(null);
		}
		fkPropertiesEnabled = enabled;
	}

	/**
	 * Opens the FK's own dialog only for mementos not edited here since the last Apply. Dirty
	 * mementos get a message instead, which says the definition is incomplete when a column slot
	 * is empty.
	 */
	private void showFKPropertiesDialog() {
		if (!dirtyMementos.contains(selectedFK)) {
			int row = tbForeignKeys.getSelectedRow();
			if (row != -1 && !fkList.isEmpty() && row < fkList.size()) {
				stopCellEditing(tbForeignKeys);
				
				FKIndexAssociation.FKMemento fkMemento = fkList.get(row);
				
				FKIndexAssociation fk = fkMemento.fk;
				if (fk.isDialogVisible()) {
					return;
				} else {
					fk.showModal = table.showModal;
					if (fk.showPropertyDialog(fkMemento, TablePropertiesDialogEx.this)) {
						tbForeignKeys.updateUI();
						initSelectedFKOptions();
					}
				}
			}
		} else {
			String propertyKey = FKUtilities.containsEmptyColumns(selectedFK) ? "TablePropertiesDialogEx.IncompleteFKdefinition" : "TablePropertiesDialogEx.FKModified";		
			JOptionPane.showMessageDialog(Ide.getMainWindow(), FKUtilities.formatMessage(propertyKey, 
					selectedFK.name), FKUtilities.formatMessage("TablePropertiesDialogEx.FKColumnsAssignment",selectedFK.name), JOptionPane.ERROR_MESSAGE);
		}		
	}

	/**
	 * Columns are stored as object IDs in slot order, with null for an unmapped slot, so positions
	 * stay aligned with the referenced key.
	 */
	private void saveSelectedFKProperties() {
		if (selectedFK != null) {
			selectedFK.remoteTable = (Table) cbReferencedTable.getSelectedItem();
			Index ind = selectedFK.remoteKey = (Index) cbReferencedConstraint.getSelectedItem();
			if (ind != null) {
				selectedFK.remoteKeyID = ind.getObjectID();
			}
			selectedFK.columns.clear();
			Column[] columns= 	fkColumnsTableModel.getFkColumns();
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					selectedFK.columns.add((columns[i] != null?columns[i].getObjectID():null));					
				}
			}
	
			selectedFK.mandatory = chFKMandatory.isSelected();
			selectedFK.transferable = chFKTransferable.isSelected();
			selectedFK.notes = taFKNotes.getText();
			selectedFK.comments = taFKComments.getText();
		}
	}

	/**
	 * initializingSelectedFK mutes the combo listeners while widgets are set. The finally block
	 * clears it even on early return. Returns null when no valid row is selected.
	 */
	private FKIndexAssociation.FKMemento initSelectedFKOptions() {
		try
		{
			initializingSelectedFK = true;
			int row = tbForeignKeys.getSelectedRow();
			if (row == -1 || fkList.size() <= 0 || row >= fkList.size()) {
				return null;
			}
			FKIndexAssociation.FKMemento fkMemento = fkList.get(row);
			Index remoteKey = fkMemento.remoteKey;
			Table remoteTable = fkMemento.remoteTable;
	
			if (remoteTable != null) {
				Column fkColumns[] = FKUtilities.getFKColumns(fkMemento, columnsList);
				
				if(remoteKey != null) {
					int pkColNumb = remoteKey.getElementsCollection().size();
					// Fits the mapping to the referenced key's column count by truncating or
					// padding with null: three mapped columns against a two-column key keep the
					// first two.
					if(pkColNumb != fkColumns.length){
						Column tempFkColumns[] = fkColumns;
						fkColumns = new Column[pkColNumb];
						for(int i=0; i<pkColNumb && i < tempFkColumns.length; i++) {
							fkColumns[i] = tempFkColumns[i];
						}						
					}
				}
				fkColumnsTableModel.init(fkColumns, remoteKey);
				fkColumnsCellEditor.init(fkColumns, remoteKey, getExpandedColumnList());
			} else {
				fkColumnsTableModel.init(null, null);
				fkColumnsCellEditor.init(null, null, getExpandedColumnList());
			}
			fkColumnsTableModel.fireTableDataChanged();
	
			cbReferencedTable.setSelectedItem(remoteTable);
			cbReferencedConstraint.setSelectedItem(remoteKey);
			chFKMandatory.setSelected(fkMemento.mandatory);
			chFKTransferable.setSelected(fkMemento.transferable);
			chFKInArc.setSelected((fkMemento.arc != null));
			taFKNotes.setText(fkMemento.notes);
			taFKComments.setText(fkMemento.comments);
			return fkMemento;
		}
		finally {
			initializingSelectedFK = false;
		}
	}

	/**
	 * Adds a wrapped tab for each non-null text area, in the order notes, comments, RDBMS
	 * comments.
	 */
	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes, JTextArea comments, JTextArea commentsInRDBMS) {
		return createNotesCommentsTabbedPane(notes, comments, commentsInRDBMS, false);
	}

	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes, JTextArea comments, JTextArea commentsInRDBMS, boolean tabbedPane) {
		JTabbedPane tp = new JTabbedPane();

		if (notes != null) {
			notes.setLineWrap(true);
			notes.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.Notes"), new JScrollPane(notes)); //$NON-NLS-1$
		}

		if (comments != null) {
			comments.setLineWrap(true);
			comments.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.Comments"), new JScrollPane(comments)); //$NON-NLS-1$
		}

		if (commentsInRDBMS != null) {
			commentsInRDBMS.setLineWrap(true);
			commentsInRDBMS.setWrapStyleWord(true);
			tp.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(commentsInRDBMS)); //$NON-NLS-1$
		}

		return tp;
	}

	@SuppressWarnings("serial")
	protected JPanel getPrimaryKeyPanel() {
		if (pnPrimaryKey == null) {
			pnPrimaryKey = createPage(PRIMARY_KEY_TAB_NAME);
			JPanel topPnl = new JPanel(new BorderLayout(10, 10));
			topPnl.add(createPrimaryKeyContentsPanel());
			topPnl.add(createPrimaryKeyToolbarPanel(primaryKey), BorderLayout.NORTH);
			pnPrimaryKey.add(topPnl);
		}
		return pnPrimaryKey;
	}

	/**
	 * Builds the PK page. Constraint names can be specified only for the two
	 * StorageDesignSqlServer RDBMS types.
	 */
	private JPanel createPrimaryKeyContentsPanel() {
		JPanel contentsPn = new JPanel(new BorderLayout());

		boolean enableSpecifyingConstraintName = getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE
				|| getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE;
		
		primaryKeyColumnsPanel = new PKColumnsPanel((Index) ((Table) getDesignObject()).getPK(), isEditable(), getPreferredIconSize(), enableSpecifyingConstraintName) {
			@Override
			public void onAddColumn(Column column) {
				// trigger the creation of the PK
				String tableName = tfName.getText().trim();
				String tableAbbrev = table.getAbbreviation();
				String indexName = tfPrimaryKeyName.getText();
				// The first column added creates the PK, named as typed in the name field or
				// generated from the table name and abbreviation.
				if (primaryKey == null) {
					if (StringUtilities.isNotEmpty(indexName)) {
						/*Just use the index name specified by the user*/
						primaryKey = createAndAddIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT, indexName);
					} else {
						primaryKey = createAndAddIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT, tableName, tableAbbrev);
						tfPrimaryKeyName.setText(primaryKey.getName());
					}
					
				}
				updatePKStatus(column, true, tableName, tableAbbrev, primaryKey.getName());
			}

			@Override
			public void onRemoveColumn(Column column) {
				updatePKStatus(column, false, table.getName(), table.getAbbreviation(), null);
			}
		};

		contentsPn.add(primaryKeyColumnsPanel, BorderLayout.NORTH);
		
		JPanel notesNEngineerNGeneratePn = new JPanel(new BorderLayout(10, 10));
		chPrimaryKeyEngineer = new JCheckBox();
		chPrimaryKeyEngineer.setPreferredSize(getDefaultSize());
		chPrimaryKeyEngineer.setText(Messages.getString("TablePropertiesDialogEx.Engineer")); //$NON-NLS-1$
		chPrimaryKeyEngineer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stealthChange = true;
			}
		});

		notesNEngineerNGeneratePn.add(chPrimaryKeyEngineer, BorderLayout.WEST);
		
		chPrimaryKeyGenerate = new JCheckBox();
		chPrimaryKeyGenerate.setPreferredSize(getDefaultSize());
		chPrimaryKeyGenerate.setText(Messages.getString("TablePropertiesDialogEx.Generate")); //$NON-NLS-1$
		chPrimaryKeyGenerate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stealthChange = true;
			}
		});

		notesNEngineerNGeneratePn.add(chPrimaryKeyGenerate);
		
		taPrimaryKeyNotes = new JTextArea();
		taPrimaryKeyComments = new JTextArea();
		taPrimaryKeyCommentsInRDBMS = new JTextArea();

		taPrimaryKeyNotes.setEditable(isEditable());
		taPrimaryKeyComments.setEditable(isEditable());
		taPrimaryKeyCommentsInRDBMS.setEditable(isEditable());

		JPanel commentsNEngineerNGeneratePn = new JPanel(new BorderLayout());
		commentsNEngineerNGeneratePn.add(createNotesCommentsTabbedPane(taPrimaryKeyNotes, taPrimaryKeyComments, taPrimaryKeyCommentsInRDBMS, true));
		commentsNEngineerNGeneratePn.add(notesNEngineerNGeneratePn, BorderLayout.NORTH);
		contentsPn.add(commentsNEngineerNGeneratePn);
		
		JPanel pkNamePn = new JPanel(new BorderLayout());
		tfPrimaryKeyName = new JTextField();
		// The name is pushed to the PK when the field loses focus.
		tfPrimaryKeyName.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				// update the name of the primary key
				if (primaryKey != null) {
					primaryKey.setName(tfPrimaryKeyName.getText());
				}
			}
		});
		
		addRowToPanel(pkNamePn, NAME, tfPrimaryKeyName, null, BorderLayout.NORTH);
		pkNamePn.add(contentsPn);
		return pkNamePn;
	}

	/**
	 * Builds the Unique Constraints page; uniqueKeys is created here. A selection change saves the
	 * old key before loading the new one, since saving uses selectedUniqueKey.
	 */
	@SuppressWarnings("serial")
	protected JPanel getUniqueKeysPanel() {
		if (pnUniqueKeys == null) {
			uniqueKeys = new ArrayList<Index>();
			tbUniqueKeys = new IndexesTable(new UniqueKeysTableModel(uniqueKeys, Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.UNIQUE_CONSTRAINT);
				}

				@Override
				public void onSelectionChanged() {
					// store the contents of the details of the selected UK and reset details
					saveSelectedUniqueKeyProperties();
					initSelectedUniqueKeyProperties();
				}
			};
			
			tbUniqueKeys.getColumnModel().getColumn(1).setPreferredWidth(300);
			TableColumn filteredForeignKeysColumn = tbUniqueKeys.getColumnModel().getColumn(2);
			filteredForeignKeysColumn.setCellEditor(new StealthCBCellEditor());
			filteredForeignKeysColumn.setPreferredWidth(40);
			TableColumn createPlainIndexColumn = tbUniqueKeys.getColumnModel().getColumn(3);
			createPlainIndexColumn.setCellEditor(new StealthCBCellEditor());
			createPlainIndexColumn.setPreferredWidth(40);

			pnUniqueKeys = createPage(UNIQUE_KEYS_TAB_NAME);
			JPanel topPn = new JPanel(new BorderLayout());
			topPn.add(createUKContentsPanel());
			topPn.add(createIndexToolbarPanel(AbstractEditorConstants.UNIQUE_CONSTRAINT, uniqueKeys, tbUniqueKeys), BorderLayout.NORTH);

			pnUniqueKeys.add(topPn);
		}
		return pnUniqueKeys;
	}

	private JPanel createUKContentsPanel() {
		JPanel contentsPn = new JPanel(new BorderLayout());

		boolean enableSpecifyingConstraintName = getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE
				|| getDesignObject().getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE;
		
		uniqueKeysColumnsPanel = new UKColumnsPanel(null, isEditable(), getPreferredIconSize(), enableSpecifyingConstraintName);
		contentsPn.add(uniqueKeysColumnsPanel, BorderLayout.NORTH);
		
		taUniqueKeyNotes = new JTextArea();
		taUniqueKeyComments = new JTextArea();
		taUniqueKeyCommentsInRDBMS = new JTextArea();
		
		contentsPn.add(createNotesCommentsTabbedPane(taUniqueKeyNotes, taUniqueKeyComments, taUniqueKeyCommentsInRDBMS));
		
		JPanel topPn = new JPanel(new BorderLayout());
		topPn.add(new JScrollPane(tbUniqueKeys), BorderLayout.NORTH);
		topPn.add(contentsPn);

		return topPn;
	}

	/**
	 * Builds the Indexes page and creates allIndexesList, indexKeys and foreignKeys, which
	 * initProperties and addIndex need.
	 */
	@SuppressWarnings("serial")
	protected JPanel getIndexesPanel() {
		if (pnIndexes == null) {
			allIndexesList = new ArrayList<Index>();
			indexKeys = new ArrayList<Index>();

			foreignKeys = new ArrayList<Index>();

			tbIndexKeys = new IndexesTable(new IndexesTableModel(indexKeys, Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.PLAIN_INDEX);
				}

				@Override
				public void onSelectionChanged() {
					// store the contents of the details of the selected index and reset details
					saveSelectedIndexKeyProperties();
					initSelectedIndexKeyProperties();
				}
			};

			tbIndexKeys.getColumnModel().getColumn(1).setPreferredWidth(200);
			TableColumn spatialColumn = tbIndexKeys.getColumnModel().getColumn(2);
			spatialColumn.setCellEditor(new StealthCBCellEditor());
			spatialColumn.setPreferredWidth(60);
			TableColumn filteredColumn = tbIndexKeys.getColumnModel().getColumn(3);
			filteredColumn.setCellEditor(new StealthCBCellEditor());
			filteredColumn.setPreferredWidth(60);
			TableColumn filteredForeignKeysColumn = tbIndexKeys.getColumnModel().getColumn(4);
			filteredForeignKeysColumn.setCellEditor(new StealthCBCellEditor());
			filteredForeignKeysColumn.setPreferredWidth(80);
			tbIndexKeys.getColumnModel().getColumn(5).setPreferredWidth(60);

			pnIndexes = createPage(INDEX_KEYS_TAB_NAME);
			JPanel topPn = new JPanel(new BorderLayout());
			
			topPn.add(createIXContentsPanel());
			topPn.add(createIndexToolbarPanel(AbstractEditorConstants.PLAIN_INDEX, indexKeys, tbIndexKeys), BorderLayout.NORTH);

			pnIndexes.add(topPn);
		}
		return pnIndexes;
	}

	/**
	 * Toolbar shared by the unique key and index pages. MoveUpDownListJTable is handed items, the
	 * list whose order setProperties applies to the key set.
	 */
	protected JPanel createIndexToolbarPanel(final String indexState, final java.util.List<Index> items, final JTable table) {
		GUIConfiguration config = GUIConfiguration.getInstance();

		final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showIndexPropertiesDialog(indexState);
			}
		});
		btnProperties.setEnabled(isEditable());

		JToolBar idxToolbar = new JToolBar(JToolBar.HORIZONTAL);
		idxToolbar.setFloatable(false);
		idxToolbar.add(btnProperties);

		if (isEditable()) {
			final MoveUpDownListJTable mudlTable = new MoveUpDownListJTable(items, table);

			JButton btnAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createAndAddIndex(indexState, tfName.getText(), tfAbbreviation.getText());
				}
			});

			final JButton btnRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSelectedIndex(indexState);
					btnRemove.setEnabled(false);
				}
			});

			JButton moveUp = new JButton(config.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
			moveUp.setToolTipText(BTN_MOVE_UP);
			moveUp.addActionListener(mudlTable.new MoveUpAction());

			JButton moveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			moveDown.setToolTipText(BTN_MOVE_DOWN);
			moveDown.addActionListener(mudlTable.new MoveDownAction());

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					if (items.isEmpty()) {
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					} else {
						// OID keys cannot be removed or edited from the list.
						if(table.getSelectedRow() > -1 && table.getSelectedRow() < items.size()){
							KeyObject selectedItem = items.get(table.getSelectedRow());							
							if( selectedItem.isOidKey() )
							{
								btnRemove.setEnabled(false);
								btnProperties.setEnabled(false);
							}
							else
							{
								btnRemove.setEnabled(true);								
								btnProperties.setEnabled(true);
							}							
						}
					}
				}
			});

			table.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (items.isEmpty()) {
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					} else {
						btnRemove.setEnabled(isEditable());
						btnProperties.setEnabled(isEditable());
					}
				}
			});

			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent me) {
					if (me.getClickCount() == 2 && table.getSelectedRow() != -1) {
						showIndexPropertiesDialog(indexState);
					} else {
						// Disable the remove for spatial indexes
						if (me.getClickCount() == 1) {
							// A single click on a spatial index disables remove.
							int selectedRow = table.getSelectedRow();
							if ((selectedRow != -1) && (items.size() > 0)) {
								if(selectedRow < items.size()){
									Index selectedItem = items.get(selectedRow);
									if (selectedItem.isSpatialIndex()) {
										btnRemove.setEnabled(false);
									}
								}
							}
						}
					}
				}
			});

			idxToolbar.addSeparator();
			idxToolbar.add(btnAdd);
			idxToolbar.add(btnRemove);
			idxToolbar.add(moveUp);
			idxToolbar.add(moveDown);
		}

		JPanel buttonPn = new JPanel(new GridLayout(1, 2));
		buttonPn.setPreferredSize(new Dimension(325, 35));
		buttonPn.add(idxToolbar);

		return buttonPn;
	}

	/**
	 * Builds the FK column mapping table and the notes and comments tabs.
	 */
	private JPanel createFKBottomPanel() {
		final JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 10, 10));

		// Table of the columns of the selected foreign key
		fkColumnsTableModel = new FKColumnsTableModel();
		tbForeignKeyColumnsTable = new JTable(fkColumnsTableModel);
		if (!isEditable()) {
			tbForeignKeyColumnsTable.setEnabled(false);
		}

		fkColumnsCellEditor = 
				new FKColumnsCellEditor() {
			// A column picked for the FK takes its nullability from the FK's mandatory flag. If it
			// is the column in the editor, the editor is saved and reloaded to show the change.
			@Override
			public void onSelectedColumnChanged(Column column) {
				// each time the selected column changes from the combo box, update nullability
				column.setNullsAllowed(!selectedFK.mandatory);

				if (column == selectedColumn) {
					// refresh the options of the currently selected column
					setPreviousSelectedColumn();
					initSelectedColumnOptions(column, false);
				}
			}
		};

		// instruct the data grid to stop editing when the combo box loses focus
		JComboBox cb = (JComboBox) fkColumnsCellEditor.getComponent();
		// Focus loss commits the mapping edit, and a selection made outside initialization marks
		// the FK dirty.
		cb.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				stopCellEditing(tbForeignKeyColumnsTable);
			}
		});

		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				if (!initializingSelectedFK) {
					dirtyMementos.add(selectedFK);
				}
			}
		});

		tbForeignKeyColumnsTable.getColumnModel().getColumn(1).setCellEditor(fkColumnsCellEditor);

		// limit the preferred viewport size of the table
		tbForeignKeyColumnsTable.setPreferredScrollableViewportSize(new Dimension(80, 80));

		JScrollPane tableScrollPane = new JScrollPane(tbForeignKeyColumnsTable);
		bottomPanel.add(tableScrollPane);

		taFKComments = new JTextArea();
		taFKComments.setEditable(isEditable());
		// Comments or notes changed between focus gain and focus loss set stealthChange.
		taFKComments.addFocusListener(new FocusListener() {
			String oldComments = ""; //$NON-NLS-1$
			@Override
			public void focusGained(FocusEvent e) {
				oldComments = taFKComments.getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if( ! oldComments.equals(taFKComments.getText())) {
					stealthChange = true;
				}
			}
		});

		taFKNotes = new JTextArea();
		taFKNotes.setEditable(isEditable());
		taFKNotes.addFocusListener(new FocusListener() {
			String oldNotes = ""; //$NON-NLS-1$
			@Override
			public void focusGained(FocusEvent e) {
				oldNotes = taFKNotes.getText();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!oldNotes.equals(taFKNotes.getText())) {
					stealthChange = true;
				}
			}
		});
		bottomPanel.add(createNotesCommentsTabbedPane(taFKNotes, taFKComments, null));

		return bottomPanel;
	}

    private JPanel pnColumnGroups;

    /**
     * Columns already used by any group of the table are removed from alteredColumnList, matched
     * by object ID ignoring case. The editor is then loaded with the group, all columns and what
     * remains.
     */
    private void loadColumnGroupsColumns(Table.ColumnGroup columnGroup) {

        // Drop from the altered list every column already used by a column group
        Iterator groupIterator = this.table.getColumnGroupsSet().iterator();

        while (groupIterator.hasNext()) {
            Table.ColumnGroup group = (Table.ColumnGroup) groupIterator.next();
            List columns = group.getColumns();

            Iterator columnIdIterator = columns.iterator();

            while (columnIdIterator.hasNext()) {
                String columnId = (String) columnIdIterator.next();

                Iterator columnIterator = this.columnsList.iterator();

                while (columnIterator.hasNext()) {
                    Column item = (Column) columnIterator.next();
                    if (item.getObjectID().equalsIgnoreCase(columnId) && this.alteredColumnList.contains(item)) {
                        int index = this.alteredColumnList.indexOf(item);
                        this.alteredColumnList.remove(index);
                    }
                }
            }
        }

        this.columnGroupExpressionPanel.init(columnGroup, this.columnsList, this.alteredColumnList);
        this.taColumnGroupNotes.setText(columnGroup.getNote());
    }


    /**
     * Stores the selected columns by object ID, plus the note. The group is added to the table
     * when it has columns and removed otherwise.
     */
    private void saveColumnGroupProperties(Table.ColumnGroup columnGroup) {
        if (columnGroup != null) {


            Iterator selectedIterator = this.columnGroupExpressionPanel.getSelectedColumns().iterator();
            ArrayList allChildren = new ArrayList();

            while(selectedIterator.hasNext()) {
                Column item = (Column)selectedIterator.next();
                allChildren.add(item.getObjectID());
            }

            columnGroup.getColumns().clear();
            columnGroup.getColumns().addAll(allChildren);
            columnGroup.setNote(this.taColumnGroupNotes.getText());
            columnGroup.setName(columnGroup.getName());
            if(columnGroup.getColumns().size() > 0) {
                table.addColumnGroup(columnGroup);
            }else{
                table.removeColumnGroup(columnGroup);
            }
        }

    }


    /**
     * Builds the Column Groups page. Selecting a row saves the previously loaded group, loads the
     * new one and enables the column list; no selection disables and clears it. The contents panel
     * is built before the toolbar, which reads columnGroupExpressionPanel.
     */
    protected JPanel getColumnGroupsPanel() {
        if (this.pnColumnGroups == null) {
            this.columnGroupList = new ArrayList();
            this.tbColumnGroupTable = new ColumnGroupsTable(new ColumnGroupsTableModel(columnGroupList, Ide.getMainWindow())) {
                @Override
                public void onSelectionChanged() {
                    TablePropertiesDialogEx.this.currentrowIndex = TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectedRow();
                    JList columnList = TablePropertiesDialogEx.this.columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
                    if (TablePropertiesDialogEx.this.currentrowIndex > -1) {
                        columnList.setEnabled(true);
                        TablePropertiesDialogEx.this.taColumnGroupNotes.setEnabled(true);
                    } else {
                        columnList.setEnabled(false);
                        TablePropertiesDialogEx.this.taColumnGroupNotes.setEnabled(false);
                        columnList.clearSelection();
                        return;
                    }

                    TablePropertiesDialogEx.this.currentSelectedColumnGroup = (Table.ColumnGroup)((ColumnGroupsTableModel)TablePropertiesDialogEx.this.tbColumnGroupTable.getModel()).getColumnGroupList().get(TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectedRow());
                    if (TablePropertiesDialogEx.this.lastSelectedColumnGroup != null) {
                        TablePropertiesDialogEx.this.saveColumnGroupProperties(TablePropertiesDialogEx.this.lastSelectedColumnGroup);
                    }

                    TablePropertiesDialogEx.this.loadColumnGroupsColumns(TablePropertiesDialogEx.this.currentSelectedColumnGroup);
                    TablePropertiesDialogEx.this.lastSelectedColumnGroup = TablePropertiesDialogEx.this.currentSelectedColumnGroup;
                    TablePropertiesDialogEx.this.btnRemoveColumnGroup.setEnabled(true);

                    TablePropertiesDialogEx.this.columnGroupExpressionPanel.updateUI();

                }

                @Override
                public void onDeleteKeyPressed() {

                }


            };

            if (!this.isEditable()) {
                this.tbColumnGroupTable.setEnabled(false);
            }

            this.pnColumnGroups = this.createPage(COLUMN_GROUP_TAB_NAME);
            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(this.createColumnGroupsContentsPanel());
            tablePanel.add(this.createColumnGroupToolbarPanel(columnGroupList, this.tbColumnGroupTable), java.awt.BorderLayout.NORTH);
            this.pnColumnGroups.add(tablePanel);

        }

        return this.pnColumnGroups;
    }

    /**
     * Add creates a group and selects the new last row. Remove collects the selected groups into
     * columnGroupsForRemovalList and drops them from the list; the table loses them in canExit.
     */
    protected JPanel createColumnGroupToolbarPanel(final List<Table.ColumnGroup> items, final JTable table) {
        GUIConfiguration guic = GUIConfiguration.getInstance();
        final JList jl = this.columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
        final List selectedColumnsList = this.columnGroupExpressionPanel.getSelectedColumns();
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        if (this.isEditable()) {

            JButton btnAdd = new JButton(guic.getIcon("ADD_ICON", this.getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TablePropertiesDialogEx.this.createAndAddColumngroup(TablePropertiesDialogEx.this.tfName.getText(), TablePropertiesDialogEx.this.tfAbbreviation.getText());
                    TablePropertiesDialogEx.this.tbColumnGroupTable.getSelectionModel().setSelectionInterval(TablePropertiesDialogEx.this.tbColumnGroupTable.getRowCount() - 1, TablePropertiesDialogEx.this.tbColumnGroupTable.getRowCount() - 1);
                    if (TablePropertiesDialogEx.this.columnGroupList.size() > 0) {
                        jl.setEnabled(true);
                    } else {
                        jl.setEnabled(false);
                    }

                }
            });

            this.btnRemoveColumnGroup = new JButton(guic.getIcon("REMOVE_ICON", this.getPreferredIconSize()));
            this.btnRemoveColumnGroup.setToolTipText(BTN_REMOVE);
            this.btnRemoveColumnGroup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    if (tbColumnGroupTable.getCellEditor() != null) {
                        tbColumnGroupTable.getCellEditor().stopCellEditing();
                    }
                    int[] selectedItemsCG = tbColumnGroupTable.getSelectedRows();
                    List columnGroupList = ((ColumnGroupsTableModel)tbColumnGroupTable.getModel()).getColumnGroupList();
                    for(int i = 0; i < selectedItemsCG.length; ++i) {
                        Table.ColumnGroup columnGroup = (Table.ColumnGroup)columnGroupList.get(selectedItemsCG[i]);
                        TablePropertiesDialogEx.this.columnGroupsForRemovalList.add(columnGroup);
                    }
                    columnGroupList.removeAll(columnGroupsForRemovalList);
                    if (columnGroupList.size() > 0)  {
                        tbColumnGroupTable.setRowSelectionInterval(0, 0);
                        jl.setEnabled(true);
                    } else {
                        selectedColumnsList.clear();
                        jl.clearSelection();
                        jl.setEnabled(false);

                    }
                    columnGroupExpressionPanel.updateUI();
                    tbColumnGroupTable.updateUI();
                }
            });
            table.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {

                    if (items.isEmpty()) {
                        btnRemoveColumnGroup.setEnabled(false);
                    } else {
                        btnRemoveColumnGroup.setEnabled(true);
                    }
                }
            });
            toolbar.add(btnAdd);
            toolbar.add(this.btnRemoveColumnGroup);
        }

        JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
        toolbarPanel.setPreferredSize(new Dimension(325, 35));
        toolbarPanel.add(toolbar);
        return toolbarPanel;
    }

    /**
     * The properties button starts disabled and is enabled by addIndex. The remove button exists
     * only when the dialog is editable.
     */
    protected JPanel createPrimaryKeyToolbarPanel(Index index) {
        GUIConfiguration guic = GUIConfiguration.getInstance();

        btnPKProperties = new JButton(guic.getIcon("EDIT_ICON", this.getPreferredIconSize()));
        btnPKProperties.setToolTipText(BTN_PROPERTIES);
        btnPKProperties.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TablePropertiesDialogEx.this.showIndexPropertiesDialog(AbstractEditorConstants.PRIMARY_CONSTRAINT);
            }
        });
        btnPKProperties.setEnabled(false);

        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.add(btnPKProperties);

        if (this.isEditable()) {

            this.btnPKRemove = new JButton(guic.getIcon("REMOVE_ICON", this.getPreferredIconSize()));
            this.btnPKRemove.setToolTipText(BTN_REMOVE);
            this.btnPKRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TablePropertiesDialogEx.this.deleteSelectedIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT);
                }
            });
            this.btnPKRemove.setEnabled(false);

            toolbar.addSeparator();
            toolbar.add(this.btnPKRemove);
        }

        JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
        toolbarPanel.setPreferredSize(new Dimension(325, 35));
        toolbarPanel.add(toolbar);

        return toolbarPanel;
    }

    /**
     * Loads the selected index's memento into the pane and enables it. With no selection the panel
     * is reset with the column list and disabled.
     */
    private void initSelectedIndexKeyProperties() {
        selectedIndexKey = getSelectedIndexKey();

        indexExpressionPanel.init(selectedIndexKey, getExpandedColumnList());
        boolean hasIndexKey = selectedIndexKey != null;
        if (hasIndexKey) {
            IndexMemento selectedIndexMemento = selectedIndexKey.getIndexMemento();

            chIndexExpression.setSelected(StringUtilities.isNotEmpty(selectedIndexMemento.expression));

            taIndexNotes.setText(selectedIndexMemento.notes);
            taIndexComments.setText(selectedIndexMemento.comments);
            taIndexCommentsInRDBMS.setText(selectedIndexMemento.comments_in_rdbms);
        }
        setIndexPropertiesEnabled(hasIndexKey);
    }

    /**
     * Same as for indexes, but for the selected unique key, which has no expression.
     */
    private void initSelectedUniqueKeyProperties() {
        selectedUniqueKey = getSelectedUniqueKey();

        uniqueKeysColumnsPanel.init(selectedUniqueKey, getExpandedColumnList());
        boolean hasUniqueKey = selectedUniqueKey != null;
        if (hasUniqueKey) {
            IndexMemento selectedIndexMemento = selectedUniqueKey.getIndexMemento();
            taUniqueKeyNotes.setText(selectedIndexMemento.notes);
            taUniqueKeyComments.setText(selectedIndexMemento.comments);
            taUniqueKeyCommentsInRDBMS.setText(selectedIndexMemento.comments_in_rdbms);
        }
        setUniqueKeyPropertiesEnabled(hasUniqueKey);
    }

    /**
     * Fills the PK page from the PK, locking the name when it is fixed. With no PK the fields are
     * cleared.
     */
    private void initPrimaryKeyProperties() {
        if (primaryKey != null) {
            primaryKeyColumnsPanel.init(primaryKey, getExpandedColumnList());
            tfPrimaryKeyName.setText(primaryKey.getName());
            tfPrimaryKeyName.setEnabled(!primaryKey.isNameFixed());
            if (primaryKey.isNameFixed()) {
                tfPrimaryKeyName.setToolTipText(NAME_IS_FROZEN);
            } else {
                tfPrimaryKeyName.setToolTipText(null);
            }
            chPrimaryKeyEngineer.setSelected(primaryKey.getShouldEngineer());
            chPrimaryKeyGenerate.setSelected(primaryKey.isMarkedGenerate());
            taPrimaryKeyNotes.setText(primaryKey.getNotes());
            taPrimaryKeyComments.setText(primaryKey.getComment());
            taPrimaryKeyCommentsInRDBMS.setText(primaryKey.getCommentInRDBMS());
        } else {
            primaryKeyColumnsPanel.init(getExpandedColumnList());
            tfPrimaryKeyName.setText(null);
            chPrimaryKeyEngineer.setSelected(false);
            chPrimaryKeyGenerate.setSelected(false);
            taPrimaryKeyNotes.setText(null);
            taPrimaryKeyComments.setText(null);
            taPrimaryKeyCommentsInRDBMS.setText(null);
        }
    }

    /**
     * Writes the pane into the memento. Expression mode stores only the expression; otherwise the
     * expression is emptied and the selected columns are stored by ID with their sort order.
     */
    private void saveSelectedIndexKeyProperties() {
        if (selectedIndexKey != null) {
            IndexMemento selectedIndexMemento = selectedIndexKey.getIndexMemento();
            selectedIndexMemento.columns.clear();
            if (chIndexExpression.isSelected()) {
                selectedIndexMemento.expression = indexExpressionPanel.getIndexExpressionText();
            } else {
                selectedIndexMemento.expression = "";
                for (Column column : indexExpressionPanel.getSelectedColumns()) {
                    selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), selectedIndexKey.getColumnSortOrder(column)));
                }
            }
            selectedIndexMemento.notes = taIndexNotes.getText();
            selectedIndexMemento.comments = taIndexComments.getText();
            selectedIndexMemento.comments_in_rdbms = taIndexCommentsInRDBMS.getText();
        }
    }

    /**
     * Unique keys always store columns with their sort order and an empty expression.
     */
    private void saveSelectedUniqueKeyProperties() {
        if (selectedUniqueKey != null) {
            IndexMemento selectedIndexMemento = selectedUniqueKey.getIndexMemento();
            selectedIndexMemento.columns.clear();
            selectedIndexMemento.expression = "";
            for (Column column : uniqueKeysColumnsPanel.getSelectedColumns()) {
                selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), selectedUniqueKey.getColumnSortOrder(column)));
            }
            selectedIndexMemento.notes = taUniqueKeyNotes.getText();
            selectedIndexMemento.comments = taUniqueKeyComments.getText();
            selectedIndexMemento.comments_in_rdbms = taUniqueKeyCommentsInRDBMS.getText();
        }
    }

    /**
     * The name goes to both the index and its memento; everything else goes only to the memento,
     * which setProperties applies.
     */
    private void savePrimaryKeyProperties() {
        if (primaryKey != null) {
            // The name is set on the index directly (and kept in its memento). Everything else goes through its memento.
            primaryKey.setName(tfPrimaryKeyName.getText());
            IndexMemento selectedIndexMemento = primaryKey.getIndexMemento();
            selectedIndexMemento.name = primaryKey.getName();
            selectedIndexMemento.columns.clear();
            for (Column column : primaryKeyColumnsPanel.getSelectedColumns()) {
                selectedIndexMemento.columns.add(selectedIndexMemento.new ColWr(column.getObjectID(), primaryKey.getColumnSortOrder(column)));
            }
            selectedIndexMemento.engineer = chPrimaryKeyEngineer.isSelected();
            selectedIndexMemento.generate_in_DDL = chPrimaryKeyGenerate.isSelected();
            selectedIndexMemento.notes = taPrimaryKeyNotes.getText();
            selectedIndexMemento.comments = taPrimaryKeyComments.getText();
            selectedIndexMemento.comments_in_rdbms = taPrimaryKeyCommentsInRDBMS.getText();
        }
    }

    private void saveSelectedTableLevelConstraint() {
        if (selectedTableLevelConstraint != null) {

            selectedTableLevelConstraint.setRule(taValidationRule.getText());
        }
    }

    private void setIndexPropertiesEnabled(boolean enabled) {
        chIndexExpression.setEnabled(enabled);
        taIndexNotes.setEditable(enabled);
        taIndexComments.setEditable(enabled);
        taIndexCommentsInRDBMS.setEditable(enabled);
    }

    private void setUniqueKeyPropertiesEnabled(boolean enabled) {
        taUniqueKeyNotes.setEditable(enabled);
        taUniqueKeyComments.setEditable(enabled);
        taUniqueKeyCommentsInRDBMS.setEditable(enabled);
    }

    private JPanel createIXContentsPanel() {
        JPanel pnProperties = new JPanel(new BorderLayout());
        JPanel pnTables = new JPanel(new BorderLayout());

        indexExpressionPanel = new IndexExpressionPanel(null, isEditable(), getPreferredIconSize(), true);
        pnTables.add(indexExpressionPanel, BorderLayout.NORTH);

        // Notes/comments tabs
        taIndexNotes = new JTextArea();
        taIndexComments = new JTextArea();
        taIndexCommentsInRDBMS = new JTextArea();
        pnTables.add(createNotesCommentsTabbedPane(taIndexNotes, taIndexComments, taIndexCommentsInRDBMS));

        // The expression checkbox switches the panel between column and expression editing.
        chIndexExpression = new JCheckBox();
        chIndexExpression.setPreferredSize(getDefaultSize());
        chIndexExpression.setEnabled(false);
        chIndexExpression.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TablePropertiesDialogEx.this.indexExpressionPanel.showExpressionPanel(chIndexExpression.isSelected());
            }
        });
        addRowToPanel(pnProperties, LB_INDEX_EXPRESSION, chIndexExpression, null, BorderLayout.NORTH);

        pnProperties.add(pnTables);
        JPanel pnIndexes = new JPanel(new BorderLayout());
        pnIndexes.add(new JScrollPane(tbIndexKeys), BorderLayout.NORTH);

        pnIndexes.add(pnProperties);
        return pnIndexes;
    }

    private JPanel createColumnGroupsContentsPanel() {
        JPanel pnProperties = new JPanel(new BorderLayout());
        JPanel pnTables = new JPanel(new BorderLayout());
        this.columnGroupExpressionPanel = new ColumnGroupExpressionPanel((Table.ColumnGroup)null, this.isEditable(), this.getPreferredIconSize(), false);
        pnTables.add(this.columnGroupExpressionPanel, BorderLayout.NORTH);
        this.taColumnGroupNotes = new JTextArea();
        this.taColumnGroupNotes.setEditable(this.isEditable());
        pnTables.add(this.createNotesCommentsTabbedPane(this.taColumnGroupNotes, (JTextArea)null, (JTextArea)null));
        pnProperties.add(pnTables);
        JPanel pnIndexes = new JPanel(new BorderLayout());
        pnIndexes.add(new JScrollPane(this.tbColumnGroupTable), BorderLayout.NORTH);
        pnIndexes.add(pnProperties);
        return pnIndexes;
    }

    /**
     * Saves the pane so the child dialog sees current values, opens the modal index dialog on the
     * memento unless one is already open, then reloads the matching page.
     */
    private void showIndexPropertiesDialog(String indexType) {
        Index selected = null;

        if (PRIMARY_CONSTRAINT.equals(indexType)) {
            selected = primaryKey;
        } else if (UNIQUE_CONSTRAINT.equals(indexType)) {
            stopCellEditing(tbUniqueKeys);
            saveSelectedUniqueKeyProperties();
            selected = getSelectedUniqueKey();
        } else {
            stopCellEditing(tbIndexKeys);
            saveSelectedIndexKeyProperties();
            selected = getSelectedIndexKey();
        }

        if (selected != null && !selected.isDialogVisible()) {
            selected.showModal = true;
            final IndexPropertiesDialogEx ipe = new IndexPropertiesDialogEx(this, getAppView(), selected);
            ipe.setColumnsList(getExpandedColumnList());
            ipe.initProperties(selected.getIndexMemento());
            ipe.show();
            if (selected.isPK()) {
                initPrimaryKeyProperties();
            } else if (selected.isUnique()) {
                tbUniqueKeys.updateUI();
                initSelectedUniqueKeyProperties();
            } else {
                tbIndexKeys.updateUI();
                initSelectedIndexKeyProperties();
            }
        }
    }

    /**
     * Returns the selected index, or null when the row is outside indexKeys.
     */
    private Index getSelectedIndexKey() {
        Index result = null;

        int selectedRow = tbIndexKeys.getSelectedRow();
        if (selectedRow != -1 && indexKeys.size() > 0 && selectedRow < indexKeys.size()) {
            result = indexKeys.get(selectedRow);
        }

        return result;
    }

    private Index getSelectedUniqueKey() {
        Index result = null;

        int selectedRow = tbUniqueKeys.getSelectedRow();
        if (selectedRow != -1 && uniqueKeys.size() > 0 && selectedRow < uniqueKeys.size()) {
            result = uniqueKeys.get(selectedRow);
        }
        return result;
    }

    /**
     * Requires a selected row; with none, the list lookup gets -1.
     */
    private Table.ColumnGroup getSelectedColumnGroup() {
        Table.ColumnGroup result = null;
        result = (Table.ColumnGroup)((ColumnGroupsTableModel)this.tbColumnGroupTable.getModel()).getColumnGroupList().get(this.tbColumnGroupTable.getSelectedRow());
        return result;
    }

    /**
     * Used when the base structured type changes.
     */
    private void deleteAllIndexes() {
        deleteIndexes(PRIMARY_CONSTRAINT, true);
        deleteIndexes(UNIQUE_CONSTRAINT, true);
        deleteIndexes(PLAIN_INDEX, true);
    }

    private void deleteSelectedIndex(String constraintType) {
        deleteIndexes(constraintType, false);
    }

    private class RemoveConstraintAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteConstraint();
        }
    }

    private class NestedColumnPropertiesAction implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		showNestedColumnPropertiesDialog();
    	}
    }
    
    
    /**
     * Removes the PK, or unique keys or plain indexes. With sel true it walks the whole list of
     * that type; with sel false it takes the selected row, which must exist.
     */
    private void deleteIndexes(String type, boolean sel) {
        if (PRIMARY_CONSTRAINT.equals(type) ) {
            if (primaryKey != null) {
                removeIndex(primaryKey);
                initPrimaryKeyProperties();
            }
        } else {
            JTable tb;
            List indexes;
            if (UNIQUE_CONSTRAINT.equals(type)) {
                tb = tbUniqueKeys;
                indexes = uniqueKeys;
            } else {
                tb = tbIndexKeys;
                indexes = indexKeys;
            }
            stopCellEditing(tb);
            if(sel){
                for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
                    removeIndex((Index) iterator.next());
                }
            }else{
                Index ind = (Index)indexes.get(tb.getSelectedRow());
                removeIndex(ind);
            }
            tb.clearSelection();
            tb.updateUI();
        }
    }

    /**
     * The counter starts at the list size and grows until the name is unused, ignoring case. If
     * two counters give the same name, the template ignores the counter and that name is returned.
     * For example, with two unique keys where the name for 2 exists, 3 is tried next.
     */
    private String generateIndexName(String type, String suffix, String delimiter) {
        if (!PRIMARY_CONSTRAINT.equals(type)) {
            if (UNIQUE_CONSTRAINT.equals(type)) {
                Object[] array = uniqueKeys.toArray();
                int cnt = array.length;
                String name = null;
                while (true) {
                    String tmpName = ApplyNamingStandards.createUK_Name(null, cnt, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName() , suffix, delimiter);
                    if (tmpName.equals(name)) {
                        return name;
                    }
                    name = tmpName;
                    if (hasInd_Name(array, name)) {
                        cnt++;
                    } else {
                        return name;
                    }
                }
            } else {
                Object[] array = indexKeys.toArray();
                int cnt = array.length;
                String name = null;
                while (true) {
                    String tmpName = ApplyNamingStandards.createIndexName(suffix, cnt, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), delimiter);
                    if (tmpName.equals(name)) {
                        return name;
                    }
                    name = tmpName;
                    if (hasInd_Name(array, name)) {
                        cnt++;
                    } else {
                        return name;
                    }
                }
            }
        } else {
            String name = ApplyNamingStandards.createPK_Name(suffix, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), delimiter);
            return name;

        }
    }

    /**
     * Generates the name for the type, then creates and adds the index.
     */
    private Index createAndAddIndex(String type, String suffix, String delimiter) {
        return createAndAddIndex(type, generateIndexName(type, suffix, delimiter));
    }

    /**
     * Adds the index to the working copy and to the dialog lists. Unique and plain indexes get
     * their new row selected.
     */
    private Index createAndAddIndex(String type, String name) {
        Index ind = new Index(table.getDesignPart());
        ind.setName(name);
        table.add(ind);

        if (PRIMARY_CONSTRAINT.equals(type)) {
            ind.setPK(true);
            addIndex(ind);
        } else if (UNIQUE_CONSTRAINT.equals(type)) {
            ind.setUnique(true);
            addIndex(ind);
            stopCellEditing(tbUniqueKeys);
            tbUniqueKeys.updateUI();
            tbUniqueKeys.changeSelection(uniqueKeys.size() - 1, 1, false, false);
            tbUniqueKeys.requestFocus();
        } else {
            addIndex(ind);
            stopCellEditing(tbIndexKeys);
            tbIndexKeys.updateUI();
            tbIndexKeys.changeSelection(indexKeys.size() - 1, 1, false, false);
            tbIndexKeys.requestFocus();
        }
        return ind;
    }

    /**
     * First PK in allIndexesList, or null when there is none.
     */
    private Index getPKIndex() {
        for (Iterator iterator = allIndexesList.iterator(); iterator.hasNext();) {
            Index ind = (Index) iterator.next();
            if (ind.isPK()) {
                return ind;
            }
        }
        return null;

    }

    /**
     * The new group goes into the list only; saveColumnGroupProperties adds it to the table once
     * it has columns.
     */
    private Table.ColumnGroup createAndAddColumngroup(String type, String suffix) {
		Table.ColumnGroup cg;
			cg = table.new ColumnGroup("");
			cg.setName(generateColumnGroupName());
			columnGroupList.add(cg);
		tbColumnGroupTable.updateUI();

    	return cg;
    }

    /**
     * Same scheme as generateColumnName: list size + 1, or the next counter for an empty list,
     * bumped until unused ignoring case.
     */
    protected String generateColumnGroupName() {
		
		String prefix = "ColumnGroup";
    	int initIndex = 0;

		int existing = columnGroupList.size();
		int index = 0;

		if(existing != 0){
			index = existing+1;
			cgCounter = index;
		}else{
			cgCounter++;
			index = cgCounter;
		}
		
		String nextName = prefix.concat("_").concat(Integer.toString(index));
		
		while(null!=nextName){
			if(!columnGroupExists(nextName)){
				break;
			}
			cgCounter++;
			index = cgCounter;
			nextName=prefix.concat("_").concat(Integer.toString(index));
		}
		return nextName;
    }

    /**
     * Case-insensitive match against columnGroupList names.
     */
    private boolean columnGroupExists(String name) {
    	boolean rv = false;
    	for (int k=0;k<columnGroupList.size();k++) {
			Table.ColumnGroup cg = columnGroupList.get(k);
			if (name.equalsIgnoreCase(cg.getName())) {
				rv= true;
				break;
			}
		}
		return rv;
	}

	/**
	 * nestedColumnsList is created here and filled by initProperties and by structured-type
	 * changes.
	 */
	protected JPanel getNestedColumnsPanel() {
        if (pnNestedColumns == null) {
            pnNestedColumns = createPage(Messages.getString("TablePropertiesDialogEx.NestedColumns")); //$NON-NLS-5$
            // instantiate the list of nested columns
            nestedColumnsList = new ArrayList<>();
            
            NestedDataModel model = new NestedDataModel();
            
            ntable = new JTable(model);
            ntable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            ntable.getColumnModel().getColumn(0).setPreferredWidth(400);
            ntable.getColumnModel().getColumn(1).setPreferredWidth(300);
            // Add a Mouse Listener to detect double clicks
            ntable.addMouseListener(new MouseAdapter() {
            	public void mouseClicked(MouseEvent click) {
    				if (click.getClickCount() == 2) {
    					showNestedColumnPropertiesDialog();
    				}
    			}
    		});
           
            ntable.getColumnModel().getColumn(2);
            
                    JScrollPane ntableSP = new JScrollPane(ntable);
            JPanel north = new JPanel(new GridLayout(1,2));
            north.setPreferredSize(new Dimension(325, 35));
            GUIConfiguration guiConf = GUIConfiguration.getInstance();
            
            final JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-5$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            ntable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (nestedColumnsList.isEmpty()){
                        btnProperties.setEnabled(false);
                    } else {
                        btnProperties.setEnabled(true);
                    }
                }
            });
            ntable.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (nestedColumnsList.isEmpty()){
                        btnProperties.setEnabled(false);
                    } else {
                        btnProperties.setEnabled(true);
                    }                 
                }
            }); 
            btnProperties.addActionListener(new NestedColumnPropertiesAction());
            JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnProperties);
            
            north.add(toolBar);
            JPanel pan = new JPanel(new BorderLayout());
            pan.add(north, BorderLayout.NORTH);
            pan.add(ntableSP);
            pnNestedColumns.add(pan);
        }
        return pnNestedColumns;
    }
    /**
     * Check constraint page. Column 0 is the row number, 1 the editable name, 2 the rule (edited
     * in the text area below), and 3 the generate-in-DDL flag. Column classes come from row 0's
     * values.
     */
    protected JPanel getTableLevelConstraintsPanel() {
        if (pnTableLevelConstraints == null) {
            pnTableLevelConstraints = createPage(Messages.getString("TablePropertiesDialogEx.TableLevelConstraints")); //$NON-NLS-5$
            JPanel panel = new JPanel(new BorderLayout());
            JPanel north = new JPanel(new GridLayout(1, 2));
            GUIConfiguration guiConf = GUIConfiguration.getInstance();
            JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);
            JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-5$
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new AddConstraintAction());
            final JButton remove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-5$
            remove.setToolTipText(BTN_REMOVE);
            remove.addActionListener(new RemoveConstraintAction());
            remove.setEnabled(false);
            if (isEditable()) {
                toolBar.addSeparator();
                toolBar.add(btnAdd);
                toolBar.add(remove);
            }

            north.add(toolBar);

            tableLevelConstraints = new ArrayList();
            
            final DefaultTableModel tableModel = new DefaultTableModel() {
            	 public int getColumnCount() { 
                     return 4; 
                 }
   
                 public String getColumnName(int column) {
                     return column == 1 ? NAME : column == 2 ? VALIDATION_RULE : column == 3 ? GEN_CONSTRAINT_IN_DDL : " ";
                 }

                 public int getRowCount() { 
                     return tableLevelConstraints.size();
                 }

                 public Class getColumnClass(int c) {
                	 Class clzz = getValueAt(0, c).getClass();
                     return clzz;
                 }

                 public Object getValueAt(int row, int column) 
                 {
                     return column == 0 ? new Integer(row + 1) : column == 1 ? tableLevelConstraints.get(row).getName() : column == 2 ? tableLevelConstraints.get(row).getRule() : column == 3 ? tableLevelConstraints.get(row).isGenerateInDDL() : new Integer(row * column);
                 }

                 public boolean isCellEditable(int row, int col) { 

                     return col == 1 || col == 3 ? true : false; 

                 }

                 public void setValueAt(Object value, int row, int col) {
                     if (col == 1) {
                         tableLevelConstraints.get(row).setName((String) value);
                     }
                     else if (col == 3) {
                         tableLevelConstraints.get(row).setGenerateInDDL(((Boolean)value).booleanValue());
                     }
                 }
             };


            tbTableLevelConstraints = new JTable(tableModel);
            TableColumn col = tbTableLevelConstraints.getColumnModel().getColumn(0);
            col.setPreferredWidth(30);
            col.setMaxWidth(50);
            col.setMinWidth(25);

            tbTableLevelConstraints.setPreferredScrollableViewportSize(new Dimension(500, 160));
            tbTableLevelConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tbTableLevelConstraints.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    if (isEditable()) {
                        if (!e.getValueIsAdjusting()) {
                            int row = tbTableLevelConstraints.getSelectedRow();
                            if (row == -1) {
                                remove.setEnabled(false);
                            } else {
                                remove.setEnabled(true);

                                //First make sure to save changes to previously selected table level constraint
                                if (selectedTableLevelConstraint != null) {
                                    // Before switching rows, the previous constraint's rule text
                                    // is saved and both affected rows are repainted. In read-only
                                    // mode a selection loads nothing.
                                    saveSelectedTableLevelConstraint();
                                    tableModel.fireTableCellUpdated(e.getFirstIndex(), 2);
                                    tableModel.fireTableCellUpdated(e.getLastIndex(), 2);
                                }
                                selectedTableLevelConstraint = tableLevelConstraints.get(row);
                                taValidationRule.setText(selectedTableLevelConstraint.getRule());
                            }
                        }
                    }
                }
            });

            JPanel south = new JPanel(new BorderLayout());
            south.setBorder(BorderFactory.createTitledBorder(VALIDATION_RULE));
            taValidationRule = new JTextArea();
            taValidationRule.setEditable(isEditable());
            south.add(new JScrollPane(taValidationRule));

            JPanel both = new JPanel(new BorderLayout());
            both.add(new JScrollPane(tbTableLevelConstraints), BorderLayout.NORTH);
            both.add(south);

            panel.add(north, BorderLayout.NORTH);
            panel.add(both, BorderLayout.CENTER);
            pnTableLevelConstraints.add(panel, BorderLayout.CENTER);
            
            tbTableLevelConstraints.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                	if (e.getKeyCode() == KeyEvent.VK_DELETE && tbTableLevelConstraints.getSelectedRow() != -1) {
                		deleteConstraint();
                    }
                }
            });
            
        }
        return pnTableLevelConstraints;
    }

    
    /**
     * Opens a dialog to edit the selected constraint
     */
    private void editClick() {
		// Edits the selected constraint through the shared editor. Name and rule change only when
		// the editor is confirmed.
		TableLevelConstraint tlc = tableLevelConstraints
				.get(tbTableLevelConstraints.getSelectedRow());
		if (tlc != null) {
			getTLConstraintEditor().setName(tlc.getName());
			getTLConstraintEditor().setRule(tlc.getRule());
			if (getTLConstraintEditor().showDialog()) {
				tlc.setName(getTLConstraintEditor().getName());
				tlc.setRule(getTLConstraintEditor().getRule());
				tbTableLevelConstraints.repaint();
			}
		}
	}

    /**
     * Created once, and read-only when this dialog is read-only.
     */
    private TLConstraintEditor getTLConstraintEditor() {
        if (editor == null) {
			editor = new TLConstraintEditor(table.getDesign().getAppView(), table.getDesignPart(), !isEditable());
        }
        return editor;
    }


    /**
     * Removes the selected row (one must be selected) and clears the rule editor.
     */
    private void deleteConstraint() {
        tableLevelConstraints.remove(tbTableLevelConstraints.getSelectedRow());
        selectedTableLevelConstraint = null;
        taValidationRule.setText(null);
        tbTableLevelConstraints.clearSelection();
        tbTableLevelConstraints.updateUI();
    }

    /**
     * Volumes page. The combos are built from the localized arrays that initProperties and
     * setProperties translate.
     */
    protected JPanel getVolumesPanel() {
        if (pnVolumes == null) {
            pnVolumes = createPage(Messages.getString("TablePropertiesDialogEx.VolumeProperties")); //$NON-NLS-5$
            JPanel panel = new JPanel(new BorderLayout());

            JPanel north = new JPanel(new BorderLayout(10, 10));
            north.setBorder(BorderFactory.createTitledBorder(LB_VOLUMES));
            JPanel northinner = new JPanel(new GridLayout(0, 1, 10, 10));
            JLabel lb = new JLabel(LB_MIN_VOLUME);
            lb.setPreferredSize(getDefaultSize());
            tfMinVolume = new JTextField();
            tfMinVolume.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfMinVolume));

            lb = new JLabel(LB_EXPECTED);
            lb.setPreferredSize(getDefaultSize());
            tfExpected = new JTextField();
            tfExpected.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfExpected));

            lb = new JLabel(LB_MAXIMUM);
            lb.setPreferredSize(getDefaultSize());
            tfMaximum = new JTextField();
            tfMaximum.setPreferredSize(getDefaultSize());
            northinner.add(createRow(lb, tfMaximum));
            north.add(northinner, BorderLayout.NORTH);

            JPanel center = new JPanel(new BorderLayout(10, 10));
            JPanel centerInner = new JPanel(new GridLayout(0, 1, 10, 10));
            JPanel centerCentre = new JPanel(new BorderLayout(10, 10));
            centerCentre.setBorder(BorderFactory.createTitledBorder(LB_GROWTH_RATE));
            lb = new JLabel(LB_GROWTH_PERCENT);
            lb.setPreferredSize(getDefaultSize());
            tfGrowthPercent = new JTextField();
            tfGrowthPercent.setPreferredSize(getDefaultSize());
            centerInner.add(createRow(lb, tfGrowthPercent));
            lb = new JLabel(LB_YEAR_MONTH_DAY);
            lb.setPreferredSize(getDefaultSize());
            cbYearMonthDay = new JComboBox(YMD);
            cbYearMonthDay.setPreferredSize(getDefaultSize());
            cbYearMonthDay.setMaximumRowCount(8);
            centerInner.add(createRow(lb, cbYearMonthDay));

            JPanel centreInnerInner = new JPanel(new GridLayout(0, 1, 10, 10));
            JPanel south = new JPanel(new BorderLayout(10, 10));
            lb = new JLabel(LB_NORMAL_FORM);
            lb.setPreferredSize(getDefaultSize());
            cbNormalForm = new JComboBox(NF);
            cbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm.setMaximumRowCount(8);
            centreInnerInner.add(createRow(lb, cbNormalForm), BorderLayout.NORTH);
            lb = new JLabel(LB_ADEQUATELY_NORMALIZED);
            lb.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized = new JComboBox(YES_NO);
            cbAdequatelyNormalized.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized.setMaximumRowCount(8);
            centreInnerInner.add(createRow(lb, cbAdequatelyNormalized), BorderLayout.CENTER);

            centerCentre.add(centerInner, BorderLayout.NORTH);
            center.add(centerCentre, BorderLayout.NORTH);
            south.add(centreInnerInner, BorderLayout.NORTH);
            center.add(south, BorderLayout.CENTER);

            panel.add(north, BorderLayout.NORTH);
            panel.add(center, BorderLayout.CENTER);
            pnVolumes.add(panel, BorderLayout.CENTER);
        }
        return pnVolumes;
    }

    /**
     * Reverts each non-FK key to its snapshot. Elements not in the snapshot are removed, then
     * snapshot elements are moved to their snapshot positions: snapshot [A,B] and current [B,C,A]
     * become [B,A], then [A,B].
     */
    private void restoreKeysStructure(ContainerWithKeyObject table) {
        KeyObject[] ko = table.getKeys();
        for (int i = 0; i < ko.length; i++) {
            if (!ko[i].isFK()) {
                List elements = (List) keyMap.get(ko[i]);
                if (elements != null) {
                    List columns = ko[i].getElementsCollection();
                    ContainedObject[] elems = ko[i].getElements();
                    for (int k = 0; k < elems.length; k++) {
                        if (elements.indexOf(elems[k]) < 0) {
                            columns.remove(elems[k]);
                        }
                    }
                    for (int k = 0; k < elements.size(); k++) {
                        ContainedObject col = (ContainedObject) elements.get(k);
                        if (k != columns.indexOf(col)) {
                            columns.remove(col);
                            columns.add(k, col);
                        }
                    }
                }
            }
        }
        // A PK dropped from the dialog is also cleared from the table.
        if (getPKIndex() == null && table.getPK() != null) {
            table.setPK(null);
        }
    }


	
	/**
	 * Restores the keys, then points each spatial definition back at its key.
	 */
	protected void removeIndexElements() {
		restoreKeysStructure(table);
		Iterator keyIter = table.getKeySet().iterator();
		while (keyIter.hasNext()) {
			Index key = (Index)keyIter.next();
			SpatialColumnDefObject def = key.getSpatialColumnDefiniton();
			if (def != null) {
				def.setSpatialIndex(key);
			}
		}
	}

	/**
	 * Cancel reverts key structure before the base class closes the dialog.
	 */
	@Override
	protected void onCancel() {
		removeIndexElements();
		super.onCancel();
	}

	/**
	 * Spatial definitions are edited in sList and copied into the table by setProperties.
	 */
	private JPanel getSpatialPanel() {
		if (pnSpatialProp == null) {
			pnSpatialProp = createPage(Messages
					.getString("TablePropertiesDialogEx.SpatialProperties")); //$NON-NLS-1$

			JPanel panel = new JPanel(new BorderLayout(10, 10));

			JPanel bottomSP = new JPanel(new BorderLayout(10, 10));

			sList = new ArrayList();

			sTable = new JTable(new SpatialTableModel());
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// A double click commits key edits and opens the definition dialog with the current
			// columns and indexes.
			sTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = sTable.getSelectedRow();
						if (row > -1
								&& (sList.size() > 0 && row < sList.size())) {
							stopCellEditing(tbUniqueKeys);
							stopCellEditing(tbIndexKeys);
							SpatialColumnDefObject def = (SpatialColumnDefObject) sList
									.get(row);

							SpatialColDefPropertiesDialog defPD = new SpatialColDefPropertiesDialog(
									getAppView(), table, columnsList,
									allIndexesList, !TablePropertiesDialogEx.this.isEditable());

							defPD.initProperties(def);

							defPD.showDialog();

							tbIndexKeys.updateUI();
							sTable.updateUI();

						}
					}
				}
			});

			JScrollPane jpane = new JScrollPane(sTable);

			JPanel buttonPane = new JPanel(new GridLayout(1, 2));
			buttonPane.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration cfg = GUIConfiguration.getInstance();
			JButton edit = new JButton(cfg
					.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			edit.setToolTipText(Messages
					.getString("TablePropertiesDialogEx.Properties")); //$NON-NLS-1$
			edit.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int row = sTable.getSelectedRow();
					if (row > -1
							&& (sList.size() > 0 && row < sList.size())) {
						stopCellEditing(tbIndexKeys);
						stopCellEditing(tbUniqueKeys);
						SpatialColumnDefObject def = (SpatialColumnDefObject) sList
								.get(row);

						SpatialColDefPropertiesDialog defPD = new SpatialColDefPropertiesDialog(
								getAppView(), table, columnsList,
								allIndexesList, !TablePropertiesDialogEx.this.isEditable());

						defPD.initProperties(def);

						defPD.showDialog();

						tbIndexKeys.updateUI();
						sTable.updateUI();

					}
				}
			});

			if (isEditable()) {
				btnAddDimension = new JButton(cfg.getIcon(
						"ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnAddDimension.setToolTipText(Messages
						.getString("TablePropertiesDialogEx.Add")); //$NON-NLS-1$
				// New definitions get a name from their 1-based position.
				btnAddDimension.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						SpatialColumnDefObject def = new SpatialColumnDefObject(
								table);
						def.setName(def.createName(sList.size() + 1));

						sList.add(def);
						sTable.updateUI();

					}
				});

				btnRemoveDimension = new JButton(cfg.getIcon(
						"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnRemoveDimension.setToolTipText(Messages
						.getString("TablePropertiesDialogEx.Remove")); //$NON-NLS-1$
				btnRemoveDimension.setEnabled(false);
				btnRemoveDimension.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						int row = sTable.getSelectedRow();
						if (row != -1
								&& (sList.size() > 0 && row < sList.size())) {
							sList.remove(row);
							btnRemoveDimension.setEnabled(false);
							sTable.updateUI();
						}
					}
				});

				sTable.getSelectionModel().addListSelectionListener(
						new ListSelectionListener() {
							@Override
							public void valueChanged(ListSelectionEvent e) {
								int row = sTable.getSelectedRow();
								btnRemoveDimension.setEnabled(row > -1);
							}
						});
			}

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);

			toolBar.add(edit);
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAddDimension);
				toolBar.add(btnRemoveDimension);
			}

			buttonPane.add(toolBar);
			jpane.setPreferredSize(new Dimension(325, 100));

			JPanel bottom = new JPanel(new BorderLayout());
			bottom.setBorder(BorderFactory.createTitledBorder(Messages
					.getString("TablePropertiesDialogEx.SpatialProperties"))); //$NON-NLS-1$

			bottom.add(buttonPane, BorderLayout.NORTH);
			bottom.add(jpane);

			panel.add(bottomSP, BorderLayout.NORTH);
			panel.add(bottom, BorderLayout.CENTER);
			pnSpatialProp.add(panel);

		}
		return pnSpatialProp;
	}

	
	protected int getMinimumTreeWidth() {
		return 190;
	}

	
	
	
	
	/**
	 * Case-insensitive name match among design objects.
	 */
	private boolean hasInd_Name(Object[] array,String name){
		for(int i=0; i<array.length;i++){
			if(array[i] instanceof DesignObject){
				if(((DesignObject)array[i]).getName().equalsIgnoreCase(name)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Case-insensitive name match among check constraints.
	 */
	private boolean hasTableCheck_Name(List<TableLevelConstraint>tableChecks, String name){
		for (Iterator iterator = tableChecks.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if(obj instanceof TableLevelConstraint){
				TableLevelConstraint tlc = (TableLevelConstraint)obj;
				if(tlc.getName().equalsIgnoreCase(name)){
					return true;
				}
			}
		}
		return false;
	}

	


	
	/**
	 * Adds a Naming Rules button that shows the selection dialog, pre-ticked from the previous
	 * run, and applies the chosen rules to the dialog's lists.
	 */
	@Override
	protected void addEditModeButtons() {
		JButton namingRules = new JButton(new AbstractAction(Messages
				.getString("TablePropertiesDialogEx.NamingRules")) {
			public void actionPerformed(ActionEvent e) {
				ApplyNamingStandardSelection selection = new ApplyNamingStandardSelection(
						getAppView(), (RelationalDesign) table.getDesignPart());
				((JDialog) selection.getDialog())
						.setTitle(Messages
								.getString("TablePropertiesDialogEx.ApplyNamingRules"));
				if(applyNS !=null){
					selection.chbColumnCHC.setSelected(applyNS.applyToColumnCHC);
					selection.chbFK.setSelected(applyNS.applyToFK);
					selection.chbIndex.setSelected(applyNS.applyToIndex);
					selection.chbPK.setSelected(applyNS.applyToPK);
					selection.chbCHC.setSelected(applyNS.applyToTableCHC);
					selection.chbUC.setSelected(applyNS.applyToUC);
					selection.chbColumnFK.setSelected(applyNS.applyToFKColumn);
				}
		        selection.getDialog().setVisible(true);
		        if (selection.applyNamingRules){
			        if(applyNS == null)
			            applyNS = new ApplyNamingStandards(table.getDesign().getDLSettings().getNamingStandardRule());
			        applyNS.applyToColumnCHC = selection.chbColumnCHC.isSelected();
			        applyNS.applyToFK = selection.chbFK.isSelected();
			        applyNS.applyToIndex = selection.chbIndex.isSelected();
			        applyNS.applyToPK = selection.chbPK.isSelected();
			        applyNS.applyToTableCHC = selection.chbCHC.isSelected();
			        applyNS.applyToUC = selection.chbUC.isSelected();
			        applyNS.applyToFKColumn = selection.chbColumnFK.isSelected();
			        applyNamingRules(applyNS);
		        }
	        }
		});

		namingRules.setMnemonic(KeyEvent.VK_N);
		namingRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		pnButtons.add(namingRules);
	}
	/**
	 * Applies naming rules to the in-dialog objects only. The table name and abbreviation come
	 * from the fields.
	 */
	private void applyNamingRules(ApplyNamingStandards rules) {
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		
		String tableName = tfName.getText();
		String tableInitials = tfAbbreviation.getText();

		if (rules.applyToColumnCHC) {
			for (Column column : columnsList) {
				rules.applyToColumnCheckConstraint(column, tableName, tableInitials);
			}
		}

		// FK names use a running index over FKs with a referenced table, plus the logical relation
		// name when one exists. Fixed names are kept.
		int i = 0;
		if (rules.applyToFK) {
			NamingStandardRule rule = rules.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fkMemento : fkList) {
				if (fkMemento.remoteTable != null) {
					Relation logicalRel = fkMemento.fk
							.getEngRelation();
					String logicalRelName = null;
					if (logicalRel != null) {
						logicalRelName = AbstractEngineering
								.transformSeparatorFromLogical(logicalRel
										.getName(), rule
										.getLogicalSeparatorChar(), rule
										.getRelationalSeparatorChar());
					}
					String s = ApplyNamingStandards.createFK_Name(tableName,
							fkMemento.remoteTable, fkMemento.remoteKey, i++,
							rule, fkMemento.fk.getDesignPart().getName(),
							tableInitials, logicalRelName);
					if (!fkMemento.name_fixed) {
						fkMemento.name = s;
					}
				}
			}
		}

		if (rules.applyToIndex) {
			i = 0;
			for (Index index : indexKeys) {
				rules.applyToIndex(index, i++, tableName, tableInitials);
			}
		}

		if (rules.applyToPK) {
			Index i_pk = getPK(allIndexesList);
			if (i_pk != null) {
				ApplyNamingStandards.applyToPK(i_pk, rules
						.getNamingStandardRule(), tableName, tableInitials);
				initPrimaryKeyProperties();
			}
		}

		if (rules.applyToTableCHC) {
			i = 0;
			for (TableLevelConstraint tableLevelConstraint : tableLevelConstraints) {
				rules.applyToTableCheckConstraint(tableLevelConstraint, i++,
						tableName, tableInitials);
			}
		}

		if (rules.applyToUC) {
			i = 0;
			for (Index index : uniqueKeys) {
				rules.applyToUK(index, i++, tableName, tableInitials);
			}
		}

		// FK column j is renamed after element j of the referenced key. Failures are skipped per
		// column.
		if (rules.applyToFKColumn) {
			NamingStandardRule rule = rules.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fkMemento : fkList) {
				if (fkMemento.remoteTable != null) {
					List fkColumns = fkMemento.columns;
					ContainedObject[] contObj = fkMemento.remoteKey
							.getElements();
					for (int j = 0; j < fkColumns.size(); j++) {
						try {
							Column col = FKUtilities
									.getColumn((String) fkColumns.get(j),
											getExpandedColumnList());
							col.setName(ApplyNamingStandards.createFKColumnName(
									(Column) contObj[j], fkMemento.fk, rule));
						} catch (Exception erm) {
						}
					}
				}
			}
		}

		tbForeignKeys.updateUI();
		tbIndexKeys.updateUI();
		tbUniqueKeys.updateUI();
		tbTableLevelConstraints.updateUI();
	}

	/**
	 * First index flagged as PK, or null.
	 */
	private Index getPK(List indexes) {
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			Index obj = (Index) iterator.next();
			if (obj.isPK())
				return obj;
		}
		return null;
	}

	/**
	 * Indexes whose state is UNIQUE_CONSTRAINT.
	 */
	private List getUC_List(List indexes) {
		List<Index> result = new ArrayList<Index>();
		for (Iterator iterator = indexes.iterator(); iterator.hasNext();) {
			Index obj = (Index) iterator.next();
			if (obj.getIndexState().equals(UNIQUE_CONSTRAINT))
				result.add(obj);
		}
		return result;
	}

	private JPanel getImpactAnalysisPanel() {
		JPanel pnContainer = createPage(IMPACT_ANALYSIS);
		tree = new JTree();
		// A toggle count of 50 keeps double clicks from toggling nodes, so the handler opens the
		// object's dialog or toggles the node itself.
		tree.setToggleClickCount(50);
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath path = tree.getClosestPathForLocation(e.getPoint().x,
							e.getPoint().y);
					Object lastPathComponent = path.getLastPathComponent();
					if (lastPathComponent instanceof ModelIdObjectSelection) {
						ModelIdObjectSelection obj = (ModelIdObjectSelection) lastPathComponent;
						ModelIDObject leaf = obj.getObject();
						if (leaf != null) {
							e.consume();
							leaf.showPropertyDialog();
						}
						else{
							if(tree.isCollapsed(path))
								tree.expandPath(path);
							else
								tree.collapsePath(path);
							e.consume();
						}
					}

				}
			}
		});

		JScrollPane scrollPnForHistoryInfo = new JScrollPane(tree);
		pnContainer.add(scrollPnForHistoryInfo, BorderLayout.CENTER);
		return pnContainer;
	}

	/**
	 * Builds the impact tree for the table the design currently holds.
	 */
	protected JTree initImpactAnalysisTreeModel() {
		tree.addTreeWillExpandListener(this);
		CompareTreeNavigationDesign ctnd = new CompareTreeNavigationDesign(
				new ImpA_Table(getTableForIA(), null, true), false);
		ImpactTreeRenderer renderer = new ImpactTreeRenderer();
		tree.setModel(ctnd);
		tree.setCellRenderer(renderer);
		return tree;
	}

	// Prefers the table instance currently held by the design; falls back to the original one
	private Table getTableForIA() {
		Table _table = (Table)((RelationalDesign)oldTable.getDesignPart()).getTableSet().getObjectByID(oldTable.getObjectID());
		if (_table == null)
			return this.oldTable;
		else
			return _table;
	}

	/**
	 * Commits the active cell editor, if any.
	 */
	private static void stopCellEditing(JTable table) {
		int editingColumn = table.getEditingColumn();
		int editingRow = table.getEditingRow();
		if ((editingColumn > -1) && (editingRow > -1))
			table.getCellEditor(editingRow, editingColumn).stopCellEditing();
	}

	/**
	 * Drops the index from the dialog lists. A PK also disables its buttons.
	 */
	private void removeIndex(Index index) {
		allIndexesList.remove(index);
		if (index.isPK()) {
			primaryKey = null;
			btnPKProperties.setEnabled(false);
			btnPKRemove.setEnabled(false);
		} else if (index.isUnique()) {
			uniqueKeys.remove(index);
		} else {
			indexKeys.remove(index);
		}
	
	}
	
	/**
	 * Empties every key list, including the FK list, and disables the PK buttons.
	 */
	private void removeAllIndexes() {
		allIndexesList.clear();
		primaryKey = null;
		uniqueKeys.clear();
		indexKeys.clear();
		foreignKeys.clear();
		btnPKProperties.setEnabled(false);
		btnPKRemove.setEnabled(false);
	}


	/**
	 * Classifies by PK, then unique, then FK flag; anything else is a plain index. A PK also
	 * enables its buttons.
	 */
	private void addIndex(Index index) {
		allIndexesList.add(index);
		if (index.isPK()) {
			primaryKey = index;
			
			btnPKProperties.setEnabled(this.isEditable());
			if (this.isEditable()) {
				btnPKRemove.setEnabled(true);
			}
		} else if (index.isUnique()) {
			uniqueKeys.add(index);
		} else if (index.isFK()) {
			foreignKeys.add(index);
		} else {
			indexKeys.add(index);
		}
	
	}
	
	private void addIndexes(Index[] list) {
		for (Index index : list) {
			addIndex(index);
		}
	}

	/**
	 * Elements must be non-null, since equals is called on them.
	 */
	public boolean containsElement(ComboBoxModel list, Object element) {
		int len = list.getSize();
		for (int i = 0; i < len; i++) {
			if (list.getElementAt(i).equals(element))
				return true;
		}
		return false;
	}

	/**
	 * Domains in design order whose ID matches a preferred entry, ignoring case. The returned list
	 * is a field that is cleared on each call.
	 */
	private List getCurrentPreferredDomains() {
		currentPreferredDomainList.clear();
		for (Iterator iterator = this.getDesignObject().getDesign().getDomainSet().iterator(); iterator
				.hasNext();) {
			Domain dom = (Domain) iterator.next();
			PreferredDomain pd = new PreferredDomain();
			pd.setObjectId(dom.getObjectID());
			for (PreferredDomain item : this.getAppView().getSettings()
					.getPreferredDomains()) {
				if (pd.getObjectId().equalsIgnoreCase(item.getObjectId())) {
					currentPreferredDomainList.add(dom);
				}
			}
		}
		return currentPreferredDomainList;
	}

	/**
	 * Same as getCurrentPreferredDomains, for logical types.
	 */
	private List getCurrentPreferredLogicalDatatypes() {
		currentPreferredLogicalTypeList.clear();
		for (Iterator iterator = this.getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); iterator
				.hasNext();) {
			LogicalDatatype logicalType = (LogicalDatatype) iterator.next();
			for (LogicalDatatype item : this.getAppView().getSettings()
					.getPreferredLogicaltypes()) {
				if (logicalType.getObjectID().equalsIgnoreCase(
						item.getObjectID())) {
					currentPreferredLogicalTypeList.add(logicalType);
				}
			}
		}
		return currentPreferredLogicalTypeList;
	}
	
	/**
	 * Redaction page fields, loaded in initProperties and saved in setProperties.
	 */
	protected JPanel getRedactionPanel() {
		if (pnRedaction == null) {
			pnRedaction = createPage(Messages.getString("TablePropertiesDialogEx.Redaction")); //$NON-NLS-1$
			JPanel pnContet = new JPanel(new BorderLayout());
			JPanel pn = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lbRedactionPolicy = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyName")); //$NON-NLS-1$
			lbRedactionPolicy.setPreferredSize(getDefaultSize());
			tfRedactionPolicyName = new JTextField();
			tfRedactionPolicyName.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicy, tfRedactionPolicyName));
			
			JLabel lbRedactionPolicyEnabled = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyEnabled")); //$NON-NLS-1$
			lbRedactionPolicyEnabled.setPreferredSize(getDefaultSize());
			chRedactionPolicyEnabled = new JCheckBox ();
			chRedactionPolicyEnabled.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyEnabled, chRedactionPolicyEnabled));
			
			JLabel lbRedactionPolicyGenerateInDDL = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyGenerateInDDL")); //$NON-NLS-1$
			lbRedactionPolicyGenerateInDDL.setPreferredSize(getDefaultSize());
			chRedactionPolicyGenerateInDDL = new JCheckBox ();
			chRedactionPolicyGenerateInDDL.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyGenerateInDDL, chRedactionPolicyGenerateInDDL));
			
			JLabel lbRedactionPolicyDefaultExpression = new JLabel (Messages.getString("TablePropertiesDialogEx.PolicyExpression")); //$NON-NLS-1$
			lbRedactionPolicyDefaultExpression.setPreferredSize(getDefaultSize());
			tfRedactionPolicyDefaultExpression = new JTextField();
			tfRedactionPolicyDefaultExpression.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbRedactionPolicyDefaultExpression, tfRedactionPolicyDefaultExpression));
			
			pnContet.add(pn, BorderLayout.NORTH);			
			pnRedaction.add(pnContet, BorderLayout.CENTER);
		}

		return pnRedaction;
	}
	
	/**
	 * Builds the Existence Dependencies page. The column lists start empty, so the table has no
	 * rows until the page is refreshed.
	 */
	protected JPanel getExistenceDependenciesPanel() {
		if (pnExistenceDependencies == null) {
		    optionalColumns = Collections.EMPTY_LIST;
		    mandatoryColumns = Collections.EMPTY_LIST;		    
			pnExistenceDependencies = createPage(EXISTENCE_DEPENDENCIES_TAB_NAME);
			JPanel pnContet = new JPanel(new BorderLayout());
			JPanel pn = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lbExistenceConstraintName = new JLabel (Messages.getString("ColumnPropertiesDialogEx.ConstraintName")); //$NON-NLS-1$
			lbExistenceConstraintName.setPreferredSize(getDefaultSize());
			tfExistenceConstraintName = new JTextField();
			tfExistenceConstraintName.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbExistenceConstraintName, tfExistenceConstraintName));
			
			JLabel lbGenerateInDDL = new JLabel (Messages.getString("TablePropertiesDialogEx.GenerateInDDL")); //$NON-NLS-1$
			lbGenerateInDDL.setPreferredSize(getDefaultSize());
			chExistenceConstraintGenerateInDDL = new JCheckBox ();
			chExistenceConstraintGenerateInDDL.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbGenerateInDDL, chExistenceConstraintGenerateInDDL));
			
			JLabel lbDDLGenerationLevel = new JLabel ("DDL GenerationLevel"); //$NON-NLS-1$
			lbDDLGenerationLevel.setPreferredSize(getDefaultSize());
			cbDC_DDL_GenerationLevel = new JComboBox(Table.DC_DDL_GENERATION_LEVELS);
			cbDC_DDL_GenerationLevel.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbDDLGenerationLevel, cbDC_DDL_GenerationLevel));
					
			JLabel lbDiscriminatorColumn= new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.DiscriminatorColumn"));//$NON-NLS-1$
			lbDiscriminatorColumn.setPreferredSize(getDefaultSize());			
			cbDiscrimanatorCiolumn = new JComboBox();
			cbDiscrimanatorCiolumn.setPreferredSize(new Dimension(FIELD_WIDTH + 80, 20));
			cbDiscrimanatorCiolumn.setMaximumRowCount(8);
			JPanel p = createRow(lbDiscriminatorColumn, cbDiscrimanatorCiolumn);
			JButton bValues = new JButton("Values");
			
			// Values edits the discriminator column's value list in a modal editor. It turns off
			// domain constraints, creates an empty list if needed, then refills the value combo
			// and reselects the previous value.
			bValues.addActionListener(new ActionListener(){
	            public void actionPerformed (ActionEvent e){
	                Column dColumn = (Column)cbDiscrimanatorCiolumn.getSelectedItem();
	                if (dColumn != null) {
	                    ValueListEditorEx valueListEditor = null;
	                    dColumn.setUseDomainConstraints(false);
	                    String discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();                           
	                    if (dColumn.getValueList() == null) 
	                    {
	                        dColumn.setValueList(new ConstraintEnumeration ());
	                    }
	                    if (valueListEditor == null) {
	                        valueListEditor =
	                            new ValueListEditorEx(TablePropertiesDialogEx.this, !isEditable());
	                    }
	                    valueListEditor.configureEditComponentFor(dColumn.getValueList());                       

	                    valueListEditor.setModal(true);
	                    valueListEditor.doEditing(dColumn);
	                    if (dColumn.getValueList() != null) {
	                        List vals = new ArrayList();
	                        vals.addAll(dColumn.getValues());
	                        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
	                        if (discriminatorValue != null) {
	                            cbDiscriminatorValues.setSelectedItem(discriminatorValue);
	                        }
	                        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();                           
	                    }         
	                    else {
                            cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
                            ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();                           	                        
	                    }
	                }              
	            }
	        
	        
	        });
			
			bValues.setPreferredSize(new Dimension(100, 20));
			p = createRow(p, bValues, true);
			pn.add(p);
			
			pnContet.add(pn, BorderLayout.NORTH);		
			
			JLabel lbDiscriminatorValue= new JLabel("Discriminator value");//$NON-NLS-1$

			lbDiscriminatorValue.setPreferredSize(getDefaultSize());
			cbDiscriminatorValues = new JComboBox();
			cbDiscriminatorValues.setEditable(true);
			cbDiscriminatorValues.setPreferredSize(getDefaultSize());
			pn.add(createRow(lbDiscriminatorValue, cbDiscriminatorValues));			
			
			existJTable = new JTable(new ExistenceModel());
			TableColumn column = existJTable.getColumnModel().getColumn(1);
			column.setMaxWidth(140);
			column.setPreferredWidth(140);
			column = existJTable.getColumnModel().getColumn(2);
			column.setPreferredWidth(80);
			column.setMaxWidth(80);
			JScrollPane jSP = new JScrollPane(existJTable);
			jSP.setBorder(BorderFactory.createTitledBorder("Optional columns"));
			pnContet.add(jSP, BorderLayout.CENTER);		
			
			// binding
			cbDiscrimanatorCiolumn.addActionListener(new ActionListener(){
		        // A new discriminator column reloads its values and the optional-column table.
		        public void actionPerformed (ActionEvent e){
		        	Column dc = (Column)cbDiscrimanatorCiolumn.getSelectedItem();		        	
		        	if (dc != null) {
		        		if (dc.getValueList() != null) {
		        			List vals = new ArrayList();
		                    vals.addAll(dc.getValues());
		                    cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
		                    ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        			
		        		}
		        		else {
		        			cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
		        			((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        		}
		        	}
		        }
		    });			
			
			// Choosing a value loads that value's descriptor map.
			cbDiscriminatorValues.addActionListener(new ActionListener(){
		        public void actionPerformed (ActionEvent e){
		        	Column dc = (Column)cbDiscrimanatorCiolumn.getSelectedItem();		        	
		        	if (dc != null) {
		        	   	TablePropertiesDialogEx.this.discriminatorValue = (String) cbDiscriminatorValues.getSelectedItem();
		        		if (discriminatorValue != null) {
		        			dependentColumnsMap = dc.getDependentColumnDescriptorsMap(discriminatorValue);		        			
			        		((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		        		}		        		
		        	}
		        }
		    });			

			pnExistenceDependencies.add(pnContet, BorderLayout.CENTER);
		}

		return pnExistenceDependencies;
	}
	
    /**
     * Optional columns, or Collections.EMPTY_LIST for an empty input.
     */
    private List<Column> getOptionalColumns(Collection cons) {
        if (cons.size() > 0) {
            List result = new ArrayList();
            for (Iterator iter = cons.iterator(); iter.hasNext();) {
                Column c = (Column)iter.next();
                if (!c.isMandatory()) {
                	result.add(c);
                }
            }
            return result;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
	
    
    /**
     * Mandatory columns, or Collections.EMPTY_LIST for an empty input.
     */
    private List<Column> getMandatoryColumns(Collection cons) {
        if (cons.size() > 0) {
            List result = new ArrayList();
            for (Iterator iter = cons.iterator(); iter.hasNext();) {
                Column c = (Column)iter.next();
                if (c.isMandatory()) {
                	result.add(c);
                }
            }
            return result;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
	
    
    /**
     * Rebuilds the lists and offers the mandatory columns as discriminators. It keeps the selected
     * or the table's discriminator, reloads its values while keeping the selected value, and loads
     * the descriptor map.
     */
    protected void refreshExistenceDependenciesTab () {
		optionalColumns = (List) getOptionalColumns(columnsList);
		mandatoryColumns = (List) getMandatoryColumns(columnsList);
		
        Collections.sort(optionalColumns, ModelObjectSet.NAME_COMPARATOR);
        Collections.sort(mandatoryColumns, ModelObjectSet.NAME_COMPARATOR);	        
		
		Object obj = cbDiscrimanatorCiolumn.getSelectedItem();
		Column dColumn = null;
		if (obj != null && obj instanceof Column) {
			dColumn = (Column) obj;
		}
    	if (dColumn == null) {
    		dColumn = table.getDiscriminatorColumn();
    	}    	
    	this.discriminatorColumn = dColumn;
    	cbDiscrimanatorCiolumn.setModel(new DefaultComboBoxModel(mandatoryColumns.toArray()));
    	cbDiscrimanatorCiolumn.setSelectedItem(dColumn);    	
	    if (dColumn != null) {			 
	    	Object tmp = cbDiscriminatorValues.getSelectedItem(); 
		    if (dColumn.getValueList() != null) {
		    	List vals = new ArrayList();
		        vals.addAll(dColumn.getValues());
		        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(vals.toArray()));
		        if (tmp != null) {
		            cbDiscriminatorValues.setSelectedItem(tmp);
		        }
		        
		        Object selectedItem = cbDiscriminatorValues.getSelectedItem(); 
		        if (selectedItem != null) {
		        	this.dependentColumnsMap = dColumn.getDependentColumnDescriptorsMap((String)selectedItem);
		        }        
		        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();
		    }
		    else {
		        cbDiscriminatorValues.setModel(new DefaultComboBoxModel(new Object[]{}));
		        ((AbstractTableModel)existJTable.getModel()).fireTableDataChanged();            		    	
		    }
		    this.discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();
	    	if (discriminatorValue  != null) {
	            this.dependentColumnsMap = discriminatorColumn.getDependentColumnDescriptorsMap(discriminatorValue);	    		
	    	}
	    }
	    existJTable.updateUI();
    }
    
    /**
     * Rows are the optional columns. Columns 1 and 2 show a descriptor's depend and as-mandatory
     * flags for the current value.
     */
    public class ExistenceModel extends AbstractTableModel {

	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#getRowCount()
	     */
	    public int getRowCount() {
	        return optionalColumns.size();
	    }
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	     */
	    public Class getColumnClass(int columnIndex) {
	        switch (columnIndex) {
	            case 0 :
	                return String.class;
	            case 1:
	            	return Boolean.class;
	            case 2:
	            	return Boolean.class;
	            default :
	                return Boolean.class; 
	        }
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	     */
	    public String getColumnName(int column) {
	        if (column == 0) {
	            return NAME;            
	        } else if (column == 1) {    
	        	return "Depend";
	        } else if (column == 2) {    
	        	return "As Mandatory";	            
	        } else {
	            return ""; //$NON-NLS-1$
	        }
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	     */
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        // When no descriptor exists, an unstored one is built just for display.
	        Column column = optionalColumns.get(rowIndex);
	        Column.DependentColumnDescriptor dcd = null;
	        if (dependentColumnsMap != null && discriminatorValue != null) {
	        	dcd = (Column.DependentColumnDescriptor)dependentColumnsMap.get(column.getObjectID());
	        }
	        if (dcd == null && discriminatorValue != null && discriminatorColumn != null) {
	        	dcd = discriminatorColumn.createDependentColumnDescriptor();
	        	dcd.setColumnID(column.getObjectTypeName());
	        	dcd.setDiscriminatorValue(discriminatorValue);
	        }
	        
	        if (columnIndex == 0) {                        
	            return column.getName();
	        } else if (columnIndex == 1) {
	            if (dcd != null) {
	            	return dcd.isDependOnValue();
	            }
	            else {
	            	return Boolean.FALSE;
	            }
	        } else if (columnIndex == 2) {
	            if (dcd != null) {
	            	return dcd.isDependAsMandatory();
	            }
	            else {
	            	return Boolean.FALSE;
	            }            
	        } else {
	            return new Integer(rowIndex * columnIndex);
	        }        
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnCount()
	     */
	    public int getColumnCount() {
			return 3;
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        return 	columnIndex != 0;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	     */
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        // When no descriptor exists, one is created, registered on the discriminator and put
	        // in the map.
	        Column column = optionalColumns.get(rowIndex);	        
	        Column.DependentColumnDescriptor dcd = null;
	        if (discriminatorColumn == null) {
	        	discriminatorColumn = (Column)cbDiscrimanatorCiolumn.getSelectedItem();	        	
	        }
	        if (discriminatorValue == null) {
	        	discriminatorValue = (String)cbDiscriminatorValues.getSelectedItem();
	        }
	        if (dependentColumnsMap == null && discriminatorColumn != null && discriminatorValue != null) {
	        	dependentColumnsMap = discriminatorColumn.getDependentColumnDescriptorsMap(discriminatorValue);
	        }
	        if (dependentColumnsMap != null && discriminatorValue != null) {
	        	dcd = (Column.DependentColumnDescriptor)dependentColumnsMap.get(column.getObjectID());
	        }
	        if (dcd == null && discriminatorValue != null && discriminatorColumn != null) {
	        	dcd = discriminatorColumn.createDependentColumnDescriptor();
	        	dcd.setColumnID(column.getObjectID());
	        	dcd.setDiscriminatorValue(discriminatorValue);
	        	discriminatorColumn.addDependentColumnDescriptor(dcd);
	        	dependentColumnsMap.put(column.getObjectID(), dcd);
	        }
	        
	        String newValueName = ((String)cbDiscriminatorValues.getSelectedItem());
	        if (columnIndex == 1) {
	        	if (dcd !=  null) {
	        		dcd.setDependOnValue((Boolean)aValue);
	        	}
	        }
	        else if (columnIndex == 2) {
	        	if (dcd !=  null) {
	        		dcd.setDependAsMandatory((Boolean)aValue);
	        	}
	        }
	    }
	}

	
	/**
	 * Delete-rule editor. It offers all choices when a mapped column allows nulls, otherwise
	 * DELETE_RULES_WITHOUT_NULL. Commits set stealthChange.
	 */
	class FKDeleteRuleCB extends DefaultCellEditor {
		JComboBox cbox;

		FKDeleteRuleCB () {
			super(new JComboBox());
			cbox = (JComboBox)getComponent ();
		}

		public Component getTableCellEditorComponent(
												  JTable table,
												  Object value,
												  boolean isSelected,
												  int row,
												  int column) {

			FKIndexAssociation.FKMemento memento = fkList.get (row);

			if (hasColumnWithAllowNulls (memento)) {
				cbox.setModel (new DefaultComboBoxModel
				  (memento.fk.getDeleteRuleChoices()));
			}
			else {
				cbox.setModel
				  (new DefaultComboBoxModel(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL));
			}

			cbox.setSelectedItem (memento.deleteRule);

			return cbox;
		}

		private boolean hasColumnWithAllowNulls (FKIndexAssociation.FKMemento memento) {

			for (String columnId : memento.columns) {
				Column column = 
								(Column)memento.table.getElementByID (columnId);

				if ((column != null) && column.getNullsAllowed()) {
					return (true);
				}
			}

			return (false);
		}

		public boolean stopCellEditing () {
			stealthChange = true;

			return super.stopCellEditing ();
		}
	}
	
    /**
     * Read-only two-column model showing the name, and the function expression or the spatial
     * column.
     */
    public class SpatialTableModel extends AbstractTableModel {
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnCount()
	     */
	    public int getColumnCount() {
	        return 2;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getRowCount()
	     */
	    public int getRowCount() {
	        return sList.size();
	    }
	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	     */
	    public String getColumnName(int column) {
	        if (column == 0) {
	            return NAME;            
	        } else if (column == 1) {    
	        	return Messages.getString("TablePropertiesDialogEx.SpatialColumnFunctionExpression"); //$NON-NLS-1$ 	    	    	
	        } else {
	            return ""; //$NON-NLS-1$
	        }
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	     */
	    public boolean isCellEditable(int rowIndex, int columnIndex) {
	        return 	false;
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	     */
	    public Class getColumnClass(int columnIndex) {
	        return getValueAt(0, columnIndex).getClass();
	    }
	    
	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#getValueAt(int, int)
	     */
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(rowIndex);

	        if (columnIndex == 0) {                        
	            return sc.getName();
	        } else if (columnIndex == 1) {
	        	if (sc.isFunction()) {
	        		return sc.getFuncExpression();
	        	}
	        	else if (sc.getSpatialColumn() != null) {
	        		return sc.getSpatialColumn();
	        	}
	        	else {
	        		return "";
	        	}
	        } else {
	            return new Integer(rowIndex * columnIndex);
	        }        
	    }

	    /* (non-Javadoc)
	     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	     */
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        SpatialColumnDefObject cell = (SpatialColumnDefObject)sList.get(rowIndex);	        
	        
	        if (columnIndex == 0) {
	        	cell.setName((String)aValue);
	        } 
	    }
	}
	
	/**
	 * Generates a name by counter until it is unused or stops changing, then creates the
	 * constraint only when the editor is confirmed.
	 */
	private class AddConstraintAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			String tableName = tfName.getText();
			int constraintsCount = tableLevelConstraints.size();
			String name = ""; //$NON-NLS-1$
			String lastName = null;
			do {
				name = ApplyNamingStandards.createTableCheckName(tableName, constraintsCount, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), table.getAbbreviation());
				if (name.equals(lastName)) {
					// the generated name no longer changes with the counter; stop trying
					break;
				}
				lastName = name;
				constraintsCount++;
			} while (hasTableCheck_Name(tableLevelConstraints, name));
			
			getTLConstraintEditor().clear();
			getTLConstraintEditor().setName(name);
			if(getTLConstraintEditor().showDialog()){
				TableLevelConstraint tlc = table.createCheckConstraint(getTLConstraintEditor().getName(),
						getTLConstraintEditor().getRule());
				tableLevelConstraints.add(tlc);
				tbTableLevelConstraints.changeSelection(tableLevelConstraints.size()-1, 1, false, false);
				tbTableLevelConstraints.updateUI();
			}
		}
	}
	

	
	/**
	 * Read-only model with five columns. A reference to a structured type shows as 'REF <type>'.
	 */
	public class NestedDataModel extends AbstractTableModel{
		public int getColumnCount() {
			return 5;
		}
		public int getRowCount() {
			return nestedColumnsList.size();
		}
		public String getColumnName(int columnIndex){
			if (columnIndex == 0){
				return NAME;
			}
			if (columnIndex == 1){
				return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$
			}
			if (columnIndex == 2){
				return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
			}
			if (columnIndex == 3){
				return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
			}
			if (columnIndex == 4){
				return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
			}	
			return ""; //$NON-NLS-1$
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			return false;
		}
		public Class getColumnClass(int columnIndex){
			return getValueAt(0, columnIndex).getClass();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column nestedColumn = nestedColumnsList.get(rowIndex);
			if (columnIndex == 0) {
				return nestedColumn.getName();
			} else if (columnIndex == 1){
				if(nestedColumn.getDataType() instanceof StructuredType && nestedColumn.isReference()){
					return "REF"+" "+nestedColumn.getDataType().toString(); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return nestedColumn.getDataType().toString();
			} else if (columnIndex == 2){
		    	return nestedColumn.isPKElement();
			} else if (columnIndex == 3){
		    	return nestedColumn.isFKElement();
			} else if (columnIndex == 4){
		    	return !nestedColumn.getNullsAllowed();
			} 
			return new Integer(rowIndex*columnIndex);
		}
	}

	
	
	/**
	 * Tooltip for the PK cell: when the PK flag is false, a message naming the column; when true,
	 * an HTML list of the PK name and its columns. Column 5 gets no tooltip.
	 */
	class ColumnTable extends JTable {
	    ColumnTable(TableModel tm) {
	        super(tm);
	    }
	    
	    public String getToolTipText(MouseEvent event){
	    	 String tip = null;
	            Point p = event.getPoint();
	            int rowIndex = rowAtPoint(p);
	            int colIndex = columnAtPoint(p);
	            int realColumnIndex = convertColumnIndexToModel(colIndex);
	            Column column = columnsList.get(rowIndex);
		
	            if (realColumnIndex == 3) { //Primary Key column
		    	if(!((Boolean)this.getModel().getValueAt(rowIndex, 3)).booleanValue()){	    		
		    		tip = MessageFormat.format(Messages.getString("TablePropertiesDialogEx.ColumnDoesntBelongToFK"),  //$NON-NLS-1$
		    				new Object[] {column.getName()});
		    	}else{
		            Index pk = getPKIndex();
		            tip = ""; //$NON-NLS-1$
		            if(pk!=null){
		   	            tip = "<html><body>"+MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PrimaryKey"), new Object[]{pk.getName()}) //$NON-NLS-1$ //$NON-NLS-2$
		   	            	+"<p>"+Messages.getString("TablePropertiesDialogEx.PKColumnsL"); //$NON-NLS-1$ //$NON-NLS-2$
		   	            Iterator i = pk.getElementsCollection().iterator();
		   	            for (int index = 0; i.hasNext(); index++) {
		   	                Column colInPK = (Column)i.next();
		   	                tip += "<p>"+"  "+colInPK.getName(); //$NON-NLS-1$ //$NON-NLS-2$
		   	            }
		   	            tip += "</body>"+"</html>"; //$NON-NLS-1$ //$NON-NLS-2$
		            }
	        	}
	        }else if(realColumnIndex != 5){
	        	tip = super.getToolTipText(event);
	        }
	        return tip;
	    }
	}
	
	/**
	 * Security model. Boolean flags show as YES or NO and null as blank; setting anything other
	 * than YES or NO stores null. Columns from index 2 up are editable.
	 */
	public class SecurityPropertiesDataModel extends AbstractColumnModel{

		public int getColumnCount() {
			return 6;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex){
			if(columnIndex>1){
				return true;
			}
			return super.isCellEditable(rowIndex, columnIndex);
		}
		public String getColumnName(int columnIndex){
			if (columnIndex == 2){
				return ColumnPropertiesDialogEx.CONTAINS_PII_SHORT;
			}
			if (columnIndex == 3){
				return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION_MINIMAL;
			}
			if (columnIndex == 4){
				return ColumnPropertiesDialogEx.MASKING_TYPE; 
			}
			if (columnIndex == 5){
				return ColumnPropertiesDialogEx.MASK_TEMPLATE; 
			}	
			return super.getColumnName(columnIndex);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = columnsList.get(rowIndex);
			if (columnIndex == 2){
				Boolean containsPII = column.isContainsPII();
				return containsPII==null?""//$NON-NLS-1$
						:containsPII.booleanValue()?YES:NO;			
			} else if (columnIndex == 3) {
			    Boolean containsSI= column.isContainsSensitiveInformation();
		    	return containsSI==null?""//$NON-NLS-1$
						:containsSI.booleanValue()?YES:NO;
			} else if (columnIndex == 4) {
				String mType=column.getMaskingType();
			    return mType!=null? mType: ""; //$NON-NLS-1$
			} else if (columnIndex == 5) {
				MaskTemplate mTemplate=column.getMaskTemplate();
			    return mTemplate!=null? mTemplate: ""; //$NON-NLS-1$
			} 
			return super.getValueAt(rowIndex, columnIndex);
		}
		
		public void setValueAt(Object aValue, int rowIndex, int columnIndex ){
			Column column = columnsList.get(rowIndex);
			if (columnIndex == 2){
				column.setContainsPII(aValue.equals(YES)?Boolean.TRUE
						:aValue.equals(NO)?Boolean.FALSE:null); 
			} else if (columnIndex == 3) {
				column.setContainsSensitiveInformation(aValue.equals(YES)?Boolean.TRUE
						:aValue.equals(NO)?Boolean.FALSE:null);
			
			} else if (columnIndex == 4) {
				if(aValue==null){
					column.setMaskingType("");//$NON-NLS-1$
				}else{				
				    column.setMaskingType(String.valueOf(aValue));
				}
			} else if (columnIndex == 5) {
				column.setMaskTemplate((MaskTemplate)aValue);
			}
			
			fireTableCellUpdated(rowIndex, columnIndex);
		}
		
	}
	
	
	/**
	 * Overview model. Column 2 returns the Column for DataTypeCellRenderer, and columns 3 to 5 are
	 * the PK, FK and mandatory flags.
	 */
	public class DataModel extends AbstractColumnModel{

		public DataModel(){
			super();
		}
		public int getColumnCount() {
			return 9;
		}
		
		public String getColumnName(int columnIndex){
			if (columnIndex == 2){
				return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$;
			}
			if (columnIndex == 3){
				return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
			}
			if (columnIndex == 4){
				return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
			}
			if (columnIndex == 5){
				return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
			}
			if (columnIndex == 6){
				return Messages.getString("TablePropertiesDialogEx.Comments"); //$NON-NLS-1$
			}
			if (columnIndex == 7){
				return Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"); //$NON-NLS-1$
			}
			if (columnIndex == 8){
				return Messages.getString("TablePropertiesDialogEx.Notes"); //$NON-NLS-1$
			}
			return super.getColumnName(columnIndex);
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = columnsList.get(rowIndex);
			if (columnIndex == 2){
				return column;
			} else if (columnIndex == 3) {
				Index pk = getPKIndex();
					if(pk!=null){
						return pk.contains(column);
					}else{
						return Boolean.FALSE;
					}
			} else if (columnIndex == 4) {
		    	return column.isFKElement();			
			} else if (columnIndex == 5) {
		    	return !column.getNullsAllowed();
			} else if (columnIndex == 6) {
		    	return column.getComment();
			} else if (columnIndex == 7) {
		    	return column.getCommentInRDBMS();
			} else if (columnIndex == 8) {
		    	return column.getNotes();
			} 
			return super.getValueAt(rowIndex, columnIndex);
		}	

	}
	/**
	 * Base for the column-list models: one row per columnsList entry, with column classes taken
	 * from row 0.
	 */
	public abstract class AbstractColumnModel extends AbstractTableModel{
		
		public int getRowCount() {
			return columnsList.size();
		}
		public Class getColumnClass(int columnIndex){
			return getValueAt(0, columnIndex).getClass();
		}
		
		public String getColumnName(int columnIndex){
			if (columnIndex == 0){
				return " ";//$NON-NLS-1$
			}
			if (columnIndex == 1){
				return NAME;
			}
			return ""; //$NON-NLS-1$
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			Column column = columnsList.get(rowIndex);
			if (columnIndex == 0) {
				return new Integer(rowIndex+1);
			} else if (columnIndex == 1){
		    	return column.getName();			
			}
			return new Integer(rowIndex*columnIndex);
		}	

	}
}
