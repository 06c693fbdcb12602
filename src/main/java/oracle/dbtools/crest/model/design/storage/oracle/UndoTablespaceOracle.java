package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A undo tablespace of an Oracle physical model.
 */
public class UndoTablespaceOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "UndoTablespace";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
