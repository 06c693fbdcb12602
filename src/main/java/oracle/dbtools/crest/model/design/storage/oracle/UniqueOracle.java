/*
 * Represents a unique key of an Oracle physical model. Both constructors only forward to
 * KeyProxyOracle: one wraps an Index, and the other builds the object from a design, a name and an
 * object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * A unique of an Oracle physical model.
 */
public class UniqueOracle extends KeyProxyOracle {
    public UniqueOracle(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public UniqueOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
