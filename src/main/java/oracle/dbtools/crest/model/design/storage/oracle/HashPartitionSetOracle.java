/*
 * Collection of HashPartitionOracle objects, typed by its prototype array, whose default names use
 * the "HashPartition" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The hash partition objects of an Oracle physical model.
 */
public class HashPartitionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new HashPartitionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "HashPartition";
    }

    public HashPartitionOracle createHashPartition() {
        // The cast throws ClassCastException if createElement returns anything but a
        // HashPartitionOracle.
        return (HashPartitionOracle)createElement(null);
    }
}
