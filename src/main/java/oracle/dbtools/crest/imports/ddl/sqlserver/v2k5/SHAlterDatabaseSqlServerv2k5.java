/*
 * Imports a SQL Server ALTER DATABASE statement into the storage design of the selected RDBMS
 * site. handle takes statements that start with "alter database" and passes all others on to the
 * next handler. parseAlterDatabase stores the text, finds the target database by name and runs a
 * fixed sequence of init methods against it. Each init method scans the whole statement for one
 * clause or option keyword. When it finds one, it writes the value onto the database model or
 * creates filegroups and data files under it. The fields db and storageDesign are set at the start
 * of each parse and read by every init method, so those methods only work after that setup.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterDatabaseSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataFileSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterDatabaseSqlServerv2k5 extends SHAlterDatabaseSqlServer{
	
	/**
	 * Matched against the lower-cased statement. It is also a prefix of "add filegroup", which
	 * initAddFile has to exclude.
	 */
	private static final String ADD_FILE = "add file" ;
	/**
	 * Named after the parent class, so entries from this handler appear under that class's logger.
	 */
	private static final Logger LOGGER = new Logger(SHAlterDatabaseSqlServer.class);

	/**
	 * Set by parseAlterDatabase for each statement and dereferenced by every init method, so those
	 * methods run only after a non-null lookup.
	 */
	private DataBaseSqlServerv2k5 db;
	/**
	 * Storage design of the selected site, cast to StorageDesignSqlServerv2k5. A design of another
	 * type makes the cast throw, which handle records as a failed statement.
	 */
	private StorageDesignSqlServerv2k5 storageDesign;


	public SHAlterDatabaseSqlServerv2k5(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		// Matching is done on the cleaned text, but a failed statement is logged from the original
		// text.
		String stmt=clearCR(statement);
		if(Token.startsWithString(stmt, "alter database")){
			// Any exception from the parse, including bad casts and errors inside the init
			// methods, makes the statement a failed one instead of an imported one. A database
			// that is not found still counts as imported, since nothing is thrown.
			try {
				parseAlterDatabase(stmt);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		}else{
			// Not an ALTER DATABASE, so the unmodified statement goes to the next handler in the
			// chain.
			nextHandler(statement);
		}

	}

	private void parseAlterDatabase(String statement){

		// Stored in the inherited field so the init methods and parsing helpers can read it
		// without a parameter.
		this.statement = statement;
		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(selectedRDBMSSite);

		// Without a storage design for the site, or without a database of the parsed name, the
		// statement changes nothing.
		if(storageDesign!=null){
			String dataBaseName = initDatabaseName();
			StorageObjectSet dataBaseSet = storageDesign.getDataBaseSet();
			db = (DataBaseSqlServerv2k5)dataBaseSet.getByName(dataBaseName);
			if(db!=null){
				// Runs before initAddFile and adds to the same collection, db.getChild(0), in
				// which initAddFile looks up its target filegroup.
				initFileGroup();
				initAddFile();
				initAddLogFile();
				// The option methods below are independent and each re-scans the whole statement,
				// so a statement carrying several options sets all of them.
				initUserState();
				initCursorClose();
				initCursorDefault();
				initAutoClose();
				initAutoCreateStatistics();
				initAutoShrink();
				initAutoUpdateStatistics();
				initAutoUpdateStatisticsAsync();
				initDateCorrelationOptimization();
				initTrustworthy();
				initAllowSnapshotIsolation();
				initReadCommittedSnapshot();
				initDbChaining();
				initEnableBroker();
				initDisableBroker();
				initNewBroker();
				initErrorBrokerConversations();
				initReadWrite();
				initReadOnly();
				initParameterization();
				initPageVerify();
				initHonorBrokerPriority();
				initCompatibilityLevel();
				initRollbackAfter();
				initRollbackImmediate();
				initNoWait();
				initChangeTracking();
				initAutoCleanup();
				initEncryption();

				//SET options
				initAnsiNulls();
				initAnsiNullDefault();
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


	/**
	 * Handles ADD FILE. It resolves the target filegroup, then walks each parenthesised file
	 * description after the clause. For each one it reuses a data file of the same name in that
	 * filegroup or creates one, and fills in its properties. Nothing happens when the named
	 * filegroup does not exist.
	 */
	private void initAddFile() {

		boolean hasAddFile = statement.toLowerCase().indexOf(ADD_FILE)>-1;
		if(hasAddFile){
			int indexAddFile = statement.toLowerCase().indexOf(ADD_FILE);
			String after = statement.toLowerCase().substring(indexAddFile+ADD_FILE.length());
			// Skips "add filegroup", whose text also contains "add file"; for example "ADD
			// FILEGROUP [FG1]" leaves after = "group [fg1]".
			if(!after.startsWith("group")){

				String strAfterADD_FILE = Token.getStringAfter(statement, ADD_FILE);
				String fileGrpName="";
				if(Token.hasString(strAfterADD_FILE.toLowerCase(), "to filegroup ")){
					fileGrpName = Token.getValBetweenSquareBrackets(Token.getStringAfter(strAfterADD_FILE, "to filegroup "));
					// The TO FILEGROUP tail is cut off so the loop below sees only the file
					// descriptions.
					strAfterADD_FILE = strAfterADD_FILE.substring(0, strAfterADD_FILE.toLowerCase().indexOf("to filegroup "));
				}

				if(fileGrpName.equalsIgnoreCase("")){
					//IF filegroup is not specified use PRIMARY as default
					fileGrpName = "PRIMARY";
				}

				// Child 0 of the database serves as its filegroup collection, searched by name,
				// for example for the default PRIMARY.
				StorageObjectCollection<?> filegroupSet2 = (StorageObjectCollection<?>)db.getChild(0);
				FileGroupSqlServerv2k5 filegroup = (FileGroupSqlServerv2k5)filegroupSet2.getByName(fileGrpName);
				if(filegroup!=null){
					DataFileSqlServerv2k5 file=null;;
					String fileStr="";
					// Loops while the remainder still holds a bracket pair whose first group is
					// not blank. Each pass handles one group.
					while(!strAfterADD_FILE.equalsIgnoreCase("")&&Token.hasCloseAndOpenBrackets(strAfterADD_FILE)&&!Token.getValBetweenBrackets(strAfterADD_FILE, 1).trim().equalsIgnoreCase("")){
						fileStr = Token.getValBetweenBrackets(strAfterADD_FILE, 1);//this is the description of the file we wish to create on that FileGroup
						// Options are split on commas and are read in the order NAME, FILENAME,
						// SIZE, MAXSIZE, FILEGROWTH. Each step consumes the current token only
						// when it starts with its keyword, so an option given out of that order is
						// skipped.
						StringTokenizer st = new StringTokenizer(fileStr, ",");
						String tk2="";
						if(st.hasMoreTokens()){//name
							String tk = st.nextToken();
							if(tk.trim().toUpperCase().startsWith("NAME")){
								tk2 = Token.getStringAfter(tk, "NAME").trim();
								tk2 = Token.getStringAfter(tk2, "=").trim();
								// An N prefix on a Unicode literal is dropped, so N'data1' becomes
								// 'data1' before the quotes are removed.
								if(tk2.startsWith("N'")){
									tk2 = tk2.substring(1);
								}
								if(tk2.startsWith("'")){
									tk2 = Token.getValBetweenQuotationMarks(tk2);
								}
								StorageObjectCollection<?> datafileSet2 = (StorageObjectCollection<?>)filegroup.getChild(0);
								file = (DataFileSqlServerv2k5)datafileSet2.getByName(tk2);
								// A new file is stamped, linked to the filegroup and added to that
								// filegroup's data file collection (its child 0).
								if(file==null){
									file = (DataFileSqlServerv2k5)storageDesign.getDataFileSet().createDataFile();
									design.getRelationalDesign().stampModelObjectDDL(file);
									file.setFileGroup(filegroup);
									file.setParent(datafileSet2);
									datafileSet2.add(file);
								}
								file.setName(Token.getValBetweenSquareBrackets(tk2));
								if(st.hasMoreTokens()){
									tk = st.nextToken();
								}
							}

							// Each helper returns the next unconsumed token, which the following
							// helper inspects.
							tk = initLogFileName(file, st, tk);
							tk = initLogSize(file, st, tk);
							tk = initLogMaxSize(file, st, tk);
							initLogFileGrowth(file, tk);
						}
						// Drops the processed group plus its two brackets. For example "(NAME=a,
						// SIZE=5MB), (NAME=b)" loses its first 18 characters and leaves ",
						// (NAME=b)". This relies on the trimmed remainder starting with that
						// group's opening bracket.
						strAfterADD_FILE = strAfterADD_FILE.trim().substring(fileStr.length()+2);

					}
				}

			}
		}
	}


	/**
	 * Handles ADD LOG FILE the same way as initAddFile, but log files belong directly to the
	 * database. They are looked up and added in db.getChild(1) and linked with setDataBase instead
	 * of to a filegroup, and there is no TO FILEGROUP part.
	 */
	private void initAddLogFile() {

		// Because of the trailing space, "add log file" at the very end of the text does not
		// match.
		boolean hasAddLogFile = statement.toLowerCase().indexOf("add log file ")>-1;
		if(hasAddLogFile){
			// The remainder is taken from the statement as written.
			String strAfterADD_FILE = Token.getStringAfter(statement, "add log file");

			DataFileSqlServerv2k5 datafile=null;
			String fileStr="";
			while(!strAfterADD_FILE.equalsIgnoreCase("")&&!Token.getValBetweenBrackets(strAfterADD_FILE,1).trim().equalsIgnoreCase("")){
				fileStr = Token.getValBetweenBrackets(strAfterADD_FILE, 1);
				StringTokenizer st = new StringTokenizer(fileStr, ",");
				String tk2="";
				if(st.hasMoreTokens()){//name
					String tk = st.nextToken();
					if(tk.trim().toUpperCase().startsWith("NAME")){
						tk2 = Token.getStringAfter(tk, "NAME").trim();
						tk2 = Token.getStringAfter(tk2, "=").trim();
						if(tk2.startsWith("N'")){
							tk2 = tk2.substring(1);
						}
						if(tk2.startsWith("'")){
							tk2 = Token.getValBetweenQuotationMarks(tk2);
						}
						StorageObjectCollection<?> datafileSet2 = (StorageObjectCollection<?>)db.getChild(1);
						datafile = (DataFileSqlServerv2k5)datafileSet2.getByName(tk2);
						if(datafile==null){
							datafile = (DataFileSqlServerv2k5)storageDesign.getDataFileSet().createDataFile();
							design.getRelationalDesign().stampModelObjectDDL(datafile);
							datafile.setDataBase(db);
							datafile.setParent(datafileSet2);
							datafileSet2.add(datafile);
						}
						datafile.setName(Token.getValBetweenSquareBrackets(tk2));
						if(st.hasMoreTokens()){
							tk = st.nextToken();
						}
					}

					tk = initLogFileName(datafile, st, tk);
					tk = initLogSize(datafile, st, tk);
					tk = initLogMaxSize(datafile, st, tk);
					initLogFileGrowth(datafile, tk);
				}
				strAfterADD_FILE = strAfterADD_FILE.trim();
				// Removes the handled group and its two brackets, as in initAddFile, assuming the
				// trimmed remainder starts with that group.
				strAfterADD_FILE = strAfterADD_FILE.substring(fileStr.length()+2);
			}
		}
	}




	/**
	 * Handles ADD FILEGROUP by adding one filegroup to the database's child 0 collection, the same
	 * collection initAddFile searches.
	 */
	private void initFileGroup() {
		String fgName="";
		boolean hasAddFileGrProps = statement.toLowerCase().indexOf("add filegroup ")>-1;
		if(hasAddFileGrProps){
			String strAfterAddFgroupToken = Token.getValBetweenSquareBrackets(Token.getStringAfter(statement, "add filegroup "));
			// An empty name leaves the model untouched.
			if(!strAfterAddFgroupToken.equalsIgnoreCase("")){
				// A new filegroup is created every time the clause appears; no existing one is
				// looked up by name. Its name is the rest of the statement, without brackets.
				FileGroupSqlServerv2k5 createFileGroup = (FileGroupSqlServerv2k5)storageDesign.getFileGroupSet().createFileGroup();
				createFileGroup.setDataBase(db);
				createFileGroup.setName(strAfterAddFgroupToken);
				design.getRelationalDesign().stampModelObjectDDL(createFileGroup);
				createFileGroup.setParent(db.getChild(0));
				((StorageObjectCollection<?>) db.getChild(0)).add(createFileGroup);
			}
		}
	}


	/**
	 * When more than one state word appears, SINGLE_USER wins over RESTRICTED_USER, which wins
	 * over MULTI_USER.
	 */
	private void initUserState() {

		boolean hasSingleUser = Token.hasToken(statement, "SINGLE_USER");
		boolean hasRestrictedUser = Token.hasToken(statement, "RESTRICTED_USER");
		boolean hasMultiUser = Token.hasToken(statement, "MULTI_USER");
		if(hasSingleUser){
			db.setUserState("SINGLE_USER");
		}else if(hasRestrictedUser){
			db.setUserState("RESTRICTED_USER");
		}else if(hasMultiUser){
			db.setUserState("MULTI_USER");
		}
	}

	/**
	 * Option setters of this shape store, as text and without checking it, the token
	 * Token.getTokenAfter finds after the keyword. A statement without the keyword leaves the
	 * database value as it was.
	 */
	private void initCursorClose() {

		boolean hasCursorClose = Token.hasToken(statement, "CURSOR_CLOSE_ON_COMMIT");
		if(hasCursorClose){
			String flag = Token.getTokenAfter(statement, "CURSOR_CLOSE_ON_COMMIT");
			db.setCursorCloseOnCommit(flag);
		}
	}

	private void initCursorDefault() {

		boolean hasCursorAuto = Token.hasToken(statement, "CURSOR_DEFAULT");
		if(hasCursorAuto){
			String flag = Token.getTokenAfter(statement, "CURSOR_DEFAULT");
			db.setCursorDefault(flag);
		}
	}


	private void initAutoClose() {

		boolean hasAutoClose = Token.hasToken(statement, "AUTO_CLOSE");
		if(hasAutoClose){
			String flag = Token.getTokenAfter(statement, "AUTO_CLOSE");
			db.setAutoClose(flag);
		}
	}

	private void initAutoCreateStatistics() {

		boolean hasAutoCreateStatistics = Token.hasToken(statement, "AUTO_CREATE_STATISTICS");
		if(hasAutoCreateStatistics){
			String flag = Token.getTokenAfter(statement, "AUTO_CREATE_STATISTICS");
			db.setAutoCreateStatistics(flag);
		}
	}

	private void initAutoShrink() {

		boolean hasAutoShrink = Token.hasToken(statement, "AUTO_SHRINK");
		if(hasAutoShrink){
			String flag = Token.getTokenAfter(statement, "AUTO_SHRINK");
			db.setAutoShrink(flag);
		}
	}

	private void initAutoUpdateStatistics() {

		boolean hasAutoUpdateStatistics = Token.hasToken(statement, "AUTO_UPDATE_STATISTICS");
		if(hasAutoUpdateStatistics){
			String flag = Token.getTokenAfter(statement, "AUTO_UPDATE_STATISTICS");
			db.setAutoUpdateStatistics(flag);
		}
	}

	//SET options
	private void initAnsiNulls() {

		boolean hasAnsiNulls = Token.hasToken(statement, "ANSI_NULLS");
		if(hasAnsiNulls){
			String flag = Token.getTokenAfter(statement, "ANSI_NULLS");
			db.setAnsiNulls(flag);
		}
	}

	private void initAnsiPadding() {

		boolean hasANSIPadding = Token.hasToken(statement, "ANSI_PADDING");
		if(hasANSIPadding){
			String flag = Token.getTokenAfter(statement, "ANSI_PADDING");
			db.setAnsiPadding(flag);
		}
	}


	private void initAnsiWarnings() {

		boolean hasANSIWrnings = Token.hasToken(statement, "ANSI_WARNINGS");
		if(hasANSIWrnings){
			String flag = Token.getTokenAfter(statement, "ANSI_WARNINGS");
			db.setAnsiWarnings(flag);
		}
	}

	private void initArithabort() {

		boolean hasArithabort = Token.hasToken(statement, "ARITHABORT");
		if(hasArithabort){
			String flag = Token.getTokenAfter(statement, "ARITHABORT");
			db.setArithabort(flag);
		}
	}

	private void initConcatNullYieldsNull() {

		boolean hasConcatNullYieldsNull = Token.hasToken(statement, "CONCAT_NULL_YIELDS_NULL");
		if(hasConcatNullYieldsNull){
			String flag = Token.getTokenAfter(statement, "CONCAT_NULL_YIELDS_NULL");
			db.setConcatNullYieldsNull(flag);
		}
	}


	private void initNumericRoundAbort() {

		boolean hasNumericAbort = Token.hasToken(statement, "NUMERIC_ROUNDABORT");
		if(hasNumericAbort){
			String flag = Token.getTokenAfter(statement, "NUMERIC_ROUNDABORT");
			db.setNumericRoundabort(flag);
		}
	}

	private void initQuotedId() {

		boolean hasQuotedIdentifier = Token.hasToken(statement, "QUOTED_IDENTIFIER");
		if(hasQuotedIdentifier){
			String flag = Token.getTokenAfter(statement, "QUOTED_IDENTIFIER");
			db.setQuotedIdentifier(flag);
		}
	}

	private void initRecursiveTriggers() {

		boolean hasRecursiveTriggers = Token.hasToken(statement, "RECURSIVE_TRIGGERS");
		if(hasRecursiveTriggers){
			String flag = Token.getTokenAfter(statement, "RECURSIVE_TRIGGERS");
			db.setRecursiveTriggers(flag);
		}
	}

	private void initRecovery() {

		boolean hasRecovery = Token.hasToken(statement, "RECOVERY");
		if(hasRecovery){
			String flag = Token.getTokenAfter(statement, "RECOVERY");
			db.setRecovery(flag);
		}
	}


	private void initTornPageDetection() {

		boolean hasTornPage = Token.hasToken(statement, "TORN_PAGE_DETECTION");
		if(hasTornPage){
			String flag = Token.getTokenAfter(statement, "TORN_PAGE_DETECTION");
			db.setTornPageDetection(flag);
		}
	}

	/**
	 * Chooses the delimiters for the database name from the token after DATABASE. A name starting
	 * with [ is read between square brackets; any other name is read with double quotes as
	 * delimiters.
	 */
	private String initDatabaseName() {
		String tokenAfterCreateTable = Token.getTokenAfter(statement, "DATABASE").trim();
		String DB_NAME ="";

		if(tokenAfterCreateTable.trim().startsWith("[")){
			DB_NAME = Token.getNameAfterToken(statement,"DATABASE", '[', ']').trim();
		}else{
			DB_NAME = Token.getNameAfterToken(statement,"DATABASE", '"', '"').trim();
		}

		return DB_NAME;
	}

	/**
	 * Consumes a FILENAME option by taking the text after the equals sign, dropping an N prefix
	 * and quotes, and storing it as the file name. It returns the next token, or the same one when
	 * the option is absent or no token is left.
	 */
	private String initLogFileName(DataFileSqlServerv2k5 file, StringTokenizer st, String tk) {
		String tk2;
		if(tk.trim().toUpperCase().startsWith("FILENAME")){
			tk2 = Token.getStringAfter(tk, "FILENAME").trim();
			tk2 = Token.getStringAfter(tk2, "=").trim();
			if(tk2.startsWith("N'")){
				tk2 = tk2.substring(1);
			}
			if(tk2.startsWith("'")){
				tk2 = Token.getValBetweenQuotationMarks(tk2);
			}
			file.setFileName(Token.getValBetweenSquareBrackets(tk2));
			if(st.hasMoreTokens()){
				tk = st.nextToken();
			}
		}
		return tk;
	}

	/**
	 * Consumes a SIZE option. For "SIZE = 10MB" the value is "10MB", parseForUnit gives "MB", the
	 * unit is mapped through the file, and "10" is parsed to 10. A value without a unit, such as
	 * "10", is parsed as it is. A non-numeric value is logged, the size stays unchanged, and the
	 * token is still consumed.
	 */
	private String initLogSize(DataFileSqlServerv2k5 file, StringTokenizer st, String tk) {
		String tk2;
		if(tk.trim().toUpperCase().startsWith("SIZE")){
			tk2 = Token.getStringAfter(tk, "SIZE");
			tk2 = Token.getStringAfter(tk2, "=").trim();

			try{
				String unit = parseForUnit(tk2);
				if(!unit.equals("")){
					String sizeInUnit = file.getSizeInUnitFromUnit(unit);
					if(!sizeInUnit.equals("")){
						file.setInitialSizeInUnit(sizeInUnit);
					}
					// Units are always two letters, so the last two characters are cut before
					// parsing.
					tk2 = tk2.substring(0, tk2.length()-2).trim();
				}
				file.setInitialSize(Integer.parseInt(tk2));
			}catch(NumberFormatException nfe){
				LOGGER.error("", nfe);
			}
			if(st.hasMoreTokens()){
				tk = st.nextToken();
			}
		}
		return tk;
	}

	/**
	 * Consumes MAXSIZE. UNLIMITED, in any case, sets the unlimited flag; otherwise the value is
	 * parsed like SIZE and the flag is cleared. A value that cannot be parsed is logged, reported
	 * as an import warning, and leaves the flag as it was.
	 */
	private String initLogMaxSize(DataFileSqlServerv2k5 file, StringTokenizer st, String tk) {
		String tk2;
		if(tk.trim().toUpperCase().startsWith("MAXSIZE")){
			tk2 = Token.getStringAfter(tk, "MAXSIZE");
			tk2 = Token.getStringAfter(tk2, "=").trim();

			if(tk2.equalsIgnoreCase("UNLIMITED")){
				file.setIsUnlimited(true);
			}else{
				try{
					String unit = parseForUnit(tk2);
					if(!unit.equals("")){
						String sizeInUnit = file.getSizeInUnitFromUnit(unit);
						if(!sizeInUnit.equals("")){
							file.setMaxSizeInUnit(sizeInUnit);
						}
						tk2 = tk2.substring(0, tk2.length()-2).trim();
					}
					file.setMaxSize(Integer.parseInt(tk2));
					file.setIsUnlimited(false);
				}catch(NumberFormatException nfe){
					LOGGER.error("", nfe);
					importLog.addWarning("Max size of file "+file.getName()+" is unknown");
				}
			}
			if(st.hasMoreTokens()){
				tk = st.nextToken();
			}
		}
		return tk;
	}

	/**
	 * Handles FILEGROWTH, the last option in the sequence, so it returns nothing. The value is
	 * taken after the first equals sign in the token.
	 */
	private void initLogFileGrowth(DataFileSqlServerv2k5 file, String tk) {
		String tk2;
		if(tk.trim().toUpperCase().startsWith("FILEGROWTH")){
			tk2 = Token.getStringAfter(tk, "FILEGROWTH").trim();
			tk2 = Token.getStringAfter(tk, "=").trim();

			// A percentage such as "10%" sets the percent method and leaves "10". Otherwise the
			// method defaults to megabytes, and a unit suffix such as "5MB" replaces it with the
			// name the file maps that unit to.
			if(Token.hasString(tk2, "%")){
				file.setGrowthMethod("By Percent");
				tk2 = tk2.substring(0, tk2.length()-1).trim();
			}else{
				file.setGrowthMethod("In MegaBytes");
			}

			try{
				String unit = parseForUnit(tk2);
				if(!unit.equals("")){
					String sizeInUnit = file.getSizeInUnitFromUnit(unit);
					if(!sizeInUnit.equals("")){
						file.setGrowthMethod(sizeInUnit);
					}
					tk2 = tk2.substring(0, tk2.length()-2).trim();
				}
				file.setGrowthValue(Integer.parseInt(tk2));
			}catch(NumberFormatException nfe){
				LOGGER.error("", nfe);
				importLog.addWarning("Growth value of file "+file.getName()+" is unknown");
			}

		}
	}

	/**
	 * Returns the last two characters when they are KB, MB, GB or TB in any case, as written, and
	 * "" otherwise. Text of two characters or fewer never has a unit: "5MB" gives "MB", but "MB"
	 * alone gives "".
	 */
	private String parseForUnit(String tmp2){
		String u = "";
		if(tmp2.length()>2){
			u = tmp2.substring(tmp2.length()-2);
		}else{
			return u;
		}
		if(u.equalsIgnoreCase("KB") || u.equalsIgnoreCase("MB") || u.equalsIgnoreCase("GB")|| u.equalsIgnoreCase("TB")){
			return u;
		}else{
			return "";
		}

	}

	private void initAnsiNullDefault() {
		boolean hasProp = Token.hasToken(statement, "ANSI_NULL_DEFAULT");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "ANSI_NULL_DEFAULT");
			db.setAnsiNullDefault(flag);
		}
	}
	private void initAutoUpdateStatisticsAsync() {
		boolean hasProp = Token.hasToken(statement, "AUTO_UPDATE_STATISTICS_ASYNC");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "AUTO_UPDATE_STATISTICS_ASYNC");
			db.setAutoUpdateStatisticsAsync(flag);
		}
	}

	private void initDateCorrelationOptimization() {
		boolean hasProp = Token.hasToken(statement, "DATE_CORRELATION_OPTIMIZATION");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "DATE_CORRELATION_OPTIMIZATION");
			db.setDateCorrelationOptimization(flag);
		}
	}

	private void initTrustworthy() {
		boolean hasProp = Token.hasToken(statement, "TRUSTWORTHY");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "TRUSTWORTHY");
			db.setTrustworthy(flag);
		}
	}

	private void initAllowSnapshotIsolation() {
		boolean hasProp = Token.hasToken(statement, "ALLOW_SNAPSHOT_ISOLATION");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "ALLOW_SNAPSHOT_ISOLATION");
			db.setAllowSnapshotIsolation(flag);
		}
	}

	private void initReadCommittedSnapshot() {
		boolean hasProp = Token.hasToken(statement, "READ_COMMITTED_SNAPSHOT");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "READ_COMMITTED_SNAPSHOT");
			db.setReadCommittedSnapshot(flag);
		}
	}

	private void initDbChaining() {
		boolean hasProp = Token.hasToken(statement, "DB_CHAINING");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "DB_CHAINING");
			db.setDbChaining(flag);
		}
	}

	/**
	 * The broker, read-only and read-write flags are only ever set to true here; a statement
	 * without the keyword does not clear an earlier value.
	 */
	private void initEnableBroker() {
		boolean hasProp = Token.hasToken(statement, "ENABLE_BROKER");
		if(hasProp){
			db.setEnableBroker(true);
		}
	}

	private void initDisableBroker() {
		boolean hasProp = Token.hasToken(statement, "DISABLE_BROKER");
		if(hasProp){
			db.setDisableBroker(true);
		}
	}

	private void initNewBroker() {
		boolean hasProp = Token.hasToken(statement, "NEW_BROKER");
		if(hasProp){
			db.setNewBroker(true);
		}
	}

	private void initErrorBrokerConversations() {
		boolean hasProp = Token.hasToken(statement, "ERROR_BROKER_CONVERSATIONS");
		if(hasProp){
			db.setErrorBrokerConversations(true);
		}
	}

	private void initReadWrite() {
		boolean hasProp = Token.hasToken(statement, "READ_WRITE");
		if(hasProp){
			db.setReadWrite(true);
		}
	}

	/**
	 * READ_ONLY and READ_WRITE are checked separately, so one does not reset the other.
	 */
	private void initReadOnly() {
		boolean hasProp = Token.hasToken(statement, "READ_ONLY");
		if(hasProp){
			db.setReadOnly(true);
		}
	}


	private void initParameterization() {
		boolean hasProp = Token.hasToken(statement, "PARAMETERIZATION");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "PARAMETERIZATION");
			db.setParameterization(flag);
		}
	}

	private void initPageVerify() {
		boolean hasProp = Token.hasToken(statement, "PAGE_VERIFY");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "PAGE_VERIFY");
			db.setPageVerify(flag);
		}
	}


	private void initHonorBrokerPriority() {
		boolean hasProp = Token.hasToken(statement, "HONOR_BROKER_PRIORITY");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "HONOR_BROKER_PRIORITY");
			db.setHonorBrokerPriority(flag);
		}
	}

	private void initCompatibilityLevel() {
		boolean hasProp = Token.hasToken(statement, "COMPATIBILITY_LEVEL");
		if(hasProp){
			// The value is the token after the first equals sign anywhere in the statement, which
			// assumes the equals sign of COMPATIBILITY_LEVEL is the statement's first.
			String flag = Token.getTokenAfter(statement, "=");
			db.setCompatibilityLevel(flag);
		}
	}

	private void initRollbackAfter() {
		// Both words may appear anywhere in the statement; the stored value is the token after
		// AFTER.
		boolean hasRollback = Token.hasToken(statement, "ROLLBACK");
		boolean hasAfter = Token.hasToken(statement, "AFTER");
		if(hasRollback && hasAfter){
			String flag = Token.getTokenAfter(statement, "AFTER");
			db.setRollbackAfter(flag);
		}
	}

	private void initRollbackImmediate() {

		boolean hasRollback = Token.hasToken(statement, "ROLLBACK");
		boolean hasImmediate = Token.hasToken(statement, "IMMEDIATE");
		if(hasRollback && hasImmediate){
			db.setRollbackImmediate(true);
		}
	}

	private void initNoWait() {

		boolean hasNoWait = Token.hasToken(statement, "NO_WAIT");
		if(hasNoWait){
			db.setNoWait(true);
		}
	}

	private void initChangeTracking() {

		boolean hasTracking = Token.hasToken(statement, "CHANGE_TRACKING");
		if(hasTracking){
			// Like COMPATIBILITY_LEVEL, this reads the token after the first equals sign in the
			// whole statement, assuming it belongs to CHANGE_TRACKING.
			String flag = Token.getTokenAfter(statement, "=");
			db.setChangeTracking(flag);
		}
	}

	private void initAutoCleanup() {

		boolean hasAutoCleanup = Token.hasToken(statement, "AUTO_CLEANUP");
		if(hasAutoCleanup){
			// Searches for the equals sign only in the text after AUTO_CLEANUP, so an earlier
			// equals sign in the statement is not picked up.
			String flag = Token.getTokenAfter(Token.getStringAfter(statement, "AUTO_CLEANUP"), "=");
			db.setAutoCleanup(flag);
		}
	}
	private void initEncryption() {

		boolean hasProp = Token.hasToken(statement, "ENCRYPTION");
		if(hasProp){
			String flag = Token.getTokenAfter(statement, "ENCRYPTION");
			db.setEncryption(flag);
		}
	}

}
