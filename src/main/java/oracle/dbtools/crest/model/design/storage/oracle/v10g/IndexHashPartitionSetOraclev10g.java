/*
 * Collects the hash partitions of Oracle 10g indexes, names new ones with the prefix
 * "IndexHashPartition", and creates them through the inherited createElement with a null argument,
 * cast to IndexHashPartitionOraclev10g.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The index hash partition objects of an Oracle 10g physical model.
 */
public class IndexHashPartitionSetOraclev10g extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new IndexHashPartitionOraclev10g[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "IndexHashPartition";
    }

    public IndexHashPartitionOraclev10g createIndexHashPartition() {
        return (IndexHashPartitionOraclev10g)createElement(null);
    }
}
