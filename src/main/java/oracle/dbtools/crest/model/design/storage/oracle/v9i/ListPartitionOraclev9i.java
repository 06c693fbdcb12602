/*
 * Gives an Oracle 9i list partition its own collection of LOB storage entries, empty for each new
 * instance and replaced whole by the setter, which then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;

/**
 * The list partition with the properties of Oracle 9i.
 */
public class ListPartitionOraclev9i extends ListPartitionOracle {
    private StorageObjectCollection lobStorages = new StorageObjectCollection();

    public StorageObjectCollection getLobStorages() {
        return lobStorages;
    }

    public void setLobStorages(StorageObjectCollection lobStorages) {
        this.lobStorages = lobStorages;
        fireDataFieldChange();
    }
}
