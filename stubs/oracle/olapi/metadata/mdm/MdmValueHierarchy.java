/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmValueHierarchy: a hierarchy whose
 * members are linked by a parent key, with its attributes and map.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mapping.SolvedValueHierarchyMap;

public class MdmValueHierarchy extends MdmHierarchy {

    MdmValueHierarchy(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public SolvedValueHierarchyMap findOrCreateSolvedValueHierarchyMap() {
        SolvedValueHierarchyMap map = (SolvedValueHierarchyMap) get("SolvedValueHierarchyMap");
        if (map == null) {
            map = new SolvedValueHierarchyMap(this);
            set("SolvedValueHierarchyMap", map);
        }
        return map;
    }

    public void addAttribute(MdmAttribute attribute) {
        add("Attributes", attribute);
    }
}
