package oracle.dbtools.crest.imports.ddl.db2;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class handles 'CREATE VIEW' commands.
 */
public class SHCreateView extends DDLStatementHandler 
{
	/**
	 * Set by parseView, or from outside through setView; initCols, initCol and initUserDefinedSql
	 * all work on whatever view this holds.
	 */
	private AbstractView view;
	private boolean allColumnsAreMade;
	
	private String userDefined;
	
    private static final Logger LOGGER = new Logger(SHCreateView.class);
    
    private static final Pattern FROM_KEYWORD = Pattern.compile("\\bFROM\\b", Pattern.CASE_INSENSITIVE);
    
    private static final Pattern CHECK_OPTION = Pattern.compile(
            "\\bWITH\\s+(?:(LOCAL|CASCADED)\\s+)?CHECK\\s+OPTION\\b", Pattern.CASE_INSENSITIVE);
    
    public SHCreateView(Design d)
    {
        super(d);
    }
    
    public void handle(String s)
    {
    	String statement = clearCR(s);
        
        if (Token.startsWithString(statement, "create view"))
        {
            try
            {
            	// The stored definition is built from the raw text with its line breaks kept,
            	// while parsing works on the cleared statement.
            	userDefined = FormatCR(s, "\n");
            	parseView(statement);
            	importLog.incrementImportedStatements();
            }
            catch(Exception ex)
            {
                LOGGER.error("Parsing " + statement + " for DB2 failed!", ex);
                importLog.addFailedStatement(FormatCR(s, "\n"));
            }
        }
        else
        	nextHandler(s);
    }
    
	public void parseView(String statement)
	{
		this.statement = statement;
		allColumnsAreMade = true;
		    	
    	if (allColumnsAreMade)
    	{
            RDBMSSite selectedSite = design.getSelectedRDBMSSite();
            // null for a site of another database (SQL Server), whose views are read into the
            // relational model only.
            AbstractStorageDesignDB2 db2 = design.getStorageDesign(selectedSite) instanceof AbstractStorageDesignDB2
                    ? (AbstractStorageDesignDB2)design.getStorageDesign(selectedSite) : null;
            // The name after VIEW may be quoted and may carry a schema prefix; getNameOnly drops
            // the prefix and the schema is the part before the dot.
            String encodedViewname = Token.getNameAfterToken(this.statement, "VIEW", '"', '"').trim();
            String viewName = getNameOnly(encodedViewname);
            String schemaName = Token.getValBeforeCharacter(encodedViewname, '.');
			// When only storage objects are imported, no view is created; an existing view is
			// looked up by name and no columns or SQL are added to it.
			if (db2 != null && db2.importStorageObjectsOnly())
			{
				view = (AbstractView) design.getRelationalDesign().getTableViewSet().getByName(viewName);
			}
			else
			{
	            view = (AbstractView)design.getRelationalDesign().getTableViewSet().createTableView(null);
	            if (schemaName != null && !"".equals(schemaName))
	            	view.setSchema(schemaName);
	            view.setName(viewName);
	            design.getRelationalDesign().stampModelObjectDDL(view);
	            
	            // An explicit column list in the view header takes precedence; the select list is
	            // parsed only when no bracketed header exists.
	            if (!initCols())
	            	initCol();
	            
	            initUserDefinedSql();
			}
            if (db2 != null && view != null)
            {
            	// The proxy is found by the view's object ID; definition, check option and owner
            	// are set only when such a proxy exists.
            	TableViewProxyDB2 tvProxy = (TableViewProxyDB2)db2.getTableViewProxySet().getProxy(view.getObjectID());
                if (tvProxy != null)
                {
                	tvProxy.setDefinition(userDefined);
                	initCheckOption(tvProxy);
                	initOwner(tvProxy);
                }
            }
            
    	}
	}

	public boolean initCols()
	{
		boolean isOk = false;
		// Only the header before " as select " is searched, so brackets inside the query are not
		// taken as the column list.
		String statement = Token.getStringBefore(this.statement, " as select ");
		if (Token.hasCloseAndOpenBrackets(statement))
		{
			String columnList = Token.getValBetweenBrackets(statement, 1);
			if (!"".equalsIgnoreCase(columnList))
			{
		    	StringTokenizer st = new StringTokenizer(columnList, ",");
		    	String name;
			    while (st.hasMoreTokens())
			    {
			    	name = st.nextToken();
			    	name = Token.removeQuotes(name);
		            AbstractViewElement viewElement = view.createViewElement(design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
		            viewElement.setName(name);
		            viewElement.setAlias(name);
		            viewElement.setContainer(view);
		            design.getRelationalDesign().stampModelObjectDDL(viewElement);
		            view.add(viewElement);
		    	}
			}
			// A bracketed header counts as handled even when it is empty, so initCol is then
			// skipped.
			isOk = true;
		}
		return isOk;
	}
	
	private void initCheckOption(TableViewProxyDB2 proxy)
	{
		// Only a WITH ... CHECK OPTION clause is read: LOCAL gives LOCAL scope, any other value
		// gives CASCADED, and no such clause turns the check option off.
		Matcher m = CHECK_OPTION.matcher(statement);
		boolean checked = m.find();
		String item = checked && m.group(1) != null ? m.group(1) : "";
		if (item.equalsIgnoreCase("LOCAL"))
			proxy.setCheckOptionScope("LOCAL");
		else
			proxy.setCheckOptionScope("CASCADED");
		proxy.setCheckOption(checked);
	}
	
	/**
	 * Creates the columns of the view based on the column list after the SELECT keyword.
	 */
	public void initCol()
	{
		String token;
		String col;
		
		String columnList = Token.getStringAfter(statement, "AS SELECT").trim();
		// Falls back to the text after a plain SELECT unless isAsSelectOnly() holds.
		if (columnList.equalsIgnoreCase("") && !isAsSelectOnly())
		{
			columnList = Token.getStringAfter(statement, "SELECT").trim();
		}
		if (!columnList.equalsIgnoreCase(""))
		{
			// remove everything after and including the FROM keyword
			if (Token.hasToken(statement, "FROM"))
			{
				// if 'FROM' is part of a nested select list,
				// the string should not be cut
				String nestedTest = ""; // string to check for nested select list
				
				// A FROM is the end of the select list only when every bracket before it is
				// closed. For "a, (SELECT MAX(x) FROM t) m FROM v" the first FROM has two open and
				// one closed bracket before it, so the search moves on to the second. If no later
				// FROM is found, the substring call throws and handle records the statement as
				// failed.
				int index = indexOfFrom(columnList, 0);
				nestedTest = columnList.substring(0,index);
				// this can also be written as a do-while loop
				while (Token.tokenNumber(nestedTest, "(") > Token.tokenNumber(nestedTest, ")"))
				{
					// if too many open brackets are found, search for the next occurrence
					// of the 'FROM' keyword starting at index +1 this point
					index = indexOfFrom(columnList, index+1);
					nestedTest = columnList.substring(0,index);
				}
				columnList = columnList.substring(0,index);
			}
			// remove ALL and DISTINCT from the front
			if (Token.getFirstToken(columnList).equalsIgnoreCase("ALL"))
				columnList = Token.getStringAfterToken(columnList, "ALL").trim();
			if (Token.getFirstToken(columnList).equalsIgnoreCase("DISTINCT"))
				columnList = Token.getStringAfterToken(columnList, "DISTINCT").trim();
			StringTokenizer st = new StringTokenizer(columnList, ",");
			String columnName = null;
			String alias = null;
			while (st.hasMoreTokens())
			{
				columnName = st.nextToken().trim();
				alias = null; // reset the alias
				// Comma splitting also breaks function calls, so tokens are rejoined until the
				// brackets balance, keeping "COALESCE(a, b)" as one item.
				StringBuffer sb = new StringBuffer(columnName);
				// test if all brackets were closed, if not the column
				// list item is split over several tokens
				while (Token.tokenNumber(columnName, "(") > Token.tokenNumber(columnName, ")")
						&& st.hasMoreTokens())
				{
					sb.append(",").append(st.nextToken().trim());
					columnName = sb.toString().trim();
				}
				
				// search for an 'AS' in the column name, this indicated an alias
				int asIndex = indexOfAliasAs(columnName);
				if (asIndex > -1)
				{
					alias = Token.getFirstName(columnName.substring(asIndex + 2), '"', '"');
					columnName = columnName.substring(0, asIndex).trim();
				}
				// The space and dot tests below run on the encoded form, which is decoded again
				// before the name is stored.
				columnName = Token.encodeQuotedString(columnName);
				//no alias keyword, but a space means that alias may not be in quotes
				if (columnName.indexOf(" ") > -1)
				{
					//if it is in quotes the object name will be safe
					if (columnName.charAt(columnName.length()-1) == '"')
					{
						// A trailing quoted alias keeps its quotes; the column name loses the
						// quote and the single character before it.
						token = columnName.substring(0,columnName.length()-1);
						int index = token.lastIndexOf('"');
						col = token.substring(index);
						alias = col + '"';
						columnName = columnName.substring(0,index-1);
					}
					else if (columnName.charAt(columnName.length()-1) == '\'')
					{
						token = columnName.substring(0,columnName.length()-1);
						int index = token.lastIndexOf('\'');
						col = token.substring(index);
						alias = col + "'";
						columnName = columnName.substring(0,index-1);
					}
					//alias may not have been in quotes, but function name should be detected
					else if (!(((col = Token.getLastToken(columnName)).indexOf(')') > -1)
							|| col.equalsIgnoreCase("END")))
					{ //first check that last token is not in fact part of a function or END in case
						//alias is defined as regular name without space after END word
						alias = col;
						columnName = columnName.substring(0,columnName.lastIndexOf(col)).trim();
					}
				}
				//if there is a : operator it is old DB2 like SELECT [COL1] [ALIAS] FROM
				if ((!Token.hasCloseAndOpenBrackets(columnName)) &&
						columnName.indexOf('+') == -1 && columnName.indexOf('-') == -1 &&
						columnName.indexOf('*') == -1 && columnName.indexOf('/') == -1 &&
						columnName.indexOf("||") == -1 && columnName.indexOf(':') == -1 &&
						!Token.hasToken(columnName, "CONCAT") && columnName.indexOf('.') > -1)
				{//remove the first table name qualifier from column name
					columnName = columnName.substring(columnName.indexOf('.') + 1);
					if (columnName.indexOf('.') > -1) //remove twice if schema was used in name
						columnName = columnName.substring(columnName.indexOf('.') + 1);
				}
				
				columnName = Token.removeQuotes(Token.decodeQuotedString(columnName));
				// "T.*" reduces to "*" above, so it is skipped here as well.
				if (columnName.equalsIgnoreCase("") || columnName.equalsIgnoreCase("*"))
					continue; // skip empty columns
				
	            AbstractViewElement viewElement = view.createViewElement(design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
	            viewElement.setName(columnName);
	            // The expression is always the same text as the name.
	            viewElement.setExpression(columnName); //could be expression or just column name
	            viewElement.setAlias(columnName);
	            viewElement.setContainer(view);
	            design.getRelationalDesign().stampModelObjectDDL(viewElement);
	            view.add(viewElement);
	            if (alias != null)
	            {
	            	alias = Token.decodeQuotedString(alias);
		            alias = Token.removeQuotes(alias);
	            	viewElement.setAlias(alias);
	            	viewElement.setHeaderAlias(alias);
	            }
				else
					viewElement.setAlias(viewElement.getName());
			}
		}
	}
	
	private static int indexOfFrom(String text, int start)
	{
		Matcher m = FROM_KEYWORD.matcher(text);
		return m.find(start) ? m.start() : -1;
	}
	
	private void initUserDefinedSql()
	{
		view.setUserDefinedSQL(userDefined);
		view.setUserDefined(true);
		view.setSyntaxProvider("DB2");
	}
	
	/**
	 * Initialize the TableViewProxy with the correct owner fk
	 * (foreign key to owner table)
	 * @param proxy
	 */
	private void initOwner(TableViewProxyDB2 proxy)
	{
		// The owner is taken from the view's qualifier. If there is none, the handler's getOwner()
		// is used, and failing that the owner set's default owner. A named owner that does not
		// exist yet is created.
		String qualifiedViewName = Token.getTokenAfter(statement, "VIEW").trim();
		String owner = Token.getValBeforeCharacter(qualifiedViewName, '.');
		if(!"".equalsIgnoreCase(owner))
		{
			Owner ownerObj = (Owner)((AbstractStorageDesignDB2)proxy.getStorageDesign()).
					getOwnerSet().getByName(owner);
			if (ownerObj == null)
			{
				ownerObj = (Owner)((AbstractStorageDesignDB2)proxy.getStorageDesign()).
						getOwnerSet().createElement(null);
                ownerObj.setName(owner);
                design.getRelationalDesign().stampModelObjectDDL(ownerObj);
			}
			proxy.setOwner(ownerObj);
		}
		else if (getOwner() != null)
		{
			proxy.setOwner(getOwner());
		}
		else
		{
			Owner o = ((AbstractStorageDesignDB2)proxy.getStorageDesign()).getOwnerSet().getDefaultOwner();
			proxy.setOwner(o); // default owner
		}
	}

	public void setView(AbstractView view)
	{
		this.view = view;
	}
}
