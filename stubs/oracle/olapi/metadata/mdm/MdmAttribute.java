/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmAttribute: an attribute of the members
 * of a dimension.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmAttribute extends MdmObject {

    MdmAttribute(BaseMetadataObject owner, String name) {
        super(owner, name);
    }
}
