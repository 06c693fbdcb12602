/*
 * Collection type for cluster columns; createClusterColumn calls createElement(null) and casts the
 * result to ClusterColumnOracle, and a shared zero-length array serves as the typed prototype.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The cluster column objects of an Oracle physical model.
 */
public class ClusterColumnSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ClusterColumnOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "ClusterColumn";
    }

    public ClusterColumnOracle createClusterColumn() {
        return (ClusterColumnOracle)createElement(null);
    }
}
