/*
 * Imports staging tables using MOHTableUDB's table reading. getTableCondition narrows the catalog
 * rows to staging tables, and initProxy marks each resulting proxy's summary maintenance as
 * STAGING.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.udb.MOHTableUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the staging tables (of deferred summary tables) of the selected schemas.
 */
public class MOHStagingTableUDBv81 extends MOHTableUDB {

    public static final String OBJECT_TYPE = "STAGING TABLE";

    public MOHStagingTableUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * MOHSummerTableUDBv81 uses the same test with <> 'Y', so type 'S' tables are split between
     * the two handlers with none counted twice.
     */
    protected String getTableCondition() {
        // Position 13 of PROPERTY marks a staging table.
        return "type = 'S' AND SUBSTR(property, 13, 1) = 'Y'";
    }

    protected void initProxy(TableProxyUDB proxy, DBObject dbObject, ResultSet row) throws SQLException {
        // The row and object are not read; every staging table gets the same fixed value.
        proxy.setSummaryMaintenance("STAGING");
    }
}
