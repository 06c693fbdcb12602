package oracle.dbtools.crest.imports.metadata.udb.v81;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.udb.MOHSummerTableUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the summary (materialized query) tables of a DB2/UDB 8.1 or later database, staging
 * tables left to their own handler.
 */
public class MOHSummerTableUDBv81 extends MOHSummerTableUDB {

    public MOHSummerTableUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    protected String getTableCondition() {
        // Position 13 of PROPERTY marks a staging table.
        return "type = 'S' AND SUBSTR(property, 13, 1) <> 'Y'";
    }
}
