package oracle.dbtools.crest.imports.ddl.sqlserver;

import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;

/**
 * Base of the handlers of SQL Server statements.
 */
public abstract class DDLStatementHandlerSqlServer extends DDLStatementHandler {

    public DDLStatementHandlerSqlServer(Design design) {
        super(design);
    }
}
