package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A directory of an Oracle physical model.
 */
public class DirectoryOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Directory";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
