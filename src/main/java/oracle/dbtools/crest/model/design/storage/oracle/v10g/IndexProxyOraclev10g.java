/*
 * Adds a batch size and an invisible setting to the 9i index proxy. Both setters store the value
 * and then call fireDataFieldChange. The constructors only forward to the 9i parent, either
 * wrapping an Index or building the proxy from a design, a name and an object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;

/**
 * The index proxy with the properties of Oracle 10g.
 */
public class IndexProxyOraclev10g extends IndexProxyOraclev9i {
    public IndexProxyOraclev10g(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public IndexProxyOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Zero until setBatchSize is called; the setter accepts any int without checking its range.
     */
    private int batchSize = 0;

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        fireDataFieldChange();
    }

    /**
     * Kept as text rather than a flag, and empty by default.
     */
    private String invisible = "";

    public String getInvisible() {
        return invisible;
    }

    public void setInvisible(String invisible) {
        this.invisible = invisible;
        fireDataFieldChange();
    }
}
