/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.Query: the source rows of a map, named by the
 * table or view they are read from.
 */
package oracle.olapi.syntax;

public class Query extends SyntaxObject {

    /** A query over the table or view of that (schema-qualified) name. */
    public Query(String table) {
        super(table);
    }
}
