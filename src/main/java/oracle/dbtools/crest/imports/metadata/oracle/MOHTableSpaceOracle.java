/*
 * Lists the permanent tablespaces and adds the chosen ones to the Oracle storage design's
 * tablespace set by name, skipping any name the set already holds. The view read depends on
 * dbaUser. Neither query filters by owner, so the selected schemas play no part. Nothing is
 * generated without an Oracle storage design.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the permanent tablespaces.
 */
public class MOHTableSpaceOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "TABLESPACE";

    /**
     * Chooses dba_tablespaces rather than user_tablespaces in both queries.
     */
    protected boolean dbaUser = false;

    public MOHTableSpaceOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // Without DBA rights only the tablespaces the user may use are visible.
        String view = dbaUser ? "dba_tablespaces" : "user_tablespaces";
        return extractObjects(connection, schemas, "SELECT tablespace_name FROM " + view
                + " WHERE contents = 'PERMANENT' ORDER BY tablespace_name", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (getStorageDesignOracle() != null) {
            // The detail query matches on the name alone; the PERMANENT filter is applied only
            // when extract lists the tablespaces.
            generateObjects(connection, objects, importLogger, (dbaUser ? "SELECT tablespace_name FROM dba_tablespaces" : "SELECT tablespace_name FROM user_tablespaces")
                    + " WHERE tablespace_name = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        // A tablespace already in the model (of an earlier import) is kept.
        if (sd.getTableSpaceSet().getByName(dbObject.getName()) == null) {
            AbstractStorageObjectOracle space = sd.getTableSpaceSet().createTableSpace();
            space.setName(dbObject.getName());
            // Only a newly created tablespace is stamped. One already found by name is not stamped
            // again, and a name listed twice gives a single model tablespace.
            stampModelObject(space, "", dbObject.getName());
        }
    }
}
