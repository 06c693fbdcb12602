/*
 * Models the physical properties of a unique constraint by reusing everything from
 * IndexProxySqlServer, with constructors that only pass their arguments through.
 * StorageDesignSqlServer keeps these proxies in a set of their own, apart from index proxies.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * SQL Server physical properties of a unique constraint.
 */
public class UniqueProxySqlServer extends IndexProxySqlServer {

    public UniqueProxySqlServer(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public UniqueProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
