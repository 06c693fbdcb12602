/*
 * Collection of IndexGlobalPartitionsListOracle objects, typed by its prototype array, whose
 * default names use the "IndexGlobalPartitionsList" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The index global partitions list objects of an Oracle physical model.
 */
public class IndexGlobalPartitionsListSetOracle extends StorageObjectSet {
    /**
     * Zero-length, so one shared instance serves every call; only its runtime element type carries
     * information.
     */
    private static final Object[] PROTO_ARRAY = new IndexGlobalPartitionsListOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "IndexGlobalPartitionsList";
    }

    public IndexGlobalPartitionsListOracle createIndexGlobalPartitionsList() {
        // The cast throws ClassCastException if createElement returns another type.
        return (IndexGlobalPartitionsListOracle)createElement(null);
    }
}
