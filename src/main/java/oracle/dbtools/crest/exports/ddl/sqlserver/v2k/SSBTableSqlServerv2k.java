/*
 * Writes SQL Server DDL script text for one relational table into a StringBuffer, accepting either
 * a logical Table or its SQL Server storage proxy. doAppend pairs the table with its proxy and
 * storage design, then runs a fixed sequence: pre-create script, comment, a CREATE TABLE holding
 * columns, keys and optional inline checks, filegroup clauses, GO, post-create script, ALTER TABLE
 * check constraints, existence, optional-FK and arc constraints, MS_Description extended
 * properties, bound defaults, user-defined properties and finally indexes. The storageDesign field
 * is set inside doAppend and read by most helpers for name formatting and settings, so those
 * helpers depend on doAppend having run first for the same object. Error and statement counts go
 * to DDLFileMaker's static counters, and index DDL is handed to a separate index builder.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ColumnProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * The storage design 2000 table build
 */
public class SSBTableSqlServerv2k extends AbstractSSBSqlServer {
   
    /**
     * Set by doAppend whenever it receives a Table or a TableProxySqlServer; helpers read it for
     * getFormatedName and the application settings. A call with any other object leaves the
     * previous value in place. It also gates the lazy creation of arcConstrHandler.
     */
    private StorageDesignSqlServerv2k storageDesign;
    /**
     * One index builder serves every call: it writes the proxy's own indexes and the indexes
     * implied by key constraints that have no matching index.
     */
    private SSBIndexSqlServerv2k ssbIndex = new SSBIndexSqlServerv2k();
    /**
     * Created lazily by getArcConstrHandler once storageDesign is known. After creation it keeps
     * the storage design it was built with, even if a later doAppend sets a different one.
     */
    private SSBArcFK_CheckConstr arcConstrHandler;
    


    /**
     * Appends a string to a buffer for the specified object
     *
     * @param buffer The buffer to which the string should be appended
     * @param object The object to append
     */
    @Override
    protected void doAppend(StringBuffer buffer, Object object, boolean isCommentOn) {
    	// Both locals can end up null: table when the object is neither supported type, tableProxy
    	// when the proxy lookup finds nothing.
    	Table table = null;
    	TableProxySqlServerv2k tableProxy = null;
    	
    	if(object == null){
    		return;
    	}
    	
    	// For a Table the proxy is looked up by object ID in the storage design's table proxy set.
    	// When no proxy is found, the create part is skipped further down and only
    	// extended-property comments are written.
    	if (object instanceof Table) {
            table = (Table) object;
            storageDesign = (StorageDesignSqlServerv2k)getStorageDesign(object);
            tableProxy = (TableProxySqlServerv2k) storageDesign.getTableProxySet().getProxy(table.getObjectID());       
        } else if (object instanceof TableProxySqlServer) {
        	// The cast assumes every TableProxySqlServer passed here is the v2k proxy subclass;
        	// any other subclass throws ClassCastException before anything is appended.
        	tableProxy = (TableProxySqlServerv2k) object;
        	table = (Table) tableProxy.getObject();
        	storageDesign = (StorageDesignSqlServerv2k)getStorageDesign(object);
        }
        
        //The table itself is not generated, only its indexes are
        if (tableProxy != null && !tableProxy.isMarkedGenerate()) {
        	// Return straight after the indexes, so a proxy not marked for generation gets no
        	// CREATE TABLE, constraints, comments, bound defaults or extended properties, only its
        	// index statements.
        	appendIndexes(buffer, tableProxy, isCommentOn);
            return;
        }
        
        // table stays null only when the object was neither a Table nor a SQL Server table proxy;
        // nothing is written in that case.
        if (table != null) {
        	appendNewLine(buffer, isCommentOn, 0);
            appendBeforeCreateScript(buffer, isCommentOn, table);
            
            //Comment text
            if (tableProxy!= null && tableProxy.isCommentChanged()) {
            	// The storage-level comment wins only when it has been changed on the proxy;
            	// otherwise the logical table's comment is used.
            	appendComment(buffer, tableProxy);  
            }else{
            	appendComment(buffer, table);
            }
            
            // Without a proxy there is no physical definition to build, so the else branch writes
            // only the MS_Description statements. It does so even when isGenerateCommentsInRDBMS
            // is off, unlike the proxy path below.
            if(tableProxy!= null){  
            	// The header, the parenthesised column list, the ON filegroup clause and the
            	// TEXTIMAGE_ON clause must come in this order, because together they form one
            	// CREATE TABLE statement that the GO below ends.
            	appendCreateTable(buffer, tableProxy);
            	
            	appendColumns(buffer, table, tableProxy, isCommentOn);  
            	
            	appendFilegroup(buffer, tableProxy, isCommentOn);  
            	
            	appendTextImage(buffer, tableProxy, isCommentOn);
            	
            	appendNewLine(buffer, isCommentOn, 0);  
                // GO ends the batch, so everything that follows (ALTER TABLE, EXEC statements)
                // runs as separate statements against a table that already exists.
                appendStringWithSpace(buffer, "GO");
                
                //Increment create table count
                DDLFileMaker.incrementCreateTable();
                appendNewLine(buffer, isCommentOn, 0);           
                appendNewLine(buffer, isCommentOn, 0);   
                
                // Next come column and table check constraints as ALTER TABLE statements, then
                // existence-dependency and optional-FK checks through inherited helpers, then arc
                // constraints. The two ALTER check helpers write only when inline column checks
                // are off; when they are on, appendColumns has already put the same checks inside
                // CREATE TABLE, so each check appears exactly once.
                appendAfterCreateScript(buffer, isCommentOn, table);
                
                //Column check constraints belongs to the column
                appendColumnCheckConstraints(buffer, tableProxy, isCommentOn);
                
                //Table check constraints belongs to the table
                appendTableCheckConstraints(buffer, tableProxy, isCommentOn);
                
                //Append check constraints for existence dependencies
                appendExistenceDependencyConstraints(buffer,tableProxy,isCommentOn, this, "GO", 128);  
                
                //Append optional foreign key check constraints
                appendOptionalFKCheckConstraints(buffer,tableProxy,isCommentOn, this, String.valueOf(';'), 30);
                
                // Append Arc constraints
                if(getArcConstrHandler() != null) {
                // The handler is null only while storageDesign is null; once created it is reused
                // by every later call.
                SSBArcFK_CheckConstr arcHandler = getArcConstrHandler();
                arcHandler.appendArcConstraints(buffer, tableProxy,
                    isCommentOn);
                }

                // Add Comments on table
                if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                    // Table, column, primary-key and unique-key MS_Description properties are
                    // written only when the design's settings ask for comments in the RDBMS.
                    appendTableCommentOn(buffer, table, tableProxy,
                        isCommentOn);
                }
                
                //Append Bind Defaults          
                appendBindDefault(buffer, table, tableProxy, isCommentOn);
                
                //Append user defined properties
                appendExtProperties(buffer, tableProxy, isCommentOn);
                
                //Append user defined properties for columns
                appendColumnExtProperties(buffer, table, tableProxy, isCommentOn);
            
                //Append indexes for table
                appendIndexes(buffer, tableProxy, isCommentOn);  
            }else{
            	// With a null proxy, appendTableCommentOn takes its table-only branch: table
            	// comment, column comments and primary-key comments, with no USER level and no
            	// unique-key comments.
            	appendTableCommentOn(buffer, table, tableProxy, isCommentOn);
            }
        }
   }
    
    /**
     * Build indexes for table
     * 
     * @param buffer
     * @param tableProxy
     * @param isCommentOn
     */
    private void appendIndexes(StringBuffer buffer,
			TableProxySqlServer tableProxy, boolean isCommentOn) {
        // Each element of the proxy's index collection goes straight to the index builder, which
        // decides for itself what to write.
        for (Iterator i=tableProxy.getIndexes().iterator(); i.hasNext();) {
        	Object  indexObject = i.next();
            ssbIndex.doAppend(buffer, indexObject, isCommentOn);
        }
        
        // After the explicit indexes, key constraints whose auto-generation is enabled and that
        // lack an index on the same columns get one written for them.
        appendIndexesForConstraints(buffer, (Table) (tableProxy.getObject()), tableProxy);
	}

	/**
	 * Writes "CREATE TABLE [db.]name" with no statement end; appendColumns continues the same
	 * statement. A name longer than getMaxNameLength() gets an ERROR comment line and one counted
	 * error, but the CREATE is still written with the full name. Example: a limit of 30 and a
	 * 31-character name produce the error line and then the CREATE.
	 */
	private void appendCreateTable(StringBuffer buffer, TableProxySqlServerv2k tableProxy) {
    	//Table name check
        if (tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
        	appendNewLine(buffer, true, 0);  
            appendStringWithSpace(buffer, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
            appendNewLine(buffer, true, 0);  
            //Add error info to error count
            DDLFileMaker.incrementErrors();
        }
        
        appendStringWithSpace(buffer, "CREATE");
        appendStringWithSpace(buffer, "TABLE");
        
        // The prefix is the database name, not the user's, and is written only when a user exists,
        // the database is a real instance and the include-schema setting is on. Example: database
        // Sales and table Orders give the formatted form of Sales.Orders.
        if (tableProxy.getUser() != null && tableProxy.getDatabase() != null && !tableProxy.getDatabase().isNullInstance() && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
            appendString(buffer, storageDesign.getFormatedName(tableProxy.getDatabase().getName()));
            appendString(buffer, '.');
        }
        
        //Table name for create part of DDL, not for alter
        appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
    }
    
  
    /**
     * Writes one "EXEC sp_bindefault 'DefaultName' , 'Table.Column'" plus GO for each column whose
     * proxy defines a bound default with a default object. Such columns get neither DEFAULT nor
     * IDENTITY inside CREATE TABLE, because appendDefault and appendIdentity both skip when
     * getDefineDefault() is true. The table and column names are the proxies' raw names, not
     * formatted ones.
     */
    private void appendBindDefault(StringBuffer buffer, Table table, TableProxySqlServerv2k  tableProxy, boolean isCommentOn){
    	// The cast needs getElements() to return an array whose runtime type is Column[], not just
    	// an array holding Column objects.
    	Column[] columns = (Column[])table.getElements();
        ColumnProxySqlServerv2k colProxy;
        appendNewLine(buffer, isCommentOn, 1);  
        
        if (columns.length > 0){
            for(int i = 0; i < columns.length; i++) {
            	if(tableProxy != null){
            		// Each logical column is assumed to have a column proxy in this table proxy; a
            		// missing one makes the next line throw.
            		colProxy = (ColumnProxySqlServerv2k) tableProxy.getColumnProxy(columns[i].getObjectID());
            	    if(colProxy.getDefineDefault() == true){
            	    	if(colProxy.getDefaultObject() != null){
            	    	    appendStringWithSpace(buffer, "EXEC");
            	    	    appendStringWithSpace(buffer,"sp_bindefault");                           
                            appendString(buffer, '\'');
            	            appendString(buffer, colProxy.getDefaultObject().getName());
            	            appendStringWithSpace(buffer, '\'');
            	            appendComma(buffer);
                            appendString(buffer, '\'');
            	            appendString(buffer, colProxy.getTableProxy().getName());
            	            appendString(buffer, '.');            	    	 
            	            appendString(buffer, colProxy.getName());  
                            appendStringWithSpace(buffer, '\'');      	   
            	            appendNewLine(buffer, isCommentOn, 0);  
            	            appendStringWithSpace(buffer, "GO");
            	            appendNewLine(buffer, isCommentOn, 0);  
            	    	}	
            	    }
            	}
            }
        } 	
    }
     
    /*
     * Append the columns of a table
     */
    protected void appendColumns(StringBuffer buffer, Table table, TableProxySqlServerv2k  tableProxy, boolean isCommentOn) {   
        // Builds "( col, col, descriptorCol type, CONSTRAINT pk ..., CONSTRAINT uk ..., CONSTRAINT
        // chk ... )". The first column or descriptor opens the parenthesis and later entries are
        // preceded by ", ". The key and table-check helpers write their own leading comma, which
        // relies on at least one column having come first.
        Column[] columns = (Column[])table.getElements();
        Column column = null;
        ColumnProxySqlServerv2k colProxy;
        Object[] instanceDescriptorsCols = null;
        appendNewLine(buffer, isCommentOn, 1);  
        // doAppend calls this only with a non-null proxy, so the descriptor array is filled
        // whenever the column loop below runs.
        if(tableProxy != null)
        	instanceDescriptorsCols = tableProxy.getInstanceDescriptorCols().toArray();
        // A table with neither logical columns nor instance descriptor columns gets a "-- No
        // columns" line and no parentheses, keys or inline checks at all.
        if (columns.length == 0 && ((instanceDescriptorsCols == null) || (instanceDescriptorsCols.length == 0))) {
            appendNewLine(buffer, isCommentOn, 1);  
            buffer.append("-- No columns");
            appendNewLine(buffer, isCommentOn, 1);  
        } else {
            // Create column information
            for(int i = 0; i < columns.length; i++) {
                // The separator goes before the newline, so every line but the last ends with a
                // comma. Example: columns a and b give "(" then "a int, " then "b int".
                if (i == 0) {
                    appendString(buffer,'(');
                } else {
                	buffer.append(", ");
                }
                appendNewLine(buffer, isCommentOn, 1); 
               
                if (tableProxy != null) {
                	column = columns[i];
                	colProxy = (ColumnProxySqlServerv2k) tableProxy.getColumnProxy(column.getObjectID());
                	
                	// A computed column is written as "name AS formula" only, with no data type,
                	// nullability, collation, default, identity or constraints.
                	if(colProxy.getComputed()){
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(colProxy.getName()));
                        appendStringWithSpace(buffer, "AS");
                        appendStringWithSpace(buffer, colProxy.getFormula());  	
                	}else{
                        // A regular column's clauses always follow this order: name and type,
                        // NULL/NOT NULL, COLLATE, DEFAULT, IDENTITY, ROWGUIDCOL, inline CHECK.
                        appendColumnNameAndDataType(buffer, colProxy, isCommentOn);
                        appendColumnNullsAllowed(buffer,colProxy);
                        appendColate(buffer,colProxy);                                   
                        appendDefault(buffer,colProxy);
                        appendIdentity(buffer,colProxy);
                        appendRowGuidCol(buffer,colProxy);
                        appendColumnConstraints(buffer, column, colProxy);
                	}
                }
            }

            //Instance descriptor columns
            InstanceDescriptorColumnSqlServer iCol = null;
            // Instance descriptor columns come after all logical columns and carry only a
            // formatted name and a data type.
            for(int i = 0; i < instanceDescriptorsCols.length; i++) {
            	iCol = (InstanceDescriptorColumnSqlServer)instanceDescriptorsCols[i];
                // The parenthesis is opened here only when there were no logical columns;
                // otherwise the first descriptor is separated by a comma. Example: two logical
                // columns and one descriptor give "(a ..., b ..., d type".
                if(columns.length == 0 && i == 0){
                    appendString(buffer,'(');
                }else{
                	buffer.append(", ");
                }
                appendNewLine(buffer, isCommentOn, 1); 
                
               
                appendStringWithSpace(buffer, storageDesign.getFormatedName(iCol.getName()));   
                appendStringWithSpace(buffer, iCol.getDataType());

            }
            
            
            // Append pkeys and ukeys
            appendConstrants(buffer, tableProxy, isCommentOn);

            // Append table level constraints definition
            appendTableConstraintsDefinition(buffer, table, isCommentOn);

            // The closing parenthesis is placed after the keys and inline table checks, so the
            // whole definition sits inside one CREATE TABLE.
            appendNewLine(buffer, isCommentOn, 1); 
            appendString(buffer,')');
        }
    }
    
    
    /**
     * Three outcomes: ON 'filegroup' when a filegroup is set and storage output is on; ON
     * "default" when that fails but default-settings output is on; otherwise nothing. Example: a
     * filegroup set with storage off and defaults on still gives ON "default".
     */
    private void appendFilegroup(StringBuffer buffer, TableProxySqlServerv2k tableProxy, boolean isCommentOn){
    	if(tableProxy.getFilegroup() != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()){
            appendNewLine(buffer, isCommentOn, 1); 
    		appendStringWithSpace(buffer, "ON");
            appendString(buffer, '\'');
            appendString(buffer, tableProxy.getFilegroup().getName());
            appendStringWithSpace(buffer, '\'');     
    	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
            appendNewLine(buffer, isCommentOn, 1); 
    		appendStringWithSpace(buffer, "ON");
            appendStringWithSpace(buffer, "\"default\"");  
    	}
    }
    
    /**
     * TEXTIMAGE_ON has no default fallback, unlike appendFilegroup: it is written only when a
     * text/image filegroup is set and storage output is on.
     */
    private void appendTextImage(StringBuffer buffer, TableProxySqlServerv2k tableProxy, boolean isCommentOn){
    	if(tableProxy.getTextImageFG() != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()){
            appendNewLine(buffer, isCommentOn, 1);
            appendStringWithSpace(buffer, "TEXTIMAGE_ON");
            appendString(buffer, '\'');
            appendString(buffer, tableProxy.getTextImageFG().getName());
            appendStringWithSpace(buffer, '\'');     
    	}
    }
    
    /**
     * Writes the leading space, the formatted column name and the proxy's data type string. Too
     * long a name or a data type of "unknown" in any case each add an ERROR comment and a counted
     * error, but the column is still written.
     */
    private void appendColumnNameAndDataType(StringBuffer buffer, ColumnProxySqlServerv2k  colProxy, boolean isCommentOn){
    	//Column name check
        if (colProxy.getName().length() > colProxy.getMaxNameLength()) {
        	appendNewLine(buffer, true, 0);  
            appendStringWithSpace(buffer, "--  ERROR: Column name length exceeds maximum allowed length(" + colProxy.getMaxNameLength() + ")");
            appendNewLine(buffer, true, 0);  
            //Add error info to error count
            DDLFileMaker.incrementErrors();
        }
	
        appendString(buffer, ' ');
        appendStringWithSpace(buffer, storageDesign.getFormatedName(colProxy.getName()));
        
        // The ERROR for an unknown type comes after the type text, so the column line reads "name
        // unknown" followed by the error comment.
        String datatypeName = colProxy.getDatatypeString();
        appendStringWithSpace(buffer, datatypeName);
    	
        //Generate error if datatype == unknown
        if(datatypeName.equalsIgnoreCase("unknown")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendStringWithSpace(buffer, "--  ERROR: Datatype UNKNOWN is not allowed");
        	appendNewLine(buffer, isCommentOn, 5);  
        	DDLFileMaker.incrementErrors();
        }
    }
       
    /**
     * NOT NULL is always written when nulls are disallowed. An explicit NULL is written only when
     * default-settings output is on; otherwise nullable columns carry no clause.
     */
    private void appendColumnNullsAllowed(StringBuffer buffer, ColumnProxySqlServerv2k colProxy){
    	if(colProxy.getNullsAllowed() == false){
    		appendStringWithSpace(buffer, "NOT NULL");
    	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
    	    appendStringWithSpace(buffer, "NULL");
    	}
    }
    
    /**
     * getCollation() must not return null here. A value that is blank after trimming writes
     * nothing, and otherwise the collation is written untrimmed.
     */
    private void appendColate(StringBuffer buffer,ColumnProxySqlServerv2k colProxy){
    	if(!colProxy.getCollation().trim().equalsIgnoreCase("")){
            appendStringWithSpace(buffer, "COLLATE");
            appendStringWithSpace(buffer, colProxy.getCollation());
    	}
    }
    
    /**
     * An inline DEFAULT is written only when the column has no bound default and its default value
     * is not blank after trimming; bound defaults go through appendBindDefault instead.
     */
    private void appendDefault(StringBuffer buffer,ColumnProxySqlServer colProxy){
   		if (colProxy.getDefineDefault() == false && !colProxy.getDefaultValue().trim().equalsIgnoreCase("")) {
    		appendStringWithSpace(buffer, "DEFAULT");
    		try{
    			String defValue = colProxy.getDefaultValue().trim();
    			// The inherited addQuotesToDefault decides quoting from the logical column's data
    			// type string for the named SQL Server variant. Any exception there, including one
    			// from the lookup, falls back to the trimmed value wrapped in single quotes.
    			appendStringWithSpace(buffer, addQuotesToDefault(colProxy.getColumn().getDatatypeString("SQL Server 2000"), defValue));
    		}catch(Exception ex){
    		    appendString(buffer, '\'');
    		    appendString(buffer, colProxy.getDefaultValue().trim());
    		    appendStringWithSpace(buffer, '\'');
    		}
    	}
    }
    
    /**
     * IDENTITY is skipped for columns with a bound default. Seed "1" with increment 1 counts as
     * the default: it is written as "(1, 1)" only with default-settings output on, and otherwise
     * as bare IDENTITY. Any other pair is always written. Example: seed "100", increment 10 gives
     * IDENTITY (100, 10).
     */
    private void appendIdentity(StringBuffer buffer,ColumnProxySqlServerv2k colProxy){
    	if(colProxy.getDefineDefault() == false && colProxy.getAsIdentity() == true){
    		appendStringWithSpace(buffer, "IDENTITY");
    		// The seed is compared as a string, so a seed such as "01" does not count as the
    		// default and is always written.
    		if ("1".equals(colProxy.getIdentitySeed()) && (colProxy.getIdentityIncrement() == 1)) {
                if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
    		        appendString(buffer,'(');
    		        appendStringWithSpace(buffer, "1");
                    appendComma(buffer);
                    appendString(buffer, "1");
                    appendStringWithSpace(buffer, ')'); 
                }
    		}else{
    			appendString(buffer,'(');
    			appendStringWithSpace(buffer, colProxy.getIdentitySeed());
                appendComma(buffer);
                appendString(buffer, colProxy.getIdentityIncrement());
                appendStringWithSpace(buffer, ')');
    		}
    		
			// NOT FOR REPLICATION is added when getIdentityForReplication() is "NO" in any case;
			// every other value adds nothing.
			if(colProxy.getIdentityForReplication().equalsIgnoreCase("NO")){
				appendStringWithSpace(buffer, "NOT FOR REPLICATION");
			}
    	}
    }
    
    private void appendRowGuidCol(StringBuffer buffer,ColumnProxySqlServerv2k colProxy){
		// Only a value that trims to "YES" in any case marks the column ROWGUIDCOL.
		if(colProxy.getRowGuidCol().trim().equalsIgnoreCase("YES")){
			appendStringWithSpace(buffer, "ROWGUIDCOL");
		}
    }
    
    /**
     * This inline form of table check constraints is used when inline column checks are on;
     * appendTableCheckConstraints writes the ALTER TABLE form when they are off. Each constraint
     * here starts with its own comma and becomes another item in the CREATE TABLE list.
     */
    private void appendTableConstraintsDefinition(StringBuffer buffer, Table table, boolean isCommentOn){
    	if (table.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
            List checkConst = table.getCheckConstraints();
            for (Iterator iter = checkConst.iterator(); iter.hasNext();) {
                TableLevelConstraint tableConstr = (TableLevelConstraint) iter
                    .next();
                appendComma(buffer);
                appendNewLine(buffer, isCommentOn, 1);
                appendString(buffer, ' ');
                appendStringWithSpace(buffer, "CONSTRAINT");
                appendStringWithSpace(buffer, storageDesign
                    .getFormatedName(tableConstr.getName()));
                appendStringWithSpace(buffer, "CHECK");
                appendString(buffer, '(');
                appendString(buffer, tableConstr.getRule());
                appendString(buffer, ')');
            }
        }
    }
    
    /**
     * Append pkeys and ukeys
     *
     * @param buffer The buffer to which the string should be appended
     * @param tableProxy The table proxy whose keys are appended
     * @param isCommentOn
     */
    private void appendConstrants(StringBuffer buffer, TableProxySqlServerv2k  tableProxy, boolean isCommentOn) {
    	// Primary keys come before unique keys inside the column list.
    	appendPKey(buffer, tableProxy, isCommentOn);
    	appendUniqueKeys(buffer, tableProxy, isCommentOn);
    }
    
     /**
     * Create the primary key constraints for the table
     *
     * @param buffer The buffer to which the string should be appended
     * @param tableProxy The table proxy whose primary keys are appended
     * @param isCommentOn
     */
    private void appendPKey(StringBuffer buffer, TableProxySqlServerv2k  tableProxy, boolean isCommentOn){
        for (Iterator i=tableProxy.getPkeys().iterator(); i.hasNext();) {
        	// Each element of getPkeys() is assumed to be a PKProxySqlServer; the cast fails
        	// otherwise.
        	PKProxySqlServer pkey = (PKProxySqlServer)i.next();
            ColumnProxy[] columns = pkey.getColumnProxies();  
            
            // Keys with no column proxies or not marked for generation are skipped entirely, comma
            // included, so they leave no empty entry behind.
            if(columns.length > 0 && pkey.isMarkedGenerate()){
                appendComma(buffer);
                appendNewLine(buffer, isCommentOn, 1);  
                appendString(buffer, ' ');
            	appendStringWithSpace(buffer, "CONSTRAINT");
            	appendStringWithSpace(buffer, storageDesign.getFormatedName(pkey.getName()));
                appendStringWithSpace(buffer, "PRIMARY KEY");
                
				// CLUSTERED or NONCLUSTERED is always written explicitly, whatever the
				// default-settings option.
				if(pkey.isClustered()){
					 appendStringWithSpace(buffer, "CLUSTERED");				
				}else{
					 appendStringWithSpace(buffer, "NONCLUSTERED");	
				}
                
				for(int j = 0; j < columns.length; j++) {
					if(j == 0){
						appendString(buffer,'(');
					}else{
						buffer.append(", ");
					}		
					
                	ColumnProxy columnProxy  = columns[j];
                	// The sort order comes from the key's logical Index for that column, and stays
                	// empty when the column proxy has no logical object. DESC is written as
                	// stored; otherwise ASC is written only with default-settings output on.
                	// Example: columns a (DESC) and b (ASC) with defaults off give "(a DESC, b)".
                	String sortOrder = "";
                	if(columnProxy.getObject() != null) 
                	    sortOrder = ((Index)pkey.getObject()).getColumnSortOrder(columnProxy.getObject());
                	if("DESC".equalsIgnoreCase(sortOrder)){
                        appendString(buffer, storageDesign.getFormatedName(columnProxy.getName()) + " " + sortOrder);
                	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                		appendString(buffer, storageDesign.getFormatedName(columnProxy.getName()) + " ASC");
                	}else{
                	    appendString(buffer, storageDesign.getFormatedName(columnProxy.getName()));
                	}
            	}
                appendString(buffer, ')');
                
                // Fill factor and filegroup clauses appear only when storage output is on; with it
                // off the key ends at its column list.
                if(storageDesign.getAppView().getSettings().isIncludeStorageInDDL()){
                    // Only values from 1 to 99 are written as given. Zero, 100 or a negative value
                    // is treated as unset and becomes "WITH FILLFACTOR = 0" only with
                    // default-settings output on. Example: 80 gives "WITH FILLFACTOR = 80", and
                    // 100 gives either nothing or "= 0".
                    if(pkey.getFillFactor() > 0 && pkey.getFillFactor() < 100){
                        appendNewLine(buffer, isCommentOn, 1);
                    	appendStringWithSpace(buffer, "WITH");
                    	appendStringWithSpace(buffer, "FILLFACTOR");
                    	appendStringWithSpace(buffer, '=');
                    	appendStringWithSpace(buffer, pkey.getFillFactor());	
                    }else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, isCommentOn, 1);
                    	appendStringWithSpace(buffer, "WITH");
                    	appendStringWithSpace(buffer, "FILLFACTOR");
                    	appendStringWithSpace(buffer, '=');
                    	appendStringWithSpace(buffer, "0");	
                    }
                    
                    // The key's own filegroup is used, not the table's; without one, ON "default"
                    // follows the same default-settings rule as appendFilegroup.
                    if(pkey.getFilegroup() != null){
                        appendNewLine(buffer, isCommentOn, 1); 
                		appendStringWithSpace(buffer, "ON");
                        appendString(buffer, '\'');
                        appendString(buffer, pkey.getFilegroup().getName());
                        appendStringWithSpace(buffer, '\'');     
                	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, isCommentOn, 1); 
                		appendStringWithSpace(buffer, "ON");
                        appendStringWithSpace(buffer, "\"default\"");  
                	}
                }
            }

        }   
    }
    
    private void appendUniqueKeys(StringBuffer buffer, TableProxySqlServerv2k  tableProxy, boolean isCommentOn){
        // Same layout as appendPKey, with UNIQUE in place of PRIMARY KEY; each element is assumed
        // to be a UniqueProxySqlServer.
        for (Iterator i=tableProxy.getUkeys().iterator(); i.hasNext();) {
        	UniqueProxySqlServer ukey = (UniqueProxySqlServer)i.next();
            ColumnProxy[] columns = ukey.getColumnProxies();  
            if(columns.length > 0 && ukey.isMarkedGenerate()){     
                appendComma(buffer);
                appendNewLine(buffer, isCommentOn, 1);  
                appendString(buffer, ' ');
            	appendStringWithSpace(buffer, "CONSTRAINT");
            	appendStringWithSpace(buffer, storageDesign.getFormatedName(ukey.getName()));
                appendStringWithSpace(buffer, "UNIQUE");
                
				if(ukey.isClustered()){
					 appendStringWithSpace(buffer, "CLUSTERED");				
				}else{
					 appendStringWithSpace(buffer, "NONCLUSTERED");	
				}
                
				for(int j = 0; j < columns.length; j++) {
					if(j == 0){
						appendString(buffer,'(');
					}else{
						buffer.append(", ");
					}		
					
                	ColumnProxy columnProxy  = columns[j];
                	String sortOrder = "";
                	if(columnProxy.getObject() != null) 
                	    sortOrder = ((Index)ukey.getObject()).getColumnSortOrder(columnProxy.getObject());
                	if("DESC".equalsIgnoreCase(sortOrder)){
                        appendString(buffer, storageDesign.getFormatedName(columnProxy.getName())+ " " + sortOrder);
                	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                		appendString(buffer, storageDesign.getFormatedName(columnProxy.getName()) + " ASC");
                	}else{
                	    appendString(buffer, storageDesign.getFormatedName(columnProxy.getName()));
                	}
            	}
                appendString(buffer, ')');
                
                if(storageDesign.getAppView().getSettings().isIncludeStorageInDDL()){
                    if(ukey.getFillFactor() > 0 && ukey.getFillFactor() < 100){
                        appendNewLine(buffer, isCommentOn, 1);
                    	appendStringWithSpace(buffer, "WITH");
                    	appendStringWithSpace(buffer, "FILLFACTOR");
                    	appendStringWithSpace(buffer, '=');
                    	appendStringWithSpace(buffer, ukey.getFillFactor());	
                    }else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, isCommentOn, 1);
                    	appendStringWithSpace(buffer, "WITH");
                    	appendStringWithSpace(buffer, "FILLFACTOR");
                    	appendStringWithSpace(buffer, '=');
                    	appendStringWithSpace(buffer, "0");	
                    }
                    
                    if(ukey.getFilegroup() != null){
                        appendNewLine(buffer, isCommentOn, 1); 
                		appendStringWithSpace(buffer, "ON");
                        appendString(buffer, '\'');
                        appendString(buffer, ukey.getFilegroup().getName());
                        appendStringWithSpace(buffer, '\'');     
                	}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
                        appendNewLine(buffer, isCommentOn, 1); 
                		appendStringWithSpace(buffer, "ON");
                        appendStringWithSpace(buffer, "\"default\"");  
                	}
                }
                              
            }
        } 
    }
    
    
    
    
    /**
     * Writes an inline "[CONSTRAINT name] CHECK ( text )" at the end of a column definition, only
     * when the column has constraints, the constraint text is not empty and inline column checks
     * are on. The name is used only when it is not empty and at most 128 characters long before
     * formatting; otherwise the check is unnamed.
     */
    private void appendColumnConstraints(StringBuffer buffer, Column column,
			ColumnProxySqlServer colProxy) {
		if (column.hasConstraintsDefined()) {
			// The constraint text is built around the formatted column name, so the rule refers to
			// the column as it appears in this DDL.
			String constraintsText = column.getConstraintsText(
					storageDesign.getFormatedName(colProxy.getName()));

			if (!"".equals(constraintsText)) {
				String constraintName = column.getConstraintName();
				if (column.getDesign().getAppView().getSettings()
						.isGenerateInlineColumnCC()) {
					if (!constraintName.equals("")
							&& constraintName.length() <= 128) {
						appendStringWithSpace(buffer, "CONSTRAINT");
						appendStringWithSpace(buffer, storageDesign
								.getFormatedName(constraintName));
					}
					appendStringWithSpace(buffer, "CHECK");
					appendStringWithSpace(buffer, '(');
					appendStringWithSpace(buffer, constraintsText);
					appendStringWithSpace(buffer, ')');
				}
			}
		}
	}
        
    /**
     * Add Comments on table
     */
    protected void appendTableCommentOn(StringBuffer  buffer, Table table, TableProxySqlServer proxy, boolean isCommentOn) {
        // Writes the table's MS_Description, then column comments, then key comments. With a proxy
        // whose RDBMS comment has changed, both the comment and the table name come from the
        // proxy; in every other case both come from the logical table, even when a proxy exists.
        String comment = null;
        String tableName = null;
        
        //Add comment on table
        if(proxy != null && proxy.isCommentInRDBMSChanged()){
            comment = proxy.getCommentInRDBMS();
            tableName = proxy.getName();
        }else if(table != null){
            comment = table.getCommentInRDBMS();
            tableName = table.getName();
        }
 
        // A null or blank table comment skips only the table's statement; column and key comments
        // below are still processed.
        if (comment != null && !comment.trim().equalsIgnoreCase("")) {
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            // Single quotes are doubled so the comment stays inside one string literal. Example:
            // Bob's table becomes 'Bob''s table'.
            appendString(buffer, comment.replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            
            // The USER level pair is added only when the proxy has a user. The table-only path
            // never adds it, so its property attaches at the TABLE level without an owner.
            if(proxy != null && proxy.getUser() != null ){
                appendString(buffer, '\'');
                appendString(buffer, "USER");
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
                appendString(buffer, '\'');
                appendString(buffer, proxy.getUser().getName());
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
            }
            
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, tableName);
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        }
        
        //Add comments on columns
        if(proxy != null){
            ColumnProxy[] colProxyList = proxy.getColumnProxies();
            for(int i = 0; i < colProxyList.length; i++) {
                ColumnProxy colProxy  = colProxyList[i];
                // A column uses its proxy comment only when that comment is non-null and marked
                // changed; otherwise the logical column comment is written with the logical table
                // name and no USER level.
                if(colProxy.getCommentInRDBMS() != null && colProxy.isCommentInRDBMSChanged()){
                	appendColumnComment(buffer, colProxy, proxy, isCommentOn);
                }else{
                	appendColumnComment(buffer, (Column)colProxy.getObject(), table, isCommentOn);
                }
            }
            
            //Add comment on primary key
            for (Iterator i=proxy.getPkeys().iterator(); i.hasNext();) {
            	PKProxySqlServer pkey = (PKProxySqlServer)i.next();
               
                // Primary and unique keys fall back to their logical Index comment through
                // appendIndexComment when the proxy comment is null or unchanged.
                if(pkey.getCommentInRDBMS() != null && pkey.isCommentInRDBMSChanged()){
                	appendPKeyComment(buffer, pkey, proxy, isCommentOn);
                }else{
                	appendIndexComment(buffer, (Index)pkey.getObject(), table, isCommentOn);
                }
            }
            
            //Add comment on unique key
            for (Iterator i=proxy.getUkeys().iterator(); i.hasNext();) {
            	UniqueProxySqlServer ukey = (UniqueProxySqlServer)i.next();            
              
                if(ukey.getCommentInRDBMS() != null && ukey.isCommentInRDBMSChanged()){
                	appendUKeyComment(buffer, ukey, proxy, isCommentOn);
                }else{
                	appendIndexComment(buffer, (Index)ukey.getObject(), table, isCommentOn);
                }
            }            
        }else if(table != null){
    		// Without a proxy only columns and primary keys get comments; unique keys are not
    		// visited on this path.
    		ContainedObject[] columns = table.getElements();
    		for(int i = 0; i < columns.length; i++) {
    			Column column = (Column)columns[i];
    			if (column.getCommentInRDBMS() != null) {
    				appendColumnComment(buffer, column, table, isCommentOn);
    			}
    		}  
            for (Iterator i=table.getPKeys().iterator(); i.hasNext();) { 
                Index pkey = (Index)i.next();
                if(pkey.getCommentInRDBMS() != null){
                	appendIndexComment(buffer, pkey, table, isCommentOn);
                }
            }
        }
    }
    
    /**
     * Add comment on columns
     */
    protected void appendColumnComment(StringBuffer  buffer, ColumnProxy colProxy, TableProxySqlServer proxy,  boolean isCommentOn) {
    	// The proxy is the owner of the USER and TABLE levels here. Only an exactly empty comment
    	// is skipped, so a whitespace-only comment is still written, and callers must pass a
    	// non-null comment.
    	if(proxy != null && !colProxy.getCommentInRDBMS().equalsIgnoreCase("")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, colProxy.getCommentInRDBMS().replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            
            if(proxy.getUser() != null ){
                appendString(buffer, '\'');
                appendString(buffer, "USER");
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
                appendString(buffer, '\'');
                appendString(buffer, proxy.getUser().getName());
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
            }
            
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, proxy.getName());
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, "COLUMN");
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, colProxy.getName());
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        } 
    } 
    
  
   
    /**
     * Table-only variant of the column comment: it uses the logical table and column names, never
     * adds a USER level, and writes nothing for a null or empty comment.
     */
    protected void appendColumnComment(StringBuffer  buffer, Column column, Table table, boolean isCommentOn) {
    	if(column.getCommentInRDBMS() != null && !column.getCommentInRDBMS().equalsIgnoreCase("")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, column.getCommentInRDBMS().replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
 
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, table.getName());
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, "COLUMN");
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, column.getName());
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        } 
    } 
    
    /**
     * Add comment on primary keys
     */
    protected void appendPKeyComment(StringBuffer  buffer, PKProxySqlServer pkey, TableProxySqlServer proxy, boolean isCommentOn) {
    	// Same statement shape as the column comment, with the level-two type CONSTRAINT and the
    	// primary key's proxy name.
    	if(proxy != null && !pkey.getCommentInRDBMS().equalsIgnoreCase("")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, pkey.getCommentInRDBMS().replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            
            if(proxy.getUser() != null ){
                appendString(buffer, '\'');
                appendString(buffer, "USER");
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
                appendString(buffer, '\'');
                appendString(buffer, proxy.getUser().getName());
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
            }
            
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, proxy.getName());
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, "CONSTRAINT");
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, pkey.getName());
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        } 
    } 
    
    /**
     * Add comment on unique keys
     */
    protected void appendUKeyComment(StringBuffer  buffer, UniqueProxySqlServer ukey, TableProxySqlServer proxy, boolean isCommentOn) {
    	// Mirrors appendPKeyComment for unique keys: level-two CONSTRAINT with the unique key's
    	// proxy name, USER level only when the proxy has a user.
    	if(proxy != null && !ukey.getCommentInRDBMS().equalsIgnoreCase("")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, ukey.getCommentInRDBMS().replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            
            if(proxy.getUser() != null ){
                appendString(buffer, '\'');
                appendString(buffer, "USER");
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
                appendString(buffer, '\'');
                appendString(buffer, proxy.getUser().getName());
                appendStringWithSpace(buffer, '\'');
                appendStringWithSpace(buffer, ',');
            }
            
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, proxy.getName());
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, "CONSTRAINT");
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, ukey.getName());
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        } 
    } 
    
    /**
     * Used for keys whose comment comes from the logical Index; it names the logical table and
     * index and never adds a USER level.
     */
    protected void appendIndexComment(StringBuffer  buffer, Index index, Table table, boolean isCommentOn) {
    	if(index.getCommentInRDBMS() != null && !index.getCommentInRDBMS().equalsIgnoreCase("")){
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
        	appendNewLine(buffer, isCommentOn, 0);  
            appendStringWithSpace(buffer, "EXEC");
            appendStringWithSpace(buffer, "sp_addextendedproperty");
            appendStringWithSpace(buffer, "'MS_Description'");
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, index.getCommentInRDBMS().replace("'", "''"));
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
 
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, table.getName());
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, "CONSTRAINT");
            appendStringWithSpace(buffer, '\'');
            appendStringWithSpace(buffer, ',');
            appendString(buffer, '\'');
            appendString(buffer, index.getName());
            appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, isCommentOn, 0);  
            appendString(buffer, "GO");
            appendNewLine(buffer, isCommentOn, 0);  
        } 
    } 
    
    /**
     * Append check constraints on columns
     */
    private void appendColumnCheckConstraints(StringBuffer buffer, TableProxy tableProxy, boolean isCommentOn) {   
        // Writes "ALTER TABLE name ADD [CONSTRAINT name] CHECK ( text )" plus GO for each column
        // with defined constraints, counting one ALTER per statement. It runs only when inline
        // column checks are off, so a check is never written both inline and as an ALTER.
        ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
        for (int i = 0; i < columnProxies.length; i++) {
            ColumnProxy colProxy  = columnProxies[i];
            Column column = colProxy.getColumn();
            if (column.hasConstraintsDefined()) {
            	// Generate column check constraints only if generation of inline column check constraints is OFF
                if (!column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {                	
                	// Columns whose constraint text comes back empty produce no statement even
                	// though hasConstraintsDefined() was true.
                	String constraintsText = column.getConstraintsText(storageDesign.getFormatedName(colProxy.getName()));
                	
                	if (!"".equals(constraintsText)) {
                		// Here the name is formatted before the empty and 128-character test; the
                		// inline path in appendColumnConstraints tests the raw name instead.
                		String constraintName = storageDesign.getFormatedName(column.getConstraintName());
                		
                        appendNewLine(buffer, isCommentOn, 0);  
                        appendNewLine(buffer, isCommentOn, 0);  
                        appendStringWithSpace(buffer, "ALTER");
                        appendStringWithSpace(buffer, "TABLE");
                        appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
                        appendNewLine(buffer, isCommentOn, 1);                   					
                		appendStringWithSpace(buffer, "ADD");
                		
                		// An empty or over-long name drops the CONSTRAINT clause and leaves an
                		// unnamed CHECK.
                		if(!"".equals(constraintName) && constraintName.length() <= 128){
                		    appendStringWithSpace(buffer, "CONSTRAINT");
                		    appendStringWithSpace(buffer, constraintName);
                		}
                		
                		appendNewLine(buffer, isCommentOn, 1);  
                		appendStringWithSpace(buffer, "CHECK");
                		appendStringWithSpace(buffer, '(');
                		appendStringWithSpace(buffer, constraintsText);
                		appendStringWithSpace(buffer, ')');
                		appendNewLine(buffer, isCommentOn, 0);  
                        appendString(buffer, "GO");
                        appendNewLine(buffer, isCommentOn, 0);  
                		
                		DDLFileMaker.incrementAlterTable();
            		}
            	}
            }
        }
    }
    
    /**
     * Append table level check constraints
     */
    private void appendTableCheckConstraints(StringBuffer buffer, TableProxy tableProxy, boolean isCommentOn) {   
    	// The table comes from the proxy's object, so this works from the proxy alone and needs
    	// the proxy's object to be a Table.
    	Table table = (Table) tableProxy.getObject();
    	
    	// Generate table level check constraints only if generation of inline column check constraints is OFF
        if (!table.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
        	List checkConst = table.getCheckConstraints();
        	for (Iterator iter = checkConst.iterator(); iter.hasNext();) {
        		TableLevelConstraint tableConstr = (TableLevelConstraint) iter.next();
        		// Unlike the inline path in appendTableConstraintsDefinition, a table check whose
        		// rule is an empty string is skipped here.
        		String rule = tableConstr.getRule();
        		
        		if (!"".equals(rule)) {
        			String constraintName = storageDesign.getFormatedName(tableConstr.getName());
        			
                    appendNewLine(buffer, isCommentOn, 0);  
                    appendNewLine(buffer, isCommentOn, 0);  
                    appendStringWithSpace(buffer, "ALTER");
                    appendStringWithSpace(buffer, "TABLE");                   
                    appendStringWithSpace(buffer, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
                    appendNewLine(buffer, isCommentOn, 1);  
            		appendStringWithSpace(buffer, "ADD");
            		// Same naming rule as for column checks: a formatted name that is empty or
            		// longer than 128 characters gives an unnamed CHECK.
            		if(!"".equals(constraintName) && constraintName.length() <= 128){
            		    appendStringWithSpace(buffer, "CONSTRAINT");
            		    appendStringWithSpace(buffer, constraintName);

            		}
            		appendNewLine(buffer, isCommentOn, 1);  
            		appendStringWithSpace(buffer, "CHECK");
            		appendStringWithSpace(buffer, '(');
            		appendStringWithSpace(buffer, rule);
            		appendStringWithSpace(buffer, ')');
            		appendNewLine(buffer, isCommentOn, 0);  
            		appendString(buffer, "GO");
                    appendNewLine(buffer, isCommentOn, 0);  
                    
            		DDLFileMaker.incrementAlterTable();
            	}
        	}
        }
    }
    
      
    /**
     * Can the handler handle the specified object?
     *
     * @param object The object in question
     * @return true if the handler can handle this object; false otherwise
     */
    @Override
    public boolean canHandle(Object object) {  
    	// A Table is accepted only when marked for generation. A SQL Server proxy is accepted
    	// whenever its database is set and is not the null instance, whatever its own generate
    	// flag; doAppend later uses that flag to decide between full DDL and indexes only.
    	if(object instanceof Table && ((Table)object).isMarkedGenerate()){
    		return true;
    	}else if(object instanceof TableProxySqlServer && ((TableProxySqlServer)object).getDatabase() !=null && !((TableProxySqlServer)object).getDatabase().isNullInstance()){
    		return true;
    	}
    	return false;
    }
    
    /**
     * The object must be a v2k table proxy. Properties are written only when the proxy's property
     * text is not empty and the proxy has a user.
     */
    private void appendExtProperties(StringBuffer  buffer, Object object, boolean isCommentOn){
    	TableProxySqlServerv2k  tableProxy = (TableProxySqlServerv2k)object;
    	
    	if(!"".equalsIgnoreCase(tableProxy.getProps())){
    	    int step = 0;	
            if(tableProxy.getUser() != null){
    		    // The property set is read as alternating name and value entries, two per step;
    		    // the bound of size - 1 keeps a complete pair. Example: five entries give pairs
    		    // (0,1) and (2,3), and entry 4 is ignored.
    		    while(step < tableProxy.getExtPropsSet().size() - 1){
    			    // Quotes inside the name and value are doubled and each is wrapped in single
    			    // quotes; the user and table names below are formatted but not wrapped in
    			    // quotes.
    			    String first = '\'' + ((String)tableProxy.getExtPropsSet().get(step)).replace("'", "''") + '\'';
    			    String second = '\'' + ((String)tableProxy.getExtPropsSet().get(++step)).replace("'", "''") + '\'';
    			    ++step;
                    appendNewLine(buffer, isCommentOn, 1);  
    			    appendStringWithSpace(buffer, "EXEC");
    	            appendStringWithSpace(buffer, "sp_addextendedproperty");
    	            appendStringWithSpace(buffer, first + ", " + second);
    	            appendStringWithSpace(buffer, ',');
                    appendNewLine(buffer, isCommentOn, 1);  
        			appendString(buffer, '\'');
        			appendString(buffer, "USER");
        			appendStringWithSpace(buffer, '\'');
        			appendStringWithSpace(buffer, ',');
        			appendString(buffer, storageDesign.getFormatedName(tableProxy.getUser().getName()));
        			appendStringWithSpace(buffer, ',');
        			appendString(buffer, '\'');        			
        			appendString(buffer, "TABLE");
        			appendStringWithSpace(buffer, '\'');
        			appendStringWithSpace(buffer, ',');
        			appendString(buffer, storageDesign.getFormatedName(tableProxy.getName()));
                    appendNewLine(buffer, isCommentOn, 0);  
                    appendString(buffer, "GO");
                    appendNewLine(buffer, isCommentOn, 0);  
    		    } 	
    		}
    	}
    }
    
    /**
     * Column-level version of appendExtProperties: for each column proxy with non-empty property
     * text, name/value pairs become sp_addextendedproperty calls at USER, TABLE and COLUMN level,
     * each followed by GO.
     */
    private void appendColumnExtProperties(StringBuffer  buffer, Table table, TableProxySqlServerv2k  tableProxy, boolean isCommentOn){
        Column[] columns = (Column[])table.getElements();
        ColumnProxySqlServerv2k colProxy;
        
        appendNewLine(buffer, isCommentOn, 0);  
        for(int i = 0; i < columns.length; i++) {
            if(tableProxy != null){
            	colProxy = (ColumnProxySqlServerv2k) tableProxy.getColumnProxy(columns[i].getObjectID());
            	if(!"".equalsIgnoreCase(colProxy.getProps())){ 
            		int step = 0;
    			    // The loop runs only while the table proxy has a user, so with no user no
    			    // column property is written; pairs are consumed two at a time as in
    			    // appendExtProperties.
    			    while(tableProxy.getUser() != null && step < colProxy.getExtPropsSet().size() - 1){ 
        			    if(tableProxy.getUser() != null){
        				    String first = '\'' + ((String)colProxy.getExtPropsSet().get(step)).replace("'", "''") + '\'';
        				    String second = '\'' + ((String)colProxy.getExtPropsSet().get(++step)).replace("'", "''") + '\'';
        				    ++step;
                            appendNewLine(buffer, isCommentOn, 0);  
        				    appendStringWithSpace(buffer, "EXEC");
        		            appendStringWithSpace(buffer, "sp_addextendedproperty");
        		            appendStringWithSpace(buffer, first + ", " + second);
        		            appendStringWithSpace(buffer, ',');
                            appendNewLine(buffer, isCommentOn, 1);  
                			appendString(buffer, '\'');
                			appendString(buffer, "USER");
                			appendStringWithSpace(buffer, '\'');
                			appendStringWithSpace(buffer, ',');
                			if(tableProxy.getUser() != null){
                			    appendString(buffer, storageDesign.getFormatedName(tableProxy.getUser().getName()));
                			    appendStringWithSpace(buffer, ',');	
                			}
                			appendString(buffer, '\'');        			
                			appendString(buffer, "TABLE");
                			appendStringWithSpace(buffer, '\'');
                			appendStringWithSpace(buffer, ',');
                			appendString(buffer, storageDesign.getFormatedName(tableProxy.getName()));   	   
                			appendStringWithSpace(buffer, ',');
                			appendString(buffer, '\'');
                			appendString(buffer, "COLUMN");
                			appendStringWithSpace(buffer, '\'');
                			appendStringWithSpace(buffer, ',');
                			appendString(buffer, storageDesign.getFormatedName(colProxy.getName()));
                            appendNewLine(buffer, isCommentOn, 0);  
                            appendString(buffer, "GO");
                            appendNewLine(buffer, isCommentOn, 0);  
        		    
        			    }	 
            	    }
            	}
            }
        }
    }
    
    /**
     * Append indexes for constraints
     * 
     * @param buffer The buffer to which the string should be appended
     * @param table
     * @param tableProxy
     */
    private void appendIndexesForConstraints(StringBuffer buffer, Table table, TableProxy tableProxy) {
    	
    	// Writes indexes for the table's keys that need one, taking the design-level switches for
    	// automatic PK, UK and FK index generation into account.
    	KeyObject[] keys = table.getKeys();
    	Index index = null;
    	ContainedObject[] indexColumns = null;
    	boolean genPKs, genUKs, genFKs; 
    	
        // For given table get parameter values for generatePKs, generateUKs, generateFKs.
    	genPKs = table.getDesign().getDLSettings().isAutomaticPKGeneration();
    	// The three switches come from the design's settings, so they hold for every key of the
    	// table.
    	genUKs = table.getDesign().getDLSettings().isAutomaticUKGeneration();
    	genFKs = table.getDesign().getDLSettings().isAutomaticFKGeneration();
    	
    	for (int i = 0; i < keys.length; i++) {
    		
    		index = (Index) keys[i];
    		
    		// Only keys whose automatic generation is enabled are processed
    		if (! (genPKs && "Primary Constraint".equals(index.getIndexState()) || 
                   genUKs && "Unique Constraint".equals(index.getIndexState()) || 
               	   index.isFK() && genFKs) ) {
    			// Java precedence groups the test as (genPKs and primary constraint) or (genUKs
    			// and unique constraint) or (foreign key and genFKs); keys matching none of these
    			// are skipped.
    			continue;
			}
    		
    		indexColumns = index.getElements(); 
    		
    		// A key with no columns gets no index.
    		if (indexColumns.length > 0) {
                // Sort order is not checked here, so any other index with the same columns in the
                // same order suppresses the generated one. Example: an FK on (a, b) is skipped
                // when an index on (a, b) exists, but not when the only index is on (b, a).
                if (getIndexForColumns(table, index, indexColumns, false) == null) {//check if the index for columns exist
                	// The index builder writes the constraint's own index; the true flag is passed
                	// through unchanged.
                	ssbIndex.appendIndexForConstraint(buffer, index, true);
                }
            }
    	}
    }
    
   
    
    /**
     * Returns the first of the table's indexes, other than keyIndex itself, whose columns match
     * searchedIndexColumns one for one in the same order, or null when none does. Columns are
     * compared by reference, not by name.
     */
    private Index getIndexForColumns(Table table, Index keyIndex, ContainedObject[] searchedIndexColumns, boolean checkSortOrder) {

    	// Each entry of the index collection is a DesignObjectPlaceHolder wrapping the actual
    	// Index, which is unwrapped below.
    	Object[] indexes = table.getIndexes().toArray();
    	Index index = null;
        ContainedObject[] indexColumns = null;
        String sortOrder = null;

        for (int i = 0; i < indexes.length; i++) {

            index = (Index) ((DesignObjectPlaceHolder) indexes[i]).getDesignObject();
    		indexColumns = index.getElements();
    		// Indexes with a different column count can never match, so they are skipped without
    		// comparing columns.
    		if (searchedIndexColumns.length == indexColumns.length) {
    		   boolean different = false;
    		   for (int searchedIndexColumnIndex=0; searchedIndexColumnIndex<searchedIndexColumns.length; searchedIndexColumnIndex++) {
    			   if (searchedIndexColumns[searchedIndexColumnIndex] != indexColumns[searchedIndexColumnIndex]) {
    				   different = true;
    				   break;
    			   }
    			   // With checkSortOrder set, a column counts only when its sort order is ASC or
    			   // empty after trimming; a DESC column in the candidate makes it differ.
    			   if (checkSortOrder == true) { // Only ascending or unspecified sort order counts as a match
    				   sortOrder = index.getColumnSortOrder(indexColumns[searchedIndexColumnIndex]);
    				   sortOrder = sortOrder.trim();
    		           if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder)) {
    					   different = true;
    					   break;
    				   }
    			   }
    		   }
    		   if (different == false) { // Indexes have identical set of columns in the correct order; skip the key's own index
    			   // The key's own index always matches itself, so it is excluded; otherwise every
    			   // key would seem to be covered already.
    			   if (index != keyIndex) {
    		           return index;
    			   }
    		   }
    		}
        }
    
    	return null;
    }
    
	/**
	 * Lazy initialization of ArcFK_Check_Constraint handler
	 * @return the handler, or null while no storage design is known
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		// Creating the handler needs the storage design, so it stays null until doAppend has set
		// storageDesign and is built only once after that.
		if (arcConstrHandler == null && storageDesign != null) {
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);

		}
		return arcConstrHandler;
	}
	    
}
