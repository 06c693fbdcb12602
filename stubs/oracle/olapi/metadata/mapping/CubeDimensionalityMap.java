/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mapping.CubeDimensionalityMap: how the facts
 * of a cube find their member of one dimension: the fact expression and the hierarchy level it
 * maps to.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmDimensionality;
import oracle.olapi.metadata.mdm.MdmHierarchyLevel;
import oracle.olapi.syntax.Expression;

public class CubeDimensionalityMap extends BaseMetadataObject {

    CubeDimensionalityMap(BaseMetadataObject owner, MdmDimensionality dimensionality) {
        super(owner, dimensionality.getName());
        set("Dimensionality", dimensionality);
    }

    public void setExpression(Expression expression) {
        set("Expression", expression);
    }

    public void setMappedDimension(MdmHierarchyLevel level) {
        set("MappedDimension", level);
    }
}
