/*
 * Gives an Oracle 9i list storage template partition its own collection of LOB entries, empty for
 * each new instance and replaced whole by setLobs, which then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;

/**
 * The list storage template partition with the properties of Oracle 9i.
 */
public class ListStorageTemplatePartitionOraclev9i extends ListStorageTemplatePartitionOracle {
    private StorageObjectCollection lobs = new StorageObjectCollection();

    public StorageObjectCollection getLobs() {
        return lobs;
    }

    public void setLobs(StorageObjectCollection lobs) {
        this.lobs = lobs;
        fireDataFieldChange();
    }
}
