package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A data base of an Oracle physical model.
 */
public class DataBaseOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "DataBase";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
