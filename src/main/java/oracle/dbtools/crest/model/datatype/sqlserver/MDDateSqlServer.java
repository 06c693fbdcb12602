/*
 * SQL Server DATE, which takes no size and counts as 3 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server DATE.
 */
public class MDDateSqlServer extends MDImplicitSized {

    public MDDateSqlServer() {
        super("DATE", 3);
    }
}
