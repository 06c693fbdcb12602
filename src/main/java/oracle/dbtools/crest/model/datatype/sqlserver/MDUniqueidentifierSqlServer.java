/*
 * Defines the UNIQUEIDENTIFIER data type by handing its name and an implicit size of 16 to
 * MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server UNIQUEIDENTIFIER.
 */
public class MDUniqueidentifierSqlServer extends MDImplicitSized {

    public MDUniqueidentifierSqlServer() {
        super("UNIQUEIDENTIFIER", 16);
    }
}
