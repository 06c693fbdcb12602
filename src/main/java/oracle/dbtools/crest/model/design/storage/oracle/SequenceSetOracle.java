/*
 * Collects SequenceOracle objects, giving the set a typed SequenceOracle[0] prototype array, the
 * default name prefix "Sequence", and a factory that casts createElement(null) to SequenceOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The sequence objects of an Oracle physical model.
 */
public class SequenceSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new SequenceOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Sequence";
    }

    public SequenceOracle createSequence() {
        return (SequenceOracle)createElement(null);
    }
}
