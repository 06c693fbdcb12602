/*
 * Brings the views of the chosen schemas into the relational design. extract lists view names per
 * owner, sorted by name, from the dictionary view that dictionaryView picks for dbaUser. generate
 * fetches each view's TEXT by owner and view name. createObject turns that row into a TableView
 * whose user-defined SQL is a CREATE OR REPLACE statement, then adds its columns. Unlike several
 * storage handlers, generate here has no storage design check.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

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
 * Imports the views of the selected schemas into the relational model, each with its query as
 * user defined SQL and its columns.
 */
public class MOHViewOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "VIEW";

    protected boolean dbaUser = false;

    public MOHViewOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT view_name FROM " + dictionaryView(dbaUser, "views")
                + " WHERE owner = ? ORDER BY view_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT text FROM " + dictionaryView(dbaUser, "views")
                + " WHERE owner = ? AND view_name = ?", true);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        // The view is created with a null argument and then filled in field by field; its schema
        // comes from the DBObject, not from the row.
        TableView view = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
        view.setName(dbObject.getName());
        view.setSchema(dbObject.getSchema());
        // For a view V whose TEXT is 'SELECT a FROM t', the SQL becomes 'CREATE OR REPLACE VIEW V
        // AS SELECT a FROM t'; the name is not qualified with the schema.
        view.setUserDefinedSQL("CREATE OR REPLACE VIEW " + dbObject.getName() + " AS " + row.getString("TEXT"));
        view.setUserDefined(true);
        stampModelObject(view, dbObject);
        // The column query runs on the connection behind the row's own statement rather than a
        // separately passed one, and ordering by column_id keeps the view's column order in the
        // model.
        addViewColumns(view, row.getStatement().getConnection(), "SELECT column_name, data_type FROM "
                + dictionaryView(dbaUser, "tab_columns") + " WHERE owner = ? AND table_name = ? ORDER BY column_id", dbObject.getSchema());
    }
}
