/*
 * A SQL Server 2005 view proxy that adds nothing to the 2000 view proxy; both constructors forward
 * their arguments unchanged, so it behaves as TableViewProxySqlServerv2k does, including the
 * definition fallback.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;

/**
 * SQL Server 2005 physical properties of a view.
 */
public class TableViewProxySqlServerv2k5 extends TableViewProxySqlServerv2k {

    public TableViewProxySqlServerv2k5(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxySqlServerv2k5(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
