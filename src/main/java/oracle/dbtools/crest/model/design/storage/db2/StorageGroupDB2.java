/*
 * A DB2 storage group with no fields of its own; it only names its type "StorageGroup".
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 storage group.
 */
public class StorageGroupDB2 extends StorageObject {

    public String getObjectTypeName() {
        return "StorageGroup";
    }
}
