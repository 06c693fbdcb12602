package oracle.dbtools.crest.model.datatype.sqlserver;

/**
 * SQL Server NUMERIC, a DECIMAL under another name.
 */
public class MDNumericSqlServer extends MDDecimalSqlServer {

    public MDNumericSqlServer() {
        super("NUMERIC");
    }
}
