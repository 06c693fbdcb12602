/*
 * Imports SQL Server ALTER DATABASE statements into the storage design of the currently selected
 * RDBMS site. handle screens each statement and passes anything else down the handler chain. For a
 * match, parseAlterDatabase finds the named database and runs every init step against the shared
 * statement and db fields. ADD FILEGROUP creates a file group, ADD FILE and ADD LOG FILE create or
 * update data files, and the SET-style options are copied onto the database as raw tokens. The
 * size and growth helpers consume the comma-separated file options in a fixed order.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterDatabaseSqlServer extends DDLStatementHandlerSqlServer {

	private static final String ADD_FILE = "add file";

	private static final Logger LOGGER = new Logger(SHAlterDatabaseSqlServer.class);
	/**
	 * Database found by parseAlterDatabase for the current statement; every init step writes to
	 * it, so it must be set before they run.
	 */
	private DataBaseSqlServer db;
	private StorageDesignSqlServerv2k storageDesign;
	
	public SHAlterDatabaseSqlServer(Design design){
		super(design);
	}
	
	@Override
	public void handle(String statement) {
		// The prefix test uses the cleared copy, but a statement passed down the chain is the
		// original text.
		String cleared = clearCR(statement);
		if (Token.startsWithString(cleared, "alter database")){
			try {
				// Any exception thrown while parsing, including a failed cast or a missing option
				// value, is caught below and the statement is logged as failed rather than
				// imported.
				parseAlterDatabase(cleared);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			} 
		}else{
			nextHandler(statement);
		}
	}
	
	private void parseAlterDatabase(String statement){
		// Stores the cleared text in the inherited field that all init steps read. This must
		// happen before any of them runs.
		this.statement = statement;
		RDBMSSite site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(site);
		
		// Without a storage design, or when the database name is not in the database set, nothing
		// is changed, yet handle still counts the statement as imported.
		if (storageDesign!=null){
			
			String dbName = initDatabaseName(); 
			db = (DataBaseSqlServer) storageDesign.getDataBaseSet().getByName(dbName);
			if (db != null) {
				initFileGroup();
				initAddFile();
				initAddLogFile();
				
				// Each option step tests for its own keyword independently, so one statement can
				// set any number of options. Options that are absent leave the database unchanged.
				initUserState();
				initCursorClose();
				initCursorDefault();
				initAutoClose();
				initAutoCreateStatistics();
				initAutoShrink();
				initAutoUpdateStatistics();
				initAnsiNulls();
				initAnsiPadding();
				initAnsiWarnings();
				initArithabort();
				initConcatNullYieldsNull();
				initNumericRoundAbort();
				initQuotedId();
				initRecursiveTriggers();
				initRecovery();
				initTornPageDetection();
			} 
		}
	}
	
	private void initAddFile() {
		if (statement.toLowerCase().indexOf(ADD_FILE)>-1){
			// skip "add filegroup", which is handled by initFileGroup
			if (!statement.toLowerCase().substring(statement.toLowerCase().indexOf(ADD_FILE)+ADD_FILE.length()).startsWith("group")){
				String str = Token.getStringAfter(statement, ADD_FILE);
				String fgName = "";
				// The file group name is read from a lower-cased copy, so it is passed to the
				// lookup in lower case.
				if (Token.hasString(str.toLowerCase(), "to filegroup ")){
					fgName = Token.getStringAfter(str.toLowerCase(), "to filegroup ");
					str = str.substring(0, str.toLowerCase().indexOf("to filegroup "));
				}
				if (fgName.equalsIgnoreCase("")){
					fgName = "PRIMARY"; 
				}
				
				// Child 0 of the database is used as its file group collection. If the group is
				// not found there, every file spec in the statement is ignored.
				StorageObjectCollection fg_collection = (StorageObjectCollection)db.getChild(0);
				FileGroupSqlServer fg = (FileGroupSqlServer)fg_collection.getByName(fgName);
				if (fg != null){
					DataFileSqlServer df = null;
					
					// Each pass handles one parenthesised file spec. The remainder is cut by the
					// spec length plus its two brackets, so the loop advances even when the spec
					// has no tokens and continue is taken.
					while (!str.equalsIgnoreCase("") && Token.hasCloseAndOpenBrackets(str)){
						String val = Token.getValBetweenBrackets(str, 1);
						if (val.trim().equalsIgnoreCase("")){
							break;
						}
						str = str.trim().substring(val.length()+2); 
						// The helpers consume tokens in the fixed order NAME, FILENAME, SIZE,
						// MAXSIZE, FILEGROWTH. Each one takes the next token only when the current
						// one starts with its keyword, so an option written out of this order is
						// skipped.
						StringTokenizer st = new StringTokenizer(val,",");
						String text = "";
						if (st.hasMoreTokens()){
							text = st.nextToken();
						}else{
							continue;
						}
						if (text.trim().toUpperCase().startsWith("NAME")){
							String substring = Token.getStringAfter(Token.getStringAfter(text, "NAME").trim(),"=").trim();
							// For N'data1', dropping the N leaves 'data1', and the quoted value is
							// then extracted.
							if (substring.startsWith("N'")){
								substring = substring.substring(1);
							}
							if (substring.startsWith("'")){
								substring = Token.getValBetweenQuotationMarks(substring);
							}
							StorageObjectCollection file_collection = (StorageObjectCollection)fg.getChild(0);
							df = (DataFileSqlServer)file_collection.getByName(substring);
							// An unknown name creates a new data file stamped as DDL-imported and
							// attaches it to the group. An existing file is updated in place.
							if (df==null){
								df = storageDesign.getDataFileSet().createDataFile();
								design.getRelationalDesign().stampModelObjectDDL(df);
								df.setFileGroup(fg);
							}
							df.setName(Token.getValBetweenSquareBrackets(substring));
							if (st.hasMoreTokens()){
								text = st.nextToken();
							}
						}

						text = initLogFileName(df, st, text); 
						text = initLogSize(df, st, text);
						
						text = initLogMaxSize(df, st, text);
						
						initLogFileGrouth(df, text);
					}
				}
			}
		}
		
	}

	private void initAddLogFile() {
		if (statement.toLowerCase().indexOf("add log file ")>-1){
			// The rest of the statement is taken as written.
			String str = Token.getStringAfter(statement, "add log file");
			// df stays null until a NAME option is seen, so the later options of a spec without
			// NAME have no file to write to.
			DataFileSqlServer df = null;
			while (!str.equalsIgnoreCase("")){
				String val = Token.getValBetweenBrackets(str, 1);
				if (val.trim().equalsIgnoreCase("")){
					break;
				}
				str = str.trim().substring(val.length()+2); 
				StringTokenizer st = new StringTokenizer(val,",");
				String text = "";
				if (st.hasMoreTokens()){
					text = st.nextToken();
				}else{
					continue;
				}
				if (text.trim().toUpperCase().startsWith("NAME")){
					String substring = Token.getStringAfter(Token.getStringAfter(text, "NAME").trim(),"=").trim();
					if (substring.startsWith("N'")){
						substring = substring.substring(1);
					}
					if (substring.startsWith("'")){
						substring = Token.getValBetweenQuotationMarks(substring);
					}
					// Child 1 of the database is used as its log file collection. New log files
					// are attached to the database directly rather than to a file group.
					StorageObjectCollection file_collection = (StorageObjectCollection)db.getChild(1);
					df = (DataFileSqlServer)file_collection.getByName(substring);
					if (df==null){
						df = storageDesign.getDataFileSet().createDataFile();
						design.getRelationalDesign().stampModelObjectDDL(df);
						df.setDataBase(db);
					}
					df.setName(Token.getValBetweenSquareBrackets(substring));
					if (st.hasMoreTokens()){
						text = st.nextToken();
					}
				}
				
				text = initLogFileName(df, st, text); 
				
				text = initLogSize(df, st, text);
				
				text = initLogMaxSize(df, st, text);
				
				initLogFileGrouth(df, text);
			}
		}		
	}

	private void initFileGroup() {
		String fgName = "";
		if (statement.toLowerCase().indexOf("add filegroup ")>-1){
			// Everything after the keyword, lower-cased, becomes the group name. An empty
			// remainder creates nothing.
			String str = Token.getStringAfter(statement.toLowerCase(), "add filegroup ");
			if (!str .equalsIgnoreCase("")){
				FileGroupSqlServer fg = storageDesign.getFileGroupSet().createFileGroup();
				design.getRelationalDesign().stampModelObjectDDL(fg);
				fg.setName(str);
				fg.setDataBase(db); 
			}
		}
	}
	
	private void initUserState() {
		// When several states appear, SINGLE_USER wins over RESTRICTED_USER, which wins over
		// MULTI_USER.
		if (Token.hasToken(statement, "SINGLE_USER")){
			db.setUserState("SINGLE_USER");
		}else if (Token.hasToken(statement, "RESTRICTED_USER")){
			db.setUserState("RESTRICTED_USER");
		}else if (Token.hasToken(statement, "MULTI_USER")){
			db.setUserState("MULTI_USER");
		}
	}
	
	private void initCursorClose() {
		if (Token.hasToken(statement, "CURSOR_CLOSE_ON_COMMIT")){
			// The token following the keyword is stored as written; for example,
			// CURSOR_CLOSE_ON_COMMIT OFF stores OFF. The other option steps below follow the same
			// pattern.
			String val = Token.getTokenAfter(statement,"CURSOR_CLOSE_ON_COMMIT");
			db.setCursorCloseOnCommit(val);
		}
	}
	
	private void initCursorDefault() {
		if (Token.hasToken(statement, "CURSOR_DEFAULT")){
			String val = Token.getTokenAfter(statement,"CURSOR_DEFAULT");
			db.setCursorDefault(val);
		}
	}
	
	private void initAutoClose() {
		if (Token.hasToken(statement, "AUTO_CLOSE")){
			String val = Token.getTokenAfter(statement,"AUTO_CLOSE");
			db.setAutoClose(val);
		}
	}

	private void initAutoCreateStatistics() {
		if (Token.hasToken(statement, "AUTO_CREATE_STATISTICS")){
			String val = Token.getTokenAfter(statement,"AUTO_CREATE_STATISTICS");
			db.setAutoCreateStatistics(val);
		}
	}
	
	private void initAutoShrink() {
		if (Token.hasToken(statement, "AUTO_SHRINK")){
			String val = Token.getTokenAfter(statement,"AUTO_SHRINK");
			db.setAutoShrink(val);
		}
	}
	
	private void initAutoUpdateStatistics() {
		if (Token.hasToken(statement, "AUTO_UPDATE_STATISTICS")){
			String val = Token.getTokenAfter(statement,"AUTO_UPDATE_STATISTICS");
			db.setAutoUpdateStatistics(val);
		}
	}
	
	private void initAnsiNulls() {
		if (Token.hasToken(statement, "ANSI_NULLS")){
			String val = Token.getTokenAfter(statement,"ANSI_NULLS");
			db.setAnsiNulls(val);
		}
	}
	
	private void initAnsiPadding() {
		if (Token.hasToken(statement, "ANSI_PADDING")){
			String val = Token.getTokenAfter(statement,"ANSI_PADDING");
			db.setAnsiPadding(val);
		}
	}
	
	private void initAnsiWarnings() {
		if (Token.hasToken(statement, "ANSI_WARNINGS")){
			String val = Token.getTokenAfter(statement,"ANSI_WARNINGS");
			db.setAnsiWarnings(val);
		}
	}
	
	private void initArithabort() {
		if (Token.hasToken(statement, "ARITHABORT")){
			String val = Token.getTokenAfter(statement,"ARITHABORT");
			db.setArithabort(val);
		}
	}
	
	private void initConcatNullYieldsNull() {
		if (Token.hasToken(statement, "CONCAT_NULL_YIELDS_NULL")){
			String val = Token.getTokenAfter(statement,"CONCAT_NULL_YIELDS_NULL");
			db.setConcatNullYieldsNull(val);
		}
	}
	
	private void initNumericRoundAbort() {
		if (Token.hasToken(statement, "NUMERIC_ROUNDABORT")){
			String val = Token.getTokenAfter(statement,"NUMERIC_ROUNDABORT");
			db.setNumericRoundabort(val);
		}
	}
	
	private void initQuotedId() {
		if (Token.hasToken(statement, "QUOTED_IDENTIFIER")){
			String val = Token.getTokenAfter(statement,"QUOTED_IDENTIFIER");
			db.setQuotedIdentifier(val);
		}
	}
	
	private void initRecursiveTriggers() {
		if (Token.hasToken(statement, "RECURSIVE_TRIGGERS")){
			String val = Token.getTokenAfter(statement,"RECURSIVE_TRIGGERS");
			db.setRecursiveTriggers(val);
		}
	}
	
	private void initRecovery() {
		if (Token.hasToken(statement, "RECOVERY")){
			// For SET RECOVERY FULL, the value stored is FULL.
			String val = Token.getTokenAfter(statement,"RECOVERY");
			db.setRecovery(val);
		}
	}
	
	private void initTornPageDetection() {
		if (Token.hasToken(statement, "TORN_PAGE_DETECTION")){
			String val = Token.getTokenAfter(statement,"TORN_PAGE_DETECTION");
			db.setTornPageDetection(val);
		}
	}
	
	private String initDatabaseName() {
		String name = "";
		// A name starting with [ is read between square brackets. Any other name is read between
		// double quotes.
		String substring = Token.getTokenAfter(statement, "DATABASE").trim();
		if (substring.startsWith("[")){
			name = Token.getNameAfterToken(statement, "DATABASE",'[',']').trim();
		}else{
			name = Token.getNameAfterToken(statement, "DATABASE",'"','"').trim();
		}
		return name;
	}

	private String initLogFileName(DataFileSqlServer df, StringTokenizer st,
			String text) {
		if (text.trim().toUpperCase().startsWith("FILENAME")){
			String substring = Token.getStringAfter(Token.getStringAfter(text, "FILENAME").trim(),"=").trim();
			if (substring.startsWith("N'")){
				substring = substring.substring(1);
			}
			if (substring.startsWith("'")){
				substring = Token.getValBetweenQuotationMarks(substring);
			}
			// The file name is taken after FILENAME and =, with an N prefix and quotes removed as
			// for NAME.
			df.setFileName(Token.getValBetweenSquareBrackets(substring));
			if (st.hasMoreTokens()){
				text = st.nextToken();
			}
		}
		return text;
	}
	
	private String initLogSize(DataFileSqlServer df, StringTokenizer st,
			String text) {
		if (text.trim().toUpperCase().startsWith("SIZE")){
			// For SIZE = 10MB the value is 10MB. parseForUnit returns MB, so the size unit is set
			// and the value is cut to 10 and parsed. A bare number such as 10 sets only the size.
			String initSize = Token.getStringAfter(Token.getStringAfter(text, "SIZE"),"=").trim();
			try{
				String unit = parseForUnit(initSize);
				if (! unit.equals("")){
					String unitToSet = df.getSizeInUnitFromUnit(unit);
					if (! unitToSet.equals("")){
						df.setInitialSizeInUnit(unitToSet);
					}
					initSize = initSize.substring(0, initSize.length()-2).trim();
				}
				
				df.setInitialSize(Integer.parseInt(initSize));
			}catch(NumberFormatException ex){
				LOGGER.error("", ex);
			}
			if (st.hasMoreTokens()){
				text = st.nextToken();
			}
		}
		return text;
	}
	
	private String initLogMaxSize(DataFileSqlServer df, StringTokenizer st,
			String text) {
		if (text.trim().toUpperCase().startsWith("MAXSIZE")){
			String maxSize = Token.getStringAfter(Token.getStringAfter(text, "MAXSIZE"),"=").trim();
			// UNLIMITED is compared case-insensitively and sets the unlimited flag without
			// touching the stored max size.
			if (maxSize.equalsIgnoreCase("UNLIMITED")){
				df.setIsUnlimited(true);
			}else{
				try{
					String unit = parseForUnit(maxSize);
					if (! unit.equals("")){
						String unitToSet = df.getSizeInUnitFromUnit(unit);
						if (! unitToSet.equals("")){
							df.setMaxSizeInUnit(unitToSet);
						}
						maxSize = maxSize.substring(0, maxSize.length()-2).trim();
					}
					
					df.setMaxSize(Integer.parseInt(maxSize));
					// A numeric max size clears the unlimited flag, so a file re-imported with a
					// limit loses an earlier UNLIMITED.
					df.setIsUnlimited(false);
				}catch(NumberFormatException ex){
					LOGGER.error("", ex);
					importLog.addWarning("Max size of file "+df.getName()+" is unknown");
				}
			}
			if (st.hasMoreTokens()){
				text = st.nextToken();
			}
		}
		return text;
	}

	private void initLogFileGrouth(DataFileSqlServer df, String text) {
		if (text.trim().toUpperCase().startsWith("FILEGROWTH")){
			 String filegrowth = Token.getStringAfter(text, "FILEGROWTH").trim();
			 filegrowth = Token.getStringAfter(text,"=").trim();
			 // For 10%, the method becomes By Percent and the value is cut to 10. parseForUnit
			 // then finds no unit in the two-character 10, so 10 is stored.
			 if (Token.hasString(filegrowth, "%")){
				df.setGrowthMethod("By Percent"); 
				filegrowth = filegrowth.substring(0, filegrowth.length()-1).trim();
			 }else{
				df.setGrowthMethod("In MegaBytes"); 
			 }

			 try{
				String unit = parseForUnit(filegrowth);
				// For 5MB, the method is first set to In MegaBytes and then replaced by the unit
				// name the data file maps MB to, when that mapping is non-empty.
				if (! unit.equals("")){
					String unitToSet = df.getSizeInUnitFromUnit(unit);
					if (! unitToSet.equals("")){
						df.setGrowthMethod(unitToSet);
					}
					filegrowth = filegrowth.substring(0, filegrowth.length()-2).trim();
				}
				
			    df.setGrowthValue(Integer.parseInt(filegrowth));
			 }catch(NumberFormatException ex){
				LOGGER.error("", ex);
				importLog.addWarning("Growth value of file "+df.getName()+" is unknown");
			 }
		}
	}
	
	private String parseForUnit(String str){
		// Only values longer than two characters are checked, so a number always precedes the
		// suffix. For example, 10MB yields MB, while a bare MB yields an empty string and then
		// fails to parse in the caller.
		if (str.length()>2){
			String tmp = str.substring(str.length()-2);
			if (tmp.equalsIgnoreCase("KB")||tmp.equalsIgnoreCase("MB")||tmp.equalsIgnoreCase("GB")||tmp.equalsIgnoreCase("TB")){
				return tmp;
			}
		}
		return "";
	}
}
