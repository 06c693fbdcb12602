/*
 * Holds a SQL Server schema's owning user and database as plain references. Each setter stores the
 * new value and then calls fireDataFieldChange so listeners see the edit.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server schema, owned by a database user.
 */
public class SchemaSqlServer extends StorageObject {

    private UserSqlServer owner;
    private DataBaseSqlServer dataBase;

    public String getObjectTypeName() {
        return "Schema";
    }

    public UserSqlServer getOwner() {
        return owner;
    }

    public void setOwner(UserSqlServer owner) {
        this.owner = owner;
        // Fired after the assignment, so a listener that reads getOwner already sees the new
        // owner.
        fireDataFieldChange();
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseSqlServer dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }
}
