package oracle.dbtools.crest.imports.metadata.udb;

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
 * Makes the structured types of the selected schemas by name first, so that types, tables and
 * columns read later can refer to any of them; the type handler then completes them.
 */
public class MOHTypeIncompleteUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "TYPE INCOMPLETE";

    public MOHTypeIncompleteUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT typename FROM SYSCAT.DATATYPES WHERE typeschema = ? AND metatype = 'R' ORDER BY typename", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT * FROM SYSCAT.DATATYPES WHERE typeschema = ? AND typename = ?", true);
    }

    /** The structured type of that schema and name, made and stamped when there is none. */
    protected StructuredType getStructuredType(String schema, String name) {
        DataTypesDesign dtd = getDesign().getDataTypesDesign();
        StructuredType type = (StructuredType) dtd.getStructuredTypeSet().getBySchemaAndName(schema.trim(), name.trim());
        if (type == null) {
            type = dtd.createStructuredType();
            type.setName(name.trim());
            stampModelObject(type, schema.trim(), name.trim());
        }
        return type;
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        getStructuredType(dbObject.getSchema(), dbObject.getName());
    }
}
