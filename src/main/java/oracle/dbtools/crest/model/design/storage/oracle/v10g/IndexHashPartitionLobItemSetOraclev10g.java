package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The index hash partition lob item objects of an Oracle 10g physical model.
 */
public class IndexHashPartitionLobItemSetOraclev10g extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new IndexHashPartitionLobItemOraclev10g[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "IndexHashPartitionLobItem";
    }
}
