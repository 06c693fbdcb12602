package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;

/**
 * Reads a database's data dictionary for import: the schemas, the version of the database, and
 * the handlers of each kind of object, in the order they must run.
 */
public abstract class AbstractDBMExtractionHandler {

    /** Whether the objects listed for import start selected. */
    private static boolean allSelected = false;

    protected String dbProductName = "";
    protected String dbProductVersion = "";
    protected int dbMajorVersion = -1;

    private boolean spatialProperties = false;
    private boolean secondaryTables = false;

    public static boolean isAllSelected() {
        return allSelected;
    }

    public static void setAllSelected(boolean selected) {
        allSelected = selected;
    }

    /** The object handlers (AbstractMOHandler items) for the connected database's version. */
    public abstract List getMOHObjects();

    /** The design's site of the connected database's version. */
    public abstract RDBMSSite getRDBMSSite();

    /**
     * The schemas of the database (unselected DBObject items); also reads the product name and
     * version of the database. A null connection gives an empty list.
     */
    public List getSchemas(Connection connection) throws Exception {
        List schemas = new ArrayList();
        if (connection == null) {
            return schemas;
        }
        DatabaseMetaData dbmd = connection.getMetaData();
        dbProductName = dbmd.getDatabaseProductName();
        dbProductVersion = dbmd.getDatabaseProductVersion();
        dbMajorVersion = dbmd.getDatabaseMajorVersion();
        ResultSet rs = dbmd.getSchemas();
        while (rs.next()) {
            schemas.add(new DBObject(false, rs.getString("TABLE_SCHEM")));
        }
        rs.close();
        return schemas;
    }

    /** Whether the spatial properties of tables are imported. */
    public boolean isSpatialProperties() {
        return spatialProperties;
    }

    public void setSpatialProperties(boolean spatialProperties) {
        this.spatialProperties = spatialProperties;
    }

    /** Whether secondary tables (those of domain indexes) are listed too. */
    public boolean isSecondaryTables() {
        return secondaryTables;
    }

    public void setSecondaryTables(boolean secondaryTables) {
        this.secondaryTables = secondaryTables;
    }
}
