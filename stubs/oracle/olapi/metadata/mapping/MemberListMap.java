/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.MemberListMap: where the members of a
 * dimension level come from (a query and a key expression) and, per attribute, the expression
 * that gives its values.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;
import oracle.olapi.syntax.Expression;
import oracle.olapi.syntax.Query;

public class MemberListMap extends BaseMetadataObject {

    public MemberListMap(BaseMetadataObject owner) {
        super(owner, owner.getName());
    }

    public void setQuery(Query query) {
        set("Query", query);
    }

    public void setKeyExpression(Expression expression) {
        set("KeyExpression", expression);
    }

    /** The map of that attribute, made on first use and named like it. */
    public AttributeMap findOrCreateAttributeMap(MdmBaseAttribute attribute) {
        AttributeMap map = (AttributeMap) find("AttributeMaps", attribute.getName());
        return map != null ? map : add("AttributeMaps", new AttributeMap(this, attribute));
    }

    public void removeAttributeMap(AttributeMap map) {
        remove("AttributeMaps", map);
    }
}
