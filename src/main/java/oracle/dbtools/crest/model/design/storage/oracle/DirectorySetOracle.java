/*
 * Collection of DirectoryOracle objects, typed by its prototype array, whose default names use the
 * "Directory" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The directory objects of an Oracle physical model.
 */
public class DirectorySetOracle extends StorageObjectSet {
    /**
     * Zero-length, so one shared instance serves every call; only its runtime element type
     * matters.
     */
    private static final Object[] PROTO_ARRAY = new DirectoryOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Directory";
    }

    public DirectoryOracle createDirectory() {
        return (DirectoryOracle)createElement(null);
    }
}
