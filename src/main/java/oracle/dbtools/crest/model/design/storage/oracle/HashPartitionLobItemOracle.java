/*
 * Storage entry for one LOB column of a partitioned table, tying a ColumnProxy to a hash
 * partition, a range partition, a list template partition and a tablespace. All five references
 * start null. Each setter stores its argument as given, null included, and fires a data-field
 * change. The class does not check that the referenced objects belong together.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;

/**
 * A hash partition lob item of an Oracle physical model.
 */
public class HashPartitionLobItemOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "HashPartitionLobItem";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * Set independently of rangePartition and listTemplatePartition; nothing here requires exactly
     * one of them to be filled.
     */
    private HashPartitionOracle hashPartition = null;

    public HashPartitionOracle getHashPartition() {
        return hashPartition;
    }

    public void setHashPartition(HashPartitionOracle hashPartition) {
        this.hashPartition = hashPartition;
        fireDataFieldChange();
    }

    private ColumnProxy lobColumn = null;

    public ColumnProxy getLobColumn() {
        return lobColumn;
    }

    public void setLobColumn(ColumnProxy lobColumn) {
        this.lobColumn = lobColumn;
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

    private ListStorageTemplatePartitionOracle listTemplatePartition = null;

    public ListStorageTemplatePartitionOracle getListTemplatePartition() {
        return listTemplatePartition;
    }

    public void setListTemplatePartition(ListStorageTemplatePartitionOracle listTemplatePartition) {
        this.listTemplatePartition = listTemplatePartition;
        fireDataFieldChange();
    }

    /**
     * Typed as the general PartitionOracle, so any such partition is accepted.
     */
    private PartitionOracle rangePartition = null;

    public PartitionOracle getRangePartition() {
        return rangePartition;
    }

    public void setRangePartition(PartitionOracle rangePartition) {
        this.rangePartition = rangePartition;
        fireDataFieldChange();
    }
}
