package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The table check constraint objects of an Oracle physical model.
 */
public class TableCheckConstraintSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new TableCheckConstraintOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "TableCheckConstraint";
    }
}
