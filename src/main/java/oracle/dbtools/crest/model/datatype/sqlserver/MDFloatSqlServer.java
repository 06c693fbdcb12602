package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDFloat;

/**
 * SQL Server FLOAT with its binary precision (1 to 53).
 */
public class MDFloatSqlServer extends MDFloat {

    public MDFloatSqlServer() {
        super();
    }
}
