package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A SQL Server rule: a condition bound to columns.
 */
public class RuleSqlServer extends StorageObject {

    public String getObjectTypeName() {
        return "Rule";
    }
}
