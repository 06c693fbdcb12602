/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmTimeDimension: a dimension of time
 * periods, which names its time span and end date attributes.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmTimeDimension extends MdmPrimaryDimension {

    MdmTimeDimension(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setTimeSpanAttribute(MdmBaseAttribute attribute) {
        set("TimeSpanAttribute", attribute);
    }

    public void setEndDateAttribute(MdmBaseAttribute attribute) {
        set("EndDateAttribute", attribute);
    }
}
