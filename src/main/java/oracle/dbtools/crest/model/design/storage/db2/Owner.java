package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 owner (authorization ID) of objects; one owner may be marked as the default owner.
 */
public class Owner extends StorageObject {

    private boolean defaultOwner = false;

    public String getObjectTypeName() {
        return "Owner";
    }

    public boolean isDefaultOwner() {
        return defaultOwner;
    }

    public void setDefaultOwner(boolean defaultOwner) {
        this.defaultOwner = defaultOwner;
        fireDataFieldChange();
    }
}
