/*
 * Defines the SMALLINT data type by handing its name and an implicit size of 2 to MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server SMALLINT.
 */
public class MDSmallIntSqlServer extends MDImplicitSized {

    public MDSmallIntSqlServer() {
        super("SMALLINT", 2);
    }
}
