package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

/**
 * The proxy of a view in a DB2/UDB physical model: the DB2 view properties.
 */
public class TableViewProxyUDB extends TableViewProxyDB2 {

    public TableViewProxyUDB(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxyUDB(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
