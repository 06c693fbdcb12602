/*
 * Views are listed per schema from the SYSCAT.TABLES rows of type V. Each view's text is then read
 * from SYSCAT.VIEWS by schema and name. createObject builds a user-defined view holding that text
 * with DB2 syntax, then adds its columns through a further catalog query on the same connection.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the views of the selected schemas into the relational model, each with its CREATE VIEW
 * text as user defined SQL and its columns.
 */
public class MOHViewUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "VIEW";

    public MOHViewUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT tabname FROM SYSCAT.TABLES WHERE tabschema = ? AND type = 'V' ORDER BY tabname", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT text FROM SYSCAT.VIEWS WHERE viewschema = ? AND viewname = ?", true);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        // A new view is created on each call with no lookup by name, so a repeated import yields a
        // second view.
        TableView view = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
        view.setName(dbObject.getName());
        view.setSchema(dbObject.getSchema().trim());
        // The stored catalog text, as read, becomes the view's SQL.
        view.setUserDefinedSQL(row.getString("TEXT"));
        view.setUserDefined(true);
        view.setSyntaxProvider("DB2");
        stampModelObject(view, dbObject);
        // The column query runs on the connection of the row's statement, with the schema passed
        // in separately, and reads the column names and type names in COLNO order.
        addViewColumns(view, row.getStatement().getConnection(),
                "SELECT colname, typename FROM SYSCAT.COLUMNS WHERE tabschema = ? AND tabname = ? ORDER BY colno", dbObject.getSchema());
    }
}
