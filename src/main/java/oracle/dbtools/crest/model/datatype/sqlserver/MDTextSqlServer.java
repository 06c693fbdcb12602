package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server TEXT; the row holds a 16-byte pointer.
 */
public class MDTextSqlServer extends MDImplicitSized {

    public MDTextSqlServer() {
        super("TEXT", 16);
    }
}
