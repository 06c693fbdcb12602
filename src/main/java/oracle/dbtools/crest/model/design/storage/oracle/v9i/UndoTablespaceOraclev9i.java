/*
 * Extends the Oracle undo tablespace with a collection of storage objects, a retention text and a
 * null-instance flag, each kept in a field whose setter stores the value and then calls
 * fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;

/**
 * The undo tablespace with the properties of Oracle 9i.
 */
public class UndoTablespaceOraclev9i extends UndoTablespaceOracle {
    /**
     * Starts as this object's own empty collection; setDfiles swaps in the caller's collection
     * rather than copying items into this one.
     */
    private StorageObjectCollection dfiles = new StorageObjectCollection();

    public StorageObjectCollection getDfiles() {
        return dfiles;
    }

    public void setDfiles(StorageObjectCollection dfiles) {
        this.dfiles = dfiles;
        fireDataFieldChange();
    }

    private String retention = "";

    public String getRetention() {
        return retention;
    }

    public void setRetention(String retention) {
        this.retention = retention;
        fireDataFieldChange();
    }

    private boolean nullInstance = false;

    public boolean isNullInstance() {
        return nullInstance;
    }

    public void setNullInstance(boolean nullInstance) {
        this.nullInstance = nullInstance;
        fireDataFieldChange();
    }
}
