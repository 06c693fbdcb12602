/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmBaseAttribute: a stored attribute of a
 * dimension, of an SQL data type, loaded through attribute maps. It also serves as the older
 * AWXML view of an attribute.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.SQLDataType;

public class MdmBaseAttribute extends MdmAttribute implements oracle.AWXML.Attribute {

    MdmBaseAttribute(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setSQLDataType(SQLDataType dataType) {
        set("SQLDataType", dataType);
    }

    public void setName(String name) {
        super.setName(name);
    }

    public void setClassification(String classification) {
        set("Classification", classification);
    }
}
