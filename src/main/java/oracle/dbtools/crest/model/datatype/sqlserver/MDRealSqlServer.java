/*
 * SQL Server REAL, an MDFloat under the name REAL that reports it takes no precision.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFloat;

/**
 * SQL Server REAL, FLOAT (24).
 */
public class MDRealSqlServer extends MDFloat {

    public MDRealSqlServer() {
        super("REAL");
    }

    @Override
    public boolean hasPrecision() {
        return false;
    }
}
