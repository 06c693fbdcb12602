/*
 * Collects list partition objects, with ListPartitionOracle as the element prototype and
 * "ListPartition" as the default name prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The list partition objects of an Oracle physical model.
 */
public class ListPartitionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ListPartitionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "ListPartition";
    }

    /**
     * Calls createElement with a null id and casts the result. The cast assumes the created
     * element is a ListPartitionOracle.
     */
    public ListPartitionOracle createListPartition() {
        return (ListPartitionOracle)createElement(null);
    }
}
