/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.Expression: an expression, kept as its text.
 */
package oracle.olapi.syntax;

public class Expression extends SyntaxObject {

    Expression(String text) {
        super(text);
    }
}
