/*
 * Imports typed tables (catalog type 'U') using MOHTableUDB's table reading. For each table,
 * initProxy runs a second catalog query on the same connection to find the root of the table's
 * hierarchy and stores that root's name on the proxy.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.udb.MOHTableUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the typed tables of the selected schemas; a sub table's proxy keeps the name of the
 * root of its table hierarchy.
 */
public class MOHTypedTableUDBv81 extends MOHTableUDB {

    public static final String OBJECT_TYPE = "TYPED TABLE";

    public MOHTypedTableUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    protected String getTableCondition() {
        return "type = 'U'";
    }

    protected void initProxy(TableProxyUDB proxy, DBObject dbObject, ResultSet row) throws SQLException {
        // The connection comes from the row's own statement, so no other connection is needed.
        // root_schema is selected but only root_name is used.
        PreparedStatement ps = row.getStatement().getConnection().prepareStatement(
                "SELECT root_schema, root_name FROM SYSCAT.HIERARCHIES WHERE metatype = 'U' AND sub_schema = ? AND sub_name = ?");
        try {
            ps.setString(1, dbObject.getSchema());
            ps.setString(2, dbObject.getName());
            ResultSet rs = ps.executeQuery();
            // Only the first row is used; with no hierarchy row the proxy's hierarchy name is left
            // unset.
            if (rs.next()) {
                // For example, sub table S.EMP under root S.PERSON gets hierarchy name PERSON,
                // trimmed of padding.
                proxy.setHierarchyName(rs.getString(2).trim());
            }
            rs.close();
        } finally {
            // The finally block closes the statement even when binding or the query throws.
            ps.close();
        }
    }
}
