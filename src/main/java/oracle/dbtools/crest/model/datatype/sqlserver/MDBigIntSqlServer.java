/*
 * SQL Server BIGINT, which takes no size and counts as 8 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server BIGINT.
 */
public class MDBigIntSqlServer extends MDImplicitSized {

    public MDBigIntSqlServer() {
        super("BIGINT", 8);
    }
}
