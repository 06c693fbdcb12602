/*
 * Lists the clusters of each selected schema and adds the chosen ones to the Oracle storage design
 * with their key size, hash key count and tablespace. extract lists them with a dictionary query
 * filtered by owner. generate passes a second query, keyed by owner and cluster name, to
 * generateObjects. createObject builds one model cluster from a result row and its DBObject.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the clusters of the selected schemas.
 */
public class MOHClusterOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "CLUSTER";

    /**
     * Passed to dictionaryView with the view suffix in both queries, so the one flag picks the
     * dictionary view for the listing and for the detail query.
     */
    protected boolean dbaUser = false;

    public MOHClusterOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT cluster_name FROM " + dictionaryView(dbaUser, "clusters")
                + " WHERE owner = ? ORDER BY cluster_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // Without an Oracle storage design there is nowhere to put clusters, so generate does
        // nothing at all.
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT tablespace_name, key_size, hashkeys FROM " + dictionaryView(dbaUser, "clusters") + " WHERE owner = ? AND cluster_name = ?", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        ClusterOracle cluster = sd.getClusterSet().createCluster();
        cluster.setName(dbObject.getName());
        cluster.setUser(getUserOracle(dbObject.getSchema()));
        // getInt gives 0 when KEY_SIZE or HASHKEYS is SQL NULL, so a missing value reaches the
        // model as 0.
        cluster.setSize(row.getInt("KEY_SIZE"));
        cluster.setHashKeys(row.getInt("HASHKEYS"));
        // The tablespace is looked up by name among the tablespaces the storage design holds when
        // this cluster is created.
        cluster.setTableSpace((TableSpaceOracle) sd.getTableSpaceSet().getByName(row.getString("TABLESPACE_NAME")));
        stampModelObject(cluster, dbObject);
    }
}
