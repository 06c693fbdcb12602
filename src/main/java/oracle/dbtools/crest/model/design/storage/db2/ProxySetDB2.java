package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.ProxyKindSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The proxies of one kind of relational object in a DB2 or DB2/UDB physical model: columns,
 * indexes,
 * primary keys, unique constraints, foreign keys or structured types.
 */
public class ProxySetDB2 extends ProxyKindSet {

    public ProxySetDB2(StorageDesign storageDesign, Class elementClass, int kind) {
        super(storageDesign, elementClass, kind);
    }
}
