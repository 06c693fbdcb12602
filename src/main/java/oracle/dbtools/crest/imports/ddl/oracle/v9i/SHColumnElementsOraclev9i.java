/*
 * Turns one Oracle 9i column definition or table-level constraint clause into a map of named parts
 * whose values are Boolean flags or strings. parseColumns stores the clause, starts a new map and
 * lets initColumnName decide which kind of clause it is. For a column it takes the name and then
 * runs the datatype, default, NOT NULL, primary key or unique, references, check and WITH ROWID
 * steps in that order. Several steps shorten the shared statement field, so each later step sees
 * only the text left by the earlier ones. For a table-level constraint only the primary key or
 * unique step and the check step run, on the whole clause.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHColumnElementsOraclev9i implements StatementsConstants  {

    /**
     * Raw map from key strings to Boolean flags or String values; a new map is made on each parse,
     * so a map returned earlier keeps its own entries.
     */
    private Map mapElementsColumn;
    /**
     * Text still to be parsed. initColumnName, initDatatype, initWithDefault, initUsingIndex and
     * initReferences replace it with shorter text, so the order of the init steps decides what
     * each step can find.
     */
    private String statement;
    private static final Logger LOGGER = new Logger(SHColumnElementsOraclev9i.class);
    /**
     * Keywords that start the next constraint; getStringToFirstMatch cuts a clause at the first of
     * them, so state words such as DEFERRABLE or DISABLE are only read for the constraint they
     * follow.
     */
    private final String[] constraintStartWords = new String[] {"CONSTRAINT","NOT NULL","NULL","UNIQUE",
													"PRIMARY KEY","REFERENCES","CHECK","SCOPE IS","WITH ROWID" };

	public void parseColumns(String statement){
		this.statement = statement;
		mapElementsColumn = new HashMap();
		try{
			// A false result means the clause is a table-level constraint; for a column definition
			// initColumnName has already run these two steps itself.
			if ( ! initColumnName()) {
				initPrimaryKeyOrUnique();
				initConstraintCheck();
			}
		}catch(Exception e){
			LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", e);
		}
	}
											

	/*
		[column name],
		or
		[[CONSTRAINT [constraint name]]
		{[{PRIMARY KEY|UNIQUE} ([column list])|NOT NULL|REFERENCES [tableAndColumns]}|[CHECK|SCOPE] (...)|[WITH ROWID]]
	*/
	private boolean initColumnName(){
		// Used as a flag: 0 for a column definition, 1 for a table-level constraint.
		int isConstraint = 0;
		String firstToken = Token.getFirstToken(statement).toUpperCase();
		if (    firstToken.equals("CONSTRAINT")
			 || firstToken.equals("PRIMARY")
			 || firstToken.equals("UNIQUE")
			 || firstToken.equals("FOREIGN")
			 || firstToken.equals("CHECK")
			 || firstToken.equals("SCOPE")
			 || firstToken.equals("REF")) {
	
			// A clause counts as a constraint only if it starts with a constraint keyword and the
			// text before its first '(' ends with one. For "CONSTRAINT pk_t PRIMARY KEY (id)" the
			// text before the bracket ends with PRIMARY KEY, so it is a constraint. For "SCOPE
			// VARCHAR2(10)" that text is "SCOPE VARCHAR2", so it is read as a column named SCOPE.
			// A clause with no '(' at all always takes the column path.
			int indexOf = statement.indexOf("(");
			if (indexOf > -1) {
				String beforeParen = statement.substring(0,indexOf).trim().toUpperCase();
				if (beforeParen.endsWith("PRIMARY KEY")
					  ||beforeParen.endsWith("UNIQUE")
					  ||beforeParen.endsWith("FOREIGN KEY")
					  ||beforeParen.endsWith("CHECK")
					  ||beforeParen.endsWith("SCOPE FOR")
					  ||beforeParen.endsWith("REF")) {
					isConstraint = 1;
				}
			}
		}
		if (isConstraint == 0){
			mapElementsColumn.put("IS_CONSTRAINT",Boolean.FALSE);
			// itn this case it is a column name
			String column = "";
			// A quoted name is read between the double quotes instead of as the first token. One
			// more token is then cut so that statement starts at the datatype, as the comment
			// below shows.
			if (statement.startsWith("\"")){
				column = Token.getValBetweenDoubleQuotes(statement);
				statement = Token.getStringAfter(statement, column);
				// "column" [datatype] ... [constraint] ...
				statement = Token.cutFirstToken(statement);
			}else{
				column = Token.getFirstToken(statement).trim();
				statement = Token.getStringAfter(statement, column);
				// column [datatype] ... [constraint] ...
			}
			// Later used as the VALUES entry of an inline primary key or unique constraint that
			// has no column list of its own.
			mapElementsColumn.put("columnname",column);
	
			// initDatatype must run first because it removes the type and its brackets from the
			// front of statement. The steps after it mostly search by keyword.
			initDatatype();
			initWithDefault();
			initNotNull();
			initPrimaryKeyOrUnique();
			initReferences();
			initConstraintCheck();
			initWithRowid();
			return true;
		}
		// For a table-level constraint the name is empty, so an inline-style VALUES fallback in
		// initPrimaryKeyOrUnique would give "".
		mapElementsColumn.put("columnname","");
		mapElementsColumn.put("IS_CONSTRAINT",Boolean.TRUE);
		return false;
	} 

	
   private void initDatatype(){
		// search for datatype
		String str = statement;
		// str keeps the untouched text, because statement may be cut below but the structured-type
		// branch records the text as it stood on entry.
		String dType = searchWhichDatatype(statement);
		if (dType != null) {
			// The matched type is mapped to the name used for this RDBMS. If the mapping yields
			// null, no datatype key is set and statement is left as it is.
			String transformedType = StandardDatatypeNames.getTransformedDatatypeName(StandardDatatypeNames.getUsedDatatypeName(dType),StorageDesignOraclev9i.RDBMS_TYPE);
			if (transformedType != null){
				mapElementsColumn.put("datatype", transformedType);
				String precision = "";
				// TIMESTAMP precision defaults to "6". For "TIMESTAMP(3) WITH TIME ZONE" the
				// bracket gives "3", and statement is then moved past ZONE. No size or scale key
				// is set.
				if ( dType.startsWith("TIMESTAMP") ){
					precision = "6";
					statement = Token.cutTokenFromFront(statement,"TIMESTAMP");
					if (statement.startsWith("(")) {
						precision = Token.getValBetweenBrackets(statement,1).trim();
						statement = Token.getValAfterBrackets(statement,1).trim();
					}
					if ( dType.endsWith("ZONE")){
						statement = Token.getStringAfter(statement,"ZONE");
					}
					mapElementsColumn.put("precision", precision);
				}else if ( dType.equals("INTERVAL YEAR TO MONTH") ){
					// Leading precision defaults to "2". For "INTERVAL YEAR(4) TO MONTH" it
					// becomes "4". The bracket is not cut separately, because the jump past MONTH
					// skips it.
					precision = "2";
					statement = Token.getStringAfter(statement,"YEAR");
					if (statement.startsWith("(")) {
						precision = Token.getValBetweenBrackets(statement,1).trim();
					}
					statement = Token.getStringAfter(statement,"MONTH");
					mapElementsColumn.put("precision", precision);
				}else if ( dType.equals("INTERVAL DAY TO SECOND") ){
					// Defaults are precision "2" and fractional scale "6". For "INTERVAL DAY(3) TO
					// SECOND(2)" this gives precision "3" and scale "2".
					precision = "2";
					String scale = "6";
					statement = Token.getStringAfter(statement,"DAY");
					if (statement.startsWith("(")) {
						precision = Token.getValBetweenBrackets(statement,1).trim();
					}
					statement = Token.getStringAfter(statement,"SECOND");
					if (statement.startsWith("(")) {
						scale = Token.getValBetweenBrackets(statement,1).trim();
						statement = Token.getValAfterBrackets(statement,1).trim();
					}					
					mapElementsColumn.put("precision", precision);
					mapElementsColumn.put("scale", scale);
				}else{
					// Sizing from the brackets: with a comma, as in NUMBER(10,2), size is "0",
					// precision "10" and scale "2". A single value counts as precision for types
					// that StandardDatatypeNames reports as packed, and as size otherwise, e.g.
					// size "30" with precision and scale "0". With no bracket, none of the three
					// keys is set.
					statement = Token.cutTokenFromFront(statement, dType);
					if (statement.startsWith("(")) {
						String valBrackets = Token.getValBetweenBrackets(statement,1);
						int indexOf = valBrackets.indexOf(",");
						if (indexOf != -1) {
							mapElementsColumn.put("size", "0");
							mapElementsColumn.put("precision", valBrackets.substring(0, indexOf).trim());
							mapElementsColumn.put("scale", valBrackets.substring(indexOf+1).trim());
						} else if (StandardDatatypeNames.isPackedSized(transformedType)) {
							mapElementsColumn.put("size", "0");
							mapElementsColumn.put("precision", valBrackets.trim());
							mapElementsColumn.put("scale", "0");
						 } else {
							mapElementsColumn.put("size", valBrackets.trim());
							mapElementsColumn.put("precision", "0");
							mapElementsColumn.put("scale", "0");
						}
						statement = Token.getValAfterBrackets(statement, 1).trim();
					}
				}
			}
		}else{
			// No known datatype matched, so the remaining text from the datatype position on is
			// stored as a structured type, and statement is not consumed.
			mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, str);
		}
	} 


	/**
	 * Returns the canonical type name that the text starts with, or null if none matches. The
	 * comparison is case-insensitive.
	 */
	protected String searchWhichDatatype(String originalStm) {
		String stm = originalStm.toUpperCase();
		
		// INTERVAL is resolved by the word that follows it: YEAR gives the year-to-month type, and
		// any other word gives day-to-second.
		if (Token.getFirstToken(stm).equals("INTERVAL")) {
			String str = Token.cutTokenFromFront(stm, "INTERVAL");
			if (str.startsWith("YEAR")) {
				return "INTERVAL YEAR TO MONTH";
			}else{
				return "INTERVAL DAY TO SECOND";
			}
		}		
		
		// The schema-qualified XML type is mapped here, because the list scan below only matches
		// names at the very start of the text.
		if ( stm.startsWith( "SYS.XMLTYPE")){
			return "XMLTYPE";
		}
		
		// The first entry in list order that is a prefix wins. It is accepted only when the next
		// character is '(', a space, a newline or a tab, so that a longer word that merely begins
		// with a type name is rejected.
		String[] values = StandardDatatypeNames.getAllPossibleDatatypes("Oracle9i");
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			if (stm.startsWith(value.toUpperCase())) {	
				boolean foundDatatype = false;
				try{
					char ch = originalStm.charAt(value.length());
					if (ch == '(' || ch == ' ' || ch=='\n' || ch=='\t'){
						foundDatatype = true;
					}
				}catch(StringIndexOutOfBoundsException e){
					foundDatatype = true;
				}
				if (foundDatatype){
					// The TIME, ZONE and LOCAL tokens are looked for anywhere in the remaining
					// text, not only right after TIMESTAMP.
					if (value.equals("TIMESTAMP") && Token.hasToken(stm, "TIME") && Token.hasToken(stm, "ZONE") ) {
						if (Token.hasToken(stm, "LOCAL")) {
							return "TIMESTAMP WITH LOCAL TIME ZONE";
						}else{
							return "TIMESTAMP WITH TIME ZONE";
						}
					}
					return value;
				}
			}			
		}
		return null; 
	} 
	
	
	private void initNotNull(){
		// NOT NULL is found by a case-insensitive substring search anywhere in the remaining text,
		// and the flag is always written.
		boolean hasNotNullConstraint = statement.toUpperCase().indexOf("NOT NULL") > -1 ;
		mapElementsColumn.put("NOT NULL", hasNotNullConstraint?Boolean.TRUE:Boolean.FALSE);
		if (hasNotNullConstraint){
			// The name is taken from the text after the last CONSTRAINT keyword before NOT NULL.
			// For "CONSTRAINT c1 CHECK (x>0) CONSTRAINT nn NOT NULL" the loop leaves "nn".
			String statementBefore = Token.getStringBeforeToken(statement,"NOT NULL");
			String constraintName = Token.getStringAfterToken(statementBefore,"CONSTRAINT");
			if (constraintName.length() > 0){
				while (Token.hasToken(constraintName, "CONSTRAINT")){
					constraintName = Token.getStringAfterToken(constraintName,"CONSTRAINT");
				}
				// The name is kept only if it is one word or one fully quoted name. Otherwise no
				// NN_CONSTRAINT_NAME key is set at all, whereas the other constraint steps store
				// "".
				if (constraintName.indexOf(' ')== -1 || 
					(constraintName.startsWith("\"")&&constraintName.indexOf("\"", 1)==constraintName.length() -1)){
					constraintName = Token.getName(constraintName);
					mapElementsColumn.put("NN_CONSTRAINT_NAME", constraintName);
				} 
			}

			String test = Token.getStringAfter(statement,"NOT NULL").toUpperCase();
			// State words are read only from the text between NOT NULL and the next constraint
			// keyword.
			String s = Token.getStringToFirstMatch(test, constraintStartWords);
			

			if (Token.hasToken(s,"DEFERRABLE")) {
				// DEFERRABLE is recorded as TRUE unless the word before it is NOT.
				boolean notToken = !Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT");
				mapElementsColumn.put("NN_DEFERRABLE", notToken?Boolean.TRUE:Boolean.FALSE);
			}

			String statementAfter = Token.getStringAfter(s,"INITIALLY");
			if (statementAfter.length() > 0){
				// The word after INITIALLY, such as IMMEDIATE or DEFERRED, is stored as written in
				// the upper-cased text.
				String imRol= Token.getFirstToken(statementAfter);
				mapElementsColumn.put("NN_INITIALLY", imRol);
			}
			
			if (Token.hasToken(s,"RELY")) {
				mapElementsColumn.put("NN_RELY", Boolean.TRUE);
			}else if (Token.hasToken(s,"NORELY")){
				mapElementsColumn.put("NN_RELY", Boolean.FALSE);
			}
			
			// DISABLE also sets NOVALIDATE to TRUE, but an explicit VALIDATE checked just after
			// can reset it. "DISABLE VALIDATE" ends with NN_NOVALIDATE FALSE.
			if (Token.hasToken(s,"DISABLE")) {
				mapElementsColumn.put("NN_DISABLE", Boolean.TRUE);
				mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
			}else if (Token.hasToken(s,"ENABLE")){
				mapElementsColumn.put("NN_DISABLE", Boolean.FALSE);
			}
			if (Token.hasToken(s,"NOVALIDATE")) {
				mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
			}else if (Token.hasToken(s,"VALIDATE")){
				mapElementsColumn.put("NN_NOVALIDATE", Boolean.FALSE);
			}
			// An EXCEPTIONS clause gives the name after INTO, with double quotes as the name
			// delimiters.
			String exce = Token.getStringAfter(s,"EXCEPTIONS");
			if(! "".equals(exce)){
				String into = Token.getNameAfterToken(exce, "INTO" ,'\"','\"');
				mapElementsColumn.put("NN_EXCEPTIONS", into);
			}

		}
	} 


	private void initPrimaryKeyOrUnique(){
		boolean hasPrimaryKeyConstraint = statement.toUpperCase().indexOf("PRIMARY KEY") > -1 ;
		// Becomes true only when state text follows the primary key. The PRIMARY KEY flag itself
		// only needs the keyword.
		boolean hasPKConstraint = false;
		
		if (hasPrimaryKeyConstraint){
			String statementBefore = Token.getStringBeforeToken(statement,"PRIMARY");
			String constraintName = Token.getStringAfterToken(statementBefore,"CONSTRAINT");
			if (constraintName.length() > 0){
				while (Token.hasToken(constraintName, "CONSTRAINT")){
					constraintName = Token.getStringAfterToken(constraintName,"CONSTRAINT");
				}
				// Unlike initNotNull, a name that is neither one word nor one fully quoted name is
				// stored as "".
				if (constraintName.indexOf(' ')== -1 ||
					(constraintName.startsWith("\"")&&constraintName.indexOf("\"", 1)==constraintName.length() -1)){
					constraintName = Token.getName(constraintName);
				}else{
					constraintName="";
				}
			}
			// The PKUK_ keys and VALUES are shared with the unique branch below, so if both
			// keywords appear the unique values overwrite these.
			mapElementsColumn.put("PKUK_CONSTRAINT_NAME", constraintName);
		
			
			String statementAfterPK = Token.getStringAfter(statement,"PRIMARY KEY");
			String values = "";
			// "PRIMARY KEY (a, b)" gives VALUES "a, b". An inline key with no bracket uses the
			// parsed column name.
			if (statementAfterPK.startsWith("(")) {
				values = Token.getValBetweenBrackets(statementAfterPK,1).trim();
				mapElementsColumn.put("VALUES", values);
				statementAfterPK = Token.getValAfterBrackets(statementAfterPK,1).trim();
			}else{
				values = (String) mapElementsColumn.get("columnname");
				mapElementsColumn.put("VALUES", values);
			}
			
			String test = statementAfterPK.toUpperCase();
			// State words are read only up to the next constraint keyword.
			String s = Token.getStringToFirstMatch(test, constraintStartWords);


			if (!"".equalsIgnoreCase(s)) {
				hasPKConstraint = true;
				// hasDefferrable
				if (Token.hasToken(s,"DEFERRABLE")) {
					boolean notToken = !Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT");
					mapElementsColumn.put("PKUK_DEFERRABLE", notToken?Boolean.TRUE:Boolean.FALSE);
				}
	
				String statementAfter1 = Token.getStringAfter(s,"INITIALLY");
				if (statementAfter1.length() > 0){
					String imRol= Token.getFirstToken(statementAfter1);
					mapElementsColumn.put("PKUK_INITIALLY", imRol);
				}
				
				if (Token.hasToken(s,"DISABLE")) {
					mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
				}else if (Token.hasToken(s,"ENABLE")){
					mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
				}
				
				if (Token.hasToken(s,"NOVALIDATE")) {
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
				}else if (Token.hasToken(s,"VALIDATE")){
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
				}
				String exce = Token.getStringAfter(s,"EXCEPTIONS");
				if(! "".equals(exce)){
					String into = Token.getNameAfterToken(exce, "INTO" ,'\"','\"');
					mapElementsColumn.put("PKUK_EXCEPTIONS", into);
				}
	
			}
		}
		// Both flags are always written, including when no primary key is present.
		mapElementsColumn.put("PRIMARY KEY", hasPrimaryKeyConstraint?Boolean.TRUE:Boolean.FALSE);
		mapElementsColumn.put("IS_PK_CONSTRAINT",hasPKConstraint?Boolean.TRUE:Boolean.FALSE);
		
		// UNIQUE is found with a token search, while PRIMARY KEY above uses a substring search.
		boolean hasUniqueConstraint = Token.hasToken(statement,"UNIQUE");
		if (hasUniqueConstraint){
			String statementBefore = Token.getStringBeforeToken(statement,"UNIQUE");
			String constraintName = Token.getStringAfterToken(statementBefore,"CONSTRAINT");
			if (constraintName.length() > 0){
				while (Token.hasToken(constraintName, "CONSTRAINT")){
					constraintName = Token.getStringAfterToken(constraintName,"CONSTRAINT");
				}
				if (constraintName.indexOf(' ')== -1 ||
					(constraintName.startsWith("\"")&&constraintName.indexOf("\"", 1)==constraintName.length() -1)){
					constraintName = Token.getName(constraintName);
				}else{
					constraintName="";
				}
			}
			// This overwrites any name stored by the primary key branch.
			mapElementsColumn.put("PKUK_CONSTRAINT_NAME", constraintName);
		
			
			String statementAfterUQ = Token.getStringAfter(statement,"UNIQUE");
			String values = "";
			if (statementAfterUQ.startsWith("(")) {
				values = Token.getValBetweenBrackets(statementAfterUQ,1).trim();
				mapElementsColumn.put("VALUES", values);
				statementAfterUQ = Token.getValAfterBrackets(statementAfterUQ,1).trim();
			}else{
				values = (String) mapElementsColumn.get("columnname");
				mapElementsColumn.put("VALUES", values);
			}
			
			String test = statementAfterUQ.toUpperCase();
			String s = Token.getStringToFirstMatch(test, constraintStartWords);


			if (!"".equalsIgnoreCase(s)){
				// hasDeffered
				if (Token.hasToken(s,"DEFERRABLE")) {
					boolean notToken = !Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT");
					mapElementsColumn.put("PKUK_DEFERRABLE", notToken?Boolean.TRUE:Boolean.FALSE);
				}
	
				String statementAfter1 = Token.getStringAfter(s,"INITIALLY");
				if (statementAfter1.length() > 0){
					String imRol= Token.getFirstToken(statementAfter1);
					mapElementsColumn.put("PKUK_INITIALLY", imRol);
				}
				
				if (Token.hasToken(s,"DISABLE")) {
					mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
				}else if (Token.hasToken(s,"ENABLE")){
					mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
				}
				
				if (Token.hasToken(s,"NOVALIDATE")) {
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
				}else if (Token.hasToken(s,"VALIDATE")){
					mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
				}
				String exce = Token.getStringAfter(s,"EXCEPTIONS");
				if(! "".equals(exce)){
					String into = Token.getNameAfterToken(exce, "INTO" ,'\"','\"');
					mapElementsColumn.put("PKUK_EXCEPTIONS", into);
				}
	
			}
		}
		mapElementsColumn.put("UNIQUE", hasUniqueConstraint?Boolean.TRUE:Boolean.FALSE);
		
		// The USING INDEX clause is parsed once if either kind of key is present.
		if (hasPrimaryKeyConstraint || hasUniqueConstraint){
			initUsingIndex();
		}
	} 

	/*
	[DEFAULT [literal | NULL | function () | builtIn () [CONSTRAINT [constraatint name]]].]...
	*/
	private void initWithDefault(){
		// The default value can be a text literal, a bracketed expression such as "(1+2)", or a
		// word optionally followed by a bracket. For "DEFAULT SYSDATE NOT NULL" the value is
		// "SYSDATE".
		if (Token.hasToken(statement, "DEFAULT")){
			String statementAfter = Token.getStringAfter(statement,"DEFAULT");
			String value = Token.getFirstTextLiteral(statementAfter);
			if (value.equals("")){
				if (statementAfter.startsWith("(")) {
					value = "("+Token.getValBetweenBrackets(statementAfter,1)+")";
					statementAfter = Token.getValAfterBrackets(statementAfter,1).trim();
				}else{
					value = Token.getFirstToken(statementAfter);
					statementAfter = statementAfter.substring(value.length()).trim();
					if (statementAfter.startsWith("(")) {
						value = value + "("+Token.getValBetweenBrackets(statementAfter,1)+")";
						statementAfter = Token.getValAfterBrackets(statementAfter,1).trim();
					}
				}
				// Any text after the value, up to the next constraint keyword, is appended to the
				// value, so that a multi-word expression is kept in one piece.
				if (statementAfter.length() > 0 ){
					String afterDeffault = Token.getStringToFirstMatch(statementAfter.toUpperCase(), constraintStartWords);
					// A CHECK written directly against its bracket is cut off here too, so it does
					// not become part of the default.
					int indexCheck = afterDeffault.indexOf("CHECK(");
					if (indexCheck > -1 && Token.hasToken(afterDeffault, "CHECK")){
						afterDeffault = afterDeffault.substring(0,indexCheck);
					}
					int length = afterDeffault.length();
					if ( length > 0 ){
						// The length is measured on the upper-cased copy and then applied to the
						// original text.
						value = value + ' ' + statementAfter.substring(0,length);
					}
				}

			}
			// statement only moves past the DEFAULT keyword. The value stays at the front, and the
			// later steps search by keyword.
			statement = Token.getStringAfter(statement,"DEFAULT");
			mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
			mapElementsColumn.put("DEFAULT", value);
		}else{
			mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
		}
	} 
	

	private void initConstraintCheck(){
		// CHECK is found by token search. The HAS_CHECK_CONSTRAINT flag is always written at the
		// end.
		boolean hasCheckConstraint = Token.hasToken(statement, "CHECK");
		if (hasCheckConstraint){
			String statementBefore = Token.getStringBeforeToken(statement,"CHECK");
			String constraintName = Token.getStringAfterToken(statementBefore,"CONSTRAINT");
			if (constraintName.length() > 0){
				while (Token.hasToken(constraintName, "CONSTRAINT")){
					constraintName = Token.getStringAfterToken(constraintName,"CONSTRAINT");
				}
				if (constraintName.indexOf(' ')== -1 ||
					(constraintName.startsWith("\"")&&constraintName.indexOf("\"", 1)==constraintName.length() -1)){
					constraintName = Token.getName(constraintName);
				}else{
					constraintName="";
				}
			}
			mapElementsColumn.put("CHECK_CONSTRAINT", constraintName);

			
			String statementAfterCH = Token.getStringAfter(statement,"CHECK");
			// The first bracket after CHECK holds the condition. "CHECK (sal > 0)" stores "sal >
			// 0".
			String values =  Token.getValBetweenBrackets(statementAfterCH,1).trim();
			mapElementsColumn.put("CHECK", values);

			// State words are read from the text after the closing bracket, up to the next
			// constraint keyword.
			String statementDeffer = Token.getValAfterBrackets(statementAfterCH,1);
			String test = statementDeffer.toUpperCase();
			String s = Token.getStringToFirstMatch(test, constraintStartWords);



			if (Token.hasToken(s,"DEFERRABLE")) {
				boolean notToken = !Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT");
				mapElementsColumn.put("CHK_DEFERRABLE", notToken?Boolean.TRUE:Boolean.FALSE);
			}

			String statementAfter = Token.getStringAfter(s,"INITIALLY");
			if (statementAfter.length() > 0){
				String imRol= Token.getFirstToken(statementAfter);
				mapElementsColumn.put("CHK_INITIALLY", imRol);
			}
			
			if (Token.hasToken(s,"DISABLE")) {
				mapElementsColumn.put("CHK_DISABLE", Boolean.TRUE);
				mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
			}else if (Token.hasToken(s,"ENABLE")){
				mapElementsColumn.put("CHK_DISABLE", Boolean.FALSE);
			}
			
			if (Token.hasToken(s,"NOVALIDATE")) {
				mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
			}else if (Token.hasToken(s,"VALIDATE")){
				mapElementsColumn.put("CHK_NOVALIDATE", Boolean.FALSE);
			}
			String exce = Token.getStringAfter(s,"EXCEPTIONS");
			if(! "".equals(exce)){
				String into = Token.getNameAfterToken(exce, "INTO" ,'\"','\"');
				mapElementsColumn.put("CHK_EXCEPTIONS", into);
			}
			
		}
		mapElementsColumn.put("HAS_CHECK_CONSTRAINT",hasCheckConstraint?Boolean.TRUE:Boolean.FALSE);
	} 

	private void initUsingIndex(){
		// Called only from initPrimaryKeyOrUnique, and only when a primary key or unique keyword
		// was seen.
		if (Token.hasString(statement.toUpperCase(), "USING INDEX")){
			mapElementsColumn.put("USING INDEX", Boolean.TRUE);
	
			// statement is cut to the text after USING INDEX, so initReferences,
			// initConstraintCheck and initWithRowid only see what follows.
			statement = Token.getStringAfter(statement, "USING INDEX");
			// A bracketed CREATE INDEX statement is stored, but statement is not moved past it, so
			// the keyword searches below also scan inside it.
			if (statement.startsWith("(")){
				mapElementsColumn.put("BY CREATE INDEX STATEMENT", Token.getValBetweenBrackets(statement,1).trim());
			}
			
			String strIndex;
			// For GLOBAL, the first bracket after HASH, or after RANGE, is the column list and the
			// next bracket is the partition list.
			if ("GLOBAL".equalsIgnoreCase(Token.getFirstToken(statement))){
				mapElementsColumn.put("GLOBAL", Boolean.TRUE);
				if (Token.hasToken(statement,"HASH")){
					statement = Token.getStringAfter(statement, "HASH");
					strIndex = Token.getValBetweenBrackets(statement,1).trim();
					mapElementsColumn.put("COLUMN_LIST", strIndex);
					
					statement = Token.getValAfterBrackets(statement,1);
					strIndex = Token.getValBetweenBrackets(statement,1).trim();
					mapElementsColumn.put("PARTITIONS", strIndex);
				}else{
					statement = Token.getStringAfter(statement, "RANGE");
					strIndex = Token.getValBetweenBrackets(statement,1).trim();
					mapElementsColumn.put("COLUMN_LIST", strIndex);
					
					statement = Token.getValAfterBrackets(statement,1);
					strIndex = Token.getValBetweenBrackets(statement,1).trim();
					mapElementsColumn.put("PARTITIONS", strIndex);
				}
			}else{
				mapElementsColumn.put("GLOBAL", Boolean.FALSE);
			}
			// LOCAL is checked on statement as left by the GLOBAL branch.
			if ("LOCAL".equalsIgnoreCase(Token.getFirstToken(statement))){
				mapElementsColumn.put("LOCAL", Boolean.TRUE);
			}

			String strPCTFREE;
			// Each physical attribute is stored as the token after its keyword, or as "" when the
			// keyword is absent, so the keys are always present once USING INDEX is found.
			if (Token.hasToken(statement, "PCTFREE")){
				strPCTFREE = Token.getTokenAfter(statement,"PCTFREE").trim();
				mapElementsColumn.put("PCTFREE",strPCTFREE);
			}else{
				mapElementsColumn.put("PCTFREE","");
			}
	
			String strINITRANS;
			if (Token.hasToken(statement, "INITRANS")){
				strINITRANS = Token.getTokenAfter(statement,"INITRANS").trim();
				mapElementsColumn.put("INITRANS",strINITRANS);
			}else{
				mapElementsColumn.put("INITRANS","");
			}
	
			String strMAXTRANS;
			if (Token.hasToken(statement, "MAXTRANS")){
				strMAXTRANS = Token.getTokenAfter(statement,"MAXTRANS").trim();
				mapElementsColumn.put("MAXTRANS",strMAXTRANS);
			}else{
				mapElementsColumn.put("MAXTRANS","");
			}
	
			String strTABLESPACE;
			if (Token.hasToken(statement, "TABLESPACE")){
				strTABLESPACE = Token.getQuotedNameAfterToken(statement,"TABLESPACE").trim();
				mapElementsColumn.put("TABLESPACE",strTABLESPACE);
			}else{
				mapElementsColumn.put("TABLESPACE","");
			}
	
			String strStorage;
			String strSTORAGE_INITIAL;
			String strSTORAGE_NEXT;
			String strSTORAGE_PCTINCREASE;
			String strSTORAGE_MINEXTENTS;
			String strSTORAGE_MAXEXTENTS;
			String strSTORAGE_FREELISTS;
			String strSTORAGE_GROUPS;
			String strSTORAGE_BUFFER_POOL;
	
			// Saved before the STORAGE branch cuts statement, so the LOGGING search covers the
			// whole index clause.
			String strLogging = statement;
			if (Token.hasToken(statement, "STORAGE")){
				statement =	Token.getStringAfter(statement, "STORAGE");
				// Storage sub-options are read only inside the STORAGE bracket.
				strStorage = Token.getValBetweenBrackets(statement, 1).trim();
				mapElementsColumn.put("STORAGE", Boolean.TRUE);
				
				if (Token.hasToken(strStorage, "INITIAL")){
					strSTORAGE_INITIAL = Token.getTokenAfter(strStorage,"INITIAL").trim();
					mapElementsColumn.put("INITIAL",strSTORAGE_INITIAL);
				}else{
					mapElementsColumn.put("INITIAL","");
				}
				if (Token.hasToken(strStorage, "NEXT")){
					strSTORAGE_NEXT = Token.getTokenAfter(strStorage,"NEXT").trim();
					mapElementsColumn.put("NEXT",strSTORAGE_NEXT);
				}else{
					mapElementsColumn.put("NEXT","");
				}
				if (Token.hasToken(strStorage, "PCTINCREASE")){
					strSTORAGE_PCTINCREASE = Token.getTokenAfter(strStorage,"PCTINCREASE").trim();
					mapElementsColumn.put("PCTINCREASE",strSTORAGE_PCTINCREASE);
				}else{
					mapElementsColumn.put("PCTINCREASE","");
				}
				if (Token.hasToken(strStorage, "MINEXTENTS")){
					strSTORAGE_MINEXTENTS = Token.getTokenAfter(strStorage,"MINEXTENTS").trim();
					mapElementsColumn.put("MINEXTENTS",strSTORAGE_MINEXTENTS);
				}else{
					mapElementsColumn.put("MINEXTENTS","");
				}
				if (Token.hasToken(strStorage, "MAXEXTENTS")){
					strSTORAGE_MAXEXTENTS = Token.getTokenAfter(strStorage,"MAXEXTENTS").trim();
					mapElementsColumn.put("MAXEXTENTS",strSTORAGE_MAXEXTENTS);
				}else{
					mapElementsColumn.put("MAXEXTENTS","");
				}
				if (Token.hasToken(strStorage, "FREELISTS")){
					strSTORAGE_FREELISTS = Token.getTokenAfter(strStorage,"FREELISTS").trim();
					mapElementsColumn.put("FREELISTS",strSTORAGE_FREELISTS);
				}else{
					mapElementsColumn.put("FREELISTS","");
				}
				if (Token.hasToken(strStorage, "GROUPS")){
					strSTORAGE_GROUPS = Token.getTokenAfter(strStorage,"GROUPS").trim();
					mapElementsColumn.put("GROUPS",strSTORAGE_GROUPS);
				}else{
					mapElementsColumn.put("GROUPS","");
				}
				if (Token.hasToken(strStorage, "BUFFER_POOL")){
					strSTORAGE_BUFFER_POOL = Token.getTokenAfter(strStorage,"BUFFER_POOL").trim();
					mapElementsColumn.put("BUFFER_POOL",strSTORAGE_BUFFER_POOL);
				}else{
					mapElementsColumn.put("BUFFER_POOL","");
				}
			}else{
				mapElementsColumn.put("STORAGE", Boolean.FALSE);
			}
	
	
			// NOLOGGING is tested first and gives "NO", LOGGING gives "YES", and with neither no
			// LOGGING key is set.
			if (Token.hasToken(strLogging, "NOLOGGING")){
				mapElementsColumn.put("LOGGING", "NO");
			}else if (Token.hasToken(strLogging, "LOGGING")){
				mapElementsColumn.put("LOGGING", "YES");
			}
				
		}else{
			mapElementsColumn.put("USING INDEX", Boolean.FALSE);
		}
	} 


 	private void initReferences(){
 		
		if (Token.hasToken(statement,"REFERENCES")){
			
			// The word just before REFERENCES is a constraint name only if CONSTRAINT precedes it.
			// "CONSTRAINT fk_d REFERENCES dept(id)" gives CONSTRAINT_NAME "fk_d".
			String lastToken = Token.getStringBeforeToken(statement,"REFERENCES");
			String foriengCol = Token.getLastToken(lastToken);
			
			if ( lastToken.substring(0,lastToken.length() - foriengCol.length()).trim().toUpperCase().endsWith("CONSTRAINT")){
				mapElementsColumn.put("CONSTRAINT_NAME", foriengCol);
			}
			
			
			statement = Token.getStringAfterToken(statement,"REFERENCES");
			// The table name may be attached to its bracket, as in "dept(id)", so it is cut at the
			// '('. indexOf > 0 keeps a token that starts with '(' as it is.
			foriengCol = Token.getFirstToken(statement);
			int indexOf = foriengCol.indexOf("(");
			if (indexOf > 0){
				foriengCol = foriengCol.substring(0,indexOf);
			}

			mapElementsColumn.put("REFERENCES", foriengCol);
			statement = Token.cutTokenFromFront(statement, foriengCol);

			// An optional bracket after the table gives the referenced column list.
			if(statement.startsWith("(")){
				foriengCol = Token.getValBetweenBrackets(statement);
				mapElementsColumn.put("REFERENCED_COLUMN", foriengCol);
				statement = Token.getValAfterBrackets(statement, 1).trim();
			}
 			// For ON DELETE the action word is read, and the two-word actions are joined. "ON
 			// DELETE SET NULL" stores "SET NULL", while CASCADE stays one word.
 			if (Token.isTokenEqualTo(statement, 1,"ON") ){
 				statement = Token.cutTokenFromFront(statement, "ON DELETE");
 				foriengCol = Token.getFirstToken(statement);
 				if (foriengCol.equalsIgnoreCase("NO")){
 					if (Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION")){
 						foriengCol = "NO ACTION";
 					}
 				}else if (foriengCol.equalsIgnoreCase("SET")){
 					if (Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL")){
 						foriengCol = "SET NULL";
 					}
 				}
 				mapElementsColumn.put("ON DELETE", foriengCol);
 				statement = Token.cutTokenFromFront(statement, foriengCol);
 			}
 		}

	} 
 
	private void initWithRowid(){
		// Only a TRUE entry is ever written. When the phrase is absent the key is missing.
		if (Token.hasString(statement.toUpperCase(), "WITH ROWID")){
			mapElementsColumn.put("WITH ROWID", Boolean.TRUE);
		}
	} 



	/**
	 * Parses again on each call and returns the map built by that call.
	 */
	public Map getElementsColumn(String statement) {
		parseColumns(statement);
		return mapElementsColumn;
	}

}
