/*
 * SQL Server CHAR, sized up to 8000 one-byte units with no overhead.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * SQL Server CHAR.
 */
public class MDCharSqlServer extends MDFixedSized {

    public MDCharSqlServer() {
        super("CHAR", "8000", 1, 0);
    }
}
