/*
 * SQL Server NCHAR, up to 4000 double-byte units, so size 10 gives 20 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * SQL Server NCHAR, Unicode characters.
 */
public class MDNCharSqlServer extends MDFixedSized {

    public MDNCharSqlServer() {
        super("NCHAR", "4000", 2, 0);
    }
}
