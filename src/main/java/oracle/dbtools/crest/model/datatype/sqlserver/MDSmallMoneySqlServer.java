/*
 * Defines the SMALLMONEY data type by handing its name and an implicit size of 4 to
 * MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server SMALLMONEY.
 */
public class MDSmallMoneySqlServer extends MDImplicitSized {

    public MDSmallMoneySqlServer() {
        super("SMALLMONEY", 4);
    }
}
