/*
 * Models a user of an Oracle physical model. It links a schema object, whose setter fires a data
 * field change, and exposes the fixed list of authentication types.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.relational.SchemaObject;

/**
 * A user of an Oracle physical model.
 */
public class UserOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "User";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private SchemaObject schemaObject = null;

    public SchemaObject getSchemaObject() {
        return schemaObject;
    }

    public void setSchemaObject(SchemaObject schemaObject) {
        this.schemaObject = schemaObject;
        fireDataFieldChange();
    }

    /**
     * getAuthTypes returns this array itself, so writing into the returned array changes the list
     * that every caller sees.
     */
    private static final String[] AUTH_TYPES = { "BY_PASSWORD", "EXTERNALLY", "GLOBALLY" };

    public static String[] getAuthTypes() {
        return AUTH_TYPES;
    }
}
