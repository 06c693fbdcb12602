/*
 * Collection type for cluster indexes; createClusterIndex builds an element through
 * createElement(null) and casts it to ClusterIndexOracle, with a shared zero-length array as
 * prototype.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The cluster index objects of an Oracle physical model.
 */
public class ClusterIndexSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ClusterIndexOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "ClusterIndex";
    }

    public ClusterIndexOracle createClusterIndex() {
        return (ClusterIndexOracle)createElement(null);
    }
}
