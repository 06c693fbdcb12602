package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;

/**
 * The table proxy objects of an Oracle 10g physical model.
 */
public class TableProxySetOraclev10g extends TableProxySetOracle {
    public TableProxySetOraclev10g(StorageDesign storageDesign) {
        super(storageDesign);
    }
}
