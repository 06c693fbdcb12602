/*
 * Holds the one SQL Server foreign key property, a not-for-replication flag, on top of the index
 * proxy, whose constructors it calls unchanged.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * SQL Server physical properties of a foreign key.
 */
public class FKProxySqlServer extends IndexProxy {

    /**
     * Defaults to false, so a new foreign key proxy has the option off.
     */
    private boolean notForReplication = false;

    public FKProxySqlServer(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public FKProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public boolean getNotForReplication() {
        return notForReplication;
    }

    /**
     * Stores the flag, then calls fireDataFieldChange.
     */
    public void setNotForReplication(boolean notForReplication) {
        this.notForReplication = notForReplication;
        fireDataFieldChange();
    }
}
