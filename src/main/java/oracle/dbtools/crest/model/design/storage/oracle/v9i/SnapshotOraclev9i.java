/*
 * Adds to the Oracle 9i snapshot its column text, a collection of LOB entries, a partition list
 * and subpartition column text. Each setter replaces the field and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;

/**
 * The snapshot with the properties of Oracle 9i.
 */
public class SnapshotOraclev9i extends SnapshotOracle {
    private String columns = "";

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
        fireDataFieldChange();
    }

    /**
     * Each snapshot starts with its own empty collection; setLobsCollection swaps in the given
     * instance.
     */
    private StorageObjectCollection lobsCollection = new StorageObjectCollection();

    public StorageObjectCollection getLobsCollection() {
        return lobsCollection;
    }

    public void setLobsCollection(StorageObjectCollection lobsCollection) {
        this.lobsCollection = lobsCollection;
        fireDataFieldChange();
    }

    /**
     * Null until set, so callers must handle a snapshot without a partition list; any
     * PartitionListOracle, PartitionListOraclev9i included, is accepted.
     */
    private PartitionListOracle partitionList = null;

    public PartitionListOracle getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(PartitionListOracle partitionList) {
        this.partitionList = partitionList;
        fireDataFieldChange();
    }

    private String subPartColumns = "";

    public String getSubPartColumns() {
        return subPartColumns;
    }

    public void setSubPartColumns(String subPartColumns) {
        this.subPartColumns = subPartColumns;
        fireDataFieldChange();
    }
}
