/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmDimensionality: the use of a
 * dimension by a cube. It has the dimension's name.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmDimensionality extends MdmObject {

    MdmDimensionality(BaseMetadataObject owner, MdmPrimaryDimension dimension) {
        super(owner, dimension.getName());
        set("Dimension", dimension);
    }

    MdmPrimaryDimension getDimension() {
        return (MdmPrimaryDimension) get("Dimension");
    }
}
