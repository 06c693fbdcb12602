/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.AttributeMap: the expression that
 * gives the values of one attribute.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;
import oracle.olapi.syntax.Expression;

public class AttributeMap extends BaseMetadataObject {

    AttributeMap(BaseMetadataObject owner, MdmBaseAttribute attribute) {
        super(owner, attribute.getName());
        set("Attribute", attribute);
    }

    public void setExpression(Expression expression) {
        set("Expression", expression);
    }

    /** The expression set last, or null. */
    public Expression getExpression() {
        return (Expression) get("Expression");
    }
}
