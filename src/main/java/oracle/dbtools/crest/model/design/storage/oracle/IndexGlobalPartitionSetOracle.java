/*
 * Collection of IndexGlobalPartitionOracle objects, typed by its prototype array, whose default
 * names use the "IndexGlobalPartition" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The index global partition objects of an Oracle physical model.
 */
public class IndexGlobalPartitionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new IndexGlobalPartitionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "IndexGlobalPartition";
    }

    public IndexGlobalPartitionOracle createIndexGlobalPartition() {
        // Casts the result of createElement(null); an element that is not an
        // IndexGlobalPartitionOracle throws ClassCastException.
        return (IndexGlobalPartitionOracle)createElement(null);
    }
}
