/*
 * One partition of a global index partitioning, linked to its IndexGlobalPartitionsListOracle, a
 * segment and a tablespace, and carrying a logging flag, a position and a value list. Text fields
 * start empty, references start null and the position starts at 0. Each setter overwrites its
 * field and fires a data-field change without validating.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A index global partition of an Oracle physical model.
 */
public class IndexGlobalPartitionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "IndexGlobalPartition";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private IndexGlobalPartitionsListOracle indexGlobalPartList = null;

    public IndexGlobalPartitionsListOracle getIndexGlobalPartList() {
        return indexGlobalPartList;
    }

    public void setIndexGlobalPartList(IndexGlobalPartitionsListOracle indexGlobalPartList) {
        this.indexGlobalPartList = indexGlobalPartList;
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
     * Any int is accepted, including negatives and duplicates of other partitions' positions;
     * ordering among partitions is not enforced here.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    /**
     * Kept as one unparsed string; unlike the list's column IDs, it is not resolved against any
     * objects.
     */
    private String valueList = "";

    public String getValueList() {
        return valueList;
    }

    public void setValueList(String valueList) {
        this.valueList = valueList;
        fireDataFieldChange();
    }
}
