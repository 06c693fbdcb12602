package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB table space; one only defined in the database is not created by the DDL.
 */
public class TableSpaceUDB extends StorageObject {

    private boolean dBDefOnly = false;

    public String getObjectTypeName() {
        return "TableSpace";
    }

    public boolean getDBDefOnly() {
        return dBDefOnly;
    }

    public void setDBDefOnly(boolean dBDefOnly) {
        this.dBDefOnly = dBDefOnly;
        fireDataFieldChange();
    }
}
