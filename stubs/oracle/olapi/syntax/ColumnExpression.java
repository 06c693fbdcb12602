/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.ColumnExpression: a column of a table, as
 * SCHEMA.TABLE.COLUMN or TABLE.COLUMN.
 */
package oracle.olapi.syntax;

public class ColumnExpression extends Expression {
    private final String table;

    ColumnExpression(String text, String table) {
        super(text);
        this.table = table;
    }

    /** The query over the column's table. */
    public Query getQuery() {
        return new Query(table);
    }
}
