/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmDimensionLevel: a level of a
 * dimension, with its attributes and the map that loads its members. It also serves as the older
 * AWXML view of a level.
 */
package oracle.olapi.metadata.mdm;

import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mapping.MemberListMap;

public class MdmDimensionLevel extends MdmObject implements oracle.AWXML.Level {

    MdmDimensionLevel(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public MemberListMap findOrCreateMemberListMap() {
        MemberListMap map = (MemberListMap) get("MemberListMap");
        if (map == null) {
            map = new MemberListMap(this);
            set("MemberListMap", map);
        }
        return map;
    }

    public void addAttribute(MdmAttribute attribute) {
        add("Attributes", attribute);
    }

    public List getAttributes() {
        return list("Attributes");
    }
}
