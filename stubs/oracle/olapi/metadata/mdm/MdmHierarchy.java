/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmHierarchy: a hierarchy of a
 * dimension. It also serves as the older AWXML view of a hierarchy.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmHierarchy extends MdmObject implements oracle.AWXML.Hierarchy {

    MdmHierarchy(BaseMetadataObject owner, String name) {
        super(owner, name);
    }
}
