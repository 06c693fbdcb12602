/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.SQLDataType: an SQL data type such as NUMBER or
 * VARCHAR2, kept as its name.
 */
package oracle.olapi.syntax;

public class SQLDataType extends DataType {

    public SQLDataType(String name) {
        super(name);
    }

    public SQLDataType(DataType type) {
        super(type.toSyntax());
    }
}
