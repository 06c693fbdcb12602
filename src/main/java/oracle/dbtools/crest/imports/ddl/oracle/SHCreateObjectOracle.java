/*
 * Reads Oracle CREATE statements for one kind of PL/SQL source object into the storage design of
 * the selected site, with the subclass naming the type and making the element. handle tests each
 * statement with canHandle and passes any it does not match to the next handler. parse gets a new
 * element from createElement and splits an owner prefix off the name, creating a user for that
 * owner if the user set has none by that name. It then stores the source text cut after the
 * semicolon that follows the last END. Exceptions are logged and the statement is recorded as
 * failed, so the handler chain keeps going.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class SHCreateObjectOracle extends DDLStatementHandler
{
    protected static final Logger LOGGER = new Logger(SHCreateObjectOracle.class);
    
    public SHCreateObjectOracle(Design d)
    {
        super(d);
    }
    
    /**
     * The reassignments only change this local copy: "CREATE OR REPLACE EDITIONABLE PACKAGE p" is
     * cut down to "PACKAGE p" before it is matched against getTypeName.
     */
    protected boolean canHandle(String statement)
    {
        if (Token.getFirstToken(statement).equalsIgnoreCase("CREATE"))
        {
            statement = Token.cutTokenFromFront(statement, "CREATE");
            if (Token.startsWithString(statement, "OR REPLACE"))
            {
            	statement = Token.cutTokenFromFront(statement, "OR REPLACE");
            }
            String nextToken = Token.getFirstToken(statement);
            if (nextToken.equalsIgnoreCase("EDITIONABLE") || nextToken.equalsIgnoreCase("NONEDITIONABLE"))
            {
            	statement = Token.cutTokenFromFront(statement, nextToken);
            }
            if (Token.startsWithString(statement, getTypeName()))
                return true;
        }
        return false;
    }

    protected abstract String getTypeName();

    public void handle(String expr)
    {
        String statement = clearCR(expr);
        // Matching and name parsing use the clearCR form, while the untouched expr goes to
        // extractSource, to the failed-statement log and to the next handler.
        if (canHandle(statement))
        {
            try
            {
                parse(statement, expr);
                importLog.incrementImportedStatements();
            }
            catch(Exception ex)
            {
                LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
                importLog.addFailedStatement(FormatCR(expr, "\n"));
            }
        }
        else
        {
            nextHandler(expr);
        }
    }
    
	protected void parse(String statement, String origStatement)
	{
        RDBMSSite selectedSite = design.getSelectedRDBMSSite();
        // If the site's storage design is not Oracle, this cast throws, and handle records the
        // statement as failed.
        StorageDesignOracle oracle = (StorageDesignOracle)design.getStorageDesign(selectedSite);
        if (oracle != null)
        {
            PlSqlSourceStorageObjectOracle element = createElement(oracle);
            
            String objectName = extractOwnerAndName(statement);
            
            String name = objectName;
            // Only the first dot splits, so "SCOTT.PKG" gives owner SCOTT and name PKG.
            int index = objectName.indexOf('.');
            if (index > -1)
            {
                String owner = name.substring(0, index);
                
                UserOracle user = (UserOracle)oracle.getUserSet().getByName(owner);
                // A blank owner, as in ".PKG", creates no user, so setOwner receives null.
                if (user == null && owner.trim().length() > 0)
                {
                    user = oracle.getUserSet().createUser();
                    user.setName(owner);
                    design.getRelationalDesign().stampModelObjectDDL(user);
                }
                element.setOwner(user);
                
                name = name.substring(index+1);
            }
            
            element.setName(name);
            
            String source = extractSource(origStatement);
            element.setSource(source);
        }
    }

    protected abstract PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle oracle);
    
    protected String extractOwnerAndName(String statement)
    {
        String rest = Token.getStringAfter(statement, getTypeName());
        // Double quotes act as the name delimiters, so a quoted name stays whole.
        return Token.getFirstName(rest, '"', '"');
    }
    
    protected String extractSource(String statement)
    {
        String statementUpper = statement.toUpperCase();
        
        // Searching the upper-cased copy lets end or End match as well. Text after the semicolon,
        // such as a trailing slash, is dropped. With no END, lastIndexOf gives -1, which indexOf
        // treats as 0, so the first semicolon ends the source.
        int index = statementUpper.indexOf(";", statementUpper.lastIndexOf("END"));
        
        if (index > -1)
            return statement.substring(0, index + 1);
        else
            return statement;
    }
}
