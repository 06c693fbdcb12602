/*
 * Adds a unique flag, a text option and a work tablespace to the Oracle 9i index proxy; each
 * setter stores the value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * The index proxy with the properties of Oracle 9i.
 */
public class IndexProxyOraclev9i extends IndexProxyOracle {
    /**
     * Wraps an existing Index; the superclass takes it with the owning storage design.
     */
    public IndexProxyOraclev9i(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    /**
     * Identifies the index by design, name and object id instead of an Index instance.
     */
    public IndexProxyOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Kept in this proxy and changed only through setUnique; nothing in this class reads it from
     * the Index.
     */
    private boolean unique = false;

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
        fireDataFieldChange();
    }

    private String nonLeaf = "";

    public String getNonLeaf() {
        return nonLeaf;
    }

    public void setNonLeaf(String nonLeaf) {
        this.nonLeaf = nonLeaf;
        fireDataFieldChange();
    }

    /**
     * Null until set, so getWorkTablespace may return null.
     */
    private TableSpaceOracle workTablespace = null;

    public TableSpaceOracle getWorkTablespace() {
        return workTablespace;
    }

    public void setWorkTablespace(TableSpaceOracle workTablespace) {
        this.workTablespace = workTablespace;
        fireDataFieldChange();
    }
}
