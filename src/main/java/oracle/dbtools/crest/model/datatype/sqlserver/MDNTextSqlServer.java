package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server NTEXT; the row holds a 16-byte pointer.
 */
public class MDNTextSqlServer extends MDImplicitSized {

    public MDNTextSqlServer() {
        super("NTEXT", 16);
    }
}
