/*
 * SQL Server INT, which takes no size and counts as 4 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server INT.
 */
public class MDIntSqlServer extends MDImplicitSized {

    public MDIntSqlServer() {
        super("INT", 4);
    }
}
