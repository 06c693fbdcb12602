/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmStandardDimension: a dimension that is
 * not a time dimension.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmStandardDimension extends MdmPrimaryDimension {

    MdmStandardDimension(BaseMetadataObject owner, String name) {
        super(owner, name);
    }
}
