/*
 * Adds no fields or behaviour to TableProxyUDB; being concrete, it is the table proxy class
 * StorageDesignUDBv71 names, and its two constructors only forward to the abstract base.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;

/**
 * DB2/UDB 7.1 physical properties of a table.
 */
public class TableProxyUDBv71 extends TableProxyUDB {

    public TableProxyUDBv71(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyUDBv71(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
