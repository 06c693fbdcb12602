/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.SolvedValueHierarchyMap: the member
 * map of a value hierarchy, whose parent key expression links each member to its parent.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.Expression;

public class SolvedValueHierarchyMap extends MemberListMap {

    public SolvedValueHierarchyMap(BaseMetadataObject owner) {
        super(owner);
    }

    public void setParentKeyExpression(Expression expression) {
        set("ParentKeyExpression", expression);
    }
}
