/*
 * Reads Oracle CREATE ROLLBACK SEGMENT and CREATE PUBLIC ROLLBACK SEGMENT statements into a new
 * rollback segment of the selected site's Oracle storage design. handle strips every double quote
 * and passes the result to parseRollbackSegment. That method stores the statement in the inherited
 * field and then sets the name, the public flag, the tablespaces and the values inside the STORAGE
 * brackets. Each storage value is read only when the matching include setting of the segment's
 * application settings is on. Badly formed INITIAL, NEXT or MINEXTENTS numbers add a warning to
 * the import log instead of failing the statement. Statements of any other kind go to the next
 * handler.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRollbackSegment extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateRollbackSegment.class);

    public SHCreateRollbackSegment(Design d)
    {
       super(d);
    }

    public void handle(String s)
    {
        String statement = clearCR(s);

        if (Token.startsWithString(statement, "create rollback segment") ||
                Token.startsWithString(statement, "create public rollback segment"))
        {
            try
            {
                // With the quotes gone, the segment name and the tablespace names reach the model
                // unquoted.
                parseRollbackSegment(statement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            }
            catch(Exception ex)
            {
                LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
                importLog.addFailedStatement(FormatCR(s, "\n"));
            }
        }
        else
        {
            nextHandler(s);
        }
    }

    public void parseRollbackSegment(String statement)
    {
        // This field has to be set first, because initName, initTablespaces and initStorage read
        // it and the warnings quote it.
        this.statement = statement;
        
        RDBMSSite selectedSite = design.getSelectedRDBMSSite();
        StorageDesignOracle oracle = (StorageDesignOracle)design.getStorageDesign(selectedSite);
		if (oracle != null)
		{
		    RollbackSegmentOracle segment = oracle.getRollbackSegmentSet().createRollbackSegment();
		    if(segment!=null)
		    {
	            initName(segment);
	            initTablespaces(segment);
	            initStorage(segment);
	            design.getRelationalDesign().stampModelObjectDDL(segment);
	        }
		}
    }

    private void initName(RollbackSegmentOracle segment)
    {
        segment.setName( Token.getQuotedNameAfterToken(statement, "SEGMENT").trim());
        // Only PUBLIC sets the flag; without it, pub keeps whatever value the new segment starts
        // with.
        if (Token.hasToken(statement, "PUBLIC"))
        {
            segment.setPub("YES");
        }
    }

    private void initTablespaces(RollbackSegmentOracle segment)
    {
        // When there is no TABLESPACE keyword, the segment's tablespaces are left untouched.
        int index = indexOfIgnoreCase(statement, "TABLESPACE", 0);
        if (index > -1)
        {
            String restStatement = statement.substring(index);
            while (indexOfIgnoreCase(restStatement, "TABLESPACE", 0) > -1)
            {
                String tspName = null;
                
                // Searching from offset 10, the length of TABLESPACE, skips the keyword at the
                // head of restStatement and finds the next one. part then holds the current
                // clause, and restStatement starts at the following clause.
                if (indexOfIgnoreCase(restStatement, "TABLESPACE", 10) > -1)
                {
                    String part = restStatement.substring(0, indexOfIgnoreCase(restStatement, "TABLESPACE", 10));
                    restStatement = restStatement.substring(indexOfIgnoreCase(restStatement, "TABLESPACE", 10));
                    tspName = Token.cutFirstToken(part);
                }
                else
                {
                    tspName = Token.getTokenAfter(restStatement, "TABLESPACE");
                    // Emptying restStatement ends the loop after the last clause.
                    restStatement = "";
                }
                
                tspName = Token.getName(tspName);
                // This runs once for each TABLESPACE keyword found, in statement order.
                segment.setTablespaces(segment.convertTSNamesToIDs(tspName));
            }
        }
    }

    /**
     * This is a plain case-insensitive scan. A negative start counts as 0, and a token longer than
     * s gives -1 because the loop never runs.
     */
    private static int indexOfIgnoreCase(String s, String token, int from)
    {
        for (int i = Math.max(from, 0); i <= s.length() - token.length(); i++)
        {
            if (s.regionMatches(true, i, token, 0, token.length()))
            {
                return i;
            }
        }
        return -1;
    }

    private void initStorage(RollbackSegmentOracle segment)
    {
        if (Token.hasToken(statement, "STORAGE"))
        {
            String storageStatement = Token.getStringAfter(statement, "STORAGE");
            // Only STORAGE followed by an opening bracket is read. Each init method below then
            // sees just the text inside the first bracket pair, not the whole statement.
            if (Token.getFirstToken(storageStatement).equalsIgnoreCase("("))
            {
                String storage = Token.getValBetweenBrackets(storageStatement, 1).trim();
                initInitial(storage, segment);
                initNext(storage, segment);
                initMinExtents(storage, segment);
                initMaxExtents(storage, segment);
                initOptimal(storage, segment);
            }
        }
    }

    /**
     * Removes the unit character (K,M,G,T,P,E) from the INITIAL value
     * and stored the value in the INITIAL field and the unit character in the
     * INITIALSIZE_UNIT field of the segment.
     * 
     * @param segment
     */
    private void initInitial(String statement, RollbackSegmentOracle segment)
    {
        // if Extent is not set to import, then this method does nothing!
        if (Token.hasToken(statement, "INITIAL") && segment.getAppView().getSettings().isIncludeInitialExtentInDDL())
        {
            // Upper-casing makes 64k and 64K alike. "INITIAL 64K" gives number 64 and unit K.
            statement = Token.getStringAfter(statement, "INITIAL").toUpperCase();
            String value = Token.getFirstToken(statement);
            String unit = "";
            String number = value;

            if (value.endsWith("K") || value.endsWith("M") || value.endsWith("G")
                    || value.endsWith("T") || value.endsWith("P") || value.endsWith("E"))
            {
                number = value.substring(0, value.length() - 1);
                unit = value.substring(value.length() - 1);
            }
            try
            {
                // An unparsable or overflowing number leaves the extent unchanged, but the unit is
                // still set below.
                segment.setSCInitialExtent(Integer.parseInt(number));
            }
            catch (NumberFormatException ex)
            {
                importLog.addWarning("Wrong INITIAL format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateRollbackSegment.initInitial: " + ex.getMessage());
            }
            if ("".equalsIgnoreCase(unit))
            {
                // A unit written apart, as in "INITIAL 64 K", is taken from the next token. Any
                // other token leaves the unit empty.
                String item = Token.getTokenAfter(statement, value);
                if (item.equals("K") || item.equals("M") || item.equals("G") 
                        || item.equals("T") || item.equals("P") || item.equals("E"))
                {
                    unit = item;
                }
            }
            segment.setInitialSizeUnit(unit);
        }
    }

    /**
     * Removes the unit character (K,M,G,T,P,E) from the NEXT value
     * and stored the value in the NEXT field and the unit character in the
     * NEXTSIZE_UNIT field of the segment.
     * 
     * @param segment
     */
    private void initNext(String statement, RollbackSegmentOracle segment)
    {
        // if Extent is not set to import, then this method does nothing!
        if (Token.hasToken(statement, "NEXT") && segment.getAppView().getSettings().isIncludeNextExtentInDDL())
        {
            // Same steps as initInitial: "NEXT 1M" gives number 1 and unit M, and "NEXT 128 K"
            // takes K from the following token.
            statement = Token.getStringAfter(statement, "NEXT").toUpperCase();
            String value = Token.getFirstToken(statement);
            String unit = "";
            String number = value;

            if (value.endsWith("K") || value.endsWith("M") || value.endsWith("G")
                    || value.endsWith("T") || value.endsWith("P") || value.endsWith("E"))
            {
                number = value.substring(0, value.length() - 1);
                unit = value.substring(value.length() - 1);
            }
            try
            {
                segment.setSCNextExtent(Integer.parseInt(number));
            }
            catch (NumberFormatException ex)
            {
                importLog.addWarning("Wrong NEXT format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateRollbackSegment.initNext: " + ex.getMessage());
            }
            if ("".equalsIgnoreCase(unit))
            {
                String item = Token.getTokenAfter(statement, value);
                if (item.equals("K") || item.equals("M") || item.equals("G") 
                        || item.equals("T") || item.equals("P") || item.equals("E"))
                {
                    unit = item;
                }
            }
            segment.setNextSizeUnit(unit);
        }
    }

    /**
     * Retrieves the MINEXTENTS value from the rollback segment object creation statement.
     * 
     * @param segment
     */
    private void initMinExtents(String statement, RollbackSegmentOracle segment)
    {
        if (Token.hasToken(statement, "MINEXTENTS") && segment.getAppView().getSettings().isIncludeMinExtentsInDDL())
        {
            statement = Token.getTokenAfter(statement, "MINEXTENTS").trim();
            // Through getNumberOnly, "MINEXTENTS 2" gives 2, while an M suffix would multiply the
            // number by 1024 before it is parsed.
            String value = getNumberOnly(statement);
            
            try
            {
                segment.setSCMinExtents(Integer.parseInt(value));
            }
            catch (NumberFormatException ex)
            {
                importLog.addWarning("Wrong MINEXTENTS format in statement " + this.statement);
                LOGGER.error("wrong format in SHCreateRollbackSegment.initMinExtents: " + ex.getMessage());
            }
        }
    }

    /**
     * Retrieves the MAXEXTENTS value from the rollback segment object creation statement.
     * 
     * @param segment
     */
    private void initMaxExtents(String statement, RollbackSegmentOracle segment)
    {
        if (Token.hasToken(statement, "MAXEXTENTS") && segment.getAppView().getSettings().isIncludeMaxExtentsInDDL())
        {
            statement = Token.getTokenAfter(statement, "MAXEXTENTS").trim();
            String value = getNumberOnly(statement);
            // The value is stored as text with no number check, so a word such as UNLIMITED is
            // kept as written.
            segment.setSCMaxExtents(value);
        }
    }

    /**
     * Retrieves the OPTIMAL value from the rollback segment object creation statement.
     * 
     * @param segment
     */
    private void initOptimal(String statement, RollbackSegmentOracle segment)
    {
        if (Token.hasToken(statement, "OPTIMAL") && segment.getAppView().getSettings().isIncludeOptimalInDDL())
        {
            statement = Token.getTokenAfter(statement, "OPTIMAL").trim();
            String value = getNumberOnly(statement);
            try
            {
                // The parse only validates the value, which is stored as text. "OPTIMAL 2M" stores
                // "2048", while a non-numeric word stores an empty string.
                Integer.parseInt(value); // exception if string contains letters
                segment.setScOptimal(value);
            }
            catch (NumberFormatException ex)
            {// parse error means number string contains letters, statement can be ignored
                segment.setScOptimal("");
            }
        }
    }
    
	
	/**
	 * Reads a number from the passed String. A trailing K is removed;
	 * a trailing M is removed and the number is multiplied by 1024.
	 * @param string
	 * @return the number as a string
	 */
	private String getNumberOnly(String string)
	{
		String number = string;
		// Lower-case suffixes count too: "10k" gives "10" and "2M" gives "2048". Any other suffix
		// is returned unchanged, as is the stripped text when the M number cannot be parsed.
		if (number.toUpperCase().endsWith("K"))
		{
			number = number.substring(0,number.length()-1);
		}
		else if (number.toUpperCase().endsWith("M"))
		{
			number = number.substring(0,number.length()-1).trim();
			try{number = String.valueOf(Integer.parseInt(number)*1024);}
			catch (NumberFormatException exc) 
			{
			    LOGGER.error("SHCreateRollbackSegment.getNumberOnly - Unable to parse value: "+number,exc);
			}
		}
		return number;
	}
}
