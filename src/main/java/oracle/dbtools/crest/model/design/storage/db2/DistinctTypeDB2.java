/*
 * A DB2 distinct type with no fields of its own; it only names its type "DistinctType".
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 distinct type.
 */
public class DistinctTypeDB2 extends StorageObject {

    public String getObjectTypeName() {
        return "DistinctType";
    }
}
