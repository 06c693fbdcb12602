/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.HierarchyLevelMap: the member map of
 * a level in one hierarchy, with the condition that joins it to the level before.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.Condition;

public class HierarchyLevelMap extends MemberListMap {

    public HierarchyLevelMap(BaseMetadataObject owner) {
        super(owner);
    }

    public void setJoinCondition(Condition condition) {
        set("JoinCondition", condition);
    }
}
