package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxySetOraclev9i;

/**
 * The PK proxy objects of an Oracle 10g physical model.
 */
public class PKProxySetOraclev10g extends PKProxySetOraclev9i {
    public PKProxySetOraclev10g(StorageDesign storageDesign) {
        super(storageDesign);
    }
}
