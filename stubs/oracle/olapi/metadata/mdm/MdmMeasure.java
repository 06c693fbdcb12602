/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmMeasure: a measure of a cube. It also
 * serves as the older AWXML view of a measure, whose ID is the same.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmMeasure extends MdmObject implements oracle.AWXML.Measure {

    MdmMeasure(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public String getId() {
        return getID();
    }
}
