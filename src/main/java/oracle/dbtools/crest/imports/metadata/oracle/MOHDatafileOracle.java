/*
 * Lists the data files from dba_data_files and adds the chosen ones to the Oracle storage design
 * with their size in megabytes and an autoextend flag. Both steps depend on the dbaUser flag:
 * without it extract returns an empty list and generate does nothing. Neither query filters by
 * owner, so the selected schemas play no part.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the data files of the tablespaces; only a DBA connection can read them.
 */
public class MOHDatafileOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "DATAFILE";

    protected boolean dbaUser = false;

    public MOHDatafileOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        if (!dbaUser) {
            // An empty list rather than an error, so an import without DBA rights simply shows no
            // data files.
            return new ArrayList();
        }
        return extractObjects(connection, schemas, "SELECT file_name FROM dba_data_files ORDER BY file_name", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (dbaUser && getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT file_name, bytes, autoextensible, maxbytes FROM dba_data_files WHERE file_name = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        DataFileOracle file = (DataFileOracle) sd.getDataFileSet().createElement(null);
        file.setName(dbObject.getName());
        // The file path from the dictionary serves as both the model name and the file name.
        file.setFileName(dbObject.getName());
        // Sizes are kept in megabytes.
        file.setSize((int) (row.getLong("BYTES") / (1024 * 1024)));
        file.setMeasureUnit("M");
        // Any value other than YES in any case, NULL included, is stored as NO.
        file.setAutoextend("YES".equalsIgnoreCase(row.getString("AUTOEXTENSIBLE")) ? "YES" : "NO");
        stampModelObject(file, "", dbObject.getName());
    }
}
