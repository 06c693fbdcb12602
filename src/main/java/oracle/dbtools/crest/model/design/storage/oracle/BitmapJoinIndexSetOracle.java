/*
 * Collection type for bitmap join indexes, with a shared zero-length typed array as prototype, a
 * default name prefix, and a creator that casts the element built by createElement(null).
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The bitmap join index objects of an Oracle physical model.
 */
public class BitmapJoinIndexSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new BitmapJoinIndexOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "BitmapJoinIndex";
    }

    public BitmapJoinIndexOracle createBitmapJoinIndex() {
        return (BitmapJoinIndexOracle)createElement(null);
    }
}
