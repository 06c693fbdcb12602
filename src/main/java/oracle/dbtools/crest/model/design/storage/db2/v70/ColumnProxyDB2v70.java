/*
 * Column proxy class of the DB2 v7 physical model; its two constructors pass straight through to
 * ColumnProxyDB2, giving this version a distinct proxy type with no added members.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;

/**
 * DB2 v7 and v8 physical properties of a column.
 */
public class ColumnProxyDB2v70 extends ColumnProxyDB2 {

    public ColumnProxyDB2v70(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyDB2v70(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
