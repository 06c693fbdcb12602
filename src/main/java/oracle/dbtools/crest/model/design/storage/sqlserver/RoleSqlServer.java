/*
 * Names the SQL Server database role type in the model as "Role" and adds no other state.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server database role.
 */
public class RoleSqlServer extends StorageObject {

    public String getObjectTypeName() {
        return "Role";
    }
}
