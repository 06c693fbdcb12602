/*
 * Stand-in for the OLAP API's oracle.olapi.metadata.mdm.MdmDerivedMeasure: a measure calculated
 * from an expression.
 */
package oracle.olapi.metadata.mdm;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.syntax.Expression;

public class MdmDerivedMeasure extends MdmMeasure {

    MdmDerivedMeasure(BaseMetadataObject owner, String name) {
        super(owner, name);
    }

    public void setMeasureExpression(Expression expression) {
        set("MeasureExpression", expression);
    }
}
