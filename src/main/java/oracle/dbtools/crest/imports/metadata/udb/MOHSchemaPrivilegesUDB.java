package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the privileges granted on the selected schemas: for each user or group listed, a
 * privilege on the schema with what it may do there; see MOHPrivilegesUDB.
 */
public class MOHSchemaPrivilegesUDB extends MOHPrivilegesUDB {

    public static final String OBJECT_TYPE = "SCHEMA PRIVILEGE";

    private static final String[] SCHEMA_PRIVILEGES = { "ALTERIN", "CREATEIN", "DROPIN" };

    public MOHSchemaPrivilegesUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT DISTINCT grantee FROM SYSCAT.SCHEMAAUTH WHERE schemaname = ? ORDER BY grantee", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generatePrivileges(connection, objects, importLogger, "SELECT granteetype, alterinauth, createinauth, dropinauth "
                + "FROM SYSCAT.SCHEMAAUTH WHERE schemaname = ? AND grantee = ?", SCHEMA_PRIVILEGES, false);
    }
}
