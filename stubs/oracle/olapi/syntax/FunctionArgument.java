/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.FunctionArgument: an argument of the function
 * a command applies, kept as its text.
 */
package oracle.olapi.syntax;

public class FunctionArgument extends SyntaxObject {

    public FunctionArgument(String text) {
        super(text);
    }
}
