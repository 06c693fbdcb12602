package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataFileSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseSqlServerv2k5 extends SHCreateDatabaseSqlServer{
    /**
     * logger
     */
    private static final Logger LOGGER = new Logger(SHCreateDatabaseSqlServer.class);
    
    private DataBaseSqlServerv2k5 db;
    
    public SHCreateDatabaseSqlServerv2k5(Design design) {
        super(design);
    }

    @Override
    public void handle(String stmt) {
        // Line breaks are cleared before matching so a keyword split across lines is still found.
        // The original text is kept for the failure log.
        String clearedStmt = clearCR(stmt);
        
        if (Token.startsWithString(clearedStmt, "create database")){
            try{
                parseDatabase(clearedStmt);
                importLog.incrementImportedStatements();
            }
            catch(Exception e){
                LOGGER.error(e);
                // A failed statement is recorded in its original form and is not counted as
                // imported. No other handler is tried for it.
                importLog.addFailedStatement(FormatCR(stmt,"\n"));
            }
        }else{
            // Anything that is not a CREATE DATABASE goes on to the next handler in the chain.
            this.nextHandler(stmt);
        }
    }

    @Override
    public void parseDatabase(String stmt) {
        this.statement = stmt;
        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        StorageDesignSqlServerv2k5 rdbsd = (StorageDesignSqlServerv2k5) design.getStorageDesign(selectedRDBMSSite);
        
        if (rdbsd != null){
            // create the database
            this.db = (DataBaseSqlServerv2k5) rdbsd.getDataBaseSet().createDataBase();
            
            // An ON that is not part of LOG ON starts the data file list. The default content in
            // child 0 is then cleared so that only the declared filegroups remain.
            if (this.db!=null){
                // If the statement has its own filegroups, the default content of the database is removed
                if (Token.hasToken(this.statement, "ON") && 
                        !Token.getTokenBefore(this.statement, "ON").equalsIgnoreCase("LOG")){
                    // The default file groups leave the design too, so a declared PRIMARY is made anew in this database.
                    for (Object fg : ((StorageObjectCollection) this.db.getChild(0)).getElements()) {
                        rdbsd.getFileGroupSet().remove((ModelObject) fg);
                    }
                    ((StorageObjectCollection) this.db.getChild(0)).removeAll();
                }
                
                // set the name
                String databaseName = this.initDatabaseName();
                // The name is set before the filegroups are built, which link back to this
                // database.
                this.db.setName(databaseName);
               
                // stamp the database when import DDL 
                design.getRelationalDesign().stampModelObjectDDL(this.db);
               
                // fill the filegroup and datafile
                this.initOn(this.db, rdbsd);
                // Filegroups fill child 0 and log files fill child 1. Data files are read first
                // because initOn cuts its text at LOG ON.
                this.initLogOn(this.db, rdbsd);
                this.initCollate();
            }
        }
    }
    
    /**
     * Get the name of the database
     * 
     * @return the database name
     */
    private String initDatabaseName(){
        String name;
        
        // parse the database name
        if (Token.getTokenAfter(this.statement, "DATABASE").trim().startsWith("[")){
            name = Token.getNameAfterToken(this.statement,"DATABASE",'[',']').trim();
        }
        else{
            name = Token.getNameAfterToken(this.statement,"DATABASE",'\"','\"').trim();
        }
        
        return name;
    }
    
    /**
     * Initialize the attribute 'ON' which is the filegroup
     * 
     * @param db the database
     * @param rdbsd the storage design
     */
    private void initOn(DataBaseSqlServerv2k5 db, StorageDesignSqlServerv2k5 rdbsd){
        String value, otherValue, valueAfter;
        int firstTime = 1;
        
        if (Token.hasToken(this.statement, "ON") && 
                !Token.getTokenBefore(this.statement, "ON").equalsIgnoreCase("LOG")){
            
            value = Token.getStringAfter(this.statement, "ON");
            value = value.trim();
            
            // we need just the filegroup statements so if there's a Log statement, we neglect it 
            if (Token.hasString(value, "LOG ON")){
                // The index is taken on the upper-cased copy, which has the same length, so it can
                // cut the original text whatever the case of "log on".
                value = value.substring(0,value.toUpperCase().indexOf("LOG ON"));
            }
            
            // fileGroupName holds the clause before the first FILEGROUP keyword,
            // fileGroup_Value holds the remaining FILEGROUP clauses
            FileGroupSqlServerv2k5 fileGroup = null;
            DataFileSqlServerv2k5 dataFile = null;
            String fileGroupName = Token.getStringBefore(value, "FILEGROUP").trim();
            String fileGroup_Value = value.substring(fileGroupName.length());
            
            // is empty means we found the PRIMARY filegroup
            if ("".equalsIgnoreCase(fileGroupName)){
                // When the ON list begins directly with FILEGROUP, the loop starts from the first
                // FILEGROUP clause only. The keyword is stripped below.
                String firstClause = fileGroup_Value.trim().substring(10);
                if (Token.hasToken(firstClause, "FILEGROUP")){
                    firstClause = Token.getStringBefore(firstClause, "FILEGROUP");
                }
                fileGroupName = "FILEGROUP " + firstClause;
                fileGroup_Value = fileGroup_Value.trim().substring(fileGroupName.length()).trim();
            }
            
            otherValue = "";
            
            // find the filegroup and all the datafiles it contains
            while (!fileGroupName.equalsIgnoreCase("")){
                if (fileGroupName.toUpperCase().startsWith("FILEGROUP")){
                    // 10 skips "FILEGROUP" plus one space. For example "FILEGROUP fg1 (...)"
                    // becomes "fg1 (...)".
                    fileGroupName = fileGroupName.substring(10);
                }
                // valueBefore is the name of the filegroup
                String valueBefore = Token.getTokenBefore(fileGroupName, "(");
                // otherValue holds the datafile specifications of the filegroup
                otherValue = fileGroupName.substring(valueBefore.length());
                // A file list with no name before its first "(" is stored under the PRIMARY
                // filegroup.
                if (valueBefore.equalsIgnoreCase("")){
                    valueBefore="PRIMARY";
                }
                
                // get the name of the filegroup
                String fileGroupLookupName = Token.getValBetweenSquareBrackets(valueBefore.trim());
                fileGroup = (FileGroupSqlServerv2k5) rdbsd.getFileGroupSet().getByName(fileGroupLookupName);
                // An existing filegroup with this name is reused only if it belongs to this
                // database. Otherwise a new one is created under child 0.
                if (fileGroup == null || fileGroup.getDataBase()!=db){
                	// create the filegroup for which we don't have a reference
                	fileGroup = (FileGroupSqlServerv2k5) rdbsd.getFileGroupSet().createFileGroup();
                	
                	// stamp, set parameters and add to the design
                    design.getRelationalDesign().stampModelObjectDDL(fileGroup);
    	            fileGroup.setDataBase(db);
    	            fileGroup.setName(Token.getValBetweenSquareBrackets(valueBefore.trim()));
                    StorageObjectCollection storageCollection = (StorageObjectCollection) db.getChild(0);
                    fileGroup.setParent(storageCollection);
                    storageCollection.add(fileGroup);
                }

                // iterate through all the datafiles of the filegroup
                while (!otherValue.equalsIgnoreCase("") && 
                        Token.hasCloseAndOpenBrackets(otherValue) 
                        && !(Token.getValBetweenBrackets(otherValue, 1).trim().equalsIgnoreCase(""))){
                    // This takes the first bracketed group. The loop ends when no group is left or
                    // the group is empty.
                    String toTokenize =  Token.getValBetweenBrackets(otherValue, 1);

                    // for every datafile of the filegroup, with name, initial size, maximum size, filegrowth
                    // we create a tokenizer
                    StringTokenizer st = new StringTokenizer(toTokenize, ",");
                    valueAfter = "";
                    
                    // create the datafile, set parameters, add to the filegroup
                    dataFile = (DataFileSqlServerv2k5) rdbsd.getDataFileSet().createDataFile();
                    design.getRelationalDesign().stampModelObjectDDL(dataFile);
                    dataFile.setFileGroup(fileGroup);
                    StorageObjectCollection storageCollection = (StorageObjectCollection) fileGroup.getChild(0);
                    dataFile.setParent(storageCollection);
                    storageCollection.add(dataFile);
                    
                    // Each initializer uses the current token only if it starts with its own
                    // keyword, and returns the next token. Options are therefore read only in the
                    // order NAME, FILENAME, SIZE, MAXSIZE, FILEGROWTH. A keyword that comes after
                    // a later one is skipped.
                    if (st.hasMoreTokens()){
                        valueAfter = this.initLogName(dataFile, st, st.nextToken());
                        valueAfter = this.initLogFileName(dataFile, st, valueAfter);
                        valueAfter = this.initLogSize(dataFile, st, valueAfter);
                        valueAfter = this.initLogMaxSize(dataFile, st, valueAfter);
                        this.initLogFileGrowth(dataFile, valueAfter);
                    }
                    
                    // move to the next datafile of the filegroup
                    otherValue = otherValue.trim().substring(
                            Token.getValBetweenBrackets(otherValue, 1).length() + 2);
                }
                
                // move to the next filegroup
                if (fileGroup_Value.trim().toUpperCase().startsWith("FILEGROUP")){
                    // This drops "FILEGROUP " and cuts at the next FILEGROUP, so fileGroupName
                    // holds only one clause.
                    String temp = fileGroup_Value.trim().substring(10);
                    if (Token.hasToken(temp, "FILEGROUP")){
                        temp = Token.getStringBefore(temp, "FILEGROUP");
                    }

                    fileGroupName="FILEGROUP " + temp;
                }
                else{
                    fileGroupName = Token.getStringBefore(fileGroup_Value, "FILEGROUP").trim();
                }
                
                if (!"".equalsIgnoreCase(fileGroupName)){
                    // Moves past the clause just taken and one separating comma. The outer loop
                    // ends once fileGroupName is empty.
                    fileGroup_Value = fileGroup_Value.trim().substring(fileGroupName.length()).trim();
                    if (fileGroup_Value.startsWith(",")){
                        fileGroup_Value = fileGroup_Value.substring(1).trim();
                    }
                    if (fileGroupName.equalsIgnoreCase("") && 
                            !fileGroup_Value.equalsIgnoreCase("") && 
                            !fileGroup_Value.equalsIgnoreCase(")") && 
                            firstTime!=0){
                        fileGroupName = fileGroup_Value;
                        firstTime = 0;
                    }
                }
            }
        }
    }
    
    /**
     * Initialize the attribute LOG ON which is the log file
     * 
     * @param db the database
     * @param rdbsd the storage design
     */
    private void initLogOn(DataBaseSqlServerv2k5 db, StorageDesignSqlServerv2k5 rdbsd){
        // LOG counts only when the next token is ON.
        if (Token.hasToken(this.statement, "LOG") && Token.getTokenAfter(this.statement, "LOG").trim().equalsIgnoreCase("ON")){    
            String value = Token.getStringAfter(this.statement, "LOG ON").trim();
            String otherValue = null;
            
            // keep only the log file specifications before COLLATE
            if (Token.hasString(value, "COLLATE")){
                // COLLATE follows the log files, so the text is cut there before the brackets are
                // scanned.
                value = Token.getStringBefore(value, "COLLATE");
            }
            
            // find the log files
            while(!value.equalsIgnoreCase("") && !Token.getValBetweenBrackets(value, 1).trim().equalsIgnoreCase("")){
                String toTokenize =  Token.getValBetweenBrackets(value, 1);

                StringTokenizer st = new StringTokenizer(toTokenize, ",");
                String valueAfter = "";
                
                DataFileSqlServerv2k5 logFile = (DataFileSqlServerv2k5) rdbsd.getDataFileSet().createDataFile();
                design.getRelationalDesign().stampModelObjectDDL(logFile);
                logFile.setDataBase(db);
                // Log files go into child 1 of the database, not into a filegroup.
                StorageObjectCollection storage = (StorageObjectCollection) db.getChild(1);
                logFile.setParent(storage);
                storage.add(logFile);
                
                if (st.hasMoreTokens()){
                    valueAfter = this.initLogName(logFile, st, st.nextToken());
                    valueAfter = this.initLogFileName(logFile, st, valueAfter);
                    valueAfter = this.initLogSize(logFile, st, valueAfter);
                    valueAfter = this.initLogMaxSize(logFile, st, valueAfter);
                    this.initLogFileGrowth(logFile, valueAfter);
                }
                // 2 skips the brackets of the log file group just read, as for data files.
                value = value.trim().substring(Token.getValBetweenBrackets(value, 1).length() + 2);
            }
        }
    }
    
    /**
     * initialize the field "NAME"
     * 
     * @param logFile the log file
     * @param st the tokenizer
     * @param token the current token
     * @return the current token
     */
    private String initLogName(DataFileSqlServerv2k5 logFile, StringTokenizer st, String token){
        if (token.trim().toUpperCase().startsWith("NAME")){
            String nameVal = Token.getStringAfter(token, "NAME").trim();
            nameVal = Token.getStringAfter(nameVal, "=").trim();
            // An N'...' literal loses its N, then the quotes, then any square brackets. For
            // example N'[db_log]' becomes db_log.
            if (nameVal.startsWith("N'")){
                nameVal = nameVal.substring(1);
            }
            if (nameVal.startsWith("'")){
                nameVal = Token.getValBetweenQuotationMarks(nameVal);
            }
            logFile.setName(Token.getValBetweenSquareBrackets(nameVal));
            if (st.hasMoreTokens()){
                token = st.nextToken();
            }
        }
        return token;
    }
    
    /**
     * initialize the field "FILENAME"
     * 
     * @param logFile the log file
     * @param st the tokenizer
     * @param token the current token
     * @return the current token
     */
    private String initLogFileName(DataFileSqlServerv2k5 logFile, StringTokenizer st, String token){
        if (token.trim().toUpperCase().startsWith("FILENAME")){
            String filenameVal = Token.getStringAfter(token, "FILENAME").trim();
            filenameVal = Token.getStringAfter(filenameVal, "=").trim();
            if (filenameVal.startsWith("N'")){
                filenameVal = filenameVal.substring(1);
            }
            if (filenameVal.startsWith("'")){
                filenameVal = Token.getValBetweenQuotationMarks(filenameVal);
            }
            logFile.setFileName(Token.getValBetweenSquareBrackets(filenameVal));
            if (st.hasMoreTokens()){
                token = st.nextToken();
            }
        }
        return token;
    }
    
    /**
     * initialize the field "SIZE"
     * 
     * @param logFile the log file
     * @param st the tokenizer
     * @param token the current token
     * @return the current token
     */
    private String initLogSize(DataFileSqlServerv2k5 logFile, StringTokenizer st, String token){
        if (token.trim().toUpperCase().startsWith("SIZE")){
            String sizeVal = Token.getStringAfter(token, "SIZE");
            sizeVal = Token.getStringAfter(sizeVal, "=").trim();
            try{
                String unit = this.parseForUnit(sizeVal);
                if (!unit.equals("")){
                    unit = logFile.getSizeInUnitFromUnit(unit);
                    if (!unit.equals("")){
                        logFile.setInitialSizeInUnit(unit);
                    }
                    // This removes the two-letter unit found by parseForUnit. For example "10MB"
                    // becomes "10".
                    sizeVal = sizeVal.substring(0,sizeVal.length()-2).trim();
                }
                // Only whole numbers are accepted. Any other value only adds a warning, and the
                // file is kept without an initial size.
                int size = Integer.parseInt(sizeVal);
                logFile.setInitialSize(size);
            }
            catch (NumberFormatException e){
                LOGGER.error("Wrong format:",e);
                importLog.addWarning("Unknown initialial size of file "+logFile.getName());
            }
            if (st.hasMoreTokens()){
                token = st.nextToken();
            }
        }
        return token;
    }
    
    /**
     * initialize the field "MAXSIZE"
     * 
     * @param logFile the log file
     * @param st the tokenizer
     * @param token the current token
     * @return the current token
     */
    private String initLogMaxSize(DataFileSqlServerv2k5 logFile, StringTokenizer st, String token){
        if (token.trim().toUpperCase().startsWith("MAXSIZE")){
            String sizeVal = Token.getStringAfter(token, "MAXSIZE");
            sizeVal = Token.getStringAfter(sizeVal, "=").trim();
            // UNLIMITED sets the flag and leaves the numeric max size unset.
            if(sizeVal.equalsIgnoreCase("UNLIMITED")){
                logFile.setIsUnlimited(true);
            }
            else{
                try{
                    String unit = this.parseForUnit(sizeVal);
                    if (!unit.equals("")){
                        unit = logFile.getSizeInUnitFromUnit(unit);
                        if(!unit.equals("")){
                            logFile.setMaxSizeInUnit(unit);
                        }
                        sizeVal = sizeVal.substring(0,sizeVal.length()-2).trim();
                    }
                    int size = Integer.parseInt(sizeVal);
                    logFile.setMaxSize(size);
                    // A numeric max size clears any earlier unlimited flag.
                    logFile.setIsUnlimited(false);
                }
                catch (NumberFormatException e){
                    LOGGER.error("",e);
                    importLog.addWarning("Unknown max size of file "+logFile.getName());
                }
            }
            if (st.hasMoreTokens()){
                token = st.nextToken();
            }
        }
        return token;
    }
    
    /**
     * initialize the field "FILEGROWTH"
     * 
     * @param logFile the log file
     * @param value the current CLAUSE
     */
    private void initLogFileGrowth(DataFileSqlServerv2k5 logFile, String value){
        if (value.trim().toUpperCase().startsWith("FILEGROWTH")){
            String growthVal = Token.getStringAfter(value, "FILEGROWTH").trim();
            growthVal = Token.getStringAfter(value, "=").trim();
            if (Token.hasString(growthVal, "%")){
                logFile.setGrowthMethod("By Percent");
                // 1 removes the trailing "%". For example "10%" becomes "10".
                growthVal = growthVal.substring(0,growthVal.length()-1).trim();
            }
            else{
                logFile.setGrowthMethod("In MegaBytes");
            }
            try{
                String unit = this.parseForUnit(growthVal);
                if (!unit.equals("")){
                    unit = logFile.getSizeInUnitFromUnit(unit);
                    if (!unit.equals("")){
                        // A recognized unit replaces the growth method chosen above.
                        logFile.setGrowthMethod(unit);
                    }
                    growthVal = growthVal.substring(0,growthVal.length()-2).trim();
                }
                int growth = Integer.parseInt(growthVal);
                logFile.setGrowthValue(growth);
            }
            catch (NumberFormatException e){
                LOGGER.error("Wrong format:",e);
                importLog.addWarning("Unknown filegrowth of file "+logFile.getName());
            }
        }
    }
    
    /**
     * initialize the field "COLLATE"
     */
    private void initCollate(){
        if (Token.hasToken(this.statement, "COLLATE")){
            String collation = Token.getStringAfter(this.statement,"COLLATE").trim();
            // The collation is the first word after COLLATE.
            StringTokenizer collationTokens = new StringTokenizer(collation, " \t;");
            if (collationTokens.hasMoreTokens()){
                collation = collationTokens.nextToken();
            }
            this.db.setCollationName(collation);
        }
    }
    
    /**
     * find the unit from the string: if it's "KB", "MB", "GB" or "TB" then return the unit;
     * otherwise return ""
     * 
     * @param str the string
     * @return the unit
     */
    private String parseForUnit(String str){
        // The value needs at least one character before the unit. "MB" on its own returns "" and
        // then fails parseInt.
        if (str.length()>2){
           String unit = str.substring(str.length()-2);
           if (unit.equalsIgnoreCase("KB") || unit.equalsIgnoreCase("MB") || 
                   unit.equalsIgnoreCase("GB") || unit.equalsIgnoreCase("TB")){
               return unit;
           }
        }
        return "";
    }
}
