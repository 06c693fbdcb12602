/*
 * Lists the dimensions owned by each selected schema and adds the chosen ones to the Oracle
 * storage design under their owning user. The detail query selects only the dimension name again,
 * and createObject reads no column from the row, so a model dimension gets just its name and user.
 * Nothing is generated when there is no Oracle storage design.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the dimensions of the selected schemas.
 */
public class MOHDimensionOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "DIMENSION";

    /**
     * Handed to dictionaryView for both the listing and the detail query.
     */
    protected boolean dbaUser = false;

    public MOHDimensionOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT dimension_name FROM " + dictionaryView(dbaUser, "dimensions")
                + " WHERE owner = ? ORDER BY dimension_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (getStorageDesignOracle() != null) {
            generateObjects(connection, objects, importLogger, "SELECT dimension_name FROM " + dictionaryView(dbaUser, "dimensions") + " WHERE owner = ? AND dimension_name = ?", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        DimensionOracle dimension = sd.getDimensionSet().createDimension();
        dimension.setName(dbObject.getName());
        // The owner comes from the DBObject's schema, mapped to a model user by getUserOracle.
        dimension.setUser(getUserOracle(dbObject.getSchema()));
        stampModelObject(dimension, dbObject);
    }
}
