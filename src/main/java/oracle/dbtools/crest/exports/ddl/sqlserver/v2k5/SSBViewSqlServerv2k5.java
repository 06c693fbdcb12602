package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexOnViewSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Script builder for SqlServer views.
 * 
 */
public class SSBViewSqlServerv2k5 extends AbstractSSBSqlServer {
	
	private StorageDesignSqlServerv2k5 storageDesign;
	private SSBIndexOnViewSqlServerv2k5 ssbIndex = new SSBIndexOnViewSqlServerv2k5();
	
	/**
	 * Returns true if this builder can process an argument.
	 */
	@Override
	public boolean canHandle(Object obj) {
		
		if ((obj instanceof TableView) && ((TableView)obj).isMarkedGenerate()) {
			return true;
		}
		else if ((obj instanceof TableViewProxySqlServerv2k5) && (((TableViewProxySqlServerv2k5)obj).getDataBase() != null) && !((TableViewProxySqlServerv2k5)obj).getDataBase().isNullInstance()) {
			return true;
		}

		return false;
	}

	/**
	 * Appends a view script.
	 * 
	 * @param buffer
	 *            the current script buffer.
	 * @param o
	 *            the view or its SqlServer proxy.
	 * @param newLine
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object o, boolean newLine) {

	
		TableView view = null;
		TableViewProxySqlServerv2k5 proxy = null;
		
		if (o instanceof TableView) {
			
			view = (TableView)o;

			if (getStorageDesign(view) instanceof StorageDesignSqlServerv2k5)  {
				storageDesign = (StorageDesignSqlServerv2k5)getStorageDesign(view);
				proxy = (TableViewProxySqlServerv2k5)storageDesign.getProxy(view);
			}
		}
		else if (o instanceof TableViewProxySqlServerv2k5) {

			proxy = (TableViewProxySqlServerv2k5)o;
			view = (TableView)proxy.getObject();
			storageDesign = (StorageDesignSqlServerv2k5)getStorageDesign(proxy);
		}
		
		if (!view.isValidSQL()) {
				appendStringWithSpace(buffer, "--  ERROR: Invalid View " +view.getName());
				DDLFileMaker.incrementErrors();
				appendNewLine(buffer, newLine, 0);			
				appendNewLine(buffer, newLine, 0);			
				return;
		}
		

			
		if (proxy != null) {

			if (!proxy.isMarkedGenerate()){
				appendIndexes(buffer, proxy, newLine);
				return;
			}	
			
			if (!proxy.getDefinition().trim().equalsIgnoreCase("") ) { 
	

		  	
				appendBeforeCreateScript(buffer, newLine, view);

				// get comments from proxy.
				//
				if (proxy.isCommentChanged()) {
					appendComment(buffer, proxy);
				}
				else {
					// get comments from view.
					//
					 appendComment(buffer, view);
				}
				
				String schemaName = "";
				String viewName = "";
				String def = proxy.getDefinition().trim();
				
				// strip ending ; 
				if (def.endsWith(";")) {
					def = def.substring(0, def.length() -1).trim();
                }
				boolean columns = false;
                if (Token.getFirstToken(def).equalsIgnoreCase("CREATE")) {
                	int idx = def.toUpperCase().indexOf("VIEW");
                	if (idx > -1) {
                		schemaName = def.substring(0, idx+4);
                		def = def.substring(idx+4).trim();
                		viewName = Token.getFirstName(def.replaceAll("[\t\n\f\r\u000b]+", " "),  '"', '"' );
                		int x = viewName.indexOf('(');
                		if (x > -1) {
                			viewName=viewName.substring(0,x);
                		}
                		idx = viewName.indexOf('.');
                		if (idx > -1) {
                			viewName =viewName.substring(idx+1);
                		}
                		
                		x = def.indexOf(viewName, idx);
                		if (x > -1) {
                			def = def.substring(x+viewName.length());
                			if (def.startsWith("\"")) {
                				def = def.substring(1);
                			}
                		}
                		
                		def = def.trim();
                		
                		if (def.toUpperCase().startsWith("AS")) {
                    		def = def.substring(2).trim();
                    	}
                		// view columns may be specified instead of 'AS' ...
                		else if (def.startsWith("(")) {
                    		columns = true;
                    	}
                	}

                }
                if (!Token.startsWithString(schemaName, "CREATE")) {
                	schemaName = "CREATE VIEW";
                }
                
                String tmp = null;
                if (storageDesign.isOpen()) {
                	tmp =   proxy.getLongNameDDL();
                }
                else {
                	tmp =  view.getLongNameDDL();
    				
                }
				
				tmp = schemaName+" "+storageDesign.getFormatedName(tmp); 
				
				if (columns) {
					int p = def.indexOf(')');
					tmp = tmp+" "+def.substring(0, p+1)+appendWithOptions(proxy)+def.substring(p+1);
				}
				else {
					String cl = getColumnList(view);  
					
					tmp =tmp+" "+cl+appendWithOptions(proxy)+" "+"AS"+NEWLINE+def;
				}
				appendStringWithSpace(buffer, tmp);
				
		
				
				
				if (proxy.getCheckOption() && (tmp.toUpperCase().indexOf("WITH CHECK OPTION") == -1)) {
					appendNewLine(buffer, newLine, 1);
					appendString(buffer, "WITH CHECK OPTION");
				}
	
				appendNewLine(buffer, newLine, 0);			
				appendString(buffer, "GO");
				appendNewLine(buffer, newLine, 0);			
				
				DDLFileMaker.incrementCreateView();
	
				appendNewLine(buffer, newLine, 0);			
				appendNewLine(buffer, newLine, 0);			
				appendAfterCreateScript(buffer, newLine, view);
				appendNewLine(buffer, newLine, 0);			
				appendAlter(buffer, proxy, newLine);
				
				
				if ( view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendViewComment(buffer, view, proxy, newLine);
				}
				
				appendExtProperties(buffer, proxy, newLine);				
				appendIndexes(buffer,proxy, newLine);
			}else {
	
				appendStringWithSpace(buffer, "--  ERROR: Invalid View " +view.getName() + " with empty body");
				appendNewLine(buffer, newLine, 0);
				DDLFileMaker.incrementErrors();
				
			}
		}
		else {
			appendComment(buffer,view);
			DDLFileMaker.incrementErrors();
		}
	}
	

	
	/**
	 * Returns the options
	 * 
	 		[ WITH { ENCRYPTION | SCHEMABINDING | VIEW_METADATA } [ ,...n ] ] 

	 * or an empty string when none is set.
	 * 
	 * @param proxy
	 */
	private String appendWithOptions(TableViewProxySqlServerv2k5 proxy) {

		String buf = " WITH";
		boolean cnt = false;
		if (proxy.getEncryption().equalsIgnoreCase("YES")) {
			buf+=' '+"ENCRYPTION";
			cnt = true;
		}
		
		if (proxy.getSchemaBinding().equalsIgnoreCase("YES")) {
			buf+=(cnt ? ", " : " ")+"SCHEMABINDING";
			cnt = true;
		}
		
		if (proxy.getViewMetaData().equalsIgnoreCase("YES")) {
			buf+=(cnt ? ", " : " ")+"VIEW_METADATA";
			cnt = true;
		}
		
		if (cnt) {
			return buf;
		}
		return "";
		
	}


	/**
	 * 
	 * appends the INDEX ... FOR VIEW DDL.
	 * 
	 * @param buffer
	 * @param proxy
	 * @param newLine
	 */
	private void appendIndexes(StringBuffer buffer,TableViewProxySqlServerv2k5 proxy, boolean newLine) {

	
		Iterator iter =  proxy.getIndexesOnView().iterator();
		
		boolean datamodel = false;
		// you must create the clustered first.
		//
		while(iter.hasNext()) {

			Object obj = iter.next();
			
			if (obj instanceof IndexOnViewSqlServerv2k5) {
				IndexOnViewSqlServerv2k5 idx = (IndexOnViewSqlServerv2k5)obj;

				if (idx.getUnique().equalsIgnoreCase("YES") && (idx.getClustered().equalsIgnoreCase("YES"))) {
					ssbIndex.doAppend(buffer, obj, newLine);
					datamodel = true;
				}
			}
		}
		

		// append the other indexes, or errors for the missing clustered index
		//
		iter =  proxy.getIndexesOnView().iterator();
		while(iter.hasNext()) {

			Object obj = iter.next();
			
			if (obj instanceof IndexOnViewSqlServerv2k5) {
				IndexOnViewSqlServerv2k5 idx = (IndexOnViewSqlServerv2k5)obj;

				if (!idx.getUnique().equalsIgnoreCase("YES") || !(idx.getClustered().equalsIgnoreCase("YES"))) {
					if (datamodel) {
						ssbIndex.doAppend(buffer, obj, newLine);
					}
					else {
						appendStringWithSpace(buffer, "--  ERROR: Missing Index on View " +proxy.getName()+ " : a unique clustered index must be created on the view before the nonclustered index "+idx.getName()+" can be created");
						appendNewLine(buffer, newLine, 0);
						DDLFileMaker.incrementErrors();
										
					}
				}
			}
			
		}
	}	


	/**
	 * Appends the owner for a given sql expression.
	 */
	protected String appendOwner(String buffer, TableViewProxySqlServerv2k5 proxy) {
		
		String sql = buffer;
		String name = Token.getTokenAfter(sql, "VIEW");

		if ((name.indexOf('.') == -1) && (proxy.getSchema() != null) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			sql = appendOwner(sql, name, storageDesign.getFormatedName(proxy.getSchema()));
		}
		
		return sql;
	}
	

	//Create definition for views--------------------------------------------------

	protected void appendViewComment(StringBuffer buffer, TableView view, TableViewProxySqlServerv2k5 proxy, boolean newLine) {

		String comments = null;
		String name = null;
		
		if ((proxy != null) && proxy.isCommentInRDBMSChanged()) {
			comments = proxy.getCommentInRDBMS();
			name = proxy.getName();

		}	
		else if (view != null) {
			comments = view.getCommentInRDBMS();
			name = view.getName();
		}
		
		if (comments != null && !(comments.trim().equalsIgnoreCase(""))) {
				
			appendNewLine(buffer, newLine, 0);
			appendNewLine(buffer, newLine, 0);
			appendNewLine(buffer, newLine, 0);
			appendStringWithSpace(buffer, "EXEC");
			appendStringWithSpace(buffer, "sp_addextendedproperty");
			appendStringWithSpace(buffer, "'MS_Description'");
			appendStringWithSpace(buffer, ',');

			appendString(buffer, '\'');		
			appendString(buffer, comments.replace("'", "''") );		
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
			if ((proxy != null) && proxy.getUser() != null) {
				appendString(buffer, '\'');
				appendString(buffer, "USER");
				appendStringWithSpace(buffer, '\'');
				appendStringWithSpace(buffer, ',');
				
		
				appendString(buffer, '\'');
				
				appendString(buffer, proxy.getUser());
				appendStringWithSpace(buffer, '\'');
				appendStringWithSpace(buffer, ',');
			}
				
			appendString(buffer, '\'');
			appendString(buffer, "VIEW");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');

			appendString(buffer, '\'');
			appendString(buffer, name );
			appendStringWithSpace(buffer, '\'');
			appendNewLine(buffer, newLine, 0);
			appendString(buffer, "GO");	
			appendNewLine(buffer, newLine, 0);
	
		}

		
		// Commenting on view's elements (columns)
		ContainedObject[] elms = null;
		TableView tv = null;
		if (proxy != null) {
			 tv = (TableView)proxy.getObject();
			 elms = tv.getElements();
		}
		else if (view != null) {
			tv = view;
			elms = tv.getElements();
		}
		
		
		if ((elms != null) && tv != null) {
	
			for (int i=0; i<elms.length; i++) {
				
				DesignObject ce = elms[i];
					
				if (ce.getCommentInRDBMS() != null) {
					appendViewElementComment(buffer, ce, tv, newLine);
				}
			}
		}	
		
	}
	
	

	protected void appendColumns(StringBuffer buffer, TableView o,
			TableViewProxySqlServerv2k5 proxy, boolean newLine) {
		
		ColumnView elms[] =(ColumnView[]) (o).getElements();
		appendNewLine(buffer, newLine, 1);	
		if (elms.length < 1) {
			appendString(buffer, "-- No columns");
			appendNewLine(buffer, newLine, 1);	
		}
		else {
			for (int i=0; i<elms.length; i++) {
				
				if (i==0) {
					appendString(buffer, '(');
				}else {
					buffer.append(", ");
				}
				appendNewLine(buffer, newLine, 1);	
				if (proxy != null) {
					if (!elms[i].getAlias().equalsIgnoreCase("")) {
						appendStringWithSpace(buffer, elms[i].getAlias());
					}
					else {
						appendStringWithSpace(buffer,storageDesign.getFormatedName(elms[i].getName()));
					}
				}
			}
			appendNewLine(buffer, newLine, 1);	
			appendString(buffer, ')');	
			appendNewLine(buffer, newLine, 1);
		}

	}	
	private void appendExtProperties(StringBuffer buffer, Object o, boolean newLine) {
		TableViewProxySqlServerv2k5 proxy = (TableViewProxySqlServerv2k5)o;	
		if (!"".equalsIgnoreCase(proxy.getProps()) && proxy.getUser() != null) {
			int cntr = 0;
			// the set holds name/value pairs
			while (cntr < proxy.getExtPropsSet().size()-1){

				String propertyName = '\'' +((String)proxy.getExtPropsSet().get(cntr)).replace("'", "''")+'\'';
				String propertyValue ='\'' +((String)proxy.getExtPropsSet().get(++cntr)).replace("'", "''")+'\'';
				cntr++;
				
				appendNewLine(buffer, newLine, 0);
				appendStringWithSpace(buffer, "EXEC");
				appendStringWithSpace(buffer, "sp_addextendedproperty");
				appendStringWithSpace(buffer,propertyName+", "+propertyValue);
				appendStringWithSpace(buffer, ',');
				
				appendNewLine(buffer, newLine, 1);
				appendString(buffer, '\'');
				appendString(buffer, "USER");
				appendStringWithSpace(buffer, '\'');
				appendStringWithSpace(buffer, ',');

				appendString(buffer, storageDesign.getFormatedName(proxy.getUser().getName()));
				appendStringWithSpace(buffer, ',');
				appendString(buffer, '\'');
				appendString(buffer, "VIEW");
				appendStringWithSpace(buffer, '\'');
				appendStringWithSpace(buffer, ',');
	
				appendString(buffer, storageDesign.getFormatedName(proxy.getName()));
				appendNewLine(buffer, newLine, 0);
				appendString(buffer, "GO");	
				appendNewLine(buffer, newLine, 0);
					
			}
		}
			
	}	

	protected void appendAlter(StringBuffer buffer, Object o,
		 boolean newLine) {

		TableViewProxySqlServerv2k5 proxy = (TableViewProxySqlServerv2k5)o;
		if ((proxy.getDataBase() != null) && !proxy.getDataBase().isNullInstance()) {
			if (proxy.getIndexesOnView() != null && proxy.getIndexesOnView().iterator().hasNext()) {

				appendStringWithSpace(buffer, "ALTER");
				appendStringWithSpace(buffer, "DATABASE");

				appendStringWithSpace(buffer, storageDesign.getFormatedName(proxy.getDataBase().getName()));
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "SET");
				appendStringWithSpace(buffer, "ARITHABORT");
				appendString(buffer, "ON");		
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "CONCAT_NULL_YIELDS_NULL");
				appendString(buffer, "ON");	
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "QUOTED_IDENTIFIER");
				appendString(buffer, "ON");	
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "ANSI_NULLS");
				appendString(buffer, "ON");	
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "ANSI_PADDING");
				appendString(buffer, "ON");	
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "ANSI_WARNINGS");
				appendString(buffer, "ON");	
				appendStringWithSpace(buffer, ',');
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "NUMERIC_ROUNDABORT");
				appendString(buffer, "OFF");	
				appendNewLine(buffer, newLine, 1);
				appendString(buffer, "GO");	
				appendNewLine(buffer, newLine, 0);
			}	
		}				
	}	

}
