/*
 * Adds no state to KeyProxyOracle. Its two constructors pass straight through: one wraps a
 * relational Index, the other builds from a design, a name and an object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * A PK proxy of an Oracle physical model.
 */
public class PKProxyOracle extends KeyProxyOracle {
    public PKProxyOracle(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public PKProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
