package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 database; its type is "" for a plain database, WORKFILE or TEMP.
 */
public class DataBaseDB2 extends StorageObject {

    private String type = "";

    public String getObjectTypeName() {
        return "Database";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        fireDataFieldChange();
    }
}
