/*
 * Tablespaces are listed for the whole database, and each is then queried again by name. It is
 * added to the UDB storage design unless one of that name already exists, and the row itself is
 * not read. MOHTableUDB finds a table's tablespaces by name in this set, so a table links only to
 * tablespaces this import has added.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the tablespaces of the database.
 */
public class MOHTablespaceUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "TABLESPACE";

    public MOHTablespaceUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // The query has no placeholder, so every tablespace is listed whatever schemas are
        // selected.
        return extractObjects(connection, schemas, "SELECT tbspace FROM SYSCAT.TABLESPACES ORDER BY tbspace", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT tbspace FROM SYSCAT.TABLESPACES WHERE tbspace = ?", false);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignUDB sd = MOHOwnerUDB.getStorageDesignUDB(this);
        // The name check keeps repeated imports from adding duplicates.
        if (sd.getTableSpaceSet().getByName(dbObject.getName()) == null) {
            TableSpaceUDB space = (TableSpaceUDB) sd.getTableSpaceSet().createElement(null);
            space.setName(dbObject.getName());
            // Stamped with an empty schema, as tablespaces sit outside any schema.
            stampModelObject(space, "", dbObject.getName());
        }
    }
}
