/*
 * Adds application contexts to the Oracle storage design, read from dba_context. Both steps depend
 * on dbaUser: extract returns an empty list for a non-DBA connection, and generate does nothing
 * unless dbaUser is set and a storage design exists. createObject makes a ContextOracle named
 * after the namespace.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.ContextOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the application contexts; only a DBA connection can read them.
 */
public class MOHContextOraclev9i extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "CONTEXT";

    protected boolean dbaUser = false;

    public MOHContextOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // Returning a new empty list instead of querying keeps dba_context from being read on a
        // connection not flagged as DBA.
        if (!dbaUser) {
            return new ArrayList();
        }
        // The query has no placeholder, so its result does not depend on which schemas were
        // chosen.
        return extractObjects(connection, schemas, "SELECT namespace FROM dba_context ORDER BY namespace", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (dbaUser && getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT namespace FROM dba_context WHERE namespace = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        ContextOracle context = sd.getContextSet().createContext();
        context.setName(dbObject.getName());
        // Stamped with an empty schema and the namespace as name, since the query carries no
        // owner.
        stampModelObject(context, "", dbObject.getName());
    }
}
