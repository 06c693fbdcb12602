/*
 * Holds a snapshot's settings. Most are strings that start as "", alongside nullable references to
 * tables, segments, tablespaces, a cluster, a rollback segment and a user, and one partitions
 * collection. Each setter calls fireDataFieldChange after storing the value; setClusterColumns
 * stores by building on the current value through appendToList instead of replacing it. The
 * partitions collection is created with the object and has no setter. getPartitionsCollection
 * returns the collection itself, and getPartitions returns its element list.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A snapshot of an Oracle physical model.
 */
public class SnapshotOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Snapshot";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String build = "";

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
        fireDataFieldChange();
    }

    private String forUpdate = "";

    public String getForUpdate() {
        return forUpdate;
    }

    public void setForUpdate(String forUpdate) {
        this.forUpdate = forUpdate;
        fireDataFieldChange();
    }

    /**
     * Null until set. This field and onPrebuildTable are separate TableProxyOracle fields, and
     * setting one leaves the other as it was.
     */
    private TableProxyOracle implementedTable = null;

    public TableProxyOracle getImplementedTable() {
        return implementedTable;
    }

    public void setImplementedTable(TableProxyOracle implementedTable) {
        this.implementedTable = implementedTable;
        fireDataFieldChange();
    }

    /**
     * indexSegment and indexTablespace sit beside segment and tablespace. The two pairs are set
     * and read separately, and no link is kept between them.
     */
    private SegmentOracle indexSegment = null;

    public SegmentOracle getIndexSegment() {
        return indexSegment;
    }

    public void setIndexSegment(SegmentOracle indexSegment) {
        this.indexSegment = indexSegment;
        fireDataFieldChange();
    }

    private TableSpaceOracle indexTablespace = null;

    public TableSpaceOracle getIndexTablespace() {
        return indexTablespace;
    }

    public void setIndexTablespace(TableSpaceOracle indexTablespace) {
        this.indexTablespace = indexTablespace;
        fireDataFieldChange();
    }

    private TableProxyOracle onPrebuildTable = null;

    public TableProxyOracle getOnPrebuildTable() {
        return onPrebuildTable;
    }

    public void setOnPrebuildTable(TableProxyOracle onPrebuildTable) {
        this.onPrebuildTable = onPrebuildTable;
        fireDataFieldChange();
    }

    /**
     * Raw clause text, stored as given with no parsing.
     */
    private String paralelClause = "";

    public String getParalelClause() {
        return paralelClause;
    }

    public void setParalelClause(String paralelClause) {
        this.paralelClause = paralelClause;
        fireDataFieldChange();
    }

    /**
     * Like the other string options, this starts as "" and accepts any text, so an empty value
     * cannot be told apart from one that was never set.
     */
    private String reducedPrecision = "";

    public String getReducedPrecision() {
        return reducedPrecision;
    }

    public void setReducedPrecision(String reducedPrecision) {
        this.reducedPrecision = reducedPrecision;
        fireDataFieldChange();
    }

    private String refresh = "";

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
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

    /**
     * The query text is stored as one string; nothing here checks it or relates it to
     * implementedTable or onPrebuildTable.
     */
    private String subquery = "";

    public String getSubquery() {
        return subquery;
    }

    public void setSubquery(String subquery) {
        this.subquery = subquery;
        fireDataFieldChange();
    }

    private String useIndex = "";

    public String getUseIndex() {
        return useIndex;
    }

    public void setUseIndex(String useIndex) {
        this.useIndex = useIndex;
        fireDataFieldChange();
    }

    /**
     * Null until set. SnapshotSetOracle.getBySchemaAndName skips snapshots whose user is null and
     * matches the schema against this user's name.
     */
    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    private String with = "";

    public String getWith() {
        return with;
    }

    public void setWith(String with) {
        this.with = with;
        fireDataFieldChange();
    }

    private String action = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
        fireDataFieldChange();
    }

    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    /**
     * Null until set; nothing ties it to clusterColumns, which is kept as separate text.
     */
    private ClusterOracle cluster = null;

    public ClusterOracle getCluster() {
        return cluster;
    }

    public void setCluster(ClusterOracle cluster) {
        this.cluster = cluster;
        fireDataFieldChange();
    }

    private String clusterColumns = "";

    public String getClusterColumns() {
        return clusterColumns;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setClusterColumns(String clusterColumns) {
        // Reads the current value first, so each call adds to what earlier calls left; to replace
        // the list, a caller must first empty it.
        this.clusterColumns = appendToList(this.clusterColumns, clusterColumns);
        fireDataFieldChange();
    }

    private String defaultSegment = "";

    public String getDefaultSegment() {
        return defaultSegment;
    }

    public void setDefaultSegment(String defaultSegment) {
        this.defaultSegment = defaultSegment;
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

    /**
     * Stored only; nothing in this class sets it from the name.
     */
    private boolean nameHasQuotes = false;

    public boolean getNameHasQuotes() {
        return nameHasQuotes;
    }

    public void setNameHasQuotes(boolean nameHasQuotes) {
        this.nameHasQuotes = nameHasQuotes;
        fireDataFieldChange();
    }

    /**
     * nextDate and startDate are plain strings; no date parsing or ordering check happens here.
     */
    private String nextDate = "";

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
        fireDataFieldChange();
    }

    private String queryRewrite = "";

    public String getQueryRewrite() {
        return queryRewrite;
    }

    public void setQueryRewrite(String queryRewrite) {
        this.queryRewrite = queryRewrite;
        fireDataFieldChange();
    }

    /**
     * Kept apart from refresh; setting one does not change the other.
     */
    private String refreshType = "";

    public String getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
        fireDataFieldChange();
    }

    /**
     * Null until set, and it may stay null; readers must check before use.
     */
    private RollbackSegmentOracle rollbackSegment = null;

    public RollbackSegmentOracle getRollbackSegment() {
        return rollbackSegment;
    }

    public void setRollbackSegment(RollbackSegmentOracle rollbackSegment) {
        this.rollbackSegment = rollbackSegment;
        fireDataFieldChange();
    }

    /**
     * Free text; no check ties it to defaultSegment or segment.
     */
    private String segmentType = "";

    public String getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(String segmentType) {
        this.segmentType = segmentType;
        fireDataFieldChange();
    }

    private String startDate = "";

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
        fireDataFieldChange();
    }

    /**
     * Separate from indexTablespace; null until set.
     */
    private TableSpaceOracle tablespace = null;

    public TableSpaceOracle getTablespace() {
        return tablespace;
    }

    public void setTablespace(TableSpaceOracle tablespace) {
        this.tablespace = tablespace;
        fireDataFieldChange();
    }

    /**
     * Created with the object and never reassigned, since there is no setter, so both getters
     * below always work on this same collection.
     */
    private StorageObjectCollection partitions = new StorageObjectCollection();

    /**
     * The partitions of the snapshot.
     */
    public StorageObjectCollection getPartitionsCollection() {
        return partitions;
    }

    public List getPartitions() {
        // Gives callers the elements as a List through getElementsList when they do not need the
        // collection object itself.
        return partitions.getElementsList();
    }
}
