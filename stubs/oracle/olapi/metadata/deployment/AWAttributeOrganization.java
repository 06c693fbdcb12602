/*
 * Stand-in for the OLAP API's attribute organization (the type
 * AWPrimaryDimensionOrganization.getAttributeOrganization returns): how one attribute is stored
 * in an analytic workspace.
 */
package oracle.olapi.metadata.deployment;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseAttribute;

public class AWAttributeOrganization extends BaseMetadataObject {

    AWAttributeOrganization(BaseMetadataObject owner, MdmBaseAttribute attribute) {
        super(owner, attribute.getName());
        set("Attribute", attribute);
    }

    public void setCreateAttributeIndex(boolean createIndex) {
        set("CreateAttributeIndex", createIndex);
    }
}
