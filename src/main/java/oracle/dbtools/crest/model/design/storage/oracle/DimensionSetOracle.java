/*
 * Collection of DimensionOracle objects, typed by its prototype array, whose default names use the
 * "Dimension" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The dimension objects of an Oracle physical model.
 */
public class DimensionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new DimensionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Dimension";
    }

    public DimensionOracle createDimension() {
        // The cast assumes createElement returns a DimensionOracle; any other type throws
        // ClassCastException.
        return (DimensionOracle)createElement(null);
    }
}
