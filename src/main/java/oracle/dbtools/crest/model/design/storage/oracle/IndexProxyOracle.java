/*
 * Oracle physical-model proxy for a relational Index, adding Oracle storage settings such as
 * owner, tablespace, segment, global partitioning, compression and parallelism. Most settings are
 * plain fields that default to an empty string, 0, false or null; their setters overwrite the
 * field and fire a data-field change. The tablespace list for hash subpartitions works
 * differently: its setter merges through appendToList, and getAllHashSubPartitionsTableSpaces
 * turns that list into names through namesOf. getUserNameAndName and showPropertyDialog supply a
 * qualified name and the general property dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A index proxy of an Oracle physical model.
 */
public class IndexProxyOracle extends IndexProxy {
    public IndexProxyOracle(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Builds the proxy from design, name and object ID instead of from an Index instance.
     */
    public IndexProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The names of the entries of getHashSubPartitionsTableSpaces(), comma separated.
     */
    public String getAllHashSubPartitionsTableSpaces() {
        // Converts the stored comma separated list through the inherited namesOf; an empty list is
        // passed along as it is.
        return namesOf(getHashSubPartitionsTableSpaces());
    }

    /**
     * Any int is stored; 0 is the default and no range is checked.
     */
    private int compress = 0;

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
        fireDataFieldChange();
    }

    /**
     * Live collection returned by the getter; changes made through it do not pass through
     * setGlobalPartitions and fire nothing here.
     */
    private StorageObjectCollection globalPartitions = new StorageObjectCollection();

    public StorageObjectCollection getGlobalPartitions() {
        return globalPartitions;
    }

    public void setGlobalPartitions(StorageObjectCollection globalPartitions) {
        this.globalPartitions = globalPartitions;
        fireDataFieldChange();
    }

    private String indexDomainParameters = "";

    public String getIndexDomainParameters() {
        return indexDomainParameters;
    }

    public void setIndexDomainParameters(String indexDomainParameters) {
        this.indexDomainParameters = indexDomainParameters;
        fireDataFieldChange();
    }

    /**
     * Separate from globalPartitions; setting one does not update the other.
     */
    private IndexGlobalPartitionsListOracle indexGlobalPartitionsList = null;

    public IndexGlobalPartitionsListOracle getIndexGlobalPartitionsList() {
        return indexGlobalPartitionsList;
    }

    public void setIndexGlobalPartitionsList(IndexGlobalPartitionsListOracle indexGlobalPartitionsList) {
        this.indexGlobalPartitionsList = indexGlobalPartitionsList;
        fireDataFieldChange();
    }

    /**
     * Text flag kept apart from the boolean partitioned; neither setter updates the other.
     */
    private String indexPartitioned = "";

    public String getIndexPartitioned() {
        return indexPartitioned;
    }

    public void setIndexPartitioned(String indexPartitioned) {
        this.indexPartitioned = indexPartitioned;
        fireDataFieldChange();
    }

    private String indexType = "";

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
        fireDataFieldChange();
    }

    private String logging = "";

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
        fireDataFieldChange();
    }

    private SegmentOracle segment = null;

    public SegmentOracle getSegment() {
        return segment;
    }

    public void setSegment(SegmentOracle segment) {
        this.segment = segment;
        fireDataFieldChange();
    }

    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        // This also changes the prefix that getUserNameAndName produces.
        this.user = user;
        fireDataFieldChange();
    }

    /**
     * The name, prefixed with the name of the index's user when it has one (USER.NAME).
     */
    public String getUserNameAndName() {
        // Example: a user named HR and an index named EMP_IX give HR.EMP_IX; with no user, the
        // result is just EMP_IX.
        return user == null ? getName() : user.getName() + "." + getName();
    }

    private boolean partitioned = false;

    public boolean isPartitioned() {
        return partitioned;
    }

    public void setPartitioned(boolean partitioned) {
        this.partitioned = partitioned;
        fireDataFieldChange();
    }

    private boolean bitmapIndex = false;

    public boolean getBitmapIndex() {
        return bitmapIndex;
    }

    public void setBitmapIndex(boolean bitmapIndex) {
        this.bitmapIndex = bitmapIndex;
        fireDataFieldChange();
    }

    private String computeStatistics = "";

    public String getComputeStatistics() {
        return computeStatistics;
    }

    public void setComputeStatistics(String computeStatistics) {
        this.computeStatistics = computeStatistics;
        fireDataFieldChange();
    }

    /**
     * degree and parallel are separate text fields and are not checked against each other.
     */
    private String degree = "";

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
        fireDataFieldChange();
    }

    /**
     * Holds a comma separated list built up by successive setter calls rather than a single value.
     */
    private String hashSubPartitionsTableSpaces = "";

    public String getHashSubPartitionsTableSpaces() {
        return hashSubPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setHashSubPartitionsTableSpaces(String hashSubPartitionsTableSpaces) {
        // The current list is read before the assignment and combined with the argument, so the
        // result depends on earlier calls. Passing back the getter's value need not leave the list
        // unchanged.
        this.hashSubPartitionsTableSpaces = appendToList(this.hashSubPartitionsTableSpaces, hashSubPartitionsTableSpaces);
        fireDataFieldChange();
    }

    private String online = "";

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
        fireDataFieldChange();
    }

    private String parallel = "";

    public String getParallel() {
        return parallel;
    }

    public void setParallel(String parallel) {
        this.parallel = parallel;
        fireDataFieldChange();
    }

    private String sortedRows = "";

    public String getSortedRows() {
        return sortedRows;
    }

    public void setSortedRows(String sortedRows) {
        this.sortedRows = sortedRows;
        fireDataFieldChange();
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // Skipped while isDialogVisible() reports true, so a second call does not open another
        // dialog.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
