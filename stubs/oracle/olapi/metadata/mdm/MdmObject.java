/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmObject: a named metadata object with
 * description texts, kept in memory.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmObject extends BaseMetadataObject {

    protected MdmObject(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setDescription(MdmDescriptionType type, String description) {
        set(type.name, description);
    }

    public void setDescription(String description) {
        setDescription(MdmDescriptionType.getDescriptionDescriptionType(), description);
    }

    public void setShortDescription(String description) {
        setDescription(MdmDescriptionType.getShortDescriptionDescriptionType(), description);
    }

    public void setPluralDescription(String description) {
        setDescription(MdmDescriptionType.PLURAL_DESCRIPTION, description);
    }
}
