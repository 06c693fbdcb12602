package oracle.dbtools.crest.imports.ddl.sqlserver;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles SQL Server CREATE DATABASE statements: the database with its name and collation is
 * added to the storage design of the selected site. Any other statement goes to the next handler.
 */
public class SHCreateDatabaseSqlServer extends DDLStatementHandlerSqlServer {

    private static final Logger LOGGER = new Logger(SHCreateDatabaseSqlServer.class);

    public SHCreateDatabaseSqlServer(Design design) {
        super(design);
    }

    @Override
    public void handle(String stmt) {
        String clearedStmt = clearCR(stmt);
        if (Token.startsWithString(clearedStmt, "create database")) {
            try {
                parseDatabase(clearedStmt);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(e);
                importLog.addFailedStatement(FormatCR(stmt, "\n"));
            }
        } else {
            nextHandler(stmt);
        }
    }

    /**
     * Creates the database of the statement, named as written ([name], "name" or name).
     */
    public void parseDatabase(String stmt) {
        this.statement = stmt;
        StorageDesignSqlServer storageDesign = (StorageDesignSqlServer) getStorageDesign();
        if (storageDesign != null) {
            DataBaseSqlServer db = storageDesign.getDataBaseSet().createDataBase();
            String name = Token.getTokenAfter(stmt, "DATABASE").startsWith("[")
                    ? Token.getNameAfterToken(stmt, "DATABASE", '[', ']')
                    : Token.getNameAfterToken(stmt, "DATABASE", '"', '"');
            db.setName(name.trim());
            if (Token.hasToken(stmt, "COLLATE")) {
                db.setCollationName(Token.getTokenAfter(stmt, "COLLATE"));
            }
            design.getRelationalDesign().stampModelObjectDDL(db);
        }
    }
}
