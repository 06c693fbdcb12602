package oracle.dbtools.crest.model.design.storage;

/**
 * A stored procedure of a physical model.
 */
public abstract class StoredProcedure extends StorageObject {
    public static final String TYPE_NAME = "StoredProcedure";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "StoredProcedure";
    }
}
