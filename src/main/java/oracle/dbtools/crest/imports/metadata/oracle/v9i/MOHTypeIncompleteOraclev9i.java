package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the object types of the selected schemas that are declared but not yet defined
 * (incomplete); each becomes a structured type of the data types model that the type handler
 * completes later.
 */
public class MOHTypeIncompleteOraclev9i extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "TYPE INCOMPLETE";

    protected boolean dbaUser = false;

    public MOHTypeIncompleteOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    /** The where clause part that picks this handler's types. */
    protected String getTypeCondition() {
        return "typecode = 'OBJECT' AND incomplete = 'YES'";
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT type_name FROM " + dictionaryView(dbaUser, "types")
                + " WHERE owner = ? AND " + getTypeCondition() + " ORDER BY type_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT * FROM " + dictionaryView(dbaUser, "types")
                + " WHERE owner = ? AND type_name = ?", true);
    }

    /** The structured type of that schema and name, made and stamped when there is none. */
    protected StructuredType getStructuredType(String schema, String name) {
        DataTypesDesign dtd = getDesign().getDataTypesDesign();
        StructuredType type = (StructuredType) dtd.getStructuredTypeSet().getBySchemaAndName(schema, name);
        if (type == null) {
            type = dtd.createStructuredType();
            type.setName(name);
            stampModelObject(type, schema, name);
        }
        return type;
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        getStructuredType(dbObject.getSchema(), dbObject.getName());
    }
}
