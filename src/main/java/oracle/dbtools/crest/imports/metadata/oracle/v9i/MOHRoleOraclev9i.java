/*
 * Adds roles to the Oracle storage design, with the source chosen by dbaUser: dba_roles for a DBA
 * connection, user_role_privs otherwise. Neither query is filtered by schema, so the chosen
 * schemas do not change which roles are listed. generate runs only when a storage design exists.
 * createObject makes a RoleOracle only when no role of that name is there yet, so a name seen
 * again leaves a single role.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the roles: all of them for a DBA connection, the granted ones otherwise.
 */
public class MOHRoleOraclev9i extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "ROLE";

    protected boolean dbaUser = false;

    public MOHRoleOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // Both queries are sorted by role name and take no owner placeholder, which matches the
        // false flag passed here.
        return extractObjects(connection, schemas, dbaUser ? "SELECT role FROM dba_roles ORDER BY role"
                : "SELECT granted_role FROM user_role_privs ORDER BY granted_role", false);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, dbaUser ? "SELECT role FROM dba_roles WHERE role = ?" : "SELECT granted_role FROM user_role_privs WHERE granted_role = ?", false);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        // Example: importing role R when R is already in the role set leaves the set unchanged and
        // stamps nothing.
        if (sd.getRoleSet().getByName(dbObject.getName()) == null) {
            RoleOracle role = sd.getRoleSet().createRole();
            role.setName(dbObject.getName());
            // Stamped with an empty schema, since roles are read without an owner.
            stampModelObject(role, "", dbObject.getName());
        }
    }
}
