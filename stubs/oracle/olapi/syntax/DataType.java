/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.DataType: a data type, kept as its name.
 */
package oracle.olapi.syntax;

public class DataType extends SyntaxObject {
    public static final DataType DATE = new DataType("DATE");
    public static final DataType NUMBER = new DataType("NUMBER");

    DataType(String name) {
        super(name);
    }
}
