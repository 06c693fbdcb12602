/*
 * Collects LOB storage objects, with LobStorageOracle as the element prototype and "LobStorage" as
 * the default name prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The lob storage objects of an Oracle physical model.
 */
public class LobStorageSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new LobStorageOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "LobStorage";
    }

    /**
     * Passes a null id to createElement and casts the result to LobStorageOracle.
     */
    public LobStorageOracle createLobStorage() {
        return (LobStorageOracle)createElement(null);
    }
}
