/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmHierarchyLevel: a dimension level as
 * it takes part in one level hierarchy, with its attributes and map.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mapping.HierarchyLevelMap;

public class MdmHierarchyLevel extends MdmObject {

    MdmHierarchyLevel(BaseMetadataObject owner, MdmDimensionLevel level) {
        super(owner, level.getName());
        set("DimensionLevel", level);
    }

    public HierarchyLevelMap findOrCreateHierarchyLevelMap() {
        HierarchyLevelMap map = (HierarchyLevelMap) get("HierarchyLevelMap");
        if (map == null) {
            map = new HierarchyLevelMap(this);
            set("HierarchyLevelMap", map);
        }
        return map;
    }

    public void addAttribute(MdmAttribute attribute) {
        add("Attributes", attribute);
    }
}
