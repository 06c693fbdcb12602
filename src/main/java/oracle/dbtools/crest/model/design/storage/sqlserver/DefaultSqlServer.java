package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server default: a value bound to columns.
 */
public class DefaultSqlServer extends StorageObject {

    public String getObjectTypeName() {
        return "Default";
    }
}
