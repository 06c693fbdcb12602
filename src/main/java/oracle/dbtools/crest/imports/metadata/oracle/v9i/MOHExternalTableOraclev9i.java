/*
 * Adds the external tables of the chosen schemas to the Oracle storage design. extract lists table
 * names per owner from the dictionary view that dictionaryView picks for dbaUser. generate, only
 * when a storage design exists, re-reads each table by owner and name. createObject makes an
 * ExternalTableOracle and sets only its name and its owner, taken from getUserOracle for the
 * schema.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the external tables of the selected schemas.
 */
public class MOHExternalTableOraclev9i extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "EXTERNAL TABLE";

    protected boolean dbaUser = false;

    public MOHExternalTableOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT table_name FROM " + dictionaryView(dbaUser, "external_tables")
                + " WHERE owner = ? ORDER BY table_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // When no Oracle storage design is available, nothing is generated.
        if (getStorageDesignOracle() != null) {
            // createObject reads no column of this row; the table's name comes from the DBObject.
            generateObjects(connection, objects, importLogger, "SELECT table_name FROM " + dictionaryView(dbaUser, "external_tables") + " WHERE owner = ? AND table_name = ?", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        ExternalTableOracle table = sd.getExternalTableSet().createExternalTable();
        table.setName(dbObject.getName());
        // The owner is resolved from the schema name, not from any column of the row.
        table.setOwner(getUserOracle(dbObject.getSchema()));
        stampModelObject(table, dbObject);
    }
}
