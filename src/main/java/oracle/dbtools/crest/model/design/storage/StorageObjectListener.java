package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ObjectChangeEvent;

/**
 * Listener for changes of storage objects.
 */
public interface StorageObjectListener {
    public void changed(StorageObject storageObject, ObjectChangeEvent event);
}
