/*
 * Proxies a foreign key in a DB2/UDB physical model. It is built over an Index object and inherits
 * all its behaviour from IndexProxy; both constructors only forward their arguments.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The proxy of a foreign key in a DB2/UDB physical model.
 */
public class FKProxyUDB extends IndexProxy {

    public FKProxyUDB(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public FKProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
