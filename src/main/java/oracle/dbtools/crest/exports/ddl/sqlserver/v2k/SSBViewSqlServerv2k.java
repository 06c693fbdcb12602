/*
 * Builds the SQL Server DDL for one view and appends it to a StringBuffer. doAppend finds the view
 * and its v2k proxy and rebuilds the CREATE VIEW statement from the proxy's definition text, using
 * the formatted name, a column list and the WITH options. After that it adds WITH CHECK OPTION, GO
 * and the after-create script, then ALTER DATABASE settings when the view has indexes, then
 * comments and extended properties as sp_addextendedproperty calls, and last the indexes. The
 * storageDesign field is set inside doAppend and read by the helper methods, so those helpers rely
 * on doAppend having run first for the same view.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * SSBView generates DDL SQL Server view script
 */
public class SSBViewSqlServerv2k extends AbstractSSBSqlServer {
    // views indexes
    private SSBIndexOnViewSqlServerv2k ssbIndex = new SSBIndexOnViewSqlServerv2k();
    /**
     * Reassigned on each doAppend call from the object being generated; appendOwner,
     * appendColumns, appendAlter and appendExtProperties all read it, so they use the design of
     * the last view passed to doAppend.
     */
    private StorageDesignSqlServerv2k storageDesign;
    
	@Override
	protected void doAppend(StringBuffer stringbuffer, Object _view, boolean newLine) {
		TableView view = null;
		TableViewProxySqlServerv2k proxy = null;
		if (_view instanceof TableView) {
			view = (TableView) _view;
			// When the storage design is not the v2k one, proxy stays null and the last branch
			// below only writes the view comment and counts an error.
			if (getStorageDesign(_view) instanceof StorageDesignSqlServerv2k) {
				storageDesign = (StorageDesignSqlServerv2k) getStorageDesign(_view);
				// proxy object of view		
				proxy = (TableViewProxySqlServerv2k) storageDesign.getProxy(view);
			}
		} else if (_view instanceof TableViewProxySqlServerv2k) {
			proxy = (TableViewProxySqlServerv2k) _view;
			view = (TableView) proxy.getObject();
			// The cast assumes that a v2k proxy always belongs to a v2k storage design.
			storageDesign = (StorageDesignSqlServerv2k) getStorageDesign(_view);
		}
		// if not valid view definition a comment is added with error label
		if(!view.isValidSQL()){
		    appendStringWithSpace(stringbuffer, "--  ERROR: Invalid View "+ view.getName());
		    DDLFileMaker.incrementErrors();
		    appendNewLine(stringbuffer, newLine, 0);
		    appendNewLine(stringbuffer, newLine, 0);
		}else if (proxy != null) {
			// An unmarked view produces no CREATE statement, but its indexes are still written, so
			// they can be generated against a view that already exists.
			if (!proxy.isMarkedGenerate()) {
				// view not marked for generation: only its indexes are appended
				appendIndexes(stringbuffer, proxy, newLine);
				return;
			}
			// A blank definition leads to the "empty body" error branch instead of a CREATE
			// statement.
			if (!proxy.getDefinition().trim().equalsIgnoreCase("")) {
				appendBeforeCreateScript(stringbuffer, newLine, view);
				// use the proxy comment if it was changed
				if (proxy.isCommentChanged()) {
					appendComment(stringbuffer, proxy);
				} else {
					appendComment(stringbuffer, view);
				}
				// Trimming and dropping one trailing semicolon lets options and clauses be
				// appended after the body, e.g. "SELECT a FROM t;" becomes "SELECT a FROM t".
				String viewSQL = proxy.getDefinition().trim();
				if(viewSQL.endsWith(";")){
					viewSQL= viewSQL.substring(0,viewSQL.length()-1).trim();
				}
				String c = ""; // 'CREATE ... VIEW' prefix of the definition
				boolean hasColumnList = false; // true: (col-list) found
				// The definition may hold a full CREATE statement; the prefix up to and including
				// the first "VIEW" is kept in c, and the view name is cut off so that a formatted
				// name can be put in its place.
				if (Token.getFirstToken(viewSQL).equalsIgnoreCase("CREATE")) {
					int vid = viewSQL.toUpperCase().indexOf("VIEW");
					if (vid > -1) {
						c = viewSQL.substring(0, vid + "VIEW".length());
						// stripped 'CREATE ... VIEW' and the view name, drop
						// 'AS'
						viewSQL = viewSQL.substring(vid + "VIEW".length())
								.trim();
						// Example: for "dbo.V1 (a, b) AS SELECT ..." the first name is assumed
						// here to be "dbo.V1". Its part after the dot, "V1", is searched from
						// index 3, and the text becomes "(a, b) AS SELECT ...", which marks a
						// column list.
						String v = Token.getFirstName(viewSQL, '"', '"');
						int p = v.indexOf('(');
						if (p > -1) {
							v = v.substring(0, p);
						}
						// p now holds the dot position and is reused as the search start below;
						// when there is no dot it is -1, which String.indexOf treats as 0.
						p = v.indexOf('.');
						if (p > -1) {
							v = v.substring(p + 1);
						}
						p = viewSQL.indexOf(v, p);
						if (p > -1) {
							viewSQL = viewSQL.substring(p + v.length());
							// A quoted name such as "V1" leaves its closing quote behind after the
							// cut, so that quote is removed.
							if (viewSQL.startsWith("\"")) {
								viewSQL = viewSQL.substring(1);
							}
						}
						viewSQL = viewSQL.trim();
						// A leading AS is removed because the no-column-list branch adds its own
						// "AS" line; with a column list the AS stays in the text after ')'.
						if (viewSQL.toUpperCase().startsWith("AS")) {
							viewSQL = viewSQL.substring(2).trim();
						} else if (viewSQL.startsWith("(")) {
							hasColumnList = true;
						}
					}
				}
				// A definition that is only a query, such as "SELECT a FROM t", leaves c empty, so
				// a default prefix is used.
				if (!Token.startsWithString(c, "CREATE")) {
					c = "CREATE VIEW";
				}
				String viewNameFormatted;
				// An open storage design takes the name from the proxy; otherwise the logical
				// view's name is used.
				if (storageDesign.isOpen()) {
					viewNameFormatted = proxy.getLongNameDDL();
				} else {
					viewNameFormatted = view.getLongNameDDL();
				}
				// The options string starts with its own space, e.g. encryption and schemabinding
				// set to YES give " WITH ENCRYPTION, SCHEMABINDING"; with no option set nothing is
				// added. It goes after the column list.
				c = c + ' ' + storageDesign.getFormatedName(viewNameFormatted);
				// The options have to sit between the column list and AS, so the text is split at
				// the first ')', e.g. "(a, b)" + " WITH SCHEMABINDING" + " AS SELECT ...".
				if (hasColumnList) {
					int p = viewSQL.indexOf(')');
					c = c + ' ' + viewSQL.substring(0, p + 1) + appendWithOptions(proxy) + viewSQL.substring(p + 1);
				} else {
					// Without a column list in the definition, the list comes from getColumnList
					// and the body is placed on a new line after "AS".
					String list = getColumnList(view);
					c = c + ' ' + list + appendWithOptions(proxy) + ' ' + "AS" + NEWLINE + viewSQL;
				}
				
				appendStringWithSpace(stringbuffer, c);
				// The clause is skipped when the text "WITH CHECK OPTION" already appears in the
				// generated statement, e.g. when the definition contains it.
				if (proxy.getCheckOption() && c.toUpperCase().indexOf("WITH CHECK OPTION") == -1) {
					appendNewLine(stringbuffer, newLine, 1);
					appendString(stringbuffer, "WITH CHECK OPTION");
				}
				// GO ends the batch so that CREATE VIEW runs on its own before the scripts and
				// statements that follow; the created-view counter is only increased on this path.
				appendNewLine(stringbuffer, newLine, 0);
				appendString(stringbuffer, "GO");
				DDLFileMaker.incrementCreateView();
				appendNewLine(stringbuffer, newLine, 0);
				appendNewLine(stringbuffer, newLine, 0);
				appendAfterCreateScript(stringbuffer, newLine, view);
				appendNewLine(stringbuffer, newLine, 0);
				// appending both view and view elements comments if user setting allows it
					appendAlter(stringbuffer, proxy, newLine);

					// View and column comments are only written when the design's application
					// settings allow comments in the RDBMS.
					if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
						appendViewComment(stringbuffer, view, proxy, newLine);
					}

					// extended properties
					appendExtProperties(stringbuffer, proxy, newLine);
					appendNewLine(stringbuffer, newLine, 0);
					appendIndexes(stringbuffer, proxy, newLine);
			} else {
			    appendStringWithSpace(stringbuffer, "--  ERROR: Invalid View "+ view.getName()+" with empty body");
			    appendNewLine(stringbuffer, newLine, 0);
			    DDLFileMaker.incrementErrors();
			    
			}
		} else {
			// Reached when no v2k proxy was found: only the view comment is written and the case
			// counts as an error.
			appendComment(stringbuffer, view);
			DDLFileMaker.incrementErrors();
		}
	}
		
    /**
     * Returns "" when no option is YES; bar records whether an option was already added, so a
     * comma goes only between options. Example: with only VIEW_METADATA set the result is " WITH
     * VIEW_METADATA".
     */
    private String appendWithOptions(TableViewProxySqlServer proxy) {
        String list=" WITH";
        boolean bar=false;
        if(proxy.getEncryption().equalsIgnoreCase("YES")){
            list+=' '+"ENCRYPTION";
            bar=true;
        }
        if(proxy.getSchemaBinding().equalsIgnoreCase("YES")){
            list+=(bar?", ":" ")+"SCHEMABINDING";
            bar=true;
        }
        if(proxy.getViewMetaData().equalsIgnoreCase("YES")){
            list+=(bar?", ":" ")+"VIEW_METADATA";
            bar=true;
        }
        return bar?list:"";
    }
    /**
     * Appends indexes on the view; unique clustered indexes first, the other
     * indexes only if a unique clustered index was created
     * @param stringbuffer
     * @param proxy
     * @param newLine
     */
    private void appendIndexes(StringBuffer stringbuffer, TableViewProxySqlServer proxy, boolean newLine) {      	
        // Two passes over the same index list: the first writes each unique clustered index, the
        // second writes the others. Example: with [NC1, UC1], UC1 is written before NC1. If no
        // unique clustered index exists, each other index gets an error comment and is counted as
        // an error.
        boolean wasCreated=false;
		for (Iterator<?> i = proxy.getIndexesOnView().iterator(); i.hasNext();) {
			Object idx =  i.next();
			if(idx instanceof IndexOnViewSqlServerv2k){
			    IndexOnViewSqlServerv2k ioview =(IndexOnViewSqlServerv2k)  idx;
			    if(ioview.getUnique().equalsIgnoreCase("YES")&&ioview.getClustered().equalsIgnoreCase("YES")){
			        
			        ssbIndex.doAppend(stringbuffer, idx, newLine);
			        wasCreated=true;
			    }
			}
		}
		for (Iterator<?> i = proxy.getIndexesOnView().iterator(); i.hasNext();) {
			Object idx =  i.next();
			if(idx instanceof IndexOnViewSqlServerv2k){
			    IndexOnViewSqlServerv2k ioview =(IndexOnViewSqlServerv2k)  idx;
			    if(!(ioview.getUnique().equalsIgnoreCase("YES")&&ioview.getClustered().equalsIgnoreCase("YES"))){
			        if(wasCreated){
			        ssbIndex.doAppend(stringbuffer, idx, newLine);
			        }else{
			            appendStringWithSpace(stringbuffer, "--  ERROR: Missing Index on View "+proxy.getName()+" : a unique clustered index must be created on the view before the nonclustered index "+ioview.getName()+" can be created");
			            appendNewLine(stringbuffer, newLine, 0);
			            DDLFileMaker.incrementErrors();
			        }
			    }
			}
		}
	}
	
    /**
     * The owner is added only when the token after VIEW has no dot, the proxy has a user and the
     * settings include the schema in DDL; the three-argument appendOwner of the base class does
     * the insertion.
     */
    protected String appendOwner(String script, TableViewProxySqlServerv2k objProxy) {
        // Append view owner
        String owner = script;
        String table = Token.getTokenAfter(script, "VIEW");
        if (table.indexOf('.') == -1 && objProxy.getUser() != null
                && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
            String s = storageDesign.getFormatedName(objProxy.getUser()
                    .getName());
            owner = appendOwner(owner, table, s);
        }
        return owner;
    }

    /**
     * 
     * view and view column comments: exec sp_addextendedproperty
     * 
     * @param stringbuffer
     * @param table
     * @param proxy
     * @param newLine
     */
    protected void appendViewComment(StringBuffer stringbuffer, TableView table, TableViewProxySqlServerv2k proxy, boolean newLine) {
    	//  View comment
    	String comment = null;
		String tableName = null;
		// A changed RDBMS comment on the proxy wins over the view's own comment, and the name
		// comes from the same object.
		if (proxy != null && proxy.isCommentInRDBMSChanged()) {
			comment = proxy.getCommentInRDBMS();
			tableName = proxy.getName();
		} else if (table != null) {
			comment = table.getCommentInRDBMS();
			tableName = table.getName();
		}
		// Only the view-level call depends on a non-blank comment; column comments below are still
		// written when this one is blank.
		if (comment != null && !comment.trim().equalsIgnoreCase("")) {
	    	/**
	    	 * exec sp_addextendedproperty 'MS_Description', 'description'
				,'USER', 'user' ,'VIEW', 'view'
				GO  
		    */
			appendNewLine(stringbuffer, newLine, 0);
			appendNewLine(stringbuffer, newLine, 0);
			appendNewLine(stringbuffer, newLine, 0);
			appendStringWithSpace(stringbuffer, "EXEC");
			appendStringWithSpace(stringbuffer, "sp_addextendedproperty");
			appendStringWithSpace(stringbuffer, "'MS_Description'");
			appendStringWithSpace(stringbuffer, ',');
			appendString(stringbuffer, '\'');
			// quotes in the comment are doubled to keep the literal intact
			appendString(stringbuffer, comment.replace("'", "''"));
			appendStringWithSpace(stringbuffer, '\'');
			appendStringWithSpace(stringbuffer, ',');
			// The USER level pair is only written when the proxy has a user; otherwise the
			// property is set at VIEW level alone.
			if(proxy!=null&& proxy.getUser()!=null){
				appendString(stringbuffer, '\'');
				appendString(stringbuffer, "USER");
				appendStringWithSpace(stringbuffer, '\'');
				appendStringWithSpace(stringbuffer, ',');
				appendString(stringbuffer, '\'');
				appendString(stringbuffer, proxy.getUser().getName());
				appendStringWithSpace(stringbuffer, '\'');
				appendStringWithSpace(stringbuffer, ',');
			}
			appendString(stringbuffer, '\'');
			appendString(stringbuffer, "VIEW");
			appendStringWithSpace(stringbuffer, '\'');
			appendStringWithSpace(stringbuffer, ',');
			appendString(stringbuffer, '\'');
			appendString(stringbuffer, tableName);
			appendStringWithSpace(stringbuffer, '\'');
			appendNewLine(stringbuffer, newLine, 0);
			appendString(stringbuffer, "GO");
			
			appendNewLine(stringbuffer, newLine, 0);
		}
		// View Element comments
		ContainedObject[] columns = null;
		TableView view = null;
		// With a proxy the columns come from the view the proxy wraps; otherwise from the table
		// argument.
		if (proxy != null) {
			view = (TableView) proxy.getObject();
			columns = view.getElements();
		} else if (table != null) {
			view = table;
			columns = view.getElements();
		}
		if (columns != null && view != null) {
			DesignObject column;
			for (int i = 0; i < columns.length; i++) {
				column = (DesignObject) columns[i];
				// Only columns whose RDBMS comment is not null reach appendViewElementComment.
				if (column.getCommentInRDBMS() != null) {
					appendViewElementComment(stringbuffer, column, view, newLine);
				}
			}
		}
	}


    /**
     * Append Extended properties
     * exec sp_addextendedproperty 'property', 'value'
				,'USER', user ,'VIEW', view
				GO  
     * @param stringbuffer
     * @param Class view proxy
     * @param newLine
     */
    private void appendExtProperties(StringBuffer stringbuffer,
    		Object Class, boolean newLine) {
    	TableViewProxySqlServerv2k tableprx = null;
    	tableprx = (TableViewProxySqlServerv2k)Class;
    	// Both a non-empty props string and a user are needed, because every call below names the
    	// USER level.
    	if(!"".equalsIgnoreCase(tableprx.getProps()) && tableprx.getUser()!=null){
    		int count = 0;
        	// getExtPropsSet is a flat list of property and value in turn; the loop stops at
        	// size-1, so a size of 4 gives pairs (0,1) and (2,3), and a size of 3 gives only
        	// (0,1).
        	while (count < (tableprx.getExtPropsSet().size()-1)){
        		String property = '\'' + ((String) tableprx.getExtPropsSet().get(count)).replace("'", "''") + '\'';
        		count+=1;
        		String value = '\'' + ((String) tableprx.getExtPropsSet().get(count)).replace("'", "''") + '\'';
        		count+=1;
        		appendNewLine(stringbuffer, newLine, 0);
        		appendStringWithSpace(stringbuffer, "EXEC");
        		appendStringWithSpace(stringbuffer, "sp_addextendedproperty");
        		appendStringWithSpace(stringbuffer, property+", "+value);
        		appendStringWithSpace(stringbuffer, ',');
        		appendNewLine(stringbuffer, newLine, 1);
        		appendString(stringbuffer, '\'');
        		appendString(stringbuffer, "USER");
				appendStringWithSpace(stringbuffer, '\'');
				appendStringWithSpace(stringbuffer, ',');
				// Unlike appendViewComment, the user and view names here go through
				// getFormatedName instead of being wrapped in single quotes.
				appendString(stringbuffer, storageDesign.getFormatedName(tableprx.getUser().getName()));
				appendStringWithSpace(stringbuffer, ',');
				appendString(stringbuffer, '\'');
				appendString(stringbuffer, "VIEW");
				appendStringWithSpace(stringbuffer, '\'');
				appendStringWithSpace(stringbuffer, ',');
				appendString(stringbuffer, storageDesign.getFormatedName(tableprx.getName()));
				appendNewLine(stringbuffer, newLine, 0);
				appendString(stringbuffer, "GO");
				appendNewLine(stringbuffer, newLine, 0);
        	}
    	}
	}
	
	@Override
	public boolean canHandle(Object _view) {
		// A logical view is handled only when it is marked for generation; a v2k proxy only when
		// it has a database that is not the null instance. Every other object returns false.
		if (_view instanceof TableView) {
			final TableView view = (TableView) _view;
			if (view.isMarkedGenerate()) {
				return true;
			}
		}else if(_view instanceof TableViewProxySqlServerv2k){
			TableViewProxySqlServerv2k table = (TableViewProxySqlServerv2k) _view;
			if (table.getDataBase() != null && !table.getDataBase().isNullInstance()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes "(" and then the names, separated by commas, using the alias when it is not empty and
	 * the name otherwise. Example: aliases "x" and "" with names "a" and "b" give x and b. With no
	 * columns a "-- No columns" comment is written instead.
	 */
	protected void appendColumns(StringBuffer stringbuffer,  TableView oView,
			TableViewProxySqlServerv2k tableViewProxy, boolean newLine) {
		ColumnView[] columns = (ColumnView[]) oView.getElements();
		// should have at least one column
		appendNewLine(stringbuffer, newLine, 1);
		if (columns.length < 1) {
			appendString(stringbuffer, "-- No columns");
			appendNewLine(stringbuffer, newLine, 1);
		} else {
			for (int i = 0; i < columns.length; i++) {
				if (i == 0) {
					appendString(stringbuffer, '(');
				} else {
				    stringbuffer.append(", ");
				}
				appendNewLine(stringbuffer, newLine, 1);
				// The column names are written only when a proxy is given; without one, only the
				// brackets and commas appear.
				if(tableViewProxy!=null){
				    if(!columns[i].getAlias().equalsIgnoreCase("")){
				        appendStringWithSpace(stringbuffer, storageDesign.getFormatedName(columns[i].getAlias()));
				    }else{
				        appendStringWithSpace(stringbuffer, storageDesign.getFormatedName(columns[i].getName()));
				    }
				}
				
			}
			
			appendNewLine(stringbuffer, newLine, 1);
			appendString(stringbuffer, ')');
			appendNewLine(stringbuffer, newLine, 1);
		}
	}

	protected void appendAlter(StringBuffer stringbuffer, Object Class, boolean newLine) {
		TableViewProxySqlServerv2k proxy = (TableViewProxySqlServerv2k )Class;
		// SQL Server requires these seven options, with NUMERIC_ROUNDABORT OFF, for indexes on
		// views. They are written only when the proxy has a database and an index on the view.
		if(proxy.getDataBase()!=null && !proxy.getDataBase().isNullInstance() && 
				proxy.getIndexesOnView()!=null && proxy.getIndexesOnView().iterator().hasNext()){
			/**
	    	 * ALTER DATABASE "database" 
	    	 * SET ARITHABORT ON, 
	    	 * 	   CONCAT_NULL_YIELDS_NULL ON, 
	    	 *     QUOTED_IDENTIFIER ON, 
	    	 * 	   ANSI_NULLS ON, 
	    	 * 	   ANSI_PADDING ON, 
	    	 * 	   ANSI_WARNINGS ON, 
	    	 * 	   NUMERIC_ROUNDABORT OFF
			 * GO
			 */	
			appendStringWithSpace(stringbuffer, "ALTER");
			appendStringWithSpace(stringbuffer, "DATABASE");
			// The database name is passed through the storage design's name formatting like the
			// other identifiers.
			appendStringWithSpace(stringbuffer, storageDesign.getFormatedName(proxy.getDataBase().getName()));
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "SET");
			appendStringWithSpace(stringbuffer, "ARITHABORT");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "CONCAT_NULL_YIELDS_NULL");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "QUOTED_IDENTIFIER");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "ANSI_NULLS");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "ANSI_PADDING");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			appendStringWithSpace(stringbuffer, "ANSI_WARNINGS");
			appendString(stringbuffer, "ON");
			appendStringWithSpace(stringbuffer, ',');
			appendNewLine(stringbuffer, newLine, 1);
			// NUMERIC_ROUNDABORT is the last setting, so it has no trailing comma and is followed
			// directly by the GO line.
			appendStringWithSpace(stringbuffer, "NUMERIC_ROUNDABORT");
			appendString(stringbuffer, "OFF");
			appendNewLine(stringbuffer, newLine, 0);
			appendString(stringbuffer, "GO");
			appendNewLine(stringbuffer, newLine, 0);
		}
	}
}
