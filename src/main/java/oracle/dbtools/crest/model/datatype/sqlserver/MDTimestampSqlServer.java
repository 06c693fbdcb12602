package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server TIMESTAMP, the row version number.
 */
public class MDTimestampSqlServer extends MDImplicitSized {

    public MDTimestampSqlServer() {
        super("TIMESTAMP", 8);
    }
}
