/*
 * Defines the SQL_VARIANT data type by handing its name and the implicit size 8016 to
 * MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server SQL_VARIANT.
 */
public class MDSqlVariantSqlServer extends MDImplicitSized {

    public MDSqlVariantSqlServer() {
        super("SQL_VARIANT", 8016);
    }
}
