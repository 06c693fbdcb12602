package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The quota item objects of an Oracle physical model.
 */
public class QuotaItemSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new QuotaItemOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "QuotaItem";
    }
}
