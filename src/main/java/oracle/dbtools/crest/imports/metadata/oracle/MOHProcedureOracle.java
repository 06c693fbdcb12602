/*
 * Lists the objects of this handler's type in each selected schema and builds a model object for
 * each chosen one, with its owner and its stored source made into a CREATE OR REPLACE statement.
 * Subclasses change only getType, createElement and setSource, so the listing query, the type
 * filter in generate and the source read all follow getType. generate runs its own loop instead of
 * calling generateObjects and reads the source with one query per object.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the stored procedures of the selected schemas with their source. The function and
 * package handlers read their objects the same way.
 */
public class MOHProcedureOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "PROCEDURE";

    protected boolean dbaUser = false;

    public MOHProcedureOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // getType() fills the object_type placeholder, so each handler lists only its own kind:
        // PROCEDURE here, FUNCTION or PACKAGE in the subclasses.
        return extractObjects(connection, schemas, "SELECT object_name FROM " + dictionaryView(dbaUser, "objects")
                + " WHERE owner = ? AND object_type = ? ORDER BY object_name", true, getType());
    }

    /** Makes the model object for a source object of this handler's type. */
    protected PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle sd) {
        return sd.getStoredProcedureSet().createStoredProcedure();
    }

    /** Stores the source read from the dictionary ("CREATE OR REPLACE " + the stored text). */
    protected void setSource(Connection connection, PlSqlSourceStorageObjectOracle element, DBObject dbObject)
            throws SQLException {
        // getType() also picks the source type, so for the package handler this line reads the
        // specification.
        element.setSource(readSource(connection, dbObject, getType()));
    }

    /** The source of the object of that type, as a CREATE OR REPLACE statement, or "" if none. */
    protected String readSource(Connection connection, DBObject dbObject, String type) throws SQLException {
        // A new statement on each call. Source rows come back in line order and are joined with
        // nothing added between them.
        PreparedStatement ps = connection.prepareStatement("SELECT text FROM " + dictionaryView(dbaUser, "source")
                + " WHERE owner = ? AND name = ? AND type = ? ORDER BY line");
        StringBuffer source = new StringBuffer();
        try {
            ps.setString(1, dbObject.getSchema());
            ps.setString(2, dbObject.getName());
            ps.setString(3, type);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                source.append(rs.getString(1));
            }
            rs.close();
        } finally {
            ps.close();
        }
        // Rows "PROCEDURE p IS " and "BEGIN NULL; END;" give "CREATE OR REPLACE PROCEDURE p IS
        // BEGIN NULL; END;". With no rows the result is "" and no prefix is added.
        return source.length() == 0 ? "" : "CREATE OR REPLACE " + source.toString();
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        StorageDesignOracle sd = getStorageDesignOracle();
        if (sd == null) {
            return;
        }
        for (Iterator it = objects.iterator(); it.hasNext();) {
            DBObject dbObject = (DBObject) it.next();
            // Objects of other types in the list are skipped. The type match ignores case.
            if (getType().equalsIgnoreCase(dbObject.getType())) {
                PlSqlSourceStorageObjectOracle element = createElement(sd);
                element.setName(dbObject.getName());
                element.setOwner(getUserOracle(dbObject.getSchema()));
                setSource(connection, element, dbObject);
                stampModelObject(element, dbObject);
                // Each object built counts as one imported statement and is then recorded as
                // handled.
                importLogger.incrementImportedStatements();
                addToHandledObjects(dbObject);
            }
        }
    }
}
