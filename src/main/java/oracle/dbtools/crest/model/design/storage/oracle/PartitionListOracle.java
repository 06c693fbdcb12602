/*
 * Holds how a table is partitioned: partition and subpartition types, column lists, hash partition
 * and subpartition counts, hash partition tablespaces, and links to a snapshot and a table. Each
 * setter stores the value and calls fireDataFieldChange. The exception is the hash tablespace
 * setter, which merges into the current list through appendToList.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A partition list of an Oracle physical model.
 */
public class PartitionListOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "PartitionList";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String partitionType = "";

    public String getPartitionType() {
        return partitionType;
    }

    public void setPartitionType(String partitionType) {
        this.partitionType = partitionType;
        fireDataFieldChange();
    }

    /**
     * The snapshot and table links are independent, so either, both or neither may be set. Both
     * start null.
     */
    private SnapshotOracle snapshot = null;

    public SnapshotOracle getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(SnapshotOracle snapshot) {
        this.snapshot = snapshot;
        fireDataFieldChange();
    }

    private String subpartitionType = "";

    public String getSubpartitionType() {
        return subpartitionType;
    }

    public void setSubpartitionType(String subpartitionType) {
        this.subpartitionType = subpartitionType;
        fireDataFieldChange();
    }

    /**
     * The column lists are free-form strings and are not parsed into columns.
     */
    private String columnList = "";

    public String getColumnList() {
        return columnList;
    }

    public void setColumnList(String columnList) {
        this.columnList = columnList;
        fireDataFieldChange();
    }

    /**
     * Both counts are plain ints with no range check, starting at 0.
     */
    private int hashPQuantity = 0;

    public int getHashPQuantity() {
        return hashPQuantity;
    }

    public void setHashPQuantity(int hashPQuantity) {
        this.hashPQuantity = hashPQuantity;
        fireDataFieldChange();
    }

    private String hashPTableSpaces = "";

    public String getHashPTableSpaces() {
        return hashPTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setHashPTableSpaces(String hashPTableSpaces) {
        // Because the current value is passed first, repeated calls accumulate. After calls with
        // TS1 and then TS2 the list holds both, and a later call with the empty string clears it.
        this.hashPTableSpaces = appendToList(this.hashPTableSpaces, hashPTableSpaces);
        fireDataFieldChange();
    }

    private String subPartitionsColumnList = "";

    public String getSubPartitionsColumnList() {
        return subPartitionsColumnList;
    }

    public void setSubPartitionsColumnList(String subPartitionsColumnList) {
        this.subPartitionsColumnList = subPartitionsColumnList;
        fireDataFieldChange();
    }

    private int subPartitionsQuantity = 0;

    public int getSubPartitionsQuantity() {
        return subPartitionsQuantity;
    }

    public void setSubPartitionsQuantity(int subPartitionsQuantity) {
        this.subPartitionsQuantity = subPartitionsQuantity;
        fireDataFieldChange();
    }

    private TableProxyOracle table = null;

    public TableProxyOracle getTable() {
        return table;
    }

    public void setTable(TableProxyOracle table) {
        this.table = table;
        fireDataFieldChange();
    }
}
