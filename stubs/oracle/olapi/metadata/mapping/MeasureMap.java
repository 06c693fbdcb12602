/*
 * Stand-in for the OLAP API's measure map (the type CubeMap.findOrCreateMeasureMap returns): the
 * expression that gives the values of one base measure.
 */
package oracle.olapi.metadata.mapping;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmBaseMeasure;
import oracle.olapi.syntax.Expression;

public class MeasureMap extends BaseMetadataObject {

    MeasureMap(BaseMetadataObject owner, MdmBaseMeasure measure) {
        super(owner, measure.getName());
        set("Measure", measure);
    }

    public void setExpression(Expression expression) {
        set("Expression", expression);
    }
}
