/*
 * Hash partition of an index, linked to its IndexGlobalPartitionsListOracle and to two
 * tablespaces, one for the partition and one for overflow. All three links start null, and each
 * setter stores its argument and fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A index hash partition of an Oracle physical model.
 */
public class IndexHashPartitionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "IndexHashPartition";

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

    /**
     * Independent of tableSpace: the two may name the same tablespace or different ones, and
     * nothing keeps them in step.
     */
    private TableSpaceOracle overflowTableSpace = null;

    public TableSpaceOracle getOverflowTableSpace() {
        return overflowTableSpace;
    }

    public void setOverflowTableSpace(TableSpaceOracle overflowTableSpace) {
        this.overflowTableSpace = overflowTableSpace;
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
}
