/*
 * Collection of DataBaseOracle objects, typed by a zero-length prototype array, whose default
 * names use the "DataBase" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The data base objects of an Oracle physical model.
 */
public class DataBaseSetOracle extends StorageObjectSet {
    /**
     * Being empty, one shared instance can serve every caller; only its runtime element type
     * carries information.
     */
    private static final Object[] PROTO_ARRAY = new DataBaseOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "DataBase";
    }

    public DataBaseOracle createDataBase() {
        return (DataBaseOracle)createElement(null);
    }
}
