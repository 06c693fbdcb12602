/*
 * Answers whether a word is on a fixed, upper-case list of Oracle SQL reserved words. The list is
 * held in one static set shared by all instances. A caller passes a name and gets true when it
 * matches a listed word in any letter case.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of Oracle SQL; names that are reserved words must be quoted in DDL.
 */
public class ReservedWordsOracle {
    /**
     * Built once when the class loads. Every entry is upper case, which is why lookups upper-case
     * the word first.
     */
    private static final Set WORDS = new HashSet(Arrays.asList(new String[] { "ACCESS", "ADD", "ALL", "ALTER", "AND",
            "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY", "CHAR", "CHECK", "CLUSTER", "COLUMN", "COMMENT", "COMPRESS",
            "CONNECT", "CREATE", "CURRENT", "DATE", "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE",
            "EXCLUSIVE", "EXISTS", "FILE", "FLOAT", "FOR", "FROM", "GRANT", "GROUP", "HAVING", "IDENTIFIED",
            "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INSERT", "INTEGER", "INTERSECT", "INTO", "IS",
            "LEVEL", "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS", "MLSLABEL", "MODE", "MODIFY", "NOAUDIT",
            "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "NUMBER", "OF", "OFFLINE", "ON", "ONLINE", "OPTION", "OR", "ORDER",
            "PCTFREE", "PRIOR", "PRIVILEGES", "PUBLIC", "RAW", "RENAME", "RESOURCE", "REVOKE", "ROW", "ROWID",
            "ROWNUM", "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE", "SMALLINT", "START", "SUCCESSFUL",
            "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TRIGGER", "UID", "UNION", "UNIQUE", "UPDATE", "USER",
            "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHENEVER", "WHERE", "WITH" }));

    /**
     * Whether the word is reserved, ignoring case.
     */
    public boolean isReservedWord(String word) {
        // Null gives false instead of an exception. For example, "select" becomes "SELECT" and
        // gives true, while "selects" gives false. The instance holds no state, so every instance
        // gives the same answer.
        return word != null && WORDS.contains(word.toUpperCase());
    }
}
