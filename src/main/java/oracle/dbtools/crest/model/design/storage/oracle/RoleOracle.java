package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A role of an Oracle physical model.
 */
public class RoleOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Role";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
