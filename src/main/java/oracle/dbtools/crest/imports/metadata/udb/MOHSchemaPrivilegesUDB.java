package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Lists the privileges granted on the selected schemas of the database; the DB2/UDB physical model holds no such objects, so each
 * one selected is reported in the import log.
 */
public class MOHSchemaPrivilegesUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "SCHEMA PRIVILEGE";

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
        reportNotKept(objects, importLogger);
    }
}
