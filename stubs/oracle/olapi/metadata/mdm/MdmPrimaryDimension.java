/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmPrimaryDimension: a dimension with its
 * attributes, levels, hierarchies and AW organization, kept in memory. It also serves as the
 * older AWXML view of a dimension.
 */
package oracle.olapi.metadata.mdm;

import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.deployment.AW;
import oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization;

public class MdmPrimaryDimension extends MdmObject implements oracle.AWXML.Dimension {

    MdmPrimaryDimension(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public MdmBaseAttribute findOrCreateBaseAttribute(String name) {
        MdmBaseAttribute attribute = (MdmBaseAttribute) find("Attributes", name);
        return attribute != null ? attribute : add("Attributes", new MdmBaseAttribute(this, name));
    }

    /** A new attribute, named later through setName. */
    public oracle.AWXML.Attribute createAttribute() {
        return add("Attributes", new MdmBaseAttribute(this, null));
    }

    public void setValueDescriptionAttribute(MdmBaseAttribute attribute) {
        set("ValueDescriptionAttribute", attribute);
    }

    public void setShortValueDescriptionAttribute(MdmBaseAttribute attribute) {
        set("ShortValueDescriptionAttribute", attribute);
    }

    public MdmDimensionLevel findOrCreateDimensionLevel(String name) {
        MdmDimensionLevel level = (MdmDimensionLevel) find("DimensionLevels", name);
        return level != null ? level : add("DimensionLevels", new MdmDimensionLevel(this, name));
    }

    public List getLevels() {
        return list("DimensionLevels");
    }

    public MdmLevelHierarchy findOrCreateLevelHierarchy(String name) {
        MdmLevelHierarchy hierarchy = (MdmLevelHierarchy) find("Hierarchies", name);
        return hierarchy != null ? hierarchy : add("Hierarchies", new MdmLevelHierarchy(this, name));
    }

    public MdmValueHierarchy findOrCreateValueHierarchy(String name) {
        MdmValueHierarchy hierarchy = (MdmValueHierarchy) find("Hierarchies", name);
        return hierarchy != null ? hierarchy : add("Hierarchies", new MdmValueHierarchy(this, name));
    }

    public List getHierarchies() {
        return list("Hierarchies");
    }

    public void setDefaultHierarchy(MdmHierarchy hierarchy) {
        set("DefaultHierarchy", hierarchy);
    }

    /** The hierarchy set as default, or null when none was. */
    public MdmHierarchy getDefaultHierarchy() {
        return (MdmHierarchy) get("DefaultHierarchy");
    }

    /** Deploys the dimension in the AW; the new organization replaces any earlier one. */
    public AWPrimaryDimensionOrganization createAWOrganization(AW aw, boolean deployed) {
        AWPrimaryDimensionOrganization organization = new AWPrimaryDimensionOrganization(this, aw, deployed);
        set("AWOrganization", organization);
        return organization;
    }
}
