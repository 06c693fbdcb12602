/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmBaseMeasure: a measure stored in the
 * cube, of an SQL data type, loaded through the cube map.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.SQLDataType;

public class MdmBaseMeasure extends MdmMeasure {

    MdmBaseMeasure(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setSQLDataType(SQLDataType dataType) {
        set("SQLDataType", dataType);
    }
}
