/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.SyntaxObject: a piece of OLAP syntax (an
 * expression, condition, data type or command). Each holds what it was built from and gives it
 * back as text through toSyntax.
 */
package oracle.olapi.syntax;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.olapi.metadata.mdm.MdmMetadataProvider;

public class SyntaxObject {
    private static final String NAME = "(?:\"[^\"]+\"|[A-Za-z][\\w$#]*)";
    /** TABLE.COLUMN or SCHEMA.TABLE.COLUMN; group 1 is the table, group 2 the column. */
    private static final Pattern COLUMN = Pattern.compile("(" + NAME + "(?:\\." + NAME + ")?)\\.(" + NAME + ")");
    /** A comparison or AND / OR outside quotes and parentheses makes a condition. */
    private static final Pattern CONDITION = Pattern.compile("(?i)[<>=]|!=|\\bAND\\b|\\bOR\\b");
    private static final Pattern CASE = Pattern.compile("(?i)\\bCASE\\b");

    private final String text;

    protected SyntaxObject(String text) {
        this.text = text;
    }

    public String toSyntax() {
        return text;
    }

    @Override
    public String toString() {
        return toSyntax();
    }

    public static SyntaxObject fromSyntax(String text, MdmMetadataProvider provider) {
        return fromSyntax(text, provider, null);
    }

    /**
     * Reads text as a column (ColumnExpression), a condition (Condition) or another expression
     * (Expression). An unqualified table of a column is taken to be in defaultSchema, when given.
     * Empty text, or text whose quotes or parentheses don't match, throws
     * IllegalArgumentException.
     */
    public static SyntaxObject fromSyntax(String text, MdmMetadataProvider provider, String defaultSchema) {
        String syntax = text == null ? "" : text.trim();
        if (syntax.length() == 0) {
            throw new IllegalArgumentException("Empty expression");
        }
        StringBuilder outer = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : syntax.toCharArray()) {
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
                c = ' ';
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                break;
            }
            outer.append(depth == 0 && c != ')' ? c : ' ');
        }
        if (quote != 0 || depth != 0) {
            throw new IllegalArgumentException("Unbalanced quotes or parentheses in " + syntax);
        }
        Matcher column = COLUMN.matcher(syntax);
        if (column.matches()) {
            String table = column.group(1);
            if (defaultSchema != null && table.matches(NAME)) {
                table = defaultSchema + "." + table;
            }
            return new ColumnExpression(syntax, table);
        }
        if (CONDITION.matcher(outer).find() && !CASE.matcher(outer).find()) {
            return new Condition(syntax);
        }
        return new Expression(syntax);
    }
}
