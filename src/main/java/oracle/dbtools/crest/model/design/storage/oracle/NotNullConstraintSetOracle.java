package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The not null constraint objects of an Oracle physical model.
 */
public class NotNullConstraintSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new NotNullConstraintOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "NotNullConstraint";
    }
}
