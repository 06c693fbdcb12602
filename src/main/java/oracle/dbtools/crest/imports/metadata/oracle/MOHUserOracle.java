/*
 * Records in the model the database users that own the chosen schemas. extract looks each name up
 * in all_users. generate runs only when an Oracle storage design exists. For each row,
 * createObject passes the name to getUserOracle and keeps nothing else from the row.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the users that own the selected schemas.
 */
public class MOHUserOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "USER";

    /**
     * Set from the constructor, but this handler's queries read all_users whatever its value.
     */
    protected boolean dbaUser = false;

    public MOHUserOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT username FROM all_users WHERE username = ?", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // When getStorageDesignOracle returns null the step is skipped and no user is recorded.
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT username FROM all_users WHERE username = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        // No column of the row is read; only the object's name is passed on, and the returned user
        // is not kept here.
        getUserOracle(dbObject.getName());
    }
}
