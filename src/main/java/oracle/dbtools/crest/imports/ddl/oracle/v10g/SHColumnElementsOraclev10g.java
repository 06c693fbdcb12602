/*
 * Splits one column or out-of-line constraint clause of an Oracle CREATE TABLE statement into a
 * map of named properties: column name, datatype, default or formula, identity options,
 * encryption, and the names and states of NOT NULL, primary key, unique, foreign key and check
 * constraints. getElementsColumn calls parseColumns, which stores the text in the statement field,
 * makes a new map and runs either the full column chain in initColumnName or, for a constraint
 * clause, only the primary key, unique and check parsers. Several steps cut consumed text from the
 * front of statement, so call order decides what later steps see. Exceptions are logged and the
 * partly filled map is still returned.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.logging.Logger;

public class SHColumnElementsOraclev10g implements StatementsConstants {
	/**
	 * Result of the latest parse, keyed by fixed strings, with Boolean flags and String values.
	 * parseColumns assigns a new map on each call, so a map returned earlier is not changed by
	 * later calls.
	 */
	private Map mapElementsColumn;
	/**
	 * Unparsed remainder of the clause. It starts as the whole text, and the init methods read it
	 * and often replace it with the text after what they consumed, so each step sees only what
	 * earlier steps left.
	 */
	private String statement;
	private static final Logger LOGGER = new Logger(SHColumnElementsOraclev10g.class);
	
	/**
	 * Words that can open the next constraint or column clause. Token.getStringToFirstMatch is
	 * given this list to cut the tail after NOT NULL, PRIMARY KEY, UNIQUE, CHECK or a default
	 * value, so state words such as DEFERRABLE or DISABLE are read for the clause they follow; in
	 * 'NOT NULL DISABLE UNIQUE ENABLE' the DISABLE belongs to NOT NULL and the ENABLE to the
	 * unique key.
	 */
	private final String[] constraintStartWords = new String[]{"ENCRYPT", //$NON-NLS-1$
		"CONSTRAINT", //$NON-NLS-1$
		"NOT NULL", "NULL", "UNIQUE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"PRIMARY KEY", "REFERENCES", "CHECK", "SCOPE IS", "WITH ROWID" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    
    /**
     * Resets state for a new clause and drives the parse. The map must exist before initColumnName
     * runs, because every step writes into it.
     */
    private void parseColumns(String pTableText, RDBMSType rdbms) {
    	this.statement = pTableText;
    	mapElementsColumn = new HashMap();
        try {
        	// initColumnName returns false only for an out-of-line constraint; then only the
        	// primary key, unique and check parsers run, on the untrimmed text, with the column
        	// name stored as empty.
        	if (!initColumnName(rdbms)) {
	            initPrimaryKeyOrUnique();
	            initConstraintCheck();
            }
        } catch (Exception e) {
        	// Any runtime failure inside the Token helpers ends the parse here; keys written
        	// before the failure stay in the map that getElementsColumn returns.
        	LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", e);  //$NON-NLS-1$//$NON-NLS-2$
        }
    }
    

    /*************************************************************************
     * Initialize the column name of the statement.
     * 
     * @return can continue to parse
     */
    private boolean initColumnName(RDBMSType rdbms) {
        // Decides between column and constraint, then for a column runs the steps in clause order:
        // datatype, identity or virtual column with SORT and VISIBLE, default, encryption, NOT
        // NULL, primary key or unique with USING INDEX, references, check and WITH ROWID. Datatype
        // parsing must consume the type first, because the tests for GENERATED, AS, SORT and
        // VISIBLE only look at the first token of what is left.
        String firsttoken = Token.getFirstToken(statement).toUpperCase();
        // check whether this is an out-of-line constraint rather than a column
        boolean is_constraint = false;
        // A leading constraint keyword is not enough: the text before the first '(' must also end
        // with a clause keyword. For 'CONSTRAINT pk_t PRIMARY KEY (id)' the prefix is 'CONSTRAINT
        // PK_T PRIMARY KEY', so it is a constraint; for 'check_flag NUMBER(1)' the first token is
        // CHECK_FLAG, which equals none of the words, so it is a column.
        if(firsttoken.equals("CONSTRAINT") || firsttoken.equals("PRIMARY") || firsttoken.equals("UNIQUE") || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		firsttoken.equals("FOREIGN") || firsttoken.equals("CHECK") || firsttoken.equals("SCOPE") || firsttoken.equals("REF")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            int index = statement.indexOf("("); //$NON-NLS-1$
            // Without any '(' the clause is treated as a column, even when it starts with a
            // constraint keyword.
            if (index>-1) {
            	String s = statement.substring(0, index).trim().toUpperCase();
            	if(s.endsWith("PRIMARY KEY") || s.endsWith("UNIQUE") || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            			s.endsWith("FOREIGN KEY") || s.endsWith("CHECK") || s.endsWith("SCOPE FOR") || s.endsWith("REF") )  { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            		is_constraint = true;
            	}
            }
        }
        if(!is_constraint) {
            mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE); //$NON-NLS-1$
            // it is a column name
	        String columnname = ""; //$NON-NLS-1$
	        // A quoted name is read between the double quotes, then statement is moved past it and
	        // one more token is cut; an unquoted name is the first token. The name is not
	        // upper-cased here in either case.
	        if (statement.startsWith("\"")) { //$NON-NLS-1$
	        	columnname = Token.getValBetweenDoubleQuotes(statement);
	        	statement = Token.getStringAfter(statement, columnname);
	        	statement = Token.cutFirstToken(statement);
	        } else {
	        	columnname = Token.getFirstToken(statement).trim();
	            statement = Token.getStringAfter(statement, columnname);
	        }
	        mapElementsColumn.put("columnname", columnname); //$NON-NLS-1$
	
	        // The type is read and cut from the front first; isIdentity then searches the rest for
	        // GENERATED ... AS IDENTITY.
	        initDatatype(rdbms);
	        // Identity and virtual columns may both start with GENERATED, so the identity test
	        // runs first: 'GENERATED BY DEFAULT AS IDENTITY' gives true, 'GENERATED ALWAYS AS
	        // (a+b)' gives false and leads to initVirtualCol. The identity branch sets COMPUTED
	        // and IS DEFAULT to false, so both keys exist on either branch.
	        if (isIdentity()) {
	        	skipSort();
	        	initVisible();
	        	initIdentity();
	            mapElementsColumn.put("COMPUTED", Boolean.FALSE); //$NON-NLS-1$
	            mapElementsColumn.put("IS DEFAULT", Boolean.FALSE); //$NON-NLS-1$
	        } else {
	        	initVirtualCol();
	        	skipSort(); // sort is ignored
	        	initVisible();
		        initWithDefault();
	        }
	        
	        // From here the steps search the remaining text anywhere rather than at its front.
	        // initPrimaryKeyOrUnique may move statement past USING INDEX and initReferences moves
	        // it past REFERENCES, so initConstraintCheck and initWithRowid only see text after
	        // those clauses.
	        initEncrypt();
	        initNotNull();
	        initPrimaryKeyOrUnique();
	        
	        initReferences();
	        initConstraintCheck();
	        initWithRowid();        
	        return true;
        } else {
            // For a constraint clause columnname is empty, and initPrimaryKeyOrUnique copies that
            // empty value into VALUES when no bracketed list follows the key words.
            mapElementsColumn.put("columnname", ""); // not relevant //$NON-NLS-1$ //$NON-NLS-2$
            mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE); //$NON-NLS-1$
            return false;
        }
    }
    /**
     * Drops a leading SORT keyword without recording it; any other first token leaves statement
     * unchanged.
     */
    private void skipSort() {
        if(Token.getFirstToken(statement).equalsIgnoreCase("SORT")) {
            statement = Token.cutTokenFromFront(statement, "SORT");
        }
        
    }
    /**
     * Only INVISIBLE is recorded; VISIBLE is removed but leaves no key, so a missing INVISIBLE key
     * means a visible column.
     */
    private void initVisible() {
    	String first = Token.getFirstToken(statement);
    	if(first.equalsIgnoreCase("INVISIBLE")) {
            mapElementsColumn.put("INVISIBLE", Boolean.TRUE);
            statement = Token.cutTokenFromFront(statement, first);
    	} else  if(first.equalsIgnoreCase("VISIBLE")) {
            statement = Token.cutTokenFromFront(statement, first);
    	}
	}
	/**
	 * True when the text after GENERATED contains ' AS IDENTITY', searched case-insensitively and
	 * anywhere, so the leading space is required and options between GENERATED and AS, such as 'BY
	 * DEFAULT ON NULL', do not matter. An empty remainder gives false.
	 */
	private boolean isIdentity() {
        String identitysearch = Token.getStringAfter(statement, "GENERATED");
        if(!identitysearch.equals("")) {
    		if(identitysearch.toUpperCase().indexOf(" AS IDENTITY")>-1) { // identity comes after generated
    			return true;
    		} 
        }
        return false;
	}
	/**
	 * Records identity mode and sequence options. After GENERATED, ALWAYS gives GENERATED=ALWAYS;
	 * BY gives BY DEFAULT, and DEFAULT ON NULL directly after BY is flagged as well. Any other
	 * first token leaves GENERATED unset.
	 */
	private void initIdentity() {
        mapElementsColumn.put("IDENTITY", Boolean.TRUE);
        statement = Token.getStringAfter(statement, "GENERATED");
        String first = Token.getFirstToken(statement);
        if(first.equalsIgnoreCase("ALWAYS")) {
            mapElementsColumn.put("GENERATED", "ALWAYS");
        } else {
        	if(first.equalsIgnoreCase("BY")) {
                mapElementsColumn.put("GENERATED", "BY DEFAULT");
                String after = Token.cutTokenFromFront(statement, "BY");
                if(after.toUpperCase().startsWith("DEFAULT ON NULL")) {
                    mapElementsColumn.put("DEFAULT ON NULL", Boolean.TRUE);
                }
        	}
        }
        // Moves past IDENTITY; an optional bracket holds sequence options. For '(START WITH 1
        // INCREMENT BY 5 NOCACHE ORDER)' this stores START=1, INCREMENT=5, CACHE=NO and ORDER=YES.
        // The options are read from an upper-cased copy, so stored values are upper case.
        statement = Token.getStringAfter(statement, "IDENTITY");
        if(statement.startsWith("(")) {
        	String seq = Token.getValBetweenBrackets(statement, 1);
        	String seqpassed = seq.toUpperCase();
        	if(seqpassed.indexOf("START")>-1) {
        		String start=Token.getTokenAfter(seqpassed, "WITH");
        		mapElementsColumn.put("START", start);
        	}
        	if(seqpassed.indexOf("INCREMENT")>-1) {
        		String increment = Token.getTokenAfter(seqpassed, "BY");
        		mapElementsColumn.put("INCREMENT", increment);
        	}
        	// NOCACHE is tested first because the text NOCACHE also contains CACHE; only without
        	// it is the token after CACHE stored as the cache size.
        	if(seqpassed.indexOf("NOCACHE")>-1) {
        		mapElementsColumn.put("CACHE", "NO");
        	} else {
	        	String cache = Token.getTokenAfter(seqpassed, "CACHE");
	        	mapElementsColumn.put("CACHE", cache);
        	}
        	if(Token.hasToken(seqpassed, "CYCLE")) {
        		mapElementsColumn.put("CYCLE", "YES");
        	}
        	if(Token.hasToken(seqpassed, "MAXVALUE")) {
        		String max=Token.getTokenAfter(seqpassed, "MAXVALUE");
        		mapElementsColumn.put("MAXVALUE", max);
        	}
        	if(Token.hasToken(seqpassed, "MINVALUE")) {
        		String min=Token.getTokenAfter(seqpassed, "MINVALUE");
        		mapElementsColumn.put("MINVALUE", min);
        	}
        	if(Token.hasToken(seqpassed, "ORDER")) {
        		mapElementsColumn.put("ORDER", "YES");
        	}
        	// Leaves statement after the closing bracket so initEncrypt, initNotNull and the later
        	// steps see the rest of the clause; without a bracket statement stays at the text
        	// after IDENTITY.
        	statement=Token.getValAfterBrackets(statement, 1);
        }
        
	}
    /**
     * Virtual columns
     * [GENERATED ALWAYS] AS (formula) [VIRTUAL]
	 */
	private void initVirtualCol() {
		// {GENERATED ALWAYS} AS (formula) {VIRTUAL}
		if(Token.getFirstToken(statement).equalsIgnoreCase("GENERATED")) {
			// The optional GENERATED ALWAYS prefix is dropped token by token, so a bare AS
			// (formula) is accepted as well.
			statement = Token.cutTokenFromFront(statement, "GENERATED");
			if(Token.getFirstToken(statement).equalsIgnoreCase("ALWAYS")) {
				statement = Token.cutTokenFromFront(statement, "ALWAYS");
			}
		}
		// A leading AS marks a computed column: the bracketed formula is stored trimmed, statement
		// moves past its closing bracket, and an optional VIRTUAL is dropped. Any other first
		// token sets COMPUTED to false.
		if (Token.getFirstToken(statement).equalsIgnoreCase("AS")) { //$NON-NLS-1$
            statement = Token.cutTokenFromFront(statement, "AS"); //$NON-NLS-1$
            mapElementsColumn.put("COMPUTED", Boolean.TRUE); //$NON-NLS-1$
            mapElementsColumn.put("FORMULA", Token.getValBetweenBrackets(statement, 1).trim()); //$NON-NLS-1$
            statement = Token.getValAfterBrackets(statement, 1); // skip formula
            if(Token.getFirstToken(statement).equalsIgnoreCase("VIRTUAL")) {
                statement = Token.cutTokenFromFront(statement, "VIRTUAL"); //$NON-NLS-1$        	
            }
        } else {
            mapElementsColumn.put("COMPUTED", Boolean.FALSE); //$NON-NLS-1$
        }
	}
	/**
	 * Stores datatype, size, precision and scale, and moves statement past the type. When
	 * searchWhichDatatype finds no known type, the untouched text goes under the structured type
	 * key and statement is not moved; when getTransformedDatatypeName returns null, nothing is
	 * stored.
	 */
	private void initDatatype(RDBMSType rdbms) {
        String backupStatement = statement;
        String typeName = searchWhichDatatype(statement, rdbms);
        if (typeName != null) {
            String datatypeName = StandardDatatypeNames.getTransformedDatatypeName(StandardDatatypeNames
                    .getUsedDatatypeName(typeName), rdbms);
            if (datatypeName != null) {
                mapElementsColumn.put("datatype", datatypeName); //$NON-NLS-1$
                // TIMESTAMP defaults to precision 6 when no bracket follows. For 'TIMESTAMP(3)
                // WITH TIME ZONE' the bracket gives 3, and for both zone variants statement is
                // moved past ZONE so the WITH ... ZONE words are not read by later steps.
                if (typeName.startsWith("TIMESTAMP")) { //$NON-NLS-1$
                    String precision = "6"; //$NON-NLS-1$
                    statement = Token.cutTokenFromFront(statement, "TIMESTAMP"); //$NON-NLS-1$
                    if (statement.startsWith("(")) { //$NON-NLS-1$
                        precision = Token.getValBetweenBrackets(statement, 1).trim();
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                    if(typeName.endsWith("ZONE")) {
                    	statement = Token.getStringAfter(statement, "ZONE"); // skip zone
                }

                    mapElementsColumn.put("precision", precision); //$NON-NLS-1$
                } else if (typeName.equals("INTERVAL YEAR TO MONTH")) { //$NON-NLS-1$
                    // INTERVAL YEAR TO MONTH defaults to precision 2; a bracket right after YEAR
                    // overrides it, and statement is then moved past MONTH. For 'INTERVAL YEAR(4)
                    // TO MONTH' precision is 4.
                    String precision = "2"; //$NON-NLS-1$
                    statement = Token.getStringAfter(statement, "YEAR"); //$NON-NLS-1$
                    if (statement.startsWith("(")) { //$NON-NLS-1$
                        precision = Token.getValBetweenBrackets(statement, 1).trim();

                    }
                    statement = Token.getStringAfter(statement, "MONTH"); //$NON-NLS-1$
                    mapElementsColumn.put("precision", precision); //$NON-NLS-1$
                } else if (typeName.equals("INTERVAL DAY TO SECOND")) { //$NON-NLS-1$
                    // INTERVAL DAY TO SECOND defaults to precision 2 and scale 6; the bracket
                    // after DAY gives the precision and the one after SECOND the scale, so
                    // 'INTERVAL DAY(3) TO SECOND(2)' stores 3 and 2.
                    String precision = "2"; //$NON-NLS-1$
                    String scale = "6"; //$NON-NLS-1$
                    statement = Token.getStringAfter(statement, "DAY"); //$NON-NLS-1$
                    if (statement.startsWith("(")) { //$NON-NLS-1$
                        precision = Token.getValBetweenBrackets(statement, 1).trim();
                    }
                    statement = Token.getStringAfter(statement, "SECOND"); //$NON-NLS-1$
                    if (statement.startsWith("(")) { //$NON-NLS-1$
                        scale = Token.getValBetweenBrackets(statement, 1).trim();
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                    mapElementsColumn.put("precision", precision); //$NON-NLS-1$
                    mapElementsColumn.put("scale", scale); //$NON-NLS-1$
                } else {
                    // Other types are cut from the front by their name, and their sizes come from
                    // an optional bracket, stored as strings.
                    statement = Token.cutTokenFromFront(statement, typeName);
                    if (statement.startsWith("(")) { //$NON-NLS-1$
                        String size = Token.getValBetweenBrackets(statement, 1);
                        int comma = size.indexOf(","); //$NON-NLS-1$
                        // Two values mean precision and scale with size 0: 'NUMBER(10,2)' gives
                        // precision 10 and scale 2. One value goes to precision when isPackedSized
                        // accepts the transformed name, otherwise to size. Without a bracket none
                        // of the three keys is set.
                        if (comma != -1) { // there is a comma, so precision, scale
                            mapElementsColumn.put("size", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                            mapElementsColumn.put("precision", size.substring(0, comma).trim()); //$NON-NLS-1$
                            mapElementsColumn.put("scale", size.substring(comma + 1).trim()); //$NON-NLS-1$
                        } else { //one value overloaded parameter
                             if (StandardDatatypeNames.isPackedSized(datatypeName)) { // Precision [.scale]
                                mapElementsColumn.put("size", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                                mapElementsColumn.put("precision", size.trim()); //$NON-NLS-1$
                                mapElementsColumn.put("scale", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                            } else { // byte[]
                                mapElementsColumn.put("size", size.trim()); //$NON-NLS-1$
                                mapElementsColumn.put("precision", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                                mapElementsColumn.put("scale", "0"); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        }
                        // statement continues after the closing bracket, trimmed, so the following
                        // parts of the clause come next.
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                }
            }
        }
        else {
      	 // The whole remaining text, not just a type name, is kept under this key, and the later
      	 // steps still run on that same text.
      	 mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, backupStatement);
        }
    }

	
	 
    /**
     * Returns the matching type name, or null. The first entry of the list for rdbms.getName()
     * that prefixes the upper-cased text and is followed by '(', a space, newline, tab or the end
     * of text wins; if CHAR is in the list, it is rejected for 'CHARACTER VARYING' because the
     * next character is 'A'. List order therefore matters when one name is a prefix of another.
     */
    protected String searchWhichDatatype(String statement, RDBMSType rdbms) {
        String datatypecandidate = statement.toUpperCase();
        // no datatype between INTERVAL and YEAR/DAY
        if(Token.getFirstToken(datatypecandidate).equals("INTERVAL")) {
            datatypecandidate = Token.cutTokenFromFront(datatypecandidate, "INTERVAL");
            if(datatypecandidate.startsWith("YEAR")) {
                return "INTERVAL YEAR TO MONTH";
            } else {
                return "INTERVAL DAY TO SECOND";
            }
            
        }
        // A qualified SYS.XMLTYPE is reported as XMLTYPE before the list is searched.
        if(datatypecandidate.startsWith("SYS.XMLTYPE")) {
            return "XMLTYPE";
        }
        String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes(rdbms.getName());
        for (int i = 0; i < datatypes.length; i++) {
            String datatypeentry = datatypes[i];
            if (datatypecandidate.startsWith(datatypeentry.toUpperCase())) { // exists a datatype beginning with ds?
                boolean datatypeFound = false;
                try {
                    // The character right after the entry name is checked in the original text;
                    // when the name ends the text, charAt throws and the catch counts that as a
                    // match.
                    char aChar = statement.charAt(datatypeentry.length()); // search for a character after datatype end
                    if (aChar == '(' || aChar == ' ' || aChar == '\n' || aChar == '\t') {
                        datatypeFound = true;
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // this exception occurs if datatype ends the datapart.
                    datatypeFound = true;
                }
                if (datatypeFound) { // datatype was found
                    // A TIMESTAMP entry is widened when the text also has TIME and ZONE tokens:
                    // with LOCAL the result is 'TIMESTAMP WITH LOCAL TIME ZONE', otherwise
                    // 'TIMESTAMP WITH TIME ZONE'. These tokens are looked for anywhere in the
                    // remaining clause.
                    if (datatypeentry.equals("TIMESTAMP") && Token.hasToken(datatypecandidate, "TIME") && Token.hasToken(datatypecandidate, "ZONE")) { //$NON-NLS-1$
	                    if(Token.hasToken(datatypecandidate, "LOCAL")) {
	                        return "TIMESTAMP WITH LOCAL TIME ZONE";
	                    }
	                    return "TIMESTAMP WITH TIME ZONE"; //$NON-NLS-1$
                    }
                    return datatypeentry;
                }
            }
        }
        return null;

    }

    /**
     * Reads ENCRYPT [USING 'algorithm'] [IDENTIFIED BY password] ['integrity algorithm'] [NO SALT
     * | SALT] from the text after the ENCRYPT token. statement itself is not moved, so initNotNull
     * and the later parsers still see the encryption text.
     */
    private void initEncrypt() {
        if(Token.hasToken(statement, "ENCRYPT")) {
            mapElementsColumn.put("ENCRYPT", Boolean.TRUE);
            String encrypt = Token.getStringAfterToken(statement, "ENCRYPT");
            // The quoted algorithm is stored without its quotes and parsing continues after the
            // closing quote; without a closing quote encrypt stays at the text after ENCRYPT.
            if(Token.getFirstToken(encrypt).equalsIgnoreCase("USING")) {
                String algorithm = Token.cutTokenFromFront(encrypt, "USING");
                if(algorithm.startsWith("'")) {
                    int indexofQuote = algorithm.indexOf("'", 1);
                    if(indexofQuote>0) {
                        mapElementsColumn.put("ENCRYPT_ALGORITHM", algorithm.substring(1, indexofQuote));
                        encrypt = algorithm.substring(indexofQuote+1).trim();
                    }
                }
            }
            // now for identified by
            if(encrypt.toUpperCase().startsWith("IDENTIFIED BY") ) {
                encrypt = encrypt.substring("IDENTIFIED BY".length());
                // ignore identifier as we do not really want to store it
                encrypt = Token.cutFirstToken(encrypt);
            }
            // A quoted string after the optional password is taken as the integrity algorithm.
            if(encrypt.startsWith("'")) {
                int indexofQuote = encrypt.indexOf("'", 1);
                if(indexofQuote>0) {
                    mapElementsColumn.put("INTEGRITY_ALGORITHM", encrypt.substring(1, indexofQuote));
                    encrypt = encrypt.substring(indexofQuote+1);
                }
            }
            // SALT is recorded only when the word SALT is present: 'NO SALT' gives NO, a plain
            // SALT gives YES.
            if(Token.hasToken(encrypt, "SALT")) {
                if(Token.hasString(encrypt.toUpperCase(), "NO SALT")) {
                    mapElementsColumn.put("SALT", "NO");
                } else {
                    mapElementsColumn.put("SALT", "YES");
                }
                    
            }
        }
    }
    /**
     * Sets NOT NULL from a plain search of the whole remaining text, then, when found, reads the
     * constraint name before it and the state words after it into NN_ keys. statement is not
     * changed.
     */
    private void initNotNull() {
        String notnull = statement.toUpperCase();
        boolean isnotnull = notnull.indexOf("NOT NULL") > -1; //$NON-NLS-1$
        mapElementsColumn.put("NOT NULL", isnotnull?Boolean.TRUE:Boolean.FALSE); //$NON-NLS-1$
        // get name of constraint
        if(isnotnull) {
            // The name is the text between the last CONSTRAINT and NOT NULL. For 'CONSTRAINT nn_a
            // NOT NULL' that is nn_a; when more words sit between them, such as a default value,
            // no name is stored unless the text is one double-quoted name.
            String tmp = Token.getStringBeforeToken(statement, "NOT NULL");
            tmp = Token.getStringAfterToken(tmp, "CONSTRAINT");
            if(tmp.length()>0) {
            	while(Token.hasToken(tmp, "CONSTRAINT")) {
            		tmp = Token.getStringAfterToken(tmp, "CONSTRAINT"); // retry take last one doesn't guarantee valid
            	}
            	// only a single word or a single quoted name is taken as the name
            	if(tmp.indexOf(' ')==-1 || (tmp.startsWith("\"") && tmp.indexOf("\"", 1)==tmp.length()-1)) {
            		mapElementsColumn.put("NN_CONSTRAINT_NAME", Token.getName(tmp));
            	}
            }
            
            boolean isdeferrable = false;
            String notnullandstuff = Token.getStringAfter(statement, "NOT NULL");
            // The tail after NOT NULL is upper-cased and cut before the next constraint start
            // word, so in 'NOT NULL DEFERRABLE CHECK (x > 0) DISABLE' only DEFERRABLE is read for
            // NOT NULL.
            notnullandstuff=Token.getStringToFirstMatch(notnullandstuff.toUpperCase(), constraintStartWords);
            // now have got rid of tail
            if(Token.hasToken(notnullandstuff, "DEFERRABLE")) {
                // DEFERRABLE counts as false only when the token before it is NOT; NN_INITIALLY
                // gets the single word after INITIALLY.
                isdeferrable = !(Token.getTokenBefore(notnullandstuff, "DEFERRABLE").equalsIgnoreCase("NOT")); //$NON-NLS-1$ //$NON-NLS-2$
                mapElementsColumn.put("NN_DEFERRABLE", isdeferrable?Boolean.TRUE:Boolean.FALSE);
            }
            
            String initially = Token.getStringAfter(notnullandstuff, "INITIALLY"); //$NON-NLS-1$
            if (initially.length()>0) {
                initially = Token.getFirstToken(initially);
                mapElementsColumn.put("NN_INITIALLY", initially); //$NON-NLS-1$
            }
            
            if (Token.hasToken(notnullandstuff, "RELY"))
            {
            	mapElementsColumn.put("NN_RELY", Boolean.TRUE);	
            } else if (Token.hasToken(notnullandstuff, "NORELY"))
            {
            	mapElementsColumn.put("NN_RELY", Boolean.FALSE);	
            }
	            
            // DISABLE implies NOVALIDATE, but the NOVALIDATE and VALIDATE tests run next and can
            // override it: 'DISABLE VALIDATE' ends with NN_DISABLE true and NN_NOVALIDATE false.
            // With neither ENABLE nor DISABLE these keys stay unset.
            if(Token.hasToken(notnullandstuff, "DISABLE")) {
		        mapElementsColumn.put("NN_DISABLE", Boolean.TRUE);
		        mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(notnullandstuff, "ENABLE")) {
		        mapElementsColumn.put("NN_DISABLE", Boolean.FALSE);
            }
	        	
            if(Token.hasToken(notnullandstuff, "NOVALIDATE")) {
		        mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(notnullandstuff, "VALIDATE")) {
		        mapElementsColumn.put("NN_NOVALIDATE", Boolean.FALSE);
            }
            
            // After EXCEPTIONS, the name following INTO is taken, with the double quote passed as
            // both delimiters.
            String exceptions = Token.getStringAfter(notnullandstuff, "EXCEPTIONS"); //$NON-NLS-1$
            if(!"".equals(exceptions)) { //$NON-NLS-1$
    		exceptions=Token.getNameAfterToken(exceptions, "INTO", '"', '"'); //$NON-NLS-1$
    		mapElementsColumn.put("NN_EXCEPTIONS", exceptions);
            }
        }
    }


    /**
     * Parses inline or out-of-line PRIMARY KEY and UNIQUE clauses. Both branches write the same
     * PKUK_ keys and VALUES, so when a clause holds both, the unique values are the ones left.
     * USING INDEX is parsed only when either key is found.
     */
    private void initPrimaryKeyOrUnique() {
    	String pk = statement.toUpperCase();
    	// PRIMARY KEY is found by a plain substring search, UNIQUE further down by a token search.
    	boolean ispk = pk.indexOf("PRIMARY KEY")>-1; //$NON-NLS-1$
    	boolean isForeignKey = false;
        if (ispk) {
            // The name is taken after the last CONSTRAINT before PRIMARY. One word is passed to
            // Token.getName; several words are accepted only as one double-quoted name whose
            // closing quote ends the text, as in '"my key"'; any other form gives an empty name.
            // PKUK_CONSTRAINT_NAME is written even when empty.
            String tmp = Token.getStringBeforeToken(statement, "PRIMARY");            
            String name = Token.getStringAfterToken(tmp, "CONSTRAINT");
            if(name.length()>0) {
    	    	while(Token.hasToken(name, "CONSTRAINT")) {
    	    		name = Token.getStringAfterToken(name, "CONSTRAINT"); // retry take last one doesn't guarantee valid
    	    	}
    	    	if(name.indexOf(' ')!=-1) {
    	    		// more than one word, only a quoted name is accepted
    	    		if(name.startsWith("\"")) {
    	    			if(name.indexOf("\"", 1)!=name.length()-1) {
    	    				// too many separators
    	        			name="";
    	    			} else {
    	            		name=Token.getName(name);
    	    			}
    	    		} else {
    	    			// too many separators and not a quoted name
    	    			name="";
    	    		}
    	    	} else {
    	    		name=Token.getName(name);
    	    	}
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", name);
            // get values - either column name or between brackets and should be relevant to this column
            String s = Token.getStringAfter(statement, "PRIMARY KEY");
            // A bracketed list, as in an out-of-line 'PRIMARY KEY (a, b)', becomes VALUES; inline,
            // VALUES is the column name, which is empty for a constraint clause.
            if(s.startsWith("(")) {
            	String values = Token.getValBetweenBrackets(s, 1).trim();
                mapElementsColumn.put("VALUES", values);
                s = Token.getValAfterBrackets(s, 1).trim();
            } else {
                mapElementsColumn.put("VALUES", mapElementsColumn.get("columnname"));
            }
            
            s=s.toUpperCase();
            
            // State words are read only from the tail up to the next constraint start word. A
            // non-empty tail also sets IS_PK_CONSTRAINT, and DEFERRABLE, INITIALLY, DISABLE,
            // VALIDATE and EXCEPTIONS are read as for NOT NULL, into PKUK_ keys.
            s=Token.getStringToFirstMatch(s, constraintStartWords);
            if(! "".equalsIgnoreCase(s)){ // this is unfortunately a constraint for here and there should be details following it          	
	            isForeignKey=true;
	            if(Token.hasToken(s, "DEFERRABLE")) {
	                boolean isdeferrable = !(Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT")); //$NON-NLS-1$ //$NON-NLS-2$
	                mapElementsColumn.put("PKUK_DEFERRABLE", isdeferrable?Boolean.TRUE:Boolean.FALSE);
	            }
	            
	            String initially = Token.getStringAfter(s, "INITIALLY"); //$NON-NLS-1$
	            if (initially.length()>0) {
	                initially = Token.getFirstToken(initially);
	                mapElementsColumn.put("PKUK_INITIALLY", initially); //$NON-NLS-1$
	            }
	            
	            if(Token.hasToken(s, "DISABLE")) {
		            mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
	            } else if (Token.hasToken(s, "ENABLE")) {
		            mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
	            }
		        	
	            if(Token.hasToken(s, "NOVALIDATE")) {
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
	            } else if (Token.hasToken(s, "VALIDATE")) {
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
	            }
	            
	            String exceptions = Token.getStringAfter(s, "EXCEPTIONS"); //$NON-NLS-1$
	            if(!"".equals(exceptions)) { //$NON-NLS-1$
					exceptions=Token.getNameAfterToken(exceptions, "INTO", '"', '"'); //$NON-NLS-1$
	            	mapElementsColumn.put("PKUK_EXCEPTIONS", exceptions);
	            }
            }
        }
        // Both flags are written whether or not a primary key was found, so both keys exist after
        // every run of this method.
        mapElementsColumn.put("PRIMARY KEY", ispk?Boolean.TRUE:Boolean.FALSE); //$NON-NLS-1$
        mapElementsColumn.put("IS_PK_CONSTRAINT", isForeignKey?Boolean.TRUE:Boolean.FALSE); //$NON-NLS-1$
        
        // now look for UNIQUE key
        boolean isunique = Token.hasToken(statement, "UNIQUE");
        // Same name, values and state parsing as the primary key branch, keyed on the UNIQUE
        // token; IS_PK_CONSTRAINT is not touched here.
        if (isunique) {
            String tmp = Token.getStringBeforeToken(statement, "UNIQUE");            
            String name = Token.getStringAfterToken(tmp, "CONSTRAINT");
            if(name.length()>0) {
    	    	while(Token.hasToken(name, "CONSTRAINT")) {
    	    		name = Token.getStringAfterToken(name, "CONSTRAINT"); // retry take last one doesn't guarantee valid
    	    	}
    	    	if(name.indexOf(' ')!=-1) {
    	    		// more than one word, only a quoted name is accepted
    	    		if(name.startsWith("\"")) {
    	    			if(name.indexOf("\"", 1)!=name.length()-1) {
    	    				// too many separators
    	        			name="";
    	    			} else {
    	            		name=Token.getName(name);
    	    			}
    	    		} else {
    	    			// too many separators and not a quoted name
    	    			name="";
    	    		}
    	    	} else {
    	    		name=Token.getName(name);
    	    	}
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", name);
            // get values - either column name or between brackets and should be relevant to this column
            String s = Token.getStringAfter(statement, "UNIQUE");
            if(s.startsWith("(")) {
            	String values = Token.getValBetweenBrackets(s, 1).trim();
                mapElementsColumn.put("VALUES", values);
                s = Token.getValAfterBrackets(s, 1).trim();
            } else {
                mapElementsColumn.put("VALUES", mapElementsColumn.get("columnname"));
            }
            
            s=s.toUpperCase();
            
            s=Token.getStringToFirstMatch(s, constraintStartWords);
            if(! "".equalsIgnoreCase(s)){ // this is unfortunately a constraint for here and there should be details following it            	
	            if(Token.hasToken(s, "DEFERRABLE")) {
	                boolean isdeferrable = !(Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT")); //$NON-NLS-1$ //$NON-NLS-2$
	                mapElementsColumn.put("PKUK_DEFERRABLE", isdeferrable?Boolean.TRUE:Boolean.FALSE);
	            }
	            
	            String initially = Token.getStringAfter(s, "INITIALLY"); //$NON-NLS-1$
	            if (initially.length()>0) {
	                initially = Token.getFirstToken(initially);
	                mapElementsColumn.put("PKUK_INITIALLY", initially); //$NON-NLS-1$
	            }
	            
	            if(Token.hasToken(s, "DISABLE")) {
		            mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
	            } else if (Token.hasToken(s, "ENABLE")) {
		            mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
	            }
		        	
	            if(Token.hasToken(s, "NOVALIDATE")) {
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
	            } else if (Token.hasToken(s, "VALIDATE")) {
		            mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
	            }
	            
	            String exceptions = Token.getStringAfter(s, "EXCEPTIONS"); //$NON-NLS-1$
	            if(!"".equals(exceptions)) { //$NON-NLS-1$
  					exceptions=Token.getNameAfterToken(exceptions, "INTO", '"', '"'); //$NON-NLS-1$
	            	mapElementsColumn.put("PKUK_EXCEPTIONS", exceptions);
	            }
            }
        }
        mapElementsColumn.put("UNIQUE", isunique?Boolean.TRUE:Boolean.FALSE); //$NON-NLS-1$
        
        // USING INDEX is only looked for after a primary key or unique was found; it may move
        // statement forward, which limits what initReferences and initConstraintCheck see on the
        // column path.
        if(ispk || isunique) {
        	initUsingIndex();
        }
    }

    
    /**
     * Stores the default value as written and flags DEFAULT ON NULL. A quoted text literal wins;
     * otherwise the value is a bracketed expression, or a first token with an optional bracket, as
     * in 'SYSDATE' or 'NVL(a,0)', plus any words before the next constraint start word.
     */
    private void initWithDefault() {
        String withdefault = statement;
        if(Token.hasToken(withdefault, "DEFAULT")) {
            withdefault = Token.getStringAfter(withdefault, "DEFAULT");
            // ON NULL is accepted only as the two tokens directly after DEFAULT; the text after
            // NULL is then used for the value.
            if(Token.getFirstToken(withdefault).equalsIgnoreCase("ON")&&(Token.getToken(withdefault, 2).equalsIgnoreCase("NULL"))) {
                mapElementsColumn.put("DEFAULT ON NULL", Boolean.TRUE);
                withdefault = Token.getStringAfter(withdefault, "NULL");
            }
            // check for a text literal first
            String defaultval=Token.getFirstTextLiteral(withdefault);
            if(defaultval.equals("")) {
            	// not text so
            	String remainder;
                if(withdefault.startsWith("(")) {
                	defaultval="("+Token.getValBetweenBrackets(withdefault, 1)+")";
                	remainder = Token.getValAfterBrackets(withdefault, 1).trim();
                } else {
                	defaultval = Token.getFirstToken(withdefault);
                	// For 'DEFAULT 1 + 2 NOT NULL' the first token is 1 and the remainder '+ 2 NOT
                	// NULL' is cut before NOT NULL, so the words '+ 2' are appended after a space.
                	remainder = withdefault.substring(defaultval.length()).trim();
                	if(remainder.startsWith("(")) {
                		defaultval=defaultval+"("+Token.getValBetweenBrackets(remainder, 1)+")";
                    	remainder = Token.getValAfterBrackets(remainder, 1).trim();
                	}
                }
                // look for something between the end of default and one of the constraint words
                if(remainder.length()>0) {
            	    // Matching runs on an upper-cased copy, but only its length is used: the same
            	    // number of characters is taken from the original remainder, so the default
            	    // keeps its case.
            	    String lastpart = Token.getStringToFirstMatch(remainder.toUpperCase(), constraintStartWords);
                    // do not take a check(...) as part of the default
            	    int index = lastpart.indexOf("CHECK(");
            	    // A CHECK written right against its bracket is cut off as well, so 'CHECK('
            	    // never becomes part of the default value.
            	    if(index>-1 && Token.hasToken(lastpart, "CHECK")) {
            	    	lastpart = lastpart.substring(0, index);
            	    }
            	    int diff = lastpart.length();
            	    if(diff>0) {
            	    	defaultval=defaultval+' '+remainder.substring(0, diff);	
            	    }
                }
            }
            // statement moves only past DEFAULT, not past the value, so later steps search the
            // default text as well.
            statement=Token.getStringAfter(statement, "DEFAULT");
            mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
            mapElementsColumn.put("DEFAULT", defaultval);
        } else {
            mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
        }
    }

    /**
     * Reads a CHECK clause: the constraint name before it, by the same rules as for keys, the
     * condition in the bracket after CHECK, and state words after that bracket into CHK_ keys.
     * HAS_CHECK_CONSTRAINT is always written; statement is not moved.
     */
    private void initConstraintCheck() {
        boolean ischeck = Token.hasToken(statement, "CHECK"); //$NON-NLS-1$
        if(ischeck) {
            String tmp = Token.getStringBeforeToken(statement, "CHECK");            
            String name = Token.getStringAfterToken(tmp, "CONSTRAINT");
            if(name.length()>0) {
    	    	while(Token.hasToken(name, "CONSTRAINT")) {
    	    		name = Token.getStringAfterToken(name, "CONSTRAINT"); // retry take last one doesn't guarantee valid
    	    	}
    	    	if(name.indexOf(' ')!=-1) {
    	    		// more than one word, only a quoted name is accepted
    	    		if(name.startsWith("\"")) {
    	    			if(name.indexOf("\"", 1)!=name.length()-1) {
    	    				// too many separators
    	        			name="";
    	    			} else {
    	            		name=Token.getName(name);
    	    			}
    	    		} else {
    	    			// too many separators and not a quoted name
    	    			name="";
    	    		}
    	    	} else {
    	    		name=Token.getName(name);
    	    	}
            }
            mapElementsColumn.put("CHECK_CONSTRAINT", name);
            // get body - between brackets
            String after = Token.getStringAfter(statement, "CHECK");
            // The text of the bracket after CHECK is the stored condition, trimmed; the state
            // words are read only from the text after that bracket.
            String s = Token.getValBetweenBrackets(after, 1).trim();
            mapElementsColumn.put("CHECK", s);
            s = Token.getValAfterBrackets(after, 1);
            
            s=s.toUpperCase();
            
            s=Token.getStringToFirstMatch(s, constraintStartWords);
            if(Token.hasToken(s, "DEFERRABLE")) {
                boolean isdeferrable = !(Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT")); //$NON-NLS-1$ //$NON-NLS-2$
                mapElementsColumn.put("CHK_DEFERRABLE", isdeferrable?Boolean.TRUE:Boolean.FALSE);
            }
            
            String initially = Token.getStringAfter(s, "INITIALLY"); //$NON-NLS-1$
            if (initially.length()>0) {
                initially = Token.getFirstToken(initially);
                mapElementsColumn.put("CHK_INITIALLY", initially); //$NON-NLS-1$
            }
            
            if(Token.hasToken(s, "DISABLE")) {
	            mapElementsColumn.put("CHK_DISABLE", Boolean.TRUE);
	            mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(s, "ENABLE")) {
	            mapElementsColumn.put("CHK_DISABLE", Boolean.FALSE);
            }
	        	
            if(Token.hasToken(s, "NOVALIDATE")) {
	            mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(s, "VALIDATE")) {
	            mapElementsColumn.put("CHK_NOVALIDATE", Boolean.FALSE);
            }
            
            String exceptions = Token.getStringAfter(s, "EXCEPTIONS"); //$NON-NLS-1$
            if(!"".equals(exceptions)) { //$NON-NLS-1$
				exceptions=Token.getNameAfterToken(exceptions, "INTO", '"', '"'); //$NON-NLS-1$
            	mapElementsColumn.put("CHK_EXCEPTIONS", exceptions);
            }
        }
        mapElementsColumn.put("HAS_CHECK_CONSTRAINT", ischeck?Boolean.TRUE:Boolean.FALSE); //$NON-NLS-1$
    }
    
    /**
     * Parses the USING INDEX clause after a key: a bracketed CREATE INDEX, GLOBAL hash or range
     * partitioning, LOCAL, physical attributes and STORAGE. When USING INDEX is missing only USING
     * INDEX=false is written.
     */
    private void initUsingIndex() {

        String using = statement.toUpperCase();
       	if(Token.hasString(using, "USING INDEX")) {
            mapElementsColumn.put("USING INDEX", Boolean.TRUE);
                statement = Token.getStringAfter(statement, "USING INDEX"); // keep statement
                // A bracketed index statement is stored trimmed, but statement stays before it, so
                // the attribute searches below also see its text.
                if(statement.startsWith("(")) {
                    mapElementsColumn.put("BY CREATE INDEX STATEMENT", Token.getValBetweenBrackets(statement, 1).trim());
                }
            // GLOBAL PARTITION BY HASH                             
            //  	PartitionKey
            //  	PARTITIONS integer
            //  	[ StoreInClause ]
            // or GLOBAL PARTITION BY RANGE
            if("GLOBAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                // GLOBAL with HASH reads the partition key columns and then either a partition
                // count or a partition list; GLOBAL without HASH is handled as RANGE, reading the
                // key columns and the bracketed partition list.
                mapElementsColumn.put("GLOBAL", Boolean.TRUE);
            	if(Token.hasToken(statement, "HASH")) {
                    statement = Token.getStringAfter(statement, "HASH"); // keep statement
                    String partitionkey = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("COLUMN_LIST", partitionkey);// can be multiple columns
                    statement = Token.getValAfterBrackets(statement, 1);
                    // For 'PARTITIONS 4 ... OVERFLOW STORE IN (ts3)' QUANTITY is 4 and the bracket
                    // after OVERFLOW STORE IN becomes OVERFLOW TABLESPACES; HASH TABLESPACES comes
                    // from a STORE IN search that also passes OVERFLOW to Token.getStringAfter.
                    if(Token.getFirstToken(statement).equalsIgnoreCase("PARTITIONS")) {
	                    mapElementsColumn.put("GLOBAL HASH PARTITION BY QUANTITY", Boolean.TRUE);
	                    mapElementsColumn.put("QUANTITY", Token.getTokenAfter(statement, "PARTITIONS")); //$NON-NLS-1$ //$NON-NLS-2$
	                    String additionaltablespaces = Token.getValBetweenBrackets(Token.getStringAfter(statement,
	                            "OVERFLOW STORE IN"), 1).trim(); //$NON-NLS-1$
	                    mapElementsColumn.put("OVERFLOW TABLESPACES", additionaltablespaces); //$NON-NLS-1$
	                    String additionaltablespaces2 = Token.getValBetweenBrackets(Token.getStringAfter(statement,
	                            "STORE IN", "OVERFLOW"), 1).trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	                    mapElementsColumn.put("HASH TABLESPACES", additionaltablespaces2); //$NON-NLS-1$
                    } else {
                    	// by list 
	                    mapElementsColumn.put("GLOBAL HASH PARTITION BY LIST", Boolean.TRUE);
	                    // List of partitions ( Partition [ Segattrs ] )
	                    String partitions = Token.getValBetweenBrackets(statement, 1).trim(); //$NON-NLS-1$
	                    mapElementsColumn.put("PARTITIONS", partitions);         	
                    }

            	} else {
                    mapElementsColumn.put("GLOBAL BY RANGE", Boolean.TRUE); //$NON-NLS-1$
                    statement = Token.getStringAfter(statement, "RANGE"); // keep statement //$NON-NLS-1$
                    String partitionkey = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("COLUMN_LIST", partitionkey);// can be multiple columns //$NON-NLS-1$
                    statement = Token.getValAfterBrackets(statement, 1);
                    String partitions = Token.getValBetweenBrackets(statement, 1).trim(); //$NON-NLS-1$
                    mapElementsColumn.put("PARTITIONS", partitions);
            		
            	}
            } else {
                mapElementsColumn.put("GLOBAL", Boolean.FALSE);
            }
            
            
            
            
            // LOCAL is only flagged; no partition details are read for it.
            if("LOCAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                mapElementsColumn.put("LOCAL", Boolean.TRUE);
            } 

            // PCTFREE, INITRANS, MAXTRANS and TABLESPACE are searched anywhere in the rest; a
            // missing one is stored as an empty string, so each key exists whenever USING INDEX
            // does.
            if(Token.hasToken(statement, "PCTFREE")) {
	            String pctfree = Token.getTokenAfter(statement, "PCTFREE").trim();  //$NON-NLS-1$
	        		mapElementsColumn.put("PCTFREE", pctfree); //$NON-NLS-1$
	            	} else {
	        		mapElementsColumn.put("PCTFREE", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            	}
	        if(Token.hasToken(statement, "INITRANS")) {
	            String initrans = Token.getTokenAfter(statement, "INITRANS").trim();  //$NON-NLS-1$
	        		mapElementsColumn.put("INITRANS", initrans); //$NON-NLS-1$
            	} else {
	        		mapElementsColumn.put("INITRANS", ""); //$NON-NLS-1$ //$NON-NLS-2$
            	}
	        if(Token.hasToken(statement, "MAXTRANS")) {
	            String maxtrans = Token.getTokenAfter(statement, "MAXTRANS").trim();  //$NON-NLS-1$
	        		mapElementsColumn.put("MAXTRANS", maxtrans); //$NON-NLS-1$
            	} else {
	        		mapElementsColumn.put("MAXTRANS", ""); //$NON-NLS-1$ //$NON-NLS-2$
            	}
	        if(Token.hasToken(statement, "TABLESPACE")) {
	            String tablespace = Token.getQuotedNameAfterToken(statement, "TABLESPACE").trim();  //$NON-NLS-1$
	        		mapElementsColumn.put("TABLESPACE", tablespace); //$NON-NLS-1$
            	} else {
	        		mapElementsColumn.put("TABLESPACE", ""); //$NON-NLS-1$ //$NON-NLS-2$
            	}
	        // strLogging keeps the text before STORAGE moves statement, so LOGGING or NOLOGGING
	        // written before STORAGE is still found.
	        String strLogging = statement;
	        if(Token.hasToken(statement, "STORAGE")) {
	            // Each storage option is read from inside the STORAGE bracket only, and a missing
	            // one is stored as an empty string; for 'STORAGE (INITIAL 64K NEXT 1M)' INITIAL is
	            // 64K, NEXT is 1M and the rest are empty.
	            statement = Token.getStringAfter(statement, "STORAGE"); // keep statement
	            String storageinfo = Token.getValBetweenBrackets(statement, 1).trim();
        		mapElementsColumn.put("STORAGE", Boolean.TRUE);
        		String val;
        		if(Token.hasToken(storageinfo, "INITIAL")) {
        			val = Token.getTokenAfter(storageinfo, "INITIAL").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("INITIAL", val);
	            } else {
        		mapElementsColumn.put("INITIAL", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
	        		
        		if(Token.hasToken(storageinfo, "NEXT")) {
        			val = Token.getTokenAfter(storageinfo, "NEXT").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("NEXT", val);
	            } else {
        		mapElementsColumn.put("NEXT", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
                
        		if(Token.hasToken(storageinfo, "PCTINCREASE")) {
        			val = Token.getTokenAfter(storageinfo, "PCTINCREASE").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("PCTINCREASE", val);
	            } else {
        		mapElementsColumn.put("PCTINCREASE", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
        		

        		if(Token.hasToken(storageinfo, "MINEXTENTS")) {
        			val = Token.getTokenAfter(storageinfo, "MINEXTENTS").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("MINEXTENTS", val);
	            } else {
        		mapElementsColumn.put("MINEXTENTS", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
        		

        		if(Token.hasToken(storageinfo, "MAXEXTENTS")) {
        			val = Token.getTokenAfter(storageinfo, "MAXEXTENTS").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("MAXEXTENTS", val);
	            } else {
        		mapElementsColumn.put("MAXEXTENTS", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
	            

        		if(Token.hasToken(storageinfo, "FREELISTS")) {
        			val = Token.getTokenAfter(storageinfo, "FREELISTS").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("FREELISTS", val);
	            } else {
        		mapElementsColumn.put("FREELISTS", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
        		

        		if(Token.hasToken(storageinfo, "GROUPS")) {
        			val = Token.getTokenAfter(storageinfo, "GROUPS").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("GROUPS", val);
	            } else {
        		mapElementsColumn.put("GROUPS", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
        		

        		if(Token.hasToken(storageinfo, "BUFFER_POOL")) {
        			val = Token.getTokenAfter(storageinfo, "BUFFER_POOL").trim();  //$NON-NLS-1$
        		mapElementsColumn.put("BUFFER_POOL", val);
	            } else {
        		mapElementsColumn.put("BUFFER_POOL", ""); //$NON-NLS-1$ //$NON-NLS-2$
	            }
            } else {
        		mapElementsColumn.put("STORAGE", Boolean.FALSE);
            }
	        // NOLOGGING is tested first; LOGGING alone gives YES, and with neither the key is not
	        // written.
	        if(Token.hasToken(strLogging, "NOLOGGING")) {
	        		mapElementsColumn.put("LOGGING", "NO");
	        } else if(Token.hasToken(strLogging, "LOGGING")) {
	    	        mapElementsColumn.put("LOGGING", "YES");            	
            }
            
            
            
        } else {
            mapElementsColumn.put("USING INDEX", Boolean.FALSE);
        }
    }

    /**
     * Reads an inline REFERENCES clause: optional constraint name, referenced table, column list
     * and ON DELETE action. statement ends up after the action, so initConstraintCheck and
     * initWithRowid only look at what follows.
     */
    private void initReferences() {
        if (Token.hasToken(statement, "REFERENCES")) {
            String tmp = Token.getStringBeforeToken(statement, "REFERENCES");
            // The word right before REFERENCES is taken as the constraint name only when
            // CONSTRAINT directly precedes it; for 'CONSTRAINT fk_d REFERENCES dept(id)' the name
            // is fk_d.
            String name = Token.getLastToken(tmp);
            tmp = tmp.substring(0, tmp.length()-name.length()).trim().toUpperCase();
            if(tmp.endsWith("CONSTRAINT")) { // don't deal with it being quoted at this stage
                mapElementsColumn.put("CONSTRAINT_NAME", name);
            }
            // get table name first token up to the first '(' or space
            statement = Token.getStringAfterToken(statement, "REFERENCES");
            // The table is the first token, cut at a '(' found after its first character, so
            // 'dept(id)' gives dept and the bracket that follows is read as the column list.
            String ref = Token.getFirstToken(statement);
            
		    int indexofcolon = ref.indexOf("("); //$NON-NLS-1$
			if(indexofcolon>0) {
				ref = ref.substring(0, indexofcolon);
			}
			// barring item in the schema with a space name
			mapElementsColumn.put("REFERENCES", ref); //$NON-NLS-1$
			statement=Token.cutTokenFromFront(statement, ref);
			// get REFERENCED_COLUMN
			if(statement.startsWith("(")) { //$NON-NLS-1$
				// The text in the bracket right after the table is stored as REFERENCED_COLUMN,
				// which may hold several columns.
				ref=Token.getValBetweenBrackets(statement);
				mapElementsColumn.put("REFERENCED_COLUMN", ref); //$NON-NLS-1$
				statement = Token.getValAfterBrackets(statement, 1).trim();
			}
			// ON DELETE CASCADE          
			if(Token.isTokenEqualTo(statement, 1, "ON")) { //$NON-NLS-1$
	        	statement = Token.cutTokenFromFront(statement, "ON DELETE"); //$NON-NLS-1$
	        	String action = Token.getFirstToken(statement);
	        	
	        	// NO ACTION
	        	if (action.equalsIgnoreCase("NO")) { //$NON-NLS-1$
	        		if(Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION")) { //$NON-NLS-1$ //$NON-NLS-2$
	        			action="NO ACTION"; //$NON-NLS-1$
	        		}
	        	} else {
	        	    // SET NULL

	        		if (action.equalsIgnoreCase("SET")) { //$NON-NLS-1$
	        			if(Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL")) { //$NON-NLS-1$ //$NON-NLS-2$
	        				action="SET NULL"; //$NON-NLS-1$
	        			}
	        		}
	        	}
	            
	        	mapElementsColumn.put("ON DELETE", action); //$NON-NLS-1$
	        	
	        	statement = Token.cutTokenFromFront(statement, action);
	        }
			
        }
    }

    /**
     * Only sets WITH ROWID when found in the remaining text; the key is absent otherwise.
     */
    private void initWithRowid() {
        if (Token.hasString(statement.toUpperCase(), "WITH ROWID")) {
            mapElementsColumn.put("WITH ROWID", Boolean.TRUE);
        }
    }

    /**
     * Parses one clause with the given database type, whose name selects the datatype list, and
     * returns the map built for it. The next call on this instance builds a new map rather than
     * changing the returned one.
     */
    public Map getElementsColumn(String statement, RDBMSType rdbms) {
    	parseColumns(statement, rdbms);
        return mapElementsColumn;
    }
    
}
