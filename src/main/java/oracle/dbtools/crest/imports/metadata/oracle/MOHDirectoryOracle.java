/*
 * Lists the directory objects visible in all_directories and adds the chosen ones to the Oracle
 * storage design by name. The queries have no owner filter, so the selected schemas are not used,
 * and the model directories are stamped with an empty schema.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the directory objects.
 */
public class MOHDirectoryOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "DIRECTORY";

    protected boolean dbaUser = false;

    public MOHDirectoryOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // all_directories is read whatever dbaUser holds. The flag passed is false, as in every
        // handler here whose query has no owner placeholder.
        return extractObjects(connection, schemas, "SELECT directory_name FROM all_directories ORDER BY directory_name", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT directory_name FROM all_directories WHERE directory_name = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        DirectoryOracle directory = sd.getDirectorySet().createDirectory();
        directory.setName(dbObject.getName());
        // The three-argument stamp takes an empty schema and the name, the form used here for
        // every object kept without an owner.
        stampModelObject(directory, "", dbObject.getName());
    }
}
