/*
 * Collects the undo tablespaces of an Oracle physical model, names new ones with the prefix
 * "UndoTablespace", and creates them in createTablespace through the inherited createElement with
 * a null argument, cast to UndoTablespaceOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The undo tablespace objects of an Oracle physical model.
 */
public class UndoTablespaceSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new UndoTablespaceOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "UndoTablespace";
    }

    public UndoTablespaceOracle createTablespace() {
        return (UndoTablespaceOracle)createElement(null);
    }
}
