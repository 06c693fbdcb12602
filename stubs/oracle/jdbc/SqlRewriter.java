/*
 * Part of the database driver stand-in (OracleDriver): rewrites the Oracle "(+)" outer joins of
 * a query's WHERE clause into LEFT JOINs of its FROM list, which H2 runs (only the outermost
 * query is rewritten; the join conditions must hold no parameters), and quotes the dictionary
 * columns that H2 reads as keywords (INTERVAL, a qualified ORDER).
 */
package oracle.jdbc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SqlRewriter {

    private static final Pattern RIGHT = Pattern.compile("(?s)\\s*(.*?)\\s*=\\s*(.*?)\\s*\\(\\+\\)\\s*");
    private static final Pattern LEFT = Pattern.compile("(?s)\\s*(.*?)\\s*\\(\\+\\)\\s*=\\s*(.*?)\\s*");

    private static final Pattern INTERVAL = Pattern.compile("(?i)\\bINTERVAL(\\s*,|\\s+FROM\\b)");
    private static final Pattern ORDER = Pattern.compile("(?i)\\.ORDER\\b");

    private SqlRewriter() {
    }

    static String rewrite(String sql) {
        sql = INTERVAL.matcher(sql).replaceAll("\"INTERVAL\"$1");
        sql = ORDER.matcher(sql).replaceAll(".\"ORDER\"");
        if (sql.indexOf("(+)") < 0) {
            return sql;
        }
        String upper = sql.toUpperCase(Locale.ROOT);
        int from = find(upper, "FROM", 0);
        int where = from < 0 ? -1 : find(upper, "WHERE", from);
        if (where < 0) {
            return sql;
        }
        int end = sql.length();
        String[] enders = { "ORDER BY", "GROUP BY", "HAVING", "UNION", "CONNECT BY", "START WITH" };
        for (int i = 0; i < enders.length; i++) {
            int e = find(upper, enders[i], where);
            if (e >= 0 && e < end) {
                end = e;
            }
        }
        List tables = split(sql.substring(from + 4, where), ",");
        List conditions = split(sql.substring(where + 5, end), "AND");
        Map outer = new LinkedHashMap();
        List kept = new ArrayList();
        for (int i = 0; i < conditions.size(); i++) {
            String c = (String) conditions.get(i);
            if (c.indexOf("(+)") < 0) {
                kept.add(c.trim());
                continue;
            }
            Matcher m = RIGHT.matcher(c);
            String alias;
            String condition;
            if (m.matches()) {
                alias = alias(m.group(2));
                condition = m.group(1) + " = " + m.group(2);
            } else if ((m = LEFT.matcher(c)).matches()) {
                alias = alias(m.group(1));
                condition = m.group(1) + " = " + m.group(2);
            } else {
                return sql;
            }
            List list = (List) outer.get(alias);
            if (list == null) {
                list = new ArrayList();
                outer.put(alias, list);
            }
            list.add(condition);
        }
        StringBuffer inner = new StringBuffer();
        StringBuffer joins = new StringBuffer();
        for (int i = 0; i < tables.size(); i++) {
            String t = ((String) tables.get(i)).trim();
            String[] words = t.split("\\s+");
            List on = (List) outer.remove(words[words.length - 1].toUpperCase(Locale.ROOT));
            if (on == null) {
                inner.append(inner.length() == 0 ? "" : " CROSS JOIN ").append(t);
            } else {
                joins.append(" LEFT JOIN ").append(t).append(" ON ").append(join(on, " AND "));
            }
        }
        if (!outer.isEmpty() || inner.length() == 0) {
            return sql;
        }
        return sql.substring(0, from) + "FROM " + inner + joins + (kept.isEmpty() ? " " : " WHERE " + join(kept, " AND ") + " ")
                + sql.substring(end);
    }

    /** The alias (or table name) that qualifies a column reference, upper case. */
    private static String alias(String column) {
        int dot = column.lastIndexOf('.');
        return (dot < 0 ? column : column.substring(0, dot)).trim().toUpperCase(Locale.ROOT);
    }

    private static String join(List parts, String separator) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            b.append(i == 0 ? "" : separator).append(parts.get(i));
        }
        return b.toString();
    }

    /** Position of the keyword as a whole word outside parentheses and quotes, from start; -1 if none. */
    private static int find(String upper, String keyword, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < upper.length(); i++) {
            char c = upper.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && upper.startsWith(keyword, i)
                    && (i == 0 || !Character.isLetterOrDigit(upper.charAt(i - 1)) && upper.charAt(i - 1) != '_')
                    && (i + keyword.length() == upper.length() || !Character.isLetterOrDigit(upper.charAt(i + keyword.length()))
                            && upper.charAt(i + keyword.length()) != '_')) {
                return i;
            }
        }
        return -1;
    }

    /** The text split at the separator (a comma or a keyword) outside parentheses and quotes. */
    private static List split(String text, String separator) {
        List parts = new ArrayList();
        String upper = text.toUpperCase(Locale.ROOT);
        int start = 0;
        while (true) {
            int at = separator.equals(",") ? findComma(text, start) : find(upper, separator, start);
            if (at < 0) {
                parts.add(text.substring(start));
                return parts;
            }
            parts.add(text.substring(start, at));
            start = at + separator.length();
        }
    }

    private static int findComma(String text, int start) {
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                return i;
            }
        }
        return -1;
    }
}
