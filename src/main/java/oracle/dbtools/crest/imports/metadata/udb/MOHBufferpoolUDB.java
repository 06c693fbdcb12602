/*
 * Adds the database's buffer pools to the UDB storage design. extract lists every pool name from
 * SYSCAT.BUFFERPOOLS with no schema filter. generate reads each pool's npages and pagesize by
 * name. createObject adds a BufferPoolUDB with that size and page size, stamped with an empty
 * schema, only if the pool set has no pool of that name yet.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the buffer pools of the database with their size and page size.
 */
public class MOHBufferpoolUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "BUFFERPOOL";

    public MOHBufferpoolUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // The query has no placeholder, so the schema list does not change the result.
        return extractObjects(connection, schemas, "SELECT bpname FROM SYSCAT.BUFFERPOOLS ORDER BY bpname", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT npages, pagesize FROM SYSCAT.BUFFERPOOLS WHERE bpname = ?", false);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignUDB sd = MOHOwnerUDB.getStorageDesignUDB(this);
        // A pool of the same name already in the set is left as it is; its size is not updated
        // from the row.
        if (sd.getBufferPoolSet().getByName(dbObject.getName()) == null) {
            BufferPoolUDB pool = (BufferPoolUDB) sd.getBufferPoolSet().createElement(null);
            pool.setName(dbObject.getName());
            // setSize gets the page count NPAGES, not a byte count; the page size in bytes is
            // stored separately.
            pool.setSize(row.getInt("NPAGES"));
            pool.setPageSize(row.getInt("PAGESIZE"));
            stampModelObject(pool, "", dbObject.getName());
        }
    }
}
