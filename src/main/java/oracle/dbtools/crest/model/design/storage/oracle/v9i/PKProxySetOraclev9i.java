package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxySetOracle;

/**
 * The PK proxy objects of an Oracle 9i physical model.
 */
public class PKProxySetOraclev9i extends PKProxySetOracle {
    public PKProxySetOraclev9i(StorageDesign storageDesign) {
        super(storageDesign);
    }
}
