/*
 * Lists DB2/UDB 8.1 partition groups by name through the inherited extractObjects, and changes
 * nothing else the parent class does.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.udb.MOHPartitionGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Lists the database partition groups of a DB2/UDB 8.1 or later database; see
 * MOHPartitionGroupUDB.
 */
public class MOHPartitionGroupUDBv81 extends MOHPartitionGroupUDB {

    public MOHPartitionGroupUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public List extract(Connection connection, List schemas) throws Exception {
        // The query has no placeholder, since partition groups belong to no schema; the sequence
        // handler's query, by contrast, binds a schema and passes true.
        return extractObjects(connection, schemas,
                "SELECT dbpgname FROM SYSCAT.DBPARTITIONGROUPS ORDER BY dbpgname", false);
    }
}
