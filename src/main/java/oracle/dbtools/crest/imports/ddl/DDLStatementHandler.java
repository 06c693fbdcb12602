package oracle.dbtools.crest.imports.ddl;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * A link in the chain of statement handlers of a DDL script import. Each handler takes the
 * statements it knows and passes every other statement on to the next handler.
 */
public abstract class DDLStatementHandler {

    /** The design the statements are imported into. */
    protected Design design;

    /** The statement being parsed. */
    protected String statement;

    /** Collects imported and failed statements, errors and warnings of the import run. */
    protected ImportLogger importLog = new ImportLogger();

    private DDLStatementHandler next = null;

    /** The owner of created objects whose name has no owner prefix; null for the default one. */
    private Owner owner = null;

    /** Whether a view's query is only read after AS SELECT, not after a bare SELECT. */
    private boolean asSelectOnly = false;

    public DDLStatementHandler(Design design) {
        this.design = design;
    }

    /**
     * Parses the statement, or passes it on to the next handler when it is not one of this
     * handler's statements.
     */
    public abstract void handle(String statement);

    /** Sets the handler that gets the statements this one does not take. */
    public void setNextHandler(DDLStatementHandler next) {
        this.next = next;
    }

    /** Sets the log shared by all handlers of one import. */
    public void setImportLog(ImportLogger importLog) {
        this.importLog = importLog;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public boolean isAsSelectOnly() {
        return asSelectOnly;
    }

    public void setAsSelectOnly(boolean asSelectOnly) {
        this.asSelectOnly = asSelectOnly;
    }

    /** Hands the statement to the next handler in the chain, if any. */
    protected void nextHandler(String statement) {
        if (next != null) {
            next.handle(statement);
        }
    }

    /** The storage design of the design's selected site. */
    protected StorageDesign getStorageDesign() {
        return design.getStorageDesign(design.getSelectedRDBMSSite());
    }

    /**
     * The statement on one line: line breaks and tabs become spaces, runs of white space one
     * space, and a closing ';' or '/' is removed.
     */
    public static String clearCR(String statement) {
        String s = statement.replaceAll("\\s+", " ").trim();
        while (s.endsWith(";") || s.endsWith("/")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    /** The statement with each of its line breaks (CR LF, CR or LF) written as the given one. */
    public static String FormatCR(String statement, String lineBreak) {
        return statement.replace("\r\n", "\n").replace('\r', '\n').replace("\n", lineBreak);
    }

    /** The name without owner prefix and double quotes: "HR"."EMP" gives EMP. */
    protected String getNameOnly(String qualifiedName) {
        String name = qualifiedName.trim();
        int quote = name.lastIndexOf('"');
        int dot = quote > 0 ? name.lastIndexOf('.', name.lastIndexOf('"', quote - 1)) : name.lastIndexOf('.');
        return name.substring(dot + 1).replace("\"", "").trim();
    }

    /**
     * The index of the first AS outside brackets, or -1, so that the AS of a CAST is not read as
     * the alias keyword: "CAST(a AS DATE) d" has none, "CAST(a AS DATE) AS d" has one.
     */
    protected static int indexOfAliasAs(String text) {
        String upper = text.toUpperCase();
        int depth = 0;
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && i > 0 && upper.startsWith("AS", i)
                    && (Character.isWhitespace(upper.charAt(i - 1)) || upper.charAt(i - 1) == ')')
                    && (i + 2 == upper.length() || Character.isWhitespace(upper.charAt(i + 2)) || upper.charAt(i + 2) == '"')) {
                return i;
            }
        }
        return -1;
    }
}
