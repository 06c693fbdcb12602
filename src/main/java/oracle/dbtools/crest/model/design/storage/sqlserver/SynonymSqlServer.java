/*
 * Marks a SQL Server synonym, reporting "Synonym" as its object type name and adding no
 * properties.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server synonym.
 */
public class SynonymSqlServer extends StorageObject {

    public String getObjectTypeName() {
        return "Synonym";
    }
}
