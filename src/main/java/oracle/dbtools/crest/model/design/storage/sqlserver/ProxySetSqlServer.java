package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.ProxyKindSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The proxies of one kind of relational object in a SQL Server physical model: columns, indexes,
 * primary keys, unique constraints, foreign keys or structured types.
 */
public class ProxySetSqlServer extends ProxyKindSet {

    public ProxySetSqlServer(StorageDesign storageDesign, Class elementClass, int kind) {
        super(storageDesign, elementClass, kind);
    }
}
