/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmLevelHierarchy: a hierarchy made of
 * dimension levels, in the order they are added.
 */
package oracle.olapi.metadata.mdm;

import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmLevelHierarchy extends MdmHierarchy {

    MdmLevelHierarchy(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setIsRagged(boolean ragged) {
        set("IsRagged", ragged);
    }

    public void setIsSkipLevel(boolean skipLevel) {
        set("IsSkipLevel", skipLevel);
    }

    /** The hierarchy level of that dimension level, named like it. */
    public MdmHierarchyLevel findOrCreateHierarchyLevel(MdmDimensionLevel level) {
        MdmHierarchyLevel hierarchyLevel = (MdmHierarchyLevel) find("HierarchyLevels", level.getName());
        return hierarchyLevel != null ? hierarchyLevel
                : add("HierarchyLevels", new MdmHierarchyLevel(this, level));
    }

    public List getHierarchyLevels() {
        return list("HierarchyLevels");
    }
}
