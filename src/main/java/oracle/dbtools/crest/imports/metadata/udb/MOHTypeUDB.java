/*
 * The listing and the SELECT * query of the incomplete type import are reused. createObject
 * fetches or makes the structured type and sets its two flags from the row's INSTANTIABLE and
 * FINAL columns.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the structured types of the selected schemas: instantiable and final flags.
 */
public class MOHTypeUDB extends MOHTypeIncompleteUDB {

    public static final String OBJECT_TYPE = "TYPE";

    public MOHTypeUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StructuredType type = getStructuredType(dbObject.getSchema(), dbObject.getName());
        // Compared without regard to case; any other value, null included, sets the flag to false.
        type.setInstantiable("Y".equalsIgnoreCase(row.getString("INSTANTIABLE")));
        type.setFinal("Y".equalsIgnoreCase(row.getString("FINAL")));
    }
}
