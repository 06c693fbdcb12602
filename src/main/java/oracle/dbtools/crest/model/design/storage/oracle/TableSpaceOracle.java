package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A table space of an Oracle physical model.
 */
public class TableSpaceOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Tablespace";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
