/*
 * Edits the storage properties of one relational column inside a Swing dialog and copies the
 * edited values back onto the column's storage proxy. The superclass supplies the shared dialog
 * frame, the name field and the tabbed pane. This class adds general rows and tabs for auto
 * increment, the NOT NULL constraint, the check constraint, XMLType CLOB options, XMLType storage,
 * and VARRAY and nested table settings. After the widgets exist, initProperties loads the proxy
 * and the underlying Column into them and enables only the controls that fit the column's
 * datatype. setProperties writes the widget state back; some groups are skipped when their tab is
 * disabled or when the store-as choice rules them out. Listeners on the store-as, old-versions and
 * substitutable combos keep dependent controls enabled or disabled, and refill the element type
 * list, whenever the user changes a choice.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Widgets are built top to bottom on SpringLayout panels at fixed y offsets, mostly 30 pixels
 * apart. Protected hooks returning 0 or an unchanged y let a subclass insert rows without
 * renumbering the rows that follow.
 */
public class ColumnPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
    /**
     * The same object passed to the constructor, cast once so the typed getters and setters of the
     * v9i proxy can be used throughout.
     */
    private ColumnProxyOraclev9i column;
    private JTextField tfDataType;
    private JTextField tfScope;
    private JTextField tfNullsAllowed;
    private JTextField tfCluster;
    private JIntegerField ifPosInCluster;
    private JTextField tfDefaultValue;
    private JComboBox cbWithRowId;
    private JComboBox cbSubstitutable;
    private JComboBox cbElementType;
    protected JPanel autoIncrement;
    private JComboBox cbAutoIncrementUser;
    
    protected JPanel xmlTypeOptions;
    private JTextField tfXmlSchemaUrl;
    private JTextField tfXmlSchemaElement;
    
    protected JComboBox cbAllowAnySchema;
    protected JComboBox cbAllowNonSchema;
    protected JComboBox cbStoreAs;
    protected JComboBox cbLobStorageType;
    private JTextField tfLobSegmentName;
    private JComboBox cbTableSpace;
    private JComboBox cbStorageInRow;
    private JComboBox cbLogging;
    private JComboBox cbCache;
    private JIntegerField ifChunk;
    private JComboBox cbOldVersions;
    private JIntegerField ifPctVersion;
    
    protected JPanel xmlTypeStorage;
    private JIntegerField ifSCInitialExtent;
    private JIntegerField ifSCNextExtent;
    private JIntegerField ifSCMinExtents;
    private JTextField tfSCMaxExtents;
    private JIntegerField ifSCPctIncrease;
    private JComboBox cbSCBufferPool;
    private JIntegerField ifSCFreeLists;
    private JIntegerField ifSCFreeListsGroups;
    private JIntegerField ifFreePools;
    
    private JPanel columnCheckOptions;
    private JTextField tfConstraintName;
    private JTextArea taConstraint;
    private JComboBox cbInitially;
    private JComboBox cbDeferrable;
    private JComboBox cbEnable;
    private JComboBox cbValidate;
    private JComboBox cbExTable;
    
    /**
     * Baseline comment read from the model Column in initProperties; setProperties compares the
     * edited text against it to decide whether the comment counts as changed.
     */
    private String comment;
    /**
     * Baseline RDBMS comment from the model Column, used the same way as comment to detect an
     * edit.
     */
    private String commentInRDBMS;
    
    private JPanel vArrayAndNT;
    private JTextField tfNTStorageTable;
    private JComboBox cbNTReturn;
    private JTextField tfLobSegname;
    private JTextArea taAdditionalNTS;
    
    /**
     * Model-side NOT NULL constraint name kept as the reference value; setProperties flags the
     * name as changed only when the text field no longer equals it.
     */
    private String notNullConstraintName;
    private JComboBox cbNNCInitially;
    private JComboBox cbNNCDeferrable;
    private JComboBox cbNNCEnable;
    private JComboBox cbNNCValidate;
    private JComboBox cbNNCExTable;
    private JPanel generalNNC;
    private JTextField tfNNCName;

    /**
     * The cast requires the storage object to be a ColumnProxyOraclev9i; any other type throws
     * ClassCastException here, before the dialog is shown.
     */
    public ColumnPropertyDialogOraclev9i(ApplicationView parent, StorageDesign design, StorageObject object) {
        super(parent, design, object);
        this.column = (ColumnProxyOraclev9i)object;
    }
    
    protected int getDialogWidth() {
        return 500;
    }

    /**
     * initProperties must run last because it writes into widgets built earlier, including the
     * comment areas created by the two initComments calls. Centring happens after pack so it uses
     * the packed size.
     */
    public void init() {
        setHeight(580);
        initCommentsView(230);
        initCommentsInRDBMS(230);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    /**
     * Passed to CheckConstraint.getImplementation in initProperties to pick the check text for
     * this database type.
     */
    protected Integer getRDBMSType() {
        return 7;
    }
    
    public String getCaption() {
        return Messages.getString("ColumnPropertyDialogOraclev9i.ColumnProperties");
    }
    
    /**
     * The fixed rows sit at y = 50, 80, 110 and 140. The variable section starts at 170, and each
     * hook's return value is added to y. In this class the hooks return 0, so cluster lands at
     * 170, position in cluster at 200, with ROWID at 230, substitutable at 260 and element type at
     * 290. initEncrypt then receives 320.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initDataType();
        initScope();
        initNullsAllowed();
        initDefaultValue();
        
        // A hook that returns a height, for example 30, pushes every later row down by that
        // amount.
        int y = 170;
        y += initDefaultOnNull(y);
        y += initComputed(y);
        y += initColumnExpression(y);
        y += initInvisible(y);
        initCluster(y);
        y += 30;
        initPosInCluster(y);
        y += 30;
        initWithRowId(y);
        y += 30;
        initSubstitutable(y);
        y += 30;
        initElementType(y);
        y += 30;
        y += initEncrypt(y);
    }

    /**
     * Read-only row: the field is disabled and initProperties fills it from the proxy's datatype
     * string.
     */
    private void initDataType() {
        JLabel lbDataType = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.DataType"));
        general.add(lbDataType);
        tfDataType = new JTextField("", 26);
        tfDataType.setEnabled(false);
        general.add(tfDataType);
        setLabelConstraints(lbDataType, 50);
        setObjectConstraints(tfDataType, 50);
    }
    
    /**
     * Read-only row showing the scope name of the model column, or an empty string when the column
     * has no scope.
     */
    private void initScope() {
        JLabel lbScope = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Scope"));
        general.add(lbScope);
        tfScope = new JTextField("", 26);
        tfScope.setEnabled(false);
        general.add(tfScope);
        setLabelConstraints(lbScope, 80);
        setObjectConstraints(tfScope, 80);
    }
    
    /**
     * Read-only row; initProperties shows YES or NO from the proxy's nulls-allowed flag.
     */
    private void initNullsAllowed() {
        JLabel lbNullsAllowed = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NullsAllowed"));
        general.add(lbNullsAllowed);
        tfNullsAllowed = new JTextField("", 26);
        tfNullsAllowed.setEnabled(false);
        general.add(tfNullsAllowed);
        setLabelConstraints(lbNullsAllowed, 110);
        setObjectConstraints(tfNullsAllowed, 110);
    }
    
    /**
     * The only editable text row among the first four general rows; setProperties writes its text
     * back as the default value.
     */
    private void initDefaultValue() {
        JLabel lbDefaultValue = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.DefaultValue"));
        general.add(lbDefaultValue);
        tfDefaultValue = new JTextField("", 26);
        general.add(tfDefaultValue);
        setLabelConstraints(lbDefaultValue, 140);
        setObjectConstraints(tfDefaultValue, 140);
    }
    
    /**
     * Returns the vertical space used; here it adds no row and returns 0, leaving y unchanged in
     * initGeneralView.
     */
    protected int initDefaultOnNull(int y) {
        return 0;
    }

    protected int initComputed(int y) {
        return 0;
    }
    
    protected int initColumnExpression(int y) {
        return 0;
    }

    protected int initInvisible(int y) {
        return 0;
    }

    /**
     * Shown disabled; the cluster is displayed but never written back by setProperties.
     */
    private void initCluster(int y) {
        JLabel lbCluster = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Cluster"));
        general.add(lbCluster);
        tfCluster = new JTextField("", 26);
        tfCluster.setEnabled(false);
        general.add(tfCluster);
        setLabelConstraints(lbCluster, y);
        setObjectConstraints(tfCluster, y);
    }
    
    /**
     * Disabled integer field; initProperties sets it from the proxy but setProperties does not
     * read it back.
     */
    private void initPosInCluster(int y) {
        JLabel lbPosInCluster = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.PositionInCluster"));
        general.add(lbPosInCluster);
        ifPosInCluster = new JIntegerField(0, 26);
        ifPosInCluster.setEnabled(false);
        general.add(ifPosInCluster);
        setLabelConstraints(lbPosInCluster, y);
        setObjectConstraints(ifPosInCluster, y);
    }

    /**
     * Enabled only for reference columns by initProperties. The chosen YES or NO is translated for
     * storage in setProperties.
     */
    private void initWithRowId(int y) {
        JLabel lbWithRowId = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.WithROWID"));
        general.add(lbWithRowId);
        cbWithRowId = new JComboBox(YES_NO);
        setBG(cbWithRowId);
        // Matching the name field's preferred size keeps the combo boxes the same width as the
        // text fields in the same column.
        cbWithRowId.setPreferredSize(tfName.getPreferredSize());
        general.add(cbWithRowId);
        setLabelConstraints(lbWithRowId, y);
        setObjectConstraints(cbWithRowId, y);
    }
    
    /**
     * Hook for an encryption row; returns 0 here, so nothing is added after the element type row.
     */
    protected int initEncrypt(int y) {
        return 0;
    }
    
    /**
     * The order of these calls is the tab order in the pane. Each builder adds its panel with
     * addTab, so reordering the calls reorders the tabs.
     */
    protected void addTabs() {
        initAutoIncrementView();
        initNNC();
        initColumnCheckOptionsView();
        initXMLTypeOptionsView();
        initXMLTypeStorageView();
        initVarrayAndNTView();
    }

    /**
     * Starts at y = 20. The DDL hook returns the y where the user row goes; in this class it
     * returns 20 unchanged, so the user combo sits at the top.
     */
    private void initAutoIncrementView() {
        autoIncrement = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.AutoIncrement"), autoIncrement);
        int y = 20;
        y = initAutoIncrementDDL(y);
        initAutoIncrementUser(y);
    }
    
    protected SpringLayout getAutoIncrementLayout() {
        return ((SpringLayout)autoIncrement.getLayout());
    }
    
    /**
     * The panel must exist before initXMLTypeOptions runs, because every row builder adds to
     * xmlTypeOptions and reads its SpringLayout.
     */
    private void initXMLTypeOptionsView() {
        xmlTypeOptions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.XMLTypeCLOBOptions"), xmlTypeOptions);
        initXMLTypeOptions();
    }
    
    protected SpringLayout getXmlTypeLayout() {
        return ((SpringLayout)xmlTypeOptions.getLayout());
    }
    
    /**
     * Two conventions are mixed here. The first two builders return y unchanged and the caller
     * adds 30, while the rest add 30 themselves. Traced in this class: URL at 20, element at 50,
     * store-as at 80, LOB segment name at 110, tablespace 140, storage in row 170, logging 200,
     * cache 230, chunk 260, old versions 290 and PCT version 320.
     */
    private void initXMLTypeOptions() {
        int y = 20;
        y = initXmlSchemaUrl(y);
        y += 30;
        y = initXmlSchemaElement(y);
        y += 30;
        // These two hooks and initLobStorageType return y unchanged here, so they take no vertical
        // space unless overridden.
        y = initAllowAnySchema(y);
        y = initAllowNonSchema(y);
        y = initStoreAs(y);
        y = initLobStorageType(y);
        y = initLobSegmentName(y);
        y = initTableSpace(y);
        y = initStorageInRow(y);
        y = initLogging(y);
        y = initCache(y);
        y = initChunk(y);
        y = initOldVersions(y);
        y = initPctVersion(y);
    }
    
    /**
     * Returns the y it was given; the caller advances by 30 for the next row.
     */
    private int initXmlSchemaUrl(int y) {
        JLabel lbXmlSchemaUrl = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.XMLSchemaURL")); 
        xmlTypeOptions.add(lbXmlSchemaUrl);        
        tfXmlSchemaUrl = new JTextField("", 26);
        xmlTypeOptions.add(tfXmlSchemaUrl);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbXmlSchemaUrl, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), tfXmlSchemaUrl, y);
        return y;
    }
    
    private int initXmlSchemaElement(int y) {
        JLabel lbXmlSchemaElement = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.XMLSchemaElem")); 
        xmlTypeOptions.add(lbXmlSchemaElement);        
        tfXmlSchemaElement = new JTextField("", 26);
        xmlTypeOptions.add(tfXmlSchemaElement);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbXmlSchemaElement, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), tfXmlSchemaElement, y);
        return y;
    }
    
    protected int initAllowAnySchema(int y) {
        return y;
    }

    protected int initAllowNonSchema(int y) {
        return y;
    }
    
    /**
     * The list of store-as values depends on whether the storage design is the 11g design. The
     * listener is attached before initProperties selects the stored value, so that selection also
     * runs StoreAsListener and sets the enabled state of the CLOB rows.
     */
    private int initStoreAs(int y) {
        JLabel lbStoreAs = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.StoreAs"));
        xmlTypeOptions.add(lbStoreAs);
        if (getStorageDesign() instanceof StorageDesignOraclev11g) {
            cbStoreAs = new JComboBox(ColumnProxyOraclev11g.getStoreAsValues11g());            
        } else {
            cbStoreAs = new JComboBox(ColumnProxyOraclev9i.getStoreAsValues());
        }
        cbStoreAs.addActionListener(new StoreAsListener());
        setBG(cbStoreAs);
        cbStoreAs.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbStoreAs);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbStoreAs, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbStoreAs, y);
        y = y + 30;
        return y;
    }
    
    protected int initLobStorageType(int y) {
        return y;
    }

    private int initLobSegmentName(int y) {
        JLabel lbLobSegmentName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.LobSegmentName"));
        xmlTypeOptions.add(lbLobSegmentName);
        tfLobSegmentName = new JTextField("", 26);
        xmlTypeOptions.add(tfLobSegmentName);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbLobSegmentName, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), tfLobSegmentName, y);
        y = y + 30;
        return y;
    }

    /**
     * The tablespace list is filled from the design's tablespace set only when a design is
     * present; with no design the combo stays empty. setProperties accepts only
     * TableSpaceOraclev9i items and stores null for anything else.
     */
    private int initTableSpace(int y) {
        JLabel lbTableSpace = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.TableSpace"));
        xmlTypeOptions.add(lbTableSpace);
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbTableSpace);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbTableSpace, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbTableSpace, y);
        y = y + 30;
        return y;
    }
    
    private int initStorageInRow(int y) {
        JLabel lbStorageInRow = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.StorageInRow"));
        xmlTypeOptions.add(lbStorageInRow);
        cbStorageInRow = new JComboBox(ColumnProxyOraclev9i.getStorageInRowValues());
        setBG(cbStorageInRow);
        cbStorageInRow.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbStorageInRow);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbStorageInRow, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbStorageInRow, y);
        y = y + 30;
        return y;
    }
    
    /**
     * Chooses the logging values by the runtime class of this dialog: the 11g dialog subclass gets
     * the 11g logging choices, any other dialog gets EMPTY_YES_NO.
     */
    private int initLogging(int y) {
        JLabel lbLogging = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Logging"));
        xmlTypeOptions.add(lbLogging);
        cbLogging = new JComboBox((this instanceof ColumnPropertyDialogOraclev11g) ? 
                ColumnProxyOraclev11g.getLoggingChoices11g() : EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbLogging);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbLogging, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbLogging, y);
        y = y + 30;
        return y;
    }
    
    private int initCache(int y) {
        JLabel lbCache = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Cache"));
        xmlTypeOptions.add(lbCache);
        cbCache = new JComboBox(ColumnProxyOraclev9i.getCacheValues());
        setBG(cbCache);
        cbCache.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbCache);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbCache, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbCache, y);
        y = y + 30;
        return y;
    }
    
    private int initChunk(int y) {
        JLabel lbChunk = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Chunk"));
        xmlTypeOptions.add(lbChunk);        
        ifChunk = new JIntegerField(0, 26);
        xmlTypeOptions.add(ifChunk);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbChunk, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), ifChunk, y);
        y = y + 30;
        return y;
    }
    
    /**
     * VersionListener ties the PCT version field to this combo: picking the first old-versions
     * choice disables PCT version, and any other choice enables it.
     */
    private int initOldVersions(int y) {
        JLabel labelOldVersions = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.OldVersions"));
        xmlTypeOptions.add(labelOldVersions);
        cbOldVersions = new JComboBox(ColumnProxyOraclev9i.getOldVersionChoices());
        cbOldVersions.addActionListener(new VersionListener());
        setBG(cbOldVersions);
        cbOldVersions.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbOldVersions);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), labelOldVersions, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), cbOldVersions, y);
        y = y + 30;
        return y;
    }
    
    private int initPctVersion(int y) {
        JLabel lbPCTVersion = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.PCTVersion"));
        xmlTypeOptions.add(lbPCTVersion);
        
        ifPctVersion = new JIntegerField(0, 26);
        xmlTypeOptions.add(ifPctVersion);
        setLabelConstraints((SpringLayout)xmlTypeOptions.getLayout(), lbPCTVersion, y);
        setObjectConstraints((SpringLayout)xmlTypeOptions.getLayout(), ifPctVersion, y);
        y = y + 30;
        return y;
    }

    /**
     * Every storage builder returns the y it received, and this method adds 30 after each. The
     * rows fall at 20, 50, 80, 110, 140, 170, 200, 230 and 260, with free pools last. The final
     * increment is not used afterwards.
     */
    private void initXMLTypeStorageView() {
        xmlTypeStorage = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.XMLTypeStorage"), xmlTypeStorage);
        int y = 20;
        y = initSCInitialExtent(y);
        y = y + 30;
        y = initSCNextExtent(y);
        y = y + 30;
        y = initSCMinExtents(y);
        y = y + 30;
        y = initSCMaxExtents(y);
        y = y + 30;
        y = initSCPctIncrease(y);
        y = y + 30;
        y = initSCBufferPool(y);
        y = y + 30;
        y = initSCFreeLists(y);
        y = y + 30;
        y = initSCFreeListsGroups(y);
        y = y + 30;
        y = initFreePools(y);
        y = y + 30;
    }
    
    protected SpringLayout getXmlTypeStorageLayout() {
        return ((SpringLayout)xmlTypeStorage.getLayout());
    }
    
    private int initFreePools(int y) {
        JLabel lbFreePools = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.FreePools"));
        xmlTypeStorage.add(lbFreePools);
        ifFreePools = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifFreePools);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbFreePools, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifFreePools, y);
        return y;
    }
    
    private int initSCInitialExtent(int y) {
        JLabel lbSCInitialExtent = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCInitialExtent"));
        xmlTypeStorage.add(lbSCInitialExtent);
        ifSCInitialExtent = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCInitialExtent);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCInitialExtent, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCInitialExtent, y);
        return y;
    }
    
    private int initSCNextExtent(int y) {
        JLabel lbSCNextExtent = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCNextExtent"));
        xmlTypeStorage.add(lbSCNextExtent);
        ifSCNextExtent = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCNextExtent);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCNextExtent, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCNextExtent, y);
        return y;
    }
    
    private int initSCMinExtents(int y) {
        JLabel lbSCMinExtents = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCMinExtents"));
        xmlTypeStorage.add(lbSCMinExtents);
        ifSCMinExtents = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCMinExtents);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCMinExtents, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCMinExtents, y);
        return y;
    }
    
    /**
     * Unlike the other storage limits this is a free text field preset to "UNLIMITED", so it can
     * hold a keyword as well as a number.
     */
    private int initSCMaxExtents(int y) {
        JLabel lbSCMaxExtents = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCMaxExtents"));
        xmlTypeStorage.add(lbSCMaxExtents);
        tfSCMaxExtents = new JTextField("UNLIMITED", 26);
        xmlTypeStorage.add(tfSCMaxExtents);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCMaxExtents, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), tfSCMaxExtents, y);
        return y;
    }
    
    private int initSCPctIncrease(int y) {
        JLabel lbSCPCTIncrease = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCPCTIncrease"));
        xmlTypeStorage.add(lbSCPCTIncrease);
        ifSCPctIncrease = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCPctIncrease);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCPCTIncrease, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCPctIncrease, y);
        return y;
    }
    
    private int initSCBufferPool(int y) {
        JLabel lbSCBufferPool = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCBufferPool"));
        xmlTypeStorage.add(lbSCBufferPool);
        cbSCBufferPool = new JComboBox(ColumnProxyOraclev9i.getSCBufferPoolValues());
        setBG(cbSCBufferPool);
        cbSCBufferPool.setPreferredSize(tfName.getPreferredSize());
        xmlTypeStorage.add(cbSCBufferPool);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCBufferPool, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), cbSCBufferPool, y);
        return y;
    }
    
    private int initSCFreeLists(int y) {
        JLabel lbSCFreeLists = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCFreeLists"));
        xmlTypeStorage.add(lbSCFreeLists);
        ifSCFreeLists = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCFreeLists);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCFreeLists, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCFreeLists, y);
        return y;
    }
    
    private int initSCFreeListsGroups(int y) {
        JLabel lbSCFreeListsGroups = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCFreeListsGrps"));
        xmlTypeStorage.add(lbSCFreeListsGroups);
        ifSCFreeListsGroups = new JIntegerField(0, 26);
        xmlTypeStorage.add(ifSCFreeListsGroups);
        setLabelConstraints((SpringLayout)xmlTypeStorage.getLayout(), lbSCFreeListsGroups, y);
        setObjectConstraints((SpringLayout)xmlTypeStorage.getLayout(), ifSCFreeListsGroups, y);
        return y;
    }
    
    /**
     * Called by StoreAsListener with false when "OBJECT RELATIONAL" is chosen and true otherwise.
     * With an 11g design it also sets the LOB storage type row, and enables the allow-any and
     * allow-non-schema combos only when the store-as choice is "BINARY XML".
     */
    private void enableXMLTypeClobOptions(boolean enabled) {
        if (getStorageDesign() instanceof StorageDesignOraclev11g) {
            cbLobStorageType.setEnabled(enabled);
            boolean storeAs = cbStoreAs.getSelectedItem().equals("BINARY XML") ? true : false;
            cbAllowAnySchema.setEnabled(storeAs);
            cbAllowNonSchema.setEnabled(storeAs);
        }
        tfLobSegmentName.setEnabled(enabled);
        cbTableSpace.setEnabled(enabled);
        cbStorageInRow.setEnabled(enabled);
        cbLogging.setEnabled(enabled);
        cbCache.setEnabled(enabled);
        ifChunk.setEnabled(enabled);
        cbOldVersions.setEnabled(enabled);
        // PCT version needs both conditions. For example, with enabled true and old versions set
        // to the first choice, the field is still disabled.
        ifPctVersion.setEnabled(enabled && !((String)cbOldVersions.getSelectedItem()).equalsIgnoreCase(ColumnProxyOraclev9i.getOldVersionChoices()[0]));
        // The storage tab follows the same flag as the CLOB rows; indexOfComponent returns -1 when
        // the panel is not a tab, so the check avoids an index error.
        JTabbedPane jTP = getPane();
        int index = jTP.indexOfComponent(xmlTypeStorage);
        if (index > -1) {
            jTP.setEnabledAt(index, enabled);
        }
    }
    
    /**
     * Used by initProperties for non-XMLTYPE columns. A disabled options tab also makes
     * setProperties skip every XMLType value, so the proxy keeps what it had.
     */
    private void enableXMLTypeTabs(boolean enabled) {
        JTabbedPane jTP = getPane();
        int index = jTP.indexOfComponent(xmlTypeOptions);
        if (index > -1) {
            jTP.setEnabledAt(index, enabled);
        }
        index = jTP.indexOfComponent(xmlTypeStorage);
        if (index > -1) {
            jTP.setEnabledAt(index, enabled);
        }
    }
    
    /**
     * initProperties enables this tab only for collection datatypes through
     * setTabVarrayAndNTVisible.
     */
    private void initVarrayAndNTView() {
        vArrayAndNT = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.VarrayAndNestedTable"), vArrayAndNT);
        initVarrayAndNT();
    }
    
    private void initVarrayAndNT() {
        initNTStorageTable();
        initNTReturn();
        initLOBSegname();
        initAdditionalNTS();
    }

    private void initNTStorageTable() {
        JLabel lbNTStorageTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NTStorageTable")); 
        vArrayAndNT.add(lbNTStorageTable);
        tfNTStorageTable = new JTextField(26);
        vArrayAndNT.add(tfNTStorageTable);
        tfNTStorageTable.setEnabled(true);
        setLabelConstraints((SpringLayout)vArrayAndNT.getLayout(), lbNTStorageTable, 20);
        setObjectConstraints((SpringLayout)vArrayAndNT.getLayout(), tfNTStorageTable, 20);
    }
    
    private void initNTReturn() {
        JLabel lbReturnAS = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NTReturnAS")); 
        vArrayAndNT.add(lbReturnAS);
        cbNTReturn = new JComboBox(ColumnProxyOraclev9i.getReturnAsValues());
        setBG(cbNTReturn);
        cbNTReturn.setPreferredSize(tfName.getPreferredSize());
        vArrayAndNT.add(cbNTReturn);
        setLabelConstraints((SpringLayout)vArrayAndNT.getLayout(), lbReturnAS, 50);
        setObjectConstraints((SpringLayout)vArrayAndNT.getLayout(), cbNTReturn, 50);
    }
    
    private void initLOBSegname() {
        JLabel lbLobSegname = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.LOBSegname")); 
        vArrayAndNT.add(lbLobSegname);
        tfLobSegname = new JTextField(26);
        vArrayAndNT.add(tfLobSegname);
        tfLobSegname.setEnabled(true);
        setLabelConstraints((SpringLayout)vArrayAndNT.getLayout(), lbLobSegname, 80);
        setObjectConstraints((SpringLayout)vArrayAndNT.getLayout(), tfLobSegname, 80);
    }
    
    private void initAdditionalNTS() {
        JLabel lbAdditionalNTS = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.AdditionalNestedTableSettings")); 
        vArrayAndNT.add(lbAdditionalNTS);
        taAdditionalNTS = new JTextArea();
        JScrollPane jspAdditionalNTS = new JScrollPane(taAdditionalNTS);
        jspAdditionalNTS.setPreferredSize(new Dimension(395, 100));
        jspAdditionalNTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taAdditionalNTS.setLineWrap(true);
        taAdditionalNTS.setEnabled(true);
        vArrayAndNT.add(jspAdditionalNTS);
        setLabelConstraints((SpringLayout)vArrayAndNT.getLayout(), lbAdditionalNTS, 110);
        // The scroll pane for the free-form settings uses the overload with an extra offset
        // argument and is placed at y = 130, below the label row at 110, to leave room for its
        // 100-pixel height.
        setObjectConstraints((SpringLayout)vArrayAndNT.getLayout(), jspAdditionalNTS, 10, 130);
    }
    
    protected SpringLayout getVarrayAndNTLayout() {
        return ((SpringLayout)vArrayAndNT.getLayout());
    }
    
    protected SpringLayout getColumnCheckOptionsLayout() {
        return ((SpringLayout)columnCheckOptions.getLayout());
    }

    private void initColumnCheckOptionsView() {
        columnCheckOptions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.ColumnCheckOptions"), columnCheckOptions);
        
        initColumnCheckOptions();
    }
    
    /**
     * Rows are placed at fixed offsets from 20 to 290. The constraint text area occupies the 70 to
     * about 150 band, which is why Initially starts at 170.
     */
    private void initColumnCheckOptions() {
        initConstraintName();
        initConstraint();
        initInitially();
        initDeferrable();
        initEnable();
        initValidate();
        initExTable();
    }
    
    /**
     * Disabled because the name comes from the model's check constraint; setProperties never
     * writes it back.
     */
    private void initConstraintName() {
        JLabel lbConstraintName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ConstraintName")); 
        columnCheckOptions.add(lbConstraintName);
        tfConstraintName = new JTextField(26);
        columnCheckOptions.add(tfConstraintName);
        tfConstraintName.setEnabled(false);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbConstraintName, 20);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), tfConstraintName, 20);
    }
    
    /**
     * Disabled text area; initProperties fills it with the check constraint's implementation for
     * getRDBMSType, and it is not saved back.
     */
    private void initConstraint() {
        JLabel lbConstraint = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Constraint")); 
        columnCheckOptions.add(lbConstraint);
        taConstraint = new JTextArea();
        JScrollPane jspConstraint = new JScrollPane(taConstraint);
        jspConstraint.setPreferredSize(new Dimension(395, 80));
        jspConstraint.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taConstraint.setLineWrap(true);
        taConstraint.setEnabled(false);
        columnCheckOptions.add(jspConstraint);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbConstraint, 50);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), jspConstraint, 10, 70);
    }
    
    private void initInitially() {
        JLabel lbInitially = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Initially")); 
        columnCheckOptions.add(lbInitially);
        // Offers the same Initially choices as the NOT NULL constraint tab, taken from
        // NotNullConstraintOracle.
        cbInitially = new JComboBox(NotNullConstraintOracle.getInitiallyChoices());
        setBG(cbInitially);
        cbInitially.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbInitially);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbInitially, 170);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), cbInitially, 170);
    }
    
    private void initDeferrable() {
        JLabel lbDeferrable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Deferrable")); 
        columnCheckOptions.add(lbDeferrable);
        cbDeferrable = new JComboBox(YES_NO);
        setBG(cbDeferrable);
        cbDeferrable.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbDeferrable);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbDeferrable, 200);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), cbDeferrable, 200);
    }
    
    private void initEnable() {
        JLabel lbEnable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Enable")); 
        columnCheckOptions.add(lbEnable);
        cbEnable = new JComboBox(YES_NO);
        setBG(cbEnable);
        cbEnable.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbEnable);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbEnable, 230);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), cbEnable, 230);
    }
    
    private void initValidate() {
        JLabel lbValidate = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Validate")); 
        columnCheckOptions.add(lbValidate);
        cbValidate = new JComboBox(YES_NO);
        setBG(cbValidate);
        cbValidate.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbValidate);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbValidate, 260);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), cbValidate, 260);
    }
    
    /**
     * Filled with the design's table proxies when a design exists. setProperties stores the
     * selection only when it is a TableProxyOracle and otherwise clears the exceptions table to
     * null.
     */
    private void initExTable() {
        JLabel lbExTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ExceptionsTable")); 
        columnCheckOptions.add(lbExTable);
        cbExTable = new JComboBox();
        setBG(cbExTable);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet().getElements().toArray(), cbExTable);
        }
        cbExTable.setPreferredSize(tfName.getPreferredSize());
        columnCheckOptions.add(cbExTable);
        setLabelConstraints(getColumnCheckOptionsLayout(), lbExTable, 290);
        setObjectConstraints((SpringLayout)columnCheckOptions.getLayout(), cbExTable, 290);
    }
    
    /**
     * Loads the model and proxy values into the widgets built earlier. The order matters because
     * combo selections fire their listeners: store-as is selected before the CLOB values, and
     * substitutable is selected before element type so the element list is rebuilt first. The
     * comment baselines read here are what setProperties later compares against.
     */
    public void initProperties() {
        initCaption(column.getName());
        Column colPair = column.getColumn();
        // The name cannot be edited when the column's container reports isBST or the column is
        // nested.
        if (colPair.getContainer().isBST() || colPair.isNested()) {
            tfName.setEnabled(false);
        }
        notNullConstraintName = colPair.getNotNullConstraintName();
        // A NOT NULL name already edited in an earlier session, as recorded by the proxy flag,
        // wins over the model name.
        if (column.isNotNullConstraintNameChanged()) {
        	tfNNCName.setText(column.getNncName());
        } else {
        	tfNNCName.setText(notNullConstraintName);
        }
        cbNNCInitially.setSelectedItem(column.getNncInitially());
        // Yes/no values are stored in a different form than the combo labels, so each one passes
        // through translateYesNoForDisplay here and translateYesNoForStorage in setProperties.
        cbNNCDeferrable.setSelectedItem(translateYesNoForDisplay(column.getNncDeferrable()));
        cbNNCEnable.setSelectedItem(translateYesNoForDisplay(column.getNncEnable()));
        cbNNCValidate.setSelectedItem(translateYesNoForDisplay(column.getNncValidate()));
        cbNNCExTable.setSelectedItem(column.getNncExceptionsTable());
        tfName.setText(column.getName());
        tfDataType.setText(column.getDatatypeString());
        if (colPair.getScope() == null) {
            tfScope.setText("");
        } else {
            tfScope.setText(colPair.getScope().getName());
        }
        tfNullsAllowed.setText(column.getNullsAllowed() ? YES : NO);
        tfDefaultValue.setText(column.getDefaultValue());
        tfCluster.setText(column.getCluster());
        ifPosInCluster.setValue(column.getPositionInCluster());
        cbWithRowId.setSelectedItem(translateYesNoForDisplay(column.getWithRowId()));
        // WITH ROWID only makes sense for reference columns, so the combo stays disabled for every
        // other column.
        cbWithRowId.setEnabled(colPair.isReference());
        // XMLType settings are loaded only when the proxy's datatype prints as "XMLTYPE"; any
        // other column gets both XMLType tabs disabled instead.
        if (column.getDataType().toString().equals("XMLTYPE")) {
            // Selecting the stored value fires StoreAsListener, which enables or disables the CLOB
            // rows and the storage tab to match.
            cbStoreAs.setSelectedItem(column.getStoreAs());
            tfLobSegmentName.setText(column.getLobSegmentName());
            tfXmlSchemaUrl.setText(column.getXmlSchemaUrl());
            tfXmlSchemaElement.setText(column.getXmlSchemaElement());
            selectObject(cbTableSpace, column.getTablespace());
            cbStorageInRow.setSelectedItem(column.getStorageInRow());
            cbLogging.setSelectedItem(translateYesNoForDisplay(column.getLogging()));
            cbCache.setSelectedItem(column.getCache());
            ifChunk.setValue(column.getChunk());
            // Fires VersionListener, so the PCT version field's enabled state follows the stored
            // old-versions value.
            cbOldVersions.setSelectedItem(column.getOldVersions());
            ifPctVersion.setValue(column.getPCTVersion());
            ifSCInitialExtent.setValue(column.getSCInitialExtent());
            ifSCNextExtent.setValue(column.getSCNextExtent());
            ifSCMinExtents.setValue(column.getSCMinExtents());
            tfSCMaxExtents.setText(column.getSCMaxExtents());
            ifSCPctIncrease.setValue(column.getSCPctIncrease());
            cbSCBufferPool.setSelectedItem(column.getSCBufferPool());
            ifSCFreeLists.setValue(column.getSCFreeLists());
            ifSCFreeListsGroups.setValue(column.getSCFreelistGroups());
            ifFreePools.setValue(column.getFreepools());
        } else {
            enableXMLTypeTabs(false);
        }
        
        // With no check constraint, the name and text areas stay blank, but the check options
        // below are still loaded from the proxy.
        CheckConstraint constr = colPair.getCheck();
        if (constr != null) {
            tfConstraintName.setText(constr.getName());
            taConstraint.setText(constr.getImplementation(getRDBMSType()));
        }
        cbInitially.setSelectedItem(column.getInitially());
        cbDeferrable.setSelectedItem(translateYesNoForDisplay(column.getDeferrable()));
        cbEnable.setSelectedItem(translateYesNoForDisplay(column.getEnable()));
        cbValidate.setSelectedItem(translateYesNoForDisplay(column.getValidate()));
        cbExTable.setSelectedItem(column.getExceptionsTable());
        tfNTStorageTable.setText(column.getNtStorageTable());
        cbNTReturn.setSelectedItem(column.getNtReturn());
        tfLobSegname.setText(column.getLobSegname());
        taAdditionalNTS.setText(column.getAdditionalNTS());
        // Selecting the substitutable value fires its listener, which rebuilds the element type
        // list; only then can the stored element type be found and selected on the next line.
        cbSubstitutable.setSelectedItem(column.getSubtitutable());
        cbElementType.setSelectedItem(column.getElementType());
        cbAutoIncrementUser.setSelectedItem(column.getAutoIncrementUser());
        // The auto increment user is editable only for columns the model marks as auto increment.
        cbAutoIncrementUser.setEnabled(colPair.isAutoIncrementColumn());
        
        comment = colPair.getComment();
        commentInRDBMS = colPair.getCommentInRDBMS();
        // As with the NOT NULL name, an edited comment recorded on the proxy takes precedence over
        // the model comment; insert at offset 0 places it at the start of the empty text area.
        if (column.isCommentChanged()) {
            getCommentsList().insert(column.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        if (column.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(column.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
        Datatype dataType = colPair.getDataType();
        // Only a CollectionType enables the VARRAY and nested table tab; every other datatype
        // leaves it disabled.
        setTabVarrayAndNTVisible(dataType instanceof CollectionType);
        // Evaluates as (neither structured nor collection) OR (substitution not allowed). For
        // example, a structured type with substitution allowed keeps the combo enabled, while a
        // NUMBER column, or any type with substitution disallowed, disables it.
        if (!(dataType instanceof StructuredType) && !(dataType instanceof CollectionType) || !colPair.isAllowSubtypeSubstitution()) {
            cbSubstitutable.setEnabled(false);
        } else {
            if (dataType instanceof CollectionType) {
                // For collection types the fourth substitutable value, at index 3, is removed from
                // the list; structured types keep all values.
                cbSubstitutable.removeItemAt(3);
            }
        }
    }

    /**
     * Toggles whether the tab can be selected rather than hiding it; the tab stays visible in the
     * pane either way.
     */
    private void setTabVarrayAndNTVisible(boolean visible) {
        JTabbedPane jTP = getPane();
        int index = jTP.indexOfComponent(vArrayAndNT);
        if (index > -1) {
            jTP.setEnabledAt(index, visible);
        }
    }
    
    /**
     * The listener rebuilds the element type list on every selection. "ONLY FOR TYPE" enables the
     * combo and lists the instantiable subtypes of the column's type. Any other value disables it
     * and leaves a single item, the column datatype's own name, which is then what setProperties
     * stores as the element type.
     */
    private void initSubstitutable(int y) {
        JLabel lbSubstitutable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Substitutable")); 
        lbSubstitutable.setToolTipText(Messages.getString("ColumnPropertyDialogOraclev9i.SubstitutionForVARRAYAndNestedTable"));
        general.add(lbSubstitutable);
        cbSubstitutable = new JComboBox(ColumnProxyOraclev9i.getSubstitutableValues());
        cbSubstitutable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the datatype from the proxy's underlying object at event time rather than
                // from a cached value.
                Column col = (Column) column.getObject();
                Datatype dataType = col.getDataType();
                if (cbSubstitutable.getSelectedItem().equals("ONLY FOR TYPE")) {
                    cbElementType.removeAllItems();
                    cbElementType.setEnabled(true);
                    List listInheritances = getListInheritans(dataType);
                    Iterator itInheritornces = listInheritances.iterator();
                    while (itInheritornces.hasNext()) {
                        Object tmp = itInheritornces.next();
                        cbElementType.addItem(tmp.toString());
                    }
                } else {
                    cbElementType.removeAllItems();
                    cbElementType.setEnabled(false);
                    cbElementType.addItem(dataType.toString());
                }
            }
        });
        setBG(cbSubstitutable);
        cbSubstitutable.setPreferredSize(tfName.getPreferredSize());
        cbSubstitutable.setToolTipText(Messages.getString("ColumnPropertyDialogOraclev9i.SubstitutionForVARRAYAndNestedTable"));
        general.add(cbSubstitutable);
        setLabelConstraints(lbSubstitutable, y);
        setObjectConstraints(cbSubstitutable, y);
    }

    /**
     * For a collection whose element type is structured, returns that element type's instantiable
     * subtypes; for a structured type, returns its own. Any other datatype yields an empty list,
     * which leaves the element combo empty but enabled.
     */
    private List getListInheritans(Datatype dataType) {
        List result = new ArrayList();
        if (dataType instanceof CollectionType) {
            CollectionType collType = (CollectionType)dataType;
            if (collType.getDataType() instanceof StructuredType) {
                StructuredType structType = (StructuredType)collType.getDataType();
                result.addAll(structType.getAllInstantiableSubTypes(true));
            }
        }
        if (dataType instanceof StructuredType) {
            result.addAll(((StructuredType)dataType).getAllInstantiableSubTypes(true));
        }
        return result;
    }

    /**
     * Starts empty and disabled; it gets items only when the substitutable listener fires.
     */
    private void initElementType(int y) {
        JLabel lbElementType = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ElementType")); 
        general.add(lbElementType);
        cbElementType = new JComboBox();
        setBG(cbElementType);
        cbElementType.setPreferredSize(tfName.getPreferredSize());
        cbElementType.setEnabled(false);
        general.add(cbElementType);
        setLabelConstraints(lbElementType, y);
        setObjectConstraints(cbElementType, y);
    }
    
    /**
     * Hook that returns the y for the user row. Here it adds nothing and returns 20, the value it
     * was given.
     */
    protected int initAutoIncrementDDL(int y) {
        return y;
    }

    private void initAutoIncrementUser(int y) {
        JLabel lbAutoIncrementUser = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.AutoIncrementUser")); 
        String tooltip = Messages.getString("ColumnPropertyDialogOraclev9i.AutoIncrementUserTooltip");
        lbAutoIncrementUser.setToolTipText(tooltip);
        autoIncrement.add(lbAutoIncrementUser);
        cbAutoIncrementUser = new JComboBox();
        setBG(cbAutoIncrementUser);
        // The combo lists the design's users, then the user named "PUBLIC" is taken out by looking
        // it up in the same user set. Without a design the combo stays empty.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbAutoIncrementUser);
            cbAutoIncrementUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
        }
        cbAutoIncrementUser.setToolTipText(tooltip);
        cbAutoIncrementUser.setPreferredSize(tfName.getPreferredSize());
        autoIncrement.add(cbAutoIncrementUser);
        setLabelConstraints(getAutoIncrementLayout(), lbAutoIncrementUser, y);
        setObjectConstraints(getAutoIncrementLayout(), cbAutoIncrementUser, y);
    }
        
    /**
     * Copies widget state to the proxy. General, check, comment, nested table, substitution, auto
     * increment and NOT NULL values are always written. XMLType values are written only when the
     * options tab is enabled, and the tablespace and storage values only when store-as is not
     * "OBJECT RELATIONAL".
     */
    protected void setProperties() {
        if (column != null) {
            column.setName(tfName.getText());
            column.setDefaultValue(tfDefaultValue.getText());
            column.setWithRowId(translateYesNoForStorage((String)cbWithRowId.getSelectedItem()));
            JTabbedPane jTP = getPane();
            int index = jTP.indexOfComponent(xmlTypeOptions);
            // A disabled options tab, as set for non-XMLTYPE columns, skips this whole block, so
            // XMLType values already on the proxy are left as they were.
            if (index > -1) {
                if (jTP.isEnabledAt(index)) {
                    String storeAs = (String)cbStoreAs.getSelectedItem();
                    column.setStoreAs(storeAs);
                    column.setLobSegmentName(tfLobSegmentName.getText());
                    column.setXmlSchemaUrl(tfXmlSchemaUrl.getText());
                    column.setXmlSchemaElement(tfXmlSchemaElement.getText());
                    // Case-insensitive, so "object relational" also skips the LOB and storage
                    // values; the store-as choice, segment name and schema URL and element were
                    // still written above.
                    if (!storeAs.equalsIgnoreCase("OBJECT RELATIONAL")) {
                        Object ts = cbTableSpace.getSelectedItem();
                        // Only a real TableSpaceOraclev9i is stored; any other selection,
                        // including none, clears the tablespace to null.
                        if (ts instanceof TableSpaceOraclev9i) {
                            column.setTablespace((TableSpaceOraclev9i)ts);
                        } else {
                            column.setTablespace(null);
                        }
                        column.setStorageInRow((String)cbStorageInRow.getSelectedItem());
                        column.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
                        column.setCache((String)cbCache.getSelectedItem());
                        column.setChunk(ifChunk.getIntValue());
                        column.setOldVersions((String)cbOldVersions.getSelectedItem());
                        column.setPCTVersion(ifPctVersion.getIntValue());
                        column.setSCInitialExtent(ifSCInitialExtent.getIntValue());
                        column.setSCNextExtent(ifSCNextExtent.getIntValue());
                        column.setSCMinExtents(ifSCMinExtents.getIntValue());
                        column.setSCMaxExtents(tfSCMaxExtents.getText());
                        // Reads the max-extents value back so the field shows whatever the proxy
                        // holds after the setter has run.
                        tfSCMaxExtents.setText(column.getSCMaxExtents());
                        column.setSCPctIncrease(ifSCPctIncrease.getIntValue());
                        column.setSCBufferPool((String)cbSCBufferPool.getSelectedItem());
                        column.setSCFreeLists(ifSCFreeLists.getIntValue());
                        column.setSCFreelistGroups(ifSCFreeListsGroups.getIntValue());
                        column.setFreepools(ifFreePools.getIntValue());
                    }
                }
            }
            column.setInitially((String)cbInitially.getSelectedItem());
            column.setDeferrable(translateYesNoForStorage((String)cbDeferrable.getSelectedItem()));
            column.setEnable(translateYesNoForStorage((String)cbEnable.getSelectedItem()));
            column.setValidate(translateYesNoForStorage((String)cbValidate.getSelectedItem()));
            Object et = cbExTable.getSelectedItem();
            if (et instanceof TableProxyOracle) {
                column.setExceptionsTable((TableProxyOracle)et);
            } else {
                column.setExceptionsTable(null);
            }
            // A comment counts as changed only when it is non-empty and differs from the model
            // baseline. Otherwise the proxy comment is cleared and its flag reset. For example,
            // with a baseline "Order id", an unchanged "Order id" stores "" with flag false, and
            // "Order key" is stored with flag true.
            String editComment = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(editComment) && !(comment.equals(editComment))) {
                column.setComment(editComment);
                column.setCommentChanged(true);
            } else {
                column.setComment("");
                column.setCommentChanged(false);                
            }
            editComment = taCommentsInRDBMS.getText();
            // Same rule as the comment above, applied to the RDBMS comment and its own baseline
            // and flag.
            if (StringUtilities.isNotEmpty(editComment) && !(commentInRDBMS.equals(editComment))) {
                column.setCommentInRDBMS(editComment);
                column.setCommentInRDBMSChanged(true);
            } else {
                column.setCommentInRDBMS("");
                column.setCommentInRDBMSChanged(false);                
            }
            column.setNtStorageTable(tfNTStorageTable.getText());
            column.setNtReturn((String)cbNTReturn.getSelectedItem());
            column.setLobSegname(tfLobSegname.getText());
            column.setAdditionalNTS(taAdditionalNTS.getText());
            column.setSubtitutable((String)cbSubstitutable.getSelectedItem());
            column.setElementType((String)cbElementType.getSelectedItem());
            // The cast assumes every combo item is a UserOracle; an empty combo yields null, which
            // clears the auto increment user.
            column.setAutoIncrementUser((UserOracle)cbAutoIncrementUser.getSelectedItem());
            // Matching the model name resets the changed flag without touching the stored name;
            // only a differing name is written and flagged, so initProperties shows it on the next
            // opening.
            if (tfNNCName.getText().equals(notNullConstraintName)) {
            	column.setNotNullConstraintNameChanged(false);
            } else {
            	column.setNncName(tfNNCName.getText());
            	column.setNotNullConstraintNameChanged(true);
            }
            column.setNncInitially((String)cbNNCInitially.getSelectedItem());
            column.setNncDeferrable(translateYesNoForStorage((String)cbNNCDeferrable.getSelectedItem()));
            column.setNncEnable(translateYesNoForStorage((String)cbNNCEnable.getSelectedItem()));
            column.setNncValidate(translateYesNoForStorage((String)cbNNCValidate.getSelectedItem()));
            et = cbNNCExTable.getSelectedItem();
            // Same rule as the check constraint's exceptions table: anything that is not a
            // TableProxyOracle stores null.
            if (et instanceof TableProxyOracle) {
                column.setNncExceptionsTable((TableProxyOracle)et);
            } else {
                column.setNncExceptionsTable(null);
            }
        }
    }
    
    /**
     * Disables the CLOB rows and the storage tab only for "OBJECT RELATIONAL". With an 11g design
     * it also enables the allow-any and allow-non-schema combos only for "BINARY XML", for example
     * disabling them for "CLOB".
     */
    private class StoreAsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            boolean enabled = cbStoreAs.getSelectedItem().equals("OBJECT RELATIONAL") ? false : true;
            enableXMLTypeClobOptions(enabled);
            tfLobSegmentName.setEnabled(enabled);
            if (getStorageDesign() instanceof StorageDesignOraclev11g) {
                cbLobStorageType.setEnabled(enabled);
                boolean storeAs = cbStoreAs.getSelectedItem().equals("BINARY XML") ? true : false;
                cbAllowAnySchema.setEnabled(storeAs);
                cbAllowNonSchema.setEnabled(storeAs);
            }
        }
    }

    /**
     * Compares case-insensitively against the first old-versions choice; that choice disables PCT
     * version, and every other choice enables it.
     */
    private class VersionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (((String)cbOldVersions.getSelectedItem()).equalsIgnoreCase(ColumnProxyOraclev9i.getOldVersionChoices()[0])) {
                ifPctVersion.setEnabled(false);
            } else {
                ifPctVersion.setEnabled(true);
            }
        }
    }

    /**
     * Builds the NOT NULL constraint tab: the name at y = 20 and the Initially, Deferrable,
     * Enable, Validate and exceptions table rows every 30 pixels down to 170. initProperties fills
     * these rows and setProperties writes them back with the NNC setters.
     */
    private void initNNC() {        
        generalNNC = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.ColumnNotNullConstraint"), generalNNC);
        initNNCName();
        initNNCInitially();
        initNNCDeferrable();
        initNNCEnable();
        initNNCValidate();
        initNNCExTable();
    }
    
    private void initNNCName() {
        JLabel lblNNCName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ConstraintName"));
        generalNNC.add(lblNNCName);
        // Unlike the check constraint name, this name field is editable; setProperties compares it
        // with notNullConstraintName to decide whether to record a rename.
        tfNNCName = new JTextField("", 26);
        generalNNC.add(tfNNCName);
        setLabelConstraints(getNNCTypeLayout(), lblNNCName, 20);
        setObjectConstraints(getNNCTypeLayout(), tfNNCName, 20);
    }

    private void initNNCInitially() {
        JLabel lblNNCInitially = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Initially"));
        generalNNC.add(lblNNCInitially);
        cbNNCInitially = new JComboBox(NotNullConstraintOracle.getInitiallyChoices());
        setBG(cbNNCInitially);
        cbNNCInitially.setPreferredSize(tfName.getPreferredSize());
        generalNNC.add(cbNNCInitially);
        setLabelConstraints(getNNCTypeLayout(), lblNNCInitially, 50);
        setObjectConstraints(getNNCTypeLayout(), cbNNCInitially, 50);
    }
    
    private void initNNCDeferrable() {
        JLabel lblNNCDeferrable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Deferrable"));
        generalNNC.add(lblNNCDeferrable);
        cbNNCDeferrable = new JComboBox(YES_NO);
        setBG(cbNNCDeferrable);
        cbNNCDeferrable.setPreferredSize(tfName.getPreferredSize());
        generalNNC.add(cbNNCDeferrable);
        setLabelConstraints(getNNCTypeLayout(), lblNNCDeferrable, 80);
        setObjectConstraints(getNNCTypeLayout(), cbNNCDeferrable, 80);
    }
    
    private void initNNCEnable() {
        JLabel lblNNCEnable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Enable"));
        generalNNC.add(lblNNCEnable);
        cbNNCEnable = new JComboBox(YES_NO);
        setBG(cbNNCEnable);
        cbNNCEnable.setPreferredSize(tfName.getPreferredSize());
        generalNNC.add(cbNNCEnable);
        setLabelConstraints(getNNCTypeLayout(), lblNNCEnable, 110);
        setObjectConstraints(getNNCTypeLayout(), cbNNCEnable, 110);
    }
    
    private void initNNCValidate() {
        JLabel lblNNCValidate = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Validate"));
        generalNNC.add(lblNNCValidate);
        cbNNCValidate = new JComboBox(YES_NO);
        setBG(cbNNCValidate);
        cbNNCValidate.setPreferredSize(tfName.getPreferredSize());
        generalNNC.add(cbNNCValidate);
        setLabelConstraints(getNNCTypeLayout(), lblNNCValidate, 140);
        setObjectConstraints(getNNCTypeLayout(), cbNNCValidate, 140);
    }

    /**
     * Filled from the same table proxy set as the check constraint's exceptions combo, but kept as
     * a separate combo so each constraint has its own selection.
     */
    private void initNNCExTable() {
        JLabel lblNNCExTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ExceptionsTable"));
        generalNNC.add(lblNNCExTable);
        cbNNCExTable = new JComboBox();
        setBG(cbNNCExTable);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet().getElements().toArray(), cbNNCExTable);
        }
        cbNNCExTable.setPreferredSize(tfName.getPreferredSize());
        generalNNC.add(cbNNCExTable);
        setLabelConstraints(getNNCTypeLayout(), lblNNCExTable, 170);
        setObjectConstraints(getNNCTypeLayout(), cbNNCExTable, 170);
    }
    
    /**
     * Used by every NOT NULL row builder; the cast holds because initNNC creates the panel with a
     * SpringLayout.
     */
    private SpringLayout getNNCTypeLayout() {
        return (SpringLayout)generalNNC.getLayout();
    }

}
