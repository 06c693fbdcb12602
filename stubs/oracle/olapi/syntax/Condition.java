/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.Condition: an expression that is true or false,
 * such as a join of two columns.
 */
package oracle.olapi.syntax;

public class Condition extends Expression {

    Condition(String text) {
        super(text);
    }
}
