/*
 * Adds bitmap join indexes to the Oracle storage design. extract selects, per owner, the indexes
 * whose index_type is BITMAP and join_index is YES. generate, only when a storage design exists,
 * reads each index's table, tablespace, logging and degree. createObject then builds a
 * BitmapJoinIndexOracle tied to its owner user and to the table proxy found by table owner and
 * table name.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the bitmap join indexes of the selected schemas, linked to the proxy of their table
 * (imported before by the table handler).
 */
public class MOHBitmapIndexesv9i extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "BITMAP JOIN INDEX";

    protected boolean dbaUser = false;

    public MOHBitmapIndexesv9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT index_name FROM " + dictionaryView(dbaUser, "indexes")
                + " WHERE owner = ? AND index_type = 'BITMAP' AND join_index = 'YES' ORDER BY index_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // A null storage design means no index is generated at all.
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT table_owner, table_name, tablespace_name, logging, degree FROM "
                    + dictionaryView(dbaUser, "indexes") + " WHERE owner = ? AND index_name = ?", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        BitmapJoinIndexOracle index = sd.getBitmapJoinIndexSet().createBitmapJoinIndex();
        index.setName(dbObject.getName());
        // The index's user comes from the index owner (the schema), which can differ from the
        // TABLE_OWNER used for the table lookup just below.
        index.setUser(getUserOracle(dbObject.getSchema()));
        // The cast requires the proxy set to return a TableProxyOracle; any other type would throw
        // ClassCastException here.
        index.setTable((TableProxyOracle) sd.getTableProxySet().getByUserSchemaAndName(row.getString("TABLE_OWNER"),
                row.getString("TABLE_NAME")));
        index.setTablespace(row.getString("TABLESPACE_NAME"));
        index.setLogging(row.getString("LOGGING"));
        // DEGREE may be null or padded with blanks: null becomes an empty string, and otherwise
        // the blanks are cut, so '         1' becomes '1'.
        index.setDegree(row.getString("DEGREE") == null ? "" : row.getString("DEGREE").trim());
        stampModelObject(index, dbObject);
    }
}
