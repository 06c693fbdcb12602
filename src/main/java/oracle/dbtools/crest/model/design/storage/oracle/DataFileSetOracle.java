package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The data file objects of an Oracle physical model.
 */
public class DataFileSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new DataFileOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "DataFile";
    }
}
