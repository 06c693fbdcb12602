package oracle.dbtools.crest.imports.ddl.sqlserver;

import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;

/**
 * Hands SQL Server statements on in the form the shared table, ALTER TABLE and index handlers
 * read: a [bracketed] name becomes a plain name, or a "quoted" one when it holds other characters
 * than letters, digits, _, @, # and $ (text literals are left as written), and the CLUSTERED or
 * NONCLUSTERED of CREATE [UNIQUE] ... INDEX, PRIMARY KEY and UNIQUE is dropped.
 */
public class SHNamesSqlServer extends DDLStatementHandlerSqlServer {

    public SHNamesSqlServer(Design design) {
        super(design);
    }

    public void handle(String statement) {
        nextHandler(toPlainNames(statement));
    }

    /** The statement with its bracketed names and index kind written as described above. */
    public static String toPlainNames(String statement) {
        StringBuilder s = new StringBuilder();
        boolean literal = false;
        for (int i = 0; i < statement.length(); i++) {
            char c = statement.charAt(i);
            int end = statement.indexOf(']', i);
            if (c == '\'') {
                literal = !literal;
            } else if (!literal && c == '[' && end > i) {
                String name = statement.substring(i + 1, end);
                s.append(name.matches("[\\w@#$]+") ? name : '"' + name + '"');
                i = end;
                continue;
            }
            s.append(c);
        }
        return s.toString().replaceAll("(?i)\\b(CREATE|UNIQUE|KEY)\\s+(NON)?CLUSTERED\\b", "$1");
    }
}
