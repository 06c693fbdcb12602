package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server user defined data type on a distinct type.
 */
public class DistinctTypeSqlServer extends StorageObject {

    public String getObjectTypeName() {
        return "DistinctType";
    }
}
