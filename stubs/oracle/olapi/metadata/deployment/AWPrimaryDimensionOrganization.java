/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.deployment.AWPrimaryDimensionOrganization:
 * how a dimension is stored in an analytic workspace, with the storage of each attribute.
 */
package oracle.olapi.metadata.deployment;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;

public class AWPrimaryDimensionOrganization extends BaseMetadataObject {

    public AWPrimaryDimensionOrganization(BaseMetadataObject dimension, AW aw, boolean deployed) {
        super(dimension, "AWPrimaryDimensionOrganization");
        set("AW", aw);
        set("Deployed", deployed);
        aw.deploy("Dimensions", dimension);
    }

    /** The storage of that attribute, made on first use and named like it. */
    public AWAttributeOrganization getAttributeOrganization(MdmBaseAttribute attribute) {
        AWAttributeOrganization organization = (AWAttributeOrganization) find("AttributeOrganizations",
                attribute.getName());
        return organization != null ? organization
                : add("AttributeOrganizations", new AWAttributeOrganization(this, attribute));
    }
}
