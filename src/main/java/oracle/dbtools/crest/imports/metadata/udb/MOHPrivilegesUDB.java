package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegeUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the privileges on the tables of the selected schemas: for each user or group listed, a
 * privilege per table with what it may do there.
 */
public class MOHPrivilegesUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "PRIVILEGE";

    private static final String[] TABLE_PRIVILEGES = { "CONTROL", "ALTER", "DELETE", "INDEX", "INSERT", "SELECT", "REFERENCES", "UPDATE" };

    public MOHPrivilegesUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT DISTINCT grantee FROM SYSCAT.TABAUTH WHERE tabschema = ? ORDER BY grantee", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generatePrivileges(connection, objects, importLogger, "SELECT tabname, granteetype, controlauth, alterauth, deleteauth, "
                + "indexauth, insertauth, selectauth, refauth, updateauth FROM SYSCAT.TABAUTH WHERE tabschema = ? AND grantee = ? "
                + "ORDER BY tabname", TABLE_PRIVILEGES, true);
    }

    /**
     * For each listed grantee of this handler's type, a privilege per row of the query (schema and
     * grantee as parameters): on a table, the query's columns are the table's name, GRANTEETYPE
     * and the authorities, and the object is the schema, dot and the table; otherwise they are
     * GRANTEETYPE and the authorities, and the object is the schema. The privileges are the names
     * of the authorities holding Y or G (grantable).
     */
    protected void generatePrivileges(Connection connection, List objects, ImportLogger log, String sql, String[] names,
            boolean onTable) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            for (Iterator it = objects.iterator(); it.hasNext();) {
                DBObject dbObject = (DBObject) it.next();
                if (getType().equalsIgnoreCase(dbObject.getType())) {
                    ps.setString(1, dbObject.getSchema());
                    ps.setString(2, dbObject.getName());
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        int first = onTable ? 3 : 2;
                        StringBuffer granted = new StringBuffer();
                        for (int i = 0; i < names.length; i++) {
                            String auth = rs.getString(first + i);
                            if ("Y".equals(auth) || "G".equals(auth)) {
                                granted.append(granted.length() == 0 ? "" : ", ").append(names[i]);
                            }
                        }
                        PrivilegeUDB privilege = (PrivilegeUDB) MOHOwnerUDB.getStorageDesignUDB(this).getPrivilegeSet().createElement(null);
                        privilege.setName(dbObject.getName());
                        privilege.setGranteeType("G".equals(rs.getString(onTable ? 2 : 1)) ? "GROUP" : "USER");
                        privilege.setObjectName(dbObject.getSchema() + (onTable ? "." + rs.getString(1).trim() : ""));
                        privilege.setPrivileges(granted.toString());
                        stampModelObject(privilege, dbObject);
                    }
                    rs.close();
                    log.incrementImportedStatements();
                    addToHandledObjects(dbObject);
                }
            }
        } finally {
            ps.close();
        }
    }
}
