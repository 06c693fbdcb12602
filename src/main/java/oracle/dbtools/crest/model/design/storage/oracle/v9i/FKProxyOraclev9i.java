package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;

/**
 * The FK proxy with the properties of Oracle 9i.
 */
public class FKProxyOraclev9i extends FKProxyOracle {
    public FKProxyOraclev9i(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public FKProxyOraclev9i(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The proxy of the table the key is on.
     */
    public TableProxyOracle getTable() {
        return (TableProxyOracle)getTableProxy();
    }
}
