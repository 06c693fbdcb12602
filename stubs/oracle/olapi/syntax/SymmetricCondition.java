/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.SymmetricCondition: a condition made of chosen
 * levels per dimension, joined with AND.
 */
package oracle.olapi.syntax;

import java.util.ArrayList;
import java.util.List;

public class SymmetricCondition extends Condition {
    private final List elements;

    public SymmetricCondition(List elements) {
        super(null);
        this.elements = new ArrayList(elements);
    }

    @Override
    public String toSyntax() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            text.append(i == 0 ? "" : " AND ").append(((SyntaxObject) elements.get(i)).toSyntax());
        }
        return text.toString();
    }
}
