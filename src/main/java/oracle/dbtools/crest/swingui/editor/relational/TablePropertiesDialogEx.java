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

/**
 * Super class: AbstractPropertiesDialog
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog
{
    private static final String VALIDATION_RULE = Messages
            .getString("TablePropertiesDialogEx." + "ValidationRule"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private static final String GEN_CONSTRAINT_IN_DDL = Messages
            .getString("TablePropertiesDialogEx." + "GenerateConstraintInDDL"); //$NON-NLS-1$ //$NON-NLS-2$
    
    private static final String INTERVAL_STRING = " "; //$NON-NLS-1$
    
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
    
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

    private List<Column> columnsList;

    // optional (nullable) and mandatory columns
    private List<Column> optionalColumns;

    private List<Column> mandatoryColumns;

    // dependent and parent columns
    // key - parent column
    // value - list of dependent columns
    private Map dependentColumnsMap;

    // discriminator and its value
    private String discriminatorValue;

    private Column discriminatorColumn;

    private JTable tbColumns;

    private JTable coTable;

    private JButton bnCOAdd;

    private JButton bnCORemove;

    private JButton bnCOUp;

    private JButton bnCODown;

    private JButton bnCOCopy;
    
    private JButton bnCOPaste;

    private int counter = 0;

    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    private List columnsListWithFK;

    private List<Index> foreignKeys;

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

    /**
     * The index order must match YMD_INTERNAL. Entry i here is the label for entry i there.
     */
    private static final String[] YMD = {
            Messages.getString("TablePropertiesDialogEx.Year"), Messages.getString("TablePropertiesDialogEx.Month"), Messages.getString("TablePropertiesDialogEx.Day") }; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[] YMD_INTERNAL = {"Year", "Month", "Day"}; //$NON-NLS-1$ //$NON-NLS-2$
    private JComboBox cbYearMonthDay;

    /**
     * The index order must match NF_INTERNAL, five entries each. A value missing from either array
     * cannot be translated.
     */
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

    private Table oldTable;

    private JTree tree;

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

    private List<Index> indexesForUpdate;

    private List<Index> indexKeys;

    private JPanel pnIndexes;

    private JTable tbIndexKeys;

    private IndexExpressionPanel indexExpressionPanel;

    private JCheckBox chIndexExpression;

    private JTextArea taIndexNotes;

    private JTextArea taIndexComments;

    private JTextArea taIndexCommentsInRDBMS;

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

    private Index primaryKey;

    private JCheckBox chPrimaryKeyEngineer;

    private JCheckBox chPrimaryKeyGenerate;

    private JButton btnPKProperties;

    private JButton btnPKRemove;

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
    private Object domainDefaultDataType;
    /**
     * Default datatypes kept apart for the domain and logical type choices.
     */
    private Object logicalDefaultDataType;

    private int currentrowIndex; // current column number
    // column group tab
    /** Column Groups Table Editor */
    private JTable tbColumnGroupTable;

    List<Column> alteredColumnList = new ArrayList();

    /** named Column Groups */
    private List<Table.ColumnGroup> columnGroupList;

    private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();

    private ColumnGroupExpressionPanel columnGroupExpressionPanel;

    private JTextArea taColumnGroupNotes;

    // keep track of last Column Group selection
    private Table.ColumnGroup lastSelectedColumnGroup;

    // keep track of current Column Group selection
    private Table.ColumnGroup currentSelectedColumnGroup;

    private int cgCounter = 0;
    
    //Database Types in GUI
    private TreeMap typesRDBMSSites = new TreeMap();
    private int defaultRDBMStype;
    
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;

    private static final Dimension defaultSize = new Dimension(280, 20);

    private JButton btnRemoveColumnGroup;

    /**
     * One comparator instance is shared by all dialogs. It holds no state.
     */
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

    ApplyNamingStandards applyNS;
    
    /**
     * Field initializers run after super(...) returns and before initGeneral(), so the type
     * counters and default datatype below can already rely on the design object and application
     * view that the superclass constructor set.
     */
    public TablePropertiesDialogEx(ApplicationView aApplicationView, DesignObject dobject) {
        super(aApplicationView, dobject);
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
     * Loads the dialog from a copy of the table. Only a Table fills the pages. The schema object
     * combo and dynamic properties after the if block read the table field, so that field must
     * already be set when a non-table object is passed.
     */
    @Override
    public void initProperties(DesignObject dobject) {
         if (dobject instanceof Table) {
            Table table2 = (Table) dobject;
            
            // Refreshes the object from its remote source first, so the copy made below starts
            // from the updated state.
            dobject.updateFromRemoteObject(false);
            oldTable = table2;
                // Uses the current diagram view only if it shows this object's design part.
                // Otherwise it falls back to that part's main view. The foreign key backup and
                // mementos below are built against this view.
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
            // Scope applies only to temporary tables. The type name is compared ignoring case.
            // With no type selected, or any other type, the field is disabled and its text is
            // cleared.
            if (cbType.getSelectedItem() == null
                    || !((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
                tfScope.setEnabled(false);
                tfScope.setText(EMPTY_VALUE);
            } else {
                tfScope.setEnabled(true);
            }
            // TABLE PAGE
            List structuredTypesList = new ArrayList();
            Iterator it_l = table.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
            while (it_l.hasNext()) {
                StructuredType st = (StructuredType) it_l.next();
                // Only instantiable structured types, or types that have subtypes, are offered.
                if (st.isInstantiable() || st.getAllSubTypes().size() > 0) {
                    structuredTypesList.add(st);
                }
            }
            // The table's current base type is added even if the filter above dropped it, so
            // setSelectedItem can still show it.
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
                cbBaseOnStructuredType.setEnabled(false);
            }
            // =============== COLUMNS PAGE =====================
            columnsListWithFK.clear();
            columnsList.clear();
            // The cast needs getElements() to return an actual Column[] array. Otherwise it throws
            // a ClassCastException.
            Column[] columnsArray = (Column[]) table.getElements();
            for (int i = 0; i < columnsArray.length; i++) {
                Column column = columnsArray[i];
                if (column.isFKColumn()) {
                    columnsListWithFK.add(column);
                }
            }
            // columnsList keeps the table's column order. columnsListWithFK keeps only the FK
            // columns, in the same order.
            columnsList.addAll(Arrays.asList(columnsArray));
			alteredColumnList.addAll(columnsList);
            nestedColumnsList.addAll(table.getNestedElements());

            // =============== COLUMN GROUP
            List columnGroupsList = table.getColumnGroupsSet();
            if (columnGroupsList != null) {
                for (Iterator it = columnGroupsList.iterator(); it.hasNext();) {
                    Table.ColumnGroup columnGroup = (Table.ColumnGroup) it.next();
                    columnGroupList.add(columnGroup);
                }
            }

            //=============== FOREIGN KEYS PAGE ========================
            if ( firstInit ) {
                firstInit = false;
                FKIndexAssociation[] fks = table.getFKAssociations();
                for ( int i = 0; i < fks.length; i++ ) {
                    // If a foreign key's own dialog is open, its memento is taken from that
                    // dialog, so edits not yet applied there are included.
                    if ( fks[ i ].isDialogVisible() ) {
                        ForeignKeyPropertiesDialogEx fkdlg = (ForeignKeyPropertiesDialogEx)fks[i].getPropertiesDialog(); 
                        fkList.add(fkdlg.getFKMemento());
                    }
                    else {
                        fkList.add(fks[ i ].getFKMemento(dpv));
                    }
                }
                // Mementos are sorted by name. Every memento name must be non-null, or the
                // comparator throws.
                Collections.sort(fkList, FKMEMENTO_COMARATOR);
            }
            // =============== INDEX KEYS ===================================
            Index[] indexesArray = (Index[]) table.getKeys();
           
			addIndexes(indexesArray);

            // =============== OID PAGE =====================
            if (table.isBST()) {
                st_type = table.getBasedOnStructuredType();
                // The OID flag is read from the original table, not from the copy.
                boolean isOid = oldTable.isOidIsPK();
                chbIsPrimary.setSelected(isOid);
            }

            // =============== CONSTRAINTS PAGE ====================
            
            List<TableLevelConstraint> cc = (List<TableLevelConstraint>) table.getCheckConstraints();
            for (TableLevelConstraint tlc : cc) {
                tableLevelConstraints.add(tlc);
            }      
            // TABLE VOLUMES AND GROWTH PAGE
            tfMinVolume.setText(table.getMinVolumes());
            tfExpected.setText(table.getExpectedVolumes());
            tfMaximum.setText(table.getMaxVolumes());
            tfGrowthPercent.setText(table.getGrowthPercent());
            // Stored values are internal names and the combos show translated labels. translate()
            // maps between them using the parallel arrays by index.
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
            // Moves each caret to the start, so long scripts show from their first line.
            taBeforeDrop.setCaretPosition(0);
            taBeforeCreate.setCaretPosition(0);
            taAfterCreate.setCaretPosition(0);
            taEndOfScript.setCaretPosition(0);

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

            enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, INIT);
            initPrimaryKeyProperties();
            initSelectedIndexKeyProperties();
            initSelectedUniqueKeyProperties();

            defaultRDBMStype = getAppView().getSettings().getDefaultRDBMSType();
            // The TreeMap is keyed by RDBMS type, so its entries are sorted by type. A repeated
            // type keeps the last name read.
            for (Iterator i = getDesignObject().getDesign().getDefaultRDBMSTypeSet().iterator(); i.hasNext();) {
                RDBMSType rd = (RDBMSType) i.next();
                typesRDBMSSites.put(rd.getType(), rd.getName());
            }
            
            tfRedactionPolicyName.setText(table.getRedactionPolicyName());
            tfRedactionPolicyDefaultExpression.setText(table.getRedactionPolicyDefaultExpression());
            chRedactionPolicyEnabled.setSelected(table.isRedactionPolicyEnabled());
            chRedactionPolicyGenerateInDDL.setSelected(table.isRedactionPolicyGenerateInDDL());

            tfExistenceConstraintName.setText(table.getExistDependencyConstraintName());
            chExistenceConstraintGenerateInDDL.setSelected(table.isExistDependencyGenerateInDDl());
            cbDC_DDL_GenerationLevel.setSelectedItem(table.getExistDependencyGenerationLevel());
        }

        fillComboItems(((RelationalDesign) table.getDesignPart()).getSchemaObjectSet().toArray(),
                cbSchemaObject, true);
        cbSchemaObject.setSelectedItem(table.getSchemaObject());

        // The dynamic property list is rebuilt from scratch each call. Every property key and
        // value must be a String, or the casts throw a ClassCastException.
        dynamicPropertiesList.clear();
        for (Iterator tbit = table.getPropertyNames(); tbit.hasNext();) {
            Object newKey = tbit.next();
            String key = (String) newKey;
            Object newVal = table.getProperty(key);
            String value = (String) newVal;
            DynamicProperty tempProperty = new DynamicProperty(key, value);
            dynamicPropertiesList.add(tempProperty);
        }
        // updateUI() makes the table repaint with the rebuilt list.
        dynamicPropertiesTable.updateUI();
    }

    /**
     * Enable or disable the OID check box.
     * @param enable - tell to enable or disable.
     */
    private void enableOidPage(boolean enable) {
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
            return (((FKIndexAssociation.FKMemento) o1).name
                .compareTo(((FKIndexAssociation.FKMemento) o2).name));
        }
    }

}
