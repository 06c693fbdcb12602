/*
 * SQL Server DATETIME, which takes no size and is counted as 8 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server DATETIME.
 */
public class MDDateTimeSqlServer extends MDImplicitSized {

    public MDDateTimeSqlServer() {
        super("DATETIME", 8);
    }
}
