/*
 * Reads Oracle 10g ALTER TABLE statements and applies their ADD clauses to the relational design,
 * plus constraint settings to the Oracle storage design when the selected site has one. handle()
 * splits each statement on ADD into clauses; processClause() sends each clause to the PK, unique,
 * check or column builder, in that order. Foreign key clauses are not built at once: the whole
 * statement is queued in statemensList, and processForeignKeys() later re-reads each queued
 * statement and hands only the FOREIGN clauses to parseFK(). The methods share per-statement state
 * in instance fields (table, site, storageDesign, statement, name, fkass), so every builder
 * depends on initTable() having set table first.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.AlterTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A link in the DDL handler chain: statements that do not start with ALTER TABLE go on to the next
 * handler. One instance keeps the FK queue across calls, so processForeignKeys() only sees
 * statements handled before it runs.
 */
public class SHAlterTableOraclev10g extends DDLStatementHandler implements
		AlterTableHandler {
	/**
	 * The table named by the current statement, resolved by initTable(); every clause builder adds
	 * to it, and it is null when the lookup failed.
	 */
	private Table table;
	private RDBMSSite site = null;
	/**
	 * Null when the selected site's storage design is not the Oracle 10g one; every proxy update
	 * below is then skipped.
	 */
	private StorageDesignOraclev10g storageDesign = null;
	/**
	 * The association created by the latest initForeignKey() call; parseFK() and
	 * processForeignKeys() reset it to null before each statement.
	 */
	private FKIndexAssociation fkass = null;
	/**
	 * The FK name chosen by initForeignKey(); parseFK() reads it right after that call to look up
	 * the matching FK proxy.
	 */
	private String name = "";
	/**
	 * The raw statement text, kept for the failure log and for the FK queue; the statement field
	 * holds the CR-cleared copy.
	 */
	private String line;
	private static final Logger LOGGER = new Logger(SHAlterTableOraclev10g.class);
	
	/**
	 * Holds the CR-cleared text of each handled statement that had at least one FOREIGN clause,
	 * added once per handle() call; the same text handled twice is queued twice.
	 */
	protected List statemensList = new ArrayList();

	public SHAlterTableOraclev10g(Design design) {
		super(design);
	}

	/**
	 * Stores both the raw and the CR-cleared text before the prefix check, so parse methods and
	 * the failure log each get the form they use.
	 */
	@Override
	public void handle(String line) {
		String statement = clearCR(line);
		this.line = line;
		this.statement = statement;
		if (Token.startsWithString(statement, "ALTER TABLE")) {
			parseAlterTable(statement);
		} else {
			nextHandler(line);
		}
	}

	/**
	 * Resolves the target table, then walks the clauses after each ADD. Any exception, including a
	 * missing table, is logged, and the raw line is recorded as a failed statement; otherwise the
	 * statement is counted as imported.
	 */
	private void parseAlterTable(String statement) {
		try {
			// initTable() throws when the table is not found, so that case lands in the catch
			// below rather than at the null check.
			initTable();
			if (table == null) {return;}
			// Site and storage design are read again for each statement, so a change of the
			// selected site between statements is picked up.
			site = design.getSelectedRDBMSSite();
			storageDesign = getOracleStorageDesign();
			boolean fkfound = false;
			// Splitting is case-sensitive: "ALTER TABLE T ADD (A NUMBER, B DATE)" yields ["ALTER
			// TABLE T", "(A NUMBER, B DATE)"]. The lowercase split is tried only when the
			// uppercase one found nothing, so a mixed-case " Add " is not split at all.
			String[] segs = statement.split(" ADD ");
			if (segs.length == 1) {
				segs = statement.split(" add ");
			}
			for (Iterator i = Arrays.asList(segs).iterator(); i.hasNext();) {
				String seg = (String) i.next();
				seg = seg.trim();

				// The first piece is the "ALTER TABLE name" head and carries no clause to build.
				if (!Token.startsWithString(seg, "ALTER TABLE")) {
					// check for bulk definitions
					// add statement could be evaluated like a create table
					// statement (very similar)
					int startpos = 0;
					// A bracketed list holds several comma-separated clauses. For "(A NUMBER, B
					// DATE)" startpos begins at 1, the comma at index 9 gives clause "A NUMBER",
					// and startpos moves to 10.
					if (seg.startsWith("(")) {
						startpos = 1;
						int commaPos = 0;
						while (commaPos > -1) {
							commaPos = seg.indexOf(',', startpos);
							// Commas inside an unclosed bracket are skipped: in "(C NUMBER(10,2),
							// D DATE)" the first comma leaves "C NUMBER(10" open, so the clause
							// runs on to "C NUMBER(10,2)".
							while (commaPos > -1
									&& Token.hasOpenBracketNoClose(seg
											.substring(startpos, commaPos))) {
								commaPos = seg.indexOf(',', commaPos + 1);
							}
							String clause;
							if (commaPos > -1) {
								clause = seg.substring(startpos, commaPos);
								fkfound = processClause(clause, fkfound);
								startpos = commaPos + 1;
							}
						}
					}

					// Handles the text after the last comma, or the whole piece when it has no
					// bracket. In the example above this is " B DATE)", trailing bracket included.
					String clause = seg.substring(startpos);
					fkfound = processClause(clause, fkfound);
				}

			}
			
			// Reached only when every clause was processed without an exception.
			importLog.incrementImportedStatements();

		} catch (Exception ex) {
			LOGGER.error(
							" Parsing "
									+ statement
									+ " for Oracle failed!",
							ex);
			importLog.addFailedStatement(FormatCR(line,"\n"));
		}

	}

	/**
	 * The order of the tests decides the clause kind: PRIMARY KEY wins over UNIQUE, UNIQUE over
	 * FOREIGN, FOREIGN over CHECK, and anything else is read as a column definition. Returns the
	 * updated flag so the caller can carry it across clauses.
	 */
	private boolean processClause(String clause, boolean fkfound) {
		if (isPK(clause)) {
			initPK(clause);
		} else if (isUK(clause)) {
			initUK(clause);
		} else if (isFK(clause)) {
			// FK clauses are only queued here. The flag makes one statement with several FK
			// clauses go into the queue once, and processForeignKeys() later builds every FK
			// clause from that one copy.
			if (!fkfound) {
				statemensList.add(clearCR(line));
				fkfound = true;
			}
		} else if (isCheck(clause)) {
			initCheck(clause);
		} else {
			// otherwise we deal with a column
			initColumn(clause);
		}
		return fkfound;
	}

	/**
	 * Builds the foreign keys in one clause for the current table, then copies DEFERRABLE,
	 * INITIALLY, ENABLE/VALIDATE and exceptions-table settings onto the FK proxy found by the name
	 * initForeignKey() chose.
	 */
	public void parseFK(String fk) {
		fkass = null;
		// initForeignKey() reads the statement field to look for NO ACTION and SET NULL, so it
		// must hold this clause before that call.
		statement = fk;
		String def = fk;
		// A bracketed clause is unwrapped so that the keyword search below sees the inner text.
		if (def.trim().startsWith("(")) {
			def = Token.getValBetweenBrackets(def);
		}
		// Parsing starts at CONSTRAINT when present, so the constraint name is included, and
		// otherwise at FOREIGN. With neither keyword nothing is done.
		int start = def.toUpperCase().indexOf("CONSTRAINT");
		if (start < 0) {
			start = def.toUpperCase().indexOf("FOREIGN");
		}
		if (start > -1) {
			String token = null;

			// Comma pieces are joined back while a bracket is still open: "FOREIGN KEY (A" and "B)
			// REFERENCES T" become "FOREIGN KEY (A, B) REFERENCES T".
			StringTokenizer st = new StringTokenizer(def.substring(start), ",");
			while (st.hasMoreTokens()) {
				fk = st.nextToken().trim();
				while (Token.hasOpenBracketNoClose(fk) && st.hasMoreTokens()) {
					token = st.nextToken().trim();
					fk = fk + ", " + token;
				}

				if (table != null) {
					// Re-read for each piece because parseFK() is also called from
					// processForeignKeys() outside parseAlterTable().
					site = design.getSelectedRDBMSSite();
					storageDesign = getOracleStorageDesign();
					if (isFK(fk)) {
						// Sets the name field that the proxy lookup on the next lines uses.
						initForeignKey(fk);
						if (storageDesign != null) {
							FKProxyOraclev10g fkproxy = (FKProxyOraclev10g) storageDesign
									.getFKProxySet().getByName(name);
							if (fkproxy != null) {
								// The word before DEFERRABLE decides the value: "NOT DEFERRABLE"
								// gives NO, any other word gives YES.
								if (Token.hasToken(fk, "DEFERRABLE")) {
									String tok = Token.getTokenBefore(fk,
											"DEFERRABLE");
									fkproxy
											.setDeferrable(tok
													.equalsIgnoreCase("NOT") ? "NO"
													: "YES");
								}
								if (Token.hasToken(fk, "INITIALLY")) {
									String tok = Token.getTokenAfter(fk,
											"INITIALLY");
									fkproxy.setInitially(tok.toUpperCase());
								}
								// With DISABLE, validate is YES only if VALIDATE appears;
								// otherwise the key is enabled and validate is NO only if
								// NOVALIDATE appears. For example, "DISABLE" alone gives enable NO
								// and validate NO.
								if (Token.hasToken(fk, "DISABLE")) {
									fkproxy.setEnable("NO");
									fkproxy
											.setValidate(Token.hasToken(fk,
													"VALIDATE") ? "YES" : "NO");
								} else {
									fkproxy.setEnable("YES");
									fkproxy
											.setValidate(Token.hasToken(fk,
													"NOVALIDATE") ? "NO"
													: "YES");
								}
								// The exceptions table after INTO is first looked up by schema and
								// name when a schema is given, and then by name alone. It is
								// attached only when both the table and its storage proxy exist.
								if (Token.hasToken(fk, "INTO")) {
									String tablName = Token.getQuotedNameAfterToken(fk,"INTO");
									String existingTable = getNameOnly(tablName);
									Table definedTable = null;
									String schema = Token.getValBeforeCharacter(tablName,'.');
									existingTable = Token.removeQuotes(existingTable);
									if (schema != null && !"".equals(schema)) {
										schema = Token.removeQuotes(schema);
										definedTable = design.getRelationalDesign().getTableSet().getBySchemaAndName(schema,existingTable);
									}
									if (definedTable == null) {
										definedTable = getTableFor(existingTable);
									}
									if (definedTable != null) {
										TableProxyOraclev10g definedTableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(definedTable.getObjectID());
										if (definedTableProxy != null) {
											fkproxy.setExceptionsTable(definedTableProxy);
										}
									}	
								}
							}

						}
					}
				} else if (modify(def) && storageDesign != null) {
					// The constraint name is matched against PK proxies first, then unique
					// proxies, and only then against the NOT NULL constraint names of the table's
					// column proxies. The continue statements stop the search once a key proxy
					// took the name.
					String constraint = Token.getQuotedNameAfterToken(fk,"CONSTRAINT");
					TableProxy tableproxy = (TableProxy) storageDesign.getTableProxySet()
							.getProxy(table.getObjectID());
					Table existingTable = getTableFor(getNameOnly(Token.getQuotedNameAfterToken(fk,"INTO")));
					TableProxyOracle definedTableProxy = null;
					if (existingTable != null) {
						definedTableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(existingTable.getObjectID());
					}
					
					PKProxyOracle pkProxy = (PKProxyOracle) storageDesign.getPKProxySet().getByName(constraint);
					if (pkProxy != null) {
						if (definedTableProxy != null) {
							pkProxy.setExceptionsTable(definedTableProxy);	
						}	
						continue;
					}
					
					UniqueOracle uniqueProxy = (UniqueOracle) storageDesign.getUniqueSet().getByName(constraint);
					if (uniqueProxy != null) {	
						if (definedTableProxy != null) {
							uniqueProxy.setExceptionsTable(definedTableProxy);	
						}
						continue;
					}
					
					// otherwise considered as NOT NULL constraint
					ColumnProxyOracle changingColumnProxy = this.getColumnPrByNNCoinstraintName(tableproxy,constraint); 
					if (changingColumnProxy != null) {
						changingColumnProxy.setNncExceptionsTable(definedTableProxy);
					}
					
				}
			}
		}
	}

	/**
	 * Returns the first column proxy whose NOT NULL constraint name equals the given name,
	 * ignoring case, or null when none matches.
	 */
	private ColumnProxyOracle getColumnPrByNNCoinstraintName(
			TableProxy tproxy, String constraint) {
		
		ColumnProxy[] cps = tproxy.getColumnProxies();
		for (int j = 0; j < cps.length; j++) {
			ColumnProxyOracle ocp = (ColumnProxyOracle) cps[j];
			// A name changed on the proxy takes precedence over the one stored on the column.
			String cpatchname = (ocp.isNotNullConstraintNameChanged() ? ocp
					.getNncName() : ocp.getColumn()
					.getNotNullConstraintName());
			if (constraint.equalsIgnoreCase(cpatchname)) {
				return ocp;
			}
		}
		
		return null;
	}

	/**
	 * A clause counts as a foreign key when FOREIGN appears in it as a token; KEY and REFERENCES
	 * are not checked.
	 */
	private boolean isFK(String statement) {
		return Token.hasToken(statement, "FOREIGN");
	}

	/**
	 * Matches the two-word phrase MODIFY CONSTRAINT anywhere in the text.
	 */
	private boolean modify(String statement) {
		return Token.hasString(statement, "MODIFY CONSTRAINT");
	}

	/**
	 * Resolves the table named after TABLE in the statement field and stores it in table. When no
	 * table is found, it logs an error and throws.
	 */
	private void initTable() throws  ObjectDoesNotExistException{
		// Cleared first so that a failed lookup never leaves the previous statement's table in
		// place.
		table =null;
		String fullName = Token.getNameAfterToken(statement, "TABLE", '"', '"');
		fullName = fullName.trim();
		String tableName = getNameFor(fullName);

		Table definedTable = null;
		// A schema prefix such as "HR.EMP" is tried first as schema plus name; without a match, or
		// without a schema, the first table with that name in any schema is taken.
		String schema = Token.getValBeforeCharacter(fullName,'.');
		if (schema != null && !"".equals(schema)) {
			definedTable = design.getRelationalDesign().getTableSet().getBySchemaAndName(schema,tableName);
		}
		if (definedTable == null) {
			definedTable = getTableFor(tableName);
		}
		if (definedTable != null) {
			this.table = definedTable;
		} else {
			// The error is logged here as well as thrown, so processForeignKeys(), which swallows
			// the exception, still leaves a log entry.
			importLog.addError("Table with name " + fullName + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " + fullName);
		}
	}

	/**
	 * Creates one FK association per FOREIGN keyword, looping over what follows each REFERENCES
	 * part. The local columns come from the first bracket after FOREIGN, and the referenced key
	 * comes from either the listed columns or the referenced table's primary key.
	 */
	private void initForeignKey(String fk) {
		String rest = fk;
		if (rest.trim().startsWith("(")) {
			rest = Token.getValBetweenBrackets(rest);
		}
		boolean compl = Token.hasToken(rest, "FOREIGN");
		while (compl) {
			int idx1 = rest.toUpperCase().indexOf("FOREIGN");
			String fkPart = rest.substring(idx1);
			String namen = "FK_ASS";
			// Without a CONSTRAINT name the table name is cut to 25 characters and suffixed with
			// the FK count: a table ORDERS with 2 associations gives ORDERS_FK2.
			if (Token.hasToken(rest, "CONSTRAINT")) {
				namen = Token.getQuotedNameAfterToken(rest,"CONSTRAINT");
			} else {
				namen = table.getName();
				if (namen.length() > 25) {
					namen = namen.substring(0, 25);
				}
				namen += "_FK" + table.getFKAssociationsCount();
			}
			name = namen;
			// The local column list ends at the first closing bracket after FOREIGN, so "FOREIGN
			// KEY (A, B) REFERENCES T(X, Y)" gives "FOREIGN KEY (A, B)".
			idx1 = fkPart.indexOf(')');
			String content = fkPart.substring(0, idx1 + 1).trim();
			List colnamen = getColumnNames(Token.getValBetweenBrackets(content));
			List fkcolumns = new ArrayList();
			// Names are matched case-insensitively against the table's columns, nested ones
			// included. A name with no matching column is dropped without a message.
			Column[] cols = (Column[]) table.getElementsAndNestedElements();
			for (Iterator i = colnamen.iterator(); i.hasNext();) {
				String cn = (String) i.next();
				for (int k = 0; k < cols.length; k++) {
					if (cn.equalsIgnoreCase(cols[k].getName())) {
						fkcolumns.add(cols[k]);
						break;
					}
				}
			}
			// refPart runs from REFERENCES to the end of the text. It is used both for the
			// referenced table and columns and as the rest searched for a further FOREIGN.
			String refPart = fkPart.substring(fkPart.toUpperCase().indexOf(
					"REFERENCES"));

			String refTable = Token.getNameAfterToken(refPart, "REFERENCES",
					'"', '"');
			refTable = refTable.trim();
			// The schema is read before getNameFor() strips it off. The quotes are removed from
			// both parts so that they match the stored names.
			String schema = Token.getValBeforeCharacter(refTable,'.');
			refTable = Token.removeQuotes(getNameFor(refTable));
			Table referencedTable = null;
			if (schema != null && !"".equals(schema)) {
				schema = Token.removeQuotes(schema);
				referencedTable = design.getRelationalDesign().getTableSet().getBySchemaAndName(schema,refTable);
			}
			if (referencedTable == null) {
				referencedTable = getTableFor(refTable);
			}

			if (referencedTable != null) {
				// With an explicit column list, the referenced key must be the PK or a unique
				// constraint whose columns match that list exactly and in order.
				if (Token.hasString(refPart, "(")) {
					content = Token.getValBetweenBrackets(refPart, 1);
					List localcolnamen = getColumnNames(content);
					FKIndexAssociationReference fkref = design
							.getRelationalDesign().getFKIndexAssociationSet()
							.createReference();
					// look for a unique index on that columns
					Index uindex = getUniqueIndexForColumnNames(referencedTable,
							localcolnamen);
					// When no such key exists, no association is created and nothing is logged.
					if (uindex != null) {
						fkass = table.addFK(uindex, null, fkref);
						fkass.setName(namen);
						design.getRelationalDesign().stampModelObjectDDL(
								fkass);
						Index index = fkass.getLocalFKIndex();
						index.setName(namen);
						// The design's PK-propagation setting chooses how the columns are bound:
						// fixFKColumns() pairs the listed columns with the key columns, and
						// replaceAllColumns() swaps the association's columns for the listed ones.
						if (!design.isPropagatePKChahges()) {
							fixFKColumns(fkass, fkcolumns, uindex);
						} else {
							replaceAllColumns(fkass, fkcolumns, uindex);
						}

						// The word after DELETE picks the rule: "ON DELETE CASCADE" gives CASCADE,
						// while "NO" and "SET" become "NO ACTION" and "SET NULL" when the
						// statement field has ACTION or NULL next. The rule is set only if the
						// result equals one of the association's choices, ignoring case.
						if (Token.hasToken(refPart, "DELETE")) {
							String newdefault = Token.getTokenAfter(refPart,
									"DELETE");
							if (newdefault.equalsIgnoreCase("NO")) {
								if (Token.getTokenAfter(statement, "NO")
										.equalsIgnoreCase("ACTION")) {
									newdefault = "NO ACTION";
								}
							} else if (newdefault.equalsIgnoreCase("SET")) {
								if (Token.getTokenAfter(statement, "SET")
										.equalsIgnoreCase("NULL")) {
									newdefault = "SET NULL";
								}
							}
							String[] choices = fkass.getDeleteRuleChoices();
							for (int k = 0; k < choices.length; k++) {
								if (newdefault.equalsIgnoreCase(choices[k])) {
									fkass.setDeleteRule(choices[k]);
									break;
								}
							}
						}

					}
				} else {
					// Without a column list the referenced table's primary key is used. When the
					// table has no PK, no association is made.
					FKIndexAssociationReference fkref = design
							.getRelationalDesign().getFKIndexAssociationSet()
							.createReference();
					Index uindex = (Index) referencedTable.getPK();
					if (uindex != null) {
						fkass = table.addFK(uindex, null, fkref);
						fkass.setName(namen);
						design.getRelationalDesign().stampModelObjectDDL(
								fkass);
						Index index = fkass.getLocalFKIndex();
						index.setName(namen);
						replaceAllColumns(fkass, fkcolumns, uindex);

						if (Token.hasToken(refPart, "DELETE")) {
							String newdefault = Token.getTokenAfter(refPart,
									"DELETE");
							if (newdefault.equalsIgnoreCase("NO")) {
								if (Token.getTokenAfter(statement, "NO")
										.equalsIgnoreCase("ACTION")) {
									newdefault = "NO ACTION";
								}
							} else if (newdefault.equalsIgnoreCase("SET")) {
								if (Token.getTokenAfter(statement, "SET")
										.equalsIgnoreCase("NULL")) {
									newdefault = "SET NULL";
								}
							}
							String[] choices = fkass.getDeleteRuleChoices();
							for (int k = 0; k < choices.length; k++) {
								if (newdefault.equalsIgnoreCase(choices[k])) {
									fkass.setDeleteRule(choices[k]);
									break;
								}
							}
						}

					}
				}
			} else {
				// Only a missing referenced table is reported; a missing key in the branches above
				// is not.
				String msg = "Referenced table " + refTable
						+ " doesn't exist\n" + statement;
				importLog.addError(msg);
			}

			// Continues with the text after REFERENCES, so a second FOREIGN further on starts
			// another round. The loop ends when no FOREIGN token is left.
			rest = refPart;
			compl = Token.hasToken(rest, "FOREIGN");
		}

	}

	/**
	 * Splits a comma-separated column list into names, in order; an empty list yields an empty
	 * result.
	 */
	private List getColumnNames(String content) {
		List liste = new ArrayList();
		String token;
		for (StringTokenizer st1 = new StringTokenizer(content, ","); st1
				.hasMoreTokens(); liste.add(token)) {
			// The name only: a sort order after it ("ID ASC") is dropped.
			token = Token.getFirstName(st1.nextToken(), '"', '"');
		}

		return liste;
	}

	/**
	 * Reduces a possibly qualified name to its last part: "HR.EMP(ID)" becomes "EMP", "a.b.c"
	 * becomes "c", and a trailing ';' is removed. Names without a dot after the first character go
	 * through Token.getName().
	 */
	private String getNameFor(String statement2) {
		if (statement2.indexOf('(') > -1) {
			statement2 = statement2.substring(0, statement2.indexOf('('))
					.trim();
		}
		String temp = null;
		if (statement2.indexOf('.') > 0) {
			StringTokenizer st1 = new StringTokenizer(statement2, ".");
			do {
				if (!st1.hasMoreTokens()) {
					break;
				}
				temp = st1.nextToken().trim();
			} while (true);
			if (temp.indexOf(';') > 0) {
				temp = temp.substring(0, temp.length() - 1);
			}
		} else {
			if (statement2.indexOf(';') > 0) {
				statement2 = statement2.substring(0, statement2.length() - 1);
			}
			temp = Token.getName(statement2);
		}
		return temp;
	}

	/**
	 * Linear search over all tables, ignoring schema and case; the first match in the set's
	 * iteration order wins, and null means no match.
	 */
	private Table getTableFor(String tableName) {
		Table found = null;
		Iterator i = design.getRelationalDesign().getTableSet().iterator();
		do {
			if (!i.hasNext()) {
				break;
			}
			Table tab = (Table) i.next();
			if (tab.getName().equalsIgnoreCase(tableName)) {
				found = tab;
				break;
			}
		} while (true);
		
		return found;
	}

	/**
	 * Case-insensitive search that includes nested elements; the first match is returned, or null.
	 */
	private Column getColumnFor(Table tab, String colname) {
		Column cols[] = (Column[]) tab.getElementsAndNestedElements();

		for (int i = 0; i < cols.length; i++) {
			Column col = cols[i];
			if (col.getName().equalsIgnoreCase(colname)) {
				return col;
			}
		}
		return null;
	}

	/*
	 * Replaces the FK columns of the association with the given columns;
	 * a count mismatch with the referenced key is logged.
	 */
	private void replaceAllColumns(FKIndexAssociation ass, List columns,
			Index uiindex) {
		Index index = ass.getLocalFKIndex();
		Column[] cols = (Column[]) uiindex.getElements();
		// A column-count mismatch with the referenced key is logged, but the swap below still goes
		// ahead with the given columns. For PK (A, B) and FK columns (X), the FK ends up with (X).
		if (cols.length != columns.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns").append("\n");
			sb.append("tab_ch ").append(index.getContainerWithKeyObject().getName())
											.append(" index ").append(index.getName())
											.append(" parent table ").append(uiindex.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		Column[] anotherOrder = (Column[]) columns.toArray(new Column[0]);
		ass.swapFKColumnsWith(anotherOrder);
	}

	/**
	 * Initializes a list of FK colms that were found together for a single FK
	 * constr. Adds these columns to the list of columns that are constrainted
	 */
	private void fixFKColumns(FKIndexAssociation ass, List columns, Index uiindex) {
		Index index = ass.getLocalFKIndex();
		Iterator i = columns.iterator();

		Column[] cols = (Column[]) uiindex.getElements();
		if (cols.length != columns.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns").append("\n");
			sb.append("tab_ch ").append(index.getContainerWithKeyObject().getName())
											.append(" index ").append(index.getName())
											.append(" parent table ").append(uiindex.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}

		// Pairs the i-th listed column with the i-th key column and stops at the shorter list:
		// three FK columns against a two-column key bind only the first two.
		int l = -1;
		while (i.hasNext()) {
			l++;
			if (l == cols.length) {
				break;
			}
			Column col = (Column) i.next();
			col.addFKAssociation(cols[l], ass);
			// make sure contraint field is known
			index.add(col);
		}

	}

	/**
	 * Plain substring test after upper-casing, so "PRIMARY KEY" in any position, even inside a
	 * column definition, marks the clause as a PK. Only a single space between the words matches.
	 */
	private boolean isPK(String statement2) {
		return statement2.toUpperCase().indexOf("PRIMARY KEY") > -1;
	}

	/**
	 * Builds a primary key index on the current table from the column list after PRIMARY KEY,
	 * names it, and copies constraint and USING INDEX settings onto its Oracle proxy when there is
	 * one.
	 */
	private void initPK(String statement2) {
		String content = null;
		if (statement2.trim().startsWith("(")) {
			statement2 = Token.getValBetweenBrackets(statement2);
		}
		String namen = null;
		// Without a CONSTRAINT name the table name is cut to 25 characters and suffixed with _PK,
		// so EMPLOYEES gives EMPLOYEES_PK.
		if (Token.hasToken(statement2, "CONSTRAINT")) {
			namen = Token.getQuotedNameAfterToken(statement2, "CONSTRAINT");
		} else {
			namen = table.getName();
			if (namen.length() > 25) {
				namen = namen.substring(0, 25);
			}
			namen += "_PK";
		}

		List liste = null;
		// The columns are taken from the bracket after PRIMARY KEY. When that yields no names, no
		// index is created at all.
		content = Token.getStringAfter(statement2, "PRIMARY KEY");
		content = Token.getValBetweenBrackets(content, 1)
				.trim();
		liste = getColumnNames(content);

		if (liste.size() > 0) {
			// Listed names with no matching column are left out of the index without a message.
			Index pkindex = table.createIndex();
			for (Iterator i = liste.iterator(); i.hasNext();) {
				String colname = (String) i.next();
				Column tcol = getColumnFor(table, colname);
				if (tcol != null) {
					pkindex.add(tcol);
				}
			}
			pkindex.makePK();

			if (namen != null) {
				pkindex.setName(namen);
			}
			design.getRelationalDesign().stampModelObjectDDL(pkindex);
			// A null proxy (no Oracle storage design, or no proxy for the new index) skips every
			// storage setting below.
			PKProxyOraclev10g pkproxy = storageDesign == null ? null : (PKProxyOraclev10g) storageDesign
					.getPKProxySet().getProxy(pkindex.getObjectID());
			if (Token.hasString(statement2, "PRIMARY KEY") && pkproxy != null) {
				if (Token.hasToken(statement2, "DEFERRABLE")) {
					pkproxy.setDeferrable(Token.getTokenBefore(statement2, "DEFERRABLE").equalsIgnoreCase("NOT") ? "NO" : "YES");
				}
				if (Token.hasToken(statement2, "INITIALLY")) {
					content = Token.getTokenAfter(statement2, "INITIALLY");
					pkproxy.setInitially(content);
				}
				// Unlike FK and check constraints, enable is not set to YES when DISABLE is
				// absent. NOVALIDATE is tested after DISABLE, so it always ends with validate NO.
				if (Token.hasToken(statement2, "DISABLE")) {
					pkproxy.setEnable("NO");
					pkproxy
							.setValidate(Token.hasToken(statement2, "VALIDATE") ? "YES"
									: "NO");
				}
				if (Token.hasToken(statement2, "NOVALIDATE")) {
					pkproxy.setValidate("NO");
				}
				// The first word after USING INDEX picks the form: LOCAL, GLOBAL partitioning, a
				// bracketed CREATE INDEX statement, or an index name or inline attributes.
				if (Token.hasString(statement2, "USING INDEX")) {
					String seg = Token.getStringAfter(statement2,
							"USING INDEX");
					String fToken = Token.getFirstToken(seg);
					if (fToken.equalsIgnoreCase("LOCAL")) {
						pkproxy.setUsingIndex("LOCAL");
					} else if (fToken.equalsIgnoreCase("GLOBAL")) { 
						// A new global partitions list is created and linked both ways with the PK
						// proxy before its partitioning details are read.
						IndexGlobalPartitionsListOraclev10g indexGlobalPartList = (IndexGlobalPartitionsListOraclev10g) 
							storageDesign.getIndexGlobalPartitionsListSet()
								.createIndexGlobalPartitionsList();
						design.getRelationalDesign().stampModelObjectDDL(indexGlobalPartList);
						pkproxy.setIndexGlobalPL(indexGlobalPartList);
						indexGlobalPartList.setIndex(pkproxy);
						String partToken = Token.getStringAfter(seg, "PARTITION BY");
						String fpToken = Token.getFirstToken(partToken);
						// RANGE is only recorded. HASH counts as by quantity only when a
						// PARTITIONS keyword follows, and every other form is handled as a list of
						// named partitions.
						if (fpToken.equalsIgnoreCase("RANGE")) {
							pkproxy.setUsingIndex("GLOBAL BY RANGE");
						} else if (fpToken.equalsIgnoreCase("HASH") && 
									Token.hasToken(partToken, "PARTITIONS")) {
							pkproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
							int a;
							try {
								// The number after PARTITIONS becomes the quantity; text that is
								// not a number is logged and reported as a warning, and the
								// quantity is left unset.
								a = Integer.parseInt(Token.getTokenAfter(partToken, "PARTITIONS"));
								indexGlobalPartList.setHashPQuantity(a);
							} catch (NumberFormatException e) {
								LOGGER.error("wrong format in " +
										"SHAlterTableOraclev10g.initPK : "
												+ e.getMessage());
								importLog.addWarning("Wrong QUANTITY format in statement "+statement2);
							}
							
							// Each tablespace in the STORE IN list is looked up by name and
							// created when missing. A tablespace named SYSTEM is never created, so
							// if none exists by that name, nothing is added for it. Empty names
							// are skipped.
							String tsSet1 = Token.getTokenBefore(Token.getStringAfter(partToken,"STORE IN ("), ")");
							if (tsSet1 != null && !tsSet1.trim().equalsIgnoreCase("")) {
								StringTokenizer st = new StringTokenizer(tsSet1, ",");
								while (st.hasMoreTokens()) {
									String name = Token.getName(st.nextToken().trim());
									TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(name);
									if (!name.equalsIgnoreCase("")) {
										if (tsTemp == null) {
											if (!"SYSTEM".equalsIgnoreCase(name)) {
												tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
												tsTemp.setName(name);
												design.getRelationalDesign().stampModelObjectDDL(tsTemp);
											}
										} 
										if (tsTemp != null) {
											indexGlobalPartList.setHashPTableSpaces(tsTemp.getObjectID());
										}
									}
								}	
							}	
							
							
							// The STORE IN list after OVERFLOW is handled the same way for the IOT
							// overflow set.
							String overflowSet = Token.getValBetweenBrackets(Token.getStringAfter(Token.getStringAfter(partToken, "OVERFLOW"), 
																			"STORE IN"), 1);
							if (overflowSet != null && !overflowSet.trim().equalsIgnoreCase("")) {
								StringTokenizer st = new StringTokenizer(overflowSet,",");
								while (st.hasMoreTokens()) {
									String name = Token.getName(st.nextToken().trim());
									TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(name);
									if (tsTemp == null) {
										if (!"SYSTEM".equalsIgnoreCase(name)) {
											tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
											tsTemp.setName(name);
											design.getRelationalDesign().stampModelObjectDDL(tsTemp);
										}
									} 
									if (tsTemp != null) {
										indexGlobalPartList.setIOTOverflowHashPTSSet(tsTemp.getObjectID());
									}	
								}
							}
						} else {
							// Each "PARTITION name ..." entry below becomes one hash partition
							// object tied to the global list.
							pkproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
							// parse partitions
							String partToken2 = Token.getStringAfter(partToken, "PARTITION");
							int partitionPos = partToken2.toUpperCase().indexOf("PARTITION ");
							if (partitionPos > -1) {
								partToken2 = partToken2.substring(partitionPos);
								// Searching from index 9 skips the "PARTITION" word at the start
								// of the current entry. "PARTITION P1 TABLESPACE A PARTITION P2"
								// splits into "PARTITION P1 TABLESPACE A " and "PARTITION P2".
								while (partToken2.toUpperCase().indexOf("PARTITION ") > -1) {
									String pe;
									if (partToken2.toUpperCase().indexOf(
											"PARTITION ", 9) > -1) {
										pe = partToken2.substring(0, partToken2
												.toUpperCase().indexOf(
														"PARTITION ", 9));
										partToken2 = partToken2
												.substring(partToken2
														.toUpperCase()
														.indexOf(
																"PARTITION ",
																9));
									} else {
										pe = partToken2;
										partToken2 = "";
									}
									// Removes the leading PARTITION keyword so that the first
									// remaining token is the partition name.
									pe = Token.cutFirstToken(pe);
									// part name
									IndexHashPartitionOracle iHP = 
										this.storageDesign.getIndexHashPartitionSet().createIndexHashPartition();
									String partName = Token.getFirstToken(pe).trim();	
									iHP.setName(partName);
									design.getRelationalDesign().stampModelObjectDDL(iHP);
									iHP.setIndexGlobalPartList(indexGlobalPartList);
									// Text from LOB onward is dropped so that a LOB storage
									// tablespace is not taken as the partition's own.
									if (Token.hasToken(pe, "LOB")) {pe = Token.getStringBefore(pe, "LOB");}
									
									// if overflow to
									if (Token.hasString(pe, "OVERFLOW TABLESPACE")) {
										String opTsName = Token.getQuotedNameAfterToken(
												Token.getStringAfterToken(pe, 
														"OVERFLOW"), "TABLESPACE");
										// reduce the seg   
										pe = Token.getStringBefore(pe, "OVERFLOW TABLESPACE");
										// find&create opTS
										TableSpaceOraclev10g overTS;
										overTS = (TableSpaceOraclev10g) this.storageDesign
												.getTableSpaceSet().getByName(opTsName);
										if (overTS == null) {
											if (!"SYSTEM".equalsIgnoreCase(opTsName)) {
												overTS = (TableSpaceOraclev10g) this.storageDesign
												.getTableSpaceSet().createTableSpace();
												overTS.setName(opTsName);
												design.getRelationalDesign().stampModelObjectDDL(overTS);
											}
										}
										if (overTS != null) {
											iHP.setOverflowTableSpace(overTS);
										}
									}
									
									if (Token.hasToken(pe, "TABLESPACE")) {
										String tsName = Token.getQuotedNameAfterToken(pe,"TABLESPACE");
										// process ts part
										if (!tsName.equalsIgnoreCase("")) {
											TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(tsName);
											if (tsTemp == null) {
												if (!"SYSTEM".equalsIgnoreCase(tsName)) {
													tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
													tsTemp.setName(tsName);
													design.getRelationalDesign().stampModelObjectDDL(tsTemp);
												}
											} 
											if (tsTemp != null) {
												iHP.setTableSpace(tsTemp);
											}
										}
									}
								}
							}	
						}	
						
						// The columns in the first bracket after GLOBAL PARTITION are turned into
						// column IDs; this runs for every GLOBAL form.
						String partCols = Token.getStringAfter(
								Token.getStringAfter(statement2,"GLOBAL PARTITION"),"(");
						
						if (Token.hasToken(partCols, ")")) {partCols = Token.getStringBefore(partCols, ")");}
						indexGlobalPartList.setGlobalPartColumns(
								indexGlobalPartList.columnNamesToColumnIDs(partCols));
					
				} else if (fToken.equalsIgnoreCase("(")) {
						// The text inside the bracket is stored as the index statement. No segment
						// attributes are read for this form.
						pkproxy.setUsingIndex("BY CREATE INDEX STATEMENT");
						pkproxy.setCreateIndexStatement(Token.getValBetweenBrackets(seg));
					} else { 
						// An index name is looked up on this table, first with its schema and then
						// by name alone. A leading PCTFREE instead means that attributes follow
						// inline and no existing index is used.
						pkproxy.setUsingIndex("BY INDEX NAME");
						Index idx = null;
						if (fToken.equalsIgnoreCase("PCTFREE")) {
							pkproxy.setExistingIndex(null);					
						} else {
							String existingINdexName = Token.getFirstName(seg, '\"','\"');
							String existingTable2 = getNameFor(existingINdexName);
							String schema = Token.getValBeforeCharacter(existingINdexName,'.');
							idx = table.getIndexByNameAndSchema(schema, existingTable2);
							if (idx == null) {
								idx = table.getIndexByName(existingTable2);
							}
							if (idx != null) {
								pkproxy.setExistingIndex((IndexProxyOracle) storageDesign.getIndexProxySet().getProxy(idx.getObjectID()));							
							} 
						}
					}
					
					// no existing index: read the index segment attributes
					if (pkproxy.getExistingIndex() == null && !pkproxy.getUsingIndex().equals("BY CREATE INDEX STATEMENT")) {	
						// Runs for LOCAL, GLOBAL and name-based forms alike whenever no existing
						// index was found. A fresh segment collects the attributes, each one only
						// when its include-in-DDL setting is on.
						SegmentOraclev10g qseg = (SegmentOraclev10g) this.storageDesign.
							getSegmentSet().createSegment();				
						design.getRelationalDesign().stampModelObjectDDL(qseg);
						// A value that is not a number is ignored, and the segment keeps its
						// default for that attribute.
						String segpart = Token.getTokenAfter(seg,
								"PCTFREE");
						if (!"".equalsIgnoreCase(segpart) &&
								this.storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
							int a;
							try {
								a = Integer.parseInt(segpart);
								qseg.setPCTFree(a);
							} catch (NumberFormatException e) {}
						}

						segpart = Token.getTokenAfter(seg, "INITRANS");
						if (!"".equalsIgnoreCase(segpart) && 
								this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
							try {
								qseg.setInitrans(Integer.parseInt(segpart));
							} catch (NumberFormatException e1) {}
						}

						segpart = Token.getTokenAfter(seg, "MAXTRANS");
						if (!"".equalsIgnoreCase(segpart) &&
								this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
							try {
								qseg.setMaxTrans(Integer.parseInt(segpart));
							} catch (NumberFormatException e2) {}
						}
						// Extent and freelist values are read only from the text after STORAGE.
						if (Token.hasToken(seg, "STORAGE")) {
							String testpart = Token.getStringAfter(seg,
									"STORAGE");
							segpart = Token.getTokenAfter(testpart, "INITIAL");
							if (!"".equalsIgnoreCase(segpart) && 
									this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
								try {
									qseg.setSCInitialExtent(Long
											.parseLong(segpart));
								} catch (NumberFormatException e3) {}
							}
							segpart = Token.getTokenAfter(testpart, "NEXT");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
								try {
									qseg.setSCNextExtent(Long
											.parseLong(segpart));
								} catch (NumberFormatException e4) {}
							}
							segpart = Token.getTokenAfter(testpart, "PCTINCREASE");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
								try {
									qseg.setSCPctIncrease(Integer.parseInt(segpart));
								} catch (NumberFormatException e5) {}
							}
							segpart = Token.getTokenAfter(testpart, "MINEXTENTS");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
								try {
									qseg.setSCMinExtents(Integer.parseInt(segpart));
								} catch (NumberFormatException e6) {}
							}
							segpart = Token.getTokenAfter(testpart, "MAXEXTENTS");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
								// MAXEXTENTS is stored as text, without numeric parsing.
								qseg.setSCMaxExtents(segpart);
							}
							segpart = Token.getTokenAfter(testpart,	"FREELISTS");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
								try {
									qseg.setSCFreeLists(Integer.parseInt(segpart));
								} catch (NumberFormatException e7) {}
							}
							// GROUPS supplies the freelist group count, as in FREELIST GROUPS n.
							segpart = Token.getTokenAfter(testpart, "GROUPS");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
								try {
									qseg.setSCFreelistGroups(Integer
											.parseInt(segpart));
								} catch (NumberFormatException e8) {}
							}
							segpart = Token.getQuotedNameAfterToken(testpart, "BUFFER_POOL");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
								qseg.setSCBufferPool(segpart);
							}
						}
						// A word after TABLESPACE that is LOGGING, equal to the proxy's current
						// sort value, or empty is not taken as a tablespace name.
						segpart = Token.getQuotedNameAfterToken(seg, "TABLESPACE");
						if (!segpart.equalsIgnoreCase("LOGGING") && !segpart.equalsIgnoreCase(pkproxy.getIndexSort())
								&& !segpart.equalsIgnoreCase("")) {
							TableSpaceOraclev10g ts = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(segpart);
							if (ts == null) {
								if (!"SYSTEM".equalsIgnoreCase(segpart)) {
								ts = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
								ts.setName(segpart);
								design.getRelationalDesign().stampModelObjectDDL(ts);
								}
							} 
							if (ts != null) {
								pkproxy.setTableSpace(ts);
							}
						}
						
						// NOSORT takes precedence over REVERSE, and with neither the index is
						// SORTED.
						if (Token.hasToken(seg, "NOSORT")) {
							pkproxy.setIndexSort("NO");
						} else if (Token.hasToken(seg, "REVERSE")) {
							pkproxy.setIndexSort("REVERSE");
						} else {
							pkproxy.setIndexSort("SORTED");
						}
						// The LOGGING value stays empty when neither keyword appears, so the
						// absence of a setting is kept apart from YES and NO.
						if (Token.hasToken(seg, "NOLOGGING")) {
							pkproxy.setLogging("NO");
						} else {
							if (Token.hasToken(seg, "LOGGING")) {
								pkproxy.setLogging("YES");
							} else {
								pkproxy.setLogging("");
							}
						}
						if (Token.hasString(seg, "COMPUTE STATISTICS")) {
							pkproxy.setComputeStatistics("YES");
						} else {
							pkproxy.setComputeStatistics("NO");
						}
						// The segment set's findEqual() result for the new segment, not the
						// segment itself, is attached to the proxy.
						pkproxy.setIndexSegment(this.storageDesign.getSegmentSet().findEqual(qseg));
					}
					
				}
			}

		}
	}

	/**
	 * Matches UNIQUE as a whole word in the clause, ignoring case.
	 */
	private boolean isUK(String statement2) {
		return Token.hasToken(statement2, "UNIQUE");
	}

	/**
	 * Mirrors initPK() for unique keys: it builds a unique index from the listed columns and
	 * copies the same constraint and USING INDEX settings onto the unique proxy.
	 */
	private void initUK(String statement2) {
		String content = null;
		if (statement2.trim().startsWith("(")) {
			statement2 = Token.getValBetweenBrackets(statement2);
		}
		String namen = null;
		if (Token.hasToken(statement2, "CONSTRAINT")) {
			namen = Token.getQuotedNameAfterToken(statement2, "CONSTRAINT");
		} else {
			namen = table.getName();
			if (namen.length() > 25) {
				namen = namen.substring(0, 25);
			}
			// The default name uses the current count of unique keys: table EMP with one key gives
			// EMP_UK1.
			namen += "_UK" + table.getUKeys().size();
		}

		List liste = null;
		content = Token.getStringAfter(statement2, "UNIQUE");
		// The columns come from the bracket after UNIQUE; an empty list creates nothing.
		content = Token.getValBetweenBrackets(content, 1).trim();
		liste = getColumnNames(content);

		if (liste.size() > 0) {
			Index pkindex = table.createIndex();
			for (Iterator i = liste.iterator(); i.hasNext();) {
				String colname = (String) i.next();
				Column tcol = getColumnFor(table, colname);
				if (tcol != null) {
					pkindex.add(tcol);
				}
			}
			// Marked unique rather than made the PK; the proxy below is looked up in the unique
			// set by the index's object ID.
			pkindex.setUnique(true);

			if (namen != null) {
				pkindex.setName(namen);
			}
			design.getRelationalDesign().stampModelObjectDDL(pkindex);

				// Null when there is no Oracle storage design; every storage setting is then
				// skipped.
				UniqueOraclev10g pkproxy = storageDesign == null ? null : (UniqueOraclev10g) storageDesign
						.getUniqueSet().getProxy(pkindex.getObjectID());
				if (pkproxy != null) {
					if (Token.hasToken(statement2, "DEFERRABLE")) {
						pkproxy.setDeferrable(Token.getTokenBefore(statement2, "DEFERRABLE").equalsIgnoreCase("NOT") ? "NO" : "YES");
					}
					if (Token.hasToken(statement2, "INITIALLY")) {
						content = Token.getTokenAfter(statement2, "INITIALLY");
						pkproxy.setInitially(content);
					}
					if (Token.hasToken(statement2, "DISABLE")) {
						pkproxy.setEnable("NO");
						pkproxy.setValidate((Token.hasToken(statement2,"VALIDATE") ? "YES" : "NO"));
					}
					if (Token.hasToken(statement2, "NOVALIDATE")) {
						pkproxy.setValidate("NO");
					}
					// The same USING INDEX dispatch as in initPK(), writing to the unique proxy.
					if (Token.hasString(statement2, "USING INDEX")) {
						String seg = Token.getStringAfter(statement2, "USING INDEX");
						String fToken = Token.getFirstToken(seg);
						if (fToken.equalsIgnoreCase("LOCAL")) {
							pkproxy.setUsingIndex("LOCAL");
						} else if (fToken.equalsIgnoreCase("GLOBAL")) { 
							IndexGlobalPartitionsListOraclev10g indexGlobalPartList = (IndexGlobalPartitionsListOraclev10g) 
								storageDesign.getIndexGlobalPartitionsListSet()
									.createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(indexGlobalPartList);
							pkproxy.setUsingIndexGlobalPL(indexGlobalPartList);
							indexGlobalPartList.setIndex(pkproxy);
							String partToken = Token.getStringAfter(seg, "PARTITION BY");
							String fpToken = Token.getFirstToken(partToken);
							if (fpToken.equalsIgnoreCase("RANGE")) {
								pkproxy.setUsingIndex("GLOBAL BY RANGE");
							} else if (fpToken.equalsIgnoreCase("HASH") && 
										Token.hasToken(partToken, "PARTITIONS")) {
								pkproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
								int a;
								try {
									a = Integer.parseInt(Token.getTokenAfter(partToken, "PARTITIONS"));
									indexGlobalPartList.setHashPQuantity(a);
								} catch (NumberFormatException e) {
									LOGGER.error("wrong format in SHAlterTableOraclev10g.initPK : "
											+ e.getMessage());
									importLog.addWarning("Wrong QUANTITY format in statement "+statement2);
								}
								
								// SYSTEM is not created here either; an empty name is not created,
								// but one found by name is still added.
								String tsSet1 = Token.getTokenBefore(Token.getStringAfter(partToken,"STORE IN ("),")");
								if (tsSet1 != null && !tsSet1.trim().equalsIgnoreCase("")) {
									StringTokenizer st = new StringTokenizer(tsSet1, ",");
									while (st.hasMoreTokens()) {
										String name = Token.getName(st.nextToken().trim());
										TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(name);
										if (!name.equalsIgnoreCase("")) {
											if (tsTemp == null) {
												if (!"SYSTEM".equalsIgnoreCase(name)) {
													tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
													tsTemp.setName(name);
													design.getRelationalDesign().stampModelObjectDDL(tsTemp);
												}
											} 
										}
										if (tsTemp != null) {
											indexGlobalPartList.setHashPTableSpaces(tsTemp.getObjectID());
										}
									}	
								}	
								
								String overflowSet = Token.getValBetweenBrackets(Token.getStringAfter(Token.getStringAfter(partToken, "OVERFLOW"), "STORE IN"), 1);
								if (overflowSet != null && !overflowSet.trim().equalsIgnoreCase("")) {
									StringTokenizer st = new StringTokenizer(overflowSet,",");
									while (st.hasMoreTokens()) {
										String name = Token.getName(st.nextToken().trim());
										TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(name);
										if (tsTemp == null) {
											if (!"SYSTEM".equalsIgnoreCase(name)) {
												tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
												tsTemp.setName(name);
												design.getRelationalDesign().stampModelObjectDDL(tsTemp);
											}
										} 
										if (tsTemp != null) {
											indexGlobalPartList.setIOTOverflowHashPTSSet(tsTemp.getObjectID());
										}	
									}
								}
							} else {
								// Each named partition gets a hash partition object; this branch
								// has no per-partition OVERFLOW TABLESPACE handling.
								pkproxy.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
								// parse partitions
								String partToken2 = Token.getStringAfter(partToken, "PARTITION");
								int partitionPos = partToken2.toUpperCase().indexOf("PARTITION ");
								if (partitionPos > -1) {
									partToken2 = partToken2.substring(partitionPos);
									while (partToken2.toUpperCase().indexOf("PARTITION ") > -1) {
										String pe;
										if (partToken2.toUpperCase().indexOf("PARTITION ", 9) > -1) {
											pe = partToken2.substring(0, partToken2.toUpperCase().indexOf("PARTITION ", 9));
											partToken2 = partToken2.substring(partToken2.toUpperCase().indexOf("PARTITION ",9));
										} else {
											pe = partToken2;
											partToken2 = "";
										}
										pe = Token.cutFirstToken(pe);
										// part name
										IndexHashPartitionOracle iHP = this.storageDesign.getIndexHashPartitionSet().createIndexHashPartition();
										String partName = Token.getFirstToken(pe).trim();	
										iHP.setName(partName);
										design.getRelationalDesign().stampModelObjectDDL(iHP);
										iHP.setIndexGlobalPartList(indexGlobalPartList);
										if (Token.hasToken(pe, "LOB")) {pe = Token.getStringBefore(pe, "LOB");}
										
										if (Token.hasToken(pe, "TABLESPACE")) {
											String tsName = Token.getQuotedNameAfterToken(pe,"TABLESPACE");
											// process ts part
											if (!tsName.equalsIgnoreCase("")) {
												TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(tsName);
												if (tsTemp == null) {
													if (!"SYSTEM".equalsIgnoreCase(tsName)) {
														tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
														tsTemp.setName(tsName);
														design.getRelationalDesign().stampModelObjectDDL(tsTemp);
													}
												} 
												if (tsTemp != null) {
													iHP.setTableSpace(tsTemp);
												}
											}
										}
										
										// The overflow list is read from the whole partition text,
										// so it is applied again for each partition entry.
										String overflowSet = Token.getValBetweenBrackets(Token.getStringAfter(Token.getStringAfter(partToken, "OVERFLOW"), "STORE IN"), 1);
										if (overflowSet != null && !overflowSet.trim().equalsIgnoreCase("")) {
											StringTokenizer st = new StringTokenizer(overflowSet,",");
											while (st.hasMoreTokens()) {
												String name = Token.getName(st.nextToken().trim());
												TableSpaceOraclev10g tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(name);
												if (tsTemp == null) {
													if (!"SYSTEM".equalsIgnoreCase(name)) {
														tsTemp = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
														tsTemp.setName(name);
														design.getRelationalDesign().stampModelObjectDDL(tsTemp);
													}
												} 
												if (tsTemp != null) {
													indexGlobalPartList.setIOTOverflowHashPTSSet(tsTemp.getObjectID());
												}	
											}
										}
									}
								}	
							}	
							
							String partCols = Token.getStringAfter(
									Token.getStringAfter(statement2,"GLOBAL PARTITION"),"(");
							
							if (Token.hasToken(partCols, ")")) {partCols = Token.getStringBefore(partCols, ")");}
							indexGlobalPartList.setGlobalPartColumns(
									indexGlobalPartList.columnNamesToColumnIDs(partCols));
						
					} else if (fToken.equalsIgnoreCase("(")) {
							pkproxy.setUsingIndex("BY CREATE INDEX STATEMENT");
							pkproxy.setCreateIndexStatement(Token.getValBetweenBrackets(seg));
						} else { 
							pkproxy.setUsingIndex("BY INDEX NAME");
							Index idx = null;
							if (fToken.equalsIgnoreCase("PCTFREE")) {
								pkproxy.setExistingIndex(null);					
							} else {
								String existingINdexName = Token.getFirstName(seg, '\"','\"');
								String existingTable2 = getNameFor(existingINdexName);
								String schema = Token.getValBeforeCharacter(existingINdexName,'.');
								idx = table.getIndexByNameAndSchema(schema, existingTable2);
								if (idx == null) {
									idx = table.getIndexByName(existingTable2);
								}
								if (idx != null) {
									pkproxy.setExistingIndex((IndexProxyOracle) storageDesign.getIndexProxySet().getProxy(idx.getObjectID()));							
								} 
							}
						}
						
						// no existing index: read the index segment attributes
						if (pkproxy.getExistingIndex() == null && 
									!pkproxy.getUsingIndex().equals("BY CREATE INDEX STATEMENT")) {	
							SegmentOraclev10g qseg = (SegmentOraclev10g) this.storageDesign.
								getSegmentSet().createSegment();				
							design.getRelationalDesign().stampModelObjectDDL(qseg);
							String segpart = Token.getTokenAfter(seg,
									"PCTFREE");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
								int a;
								try {
									a = Integer.parseInt(segpart);
									qseg.setPCTFree(a);
								} catch (NumberFormatException e) {}
							}
							segpart = Token.getTokenAfter(seg,"INITRANS");
							if (!"".equalsIgnoreCase(segpart) && 
									this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
								try {
									qseg.setInitrans(Integer.parseInt(segpart));
								} catch (NumberFormatException e1) {}
							}
							
							segpart = Token.getTokenAfter(seg, "MAXTRANS");
							if (!"".equalsIgnoreCase(segpart) &&
									this.storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
								try {
									qseg.setMaxTrans(Integer.parseInt(segpart));
								} catch (NumberFormatException e2) {}
							}
							if (Token.hasToken(seg, "STORAGE")) {
								String testpart = Token.getStringAfter(seg,
										"STORAGE");
								segpart = Token.getTokenAfter(testpart, "INITIAL");
								if (!"".equalsIgnoreCase(segpart) && 
										this.storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
									try {
										qseg.setSCInitialExtent(Long
												.parseLong(segpart));
									} catch (NumberFormatException e3) {}
								}
								segpart = Token.getTokenAfter(testpart, "NEXT");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
									try {
										qseg.setSCNextExtent(Long
												.parseLong(segpart));
									} catch (NumberFormatException e4) {}
								}
								segpart = Token.getTokenAfter(testpart, "PCTINCREASE");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
									try {
										qseg.setSCPctIncrease(Integer.parseInt(segpart));
									} catch (NumberFormatException e5) {}
								}
								segpart = Token.getTokenAfter(testpart, "MINEXTENTS");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
									try {
										qseg.setSCMinExtents(Integer.parseInt(segpart));
									} catch (NumberFormatException e6) {}
								}
								segpart = Token.getTokenAfter(testpart, "MAXEXTENTS");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
									qseg.setSCMaxExtents(segpart);
								}
								segpart = Token.getTokenAfter(testpart,	"FREELISTS");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
									try {
										qseg.setSCFreeLists(Integer.parseInt(segpart));
									} catch (NumberFormatException e7) {}
								}
								segpart = Token.getTokenAfter(testpart, "GROUPS");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
									try {
										qseg.setSCFreelistGroups(Integer
												.parseInt(segpart));
									} catch (NumberFormatException e8) {}
								}
								segpart = Token.getQuotedNameAfterToken(testpart, "BUFFER_POOL");
								if (!"".equalsIgnoreCase(segpart) &&
										this.storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
									qseg.setSCBufferPool(segpart);
								}
							}
							// Here only an empty value is skipped before the tablespace is looked
							// up or created.
							segpart = Token.getQuotedNameAfterToken(seg, "TABLESPACE");
							if (!segpart.equalsIgnoreCase("")) {
								TableSpaceOraclev10g ts = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().getByName(segpart);
								if (ts == null) {
									if (!"SYSTEM".equalsIgnoreCase(segpart)) {
									ts = (TableSpaceOraclev10g) this.storageDesign.getTableSpaceSet().createTableSpace();
									ts.setName(segpart);
									design.getRelationalDesign().stampModelObjectDDL(ts);
									}
								} 
								if (ts != null) {
									pkproxy.setTableSpace(ts);
								}
							}
							
							if (Token.hasToken(seg, "NOSORT")) {
								pkproxy.setIndexSort("NO");
							} else if (Token.hasToken(seg, "REVERSE")) {
								pkproxy.setIndexSort("REVERSE");
							} else {
								pkproxy.setIndexSort("SORTED");
							}
							if (Token.hasToken(seg, "NOLOGGING")) {
								pkproxy.setLogging("NO");
							} else {
								if (Token.hasToken(seg, "LOGGING")) {
									pkproxy.setLogging("YES");
								} else {
									pkproxy.setLogging("");
								}
							}
							if (Token.hasString(seg, "COMPUTE STATISTICS")) {
								pkproxy.setComputeStatistics("YES");
							} else {
								pkproxy.setComputeStatistics("NO");
							}
							pkproxy.setIndexSegment(this.storageDesign.getSegmentSet().findEqual(qseg));
						}
					}
				}

			}

	}

	/**
	 * Returns the one column whose name occurs in the text when no other column name occurs there
	 * too. With columns SAL and SALARY, "SALARY > 0" contains both names, so the result is null.
	 */
	private Column getColumnForConstr(Table tab, String content) {
		Column col = null;
		content = content.toUpperCase();

		ContainedObject[] columns = tab.getElements();
		col = null;
		boolean uniquehit;
		for (int i = 0; i < columns.length; i++) {
			col = (Column) columns[i];
			if (content.indexOf(col.getName().toUpperCase()) > -1) {
				uniquehit = true;
				for (int j = 0; j < columns.length; j++) {
					Column colj = (Column) columns[j];
					if (col != colj
							&& content.indexOf(colj.getName().toUpperCase()) > -1) {
						uniquehit = false;
						break;
					}
				}
				if (uniquehit) {
					return col;
				}
			}
		}
		return null;
	}

	private boolean isCheck(String statement2) {
		return Token.hasToken(statement2, "CHECK");
	}

	/**
	 * Adds a CHECK clause either to a single column or as a table-level constraint with Oracle
	 * proxy settings. It overwrites the statement field with the clause, unwrapped from its
	 * brackets.
	 */
	private void initCheck(String fk) {
		statement = fk;
		if (statement.trim().startsWith("(")) {
			statement = Token.getValBetweenBrackets(statement);
		}
		boolean compl = false;
		if (Token.hasToken(statement, "CONSTRAINT")) {
			compl = true;
		}
		String namen = "";
		String content = null;
		if (compl) {
			namen = Token.getQuotedNameAfterToken(statement, "CONSTRAINT");
		}
		// The condition is the text inside the bracket after CHECK; namen stays empty without a
		// CONSTRAINT keyword.
		content = Token.getStringAfter(statement, "CHECK");
		content = Token.getValBetweenBrackets(content).trim();
		try {
			// Goes to the column only when exactly one column name occurs in the condition and
			// that column has no check yet; otherwise control falls through to a table-level
			// constraint.
			Column col = getColumnForConstr(table, content);
			if (col != null && col.getCheck() == null) {
				// add constr to given column
				CheckConstraint check = new CheckConstraint();
				for (Iterator it = this.table.getDesign().getRDBMSTypeSet()
						.iterator(); it.hasNext();) {
					RDBMSType rdbmsType = (RDBMSType) it.next();
					// The condition is stored only for the Oracle 10g RDBMS type, compared by
					// identity.
					if (rdbmsType == StorageDesignOraclev10g.RDBMS_TYPE) {
						check.add(rdbmsType, content);
					}
				}
				// Domain constraints are switched off so that this check is the column's own.
				col.setUseDomainConstraints(false);
				col.setCheck(check);
				col.setConstraintName(namen);
				design.getRelationalDesign().stampModelObjectDDL(check);
				return;
			}
		} catch (Exception ex) {
		}

		// Also reached after any exception in the column branch, since that exception is
		// swallowed.
		TableProxyOracle tproxy = storageDesign == null ? null : (TableProxyOracle) storageDesign
				.getTableProxySet().getProxy(table.getObjectID());
		// The constraint is created and added to the table whether or not a storage proxy exists.
		TableLevelConstraint constr = table.createCheckConstraint(namen, content);
		table.addCheckConstraint(constr);
		design.getRelationalDesign().stampModelObjectDDL(constr);
		
		// Settings follow the FK rules: NOT before DEFERRABLE gives NO, and enable and validate
		// depend on DISABLE, VALIDATE and NOVALIDATE.
		TableCheckConstraintOracle tco = tproxy == null ? null : tproxy.getTableConstraint(constr);
		if (tco != null) {
			if (Token.hasToken(statement, "DEFERRABLE")) {
				String tok = Token.getTokenBefore(statement, "DEFERRABLE");
				tco.setDeferrable(tok.equalsIgnoreCase("NOT") ? "NO" : "YES");
			}
			if (Token.hasToken(statement, "INITIALLY")) {
				String tok = Token.getTokenAfter(statement, "INITIALLY");
				tco.setInitially(tok.trim());
			}
			if (Token.hasToken(statement, "DISABLE")) {
				tco.setEnable("NO");
				tco.setValidate(Token.hasToken(statement, "VALIDATE") ? "YES"
						: "NO");
			} else {
				tco.setEnable("YES");
				tco.setValidate(Token.hasToken(statement, "NOVALIDATE") ? "NO"
						: "YES");
			}
			// The exceptions table is resolved by schema and name first, then by name, and
			// attached only when its proxy exists.
			if (Token.hasToken(statement, "INTO")) {
				String tablName = Token.getQuotedNameAfterToken(statement, "INTO");
				String existingTable = getNameOnly(tablName);
				Table definedTable = null;
				String schema = Token.getValBeforeCharacter(tablName,'.');
				existingTable = Token.removeQuotes(existingTable);
				if (schema != null && !"".equals(schema)) {
					schema = Token.removeQuotes(schema);
					definedTable = design.getRelationalDesign().getTableSet().getBySchemaAndName(schema,existingTable);
				}
				if (definedTable == null) {
					definedTable = getTableFor(existingTable);
				}
				if (definedTable != null) {
					TableProxyOracle definedTableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(definedTable.getObjectID());
					if (definedTableProxy != null) {
						tco.setExceptionsTable(definedTableProxy);
					}
				}	
			}
		}
	}

	/**
	 * The Oracle storage design of the selected site; null for a site of another database (DB2,
	 * SQL Server), whose scripts this handler reads into the relational model only.
	 */
	private StorageDesignOraclev10g getOracleStorageDesign() {
		StorageDesign sd = design.getStorageDesign(site);
		return sd instanceof StorageDesignOraclev10g ? (StorageDesignOraclev10g) sd : null;
	}

	/**
	 * Column clauses are parsed with the site's type and added through a CREATE TABLE handler
	 * bound to the current table, so both statement kinds build columns the same way.
	 */
	private void initColumn(String column) {
		SHCreateTableOraclev10g helperTable = new SHCreateTableOraclev10g(
				design, table);
		SHColumnElementsOraclev10g elems = new SHColumnElementsOraclev10g();
		
		helperTable.initColumn(elems.getElementsColumn(column, site.getType()));
	}

	/**
	 * True only when the index has the same number of columns with the same names in the same
	 * order, ignoring case: an index on (A, B) does not match ["B", "A"].
	 */
	private static boolean isIndexForColumnNames(Index index, List colNames) {
		Column[] cols = (Column[]) index.getElements();
		if (cols.length != colNames.size())
			return false;
		for (int i = 0; i < cols.length; ++i) {
			if (cols[i].getName().equalsIgnoreCase((String) colNames.get(i))) {}
			else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Looks first at the table's PK, then at keys whose state is "Unique Constraint", and returns
	 * the first whose columns match the list exactly; otherwise returns null.
	 */
	public static Index getUniqueIndexForColumnNames(Table table,
			List columnNames) {
		Index pk = (Index) table.getPK();
		if (pk != null && isIndexForColumnNames(pk, columnNames))
			return pk;
		Index[] allKeys = (Index[]) table.getKeys();
		for (int i = 0; i < allKeys.length; ++i) {
			if (allKeys[i].getIndexState().equalsIgnoreCase("Unique Constraint") && isIndexForColumnNames(allKeys[i], columnNames))
				return allKeys[i];
		}
		return null;
	}
	
	/**
	 * Replays each queued statement and builds only its FOREIGN clauses, using the same ADD split
	 * and bracket walk as parseAlterTable().
	 */
	@Override
	public void processForeignKeys() {
		Iterator it = statemensList.iterator();
		while (it.hasNext()) {
			this.statement = (String)it.next();
			// Cleared so that a statement with no buildable FK does not leave the previous
			// statement's association in place.
			fkass = null; 
			try {
				// A missing table is ignored here, which leaves table null so the statement is
				// skipped; initTable() has already logged the error.
				initTable();
			} catch (ObjectDoesNotExistException e) {}
			
			if (this.table != null) {
			// The "ALTER TABLE" head is not skipped here, but it holds no FOREIGN token, so the
			// isFK tests below pass over it.
			String[] segs = this.statement.split(" ADD ");
			if (segs.length == 1) {
				segs = this.statement.split(" add ");
			}
			for (Iterator i = Arrays.asList(segs).iterator(); i.hasNext();) {
				String seg = (String) i.next();
				seg = seg.trim();
				int startpos = 0;
				if (seg.startsWith("(")) {
					startpos = 1;
					int commaPos = 0;
					while (commaPos > -1) {
						commaPos = seg.indexOf(',', startpos);
						while (commaPos > -1
								&& Token.hasOpenBracketNoClose(seg
										.substring(startpos, commaPos))) {
							commaPos = seg.indexOf(',', commaPos + 1);
						}
						String clause;
						if (commaPos > -1) {
							clause = seg.substring(startpos, commaPos);
							// parseFK() overwrites the statement field, which is safe here only
							// because the pieces were already split into local variables.
							if (isFK(clause)) {
								parseFK(clause);
							}
							startpos = commaPos + 1;
						}
					}
				}

				// The text after the last comma, or the whole piece, is checked the same way.
				String clause = seg.substring(startpos);
				if (isFK(clause)) {
					parseFK(clause);
				}
			}
			}
		}
	}
}
