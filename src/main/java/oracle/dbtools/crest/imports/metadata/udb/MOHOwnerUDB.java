/*
 * Each listed schema becomes an owner of the UDB storage design. createObject ignores the catalog
 * row and resolves the owner by the object's name, reusing any owner already in the owner set. The
 * two static helpers are shared across the package: the other UDB handlers reach the storage
 * design and their owners through this same lookup-or-create path.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the selected schemas as owners of the DB2/UDB physical model. The other UDB handlers
 * find the owners and tables through it.
 */
public class MOHOwnerUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "OWNER";

    public MOHOwnerUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // The single placeholder takes each selected schema name, so a schema yields a row only
        // when SYSCAT.SCHEMATA knows it.
        return extractObjects(connection, schemas, "SELECT schemaname FROM SYSCAT.SCHEMATA WHERE schemaname = ?", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger, "SELECT schemaname FROM SYSCAT.SCHEMATA WHERE schemaname = ?", false);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        getOwner(getStorageDesignUDB(this), dbObject.getName(), this);
    }

    /** The UDB storage design the handler imports into. */
    static StorageDesignUDB getStorageDesignUDB(AbstractMOHandler handler) {
        // The cast requires the handler to import into a UDB storage design; any other design type
        // fails with a ClassCastException.
        return (StorageDesignUDB) handler.getStorageDesign();
    }

    /** The owner of that name, made when there is none. */
    static Owner getOwner(StorageDesignUDB sd, String name, AbstractMOHandler handler) {
        // Trimming both on lookup and on naming keeps "ADMIN " and "ADMIN" on one owner, so
        // repeated calls never add a duplicate.
        Owner owner = (Owner) sd.getOwnerSet().getByName(name.trim());
        if (owner == null) {
            owner = (Owner) sd.getOwnerSet().createElement(null);
            owner.setName(name.trim());
        }
        return owner;
    }
}
