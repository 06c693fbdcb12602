/*
 * SQL Server MONEY, which takes no size and counts as 8 bytes.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server MONEY.
 */
public class MDMoneySqlServer extends MDImplicitSized {

    public MDMoneySqlServer() {
        super("MONEY", 8);
    }
}
