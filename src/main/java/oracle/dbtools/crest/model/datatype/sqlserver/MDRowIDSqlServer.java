package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * The ROWID type as named for SQL Server.
 */
public class MDRowIDSqlServer extends MDImplicitSized {

    public MDRowIDSqlServer() {
        super("ROWID", 16);
    }
}
