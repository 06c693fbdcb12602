/*
 * Hash partition storage object linking a partition to its table proxy, its tablespace, its
 * partition list and an optional parent object it subpartitions, plus a collection of LOB items.
 * References start null and the LOB collection starts empty. Each setter overwrites its field and
 * fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A hash partition of an Oracle physical model.
 */
public class HashPartitionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "HashPartition";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * getLobItems hands out this live collection, so edits made through it bypass setLobItems and
     * trigger no fireDataFieldChange from this class.
     */
    private StorageObjectCollection lobItems = new StorageObjectCollection();

    public StorageObjectCollection getLobItems() {
        return lobItems;
    }

    /**
     * Replaces the whole collection; a null argument makes getLobItems return null afterwards.
     */
    public void setLobItems(StorageObjectCollection lobItems) {
        this.lobItems = lobItems;
        fireDataFieldChange();
    }

    /**
     * Typed as any Oracle storage object, so the parent may be of any kind.
     */
    private AbstractStorageObjectOracle subPartitionOf = null;

    public AbstractStorageObjectOracle getSubPartitionOf() {
        return subPartitionOf;
    }

    public void setSubPartitionOf(AbstractStorageObjectOracle subPartitionOf) {
        this.subPartitionOf = subPartitionOf;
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

    private TableProxyOracle partOfStorageTable = null;

    public TableProxyOracle getPartOfStorageTable() {
        return partOfStorageTable;
    }

    public void setPartOfStorageTable(TableProxyOracle partOfStorageTable) {
        this.partOfStorageTable = partOfStorageTable;
        fireDataFieldChange();
    }

    private PartitionListOracle partitionList = null;

    public PartitionListOracle getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(PartitionListOracle partitionList) {
        this.partitionList = partitionList;
        fireDataFieldChange();
    }
}
