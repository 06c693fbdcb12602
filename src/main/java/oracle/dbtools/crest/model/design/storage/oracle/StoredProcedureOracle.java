/*
 * Models a stored procedure of an Oracle physical model as a PL/SQL source object. It reports two
 * different type names, builds its default property dialog, and derives a file-scheme URL for its
 * code editor from the storage design's ID and its own ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A stored procedure of an Oracle physical model.
 */
public class StoredProcedureOracle extends PlSqlSourceStorageObjectOracle {
    public StoredProcedureOracle(StorageDesign storageDesign, String id, String name) {
        super(storageDesign, id, name);
    }

    /**
     * The object type name "StoredProcedure" differs from the display type name "Procedure" that
     * getTypeName returns.
     */
    public static final String TYPE_NAME = "StoredProcedure";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getTypeName() {
        return "Procedure";
    }

    protected DefaultPropertyDialogOracle createPropertyDialog() {
        return new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this);
    }

    /**
     * A URL of its own for the code editor of this object.
     */
    protected URL getUrl() {
        try {
            // The host is empty and the path combines both IDs; for example, storage design ID
            // "D1" and object ID "P7" give file:/D1/P7.sql.
            return new URL("file", "", "/" + getStorageDesign().getObjectID() + "/" + getObjectID() + ".sql");
        } catch (MalformedURLException e) {
            // The checked exception is rethrown unchecked, so callers of getUrl need not declare
            // it.
            throw new IllegalStateException(e);
        }
    }
}
