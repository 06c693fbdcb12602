package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A temporary tablespace of an Oracle physical model.
 */
public class TemporaryTablespaceOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "TemporaryTablespace";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
