/*
 * Recognizes Oracle CREATE VIEW statements and builds a view in the relational model from each
 * one; any other statement goes to the next handler in the chain. handle strips the optional
 * keywords between CREATE and VIEW, and parseView then creates the view and stores the raw
 * statement as its user-defined SQL. It next either ties the view to a structured type from an OF
 * clause or derives its used containers and columns from the FROM clause and select list. When the
 * selected site's Oracle storage design has a proxy for the view, the proxy receives the quoting,
 * definition, FORCE, WITH options and owner. The view field and the inherited statement field are
 * set by parseView and read by every init method, so those methods depend on parseView having run
 * first.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractView.ContainerHolder;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateViewOracle extends DDLStatementHandler implements StatementsConstants {
	private final static Logger LOGGER = new Logger(SHCreateViewOracle.class);
	/**
	 * The view being built; parseView replaces it on every call, and initCols, initOwner and the
	 * structured-type code all read it.
	 */
	private AbstractView view;

	public SHCreateViewOracle(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		boolean isView = false;

		// The cleared text drives keyword detection and parsing, while the untouched statement is
		// kept for the definition, the user-defined SQL and the failure log.
		String cleared = clearCR(statement);
		String token = Token.getFirstToken(cleared);
		if (token.equalsIgnoreCase("CREATE")) {
			token = Token.cutTokenFromFront(cleared, "CREATE");
			// The optional keywords are stripped in this fixed order, so they are only recognized
			// when they appear in it; for example "CREATE OR REPLACE NO FORCE VIEW v" reduces to
			// text starting with VIEW.
			if (Token.startsWithString(token, "OR REPLACE")) {
				token = Token.cutTokenFromFront(token, "OR REPLACE");
			}
			if (Token.getFirstToken(token).equalsIgnoreCase("FORCE") || (Token.startsWithString(token, "NO FORCE"))) {
				token = Token.getStringAfterToken(token, "FORCE");
			}
			String editionable = Token.getFirstToken(token);
			if (editionable.equalsIgnoreCase("EDITIONABLE") || editionable.equalsIgnoreCase("NONEDITIONABLE")) {
				token = Token.cutTokenFromFront(token, editionable);
			}
			if (Token.getFirstToken(token).equalsIgnoreCase("EDITIONING")) {
				token = Token.cutTokenFromFront(token, "EDITIONING");
			}
			if (Token.getFirstToken(token).equalsIgnoreCase("VIEW")) {
				isView = true;
			}
		}

		if (isView) {
			// Any exception thrown while parsing marks the statement as failed; the imported count
			// only rises after parseView completes.
			try {
				parseView(cleared, statement);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}
	}

	private void parseView(String statement, String statement_nx) {
		this.statement = statement;
		// A new view is created in the design before its name is known; the name is only set at
		// the end of parseView.
		view = design.getRelationalDesign().getTableViewSet().createTableView(null);

		String viewName = Token.getNameAfterToken(this.statement, "VIEW", '"', '"');
		//remove a possible column list after the view name
		int il = viewName.indexOf("(");
		if (il > -1) {
			viewName = viewName.substring(0, il);
		}
		initStructuredType();
		initUserDefinedSql(statement_nx);

		// Columns are only derived from the query when no structured type was resolved; a view
		// built OF a found type takes its shape from that type.
		if (view.getBasedOnStructuredType() == null) {
			initCols();
		}

		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(site);

		if (sd != null) {
			// The proxy is looked up by the new view's object ID, and all storage settings below
			// are skipped when either the storage design or the proxy is missing.
			TableViewProxyOracle tvp = (TableViewProxyOracle) sd.getTableViewProxySet().getProxy(view.getObjectID());
			if (tvp != null) {
				tvp.setNameHasQuotes(nameHasQuotes());
				tvp.setDefinition(statement_nx);
				// Only the text before VIEW is searched, so a FORCE inside the query cannot set
				// the flag.
				String preString = Token.getStringBeforeToken(this.statement, "VIEW");
				if (Token.hasToken(preString, "FORCE", "NO")) {
					tvp.setForce("YES");
				}
				// The text after WITH is shared by the three option checks below, each of which
				// searches it without regard to case.
				String temp = Token.getStringAfter(statement, "WITH");
				initCheckOption(tvp, temp);
				initReadOnly(tvp, temp);
				initConstraint(tvp, temp);
				initOwner(tvp);
			}
		}
		view.setName(getNameOnly(viewName));
		design.getRelationalDesign().stampModelObjectDDL(view);
	}

	/**
	 * Decides whether the view name itself is quoted: when the first name after VIEW has a dot
	 * after its first character, the schema prefix up to the first dot is skipped, so for VIEW
	 * hr."Emp" the text "Emp" is tested and the result is true.
	 */
	private boolean nameHasQuotes() {
		String temp = Token.getStringAfter(statement, "VIEW");
		String name = Token.getFirstName(temp, '"', '"');
		if (name.indexOf('.')> 0 ) {
			temp = temp.substring(temp.indexOf('.')+1);
		}
		return temp.startsWith("\"");
	}

	private void initStructuredType() {
		// Only the header before "AS SELECT " is searched, so OF, UNDER and WITH OBJECT IDENTIFIER
		// inside the query are ignored.
		String temp = Token.getStringBefore(this.statement, "AS SELECT ");//"CREATE OR REPLACE view imote_vw1 of <sch.structuredtype> with object oid(attr1) as select...
		String structType = Token.getNameAfterToken(temp, "OF", '"', '"');
		if (structType.equals("") == false) {
			// A schema prefix is dropped because the structured type is looked up by name alone,
			// so hr.person_t is searched as person_t.
			if (structType.indexOf('.') > 0) {
				structType = Token.getValAfterCharacter(structType, '.');
			}
			StructuredType dt = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName(structType);
			if (dt != null) {
				this.view.setBasedOnStructuredType(dt);
			} else {
				LOGGER.error("Unable to find required Structured Type: " + structType);
			}
			// For an UNDER clause the parent view is first looked up by schema and name, then by
			// name only when no schema was given or nothing matched.
			if (Token.hasToken(temp, "UNDER")) {
				AbstractView underView = null;
				String viewWithTypeName = Token.getNameAfterToken(temp, "UNDER", '"', '"');
				String views_name_space = "";
				int ine = viewWithTypeName.indexOf('.');
				if (ine > 0) {
					views_name_space = viewWithTypeName.substring(0, ine);
					viewWithTypeName = Token.getValAfterCharacter(viewWithTypeName, '.');
				}
				if (!"".equals(views_name_space)) {
					underView = (AbstractView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(views_name_space, viewWithTypeName);
				}
				if (underView == null) {
					underView = (AbstractView) design.getRelationalDesign().getTableViewSet().getByName(viewWithTypeName);
				}
				if (underView != null) {
					ContainerView cvo_parent = (ContainerView) underView.getTopView();
					ContainerView cv = (ContainerView) this.view.getTopView();
					// The type substitution links the two views' top container views, so it is
					// only created when both views have one.
					if (cvo_parent != null && cv != null) {
						//create the TypeSub for the view
						TypeSubstitution ts = design.getRelationalDesign().createTypeSubstitution();
						design.getRelationalDesign().stampModelObjectDDL(ts);
						ts.setChildCV(cv);
						ts.setParentCV(cvo_parent);
						ts.addToAllDPVs();
					}
				}
			}
			// "CREATE OR REPLACE view VIEW1 of TEST1 with object identifier(attr1,attr2) as Select attr1,attr2 From Table1";
			//<view> OF <structuredTypeName> WITH OBJECT IDENTIFIER <oid_clause> AS SELECT...
			if (Token.hasString(temp, "WITH OBJECT IDENTIFIER")) {

				RDBMSSite site = design.getSelectedRDBMSSite();
				StorageDesignOracle sd = (StorageDesignOracle) design.getStorageDesign(site);
				if (sd != null) {
					TableViewProxyOracle tvp = (TableViewProxyOracle) sd.getTableViewProxySet().getProxy(this.view.getObjectID());
					if (tvp != null) {
						String temp_oid = Token.getStringAfter(temp, "WITH OBJECT IDENTIFIER");
						// DEFAULT selects the default object identifier; anything else is taken as
						// an attribute list, stored as the text Token.getValBetweenBrackets finds
						// with every double quote removed.
						if (temp_oid.toUpperCase().startsWith("DEFAULT")) {
							tvp.setUseOID("DEFAULT");
						} else { //OID ATTRIBUTE LIST
							tvp.setUseOID("LIST OF ATTRIBUTES");
							tvp.setOidAttributes(Token.getValBetweenBrackets(temp_oid).replaceAll("\"", ""));
						}
					}
				}
			}
		}
	}

	private void initCheckOption(TableViewProxyOracle tvp, String temp) {
		// The flag is always written, true or false, so an earlier value on the proxy never
		// survives the import.
		if (temp.toUpperCase().indexOf("CHECK OPTION") > -1) {
			tvp.setCheckOption(true);
		} else {
			tvp.setCheckOption(false);
		}
	}

	private void initReadOnly(TableViewProxyOracle tvp, String temp) {
		// Read-only is stored as the strings YES or NO rather than a boolean.
		if (temp.toUpperCase().indexOf("READ ONLY") > -1) {
			tvp.setReadOnly("YES");
		} else {
			tvp.setReadOnly("NO");
		}
	}

	private void initConstraint(TableViewProxyOracle tvp, String temp) {
		// The constraint name is only written when CONSTRAINT appears after WITH; otherwise the
		// proxy keeps its current value.
		if (temp.toUpperCase().indexOf("CONSTRAINT") > -1) {
			tvp.setCheckOptionName(Token.getStringAfterToken(temp, "CONSTRAINT"));
		}
	}

	private void initUserDefinedSql(String statement_nx) {
		// The original, uncleared statement is stored, so the view's SQL keeps the formatting of
		// the imported text.
		this.view.setUserDefinedSQL(statement_nx);
		this.view.setUserDefined(true);
	}

	/**
	 * Reads this.statement and this.view as set by parseView, collects an optional heading list,
	 * registers the FROM tables and views as used containers, then turns each select item into
	 * view elements bound to those containers.
	 */
	public void initCols() {
		List<String> headings = null;

		// This rewrites the shared statement field, so later reads of this.statement in parseView,
		// such as the FORCE check and initOwner, see the unwrapped text.
		this.statement = removeClosingBrackets(this.statement);
		String templ = Token.getStringBefore(this.statement, "AS SELECT ");//"CREATE OR REPLACE view imote_vw1 of <sch.structuredtype> with object oid(attr1) as select...

		// A heading list is only read when there is no OF clause; items starting with CONSTRAINT,
		// UNIQUE, PRIMARY, FOREIGN or CHECK are constraints, so (a, b, CONSTRAINT pk PRIMARY KEY
		// (a)) yields headings a and b.
		if (!Token.hasToken(templ, "OF") && Token.hasCloseAndOpenBrackets(templ)) {
			String headingNames = Token.getValBetweenBrackets(templ, 1);
			if (!"".equalsIgnoreCase(headingNames)) {
				headings = new ArrayList<String>();
				StringTokenizer st = new StringTokenizer(headingNames, ",");
				while (st.hasMoreTokens()) {
					String tokenHead = st.nextToken().trim();
					String tokenHeadUp = tokenHead.toUpperCase();
					if (!(tokenHeadUp.startsWith("CONSTRAINT ") || tokenHeadUp.startsWith("UNIQUE ") || tokenHeadUp.startsWith("PRIMARY ")
					        || tokenHeadUp.startsWith("FOREIGN ") || tokenHeadUp.startsWith("CHECK "))) {
						tokenHead = Token.getFirstName(tokenHead, '"', '"');
						headings.add(tokenHead);
					}
				}
			}
		}

		String temp = Token.getStringAfter(this.statement, "AS SELECT").trim();
		// When no "AS SELECT" text is found, the text after SELECT is used instead, unless
		// isAsSelectOnly() is true.
		if (temp.equalsIgnoreCase("") && !isAsSelectOnly()) {
			temp = Token.getStringAfter(this.statement, "SELECT").trim();
		}

		if (temp.equals("") == false) {
			//find the first from that is not a subquery
			String fromText = "";
			if ((Token.hasToken(temp, "FROM"))) {
				int iPos = temp.toUpperCase().indexOf(" FROM ");
				String tempX = temp.substring(0, iPos);
				fromText = temp.substring(iPos + " FROM ".length());
				// A FROM is only accepted when the select list before it has balanced brackets, so
				// in "a, (SELECT x FROM t) b FROM emp e" the first FROM is skipped and fromText
				// becomes "emp e"; if no balanced FROM follows, the last candidate is kept.
				while (Token.tokenNumber(tempX, "(") > Token.tokenNumber(tempX, ")")) {
					iPos = temp.toUpperCase().indexOf(" FROM ", iPos + 1);
					if (iPos > -1) {
						tempX = temp.substring(0, iPos);
						fromText = temp.substring(iPos + " FROM ".length());
					} else {
						break;
					}
				}
				temp = tempX;
			}
			if (Token.hasToken(fromText, "WHERE")) {
				fromText = Token.getStringBeforeToken(fromText, "WHERE");
			}
			//check for end findings

			String[] tokens = { "CONNECT", "START", "GROUP", "HAVING", "MODEL", "UNION", "INTERSECT", "MINUS", "ORDER" };
			// The FROM text is cut at the first clause keyword in the list, so "emp e GROUP BY
			// dept" keeps only "emp e".
			fromText = fromText.substring(0, Token.getStringToFirstMatch(fromText.toUpperCase(), tokens).length());

			String elem;
			// Each comma-separated FROM item becomes a used container when a table or view of that
			// name exists; tables are tried before views, and schema-qualified lookups before
			// name-only ones.
			StringTokenizer stComma = new StringTokenizer(fromText, ",");
			while (stComma.hasMoreTokens()) {//BUILD ALL VIEW "USED CONTAINERS" ASSOCIATED WITH THIS VIEW
				String alias = "";
				elem = stComma.nextToken();
				String temp_element = Token.getFirstName(elem, '"', '"');
				String schemaName = "";
				int iPos = temp_element.indexOf('.');
				if (iPos > -1) {
					schemaName = Token.removeQuotes(temp_element.substring(0, iPos));
					temp_element = temp_element.substring(iPos + 1);
				}

				String tabName = Token.removeQuotes(temp_element);
				ContainerObject co = null;
				//first try table
				if (!"".equals(schemaName)) {
					co = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tabName);
					if (co == null) { //table not found check tableView
						co = design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, tabName);
					}
				}
				if (co == null) {
					co = (Table) design.getRelationalDesign().getTableSet().getByName(tabName);
					if (co == null) { //table not found check tableView
						co = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tabName);
					}
				}

				if (co != null) {
					// The alias is the first name after the table name in the item, so "hr.emp e"
					// gives alias e, and a bare "emp" falls back to alias emp.
					int iPos_alias = elem.indexOf(tabName);
					if (iPos_alias > -1) {
						iPos_alias += tabName.length();
						String tablePart = elem.substring(iPos_alias);
						if (tablePart.startsWith("\"")) {
							tablePart = tablePart.substring(1);
						}
						alias = Token.getFirstName(tablePart, '"', '"');
					}
					if (alias.equals("")) {
						alias = tabName;
					}
					this.view.addToContainers(co, alias);
				}
			}

			//DEFAULT IS 'ALL' WHEN NEITHER ALL NOR DISTINCT SPECIFIED
			if (Token.getFirstToken(temp).equalsIgnoreCase("ALL")) {
				temp = Token.getStringAfterToken(temp, "ALL").trim();
			}
			if (Token.getFirstToken(temp).equalsIgnoreCase("DISTINCT")) {
				temp = Token.getStringAfterToken(temp, "DISTINCT").trim();
			}
			if (Token.getFirstToken(temp).equalsIgnoreCase("UNIQUE")) {
				temp = Token.getStringAfterToken(temp, "UNIQUE").trim();
			}
			StringTokenizer st = new StringTokenizer(temp, ",");
			String element;
			ContainedObject association = null;
			ContainerObject association2 = null;
			int count = 0;
			while (st.hasMoreTokens()) {
				element = st.nextToken().trim();
				boolean complexExpression = false;
				String alias = null;
				StringBuffer elementSB = new StringBuffer(element);
				// Splitting on commas breaks function calls apart, so pieces are rejoined while
				// brackets are unbalanced; "NVL(a" and "0)" become "NVL(a,0)".
				while (st.hasMoreTokens() && Token.tokenNumber(element, "(") > Token.tokenNumber(element, ")")) {
					elementSB.append(",").append(st.nextToken().trim());
					element = elementSB.toString().trim();
				}
				// An item ending in * is never complex even though it contains *, so e.* stays a
				// plain column wildcard.
				if (!element.endsWith("*") && (
				// first check if element is Calculated Field
				Token.hasCloseAndOpenBrackets(element) ||
				//calc field as a+b, a-b, a*b , a/b
				element.indexOf('+') > -1 || element.indexOf('-') > -1 || element.indexOf('*') > -1 || element.indexOf('/') > -1 ||
				// Concatenation as a||b
				element.indexOf("||") > -1 ||
				//hierarchical PRIOR operator
				Token.hasToken(element, "PRIOR"))) {
					//calculated expression, not a plain column
					complexExpression = true;
				} else {
					complexExpression = false;
				}

				int asIndex = indexOfAliasAs(element);
				if (asIndex > -1) {
					// With an explicit AS the alias is the name after it and the expression is
					// everything before it.
					alias = Token.getFirstName(element.substring(asIndex + 2), '"', '"');
					element = Token.encodeQuotedString(element.substring(0, asIndex).trim());
				} else {
					element = Token.encodeQuotedString(element);
					if (element.indexOf(' ') > -1) {
						//the last token may be an alias
						if ((headings == null) || (complexExpression == false)) {
							//ends with " - the last quoted part is the alias
							String lastToken;
							// A trailing quoted part is the alias: for a "Col A" the alias becomes
							// "Col A" with its quotes and the element becomes a.
							if (element.charAt(element.length() - 1) == '\"') {
								String el1 = element.substring(0, element.length() - 1);
								int ind = el1.lastIndexOf('\"');
								alias = el1.substring(ind) + "\"";
								element = element.substring(0, ind - 1);
							} else {
								lastToken = Token.getLastToken(element);
								// A last token containing ) or equal to END closes an expression
								// such as a CASE, so it is not taken as an alias; for e.sal salary
								// the alias is salary and the element e.sal.
								if ((lastToken.indexOf(')') == -1 && !lastToken.equalsIgnoreCase("END"))) {
									alias = lastToken;
									element = element.substring(0, element.lastIndexOf(lastToken)).trim();
								}
							}
						}
					}
				}
				String tableAlias = "";
				String colName;
				//it is a column then search for table alias
				if (complexExpression == false) {
					//try dbName.table.column
					int iPos = element.lastIndexOf('.');
					if (iPos > -1) {
						tableAlias = element.substring(0, iPos);
						int iPosPrefix = tableAlias.lastIndexOf('.');
						if (iPosPrefix > -1) {
							tableAlias = tableAlias.substring(iPosPrefix + 1);
						}
						tableAlias = Token.removeQuotes(Token.decodeQuotedString(tableAlias));
						tableAlias = tableAlias.trim();
						element = element.substring(iPos + 1);
					}
				}

				colName = Token.removeQuotes(Token.decodeQuotedString(element));

				// A * expands into copies of every column of each used container whose alias
				// matches the qualifier, or of all containers when unqualified.
				if (colName.equalsIgnoreCase("*")) {
					Iterator<ContainerHolder> it = this.view.getUsedContainers().iterator();
					while (it.hasNext()) {
						ContainerHolder ch = it.next();
						String al = ch.getAlias();
						if (tableAlias.equals("") || tableAlias.equalsIgnoreCase(al)) {

							ContainerObject co = ch.getContainer();
							if (co instanceof Table) {
								Iterator itCols = co.getElementsCollection().iterator();
								while (itCols.hasNext()) {
									Column col = (Column) itCols.next();
									ColumnView cv = new ColumnView(view.getDesignPart());
									cv.setReferencedColumn(col);
									cv.setName(col.getName());
									cv.setDesign(design);
									cv.setTable((Table) co);
									cv.setTableAlias(al);
									cv.setDataType(col.getDataType().toString());
									cv.setContainer(this.view);
									this.view.add(cv);
									// count advances for every expanded column so that heading
									// positions stay aligned with the view's columns.
									count++;
								}
							} else if (co instanceof TableView) {
								Collection itCols = Arrays.asList(((TableView) co).getColumns());
								Iterator itCols2 = itCols.iterator();
								while (itCols2.hasNext()) {
									ColumnView colView = (ColumnView) itCols2.next();
									ColumnView cv = new ColumnView(view.getDesignPart());
									cv.setReferencedColumnView(colView);
									cv.setName(colView.getName());
									cv.setDesign(design);
									cv.setView((TableView) co);
									cv.setTableAlias(al);
									cv.setDataType(colView.getDataType());
									cv.setContainer(this.view);
									this.view.add(cv);
									count++;
								}
							}
						}
					}
				} else if (colName.equalsIgnoreCase("") == false) {
					// Every other non-empty item becomes a view element whose expression is the
					// decoded item text.
					AbstractViewElement cv = this.view.createViewElement(this.view.getDesignPart());
					cv.setDesign(design);
					cv.setExpression(colName);
					cv.setContainer(this.view);
					design.getRelationalDesign().stampModelObjectDDL(cv);
					this.view.add(cv);

					if (complexExpression == false) {
						// A plain column binds to the first matching container that has an element
						// of that name; the loop stops there, so FROM order decides ties.
						Iterator<ContainerHolder> it = this.view.getUsedContainers().iterator();
						while (it.hasNext()) {
							ContainerHolder ch = it.next();
							String al = ch.getAlias();
							if (tableAlias.equals("") || tableAlias.equalsIgnoreCase(al)) {
								ContainerObject co = ch.getContainer();
								association = co.getElementByName(colName);
								if (association != null) {
									if (association instanceof Column) {
										cv.setReferencedColumn((Column) association);
										cv.setTable((Table) co);
									} else if (association instanceof ColumnView) {
										cv.setReferencedColumnView(association);
										cv.setView((TableView) co);
									}
									break;
								}
							}
						}
					}
					// The heading at the item's position overrides any alias from the select list;
					// headings x and y give a and b the aliases x and y.
					if (headings != null && count < headings.size()) {
						alias = headings.get(count);
					}
					if (alias != null) {
						String colAliasName = Token.removeQuotes(Token.decodeQuotedString(alias));
						cv.setName(colName);
						cv.setAlias(colAliasName);
						cv.setHeaderAlias(colAliasName);
					} else {
						// Without an alias the column name doubles as the alias and the table
						// qualifier is kept on the element.
						cv.setName(colName);
						cv.setAlias(colName);
						cv.setTableAlias(tableAlias);
					}
					count++;
				}
			}
		}

	}

	/**
	 * The schema is the part before the dot in the view name, so VIEW hr.emp_v gives hr; a
	 * matching Oracle user and schema object are found or created and stamped.
	 */
	private void initOwner(TableViewProxyOracle tvp) {
		String tableSchema = Token.getValBeforeCharacter(Token.getQuotedNameAfterToken(this.statement, "VIEW").trim(), '.');
		if (tableSchema != null && !"".equals(tableSchema.trim())) {
			UserOracle s = (UserOracle) ((StorageDesignOracle) tvp.getStorageDesign()).getUserSet().getByName(tableSchema);
			if (s == null) {
				s = (UserOracle) ((StorageDesignOracle) tvp.getStorageDesign()).getUserSet().createElement(null);
				s.setName(tableSchema);
				design.getRelationalDesign().stampModelObjectDDL(s);
			}

			SchemaObjectSet sos = ((RelationalDesign) view.getDesignPart()).getSchemaObjectSet();
			SchemaObject schemaObject = (SchemaObject) sos.getByName(tableSchema);
			if ((schemaObject == null) && (!tableSchema.trim().equalsIgnoreCase(""))) {
				schemaObject = sos.createSchemaObject(null);
				schemaObject.setName(tableSchema);
				design.getRelationalDesign().stampModelObjectDDL(schemaObject);
			}

			// A user with no schema object is linked to this one; the proxy only receives the user
			// when the user is already tied to a different schema object.
			if (s != null) {
				if (s.getSchemaObject() == null) {
					s.setSchemaObject(schemaObject);
				}
				if (s.getSchemaObject() != schemaObject) {
					tvp.setUser(s);
				}
			}
			this.view.setSchemaObject(schemaObject);
		}
	}

	/**
	 * parseView replaces the view set here, so it only matters when initCols is called outside
	 * parseView.
	 */
	public void setView(AbstractView view) {
		this.view = view;
	}

	/**
	 * Keeps the text up to and including the first " as ", ignoring case, and unwraps a query that
	 * starts with a bracket, so "create view v as (select a from t)" becomes "create view v as
	 * select a from t"; nothing after " as " makes charAt throw, which handle logs as a failed
	 * statement.
	 */
	private String removeClosingBrackets(String templ) {
		String temp = templ;
		String templateName = "";
		int assel = templ.toLowerCase().indexOf(" as ");
		if (assel > -1) {
			temp = templ.substring(0, assel + 4);
			templateName = templ.substring(assel + 4).trim();
			if (templateName.charAt(0) == '(') {
				templateName = Token.getValBetweenBrackets(templateName);
			}
			templ = temp + templateName;
		}
		return templ;
	}
}
