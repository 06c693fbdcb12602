/*
 * Imports one ALTER TABLE statement into the relational design and its Oracle storage design.
 * handle passes on any statement that does not start with ALTER TABLE. Otherwise parseAlterTable
 * resolves the target table, splits the statement on " ADD " and breaks bracketed lists at
 * top-level commas. processClause then sends each clause to the primary key, unique key, foreign
 * key, check, MODIFY CONSTRAINT or column routine. Those routines share the fields table, site and
 * storageDesign, the inherited statement field (which parseFK and initCheck overwrite), and name,
 * which initForeignKey sets and parseFK reads afterwards. Any exception logs the statement and
 * records it as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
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
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler in the statement-handler chain for ALTER TABLE. Its fields carry state from one clause
 * to the next, so one instance should not parse two statements at the same time.
 */
public class SHAlterTableOraclev9i extends DDLStatementHandler {
    /**
     * Target table for the current statement. initTable resets it to null and then sets it, and
     * every clause routine reads it. Once parsing has started it is never null, because initTable
     * throws when the table cannot be found.
     */
    private Table table;
    /**
     * RDBMS site selected in the design. It is read again in parseAlterTable and again for each
     * piece in parseFK.
     */
    private RDBMSSite site = null;
    /**
     * Storage design for the selected site, cast to the v9i type. Every proxy lookup (PK, unique,
     * FK, table, index, segment, tablespace) goes through it.
     */
    private StorageDesignOraclev9i storageDesign = null;
    /**
     * Foreign key association that initForeignKey created most recently. parseFK resets it to null
     * before parsing each clause.
     */
    private FKIndexAssociation fkass = null;
    /**
     * Constraint name of the foreign key that initForeignKey handled last. parseFK uses it to find
     * the FK proxy, so initForeignKey must run before that lookup.
     */
    private String name = "";
    /**
     * Raw input line, kept unchanged so that a failure is reported with its original formatting
     * rather than the cleared copy.
     */
    private String line;

    public SHAlterTableOraclev9i(Design design) {
        super(design);
    }

    private static final Logger LOGGER = new Logger(SHAlterTableOraclev9i.class);
    @Override
    public void handle(String line) {
        // Stores the raw line before clearing, because the catch block in parseAlterTable reports
        // this text.
        this.line = line;
		// The cleared copy is the one parsed and the one stored in the inherited statement field.
		// initTable reads that field, not a parameter.
		String clearedLine = clearCR(line);
        statement = clearedLine;
        // Only statements that begin with ALTER TABLE are handled here.
        if (Token.startsWithString(statement, "ALTER TABLE"))
        	parseAlterTable(statement);
        else {
             // Any other statement goes to the next handler unchanged, as the raw line rather than
             // the cleared one.
             nextHandler(line);
        }
    }

    /**
     * Drives one statement from start to end. It resolves the table, splits the text into ADD
     * clauses, splits each bracketed clause into items, and sends every item to processClause. The
     * statement counts as imported only if nothing throws.
     */
    private void parseAlterTable(String statement) {

        try {

            // Throws ObjectDoesNotExistException when the table is unknown. The catch below then
            // records the whole statement as failed, and no clause is processed.
            initTable();
            if (table != null) {

                site = design.getSelectedRDBMSSite();

                // If the selected site's storage design is not the v9i type, this cast throws, and
                // the statement is recorded as failed.
                storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(site);
                // The split is case-sensitive. The lower-case fallback is tried only when the
                // upper-case split gives one piece, so " Add " never splits. Example: "ALTER TABLE
                // EMP ADD CONSTRAINT PK_EMP PRIMARY KEY (ID)" gives ["ALTER TABLE EMP",
                // "CONSTRAINT PK_EMP PRIMARY KEY (ID)"].
                String[] clauses = statement.split(" ADD ");
                if (clauses.length == 1) {
                    clauses = statement.split(" add ");
                }

                Iterator iter = Arrays.asList(clauses).iterator();
                while (iter.hasNext()) {
                    String clause = (String) iter.next();
                    clause = clause.trim();
                    // The ALTER TABLE head carries no clause unless it modifies a constraint.
                    if (Token.startsWithString(clause, "ALTER TABLE") && !modify(clause))
                        continue;

                    // stat_start marks where the current item begins inside the clause, and pos
                    // marks the comma that ends it. For an unbracketed clause both stay 0, and the
                    // whole clause goes to processClause below.
                    int stat_start = 0;
                    int pos = 0;

                    // A clause that opens with a bracket holds a list such as "(A NUMBER, B
                    // NUMBER(10,2))". stat_start = 1 skips that opening bracket.
                    if (clause.startsWith("(")) {
                        stat_start = 1;

                        while (pos > -1) {
                            pos = clause.indexOf(',', stat_start);

                            // skip commas that are inside still open brackets
                            while (pos > -1 && Token.hasOpenBracketNoClose(clause.substring(stat_start, pos))) {
                                // Moves on to the next comma when the current one lies inside
                                // brackets. In "A NUMBER, B NUMBER(10,2)" starting after "A
                                // NUMBER,", the comma in "(10,2" is skipped because the bracket
                                // before it is still open.
                                pos = clause.indexOf(',', pos + 1);
                            }

                            // Every top-level comma ends one item. When no comma is left, pos is
                            // -1 and the loop stops, leaving the remainder for the call below.
                            if (pos > -1) {
                                processClause(clause.substring(stat_start, pos));
                                stat_start = pos + 1;
                            }
                        }
                    }

                    // Handles the last item of a bracketed list, or the whole clause when it had
                    // no opening bracket. Example: for "(A NUMBER, B DATE)" the loop processes "A
                    // NUMBER", and this call gets the text from index 10 onward.
                    processClause(clause.substring(stat_start));

                }
                // Counted once per statement, not once per clause, and only when no clause threw.
                importLog.incrementImportedStatements();
            }
        }catch (Exception ex) {
            // The first exception from any clause ends the statement, and the remaining clauses
            // are skipped. This method does not undo model objects that earlier clauses have
            // already created.
            LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
			// The failed statement is recorded from the raw line, not from the cleared text that
			// was parsed.
			importLog.addFailedStatement( FormatCR(line,"\n") );
            return;
        }
    }

    /**
     * The keyword tests run in this order and the first hit wins. isPK is a substring match on
     * the upper-cased clause, while isUK and isCheck need UNIQUE or CHECK as a whole token.
     * Everything unmatched is read as a column definition.
     */
    private void processClause(String statement) {
        // A column definition with an inline PRIMARY KEY or UNIQUE is caught by those tests, so it
        // never reaches initColumn.
        if (isPK(statement))
            initPK(statement);
        else if (isUK(statement))
            initUK(statement);
        else if (isFK(statement)) {
            // parseFK gets a single item, but it splits on commas again itself, because a foreign
            // key item may itself contain commas.
            parseFK(statement);
        } else if (isCheck(statement))
            initCheck(statement);
        else if (modify(statement)) {
            //handle Alter table t MODIFY CONSTRAINT xxxx EXCEPTIONS INTO yyyy
            parseFK(statement);
        } else {
            // Anything that matched no constraint keyword is treated as a new column and added to
            // the table.
            initColumn(statement);
        }
    }


    /**
     * Handles foreign key and MODIFY CONSTRAINT items. It strips outer brackets and stores the
     * item in the statement field, because initForeignKey reads that field to look ahead for NO
     * ACTION and SET NULL. It then walks comma-separated pieces starting at CONSTRAINT or FOREIGN.
     * A FOREIGN piece creates the key and then copies its state flags and exceptions table onto
     * the FK proxy. Otherwise a MODIFY CONSTRAINT item attaches an exceptions table to a PK,
     * unique or not-null constraint.
     */
    public void parseFK(String statement) {
        // Cleared so that an association from an earlier clause is not mistaken for one created by
        // this clause.
        fkass = null;
        if (statement.trim().startsWith("("))
            statement = Token.getValBetweenBrackets(statement);
        // Overwrites the statement field. From here on, initTable would no longer see the whole
        // ALTER TABLE text.
        this.statement = statement;

        // Text before the first CONSTRAINT (or before FOREIGN, when there is no CONSTRAINT) is
        // dropped. For "MODIFY CONSTRAINT C1 EXCEPTIONS INTO EX", parsing therefore starts at
        // "CONSTRAINT C1".
        int pos = statement.toUpperCase().indexOf("CONSTRAINT");

        if (pos < 0)
            pos = statement.toUpperCase().indexOf("FOREIGN");

        //CONSTRAINT FK_DEPARTMENT_ID FOREIGN KEY (DEPARTMENT_ID) REFERENCES DEPARTMENTS (DEPARTMENT_ID)
        if (pos > -1) {
            String fkStatement = statement.substring(pos);
            String fk = null;
            // Splits on every comma. The loop below joins back the pieces that were cut inside
            // brackets.
            StringTokenizer st = new StringTokenizer(fkStatement, ",");
            while (st.hasMoreTokens()) {


                fk = st.nextToken().trim();

                // join tokens while a bracket is still open
                while (Token.hasOpenBracketNoClose(fk) && st.hasMoreTokens()) {
                    // Example: "CONSTRAINT F FOREIGN KEY (A, B) REFERENCES P (A, B)" splits into
                    // "CONSTRAINT F FOREIGN KEY (A", "B) REFERENCES P (A" and "B)". The first
                    // still has an open bracket, so it is joined with the second. The result is
                    // still open, so the third is joined as well, rebuilding the full text.
                    fk = fk + ", " + st.nextToken().trim();
                }
                // Site and storage design are read again for each piece, so these values are
                // current when the FK proxy is looked up.
                if (table != null) {
                    site = design.getSelectedRDBMSSite();

                    storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(site);
                    if (isFK(fk)) {
                        // Sets the name field. The proxy lookup below depends on it. If the
                        // referenced table or index was not found, no key was created, and the
                        // lookup may return null.
                        initForeignKey(fk);
                        if (storageDesign != null) {
                            FKProxyOraclev9i fkProxy = (FKProxyOraclev9i) storageDesign.getFKProxySet().getByName(name);
                            if (fkProxy != null) {
                                // "NOT DEFERRABLE" stores "NO". Any other word before DEFERRABLE
                                // stores "YES".
                                if (Token.hasToken(fk, "DEFERRABLE")) {
                                    String prevToken = Token.getTokenBefore(fk, "DEFERRABLE");
                                    fkProxy.setDeferrable(
                                            prevToken.equalsIgnoreCase("NOT") ? "NO" : "YES");
                                }

                                if (Token.hasToken(fk, "INITIALLY")) {
                                    // The INITIALLY value is upper-cased here. initPK and initUK
                                    // store it as written.
                                    fkProxy.setInitially(Token.getTokenAfter(fk, "INITIALLY").toUpperCase());
                                }

                                // With DISABLE, the key is disabled and validate is YES only if
                                // VALIDATE appears. Without DISABLE, the key is enabled and
                                // validate is NO only if NOVALIDATE appears. Example: "DISABLE
                                // VALIDATE" gives NO/YES, and a piece with neither word gives
                                // YES/YES.
                                if (Token.hasToken(fk, "DISABLE")) {
                                    fkProxy.setEnable("NO");
                                    if (Token.hasToken(fk, "VALIDATE"))
                                        fkProxy.setValidate("YES");
                                    else
                                        fkProxy.setValidate("NO");
                                } else {
                                    fkProxy.setEnable("YES");
                                    if (Token.hasToken(fk, "NOVALIDATE"))
                                        fkProxy.setValidate("NO");
                                    else
                                        fkProxy.setValidate("YES");
                                }

                                // An exceptions table named after INTO is attached only when that
                                // table and its proxy already exist in the design.
                                if (Token.hasToken(fk, "INTO")) {
                                    String exceptionsTableName = Token.getQuotedNameAfterToken(fk, "INTO");

                                    String exceptTableName = getNameOnly(exceptionsTableName);

                                    Table exceptionsTable = null;

                                    // Schema part of a qualified name such as SYSTEM.EXCEPTIONS.
                                    // It is used for a schema-aware lookup before falling back to
                                    // a lookup by name alone.
                                    String schemaName = Token.getValBeforeCharacter(exceptionsTableName, '.');
                                    exceptTableName = Token.removeQuotes(exceptTableName);

                                    if (schemaName != null && !"".equals(schemaName)) {
                                        schemaName = Token.removeQuotes(schemaName);
                                        exceptionsTable =
                                                design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, exceptTableName);
                                    }
                                    // The fallback ignores the schema and takes the first table
                                    // whose name matches, ignoring case.
                                    if (exceptionsTable == null)
                                        exceptionsTable = getTableFor(exceptTableName);
                                    if (exceptionsTable != null) {
                                        TableProxyOraclev9i exceptionsTableProxy = (TableProxyOraclev9i) storageDesign.getTableProxySet().getProxy(exceptionsTable.getObjectID());
                                        if (exceptionsTableProxy != null)
                                            fkProxy.setExceptionsTable(exceptionsTableProxy);
                                    }
                                }
                            }
                        }
                    }
                    else if (modify(statement)) {

                        // Without a storage design there are no proxies to update, so the piece is
                        // skipped.
                        if (storageDesign == null)
                            continue;

                        String conStr = Token.getQuotedNameAfterToken(fk, "CONSTRAINT");
                        TableProxy tableProxy = (TableProxy) storageDesign.getTableProxySet().getProxy(table.getObjectID());
                        // The exceptions table is looked up by name alone here, with no
                        // schema-aware lookup, unlike the FOREIGN branch above.
                        String exceptionsTableName = getNameOnly(Token.getQuotedNameAfterToken(fk, "INTO"));

                        Table exceptionsTable = getTableFor(exceptionsTableName);
                        TableProxyOracle exceptionsTableProxy = null;
                        if (exceptionsTable != null) {
                            exceptionsTableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(exceptionsTable.getObjectID());
                        }

                        // The constraint name is tried as a primary key, then as a unique key,
                        // then as a column's not-null constraint. The first match takes the
                        // exceptions table, and continue ends the work on this piece.
                        PKProxyOracle pkProxy = (PKProxyOracle) storageDesign.getPKProxySet().getByName(conStr);
                        if (pkProxy != null) {
                            if (exceptionsTableProxy != null)
                                pkProxy.setExceptionsTable(exceptionsTableProxy);
                            continue;
                        }

                        UniqueOracle uniqueProxy = (UniqueOracle) storageDesign.getUniqueSet().getByName(conStr);
                        if (uniqueProxy != null) {
                            if (exceptionsTableProxy != null)
                                uniqueProxy.setExceptionsTable(exceptionsTableProxy);
                            continue;
                        }

                        // Last resort: the name may belong to a NOT NULL constraint, which is
                        // stored on a column proxy rather than in a constraint set.
                        ColumnProxyOracle columnProxy = getColumnPrByNNCoinstraintName(tableProxy, conStr);

                        // The value is passed even when it is null, unlike the PK and unique
                        // branches, which set it only when the exceptions table was resolved.
                        if (columnProxy != null)
                            columnProxy.setNncExceptionsTable(exceptionsTableProxy);

                    }
                }
            }
        }
    }

    /**
     * Returns the first column proxy of the table whose not-null constraint name equals nnName,
     * ignoring case, or null when none does. tableProxy must not be null.
     */
    private ColumnProxyOracle getColumnPrByNNCoinstraintName(TableProxy tableProxy, String nnName) {

        ColumnProxy[] cps = tableProxy.getColumnProxies();

        for (int i = 0; i < cps.length; i++) {
            ColumnProxyOracle cpo = (ColumnProxyOracle) cps[i];

            // A name set on the proxy takes precedence over the logical column's name, but only
            // when the proxy reports that it was changed.
            String proxyNnCon = cpo.isNotNullConstraintNameChanged() ? cpo.getNncName()
                    : cpo.getColumn().getNotNullConstraintName();
            if (nnName.equalsIgnoreCase(proxyNnCon))
                return (ColumnProxyOracle) cps[i];
        }
        return null;
    }

    /**
     * True when FOREIGN appears as a token. processClause and parseFK use this test to choose the
     * foreign key path.
     */
    private boolean isFK(String statement) {

        boolean is = Token.hasToken(statement, "FOREIGN");

        return is;
    }

    /**
     * Detects the MODIFY CONSTRAINT phrase. Its presence also makes parseAlterTable keep the ALTER
     * TABLE head as a clause.
     */
    private boolean modify(String statement) {

        return Token.hasString(statement, "MODIFY CONSTRAINT");
    }

    /**
     * Resolves the table named after TABLE in the statement field. It first tries a
     * schema-and-name lookup, then a lookup by name only. If neither finds a table, it logs an
     * import error and throws.
     */
    private void initTable() throws ObjectDoesNotExistException {


        table = null;
        // Quoted names are read with the double quote as both delimiters, so a quoted name
        // containing spaces stays whole.
        String tabName = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
        // This local shadows the name field. Resolving the table does not change the foreign key
        // name that parseFK relies on.
        String name = getNameFor(tabName);

        String justSchemaName = Token.getValBeforeCharacter(tabName, '.');
        if (justSchemaName != null && !"".equals(justSchemaName))
            table = design.getRelationalDesign().getTableSet().getBySchemaAndName(justSchemaName, name);
        if (table == null)
            table = getTableFor(name);

        // The error goes both to the import log and to the exception. The caller's catch then also
        // marks the statement as failed.
        if (table == null) {
            importLog.addError("Table with name " + tabName + " does not exist.");
            throw new ObjectDoesNotExistException("Table with name " + tabName);
        }
    }

    /**
     * Creates one foreign key association for each FOREIGN occurrence in the text. For each one it
     * picks a name, reads the source columns in brackets, and resolves the REFERENCES table. The
     * target is the PK or unique key with the listed columns, or the PK when no columns are
     * listed. It then adds the association, sets its columns and maps the ON DELETE rule. Failures
     * to resolve a table or index create nothing for that key.
     */
    private void initForeignKey(String statement) {
        int pos = 0;

        if (statement.trim().startsWith("("))
            statement = Token.getValBetweenBrackets(statement);

        String stat = statement;

        boolean hasFK = Token.hasToken(stat, "FOREIGN");

        while (hasFK) {

            Table refTable = null;
            String fkassociationName = "FK_ASS";
            String localIndexName;
            // Without CONSTRAINT, the name is the table name cut to 25 characters plus "_FK" and
            // the current association count. Example: "EMPLOYEES" with 2 associations gives
            // "EMPLOYEES_FK2".
            if (Token.hasToken(stat, "CONSTRAINT"))
                localIndexName = Token.getQuotedNameAfterToken(stat, "CONSTRAINT");
            else {
                String tableName = table.getName();
                if (tableName.length() > 25)
                    tableName = tableName.substring(0, 25);
                localIndexName = tableName + "_FK" + table.getFKAssociationsCount();
            }
            // Published for parseFK, which looks up the FK proxy by this name after this method
            // returns.
            this.name = localIndexName;

            // Drops the text before FOREIGN, so the first ')' found next closes the source column
            // list.
            stat = stat.substring(stat.toUpperCase().indexOf("FOREIGN"));

            // Example: "FOREIGN KEY (DEPT_ID, LOC_ID) REFERENCES DEPT (ID, LOC)" gives "DEPT_ID,
            // LOC_ID".
            String sourceColNamesStr = Token.getValBetweenBrackets(stat.substring(0, stat.indexOf(')') + 1).trim());

            List fkSourceColNames = getColumnNames(sourceColNamesStr);
            List sourceCols = new ArrayList();
            // Nested elements are included, so columns inside structured types can also be
            // matched.
            Column[] cols = (Column[]) table.getElementsAndNestedElements();

            Iterator iterator = fkSourceColNames.iterator();
            while (iterator.hasNext()) {
                String colName = (String) iterator.next();
                for (int j = 0; j < cols.length; j++) {
                    // Names that match no column are dropped without an error. sourceCols can then
                    // be shorter than the name list, which the count checks in replaceAllColumns
                    // and fixFKColumns report.
                    if (colName.equalsIgnoreCase(cols[j].getName())) {
                        sourceCols.add(cols[j]);
                        break;
                    }
                }
            }


            //REFERENCES
            stat = stat.substring(stat.toUpperCase().indexOf("REFERENCES"));
            // Reading restarts at REFERENCES, so the next name read is the parent table.
            String destTableName = Token.getNameAfterToken(stat, "REFERENCES", '\"', '\"').trim();
            String schemaName = Token.getValBeforeCharacter(destTableName, '.');
            // Strips any column list, schema prefix and trailing semicolon. The quotes are removed
            // on the next line.
            destTableName = getNameFor(destTableName);
            destTableName = Token.removeQuotes(destTableName);
            refTable = null;

            if (schemaName != null && !"".equals(schemaName)) {
                schemaName = Token.removeQuotes(schemaName);
                refTable = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, destTableName);
            }
            if (refTable == null)
                refTable = getTableFor(destTableName);


            if (refTable != null) {

                // Any bracket left in the rest of the text means explicit parent columns.
                // Otherwise the parent's primary key is referenced.
                if (Token.hasString(stat, "(")) {
                    String destColNamesStr = Token.getValBetweenBrackets(stat, 1);
                    List fkColNames = getColumnNames(destColNamesStr);
                    FKIndexAssociationReference fkr = design.getRelationalDesign().getFKIndexAssociationSet().createReference();

                    // The parent columns must match a key exactly, in the same order. If no key
                    // matches, nothing is created, and no error is logged.
                    Index destIndex = getUniqueIndexForColumnNames(refTable, fkColNames);
                    if (destIndex != null) {
                        // The association is stamped as coming from DDL import. Its local FK index
                        // gets the same name as the association.
                        fkass = table.addFK(destIndex, null, fkr);
                        fkass.setName(localIndexName);
                        design.getRelationalDesign().stampModelObjectDDL(fkass);

                        fkass.getLocalFKIndex().setName(localIndexName);


                        // The design setting decides whether the child columns are swapped to
                        // mirror the parent key, or are only linked to its columns in place.
                        if (design.isPropagatePKChahges()) {
                            // must replace all columns in the migrated fk
                            replaceAllColumns(fkass, sourceCols, destIndex);
                        } else {
                            // we must not make columns migrated if we ignore pk changes in parent tables
                            fixFKColumns(fkass, sourceCols, destIndex);
                        }


                        // ON DELETE handling. NO and SET are two-word rules. The second word is
                        // read after the first NO or SET in the statement field, which holds the
                        // whole item from parseFK. Example: "ON DELETE SET NULL" gives "SET NULL".
                        if (Token.hasToken(stat, "DELETE")) {
                            String deleteToken = Token.getTokenAfter(stat, "DELETE");
                            if (deleteToken.equalsIgnoreCase("NO")) {
                                String validation = Token.getTokenAfter(this.statement, "NO");
                                if (validation.equalsIgnoreCase("ACTION"))
                                    deleteToken = "NO ACTION";

                            }
                            else if (deleteToken.equalsIgnoreCase("SET")) {
                                String validation = Token.getTokenAfter(this.statement, "SET");
                                if (validation.equalsIgnoreCase("NULL"))
                                    deleteToken = "SET NULL";
                            }

                            // The rule is set only if it matches one of the association's choices,
                            // ignoring case. An unmatched word leaves the rule unchanged.
                            String[] founds = fkass.getDeleteRuleChoices();
                            for (int i = 0; i < founds.length; i++) {
                                String found = founds[i];
                                if (deleteToken.equalsIgnoreCase(found)) {
                                    fkass.setDeleteRule(found);
                                    break;
                                }
                            }
                        }


                    }
                } else {
                    // No parent columns were listed, so the parent's primary key is used. Here the
                    // columns are always swapped, whatever the propagate setting.
                    FKIndexAssociationReference fkr = design.getRelationalDesign().getFKIndexAssociationSet().createReference();

                    Index destIndex = (Index) refTable.getPK();
                    if (destIndex != null) {
                        fkass = table.addFK(destIndex, null, fkr);
                        fkass.setName(localIndexName);
                        design.getRelationalDesign().stampModelObjectDDL(fkass);

                        fkass.getLocalFKIndex().setName(localIndexName);

                        replaceAllColumns(fkass, sourceCols, destIndex);

                        // Same ON DELETE mapping as in the branch with explicit parent columns.
                        if (Token.hasToken(stat, "DELETE")) {
                            String deleteToken = Token.getTokenAfter(stat, "DELETE");
                            if (deleteToken.equalsIgnoreCase("NO")) {
                                String validation = Token.getTokenAfter(this.statement, "NO");
                                if (validation.equalsIgnoreCase("ACTION"))
                                    deleteToken = "NO ACTION";

                            }
                            else if (deleteToken.equalsIgnoreCase("SET")) {
                                String validation = Token.getTokenAfter(this.statement, "SET");
                                if (validation.equalsIgnoreCase("NULL"))
                                    deleteToken = "SET NULL";
                            }
                            String[] founds = fkass.getDeleteRuleChoices();
                            for (int i = 0; i < founds.length; i++) {
                                String found = founds[i];
                                if (deleteToken.equalsIgnoreCase(found)) {
                                    fkass.setDeleteRule(found);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
            else
            {
				// A missing parent table is only logged. The loop still goes on to any further
				// FOREIGN in the text.
				String msg = "Referenced table " + destTableName + " doesn't exist\n" + this.statement;
				importLog.addError(msg);  
            }
            // stat now starts at REFERENCES, so only a FOREIGN after the current key starts
            // another iteration.
            hasFK = Token.hasToken(stat, "FOREIGN");
        }
    }

    /**
     * Splits a comma-separated column list into trimmed names, in their original order, removing
     * quotes when a name starts with one. Example: "\"Dept_Id\", loc_id" gives [Dept_Id, loc_id].
     * The order matters for isIndexForColumnNames.
     */
    private List getColumnNames(String str) {
        List univColNames = new ArrayList();
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            String colName = st.nextToken().trim();
            if (colName.startsWith("\""))
                colName = Token.removeQuotes(colName);
            univColNames.add(colName);
        }

        return univColNames;
    }

    /**
     * Reduces a possibly qualified name to the object name. It cuts at the first bracket, takes
     * the last dot-separated part and drops a trailing semicolon. Example: "HR.EMP;" gives "EMP",
     * and "EMP(ID)" gives "EMP".
     */
    private String getNameFor(String qualifiedName) {

        if (qualifiedName.indexOf('(') > -1)
            qualifiedName = qualifiedName.substring(0, qualifiedName.indexOf('(')).trim();
        // A dot at position 0 does not count as a schema separator.
        if (qualifiedName.indexOf('.') > 0) {
            StringTokenizer st = new StringTokenizer(qualifiedName, ".");
            String name = null;
            do {
                name = st.nextToken().trim();
            } while (st.hasMoreTokens());

            // When a semicolon appears after the first character, the final character is removed.
            // This assumes the semicolon ends the name.
            if (name.indexOf(';') > 0)
                name = name.substring(0, name.length() - 1);


            return name;
        } else if (qualifiedName.indexOf(';') > 0)
            qualifiedName = qualifiedName.substring(0, qualifiedName.length() - 1);

        // Unqualified names also go through Token.getName. Qualified names are returned without
        // that step.
        return Token.getName(qualifiedName);
    }

    /**
     * Returns the first table in the relational design whose name matches, ignoring case and
     * schema, or null when none does.
     */
    private Table getTableFor(String str) {
        Table table = null;
        String tblName = Token.getName(str);

        Iterator iterator = design.getRelationalDesign().getTableSet().iterator();
        while (iterator.hasNext()) {
            Table tab = (Table) iterator.next();
            if (tab.getName().equalsIgnoreCase(tblName)) {
                table = tab;
                break;
            }
        }

        return table;
    }

    /**
     * Returns the first column of the table, nested columns included, whose name matches ignoring
     * case, or null.
     */
    private Column getColumnFor(Table table, String str) {
        Column[] cols = (Column[]) table.getElementsAndNestedElements();
        for (int i = 0; i < cols.length; i++) {
            Column col = cols[i];
            if (col.getName().equalsIgnoreCase(str))
                return col;
        }
        return null;
    }

    /**
     * Swaps the association's child columns for the given columns. The list holds Column objects,
     * not names. A count that differs from the parent key is logged as an error, but the swap
     * still happens.
     */
    private void replaceAllColumns(FKIndexAssociation fkass, List colNames, Index destIndex) {

        Index fkIndex = fkass.getLocalFKIndex();

        Column[] destCols = (Column[]) destIndex.getElements();
        if (destCols.length != colNames.size()) {
            StringBuffer message = new StringBuffer();
		       message.append("Foreign key columns don't match Primary key columns\n")
                  .append("tab_ch ") //$NON-NLS-1$
                  .append(fkIndex.getContainerWithKeyObject().getName()) //$NON-NLS-1$
                  .append(" index ") //$NON-NLS-1$
                  .append(fkIndex.getName()) //$NON-NLS-1$
                  .append(" parent table ") //$NON-NLS-1$
                  .append(destIndex.getContainerWithKeyObject().getName());
	      LOGGER.error(message.toString());
              importLog.addError(message.toString());
        } 

        // The array is sized to the list so that toArray fills it in place and keeps the list
        // order.
        Column[] fKcols = new Column[colNames.size()];
        fkass.swapFKColumnsWith((Column[]) colNames.toArray(fKcols));

    }

    /**
     * Links each source column to the parent key column at the same position and adds it to the
     * local FK index. Pairing stops at the shorter of the two lists, after any count mismatch has
     * been reported.
     */
    private void fixFKColumns(FKIndexAssociation fkass, List fkSourceColNames, Index destIndex) {

        Index fkIndex = fkass.getLocalFKIndex();

        Iterator iterator = fkSourceColNames.iterator();
        Column[] destCols = (Column[]) destIndex.getElements();

        if (destCols.length != fkSourceColNames.size()) {
            StringBuffer message = new StringBuffer();
            message.append("Foreign key columns don't match Primary key columns\n")
                    .append("tab_ch ") //$NON-NLS-1$
                    .append(fkIndex.getContainerWithKeyObject().getName()) //$NON-NLS-1$
                    .append(" index ") //$NON-NLS-1$
                    .append(fkIndex.getName()) //$NON-NLS-1$
                    .append(" parent table ") //$NON-NLS-1$
                    .append(destIndex.getContainerWithKeyObject().getName());
            LOGGER.error(message.toString());
            importLog.addError(message.toString());
        }

        // Starts at -1 because the index is increased before it is checked. Example: 3 source and
        // 2 parent columns pair positions 0 and 1, then i reaches 2 and the loop stops, so the
        // third column stays unlinked.
        int i = -1;

        while (iterator.hasNext()) {
            i++;

            if (i == destCols.length)
                break;

            Column sourcecolumn = (Column) iterator.next();

            sourcecolumn.addFKAssociation(destCols[i], fkass);
            fkIndex.add(sourcecolumn);
        }

    }

    /**
     * Substring test on the upper-cased text. It also matches an inline column definition such as
     * "ID NUMBER PRIMARY KEY", but not a version with two spaces between the words.
     */
    private boolean isPK(String statement) {
        int pos = statement.toUpperCase().indexOf("PRIMARY KEY");
        return pos > -1;
    }

    /**
     * Builds a primary key from the columns listed after PRIMARY KEY and names it. It then copies
     * the state flags and USING INDEX details onto the PK proxy. When the index does not reuse an
     * existing one, this includes a segment, a tablespace and the sort, logging and statistics
     * options.
     */
    private void initPK(String statement) {
        Column col = null;
        PKProxyOraclev9i pkIndexProxy = null;

        if (statement.trim().startsWith("("))
            statement = Token.getValBetweenBrackets(statement);

        String pkName = null;
        boolean hasConstrName = Token.hasToken(statement, "CONSTRAINT");
        if (hasConstrName) {
            pkName = Token.getQuotedNameAfterToken(statement, "CONSTRAINT");
        } else {
            // Without CONSTRAINT, the name is the table name cut to 25 characters plus "_PK".
            // Example: a 30-character table name gives a 28-character key name.
            String tableName = table.getName();
            if (tableName.length() > 25)
                tableName = tableName.substring(0, 25);
            pkName = tableName + "_PK";
        }

        String colName = null;
        List pkColNames = null;

        String pkcolNamesStr = Token.getStringAfter(statement, "PRIMARY KEY");

        pkcolNamesStr = Token.getValBetweenBrackets(pkcolNamesStr, 1).trim();
        pkColNames = getColumnNames(pkcolNamesStr);

        // An empty column list creates nothing and logs nothing.
        if (pkColNames.size() > 0) {

            // The index is created before its columns are resolved. Unknown column names are
            // skipped, so the key may end up with fewer columns than listed.
            Index pkIndex = table.createIndex();
            Iterator iterator = pkColNames.iterator();
            while (iterator.hasNext()) {
                colName = (String) iterator.next();
                col = getColumnFor(table, colName);
                if (col != null)
                    pkIndex.add(col);
            }

            pkIndex.makePK();

            if (pkName != null)
                pkIndex.setName(pkName);
            design.getRelationalDesign().stampModelObjectDDL(pkIndex);

            // The proxy is found by the new index's object ID. If there is no proxy, none of the
            // storage details below are applied.
            pkIndexProxy = (PKProxyOraclev9i) storageDesign.getPKProxySet().getProxy(pkIndex.getObjectID());
            if (Token.hasString(statement, "PRIMARY KEY")) {
                if (pkIndexProxy != null) {

                    if (Token.hasToken(statement, "DEFERRABLE")) {
                        String prevToken = Token.getTokenBefore(statement, "DEFERRABLE");
                        pkIndexProxy.setDeferrable(prevToken.equalsIgnoreCase("NOT") ? "NO" : "YES");
                    }

                    if (Token.hasToken(statement, "INITIALLY")) {
                        pkIndexProxy.setInitially(Token.getTokenAfter(statement, "INITIALLY"));
                    }

                    // There is no else branch here, unlike parseFK and initCheck: without DISABLE
                    // the proxy's enable value is left as it was. NOVALIDATE below then forces
                    // validate to NO, whatever came before.
                    if (Token.hasToken(statement, "DISABLE")) {
                        pkIndexProxy.setEnable("NO");
                        if (Token.hasToken(statement, "VALIDATE"))
                            pkIndexProxy.setValidate("YES");
                        else
                            pkIndexProxy.setValidate("NO");
                    }

                    if (Token.hasToken(statement, "NOVALIDATE")) {
                        pkIndexProxy.setValidate("NO");
                    }

                    // The first token after USING INDEX selects the mode: LOCAL, GLOBAL, a
                    // bracketed CREATE INDEX, an attribute list starting with PCTFREE, or the name
                    // of an index.
                    if (Token.hasString(statement, "USING INDEX")) {
                        String exceptions = Token.getStringAfter(statement, "USING INDEX");
                        String index = Token.getFirstToken(exceptions);

                        if (index.equalsIgnoreCase("LOCAL")) {
                            pkIndexProxy.setUsingIndex("LOCAL PARTITIONED");
                        } else if (index.equalsIgnoreCase("GLOBAL")) {
                            // A global partitioned index gets a new partition list, linked both
                            // ways with the proxy. Its columns come from the bracket after GLOBAL
                            // PARTITION BY RANGE and are cut at any remaining ')'.
                            pkIndexProxy.setUsingIndex("GLOBAL PARTITIONED");

                            IndexGlobalPartitionsListOraclev9i gpl = (IndexGlobalPartitionsListOraclev9i)
                                    storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
                            design.getRelationalDesign().stampModelObjectDDL(gpl);
                            pkIndexProxy.setIndexGlobalPL(gpl);
                            gpl.setIndex(pkIndexProxy);
                            String partColumns = Token.getValBetweenBrackets(Token.getStringAfter(statement, "GLOBAL PARTITION BY RANGE"));
                            if (Token.hasToken(partColumns, ")"))
                                partColumns = Token.getStringBefore(partColumns, ")");
                            gpl.setGlobalPartColumns(gpl.columnNamesToColumnIDs(partColumns));
                        } else if (index.equalsIgnoreCase("(")) {
                            // The text inside the brackets is stored as the index creation
                            // statement, and no segment is built for it.
                            pkIndexProxy.setUsingIndex("BY CREATE INDEX STATEMENT");
                            pkIndexProxy.setCreateIndexStatement(Token.getValBetweenBrackets(exceptions));
                        } else {
                            pkIndexProxy.setUsingIndex("BY INDEX NAME");
                            // PCTFREE first means the attributes follow directly with no index
                            // name, so no existing index is used.
                            if (index.equalsIgnoreCase("PCTFREE")) {
                                pkIndexProxy.setExistingIndex(null);
                            } else {
                                String firstName = Token.getFirstName(exceptions, '\"', '\"');
                                String name = getNameFor(firstName);
                                String justSchemaName = Token.getValBeforeCharacter(firstName, '.');
                                // An index of this table is looked up by schema and name first,
                                // then by name alone. An unresolved name leaves the existing index
                                // unset, which leads to the segment being built below.
                                Index existingIndex = table.getIndexByNameAndSchema(justSchemaName, name);
                                if (existingIndex == null)
                                    existingIndex = table.getIndexByName(name);
                                if (existingIndex != null)
                                    pkIndexProxy.setExistingIndex((IndexProxyOracle) storageDesign.getIndexProxySet().getProxy(
                                            existingIndex.getObjectID()));
                            }
                        }

                        // A segment is built for the LOCAL, GLOBAL and PCTFREE forms and for an
                        // unresolved index name, but never when an existing index or a CREATE
                        // INDEX statement is used.
                        if (pkIndexProxy.getExistingIndex() == null && !pkIndexProxy.getUsingIndex().equals(
                                "BY CREATE INDEX STATEMENT")) {
                            SegmentOraclev9i seg = (SegmentOraclev9i) storageDesign.getSegmentSet().createSegment();
                            design.getRelationalDesign().stampModelObjectDDL(seg);
                            // Each storage value is read as the token after its keyword. It is
                            // stored only when present and enabled in the DDL settings. A value
                            // that does not parse is ignored, and the segment keeps its default.
                            String token = Token.getTokenAfter(exceptions, "PCTFREE");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludePctFreeInDDL())
                                try {
                                    seg.setPCTFree(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(exceptions, "INITRANS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeInitransInDDL())
                                try {
                                    seg.setInitrans(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            // MAXTRANS is gated by the same INITRANS setting as the value above.
                            token = Token.getTokenAfter(exceptions, "MAXTRANS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeInitransInDDL())
                                try {
                                    seg.setMaxTrans(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            // Everything after STORAGE is searched for the extent, free list and
                            // buffer pool keywords. INITIAL and NEXT are parsed as long values,
                            // and MAXEXTENTS is kept as text.
                            if (Token.hasToken(exceptions, "STORAGE")) {
                                String storageClause = Token.getStringAfter(exceptions, "STORAGE");
                                token = Token.getTokenAfter(storageClause, "INITIAL");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())
                                    try {
                                        seg.setSCInitialExtent(Long.parseLong(token));
                                    } catch (NumberFormatException e) {
                                    }

                                token = Token.getTokenAfter(storageClause, "NEXT");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())
                                    try {
                                        seg.setSCNextExtent(Long.parseLong(token));
                                    } catch (NumberFormatException e) {
                                    }

                                token = Token.getTokenAfter(storageClause, "PCTINCREASE");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
                                    try {
                                        seg.setSCPctIncrease(Integer.parseInt(token));
                                    } catch (NumberFormatException e) {
                                    }

                                token = Token.getTokenAfter(storageClause, "MINEXTENTS");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
                                    try {
                                        seg.setSCMinExtents(Integer.parseInt(token));
                                    } catch (NumberFormatException e) {
                                    }

                                token = Token.getTokenAfter(storageClause, "MAXEXTENTS");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
                                    seg.setSCMaxExtents(token);

                                token = Token.getTokenAfter(storageClause, "FREELISTS");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
                                    try {
                                        seg.setSCFreeLists(Integer.parseInt(token));
                                    } catch (NumberFormatException e) {
                                    }

                                // Searched by the token GROUPS, which supplies the free list
                                // groups value.
                                token = Token.getTokenAfter(storageClause, "GROUPS");
                                if (!"".equalsIgnoreCase(token)
                                        && storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
                                    try {
                                        seg.setSCFreelistGroups(Integer.parseInt(token));
                                    } catch (NumberFormatException e) {
                                    }

                                String bufferPoolName = Token.getQuotedNameAfterToken(storageClause, "BUFFER_POOL");
                                if (!"".equalsIgnoreCase(bufferPoolName)
                                        && storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL())
                                    seg.setSCBufferPool(bufferPoolName);

                            }

                            // A tablespace not yet in the storage design is created under that
                            // name, unless it is SYSTEM. A missing SYSTEM tablespace is therefore
                            // never created or assigned.
                            String tableSpaceName = Token.getQuotedNameAfterToken(exceptions, "TABLESPACE");
                            if (!tableSpaceName.equalsIgnoreCase("")) {
                                TableSpaceOraclev9i ts = (TableSpaceOraclev9i) storageDesign.getTableSpaceSet().getByName(
                                        tableSpaceName);
                                if ((ts == null) && !"SYSTEM".equalsIgnoreCase(tableSpaceName)) {
                                    ts = (TableSpaceOraclev9i) storageDesign.getTableSpaceSet().createTableSpace();
                                    ts.setName(tableSpaceName);
                                    design.getRelationalDesign().stampModelObjectDDL(ts);
                                }
                                if (ts != null)
                                    pkIndexProxy.setTableSpace(ts);
                            }


                            // NOSORT takes precedence over REVERSE. With neither, the sort is
                            // SORTED.
                            if (Token.hasToken(exceptions, "NOSORT"))
                                pkIndexProxy.setIndexSort("NO");
                            else if (Token.hasToken(exceptions, "REVERSE"))
                                pkIndexProxy.setIndexSort("REVERSE");
                            else
                                pkIndexProxy.setIndexSort("SORTED");

                            // NOLOGGING is tested first. With neither word, logging is stored as
                            // an empty string rather than YES or NO.
                            if (Token.hasToken(exceptions, "NOLOGGING"))
                                pkIndexProxy.setLogging("NO");
                            else if (Token.hasToken(exceptions, "LOGGING"))
                                pkIndexProxy.setLogging("YES");
                            else
                                pkIndexProxy.setLogging("");

                            if (Token.hasString(exceptions, "COMPUTE STATISTICS")) {
                                pkIndexProxy.setComputeStatistics("YES");
                            } else {
                                pkIndexProxy.setComputeStatistics("NO");
                            }

                            // The proxy gets the segment that the segment set's findEqual returns
                            // for the one just built, not the new object directly.
                            pkIndexProxy.setIndexSegment(storageDesign.getSegmentSet().findEqual(seg));

                        }
                    }
                }
            }
        }
        return;
    }

    /**
     * True when UNIQUE appears as a token. This is tested after isPK, so a clause containing both
     * goes to initPK.
     */
    private boolean isUK(String statement) {
        return Token.hasToken(statement, "UNIQUE");
    }

    /**
     * Same flow as initPK, but for a unique key. The differences are the generated name, setUnique
     * instead of makePK, the proxy from the unique set, and the partition column extraction.
     */
    private void initUK(String statement) {
        Column col = null;
        UniqueOraclev9i ukIndexProxy = null;

        if (statement.trim().startsWith("("))
            statement = Token.getValBetweenBrackets(statement);

        String ukName = null;
        boolean hasConstrName = Token.hasToken(statement, "CONSTRAINT");
        if (hasConstrName) {
            ukName = Token.getQuotedNameAfterToken(statement, "CONSTRAINT");
        } else {
            String tableName = table.getName();
            if (tableName.length() > 25)
                tableName = tableName.substring(0, 25);
            // Without CONSTRAINT, the name is the table name cut to 25 characters plus "_UK" and
            // the current unique key count. Example: "ORDERS" with 1 unique key gives
            // "ORDERS_UK1".
            ukName = tableName + "_UK" + table.getUKeys().size();
        }

        String colName = null;
        List ukColNames = null;

        String ukcolNamesStr = Token.getStringAfter(statement, "UNIQUE");

        ukcolNamesStr = Token.getValBetweenBrackets(ukcolNamesStr, 1).trim();
        ukColNames = getColumnNames(ukcolNamesStr);

        // An empty column list creates no index and logs nothing.
        if (ukColNames.size() > 0) {

            Index ukIndex = table.createIndex();
            Iterator iterator = ukColNames.iterator();
            while (iterator.hasNext()) {
                colName = (String) iterator.next();
                col = getColumnFor(table, colName);
                if (col != null)
                    ukIndex.add(col);
            }

            ukIndex.setUnique(true);

            if (ukName != null)
                ukIndex.setName(ukName);
            design.getRelationalDesign().stampModelObjectDDL(ukIndex);

            // With no proxy for the new index, every state and storage detail below is skipped.
            ukIndexProxy = (UniqueOraclev9i) storageDesign.getUniqueSet().getProxy(ukIndex.getObjectID());
            if (ukIndexProxy != null) {

                if (Token.hasToken(statement, "DEFERRABLE")) {
                    String prevToken = Token.getTokenBefore(statement, "DEFERRABLE");
                    ukIndexProxy.setDeferrable(prevToken.equalsIgnoreCase("NOT") ? "NO" : "YES");
                }

                if (Token.hasToken(statement, "INITIALLY")) {
                    ukIndexProxy.setInitially(Token.getTokenAfter(statement, "INITIALLY"));
                }

                // As in initPK, without DISABLE the enable value is left as it was, and NOVALIDATE
                // forces validate to NO.
                if (Token.hasToken(statement, "DISABLE")) {
                    ukIndexProxy.setEnable("NO");
                    if (Token.hasToken(statement, "VALIDATE"))
                        ukIndexProxy.setValidate("YES");
                    else
                        ukIndexProxy.setValidate("NO");
                }

                if (Token.hasToken(statement, "NOVALIDATE")) {
                    ukIndexProxy.setValidate("NO");
                }

                if (Token.hasString(statement, "USING INDEX")) {
                    String exceptions = Token.getStringAfter(statement, "USING INDEX");
                    String index = Token.getFirstToken(exceptions);

                    if (index.equalsIgnoreCase("LOCAL")) {
                        ukIndexProxy.setUsingIndex("LOCAL PARTITIONED");
                    } else if (index.equalsIgnoreCase("GLOBAL")) {
                        ukIndexProxy.setUsingIndex("GLOBAL PARTITIONED");

                        IndexGlobalPartitionsListOraclev9i gpl = (IndexGlobalPartitionsListOraclev9i)
                                storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
                        design.getRelationalDesign().stampModelObjectDDL(gpl);
                        ukIndexProxy.setUsingIndexGlobalPL(gpl);
                        gpl.setIndex(ukIndexProxy);

                        // Unlike initPK, this takes the text after the first '(' that follows the
                        // phrase and then cuts it at ')'.
                        String partColumns = Token.getStringAfter(Token.getStringAfter(statement, "GLOBAL PARTITION BY RANGE"), "(");
                        if (Token.hasToken(partColumns, ")"))
                            partColumns = Token.getStringBefore(partColumns, ")");
                        gpl.setGlobalPartColumns(gpl.columnNamesToColumnIDs(partColumns));
                    } else if (index.equalsIgnoreCase("(")) {
                        ukIndexProxy.setUsingIndex("BY CREATE INDEX STATEMENT");
                        ukIndexProxy.setCreateIndexStatement(Token.getValBetweenBrackets(exceptions));
                    } else {
                        ukIndexProxy.setUsingIndex("BY INDEX NAME");
                        if (index.equalsIgnoreCase("PCTFREE")) {
                            ukIndexProxy.setExistingIndex(null);
                        } else {
                            String firstName = Token.getFirstName(exceptions, '\"', '\"');
                            String name = getNameFor(firstName);
                            String justSchemaName = Token.getValBeforeCharacter(firstName, '.');

                            // As in initPK, the lookup tries schema and name first, then name
                            // alone, within this table's indexes.
                            Index existingIndex = table.getIndexByNameAndSchema(justSchemaName, name);
                            if (existingIndex == null)
                                existingIndex = table.getIndexByName(name);
                            if (existingIndex != null)
                                ukIndexProxy.setExistingIndex((IndexProxyOracle) storageDesign.getIndexProxySet().getProxy(
                                        existingIndex.getObjectID()));
                        }
                    }

                    // Segment rules are the same as in initPK: a segment is built only when no
                    // existing index or CREATE INDEX statement was given.
                    if (ukIndexProxy.getExistingIndex() == null && !ukIndexProxy.getUsingIndex().equals(
                            "BY CREATE INDEX STATEMENT")) {
                        SegmentOraclev9i seg = (SegmentOraclev9i) storageDesign.getSegmentSet().createSegment();
                        design.getRelationalDesign().stampModelObjectDDL(seg);
                        String token = Token.getTokenAfter(exceptions, "PCTFREE");
                        if (!"".equalsIgnoreCase(token)
                                && storageDesign.getAppView().getSettings().isIncludePctFreeInDDL())
                            try {
                                seg.setPCTFree(Integer.parseInt(token));
                            } catch (NumberFormatException e) {
                            }

                        token = Token.getTokenAfter(exceptions, "INITRANS");
                        if (!"".equalsIgnoreCase(token)
                                && storageDesign.getAppView().getSettings().isIncludeInitransInDDL())
                            try {
                                seg.setInitrans(Integer.parseInt(token));
                            } catch (NumberFormatException e) {
                            }

                        token = Token.getTokenAfter(exceptions, "MAXTRANS");
                        if (!"".equalsIgnoreCase(token)
                                && storageDesign.getAppView().getSettings().isIncludeInitransInDDL())
                            try {
                                seg.setMaxTrans(Integer.parseInt(token));
                            } catch (NumberFormatException e) {
                            }

                        if (Token.hasToken(exceptions, "STORAGE")) {
                            String storageClause = Token.getStringAfter(exceptions, "STORAGE");
                            token = Token.getTokenAfter(storageClause, "INITIAL");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())
                                try {
                                    seg.setSCInitialExtent(Long.parseLong(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(storageClause, "NEXT");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())
                                try {
                                    seg.setSCNextExtent(Long.parseLong(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(storageClause, "PCTINCREASE");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL())
                                try {
                                    seg.setSCPctIncrease(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(storageClause, "MINEXTENTS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL())
                                try {
                                    seg.setSCMinExtents(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(storageClause, "MAXEXTENTS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL())
                                seg.setSCMaxExtents(token);

                            token = Token.getTokenAfter(storageClause, "FREELISTS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL())
                                try {
                                    seg.setSCFreeLists(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            token = Token.getTokenAfter(storageClause, "GROUPS");
                            if (!"".equalsIgnoreCase(token)
                                    && storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL())
                                try {
                                    seg.setSCFreelistGroups(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                }

                            String bufferPoolName = Token.getQuotedNameAfterToken(storageClause, "BUFFER_POOL");
                            if (!"".equalsIgnoreCase(bufferPoolName)
                                    && storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL())
                                seg.setSCBufferPool(bufferPoolName);

                        }

                        // Same tablespace rule as initPK: a new tablespace is created unless the
                        // name is SYSTEM.
                        String tableSpaceName = Token.getQuotedNameAfterToken(exceptions, "TABLESPACE");
                        if (!tableSpaceName.equalsIgnoreCase("")) {
                            TableSpaceOraclev9i ts = (TableSpaceOraclev9i) storageDesign.getTableSpaceSet().getByName(
                                    tableSpaceName);
                            if ((ts == null) && !"SYSTEM".equalsIgnoreCase(tableSpaceName)) {
                                ts = (TableSpaceOraclev9i) storageDesign.getTableSpaceSet().createTableSpace();
                                ts.setName(tableSpaceName);
                                design.getRelationalDesign().stampModelObjectDDL(ts);
                            }
                            if (ts != null)
                                ukIndexProxy.setTableSpace(ts);
                        }

                        if (Token.hasToken(exceptions, "NOSORT"))
                            ukIndexProxy.setIndexSort("NO");
                        else if (Token.hasToken(exceptions, "REVERSE"))
                            ukIndexProxy.setIndexSort("REVERSE");
                        else
                            ukIndexProxy.setIndexSort("SORTED");

                        if (Token.hasToken(exceptions, "NOLOGGING"))
                            ukIndexProxy.setLogging("NO");
                        else if (Token.hasToken(exceptions, "LOGGING"))
                            ukIndexProxy.setLogging("YES");
                        else
                            ukIndexProxy.setLogging("");

                        if (Token.hasString(exceptions, "COMPUTE STATISTICS")) {
                            ukIndexProxy.setComputeStatistics("YES");
                        } else {
                            ukIndexProxy.setComputeStatistics("NO");
                        }

                        ukIndexProxy.setIndexSegment(storageDesign.getSegmentSet().findEqual(seg));

                    }
                }
            }
        }
        return;
    }

    /**
     * True when CHECK appears as a token. processClause tests it after the primary, unique and
     * foreign key tests.
     */
    private boolean isCheck(String statement) {
        return Token.hasToken(statement, "CHECK");
    }

    /**
     * Returns the column whose name is the only column name found in the check text, as a
     * case-insensitive substring, or null otherwise. Example: with columns ID and ORDER_ID, the
     * text "ORDER_ID > 0" contains both names, so no column is returned. Only direct elements are
     * searched, not nested ones.
     */
    private Column getColumnForConstr(Table table, String content) {

        content = content.toUpperCase();
        ContainedObject[] containedObjects = table.getElements();

        for (int i = 0; i < containedObjects.length; i++) {
            Column tempColumn = (Column) containedObjects[i];
            String tempColumnName = tempColumn.getName();
            tempColumnName = tempColumnName.toUpperCase();
            if (content.indexOf(tempColumnName) > -1) {

                boolean proceed = true;

                for (int j = 0; j < containedObjects.length; j++) {
                    Column tempColumn2 = (Column) containedObjects[j];
                    String tempColumnName2 = tempColumn2.getName();
                    tempColumnName2 = tempColumnName2.toUpperCase();
                    if (tempColumn == tempColumn2)
                        continue;
                    if (content.indexOf(tempColumnName2) > -1) {
                        proceed = false;
                        break;
                    }
                }

                if (proceed) {
                    return tempColumn;
                }
            }
        }

        return null;
    }

    /**
     * Stores a check constraint on a single column when the text names exactly one column that has
     * no check yet. Otherwise it creates a table-level constraint and copies its state flags and
     * exceptions table onto the Oracle table proxy.
     */
    private void initCheck(String statement1) {
        // Overwrites the statement field with this item. The keyword lookups below read that
        // field.
        statement = statement1;
        if (statement.trim().startsWith("("))
            statement = Token.getValBetweenBrackets(statement);

        // An unnamed constraint keeps the empty name.
        String constrName = "";
        if (Token.hasToken(statement, "CONSTRAINT")) {
            constrName = Token.getQuotedNameAfterToken(statement, "CONSTRAINT");
        }
        String checkStr = Token.getStringAfter(statement, "CHECK");

        checkStr = Token.getValBetweenBrackets(checkStr).trim();

        // Any exception in the column-level attempt is swallowed, and the constraint falls through
        // to the table level.
        try {
            Column col = getColumnForConstr(table, checkStr);
            if (col != null && col.getCheck() == null) {

                CheckConstraint checkConstraint = new CheckConstraint();
                Iterator iterator = table.getDesign().getRDBMSTypeSet().iterator();
                while (iterator.hasNext()) {
                    RDBMSType t = (RDBMSType) iterator.next();
                    // The check text is registered only for the v9i RDBMS type, compared by
                    // identity.
                    if (t == StorageDesignOraclev9i.RDBMS_TYPE)
                        checkConstraint.add(t, checkStr);
                }

                // The column-level path sets no deferrable, enable or exceptions details, and ends
                // the method here.
                col.setUseDomainConstraints(false);
                col.setCheck(checkConstraint);
                col.setConstraintName(constrName);
                design.getRelationalDesign().stampModelObjectDDL(checkConstraint);
                return;
            }
        } catch (Exception ex) {
        }

        // The table-level constraint is created and added before its proxy is checked, so it
        // exists in the model even when no proxy is found.
        TableProxyOracle tableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(table.getObjectID());

        TableLevelConstraint tlc1 = table.createCheckConstraint(constrName, checkStr);
        table.addCheckConstraint(tlc1);
        design.getRelationalDesign().stampModelObjectDDL(tlc1);

        TableCheckConstraintOracle tlc = tableProxy.getTableConstraint(tlc1);

        if (tlc == null)
            return;

        // "NOT DEFERRABLE" stores "NO". Any other word before DEFERRABLE stores "YES".
        if (Token.hasToken(statement, "DEFERRABLE")) {
            String prevToken = Token.getTokenBefore(statement, "DEFERRABLE");
            tlc.setDeferrable(
                    prevToken.equalsIgnoreCase("NOT") ? "NO" : "YES");
        }

        if (Token.hasToken(statement, "INITIALLY")) {
            // The INITIALLY value is trimmed but not upper-cased, unlike in parseFK.
            String str = Token.getTokenAfter(statement, "INITIALLY").trim();
            tlc.setInitially(str);
        }

        // Same rule as for foreign keys: DISABLE makes validate YES only with VALIDATE, and
        // otherwise NOVALIDATE makes it NO.
        if (Token.hasToken(statement, "DISABLE")) {
            tlc.setEnable("NO");
            if (Token.hasToken(statement, "VALIDATE"))
                tlc.setValidate("YES");
            else
                tlc.setValidate("NO");
        } else {
            tlc.setEnable("YES");
            if (Token.hasToken(statement, "NOVALIDATE"))
                tlc.setValidate("NO");
            else
                tlc.setValidate("YES");
        }

        //INTO SYSTEM.EXCEPTIONS
        if (Token.hasToken(statement, "INTO")) {
            // The exceptions table is resolved as in parseFK: schema and name first, then name
            // alone. It is attached only if its proxy exists.
            String exceptionsTableName = Token.getQuotedNameAfterToken(statement, "INTO");

            String exceptTableName = getNameOnly(exceptionsTableName);

            Table exceptionsTable = null;

            String schemaName = Token.getValBeforeCharacter(exceptionsTableName, '.');
            exceptTableName = Token.removeQuotes(exceptTableName);

            if (schemaName != null && !"".equals(schemaName)) {
                schemaName = Token.removeQuotes(schemaName);
                exceptionsTable =
                        design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, exceptTableName);
            }
            if (exceptionsTable == null)
                exceptionsTable = getTableFor(exceptTableName);
            if (exceptionsTable != null) {
                TableProxyOracle exceptionsTableProxy = (TableProxyOracle) storageDesign.getTableProxySet().getProxy(exceptionsTable.getObjectID());
                if (exceptionsTableProxy != null)
                    tlc.setExceptionsTable(exceptionsTableProxy);
            }
        }

    }

    /**
     * Parses the column definition and adds it to this table through new create-table and
     * column-element handlers, created for each clause.
     */
    private void initColumn(String statement) {
        SHCreateTableOraclev9i sh = new SHCreateTableOraclev9i(design, table);
        SHColumnElementsOraclev9i colEl = new SHColumnElementsOraclev9i();
        sh.initColumn(colEl.getElementsColumn(statement));
    }

    /**
     * True only when the index has exactly as many columns as names and each column matches the
     * name at the same position, ignoring case. Example: a key on (A, B) does not match [B, A].
     */
    private boolean isIndexForColumnNames(Index index, List columnNamse) {

        Column[] cols = (Column[]) index.getElements();

        if (cols.length != columnNamse.size())
            return false;

        for (int i = 0; i < cols.length; i++) {
            Column column = cols[i];

            if (!column.getName().equalsIgnoreCase((String) columnNamse.get(i)))
                return false;

        }

        return true;
    }

    /**
     * Finds the parent key that the listed columns refer to. The primary key is checked first,
     * then the keys whose state is "Unique Constraint", in order. The first match is returned, or
     * null when none matches.
     */
    private Index getUniqueIndexForColumnNames(Table table, List fkColNames) {

        Index tempIx = (Index) table.getPK();

        if (tempIx != null && isIndexForColumnNames(tempIx, fkColNames))
            return tempIx;

        Index[] ukeys = (Index[]) table.getKeys();

        for (int i = 0; i < ukeys.length; i++) {
            tempIx = ukeys[i];
            if (tempIx.getIndexState().equalsIgnoreCase("Unique Constraint")) {
                if (isIndexForColumnNames(tempIx, fkColNames))
                    return tempIx;
            }
        }

        return null;
    }
}
