/*
 * Ties an index of the relational model to a DB2 physical model. Both constructors only forward to
 * IndexProxy, taking either the index or its design, name and object ID, and add no DB2 state.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The proxy of an index or key in a DB2 physical model.
 */
public class IndexProxyDB2 extends IndexProxy {

    public IndexProxyDB2(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public IndexProxyDB2(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
