/*
 * Collects PartitionListOracle objects, giving the set a typed PartitionListOracle[0] prototype
 * array, the default name prefix "PartitionList", and a factory that casts the result of
 * createElement(null) to PartitionListOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The partition list objects of an Oracle physical model.
 */
public class PartitionListSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new PartitionListOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "PartitionList";
    }

    public PartitionListOracle createPartitionList() {
        return (PartitionListOracle)createElement(null);
    }
}
