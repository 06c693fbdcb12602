/*
 * Collects RollbackSegmentOracle objects, giving the set a typed RollbackSegmentOracle[0]
 * prototype array, the default name prefix "RollbackSegment", and a factory that casts
 * createElement(null) to RollbackSegmentOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The rollback segment objects of an Oracle physical model.
 */
public class RollbackSegmentSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new RollbackSegmentOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "RollbackSegment";
    }

    public RollbackSegmentOracle createRollbackSegment() {
        return (RollbackSegmentOracle)createElement(null);
    }
}
