/*
 * Holds the settings of an Oracle cluster index: option strings such as logging, parallel and
 * reverse, an integer compression value, and links to its cluster, segment, table space and user.
 * Every setter writes its field and then fires a data-field change, without checking whether the
 * value changed or is null.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A cluster index of an Oracle physical model.
 */
public class ClusterIndexOracle extends AbstractStorageObjectOracle {
    /**
     * Hides the parent's TYPE_NAME; the override below is needed because the inherited
     * getObjectTypeName would return "StorageObject".
     */
    public static final String TYPE_NAME = "ClusterIndex";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * An int, unlike the other options here; it is 0 by default and stored without a range check.
     */
    private int compress = 0;

    public int getCompress() {
        return compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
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

    private String degree = "";

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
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

    private String reverse = "";

    public String getReverse() {
        return reverse;
    }

    public void setReverse(String reverse) {
        this.reverse = reverse;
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
     * Kept as a TableSpaceOracle object, whereas BitmapJoinIndexOracle keeps its table space as a
     * string.
     */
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
        this.user = user;
        fireDataFieldChange();
    }

    /**
     * The cluster this index belongs to; null until set.
     */
    private ClusterOracle cluster = null;

    public ClusterOracle getCluster() {
        return cluster;
    }

    public void setCluster(ClusterOracle cluster) {
        this.cluster = cluster;
        fireDataFieldChange();
    }
}
