/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmOrganizationalSchema: a folder that
 * groups measures and sub-folders.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;

public class MdmOrganizationalSchema extends MdmObject {

    MdmOrganizationalSchema(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void addSubSchema(MdmOrganizationalSchema schema) {
        add("SubSchemas", schema);
    }

    public void addMeasure(MdmMeasure measure) {
        add("Measures", measure);
    }
}
