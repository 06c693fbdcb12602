/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.AggregationCommand: aggregate a cube's data
 * along one dimension with an operator (SUM, AVG, ...) and its arguments. As text:
 * "SUM ALONG PRODUCT", or "OP(ARG, ...) ALONG DIM" when there are arguments.
 */
package oracle.olapi.syntax;

import oracle.olapi.metadata.mdm.MdmPrimaryDimension;

public class AggregationCommand extends SyntaxObject {
    private final String operator;
    private final FunctionArgument[] arguments;
    private final MdmPrimaryDimension dimension;

    public AggregationCommand(String operator, FunctionArgument[] arguments, MdmPrimaryDimension dimension) {
        super(null);
        this.operator = operator;
        this.arguments = arguments;
        this.dimension = dimension;
    }

    @Override
    public String toSyntax() {
        StringBuilder text = new StringBuilder(operator);
        for (int i = 0; i < arguments.length; i++) {
            text.append(i == 0 ? "(" : ", ").append(arguments[i].toSyntax());
        }
        return text.append(arguments.length > 0 ? ")" : "").append(" ALONG ").append(dimension.getName()).toString();
    }
}
