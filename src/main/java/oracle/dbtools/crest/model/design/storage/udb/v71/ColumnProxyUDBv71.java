/*
 * Adds nothing to ColumnProxyUDB, so DB2/UDB 7.1 columns carry exactly the inherited properties;
 * it is the type that StorageDesignUDBv71 returns from getColumnProxyClass.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;

/**
 * DB2/UDB 7.1 physical properties of a column.
 */
public class ColumnProxyUDBv71 extends ColumnProxyUDB {

    public ColumnProxyUDBv71(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyUDBv71(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
