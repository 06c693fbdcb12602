/*
 * SQL Server SMALLDATETIME, which takes no size and is counted as 4 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server SMALLDATETIME.
 */
public class MDSmallDateTimeSqlServer extends MDImplicitSized {

    public MDSmallDateTimeSqlServer() {
        super("SMALLDATETIME", 4);
    }
}
