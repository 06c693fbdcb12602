/*
 * A DB2/UDB database storage object whose type name is reported as "Database".
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB database.
 */
public class DataBaseUDB extends StorageObject {

    public String getObjectTypeName() {
        return "Database";
    }
}
