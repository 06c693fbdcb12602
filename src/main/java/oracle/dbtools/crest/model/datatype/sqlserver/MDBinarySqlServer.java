/*
 * SQL Server BINARY, sized up to 8000 single-byte units with no overhead.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFixedSized;

/**
 * SQL Server BINARY.
 */
public class MDBinarySqlServer extends MDFixedSized {

    public MDBinarySqlServer() {
        super("BINARY", "8000", 1, 0);
    }
}
