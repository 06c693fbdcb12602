/*
 * Stand-in for the OLAP API's oracle.olapi.syntax.SymmetricConditionElement: the chosen levels of
 * one dimension. As text: "TIME LEVELS (YEAR, QUARTER)".
 */
package oracle.olapi.syntax;

import java.util.ArrayList;
import java.util.List;

import oracle.olapi.metadata.BaseMetadataObject;
import oracle.olapi.metadata.mdm.MdmPrimaryDimension;

public class SymmetricConditionElement extends SyntaxObject {
    private final MdmPrimaryDimension dimension;
    private final List levels;

    public SymmetricConditionElement(MdmPrimaryDimension dimension, List levels) {
        super(null);
        this.dimension = dimension;
        this.levels = new ArrayList(levels);
    }

    @Override
    public String toSyntax() {
        StringBuilder text = new StringBuilder(dimension.getName()).append(" LEVELS (");
        for (int i = 0; i < levels.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(((BaseMetadataObject) levels.get(i)).getName());
        }
        return text.append(')').toString();
    }
}
