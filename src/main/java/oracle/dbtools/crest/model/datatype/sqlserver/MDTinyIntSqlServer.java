/*
 * Defines the TINYINT data type by handing its name and an implicit size of 1 to MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server TINYINT.
 */
public class MDTinyIntSqlServer extends MDImplicitSized {

    public MDTinyIntSqlServer() {
        super("TINYINT", 1);
    }
}
