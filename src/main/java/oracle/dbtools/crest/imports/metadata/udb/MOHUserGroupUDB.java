/*
 * Groups are listed once for the whole database, and generate makes them straight from that list
 * without a second query, since a group carries only its name. Every listed object of this type is
 * counted and marked handled, whether its group was new or already present.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the user groups of the database: the groups holding database authorities.
 */
public class MOHUserGroupUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "USER GROUP";

    public MOHUserGroupUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // GRANTEETYPE 'G' keeps groups and drops users, and DISTINCT returns each name once. With
        // no schema placeholder, the selected schemas play no part.
        return extractObjects(connection, schemas, "SELECT DISTINCT grantee FROM SYSCAT.DBAUTH WHERE granteetype = 'G' ORDER BY grantee", false);
    }

    /** A group is its name, as listed. */
    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        StorageDesignUDB sd = MOHOwnerUDB.getStorageDesignUDB(this);
        for (Iterator it = objects.iterator(); it.hasNext();) {
            DBObject dbObject = (DBObject) it.next();
            // The list also holds other handlers' objects; the type match, which ignores case,
            // picks this handler's.
            if (getType().equalsIgnoreCase(dbObject.getType())) {
                // A group of the same name is kept rather than duplicated.
                if (sd.getUserGroupSet().getByName(dbObject.getName()) == null) {
                    UserGroupUDB group = (UserGroupUDB) sd.getUserGroupSet().createElement(null);
                    group.setName(dbObject.getName());
                    stampModelObject(group, "", dbObject.getName());
                }
                importLogger.incrementImportedStatements();
                addToHandledObjects(dbObject);
            }
        }
    }
}
