/*
 * Generates DB2 CREATE INDEX DDL into a shared StringBuffer, optionally followed by COMMENT ON and
 * GRANT CONTROL statements. doAppend accepts either an Index or its storage proxy and resolves the
 * other one along with the storage design. It then calls the clause writers in a fixed order that
 * follows the statement's clause order. appendIndexForConstraint is a separate entry point for
 * primary, unique and foreign key indexes, and builds its statement in a scratch buffer from the
 * relational index and a table proxy. Each entry point sets the storageDesign field before any
 * helper runs, and the helpers format names through it.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexProxyUDBv81 extends AbstractSSBUDB {
    private static final String PCTFREE        = "PCTFREE";
    private static final String MINPCTUSED     = "MINPCTUSED";
    private static final String REVERSE_SCAN   = "REVERSE SCANS";
    private static final String CLUSTER        = "CLUSTER";
    private static final String UNIQUE         = "UNIQUE";
    private static final String INCLUDE        = "INCLUDE";
    private static final String COLLECT        = "COLLECT";
    private static final String BASIC          = "BASIC";
    private static final String STATISTICS     = "STATISTICS";
    /**
     * Storage design of the index currently being written. doAppend or appendIndexForConstraint
     * assigns it and the append helpers read it, so it must be set before any of them runs.
     */
    private StorageDesignUDBv81 storageDesign;

    @Override
    public boolean canHandle(Object object) {
    	// Accepts a relational index or a v81 index proxy, but only when it is marked for
    	// generation; any other object returns false.
    	if (object instanceof Index && ((Index)object).isMarkedGenerate()) {
    		return true;
    	}
    	if (object instanceof IndexProxyUDBv81 && ((IndexProxyUDBv81)object).isMarkedGenerate()) {
    		return true;
    	}   	
        return false;
    }

	@Override
    protected void doAppend(StringBuffer buffer, Object object, boolean newLines){
		Index index = null;
		IndexProxyUDBv81 indexProxy = null;
		// Either input form is resolved to an index/proxy pair. For an Index, the proxy is looked
		// up by object ID and stays null when the storage design holds none.
		if (object instanceof Index) {
			index = (Index) object;
		    storageDesign = (StorageDesignUDBv81)getStorageDesign(object);
			indexProxy = (IndexProxyUDBv81) storageDesign.getIndexProxySet().getProxy(index.getObjectID());
		} else if (object instanceof IndexProxyUDBv81) {
			indexProxy = (IndexProxyUDBv81) object;
			index = (Index)indexProxy.getObject();
		    storageDesign = (StorageDesignUDBv81)getStorageDesign(object);
		}

        // Without a proxy no CREATE statement is written; the else branch emits only the index's
        // RDBMS comment, if there is one.
        if(indexProxy != null){
            // append comments
            if(indexProxy.isCommentChanged()) {
            	appendComment(buffer, indexProxy); 
            } else 	{           
            appendComment(buffer, indexProxy.getObject());
            }

            // Clause writers run in statement order: name, ON table and columns, INCLUDE, CLUSTER,
            // PCTFREE, MINPCTUSED, reverse scans and statistics, then the finisher.
            appendCreate(buffer, indexProxy);
            appendOnTable(buffer, indexProxy, newLines);
            appendInclude(buffer, indexProxy, newLines);
            appendCluster(buffer, indexProxy, newLines);
            appendPctfree(buffer, indexProxy, newLines);
            appendMinPctfree(buffer, indexProxy, newLines);
            appendReverseScan(buffer, indexProxy, newLines);
            appendCollectStatistics(buffer, indexProxy, newLines);
            appendNewLine(buffer, newLines, 0);
            appendLineFinisher(buffer, newLines);
    			
            // Counted once the CREATE statement is complete, before the COMMENT ON and GRANT
            // statements that follow it.
            DDLFileMaker.incrementCreateIndex();
    			
    		// Index comments
    		if ( index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS() ) {
    			appendIndexComment(buffer, index, indexProxy, newLines);
    		}
    			
            appendPrivileges(buffer, indexProxy, newLines);
        } else if (index != null) {
    		// Index comments
    		if ( index.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS() ) {
    			appendIndexComment(buffer, index, indexProxy, newLines);
    		}
        }
    }
    
	/**
	 * 
	 * Append comment on index[object name] : index comment
	 * @param buffer
	 * @param index
	 * @param indexProxy
	 * @param newLines
	 */
	private void appendIndexComment(StringBuffer buffer, Index index, IndexProxyUDBv81 indexProxy, boolean newLines) {
		// A comment changed on the proxy takes precedence; otherwise the relational index's
		// comment is used when it is not blank. Example: the comment O'Neil becomes COMMENT ON
		// INDEX name IS 'O''Neil'.
		if(indexProxy!=null && indexProxy.isCommentInRDBMSChanged() ) {
            appendNewLine(buffer, newLines, 0);
            appendStringWithSpace(buffer, "COMMENT ON");
			appendStringWithSpace(buffer, "INDEX");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getLongNameDDL()) );
			appendStringWithSpace(buffer, "IS");
			appendString(buffer, '\'');
			appendString(buffer, escapeQuotes(indexProxy.getCommentInRDBMS()));
			appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, newLines, 0);
            appendLineFinisher(buffer, newLines);
        }
		else if ( index != null && !"".equalsIgnoreCase(index.getCommentInRDBMS().trim())) {
            appendNewLine(buffer, newLines, 0);
            appendStringWithSpace(buffer, "COMMENT ON");
			appendStringWithSpace(buffer, "INDEX");
			appendStringWithSpace(buffer, storageDesign.getFormatedName( index.getLongNameDDL() ) );
			appendStringWithSpace(buffer, "IS");
			appendString(buffer, '\'');
			appendString(buffer, escapeQuotes(index.getCommentInRDBMS()));
			appendStringWithSpace(buffer, '\'');
            appendNewLine(buffer, newLines, 0);
            appendLineFinisher(buffer, newLines);
         }
	}

	/**
	 * Doubles single quotes so the text stays inside a SQL string literal.
	 */
	private static String escapeQuotes(String text) {
		// A null comment passes through unchanged rather than failing.
		return text == null ? null : text.replace("'", "''");
	}

    /**
     * Writes CREATE, then UNIQUE when the proxy is unique, then INDEX and the formatted long name,
     * leaving the buffer ready for the ON clause.
     */
    protected void appendCreate(StringBuffer buffer, IndexProxyUDBv81 indexProxy){
        appendCreate(buffer);
        if(indexProxy.isUnique()){
            appendStringWithSpace(buffer, UNIQUE);
        }
        appendStringWithSpace(buffer, "INDEX");

        appendString(buffer, storageDesign.getFormatedName(indexProxy.getLongNameDDL()));
    }

    protected void appendOnTable(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        appendNewLine(buffer, newLines, 1);
        appendStringWithSpace(buffer, "ON");
        appendStringWithSpace(buffer, storageDesign.getFormatedName(indexProxy.getTableProxy().getLongNameDDL()) );

        appendNewLine(buffer, newLines, 1);
        appendStringWithSpace(buffer, '(');
        appendNewLine(buffer, newLines, 0);

        // function based index expression
        if(indexProxy.getIndex().hasIndexExpression())
        {
            // An expression-based index writes its expression first, indented like a column,
            // before any column proxies.
            appendString(buffer, "     ");
            appendString(buffer, indexProxy.getIndex().getIndexExpression());
        }

        // Each column gets its formatted name and the index's sort order for that column. A comma
        // and a line break follow every column but the last, so three columns give two separators.
        // A null array leaves the parentheses empty.
        ColumnProxy[] cols = indexProxy.getColumnProxies();
        if(cols!=null){
            for(int i=0; i<cols.length; i++){
                appendString(buffer, "     ");
                appendString(buffer, storageDesign.getFormatedName(cols[i].getName()));
                appendString(buffer, " ");
                appendString(buffer, indexProxy.getIndex().getColumnSortOrder(cols[i].getColumn()));
                appendString(buffer, " ");
                
                if(i < (cols.length-1)){
                    appendString(buffer, ",\n");
                }
            }
        }
        appendNewLine(buffer, newLines, 1);
        appendStringWithSpace(buffer, ')');
    }

    protected void appendInclude(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        // INCLUDE is written only for unique indexes with a non-empty include list, and the list
        // string is copied as is without name formatting.
        if(indexProxy.isUnique() && !(indexProxy.getColumnList().equalsIgnoreCase("")))
        {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, INCLUDE);
            appendStringWithSpace(buffer, '(');
            appendStringWithSpace(buffer, indexProxy.getColumnList());
            appendStringWithSpace(buffer, ')');
        }
    }

    protected void appendCluster(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        // CLUSTER requires both the proxy flag and the setting that includes storage clauses.
        if(indexProxy.getCluster() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, CLUSTER);
        }
    }

    protected void appendPctfree(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        // Nothing is written unless storage clauses are enabled. A positive PCTFREE is written as
        // is. Zero or less writes PCTFREE 10, but only when default settings are also included, so
        // a value of 0 with defaults on yields PCTFREE 10.
        if ( storageDesign.getAppView().getSettings().isIncludeStorageInDDL() ) { 
            if(indexProxy.getPercentageFree() > 0 ){
                appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer, PCTFREE);
                appendStringWithSpace(buffer, indexProxy.getPercentageFree());
            } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
            	appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer, PCTFREE);
                appendStringWithSpace(buffer, "10");
            }
        }
    }

    protected void appendMinPctfree(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        // Only positive MINPCTUSED values are written, and only when storage clauses are enabled;
        // unlike PCTFREE, there is no default fallback.
        if(indexProxy.getMinimumPercentageUsed() > 0  && storageDesign.getAppView().getSettings().isIncludeStorageInDDL() ){
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, MINPCTUSED);
            appendStringWithSpace(buffer, indexProxy.getMinimumPercentageUsed());
        }
    }

    /*
     * Description:
     *      Added to support DB2(UDB) ALLOW/DISALLOW REVERSE SCANS
     *
     */
    protected void appendReverseScan(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
    	// Written for every index with no setting checks; the leading keyword is derived from the
    	// proxy's reverse scan setting.
    	appendNewLine(buffer, newLines, 1);
    	appendAllowDisallowWithSpace(buffer,indexProxy.getReverseScanSupport() );
    	appendStringWithSpace(buffer,REVERSE_SCAN);
    }

    protected void appendCollectStatistics(StringBuffer buffer, IndexProxyUDBv81 indexProxy, boolean newLines){
        // NONE omits the clause and BASIC yields COLLECT STATISTICS; any other value X is written
        // as COLLECT X STATISTICS. Both comparisons ignore case.
        if(!"NONE".equalsIgnoreCase(indexProxy.getCollectStatistics())) {
            appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, COLLECT);
            if(!BASIC.equalsIgnoreCase(indexProxy.getCollectStatistics()))
                appendStringWithSpace(buffer, indexProxy.getCollectStatistics());
            appendStringWithSpace(buffer,STATISTICS);
        }
    }

	private void appendPrivileges(StringBuffer buffer, IndexProxyUDB udb, boolean newLines) {
		// A GRANT is written only when the user or group string is non-empty; the loops then walk
		// the user and group sets. Example: users A and PUBLIC with group G give GRANT CONTROL ON
		// INDEX name TO USER A, PUBLIC, GROUP G.
		if ( !udb.getUsers().equalsIgnoreCase("") || !udb.getGroups().equalsIgnoreCase("") ) {
			appendNewLine(buffer, newLines, 0);
		    appendStringWithSpace(buffer, "GRANT");
			appendStringWithSpace(buffer, "CONTROL");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "INDEX");

			appendStringWithSpace(buffer, storageDesign.getFormatedName(udb.getLongNameDDL() ));
			appendNewLine(buffer, newLines, 1);
			appendStringWithSpace(buffer, "TO" );
			
			if ( !udb.getUsers().equalsIgnoreCase("") ) {
				for(int i = 0; i < udb.getUserSet().size(); i++) {
					if (i>0)	
						appendComma(buffer);	
					// PUBLIC is written without the USER prefix.
					if(! ((String)udb.getUserSet().elementAt(i)).trim().equalsIgnoreCase("PUBLIC")) {
						appendStringWithSpace(buffer, "USER");
					}
					appendStringWithSpace(buffer, udb.getUserSet().elementAt(i));
				}

				// Users are written first here, so every group is preceded by a comma.
				if ( !udb.getGroups().equalsIgnoreCase("") ) {
					for(int i = 0; i < udb.getUserGroupSet().size(); i++) {
						appendComma(buffer);
						appendStringWithSpace(buffer, "GROUP");
						appendStringWithSpace(buffer, udb.getUserGroupSet().elementAt(i));
					}					
				}					
			}
			else { // only groups
				// With no users, the first group carries no leading comma.
				for(int i = 0; i < udb.getUserGroupSet().size(); i++) {
					if (i>0)
						appendComma(buffer);					
					appendStringWithSpace(buffer, "GROUP");
					appendStringWithSpace(buffer, udb.getUserGroupSet().elementAt(i));
				}					
			}
			appendNewLine(buffer, newLines, 0);
			appendLineFinisher(buffer, newLines);
			// When newLines is set, an extra line break separates the GRANT from the next
			// statement.
			appendNewLine(buffer, newLines, 0);
        }
	}
	
    
    /**
     * Appends an index for a primary key/unique key constraint
     */
    public void appendIndexForConstraint( StringBuffer buffer,
                                          Index index,
                                          TableProxy tableProxy,
                                          boolean newLine ) {
    	
    		StringBuffer indexBuffer = new StringBuffer() ; 
    		String stateDDL = "";
    		Object construct = null ;
    		IndexProxy proxy = null;
        	
            Index idx = index ;
            // This local storage design shadows the field. The field is reassigned from the table
            // proxy below, so appendTable and appendConstraintElementList read that one instead.
            StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign(index);
            
    		// Only foreign key indexes look up a proxy, from the FK proxy set. For other indexes
    		// proxy stays null, and the index's own generate flag decides.
    		if ( idx.isFK() ) {
    			proxy = (IndexProxy) storageDesign.getFKProxySet().getProxy(idx.getObjectID()); 
    		}
    		
            // Indexes for which isOidKey is true produce no output.
            if(idx!=null && !idx.isOidKey() ){
            	
                this.storageDesign = (StorageDesignUDBv81)tableProxy.getStorageDesign();
                
                if ( (proxy != null  && proxy.isMarkedGenerate()) 
                    	 || ( proxy == null && idx.isMarkedGenerate() ) ) {
                	                    	                	
                    // An index with no elements gets an error comment and an increment of the
                    // error count instead of a statement.
                    if ( idx.getElements().length > 0 ) {
                    	
                        // append comments
    		            if(proxy!=null && proxy.isCommentChanged()) {
    		            	appendComment(buffer, proxy); 
    		            } else 	{           
    		            appendComment(buffer, idx);
    		            }
    		            
    		        	String tempName       =  idx.getName() ;
    		        	String indexLongName = tempName; 
    		        	
    		            if(proxy!=null){
    		            	indexLongName = proxy.getLongNameDDL() ;
    		            }
    		                    		        		                    		            
    		             // Names shorter than 18 characters get an X suffix on both the short and
    		             // long names, and the 18-character check then runs on the short name.
    		             // Example: EMP_PK becomes EMP_PKX, and a 17-character name becomes 18 and
    		             // passes. A 19-character name stays at 19 and triggers the error comment,
    		             // though the statement is still written.
    		             if( tempName.length()<18){
    		                 tempName =  tempName + "X";
    		                 indexLongName = indexLongName + "X";
    		                }
    		            	
    		                if ( tempName.length() > 18) {
    		                    	appendNewLine(buffer, newLine, 0);
    		                    	appendStringWithSpace(buffer, "--  ERROR: Index name length exceeds maximum allowed length(18)");
    		                    	appendNewLine(buffer, newLine, 0);
    		                    	DDLFileMaker.incrementErrors();
    		            }   	                	
    		
            			/* CREATE Clause */
		                appendStringWithSpace(indexBuffer, "CREATE" );
		                // UNIQUE comes from the index state strings, not from the proxy, so only
		                // primary and unique constraint indexes get it.
		                if ( "Primary Constraint".equals(idx.getIndexState()) 
		            			 || "Unique Constraint".equals(idx.getIndexState()) 
		                	) {
		                	appendStringWithSpace(indexBuffer, "UNIQUE" );
		                }
		                
		                appendStringWithSpace(indexBuffer, "INDEX" );
		                
		                // The name is formatted by the local storage design and already carries
		                // any X suffix.
		                appendStringWithSpace(indexBuffer, storageDesign.getFormatedName(indexLongName) );
		                
		                // Backup DDL syntax
		                stateDDL = indexBuffer.toString() ; 
		                
		                // Index constraint statement
		                appendTable( indexBuffer, idx, true );
		                
		                // List of attributes
		                appendConstraintElementList(indexBuffer, idx, tableProxy, true);
		                
			            /*  Formatting lines */
			            appendNewLine(indexBuffer, newLine, 0);
			            appendLineFinisher(indexBuffer, newLine);
			                    
                		// stateDDL holds only the CREATE ... INDEX name prefix, captured before
                		// the ON clause, while indexBuffer holds the whole statement;
                		// appendToBuffer receives both.
                		appendToBuffer(buffer, indexBuffer, stateDDL) ;
                		
                		// Counted only when a statement was built, not on the no-columns error
                		// path.
                		DDLFileMaker.incrementCreateIndex();
                    }
                    else {
                        appendNewLine(buffer, newLine, 0);
                        
                        buffer.append("-- Error - Index ");
                        buffer.append(storageDesign.getFormatedName(idx.getName()));
                        buffer.append(" has no columns");
                        
                        appendNewLine(buffer, newLine, 0);
                        DDLFileMaker.incrementErrors();
                    }
                }                
            }
    }
	
	
	/**
	 * Appends the parenthesized list of index columns found in the table proxy.
	 */
    private void appendConstraintElementList(StringBuffer buffer, Index index, TableProxy tableProxy, boolean newLine)
    {
    	Object construct = null ;
		
        List list = new ArrayList();
		// Columns are mapped by object ID to proxies of the given table proxy. Columns without a
		// proxy are dropped, so the written list can be shorter than the index's columns.
		Collection<Column> columns = (Collection<Column>) index.getElementsCollectionImmutable();
    	for ( Iterator<Column> it = columns.iterator(); it.hasNext(); ) {
    		Column att = it.next() ;
    		ColumnProxy attProxy = tableProxy.getColumnProxy(att.getObjectID()); 
    		if(attProxy!=null){
        		list.add(attProxy);
    		}
    		
    	}
        Object[] proxies = list.toArray(); 

	    appendNewLine(buffer, newLine, 1);
	    // When no proxies remain, a -- No Columns comment line precedes an empty parenthesized
	    // list.
	    if(proxies.length<1) {
	        appendStringWithSpace(buffer, "-- No Columns" );
	        appendNewLine(buffer, newLine, 1);
	    }
		appendStringWithSpace(buffer,'(');
		
		for(int i=0; i<proxies.length; i++) {
			
			// A comma precedes every entry after the first, so two columns give one comma.
			if ( i !=0 ) {
				appendStringWithSpace( buffer,',');		
            }
			
	        ColumnProxy att = (ColumnProxy) proxies[i];
	        appendNewLine(buffer, newLine, 1);
	        appendString(buffer, ' ');
	        appendStringWithSpace(buffer,storageDesign.getFormatedName(att.getName()) );
	        appendStringWithSpace(buffer,index.getColumnSortOrder(att.getColumn()) );
		}

        appendNewLine(buffer, newLine, 1);
        appendStringWithSpace(buffer,')' );
    }
	    
	
    
	/**
     * append table name
     * @param buffer
     */
    protected void appendTable(StringBuffer buffer, Index index, boolean newLine)	
    {	    
    	// The table is the index's top-level container, and its proxy is looked up in the field's
    	// storage design. Without a proxy only the line break is written and the ON clause is left
    	// out.
    	Table table = (Table) index.getTopLevelContainer();
    	TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
    	
		appendNewLine(buffer, newLine, 1);
		if(tableProxy!=null){
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, 
					storageDesign.getFormatedName(
								tableProxy.getLongNameDDL()
							) 
					);
		}
    }	
}
