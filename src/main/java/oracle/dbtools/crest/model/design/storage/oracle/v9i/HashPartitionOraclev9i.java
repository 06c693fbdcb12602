/*
 * Adds an IOT overflow tablespace and a collection of LOB entries to an Oracle 9i hash partition.
 * The tablespace starts null; the collection starts as a fresh empty StorageObjectCollection for
 * each instance.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * The hash partition with the properties of Oracle 9i.
 */
public class HashPartitionOraclev9i extends HashPartitionOracle {
    private TableSpaceOracle iotOverflowTablespace = null;

    public TableSpaceOracle getIotOverflowTablespace() {
        return iotOverflowTablespace;
    }

    public void setIotOverflowTablespace(TableSpaceOracle iotOverflowTablespace) {
        this.iotOverflowTablespace = iotOverflowTablespace;
        fireDataFieldChange();
    }

    /**
     * Changes made through the collection returned by getLobs() alter it in place, without the
     * fireDataFieldChange call that setLobs makes.
     */
    private StorageObjectCollection lobs = new StorageObjectCollection();

    public StorageObjectCollection getLobs() {
        return lobs;
    }

    public void setLobs(StorageObjectCollection lobs) {
        this.lobs = lobs;
        fireDataFieldChange();
    }
}
