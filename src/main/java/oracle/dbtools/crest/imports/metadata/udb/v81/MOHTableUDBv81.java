package oracle.dbtools.crest.imports.metadata.udb.v81;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.udb.MOHTableUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the tables of a DB2/UDB 8.1 or later database; they are read as for 7.1.
 */
public class MOHTableUDBv81 extends MOHTableUDB {

    public MOHTableUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }
}
