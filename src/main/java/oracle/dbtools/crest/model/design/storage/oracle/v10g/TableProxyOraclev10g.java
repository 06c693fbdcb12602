/*
 * Gives the 10g physical model its own table proxy type without adding any state or behaviour to
 * the 9i proxy; both constructors pass their arguments unchanged to the matching 9i constructor.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * The table proxy with the properties of Oracle 10g.
 */
public class TableProxyOraclev10g extends TableProxyOraclev9i {
    public TableProxyOraclev10g(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxyOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
