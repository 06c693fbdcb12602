package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server IMAGE; the row holds a 16-byte pointer.
 */
public class MDImageSqlServer extends MDImplicitSized {

    public MDImageSqlServer() {
        super("IMAGE", 16);
    }
}
