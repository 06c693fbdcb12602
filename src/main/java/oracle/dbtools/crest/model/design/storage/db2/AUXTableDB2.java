package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * An auxiliary table: it holds the values of a LOB column of a DB2 table in a LOB table space.
 */
public class AUXTableDB2 extends StorageObject {

    private TableProxyDB2 table;

    public String getObjectTypeName() {
        return "AUXTable";
    }

    public TableProxyDB2 getTable() {
        return table;
    }

    public void setTable(TableProxyDB2 table) {
        this.table = table;
        fireDataFieldChange();
    }
}
