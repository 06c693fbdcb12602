/*
 * Lists the collection types owned by each selected schema and adds the chosen ones to the data
 * types design as array or collection types. generate does not check for an Oracle storage design,
 * because the result goes into the data types design. createObject decides the kind from the
 * COLL_TYPE column and reads the bound only for arrays.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the collection types (VARRAY and nested TABLE types) of the selected schemas into the
 * data types model.
 */
public class MOHCollectionTypeOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "COLLECTION TYPE";

    protected boolean dbaUser = false;

    public MOHCollectionTypeOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT type_name FROM " + dictionaryView(dbaUser, "coll_types")
                + " WHERE owner = ? ORDER BY type_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT coll_type, upper_bound FROM "
                + dictionaryView(dbaUser, "coll_types") + " WHERE owner = ? AND type_name = ?", true);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        CollectionType type = getDesign().getDataTypesDesign().createCollectionType();
        type.setName(dbObject.getName());
        // COLL_TYPE is VARYING ARRAY or TABLE; only a VARRAY has an upper bound.
        String kind = row.getString("COLL_TYPE");
        // For a row with COLL_TYPE 'VARYING ARRAY' and UPPER_BOUND 10, the type becomes an ARRAY
        // of at most 10 elements. 'TABLE', or a NULL kind, gives a COLLECTION, and UPPER_BOUND is
        // never read for it.
        if (kind != null && kind.toUpperCase().startsWith("VARYING")) {
            type.setType(CollectionType.ARRAY);
            type.setMaxElement(row.getInt("UPPER_BOUND"));
        } else {
            type.setType(CollectionType.COLLECTION);
        }
        stampModelObject(type, dbObject);
    }
}
