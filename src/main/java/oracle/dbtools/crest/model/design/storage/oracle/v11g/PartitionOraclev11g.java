/*
 * Extends the 10g partition with a collection of range subpartitions and two links: the table
 * proxy that the partition belongs to for storage, and the storage object it is a subpartition of.
 * The collection starts empty and both links start null; every setter assigns its argument and
 * then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;

/**
 * The partition with the properties of Oracle 11g.
 */
public class PartitionOraclev11g extends PartitionOraclev10g {
    private StorageObjectCollection rangeSubpartitions = new StorageObjectCollection();

    public StorageObjectCollection getRangeSubpartitions() {
        return rangeSubpartitions;
    }

    public void setRangeSubpartitions(StorageObjectCollection rangeSubpartitions) {
        this.rangeSubpartitions = rangeSubpartitions;
        fireDataFieldChange();
    }

    /**
     * Null until it is set, so code that reads it must handle a partition with no table link.
     */
    private TableProxyOracle partOfStorageTable = null;

    public TableProxyOracle getPartOfStorageTable() {
        return partOfStorageTable;
    }

    public void setPartOfStorageTable(TableProxyOracle partOfStorageTable) {
        this.partOfStorageTable = partOfStorageTable;
        fireDataFieldChange();
    }

    /**
     * Typed as any Oracle storage object, so the field does not limit what kind of object the
     * parent is; null means no parent is recorded.
     */
    private AbstractStorageObjectOracle subPartitionOf = null;

    public AbstractStorageObjectOracle getSubPartitionOf() {
        return subPartitionOf;
    }

    public void setSubPartitionOf(AbstractStorageObjectOracle subPartitionOf) {
        this.subPartitionOf = subPartitionOf;
        fireDataFieldChange();
    }
}
