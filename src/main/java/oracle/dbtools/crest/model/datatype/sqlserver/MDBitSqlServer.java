/*
 * SQL Server BIT, which takes no size and counts as one byte.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server BIT.
 */
public class MDBitSqlServer extends MDImplicitSized {

    public MDBitSqlServer() {
        super("BIT", 1);
    }
}
