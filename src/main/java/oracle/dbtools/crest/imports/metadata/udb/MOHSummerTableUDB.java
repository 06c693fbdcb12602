/*
 * Summary tables go through the whole table import of MOHTableUDB, and only the TYPE filter
 * differs. When the table has a storage proxy, initProxy also fills in the summary query and the
 * refresh mode from the catalog.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the summary tables of the selected schemas: tables whose proxy keeps the query that
 * fills them and their refresh option.
 */
public class MOHSummerTableUDB extends MOHTableUDB {

    public static final String OBJECT_TYPE = "SUMMARY TABLE";

    public MOHSummerTableUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    protected String getTableCondition() {
        // Plugged into the inherited extract query, this selects the SYSCAT.TABLES rows of type S.
        return "type = 'S'";
    }

    protected void initProxy(TableProxyUDB proxy, DBObject dbObject, ResultSet row) throws SQLException {
        // The statement is prepared on the connection behind the table row's statement, once per
        // table, and is closed in the finally block.
        PreparedStatement ps = row.getStatement().getConnection().prepareStatement(
                "SELECT v.text, t.refresh FROM SYSCAT.VIEWS v, SYSCAT.TABLES t WHERE v.viewschema = ? AND v.viewname = ? "
                + "AND t.tabschema = v.viewschema AND t.tabname = v.viewname");
        try {
            ps.setString(1, dbObject.getSchema());
            ps.setString(2, dbObject.getName());
            ResultSet rs = ps.executeQuery();
            // The join needs both catalog rows; with none, the proxy keeps its summary settings.
            // Any REFRESH other than I, null included, is stored as DEFERRED.
            if (rs.next()) {
                proxy.setSummaryQueryDefinition(rs.getString(1));
                // REFRESH is I (immediate) or D (deferred).
                proxy.setSummaryRefreshOptions("I".equals(rs.getString(2)) ? "IMMEDIATE" : "DEFERRED");
            }
            rs.close();
        } finally {
            ps.close();
        }
    }
}
