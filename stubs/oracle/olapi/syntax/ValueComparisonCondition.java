/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.ValueComparisonCondition: two expressions
 * compared by an operator, e.g. S.F.K = S.D.K.
 */
package oracle.olapi.syntax;

public class ValueComparisonCondition extends Condition {
    private final Expression left;
    private final String operator;
    private final Expression right;

    public ValueComparisonCondition(Expression left, String operator, Expression right) {
        super(null);
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public String toSyntax() {
        return left.toSyntax() + " " + operator + " " + right.toSyntax();
    }
}
