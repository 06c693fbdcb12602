/*
 * Collects the temporary tablespaces of an Oracle physical model, gives new ones the name prefix
 * "TemporaryTablespace", and creates them through the inherited createElement with a null
 * argument, casting the result to TemporaryTablespaceOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The temporary tablespace objects of an Oracle physical model.
 */
public class TemporaryTablespaceSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new TemporaryTablespaceOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "TemporaryTablespace";
    }

    public TemporaryTablespaceOracle createTemporaryTablespace() {
        return (TemporaryTablespaceOracle)createElement(null);
    }
}
