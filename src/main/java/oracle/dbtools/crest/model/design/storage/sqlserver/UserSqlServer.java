/*
 * Holds a SQL Server database user: the database it belongs to, its login, and its default schema
 * as a plain name string rather than a SchemaSqlServer reference.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server database user.
 */
public class UserSqlServer extends StorageObject {

    private DataBaseSqlServer dataBase;
    /**
     * Login and default schema start as empty strings, not null, so readers get a string before
     * any setter is called.
     */
    private String login = "";
    private String defaultSchema = "";

    public String getObjectTypeName() {
        return "User";
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseSqlServer dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
        fireDataFieldChange();
    }

    public String getDefaultSchema() {
        return defaultSchema;
    }

    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
        fireDataFieldChange();
    }
}
