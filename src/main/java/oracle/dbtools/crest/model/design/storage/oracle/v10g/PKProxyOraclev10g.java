/*
 * Primary key proxy of the Oracle 10g physical model. It adds no state, and both constructors
 * forward to the 9i parent: one wraps an Index, and the other builds the proxy from a design, a
 * name and an object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;

/**
 * The PK proxy with the properties of Oracle 10g.
 */
public class PKProxyOraclev10g extends PKProxyOraclev9i {
    public PKProxyOraclev10g(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public PKProxyOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
