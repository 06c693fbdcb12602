/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.ConsistentSolveSpecification: how a cube is
 * solved, as its list of aggregation commands. As text: "SOLVE (SUM ALONG A, AVG ALONG B)".
 */
package oracle.olapi.syntax;

import java.util.ArrayList;
import java.util.List;

public class ConsistentSolveSpecification extends SyntaxObject {
    private final List commands;

    public ConsistentSolveSpecification(List commands) {
        super(null);
        this.commands = new ArrayList(commands);
    }

    @Override
    public String toSyntax() {
        StringBuilder text = new StringBuilder("SOLVE (");
        for (int i = 0; i < commands.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(((SyntaxObject) commands.get(i)).toSyntax());
        }
        return text.append(')').toString();
    }
}
