package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueSetOracle;

/**
 * The unique objects of an Oracle 9i physical model.
 */
public class UniqueSetOraclev9i extends UniqueSetOracle {
    public UniqueSetOraclev9i(StorageDesign storageDesign) {
        super(storageDesign);
    }
}
