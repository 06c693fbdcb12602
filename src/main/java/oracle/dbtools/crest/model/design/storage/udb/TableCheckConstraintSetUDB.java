package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.StorageObjectSetDB2;

/**
 * The check constraint proxies of a DB2/UDB physical model, of the proxy class of its version.
 */
public class TableCheckConstraintSetUDB extends StorageObjectSetDB2 {

    public TableCheckConstraintSetUDB(StorageDesign storageDesign, Class elementClass) {
        super(storageDesign, elementClass, "CheckConstraint");
    }

    public TableCheckConstraintProxyUDB createTableCheckConstraintProxy() {
        return (TableCheckConstraintProxyUDB) createElement(null);
    }
}
