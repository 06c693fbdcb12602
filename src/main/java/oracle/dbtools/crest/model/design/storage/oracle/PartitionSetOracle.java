/*
 * Collects PartitionOracle objects, giving the set a typed PartitionOracle[0] prototype array, the
 * default name prefix "Partition", and a factory that casts createElement(null) to
 * PartitionOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The partition objects of an Oracle physical model.
 */
public class PartitionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new PartitionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Partition";
    }

    public PartitionOracle createPartition() {
        return (PartitionOracle)createElement(null);
    }
}
