/*
 * Collection of HashPartitionLobItemOracle objects, typed by its prototype array, whose default
 * names use the "HashPartitionLobItem" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The hash partition lob item objects of an Oracle physical model.
 */
public class HashPartitionLobItemSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new HashPartitionLobItemOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "HashPartitionLobItem";
    }

    public HashPartitionLobItemOracle createHashPartitionLobItem() {
        // Casts the result of createElement(null); an element of another type throws
        // ClassCastException.
        return (HashPartitionLobItemOracle)createElement(null);
    }
}
