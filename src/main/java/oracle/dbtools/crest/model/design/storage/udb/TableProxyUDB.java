/*
 * Abstract base for DB2/UDB table proxies, holding table space references and option strings and
 * flags that the version subclasses inherit unchanged. The three table space fields hold
 * TableSpaceUDB references, null until set. Every setter assigns its field and then calls
 * fireDataFieldChange, and none validates or cross-checks values, so summaryStatus may hold any
 * string although SUMMARY_STATUS_STATES lists two. The constructors only forward to TableProxy,
 * taking either a logical Table or a design, name and object ID.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * DB2/UDB physical properties of a table: table spaces, partitioning key, logging, data capture and
 * the summary table options.
 */
public abstract class TableProxyUDB extends TableProxy {

    /**
     * Null until set; the setter stores the reference as given, so one TableSpaceUDB may be shared
     * by several fields or tables.
     */
    private TableSpaceUDB tableSpace;
    private TableSpaceUDB indexInTableSpace;
    private TableSpaceUDB longInTableSpace;
    /**
     * Free text, empty by default; partKeyHashing is a separate flag and is not tied to whether a
     * key is set.
     */
    private String partitioningKey = "";
    private boolean partKeyHashing = false;
    /**
     * True by default, unlike the other flag in this class.
     */
    private boolean initialLogging = true;
    /**
     * Defaults to "NONE", the same default as federated and summaryCopyColumnDefaults.
     */
    private String dataCapture = "NONE";
    private String federated = "NONE";
    private String hierarchyName = "";
    /**
     * Defaults to "NO"; the summary fields that follow keep their values when this changes, since
     * no setter clears or checks them.
     */
    private String summaryQuery = "NO";
    private String summaryQueryDefinition = "";
    private String summaryStatus = "";
    private String summaryRefreshOptions = "";
    private String summaryMaintenance = "";
    private String summaryQueryOptimization = "";
    private String summaryCopyColumnDefaults = "NONE";
    private String summaryIdentityColumn = "";

    /**
     * Builds the proxy from an existing logical table; the other constructor builds it from a
     * design, a name and an object ID.
     */
    public TableProxyUDB(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /** Summary table states: the data is refreshable, or the table is a definition only. */
    public static final String[] SUMMARY_STATUS_STATES = { "DATA INITIALLY DEFERRED", "DEFINITION ONLY" };

    public TableSpaceUDB getTableSpace() {
        return tableSpace;
    }

    /**
     * Stores the reference as given, null included; the other two table space setters behave the
     * same way.
     */
    public void setTableSpace(TableSpaceUDB tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    public TableSpaceUDB getIndexInTableSpace() {
        return indexInTableSpace;
    }

    public void setIndexInTableSpace(TableSpaceUDB indexInTableSpace) {
        this.indexInTableSpace = indexInTableSpace;
        fireDataFieldChange();
    }

    public TableSpaceUDB getLongInTableSpace() {
        return longInTableSpace;
    }

    public void setLongInTableSpace(TableSpaceUDB longInTableSpace) {
        this.longInTableSpace = longInTableSpace;
        fireDataFieldChange();
    }

    public String getPartitioningKey() {
        return partitioningKey;
    }

    public void setPartitioningKey(String partitioningKey) {
        this.partitioningKey = partitioningKey;
        fireDataFieldChange();
    }

    public boolean getPartKeyHashing() {
        return partKeyHashing;
    }

    public void setPartKeyHashing(boolean partKeyHashing) {
        this.partKeyHashing = partKeyHashing;
        fireDataFieldChange();
    }

    public boolean getInitialLogging() {
        return initialLogging;
    }

    public void setInitialLogging(boolean initialLogging) {
        this.initialLogging = initialLogging;
        fireDataFieldChange();
    }

    public String getDataCapture() {
        return dataCapture;
    }

    public void setDataCapture(String dataCapture) {
        this.dataCapture = dataCapture;
        fireDataFieldChange();
    }

    public String getFederated() {
        return federated;
    }

    public void setFederated(String federated) {
        this.federated = federated;
        fireDataFieldChange();
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    public void setHierarchyName(String hierarchyName) {
        this.hierarchyName = hierarchyName;
        fireDataFieldChange();
    }

    public String getSummaryQuery() {
        return summaryQuery;
    }

    public void setSummaryQuery(String summaryQuery) {
        this.summaryQuery = summaryQuery;
        fireDataFieldChange();
    }

    public String getSummaryQueryDefinition() {
        return summaryQueryDefinition;
    }

    public void setSummaryQueryDefinition(String summaryQueryDefinition) {
        this.summaryQueryDefinition = summaryQueryDefinition;
        fireDataFieldChange();
    }

    public String getSummaryStatus() {
        return summaryStatus;
    }

    public void setSummaryStatus(String summaryStatus) {
        this.summaryStatus = summaryStatus;
        fireDataFieldChange();
    }

    public String getSummaryRefreshOptions() {
        return summaryRefreshOptions;
    }

    public void setSummaryRefreshOptions(String summaryRefreshOptions) {
        this.summaryRefreshOptions = summaryRefreshOptions;
        fireDataFieldChange();
    }

    public String getSummaryMaintenance() {
        return summaryMaintenance;
    }

    public void setSummaryMaintenance(String summaryMaintenance) {
        this.summaryMaintenance = summaryMaintenance;
        fireDataFieldChange();
    }

    public String getSummaryQueryOptimization() {
        return summaryQueryOptimization;
    }

    public void setSummaryQueryOptimization(String summaryQueryOptimization) {
        this.summaryQueryOptimization = summaryQueryOptimization;
        fireDataFieldChange();
    }

    public String getSummaryCopyColumnDefaults() {
        return summaryCopyColumnDefaults;
    }

    public void setSummaryCopyColumnDefaults(String summaryCopyColumnDefaults) {
        this.summaryCopyColumnDefaults = summaryCopyColumnDefaults;
        fireDataFieldChange();
    }

    public String getSummaryIdentityColumn() {
        return summaryIdentityColumn;
    }

    public void setSummaryIdentityColumn(String summaryIdentityColumn) {
        this.summaryIdentityColumn = summaryIdentityColumn;
        fireDataFieldChange();
    }
}
