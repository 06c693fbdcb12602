/*
 * Holds the ClusterOracle storage objects of a physical model; the inherited set machinery gets
 * their element type from the prototype array and their default name prefix from this class.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The cluster objects of an Oracle physical model.
 */
public class ClusterSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ClusterOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Cluster";
    }

    public ClusterOracle createCluster() {
        // The cast throws ClassCastException if createElement ever yields something other than a
        // ClusterOracle.
        return (ClusterOracle)createElement(null);
    }
}
