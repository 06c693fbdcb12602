/*
 * Procedure names are listed per selected schema, and each name is then queried again by schema
 * and name. createObject adds one stored procedure to the UDB storage design per returned row,
 * named after the listed object and stamped with it. No column of the second query is read.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the stored procedures of the selected schemas into the DB2/UDB physical model.
 */
public class MOHProcedureUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "PROCEDURE";

    public MOHProcedureUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT procname FROM SYSCAT.PROCEDURES WHERE procschema = ? ORDER BY procname", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT procname FROM SYSCAT.PROCEDURES WHERE procschema = ? AND procname = ?", true);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        // A new procedure is created on every call with no lookup by name, so importing the same
        // procedure twice yields two entries.
        StorageObject object = (StorageObject) MOHOwnerUDB.getStorageDesignUDB(this).getStoredProcedureSet().createElement(null);
        object.setName(dbObject.getName());
        stampModelObject(object, dbObject);
    }
}
