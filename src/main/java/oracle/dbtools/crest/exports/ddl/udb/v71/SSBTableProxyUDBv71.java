/*
 * Generates DDL text for one relational table at a time from either the model Table or its UDB
 * storage proxy, appending everything to the caller's StringBuffer. doAppend resolves both the
 * table and its proxy and stores the storage design in a field that the helpers read for name
 * formatting and settings. It then writes the CREATE TABLE statement followed by out-of-line check
 * constraints, existence, optional-FK and arc constraints, COMMENT ON statements, indexes, primary
 * and unique keys, and type-substitution triggers. Tables for which isBST holds take a separate
 * column path through appendObjectTypeColProperties, and summary tables go through
 * appendSummaryQuery. Problems are written as '-- ERROR' comment lines and counted through
 * DDLFileMaker.incrementErrors; some abort the table, others let generation continue.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.ColumnProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableProxyUDBv71 extends AbstractSSBUDB {
	
	/**
	 * Shared state for the whole generator: doAppend, appendPK and appendUK assign it, and every
	 * helper that formats a name or reads settings uses it, so those helpers are only valid after
	 * one of these has run for the current table.
	 */
	private StorageDesignUDBv71 storageDesign;
	/**
	 * One index generator, reused for every index of every table passed to this object; it handles
	 * both explicit indexes and indexes backing constraints.
	 */
	private SSBIndexProxyUDBv71 ssbIndex = new SSBIndexProxyUDBv71();
	
	
	/**
	 * Clause keywords used by the LOB, datalink, tablespace, partitioning and initial-logging
	 * helpers below.
	 */
	private static final String COMPACT = "COMPACT";
	private static final String LINK_TYPE_URL = "LINKTYPE URL";
	private static final String FILE_LINK_CONTROL = "FILE LINK CONTROL";
	private static final String INTEGRITY_ALL = "INTEGRITY ALL";
	private static final String READ_PERMISSION = "READ PERMISSION";
	private static final String WRITE_PERMISSION = "WRITE PERMISSION";
	private static final String ON_UNLINK = "ON UNLINK";
	private static final String INDEX_IN = "INDEX IN";
	private static final String LONG_IN = "LONG IN";
	private static final String PARTITIONING_KEY = "PARTITIONING KEY";
	private static final String USING_HASHING = "USING HASHING";
	private static final String NOT_LOGGED_INITIALLY = "NOT LOGGED INITIALLY";
	
	/**
	 * Built lazily by getArcConstrHandler; stays null until a storage design is known.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;
	
	public SSBTableProxyUDBv71()
	{
		super();
	}
	
	/**
	 * Tables are accepted only when marked for generation, but any TableProxyUDB is accepted
	 * whatever its own flag; doAppend deals with a proxy that is not marked to generate.
	 */
	public boolean canHandle(Object anObject) {
		if (anObject instanceof Table && ((Table)anObject).isMarkedGenerate()) {
			return true;
		}
		if (anObject instanceof TableProxyUDB) {
			return true;
		}
		return false;
	}
	
	/**
	 * Resolves the table/proxy pair, then either emits only keys and indexes (proxy not marked to
	 * generate) or the full CREATE TABLE with every follow-up statement; the order of the steps
	 * below is the order of statements in the script.
	 */
	protected void doAppend(StringBuffer sbf, Object anObject, boolean incSchema) {
		Table table = null;
		TableProxyUDBv71 tableProxy = null;
		
		if (anObject == null) {
			return;
		}
		if (anObject instanceof Table) {
			table = (Table)anObject;
			// The storage design must be set before the proxy lookup because the lookup goes
			// through its table proxy set; the lookup can return null, in which case the CREATE
			// TABLE below uses the model table alone.
			storageDesign = (StorageDesignUDBv71)getStorageDesign(anObject);				
			tableProxy = (TableProxyUDBv71)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}
		else if (anObject instanceof TableProxyUDB) {
			// The cast assumes any UDB proxy reaching this generator is the v71 subtype.
			tableProxy = (TableProxyUDBv71)anObject;
			table = (Table)tableProxy.getObject();
			storageDesign = (StorageDesignUDBv71)getStorageDesign(anObject);				
		}
		
		// A proxy that exists but is not marked to generate still contributes its indexes, primary
		// key and unique keys, so constraints on an existing table are kept; no CREATE statement
		// is written and the method returns.
		if (tableProxy != null && tableProxy.isMarkedGenerate() == false)   //table proxy is marked not to generate
        {
            appendIndexes(sbf, tableProxy, incSchema);
            // The primary key is skipped for tables where isBST holds unless the table is the
            // root, matching the check used after a normal CREATE further down.
            if(!table.isBST() || table.isRoot())
                appendPK(sbf, tableProxy, incSchema);
            appendUK(sbf, tableProxy, incSchema);
            return;
        }
		
        if(table != null) {
        	//If there are no columns for BST table, don't create it
        	if(table.isBST()) {
        		// A non-root table checks only the attribute array from getElements of its
        		// structured type, while a root checks the getAllElements collection; if the
        		// checked set is empty the table is reported and skipped entirely.
        		if ((!table.isRoot() && table.getBasedOnStructuredType().getElements().length == 0) || 
        				(table.isRoot() && table.getBasedOnStructuredType().getAllElements().size() == 0)) {
        			appendStringWithSpace(sbf, 
        					"--  ERROR: Table " + table.getName() + " is based on structured type without attributes");
		            appendNewLine(sbf, true, 0);
		            DDLFileMaker.incrementErrors();
        			return;
        		}
        	}
        	else if (table.getElementsCollection().size() == 0) {
        		appendStringWithSpace(sbf, 
        				"--  ERROR: Table " + table.getName() + " doesn't have columns");
	            appendNewLine(sbf, true, 0);
	            DDLFileMaker.incrementErrors();
        		return;
        	}
	        // The proxy's comment wins only when it was changed on the proxy; otherwise the model
	        // table's comment is used.
	        if(tableProxy != null && tableProxy.isCommentChanged()) {
	        	appendComment(sbf,tableProxy);
	        } else {
	        	appendComment(sbf,table);
	        }
	        // The limit is checked against the formatted name, so formatting that adds characters
	        // counts; an over-long name is reported but the CREATE is still generated.
	        if (tableProxy != null && storageDesign.getFormatedName(tableProxy.getName()).length() > tableProxy.getMaxNameLength()) {
	            appendNewLine(sbf, true, 0);
	            appendStringWithSpace(sbf, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
	            appendNewLine(sbf, true, 0);
	            DDLFileMaker.incrementErrors();				
	        }
	        appendNewLine(sbf, incSchema, 0);		
			appendBeforeCreateScript(sbf, incSchema, table);	        
            appendStringWithSpace(sbf, "CREATE");
            // Without a proxy, only the model table name and its columns are written; no storage,
            // summary, tablespace or partitioning options can be produced.
            if (tableProxy == null) {
            	appendStringWithSpace(sbf, "TABLE");
            	appendStringWithSpace(sbf, storageDesign.getFormatedName(table.getLongNameDDL()));
				appendColumns(sbf, table, null, incSchema);
            }
            else {
                // A summary-query value of YES (any case) turns the statement into CREATE SUMMARY
                // TABLE; appendColumns later routes such tables to the AS (query) form.
                if ("YES".equalsIgnoreCase(tableProxy.getSummaryQuery())){
        			appendStringWithSpace(sbf, "SUMMARY");
                }
            	appendStringWithSpace(sbf, "TABLE");
    			appendStringWithSpace(sbf, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
				//in case of the object tables
    			if (table.isBST()) {
    				appendStringWithSpace(sbf, "OF");
                    //  Try to get the UDT proxy first. If null is returned, use the UDT name as backup
	        		StructuredTypeProxyUDB typeProxy 
						= (StructuredTypeProxyUDB)storageDesign.getStructuredTypeProxySet().getProxy(table.getBasedOnStructuredType().getObjectID());
	        		if (typeProxy != null) {
	        			appendStringWithSpace(sbf, storageDesign.getFormatedName(typeProxy.getName()));
	        		}
	        		else {
	        			appendStringWithSpace(sbf, storageDesign.getFormatedName(table.getBasedOnStructuredType().getName()));
	        		}
    				// A non-root table that belongs to a type-substitution hierarchy is written as
    				// UNDER its parent table, preferring the parent's proxy long name and falling
    				// back to the model parent's name, followed by INHERIT SELECT PRIVILEGES.
    				if (!table.isRoot() && table.isPartOfTypeSubstHierarchy())
    				{
    					appendStringWithSpace(sbf, "UNDER");
    	        		TableProxyUDB parentTableProxy 
        					= (TableProxyUDB)storageDesign.getTableProxySet().getProxy(table.getTypeSubstitution().getParentContainerObject().getObjectID());
    	        		if (parentTableProxy != null) {
    	        			appendStringWithSpace(sbf, storageDesign.getFormatedName(parentTableProxy.getLongNameDDL()));
    	        		}
    	        		else {
    	        			appendStringWithSpace(sbf, storageDesign.getFormatedName(table.getTypeSubstitution().getParentContainerObject().getName()));
    	        		}
			            appendNewLine(sbf, incSchema, 1);
    					appendStringWithSpace(sbf, "INHERIT");
    					appendStringWithSpace(sbf, "SELECT");
    					appendStringWithSpace(sbf, "PRIVILEGES");
    				}
    				else if (table.isRoot() && !"".equalsIgnoreCase(tableProxy.getHierarchyName())) {
    					appendStringWithSpace(sbf, "HIERARCHY");
    					appendStringWithSpace(sbf, tableProxy.getHierarchyName());
    				}
    				appendObjectTypeColProperties(sbf, table, tableProxy, incSchema);
    			} else {
				    // The clause order here, columns, data capture, federated, tablespace,
				    // partitioning key, then initial logging, is the order they appear after the
				    // column list in the CREATE statement.
				    appendColumns(sbf, table, tableProxy, incSchema);
					appendDataCapture(sbf, tableProxy, incSchema);
					appendFederated(sbf, tableProxy, incSchema);
					appendTableSpace(sbf, tableProxy, incSchema);
					appendPartitioningKey(sbf, tableProxy, incSchema);
					appendInitialLogging(sbf, tableProxy, incSchema);
    			}
			}
            appendNewLine(sbf, incSchema, 0);
			appendLineFinisher(sbf, incSchema);
			// Counted only once the CREATE statement has been terminated.
			DDLFileMaker.incrementCreateTable();
			
			// Everything in this block depends on the proxy, so a table generated without one gets
			// only its CREATE statement.
			if (tableProxy != null) {				
	            appendColumnCheckConstraints(sbf, tableProxy, incSchema);
                appendTableCheckConstraints(sbf, tableProxy, incSchema);
                // Passes this generator as the writer, the statement terminator character as a
                // string and a numeric limit; the optional-FK call below passes a semicolon and a
                // different limit.
                appendExistenceDependencyConstraints(sbf, tableProxy, incSchema, this, String.valueOf(DB2_UDB_STATEMENT_TERMINATION_CHAR), 18);
    			appendOptionalFKCheckConstraints(sbf, tableProxy, incSchema, this, String.valueOf(';'), 30);
        		if (getArcConstrHandler() != null){
    				getArcConstrHandler().appendArcConstraints(sbf, tableProxy, incSchema);
        		}
            	// COMMENT ON statements are produced only when the design setting for comments in
            	// the RDBMS is on; the source comments written by appendComment above are
            	// independent of it.
            	if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
            	{
            		appendTableCommentOn(sbf, table, tableProxy, incSchema);
            	}
	            appendIndexes(sbf, tableProxy, incSchema);
	            // Equivalent to the check on the non-generating path: any table where isBST is
	            // false, or a root one.
	            if(!table.isBST() || (table.isBST() && table.isRoot())) {
	            	appendPK(sbf, tableProxy, incSchema);
	            }
	            appendUK(sbf, tableProxy, incSchema);
	            //Generate substitution triggers
	            if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()) {
	            	appendInsertColumnSubstitutionTrigger(sbf, table, tableProxy, incSchema);
	            	appendUpdateColumnSubstitutionTrigger(sbf, table, tableProxy, incSchema);
	            }
			}
            appendNewLine(sbf, incSchema, 0);
			// The after-create script hook runs last, after keys and triggers have been appended.
			appendAfterCreateScript(sbf, incSchema, table);
		}		
	}

	/**
	 * Writes a parenthesised 'REF IS <column> USER GENERATED' block, followed by any inline column
	 * check constraint, for the table's OID element; nothing is written for a non-root table
	 * inside a type-substitution hierarchy or when the table has no OID element. The column name
	 * comes from the storage design's global column proxy set, falling back to the model element's
	 * name.
	 */
	protected void appendOidColumnDefinition(StringBuffer sbf, 
			 Table table, TableProxyUDBv71 tableProxy, boolean incSchema) {
		
		if (table.isRoot() || table.isPartOfTypeSubstHierarchy() == false) {
			ContainedObject oidElem = table.getOidElement();
			if (oidElem != null) {
	            appendNewLine(sbf, incSchema, 1);
	            appendString(sbf, '(');
	            appendNewLine(sbf, incSchema, 1);
	            appendString(sbf, ' ');
				appendStringWithSpace(sbf, "REF");
				appendStringWithSpace(sbf, "IS");
				
        		ColumnProxy col = (ColumnProxy)storageDesign.getColumnProxySet().getProxy(oidElem.getObjectID());
        		if (col != null) {
        			appendStringWithSpace(sbf, storageDesign.getFormatedName(col.getName()));
        		}
        		else {
        			appendStringWithSpace(sbf, storageDesign.getFormatedName(oidElem.getName()));
        		}
				appendStringWithSpace(sbf, "USER");
				appendStringWithSpace(sbf, "GENERATED");				
				appendColumnConstraints(sbf, (Column) oidElem, (ColumnProxyUDB) col);
	            appendNewLine(sbf, incSchema, 1);
				appendString(sbf, ')');				
			}
		}
	}
	
	/**
	 * Writes each index that the shared index generator accepts, then adds indexes for constraints
	 * that have no matching explicit index.
	 */
	private void appendIndexes(StringBuffer sbf, TableProxyUDB tableProxy, boolean incSchema) {
		Iterator iter = tableProxy.getIndexes().iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			if (ssbIndex.canHandle(obj)) {
				ssbIndex.doAppend(sbf, obj, incSchema);
			}
		}
			
		//Append indexes for constraints
		appendIndexesForConstraints(sbf, (Table)tableProxy.getObject(), tableProxy);
	}		
	
	/**
	 * Emits ALTER TABLE ... ADD CONSTRAINT <name> PRIMARY KEY (...) only when the model table has
	 * a primary key marked for generation. The column list is comma-and-newline separated, so key
	 * columns A and B give '(', 'A,', 'B', ')' on separate lines; an empty column list leaves out
	 * the parentheses entirely.
	 */
	private void appendPK(StringBuffer sbf, TableProxy tableProxy, boolean incSchema) {
		Table orig = (Table)tableProxy.getObject();
		Index primaryKey = (Index)orig.getPK();
		if(primaryKey != null) {
			if (!primaryKey.isMarkedGenerate()) {
				return;
			}
    		// Reassigned from this proxy because this method is also reached from the
    		// non-generating path of doAppend.
    		storageDesign = (StorageDesignUDBv71)getStorageDesign(tableProxy);			
            appendNewLine(sbf, incSchema, 0);		
			appendBeforeAlterScript(sbf, incSchema, primaryKey.getTable());	        
			appendStringWithSpace(sbf, "ALTER");
			appendStringWithSpace(sbf, "TABLE");
			appendString(sbf, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
            appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, "ADD");
			appendStringWithSpace(sbf, "CONSTRAINT");		
			appendStringWithSpace(sbf, storageDesign.getFormatedName(primaryKey.getName()));	
			appendString(sbf, "PRIMARY KEY");	
            appendNewLine(sbf, incSchema, 1);
            Column[] columns = (Column[]) primaryKey.getElements();
            if(columns.length > 0) {
				appendString(sbf, '(');
	            appendNewLine(sbf, incSchema, 1);
    			for (int i=0; i < columns.length; i++) {
        			if(i != 0) {
        				appendComma(sbf);
        				appendNewLine(sbf, incSchema, 1);
        			}
        			appendString(sbf, storageDesign.getFormatedName(columns[i].getName()));
    			}
	            appendNewLine(sbf, incSchema, 1);
				appendString(sbf, ')');
            }
            appendNewLine(sbf, incSchema, 0);		
			appendLineFinisher(sbf, incSchema);
			DDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(sbf, incSchema, primaryKey.getTable());
		}
	}
	
	/**
	 * Walks every key of the model table and writes one ALTER TABLE ... ADD CONSTRAINT ... UNIQUE
	 * statement per key whose index state is 'Unique Constraint' (case-insensitive) and that is
	 * marked for generation; primary and foreign keys fail the state test and are ignored here.
	 */
	private void appendUK(StringBuffer sbf, TableProxy tableProxy, boolean incSchema) {
		Table orig = (Table)tableProxy.getObject();
		Index[] keys = (Index[])orig.getKeys();
		if(keys.length > 0) {
			for(int i = 0; i < keys.length; i++) {
				Index uk = keys[i];
				if (uk.getIndexState().equalsIgnoreCase("Unique Constraint")) {
					if (!uk.isMarkedGenerate()) {
						continue;
					}
		    		storageDesign = (StorageDesignUDBv71)getStorageDesign(tableProxy);			
		            appendNewLine(sbf, incSchema, 0);		
					appendBeforeAlterScript(sbf, incSchema, uk.getTable());	        
					appendStringWithSpace(sbf, "ALTER");
					appendStringWithSpace(sbf, "TABLE");
					appendString(sbf, storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
		            appendNewLine(sbf, incSchema, 1);
					appendStringWithSpace(sbf, "ADD");
					appendStringWithSpace(sbf, "CONSTRAINT");		
					appendStringWithSpace(sbf, storageDesign.getFormatedName(uk.getName()));	
					appendString(sbf, "UNIQUE");	
		            appendNewLine(sbf, incSchema, 1);
		            Column[] columns = (Column[]) uk.getElements();
		            if(columns.length > 0) {
						appendString(sbf, '(');
			            appendNewLine(sbf, incSchema, 1);
		    			for (int j=0; j < columns.length; j++) {
		        			if(j != 0) {
		        				appendComma(sbf);
		        				appendNewLine(sbf, incSchema, 1);
		        			}
		        			appendString(sbf, storageDesign.getFormatedName(columns[j].getName()));
		    			}
			            appendNewLine(sbf, incSchema, 1);
						appendString(sbf, ')');
		            }
		            appendNewLine(sbf, incSchema, 0);		
					appendLineFinisher(sbf, incSchema);
					DDLFileMaker.incrementAlterTable();
					appendAfterAlterScript(sbf, incSchema, uk.getTable());
				}
			}				
		}
	}
	
	/**
	 * Writes the parenthesised column list for an ordinary table; a table with a proxy whose
	 * summary-query value is anything but NO (any case) is sent to appendSummaryQuery instead.
	 * Every proxy column is written as name, type, bit data, scope, nullability, default, LOB
	 * options, datalink options, inline check, then identity, which is the clause order in the
	 * column definition.
	 */
	protected void appendColumns(StringBuffer sbf, Table table, TableProxyUDBv71 tableProxy, boolean incSchema) {
		boolean firstColumn = true;
		Column[] columns = (Column[]) table.getElements();
		ColumnProxyUDBv71 columnProxy = null;
		Column column = null;

		if (tableProxy == null || tableProxy.getSummaryQuery().equalsIgnoreCase("NO"))  {	
			appendNewLine(sbf, incSchema, 1);
			// A table without columns gets a '-- No columns' line and no parentheses, though
			// doAppend normally rejects such tables before reaching here.
			if (columns.length < 1) {
				sbf.append("-- No columns");
				appendNewLine(sbf, incSchema, 1);
			} else {
				for (int i = 0; i < columns.length; i++) {
					// The first column opens the list; each later one starts with ', ', so columns
					// X, Y produce '( X ...' then ', Y ...'.
					if (i ==0 ) {
						appendString(sbf, '(');
					} else {
						sbf.append(", ");
					}
					firstColumn = false;
					appendNewLine(sbf, incSchema, 1);
					if (tableProxy != null) {
						column = columns[i];
						columnProxy = (ColumnProxyUDBv71) tableProxy.getColumnProxy(column.getObjectID());
						
						if (storageDesign.getFormatedName(columnProxy.getName()).length() > columnProxy.getMaxNameLength()) {
				            appendNewLine(sbf, true, 0);
				            appendStringWithSpace(sbf, "--  ERROR: Column name length exceeds maximum allowed length(" + columnProxy.getMaxNameLength() + ")");
				            appendNewLine(sbf, true, 0);
				            DDLFileMaker.incrementErrors();				
						}
						//Obtain comment
						if (columnProxy.isCommentChanged() && !"".equalsIgnoreCase(columnProxy.getComment()) )
						{
							appendComment(sbf,columnProxy);
						} else {
							if (!"".equalsIgnoreCase(columnProxy.getObject().getComment())){
								appendComment(sbf,columnProxy.getObject());
							}
						} 		
						appendColumnNameAndDataType(sbf,columnProxy,incSchema);
						appendBitDataDefinition(sbf, columnProxy);	
						appendColumnScope(sbf, column, columnProxy, incSchema);								
						appendColumnNullsAllowed(sbf, columnProxy);
						appendWithDefaultDefinition(sbf, columnProxy);
						appendColumnLobOptions(sbf, columnProxy, incSchema);
						appendColumnDatalinkOptions(sbf, columnProxy, incSchema);
					}
					if(column != null) {
						appendColumnConstraints(sbf, column, columnProxy);
					}
                    if (columnProxy != null) {
                        appendIdentityDefinition(sbf, columnProxy, incSchema);
                    }
				}
				//The option to generate CCs inline is mutually exclusive with out-of-line Check Constraints
				appendTableConstraintsDefinition(sbf, table, incSchema, firstColumn);	
				appendNewLine(sbf, incSchema, 1);
				appendString(sbf, ')');
			}
		} else {   //Summary or staging table
			appendSummaryQuery(sbf, table, tableProxy, incSchema);
		}
	}
	
	/**
	 * Builds the summary-table body: a bare list of formatted column names, then AS ( <query
	 * definition> ), then either the definition-only copy options or the refreshable options.
	 * Nothing at all is written when the proxy is null.
	 */
	private void appendSummaryQuery(StringBuffer sbf, Table table, TableProxyUDBv71 tableProxy, boolean incSchema) {
		ColumnProxyUDBv71 columnProxy;

		if (tableProxy != null) {
			Column[] columns = (Column[]) table.getElements();
			if (columns.length > 0) {
				appendNewLine(sbf, incSchema, 1);
				for (int i = 0; i < columns.length; i++) {
					if (i == 0) {
						appendStringWithSpace(sbf, '(');
					} else {
						appendComma(sbf);
					}
					appendNewLine(sbf, incSchema, 1);
					columnProxy = (ColumnProxyUDBv71) tableProxy
							.getColumnProxy(columns[i].getObjectID());
					appendStringWithSpace(sbf, storageDesign
							.getFormatedName(columnProxy.getName()));
				}
				appendStringWithSpace(sbf, ')');
			}
			appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, "AS");
			appendStringWithSpace(sbf, '(');
			appendStringWithSpace(sbf, tableProxy.getSummaryQueryDefinition());
			appendStringWithSpace(sbf, ')');
			//Append summary table options
			if (tableProxy.getSummaryStatus().equalsIgnoreCase(TableProxyUDB.SUMMARY_STATUS_STATES[1])) {
				appendNewLine(sbf, incSchema, 1);
				appendStringWithSpace(sbf, "DEFINITION");
				appendStringWithSpace(sbf, "ONLY");
				appendCopyOptions(sbf, tableProxy, incSchema);				
			} else {
				appendRefreshableTableOptions(sbf, tableProxy, incSchema);			
			}
		}
	}
	
	/**
	 * Always writes the full DATA INITIALLY DEFERRED REFRESH <refresh option> line and a
	 * <optimization> QUERY OPTIMIZATION MAINTAINED <maintenance> line, taking the three variable
	 * words straight from the proxy.
	 */
	private void appendRefreshableTableOptions(StringBuffer sbf, TableProxyUDBv71 tableProxy, boolean incSchema) {
		appendNewLine(sbf, incSchema, 1);
		appendStringWithSpace(sbf, "DATA");
		appendStringWithSpace(sbf, "INITIALLY");
		appendStringWithSpace(sbf, "DEFERRED");
		appendStringWithSpace(sbf, "REFRESH");
		appendStringWithSpace(sbf, tableProxy.getSummaryRefreshOptions());
		appendNewLine(sbf, incSchema, 1);
		appendStringWithSpace(sbf, tableProxy.getSummaryQueryOptimization());
		appendStringWithSpace(sbf, "QUERY");
		appendStringWithSpace(sbf, "OPTIMIZATION");
		appendStringWithSpace(sbf, "MAINTAINED");
		appendStringWithSpace(sbf, tableProxy.getSummaryMaintenance());		
	}
	
	private void appendCopyOptions(StringBuffer sbf, TableProxyUDBv71 tableProxy, boolean incSchema) {
		// Column defaults are not copied when the COPY attribute is 'NONE'
		appendNewLine(sbf, incSchema,1);
		// The identity line below is written unconditionally, while the defaults line is left
		// empty when the copy setting is NONE.
		if (!"NONE".equalsIgnoreCase(tableProxy.getSummaryCopyColumnDefaults())){
			appendStringWithSpace(sbf, tableProxy.getSummaryCopyColumnDefaults());
			appendStringWithSpace(sbf, "DEFAULTS");
		}
		appendNewLine(sbf, incSchema, 1);
		appendStringWithSpace(sbf, tableProxy.getSummaryIdentityColumn());
		appendStringWithSpace(sbf, "IDENTITY");
	}
	
	/**
	 * An 'unknown' data type is still written, followed by an error comment on its own line; the
	 * indented new line lets the rest of the column definition continue after the comment.
	 */
	private void appendColumnNameAndDataType(StringBuffer sbf, ColumnProxyUDBv71 columnProxy, boolean incSchema) {
        appendString(sbf, ' ');
		appendStringWithSpace(sbf, storageDesign.getFormatedName(columnProxy.getName()));
		String dataTypeName = columnProxy.getDataTypeName();
		appendStringWithSpace(sbf, dataTypeName);
		if (dataTypeName.equalsIgnoreCase("unknown")) {
	        appendNewLine(sbf, incSchema, 0);		
			appendStringWithSpace(sbf, "--  ERROR: Datatype UNKNOWN is not allowed");
	        appendNewLine(sbf, incSchema, 5);
	        DDLFileMaker.incrementErrors();
		}
	}
	
	/**
	 * Writes WITH DEFAULT only when the proxy's default flag is set; an empty default value leaves
	 * a bare WITH DEFAULT. If the value matches choice 1 of
	 * ColumnProxyUDB.getDefaultValueChoices(), the separate constant is written quoted according
	 * to the column's datatype string (nothing if the constant is empty); for choice 4 the
	 * constant is written verbatim; any other value is itself quoted and written.
	 */
	private void appendWithDefaultDefinition(StringBuffer sbf, ColumnProxyUDBv71 columnProxy) {
		String defaultValue = columnProxy.getDefaultValue();
        String defaultValueConstant = columnProxy.getDefaultValueConstant();
		if (columnProxy.getDefault()) {			
			appendStringWithSpace(sbf, "WITH");
			appendStringWithSpace(sbf, "DEFAULT");
			if (!"".equalsIgnoreCase(defaultValue)) {
				if (defaultValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[1])) {
					if (!"".equalsIgnoreCase(defaultValueConstant)) {
						appendStringWithSpace(sbf, 
								addQuotesToDefault(columnProxy.getColumn().getDatatypeString("DB2/UDB 7.1"), 
										defaultValueConstant));
					} 
				} 
				else if (defaultValue.equalsIgnoreCase(ColumnProxyUDB.getDefaultValueChoices()[4])) {
					appendStringWithSpace(sbf, defaultValueConstant);
				} 
				else {
					appendStringWithSpace(sbf, 
							addQuotesToDefault(columnProxy.getColumn().getDatatypeString("DB2/UDB 7.1"), defaultValue));
				}
			}
		}
	}
	
	/**
	 * NOT NULL is always written for non-nullable columns, while the default NULL keyword is
	 * written only when the include-default-settings option is on.
	 */
	private void appendColumnNullsAllowed(StringBuffer sbf, ColumnProxyUDBv71 columnProxy) {
		if (columnProxy.getNullsAllowed() == false) {
			appendStringWithSpace(sbf, "NOT NULL");
		}
		else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendStringWithSpace(sbf, "NULL");
		}
	}

	/**
	 * Applies only to LOB column types. Logging is written only with the include-logging option:
	 * NOT LOGGED when set that way, otherwise LOGGED only if defaults are included; COMPACT is
	 * written for YES, otherwise NOT COMPACT only if defaults are included.
	 */
	private void appendColumnLobOptions(StringBuffer sbf, ColumnProxyUDBv71 columnProxy, boolean incSchema) {
		//Verify if column type is LOB
		boolean isLobColumn = columnProxy.checkLobColumnTypes(columnProxy.getDataType());
	
		if (isLobColumn) {
			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if (columnProxy.getLogging().equalsIgnoreCase("NOT LOGGED")) {
		            appendNewLine(sbf, incSchema, 2);
					appendStringWithSpace(sbf, "NOT LOGGED");
				}
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
		            appendNewLine(sbf, incSchema, 2);
					appendStringWithSpace(sbf, "LOGGED");
				}
			}
			//Compact
			if (columnProxy.getCompact().equalsIgnoreCase("YES")) {
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, COMPACT);
			}
			else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, "NOT");
				appendStringWithSpace(sbf, COMPACT);
			}
		}
	}

	/**
	 * Datalink columns always get LINKTYPE URL; the file-control block with integrity, read and
	 * write permissions and the upper-cased recovery value is added only when link control is
	 * FILE. ON UNLINK is left out when the write permission is FS.
	 */
	private void appendColumnDatalinkOptions(StringBuffer sbf, ColumnProxyUDBv71 columnProxy, boolean incSchema) {
		//Verify if column type is DATALINK
		boolean isDatalinkColumn = columnProxy.checkDLColumnTypes(columnProxy.getColumn().getDataType("DB2/UDB 7.1"));
		
		if (isDatalinkColumn) {
            appendNewLine(sbf, incSchema, 2);
			appendStringWithSpace(sbf, LINK_TYPE_URL);
			if (columnProxy.getLinkControl().equalsIgnoreCase("FILE")) {
				appendStringWithSpace(sbf, FILE_LINK_CONTROL);
				appendStringWithSpace(sbf, INTEGRITY_ALL);
				appendStringWithSpace(sbf, READ_PERMISSION);
				appendStringWithSpace(sbf, columnProxy.getReadPermission());
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, WRITE_PERMISSION);
				appendStringWithSpace(sbf, columnProxy.getWritePermission());
				appendStringWithSpace(sbf, "RECOVERY");
				appendStringWithSpace(sbf, columnProxy.getRecovery().toUpperCase());
	            appendNewLine(sbf, incSchema, 2);
				if (!columnProxy.getWritePermission().equalsIgnoreCase("FS")) {
					appendStringWithSpace(sbf, ON_UNLINK);
					appendStringWithSpace(sbf, columnProxy.getOnUnlink());
				}
			}
		}
	}
	
	/**
	 * Writes each table-level check constraint inside the column list, but only when the
	 * inline-check setting is on, so these never duplicate the ALTER TABLE statements of
	 * appendTableCheckConstraints. A comma precedes every constraint except the first one when
	 * onFirstRow is true; with onFirstRow true and two constraints, only the second gets a comma.
	 */
	private void appendTableConstraintsDefinition(StringBuffer sbf, Table table, boolean incSchema, boolean onFirstRow) {
		if (table.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
			boolean inlineCC = true;
			for(final TableLevelConstraint tlc : (List<TableLevelConstraint>) table.getCheckConstraints()){
				if(!onFirstRow || !inlineCC){
					appendComma(sbf);
				}
				inlineCC = false;
				appendNewLine(sbf, incSchema, 1);
		        appendString(sbf, ' ');
	        	appendStringWithSpace(sbf, "CONSTRAINT");
	        	appendStringWithSpace(sbf, storageDesign.getFormatedName(tlc.getName()));
	        	appendStringWithSpace(sbf, "CHECK");
	        	appendString(sbf, '(');
	        	appendString(sbf, tlc.getRule());
	        	appendString(sbf, ')');			
			}
		}			
	}
	
	/**
	 * Adds an inline CHECK for a column's own constraints only when the inline setting is on and
	 * the generated constraint text is non-empty. The name is written only if it is non-empty and
	 * at most 18 characters, so a 20-character name yields an unnamed CHECK ( ... ).
	 */
	private void appendColumnConstraints(StringBuffer sbf, Column column, ColumnProxyUDB columnProxy) {
		if (column.hasConstraintsDefined()) {
			//Generate the check constraint as column level constraint
			String constraint = column.getConstraintsText(storageDesign.getFormatedName(columnProxy.getName()));
			if ("".equals(constraint) == false) {
				String constraintName	= column.getConstraintName();
	    		if (column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
	    			//Constraint name
	    			if (!constraintName.equals("") && constraintName.length() <= 18) {
			        	appendStringWithSpace(sbf, "CONSTRAINT");
			        	appendStringWithSpace(sbf, storageDesign.getFormatedName(constraintName));
	    			}
					appendStringWithSpace(sbf, "CHECK");
					appendStringWithSpace(sbf, '(');
					appendStringWithSpace(sbf, constraint);
					appendStringWithSpace(sbf, ')');
				}
			}
		}
	}
	
	protected void appendDataCapture(StringBuffer sbf, TableProxyUDB tableProxy, boolean incSchema) {
	
		// A data capture value of NONE (any case) suppresses the clause; any other value is
		// written after DATA CAPTURE.
		if (!"NONE".equalsIgnoreCase(tableProxy.getDataCapture())) {
			appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, "DATA CAPTURE");
			appendStringWithSpace(sbf, tableProxy.getDataCapture());
		}
	
	}		

	protected void appendFederated(StringBuffer sbf, TableProxyUDB tableProxy, boolean incSchema) {
		
		// The federated value is written verbatim unless it is NONE.
		if (!"NONE".equalsIgnoreCase(tableProxy.getFederated())) {
			appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, tableProxy.getFederated());
		}
	
	}
	
	/**
	 * No proxy tablespace, or one flagged as definition-only, means no IN clause and therefore no
	 * INDEX IN or LONG IN either; the IN clause itself does not check the include-tablespace
	 * setting.
	 */
	protected void appendTableSpace(StringBuffer sbf, TableProxyUDBv71 tableProxy, boolean incSchema) {
		if (tableProxy.getTableSpace() != null) {
			//Table space option "do not include in ddl" is set to true
			if (tableProxy.getTableSpace().getDBDefOnly() == true) {
				return;
			}
			appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, "IN");
			appendStringWithSpace(sbf, 
					storageDesign.getFormatedName(tableProxy.getTableSpace().getLongNameDDL()));
			appendTableSpaceOptions(sbf, tableProxy);
		}
	}		
	
	/**
	 * Each of INDEX IN and LONG IN needs its own tablespace set and the include-tablespace setting
	 * on.
	 */
	protected void appendTableSpaceOptions(StringBuffer sbf, TableProxyUDBv71 tableProxy) {

		if (tableProxy.getIndexInTableSpace() != null
				&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(sbf, INDEX_IN);
			appendStringWithSpace(sbf, 
					storageDesign.getFormatedName(tableProxy.getIndexInTableSpace().getLongNameDDL()));
		}
		if (tableProxy.getLongInTableSpace() != null
				&& storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(sbf, LONG_IN);
			appendStringWithSpace(sbf,
					storageDesign.getFormatedName(tableProxy.getLongInTableSpace().getLongNameDDL()));
		}
	}	
	
    protected void appendPartitioningKey(StringBuffer sbf, TableProxyUDBv71 tableProxy, boolean incSchema) {
  
        // Needs both a non-empty key and the include-storage setting; USING HASHING follows only
        // when the proxy asks for key hashing.
        if (!"".equalsIgnoreCase(tableProxy.getPartitioningKey())
        		&& storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            appendNewLine(sbf, incSchema, 1);
            appendStringWithSpace(sbf, PARTITIONING_KEY);
            appendStringWithSpace(sbf, '(');
            appendStringWithSpace(sbf, tableProxy.getPartitioningKey());
            appendStringWithSpace(sbf, ')');
            if (tableProxy.getPartKeyHashing()) {
            	appendStringWithSpace(sbf, USING_HASHING);
            }
        }
    }
  
    protected void appendInitialLogging(StringBuffer sbf, TableProxyUDBv71 tableProxy, boolean incSchema) {
   
        // NOT LOGGED INITIALLY is written when initial logging is off and the include-logging
        // setting is on.
        if (!tableProxy.getInitialLogging()
        	&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
            appendNewLine(sbf, incSchema, 1);
            appendStringWithSpace(sbf, NOT_LOGGED_INITIALLY);
        }
    }	

	/**
	 * The out-of-line counterpart of appendColumnConstraints: for every column proxy with
	 * constraints, and only when the inline setting is off, writes a separate ALTER TABLE ... ADD
	 * [CONSTRAINT name] CHECK ( ... ) and counts it as an alter. The same 18-character rule
	 * decides whether the name is kept.
	 */
	private void appendColumnCheckConstraints(StringBuffer sbf, TableProxy tableProxy, boolean incSchema) {
		Column column;
		ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
		
		for (int i = 0; i < columnProxies.length; i++) {
			ColumnProxy columnProxy = columnProxies[i];
			column = columnProxy.getColumn();
			if (column.hasConstraintsDefined() 
					&& !column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
				//Generate the column check constraint out of line
				String constraint = column.getConstraintsText(storageDesign.getFormatedName(columnProxy.getName()));
				if ("".equals(constraint) == false) {
					String constraintName	= column.getConstraintName();		
					appendNewLine(sbf, incSchema, 0);
			        appendNewLine(sbf, incSchema, 0);
					appendStringWithSpace(sbf, "ALTER");
					appendStringWithSpace(sbf, "TABLE");
					appendStringWithSpace(sbf,	storageDesign.getFormatedName(
							tableProxy.getLongNameDDL()));
			        appendNewLine(sbf, incSchema, 1);		
					appendStringWithSpace(sbf, "ADD");
	    			//Constraint name
	    			if (!"".equals(constraintName) 
	    					&& constraintName.length() <= 18) {
			        	appendStringWithSpace(sbf, "CONSTRAINT");
			        	appendStringWithSpace(sbf, storageDesign.getFormatedName(constraintName));
	    			}
                    appendNewLine(sbf, incSchema, 1);
					appendStringWithSpace(sbf, "CHECK");			
					appendStringWithSpace(sbf, '(');
					appendStringWithSpace(sbf, constraint);
					appendStringWithSpace(sbf, ')');
					appendNewLine(sbf, incSchema, 0);		
					appendLineFinisher(sbf, incSchema);
			        appendNewLine(sbf, incSchema, 0);
					DDLFileMaker.incrementAlterTable();				
				}
			}
		}
	}	
	
	/**
	 * Writes one ALTER TABLE ... ADD CHECK statement per table-level check constraint with a
	 * non-empty rule, applying the same 18-character limit to the name; constraints with an empty
	 * rule are skipped silently.
	 */
	private void appendTableCheckConstraints(StringBuffer sbf, TableProxy tableProxy, boolean incSchema) {
		Table table = (Table)tableProxy.getObject();
		if (table.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
			//CC's are defined inline (column level). Alter table is not needed
			return;
		}
		Iterator<TableLevelConstraint> iter = table.getCheckConstraints().iterator();
		while (iter.hasNext()) {
			TableLevelConstraint tlc = iter.next();
			String rule = tlc.getRule();
			if ("".equals(rule) == false) {
				String name = tlc.getName();
				appendNewLine(sbf, incSchema, 0);		
		        appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "ALTER");
				appendStringWithSpace(sbf, "TABLE");
				appendStringWithSpace(sbf,
						storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
		        appendNewLine(sbf, incSchema, 1);		
				appendStringWithSpace(sbf, "ADD");
    			//Constraint name
    			if (!"".equals(name) 
    					&& name.length() <= 18) {
		        	appendStringWithSpace(sbf, "CONSTRAINT");
		        	appendStringWithSpace(sbf, storageDesign.getFormatedName(name));
    			}
                appendNewLine(sbf, incSchema, 1);
				appendStringWithSpace(sbf, "CHECK");			
				appendStringWithSpace(sbf, '(');
				appendStringWithSpace(sbf, rule);
				appendStringWithSpace(sbf, ')');
				appendNewLine(sbf, incSchema, 0);		
				appendLineFinisher(sbf, incSchema);
		        appendNewLine(sbf, incSchema, 0);
				DDLFileMaker.incrementAlterTable();				
				
			}
		}
	}		
	
	/**
	 * With a proxy, writes the table comment through appendCommentOn and then each column comment,
	 * preferring the proxy's text when it is non-null and changed; without one, writes the model
	 * table and column comments. Empty comments produce nothing, and single quotes are doubled, so
	 * it's becomes 'it''s'.
	 */
	protected void appendTableCommentOn(StringBuffer sbf, Table table, TableProxyUDB tableProxy, boolean incSchema)
	{
		if (tableProxy != null)
		{
			//Add comments in RDBMS
			appendCommentOn(sbf, tableProxy, incSchema);
			ColumnProxy columnProxies[] = tableProxy.getColumnProxies();
			ColumnProxy columnProxy = null;
			for(int i = 0; i < columnProxies.length; i++)
			{
				columnProxy = columnProxies[i];
				String columnCommentInRDBMS = "";
				String longname = "";
           	 	// The long name comes from the same source as the comment, proxy or model column,
           	 	// so the two stay consistent.
           	 	if ((columnProxy.getCommentInRDBMS() != null ) && (columnProxy.isCommentInRDBMSChanged()))
           	 	{
           	 		columnCommentInRDBMS = columnProxy.getCommentInRDBMS();
           	 		longname = columnProxy.getLongName();
           	 	} else {
               	 	columnCommentInRDBMS = columnProxy.getObject().getCommentInRDBMS();
               	 	longname = ((Column)columnProxy.getObject()).getLongName();          	 		
           	 	}
           	 	if (!columnCommentInRDBMS.equalsIgnoreCase("")) {
    			
    			appendNewLine(sbf, incSchema, 0);		
    			appendStringWithSpace(sbf, "COMMENT ON");
    			appendStringWithSpace(sbf, "COLUMN");
    			appendStringWithSpace(sbf, storageDesign.getFormatedName(
    					longname));
    			appendStringWithSpace(sbf, "IS");
    			appendString(sbf, '\'');
    			appendString(sbf, columnCommentInRDBMS.replace("'", "''"));
    			appendStringWithSpace(sbf, '\'');
    			appendNewLine(sbf, incSchema, 0);		
    			appendLineFinisher(sbf, incSchema);
    			}
			}
		}
		else
		{
			//Add comments in RDBMS
			if (table != null)
			{
				if (table.getCommentInRDBMS() != null 
						&& !"".equalsIgnoreCase(table.getCommentInRDBMS()))
				{
					appendNewLine(sbf, incSchema, 0);		
					appendStringWithSpace(sbf, "COMMENT ON");
					appendStringWithSpace(sbf, "TABLE");
					appendStringWithSpace(sbf, 
							storageDesign.getFormatedName(table.getLongNameDDL()));
					appendStringWithSpace(sbf, "IS");
					appendString(sbf, '\'');					
					appendString(sbf, table.getCommentInRDBMS().replace("'", "''"));
					appendStringWithSpace(sbf, '\'');
					appendNewLine(sbf, incSchema, 0);
					appendLineFinisher(sbf, incSchema);							
				}
				final ContainedObject[] columns = table.getElements();
				for(int i = 0; i < columns.length; i++)
				{
					final Column column = (Column)columns[i];
					if (column.getCommentInRDBMS() != null 
							&& !"".equalsIgnoreCase(column.getCommentInRDBMS()))
					{
						appendNewLine(sbf, incSchema, 0);		
						appendStringWithSpace(sbf, "COMMENT ON");
						appendStringWithSpace(sbf, "COLUMN");
						appendStringWithSpace(sbf, 
								storageDesign.getFormatedName(column.getLongName()));
						appendStringWithSpace(sbf, "IS");
						appendString(sbf, '\'');
						appendString(sbf, column.getCommentInRDBMS().replace("'", "''"));
						appendStringWithSpace(sbf, '\'');
						appendNewLine(sbf, incSchema, 0);
						appendLineFinisher(sbf, incSchema);							
					}					
				}
			}				
		}
	}
	
    /**
     * Writes nothing unless the proxy uses identity. A non-blank generation expression gives
     * GENERATED <mode> AS ( expr ); otherwise an IDENTITY block is built, e.g. start 1, increment
     * 1, cache 20 gives IDENTITY ( START WITH 1, INCREMENT BY 1, CACHE 20 ), while a cache value
     * of NO gives NO CACHE.
     */
    protected void appendIdentityDefinition(StringBuffer sbf, ColumnProxyUDB columnProxy, boolean incSchema) {
   
        if (columnProxy.getUseIdentity()) {
            appendNewLine(sbf, incSchema, 1);
            appendStringWithSpace(sbf, "GENERATED");
            appendStringWithSpace(sbf, columnProxy.getGenerate());
            appendStringWithSpace(sbf, "AS");
            if (!"".equalsIgnoreCase(columnProxy.getGenerationExpression().trim())) {
                appendNewLine(sbf, incSchema, 1);
                appendStringWithSpace(sbf, '(');
                appendStringWithSpace(sbf, columnProxy.getGenerationExpression());
                appendStringWithSpace(sbf, ')');
            }
            else {
				appendStringWithSpace(sbf, "IDENTITY");
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, '(');
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, "START");
				appendStringWithSpace(sbf, "WITH");
				appendStringWithSpace(sbf, columnProxy.getStartWith());
				appendComma(sbf);
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, "INCREMENT");
				appendStringWithSpace(sbf, "BY");
				appendStringWithSpace(sbf, columnProxy.getIncrementBy());
				appendComma(sbf);
	            appendNewLine(sbf, incSchema, 2);
				if ("NO".equalsIgnoreCase(columnProxy.getCache()))
				{
					appendStringWithSpace(sbf, "NO");
					appendStringWithSpace(sbf, "CACHE");
				} else {
					appendStringWithSpace(sbf, "CACHE");
					appendStringWithSpace(sbf, columnProxy.getCache());
				}
	            appendNewLine(sbf, incSchema, 2);
				appendStringWithSpace(sbf, ')');            	
            }
        }
    }	
	
	/**
	 * Appends the column properties of a typed table in the following format:
	 * 		( 
	 *			attr1 WITH OPTIONS NOT NULL SCOPE SchemaName.ScopeTableName,
	 *			attr2 WITH OPTIONS CONSTRAINT ConstraintName CHECK(constraint),
	 *			CONSTRAINT CheckName CHECK(rule),
	 *			CONSTRAINT PKName PRIMARY KEY (attr1, attr2),
	 *	        REF IS oidColumn USER GENERATED
	 * 		)
	 */
	private void appendObjectTypeColProperties(StringBuffer sbf, Table table, TableProxyUDB tableProxy, boolean incSchema)
	{
		if (!table.isBST() || tableProxy == null)
		{
			return;
		}
		boolean wasColumnGenerated = false;
		List columns = null;
		// A root table always opens the block and covers every element; a non-root table covers
		// only the columns of its own structured type.
		if (table.isRoot())
		{
			wasColumnGenerated = true;
			columns = new ArrayList(table.getElementsCollection());
		} else {
			columns = table.getElementsByStructuredType(table.getBasedOnStructuredType());
		}
		// A primary key built from OID columns or any check constraint forces the block even when
		// no column needs options.
		if ((table.isOidIsPK() && table.getOidPKColumns().size() > 0) || table.getCheckConstraints().size() > 0)
		{
			wasColumnGenerated = true;
		}
		// Otherwise the block is opened only if at least one column passes
		// shouldGenerateObjectPropDefinition; the scan stops at the first such column.
		if (!wasColumnGenerated)
		{
			for(int i = 0; i < columns.size(); i++)
			{
				Column  column = (Column)columns.get(i);		
				ColumnProxyUDB columnProxy = (ColumnProxyUDB)tableProxy.getColumnProxy(column.getObjectID());
				wasColumnGenerated = shouldGenerateObjectPropDefinition(column, columnProxy);
				if (wasColumnGenerated)
				{
					break;
				}
			}
		}
		if (!wasColumnGenerated)
		{
			return;
		}
		
		boolean firstColumn = true;
		//Opens Object Type column properties
		appendNewLine(sbf, incSchema, 1);
		appendStringWithSpace(sbf, '(');
		
		// Only qualifying columns are written, each as '<name> WITH OPTIONS' followed by
		// nullability, scope and inline checks, with commas only between written entries.
		for(int i = 0; i < columns.size(); i++)
		{
			Column  column = (Column)columns.get(i);		
			ColumnProxyUDB columnProxy = (ColumnProxyUDB)tableProxy.getColumnProxy(column.getObjectID());
			boolean generate = shouldGenerateObjectPropDefinition(column, columnProxy);
			if (!generate)
			{
				continue;
			}
			if (firstColumn == false)
			{
				appendComma(sbf);
			} else {
				firstColumn = false;
			}
			appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, storageDesign.getFormatedName(columnProxy.getName())  + " " + "WITH OPTIONS ");
			appendColumnNullsAllowed(sbf, (ColumnProxyUDBv71)columnProxy);
			appendColumnScope(sbf, column, columnProxy, incSchema);				
			appendColumnConstraints(sbf, column, columnProxy);
		}	
		if (table.getCheckConstraints().size() > 0)
		{
			//The separating comma is appended by appendTableConstraintsDefinition
			appendTableConstraintsDefinition(sbf, table, incSchema, firstColumn);
			// When the inline setting is off appendTableConstraintsDefinition writes nothing, so
			// firstColumn keeps its value; when it is on and constraints were written, the next
			// entry needs a comma.
			firstColumn = firstColumn && !table.getDesign().getAppView().getSettings().isGenerateInlineColumnCC();
		}
		if (table.isOidIsPK() && table.isRoot())
		{
			if (firstColumn == false)
			{
				appendComma(sbf);
			} else {
				firstColumn = false;
			}			
			// When the table lists no OID primary-key columns, the key is built from the OID
			// element itself.
			appendPK_ObjectType(sbf, table, tableProxy, incSchema, table.getOidPKColumns().size() == 0);
		}
		// The REF IS clause closes the block for root tables that have an OID element, preferring
		// the column proxy name from the storage design's global column set.
		if (table.isRoot())
		{
			ContainedObject containedObject =table.getOidElement(); 
			if (containedObject != null)
			{
				if (firstColumn == false)
				{
					appendComma(sbf);
				} else {
					firstColumn = false;
				}				
	            appendNewLine(sbf, incSchema, 1);
				appendStringWithSpace(sbf, "REF");
				appendStringWithSpace(sbf, "IS");
				
        		ColumnProxy col = (ColumnProxy)storageDesign.getColumnProxySet().getProxy(containedObject.getObjectID());
        		if (col != null) {
        			appendStringWithSpace(sbf, storageDesign.getFormatedName(col.getName()));
        		}
        		else {
        			appendStringWithSpace(sbf, storageDesign.getFormatedName(containedObject.getName()));
        		}
				appendStringWithSpace(sbf, "USER");
				appendStringWithSpace(sbf, "GENERATED");
			}
		}
		appendNewLine(sbf, incSchema, 1);
		appendStringWithSpace(sbf, ')');
	}	
	
	/**
	 * Decides whether a typed-table column needs a WITH OPTIONS entry: the OID column never does;
	 * otherwise the first of not-null, a non-empty proxy default, a scope, non-empty AVTs, a
	 * non-empty value list or a check makes it true.
	 */
	private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyUDB columnProxy)
	{
		if (column.isOid())
		{
			return false;
		}
		//Null prop
		if (column.getNullsAllowed() == false)
		{
			return true;
		}
		//Check if a default value exists
		String defaultValue = columnProxy.getDefaultValue();
		if (defaultValue != null && !"".equalsIgnoreCase(defaultValue))
		{
			return true;
		}
		if (column.getScope() != null)
		{
			return true;
		}
		if (!column.getAVTs().isEmpty())
		{
			return true;
		}
		ConstraintEnumeration ce = column.getValueList();
		if (ce != null && !ce.isEmpty())
		{
			return true;			
		}
		if (column.getCheck() != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Writes nothing when the proxy's primary key name is empty. Otherwise the key lists either
	 * the OID element's proxy name or every OID primary-key column, preferring each column's proxy
	 * name over its model name.
	 */
	private void appendPK_ObjectType(StringBuffer sbf, Table table, TableProxy tableProxy, boolean incSchema, boolean embededOid) {
		String pkName = tableProxy.getPKName();
		if(!"".equals(pkName)) {
            appendNewLine(sbf, incSchema, 1);
			appendStringWithSpace(sbf, "CONSTRAINT");			
			appendStringWithSpace(sbf, storageDesign.getFormatedName(pkName));	
			appendStringWithSpace(sbf, "PRIMARY KEY");	
			appendStringWithSpace(sbf, '(');
			if (embededOid)
			{
				ColumnProxy colProxy = tableProxy.getColumnProxy(table.getOidElement().getObjectID());
				appendStringWithSpace(sbf, storageDesign.getFormatedName(colProxy.getName()));
			} else {
				List<Column> oidCols = table.getOidPKColumns();
				boolean first = true;
				for(final Column column : oidCols)
				{
					String colName = column.getName();
					ColumnProxy proxy = tableProxy.getColumnProxy(column.getObjectID());
					if (proxy != null)
					{
						colName = proxy.getName();
					}
					if (first)
					{
						appendStringWithSpace(sbf, storageDesign.getFormatedName(colName));
						first = false;
					} else {
						appendStringWithSpace(sbf, ',');
						appendStringWithSpace(sbf, storageDesign.getFormatedName(colName));
					}
				}
			}
			appendStringWithSpace(sbf, ')');
		}
	}		
	
	/**
	 * Adds SCOPE with the long name of the storage object found for the scope table's id; columns
	 * without a scope get nothing.
	 */
	private void appendColumnScope(StringBuffer sbf,
			 Column col, ColumnProxy columnProxy, boolean incSchema) {		
		if (col.getScope() != null) {
            appendNewLine(sbf, incSchema, 2);
			appendStringWithSpace(sbf, "SCOPE");
        	TableProxy tableProxy = (TableProxy)storageDesign.getStorageObject(col.getScope().getObjectID());
	        appendStringWithSpace(sbf,	storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
		}
	}
	
	/**
	 * Builds a before-insert trigger that rejects rows whose restricted columns hold a disallowed
	 * subtype. Column names prefer the proxy name and are formatted once, then reused by the
	 * conditions. The trigger name is the insert prefix plus the table proxy name limited to 18
	 * minus the prefix length, e.g. 12 characters for a 6-character prefix, and is
	 * schema-qualified only when the proxy has a schema and the include-schema setting is on.
	 */
	private void appendInsertColumnSubstitutionTrigger(StringBuffer sbf,
			Table table, TableProxy tableProxy, boolean incSchema) {		

		List columns = getColumnsWithRestrictedSubType(table);
		if (columns.size() > 0) {
			boolean first = true;
			String allCols = "";
			List formattedColumnNames = new ArrayList();
			
			for(int i = 0; i < columns.size(); i++)
			{
				Column  column = (Column)columns.get(i);		
				ColumnProxy columnProxy = tableProxy.getColumnProxy(column.getObjectID());
				String colName = storageDesign.getFormatedName((columnProxy == null ? column.getName() : columnProxy.getName()));
				formattedColumnNames.add(colName);
				if (first)
				{
					allCols = colName;
					first = false;
				} else {
					allCols += ", " + colName;
				}
			}
			if (!"".equals(allCols)) {
				String trigName = storageDesign.getFormatedName(
						COLUMN_INS_SUBST_TR_PREFIX + 
						getStringWithMaxLength(tableProxy.getName(), 18 - 
								COLUMN_INS_SUBST_TR_PREFIX.length()));
				if (tableProxy.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
					trigName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName()) 
							+ "." + trigName;
				}
				appendStringWithSpace(sbf, "CREATE TRIGGER " + trigName);
				appendNewLine(sbf, incSchema, 0);				
				appendStringWithSpace(sbf, "NO CASCADE BEFORE INSERT ON " + storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "REFERENCING NEW AS N");
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "FOR EACH ROW MODE DB2SQL");
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "BEGIN ATOMIC");
				appendCWDColumnMeta(sbf, columns, incSchema);
				appendTriggerConditions(sbf, columns, formattedColumnNames, incSchema);
                appendNewLine(sbf, incSchema, 0);		
				appendStringWithSpace(sbf, "END");
		   		appendNewLine(sbf, incSchema, 0);
		   		appendLineFinisher(sbf, incSchema);
		   		appendNewLine(sbf, incSchema, 0);
			}			
		}						
	}
	
	/**
	 * Same construction as the insert trigger with the update prefix; the difference is that it
	 * fires only on updates of the listed columns, so allCols, e.g. 'A, B', goes into the UPDATE
	 * OF clause.
	 */
	private void appendUpdateColumnSubstitutionTrigger(StringBuffer sbf,
			Table table, TableProxy tableProxy, boolean incSchema) {		
		
		List columns = getColumnsWithRestrictedSubType(table);
		if (columns.size() > 0) {
			boolean first = true;
			String allCols = "";
			List formattedColumnNames = new ArrayList();
			
			for(int i = 0; i < columns.size(); i++)
			{
				Column  column = (Column)columns.get(i);		
				ColumnProxy columnProxy = tableProxy.getColumnProxy(column.getObjectID());
				String colName = storageDesign.getFormatedName((columnProxy == null ? column.getName() : columnProxy.getName()));
				formattedColumnNames.add(colName);
				if (first)
				{
					allCols = colName;
					first = false;
				} else {
					allCols += ", " + colName;
				}
			}
			if (!"".equals(allCols)) {
				String trigName = storageDesign.getFormatedName(
						COLUMN_UPD_SUBST_TR_PREFIX + 
						getStringWithMaxLength(tableProxy.getName(), 18 - 
								COLUMN_UPD_SUBST_TR_PREFIX.length()));
				if (tableProxy.getUserSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
					trigName = storageDesign.getFormatedName(tableProxy.getUserSchema().getName()) 
							+ "." + trigName;
				}
				appendStringWithSpace(sbf, "CREATE TRIGGER " + trigName);
				appendNewLine(sbf, incSchema, 0);				
				appendStringWithSpace(sbf, "NO CASCADE BEFORE UPDATE OF "
						+ allCols + " ON " + storageDesign.getFormatedName(tableProxy.getLongNameDDL()));
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "REFERENCING NEW AS N");
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "FOR EACH ROW MODE DB2SQL");
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "BEGIN ATOMIC");
				appendCWDColumnMeta(sbf, columns, incSchema);
				appendTriggerConditions(sbf, columns, formattedColumnNames, incSchema);
                appendNewLine(sbf, incSchema, 0);		
			    appendStringWithSpace(sbf, "END");
		   		appendNewLine(sbf, incSchema, 0);
		   		appendLineFinisher(sbf, incSchema);
		   		appendNewLine(sbf, incSchema, 0);
			}
		}
	}
	
	/**
	 * Appends one condition per column in the following form:
	 * 		IF N.column IS NOT OF ( ONLY type1, ONLY type2 ) THEN signal ...;
	 *      END IF;
	 */
	private void appendTriggerConditions(StringBuffer sbf, List columns, List formattedColumnNames, boolean incSchema)
	{
		for(int i = 0; i < columns.size(); i++)
		{
			Column col = (Column)columns.get(i);
			String colName = (String)formattedColumnNames.get(i);	 
			String typesMeta = "";
			// With substitution allowed, only permitted subtypes that are instantiable and have a
			// generated type proxy are listed; otherwise the column's declared type is listed
			// alone if it has a proxy.
			if (col.isAllowSubtypeSubstitution())  //subtype substitution is allowed for column
			{
				boolean firstPermitted = true;
				List subtypes = col.getPermittedSubTypes();
				for(int j = 0; j < subtypes.size(); j++)
				{
					StructuredType  stType = (StructuredType)subtypes.get(j);
					StructuredTypeProxy typeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stType);
					if (typeProxy == null || !stType.isInstantiable())
					{
						continue;
					}
					if (firstPermitted)
					{
						typesMeta = "ONLY " + storageDesign.getFormatedName(typeProxy.getLongNameDDL());
						firstPermitted = false;
					} else {
						typesMeta += ", " + "ONLY" + " " + storageDesign.getFormatedName(typeProxy.getLongNameDDL());
					}
				}
			} else {  //subtype substitution is NOT allowed for column
				StructuredType  stType = (StructuredType)col.getDataType();	
				StructuredTypeProxy typeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stType);
				if (typeProxy != null)
				{
					typesMeta = "ONLY " + storageDesign.getFormatedName(typeProxy.getLongNameDDL());
				}
			}
			appendNewLine(sbf, incSchema, 0);
			// Reference columns are tested through deref so the referenced row's type is checked
			// rather than the reference itself.
			if (col.isReference())
			{
		        appendStringWithSpace(sbf, " IF deref(N." + colName + ") IS NOT OF ( " + typesMeta + " ) THEN");
			} else {
				appendStringWithSpace(sbf, " IF N." + colName + " IS NOT OF ( " + typesMeta + " ) THEN");
			}
			appendNewLine(sbf, incSchema, 0);
			// Signals a fixed SQLSTATE with the type list stripped of its ONLY markers, so 'ONLY
			// T1, ONLY T2' becomes 'Only T1, T2 are permitted'.
			appendStringWithSpace(sbf, "  signal SQLSTATE '85000' ('Column " + colName + " - Only " + typesMeta.replaceAll("ONLY ", "") + " are permitted');");
			appendNewLine(sbf, incSchema, 0);
	        appendStringWithSpace(sbf, " END IF;");
			
		}
	}
	
	/**
	 * ==============================================================
	 * The generated DDL trigger must have the following format:
	 * -- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS
	 * -- <cwd_ts_column column="EMPLOYEE1_COL" type="EMPLOYEEUDT1" />
	 * -- <cwd_ts_column column="EMPLOYEE1_COL" type="EMPLOYEEUDT2" />
	 * -- <cwd_ts_column column="EMPLOYEE1_COL" type="EMPLOYEEUDT3" />
	 * -- <cwd_ts_column column="EMPLOYEE2_COL" type="EMPLOYEEUDT1" />
	 * -- <cwd_ts_column column="EMPLOYEE2_COL" type="EMPLOYEEUDT3" />
	 * ============================================================== 
	 */
	private void appendCWDColumnMeta(StringBuffer sbf, List columns, boolean incSchema)
	{
		// The header line is written once when there are columns; then one metadata line per
		// column and permitted subtype, using the model column name and the type's proxy long name
		// when one exists. Unlike the trigger conditions, non-instantiable subtypes are listed
		// too.
		if (columns.size() > 0)
		{
			appendNewLine(sbf, incSchema, 0);
			appendStringWithSpace(sbf, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
		}
		for(int i = 0; i < columns.size(); i++)
		{
			Column col = (Column)columns.get(i);
			List subtypes = col.getPermittedSubTypes();
			for(int j = 0; j < subtypes.size(); j++)
			{
				StructuredType  stType = (StructuredType)subtypes.get(j);
				StructuredTypeProxy typeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(stType);
				String typeName = stType.getName();
				if (typeProxy != null)
				{
					typeName = typeProxy.getLongNameDDL();
				}
				appendNewLine(sbf, incSchema, 0);
				appendStringWithSpace(sbf, "-- <cwd_ts_column column=\"" + col.getName() + 
												"\" type=\"" + typeName + "\" />");
			}	
		}
	}
		
	/**
	 * For every key of the table, creates a backing index when the matching automatic generation
	 * setting is on (primary, unique or foreign), the key has columns, and no other index on the
	 * table already has exactly the same column sequence.
	 */
	private void appendIndexesForConstraints(StringBuffer sbf, Table table, TableProxy tableProxy) {
		KeyObject[] uks =  table.getKeys();
		
		final boolean createPKs = table.getDesign().getDLSettings().isAutomaticPKGeneration();
		final boolean createUKs = table.getDesign().getDLSettings().isAutomaticUKGeneration();
		final boolean createFKs = table.getDesign().getDLSettings().isAutomaticFKGeneration();
		for (int i = 0; i < uks.length; i++) {
			Index index = (Index)uks[i];
			if ((createPKs && "Primary Constraint".equals(index.getIndexState())) 
					|| (createUKs && "Unique Constraint".equals(index.getIndexState())) ||
					(index.isFK() && createFKs)) {
				ContainedObject[] columns = index.getElements();			
				if (columns.length > 0) {
					Index existingIndex = getIndexForColumns(table, index, columns, false);
					if (existingIndex == null)
					{
						ssbIndex.appendIndexForConstraint(sbf, index, tableProxy, true);
					}
				}
			}			
		}
	}
	
	/**
	 * Gets an existing index for the specified columns. 
	 * 
	 * @param excludeIndex - excluded index
	 * @param columns - columns for which we are looking for index
	 * @param checkSortOrder - true, if all index columns must be in ascending order
	 * @return the matching index or null
	 */
	private Index getIndexForColumns(Table table, Index excludeIndex,
			ContainedObject[] columns, boolean checkSortOrder) {
		Index index = null;
		boolean equalIndex;
		
		Object[] indexes = table.getIndexes().toArray();
		for(int i = 0; i < indexes.length; i++) {
			// Indexes are held behind placeholders; the comparison uses the unwrapped design
			// object.
			index = (Index)((DesignObjectPlaceHolder)indexes[i]).getDesignObject();
			ContainedObject[] columns2 =  index.getElements();
			if (columns.length == columns2.length) {
				equalIndex = true;
				for(int j = 0; j < columns.length; j++) {
					// Columns are compared by identity and position, so an index on [A, B] does
					// not match a key on [B, A].
					if (columns[j] != columns2[j]) {
						equalIndex = false;
						break;
					}
					if (checkSortOrder) {
						String order2 = index.getColumnSortOrder(columns2[j]);
						order2 = order2.trim();
						if ("ASC".equalsIgnoreCase(order2) == false && "".equalsIgnoreCase(order2) == false) {
							equalIndex = false;
							break;
						}
					}
				}
				// The excluded index is skipped but the search goes on, so another index with the
				// same columns is still found.
				if (equalIndex && index != excludeIndex) {
					return index;
				}
			}
		}
		return null;
	}

	/**
	 * Created on the first call that finds a storage design set, then reused for every later
	 * table; returns null before any storage design has been assigned.
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler()
	{
		if (arcConstrHandler == null && storageDesign != null)
		{
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		}
		return arcConstrHandler;
	}	
}
