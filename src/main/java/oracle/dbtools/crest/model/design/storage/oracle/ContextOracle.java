package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A context of an Oracle physical model.
 */
public class ContextOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Context";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
