/*
 * Recognizes CREATE [OR REPLACE] [EDITIONABLE|NONEDITIONABLE] TRIGGER statements and builds a
 * trigger in the Oracle storage design of the selected site, passing other statements down the
 * handler chain. parseTrigger fills the shared fields trigger, storageDesign and body, then walks
 * the remaining text clause by clause: name, timing, ON target, events, REFERENCING, FOR EACH ROW,
 * WHEN and finally the body. body is first set by initOnTable to everything after the target name,
 * and each later clause step cuts what it consumed from the front of body. A target that cannot be
 * resolved raises ParseException, which turns into a logged error and a failed statement.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Oracle trigger handler
 */
public class SHCreateTriggerOracle extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateTriggerOracle.class);

    /**
     * Trigger under construction; the init methods read and update it, and it is cleared after
     * each successful parse.
     */
    private TriggerOracle trigger;
    private StorageDesignOracle storageDesign;
    /**
     * Text remaining after the clauses parsed so far; it ends up as the trigger body.
     */
    private String body = "";


    /**
     * Creates a oracle trigger handler
     *
     * @param design the design
     */
    public SHCreateTriggerOracle(Design design) {
        super(design);
    }


    @Override
    public void handle(final String statement) {
        String leftToken;
        String firstToken;

        final String handleStatement = clearCR(statement);

        boolean trigger = false;
        if (Token.getFirstToken(handleStatement).equalsIgnoreCase("CREATE")) {
            leftToken = Token.cutTokenFromFront(handleStatement, "CREATE");
            if (Token.startsWithString(leftToken, "OR REPLACE")) {
                leftToken = Token.cutTokenFromFront(leftToken, "OR REPLACE");
            }
            firstToken = Token.getFirstToken(leftToken);
            if (firstToken.equalsIgnoreCase("EDITIONABLE") || firstToken.equalsIgnoreCase("NONEDITIONABLE")) {
                leftToken = Token.cutTokenFromFront(leftToken, firstToken);
            }
            if (Token.getFirstToken(leftToken).equalsIgnoreCase("TRIGGER")) {
                trigger = true;
            }
        }
        if (trigger) {
            // The cleaned text drives clause parsing, while the body is cut from the unmodified
            // statement inside initOnTable.
            parseTrigger(handleStatement, statement);
        } else {
            nextHandler(statement);
        }
    }

    private void parseTrigger(final String handleStatement, final String statement) {
        try {
            RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
            storageDesign = ((StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite));

            if (storageDesign != null) {

                trigger = storageDesign.getTriggerSet().createTrigger();
                if (trigger != null) {
                    String leftToken = handleStatement;
                    leftToken = initTriggerName(leftToken);
                    initTriggeringTime(leftToken);
                    // This must run before initAction, which needs the table set here to resolve
                    // UPDATE OF columns; it also sets body and returns the text after the target
                    // name.
                    String afterTable = initOnTable(leftToken, statement);
                    // actions are read from the part between the triggering time and ON
                    initAction(leftToken);
                    leftToken = initReferencing(afterTable);
                    leftToken = initScope(leftToken);
                    initCondition(leftToken);
                    initBody();
                    design.getRelationalDesign().stampModelObjectDDL(trigger);
                    // Resetting the shared fields keeps the next statement from inheriting this
                    // trigger or its body.
                    body = "";
                    trigger = null;
                }
            }
            // Reached even when no storage design or trigger was created, so such statements still
            // count as imported.
            importLog.incrementImportedStatements();

        } catch (Exception e) {
            LOGGER.error(" Parsing " + handleStatement + " for Oracle failed!", e);
            // The failure is recorded twice: as an import error message and as the failed
            // statement text.
            importLog.addError("Parsing " + handleStatement + " for Oracle failed");
            importLog.addFailedStatement(FormatCR(statement, "\n"));
        }
    }

    /**
     * For "TRIGGER hr.trg BEFORE INSERT ON emp", the owner "hr" is attached only if that user
     * already exists (no user is created), the name becomes "trg", and the method returns "BEFORE
     * INSERT ON emp". Text is cut after the first occurrence of the name, and a closing quote is
     * skipped.
     */
    private String initTriggerName(String leftToken) {
        leftToken = Token.getStringAfterToken(leftToken, "TRIGGER");
        String name = Token.getFirstName(leftToken, '\"', '\"');
        int dotPos = name.indexOf('.');
        if (dotPos > -1) {
            String owner = name.substring(0, dotPos);
            UserOracle u = (UserOracle) storageDesign.getUserSet().getByName(owner);
            if (u != null) {
                trigger.setOwner(u);
            }
            name = name.substring(dotPos + 1);
        }
        trigger.setName(name);

        if (dotPos > -1) {
            leftToken = leftToken.substring(leftToken.indexOf('.') + 1);
        }

        leftToken = leftToken.substring(leftToken.indexOf(name) + name.length());
        if (leftToken.startsWith("\"")) {
            leftToken = leftToken.substring(1);
        }
        leftToken = leftToken.trim();
        return leftToken;
    }

    /**
     * Sets the triggering time
     *
     * @param leftToken sql statement
     */
    private void initTriggeringTime(String leftToken) {
        // INSTEAD is stored as "INSTEAD OF". An unknown keyword leaves the time unset and logs an
        // error, but parsing continues, and initAction then does nothing.
        String triggeringTime = Token.getFirstToken(leftToken);
        if (triggeringTime.equalsIgnoreCase("BEFORE")) {
            trigger.setTriggerTime("BEFORE");
        } else if (triggeringTime.equalsIgnoreCase("AFTER")) {
            trigger.setTriggerTime("AFTER");
        } else if (triggeringTime.equalsIgnoreCase("INSTEAD")) {
            trigger.setTriggerTime("INSTEAD OF");
        } else {
            importLog.addError("Unknown triggering time for trigger "+trigger.getName());
        }
    }

    /**
     * Sets the action
     *
     * @param leftToken sql statement
     */
    private void initAction(String leftToken) {
        // Events are read from the text between the timing keyword and ON. For "BEFORE INSERT OR
        // UPDATE OF sal, comm ON emp", INSERT and UPDATE are set, and "sal" and "comm" are
        // resolved against the table proxy. Unknown columns, or a view target with no table, add
        // no columns.
        String tr_on = trigger.getTriggerTime();
        if (tr_on != null) {
            String st = leftToken;
            String st2 = Token.getStringAfter(st, tr_on);
            String stringBeforeToken = Token.getStringBeforeToken(st2, "ON");
            if (Token.hasToken(stringBeforeToken, "INSERT")) {
                trigger.setActions("INSERT");
            }
            if (Token.hasToken(stringBeforeToken, "DELETE")) {
                trigger.setActions("DELETE");
            }
            if (Token.hasToken(stringBeforeToken, "UPDATE")) {
                trigger.setActions("UPDATE");
                String st3 = Token.getStringAfterToken(stringBeforeToken, "UPDATE");
                if (Token.getFirstToken(st3).equalsIgnoreCase("OF")) {
                    st3 = Token.cutTokenFromFront(st3, "OF");
                    TableProxy table = trigger.getTable();
                    if (table != null) {
                        String[] split = st3.split(",");
                        for (int i = 0; i < split.length; i++) {
                            ColumnProxy col = table.getColumnProxyByName(Token.getFirstName(split[i], '\"', '\"'));
                            if (col != null) {
                                trigger.setColumns(col.getObjectID());
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Sets the view/table
     *
     * @param leftToken sql statement
     * @param statement the original statement
     */
    private String initOnTable(String leftToken, final String statement) throws ParseException {
        // For "ON NESTED TABLE x OF v", the target is the name after OF, and only views are
        // searched for it.
        String onTable = Token.getStringAfterToken(leftToken, "ON");
        boolean isTableOnNested = onTable.toUpperCase().startsWith("NESTED TABLE");
        if (isTableOnNested) {
            onTable = Token.getStringAfterToken(onTable, "OF");
        }
        String firstName = Token.getFirstName(onTable, '\"', '\"');
        int dotPos = firstName.indexOf('.');

        String schemaName = "";
        if (dotPos > -1) {
            schemaName = firstName.substring(0, dotPos);
            firstName = firstName.substring(dotPos + 1);
        }
        Table model = null;
        TableView modelv = null;
        // A schema-qualified lookup is tried first; if the name has no schema or nothing matches,
        // lookup falls back to the bare name, with tables tried before views.
        if (schemaName != "") {
            if (!isTableOnNested) {
                model = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, firstName);
            }
            if (model == null) {
                modelv = design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, firstName);
            }
        }

        if (model == null && modelv == null) {
            if (!isTableOnNested) {
                model = (Table) design.getRelationalDesign().getTableSet().getByName(firstName);
            }
            if (model == null) {
                modelv = (TableView) design.getRelationalDesign().getTableViewSet().getByName(firstName);
            }
        }
        // The relational object is mapped to its storage proxy by object ID; when nothing is
        // found, the error is logged and ParseException aborts the rest of the parse.
        if (model != null) {
            trigger.setTable((TableProxyOracle) storageDesign.getTableProxySet().getProxy(model.getObjectID()));
        } else if (modelv != null) {
            trigger.setView((TableViewProxyOracle) storageDesign.getTableViewProxySet().getProxy(modelv.getObjectID()));
        } else {
            String err = "Specified table or view on trigger " + trigger.getName() + " does not exist ";
            if (isTableOnNested) {
                err = "Specified view on trigger " + trigger.getName() + " does not exist ";
            }
            importLog.addError(err);
            throw new ParseException(err);
        }

        // The original statement is walked again: past TRIGGER, past the timing keyword (INSTEAD
        // for INSTEAD OF), then past ON and, for nested tables, OF. This locates the target name
        // after the event list.
        String st = Token.getStringAfter(statement, "TRIGGER");
        String to = trigger.getTriggerTime();
        if (to != null) {
            if (to.equals("INSTEAD OF")) {
                to = "INSTEAD";
            }
            st = Token.getStringAfter(st, to);
        }
        st = Token.getStringAfter(st, "ON");
        if (isTableOnNested) {
            st = Token.getStringAfter(st, "OF");
        }
        if (dotPos > -1) {
            st = st.substring(st.indexOf('.') + 1);
        }
        st = st.substring(st.indexOf(firstName) + firstName.length());
        if (st.startsWith("\"")) {
            st = st.substring(1);
        }
        // body now holds everything after the target, e.g. "FOR EACH ROW BEGIN ... END;", and
        // later steps strip clauses from its front.
        body = st.trim();
        if (dotPos > -1) {
            onTable = onTable.substring(onTable.indexOf('.') + 1);
        }

        // The same cut is applied to the cleaned text, so the returned remainder matches body
        // clause for clause.
        onTable = onTable.substring(onTable.indexOf(firstName) + firstName.length());
        if (onTable.startsWith("\"")) {
            onTable = onTable.substring(1);
        }
        onTable = onTable.trim();
        return onTable;
    }

    /**
     * Sets referencing variables
     *
     * @param leftToken sql statement
     */
    private String initReferencing(String leftToken) {
        // Handles OLD, NEW and PARENT followed by an optional AS and then an alias. For
        // "REFERENCING OLD AS o NEW AS n FOR EACH ROW", the aliases o and n are set, the unknown
        // keyword FOR ends the loop, and "FOR EACH ROW" is returned. An empty alias also ends the
        // loop. body is trimmed token by token in step with leftToken.
        if (Token.getFirstToken(leftToken).equalsIgnoreCase("REFERENCING")) {
            leftToken = Token.getStringAfter(leftToken, "REFERENCING");
            while (true) {
                String keyword = Token.getFirstToken(leftToken);
                String afterKeyword = Token.cutTokenFromFront(leftToken, keyword);
                String prom = Token.getFirstToken(afterKeyword);
                boolean as = false;
                if (prom.equalsIgnoreCase("AS")) {
                    as = true;
                    afterKeyword = Token.cutTokenFromFront(afterKeyword, "AS");
                    prom = Token.getFirstToken(afterKeyword);

                }
                if (prom.equals("")) {
                    break;
                }
                String rest = Token.cutTokenFromFront(afterKeyword, prom);
                if (keyword.equalsIgnoreCase("OLD")) {
                    trigger.setRef_OLD_AS(prom);
                } else if (keyword.equalsIgnoreCase("NEW")) {
                    trigger.setRef_NEW_AS(prom);
                } else if (keyword.equalsIgnoreCase("PARENT")) {
                    trigger.setRef_PARENT_AS(prom);
                } else {
                    break;
                }
                leftToken = rest;
                body = Token.getStringAfter(body, keyword);
                if (as) {
                    body = Token.getStringAfter(body, "AS");
                }
                body = Token.getStringAfter(body, prom);
            }
        }
        return leftToken;
    }

    /**
     * Sets row or statement scope
     *
     * @param leftToken sql statement
     */
    private String initScope(String leftToken) {
        // Only a complete FOR EACH ROW sets the row scope, SCOPE_TYPES[0], and consumes the words.
        // Otherwise SCOPE_TYPES[1] is set and the input is returned unchanged, even after a
        // partial match such as "FOR EACH".
        String st = leftToken;
        if (Token.getFirstToken(st).equalsIgnoreCase("FOR")) {
            st = Token.cutTokenFromFront(st, "FOR");
            if (Token.getFirstToken(st).equalsIgnoreCase("EACH")) {
                st = Token.cutTokenFromFront(st, "EACH");
                if (Token.getFirstToken(st).equalsIgnoreCase("ROW")) {
                    st = Token.cutTokenFromFront(st, "ROW");
                    leftToken = st;
                    trigger.setScope(trigger.SCOPE_TYPES[0]);
                    body = Token.getStringAfter(body, "FOR");
                    body = Token.getStringAfter(body, "EACH");
                    body = Token.getStringAfter(body, "ROW");
                    return leftToken;
                }
            }
        }
        trigger.setScope(trigger.SCOPE_TYPES[1]);
        return leftToken;
    }

    /**
     * Sets trigger condition
     *
     * @param leftToken sql statement
     */
    private void initCondition(String leftToken) {
        String st = leftToken;
        // For "WHEN (new.sal > 0) BEGIN ...", the condition is "new.sal > 0", and body is moved
        // past the closing bracket to "BEGIN ...".
        if (Token.getFirstToken(st).equalsIgnoreCase("WHEN")) {
            st = Token.cutTokenFromFront(st, "WHEN");
            trigger.setCondition(Token.getValBetweenBrackets(st, 1).trim());
            body = Token.getStringAfter(body, "WHEN");
            body = Token.getValAfterBrackets(body, 1).trim();
        }
    }

    /**
     * Sets the trigger body
     */
    private void initBody() {
        // The body is whatever initOnTable, initReferencing, initScope and initCondition left
        // after removing their clauses.
        trigger.setBody(this.body);
    }
}
