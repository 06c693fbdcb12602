/*
 * Lists the synonyms owned by each selected schema and adds the chosen ones to the Oracle storage
 * design with the object they point to and any database link. A DBObject whose schema is PUBLIC
 * becomes a public synonym with no owning user. Nothing is generated without an Oracle storage
 * design.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the synonyms of the selected schemas; PUBLIC stands for the public synonyms.
 */
public class MOHSynonymOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "SYNONYM";

    protected boolean dbaUser = false;

    public MOHSynonymOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT synonym_name FROM " + dictionaryView(dbaUser, "synonyms")
                + " WHERE owner = ? ORDER BY synonym_name", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        if (getStorageDesignOracle() != null) {
            // TABLE_OWNER, TABLE_NAME and DB_LINK describe the synonym's target, and they are the
            // only columns createObject reads.
            generateObjects(connection, objects, importLogger, "SELECT table_owner, table_name, db_link FROM " + dictionaryView(dbaUser, "synonyms") + " WHERE owner = ? AND synonym_name = ?", true);
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StorageDesignOracle sd = getStorageDesignOracle();
        SynonymOracle synonym = sd.getSynonymSet().createSynonym();
        synonym.setName(dbObject.getName());
        // For PUBLIC.X the model synonym is marked public and gets no user. For HR.X it is owned
        // by the model user that getUserOracle gives for HR.
        if ("PUBLIC".equals(dbObject.getSchema())) {
            synonym.setPublic("YES");
        } else {
            synonym.setUser(getUserOracle(dbObject.getSchema()));
        }
        // TABLE_OWNER goes through getUserOracle like the synonym's own schema, while TABLE_NAME
        // is kept as a plain name.
        synonym.setObjectUser(getUserOracle(row.getString("TABLE_OWNER")));
        synonym.setObject(row.getString("TABLE_NAME"));
        // DB_LINK is NULL for a target without a link, and in that case the link is left unset.
        if (row.getString("DB_LINK") != null) {
            synonym.setDBLink(row.getString("DB_LINK"));
        }
        stampModelObject(synonym, dbObject);
    }
}
