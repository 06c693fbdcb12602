package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * What a link rolls up on: the child attributes that join to the parent, and, for a link from a
 * cube to a dimension, how the cube aggregates along that dimension.
 */
public class RollupLink extends DesignObject {

    public static final String TYPE_NAME = "RollupLink";

    private final Link link;
    private final List<ContainedObject> childToParentAttributes = new ArrayList<ContainedObject>();
    private boolean sparseDimension;
    private String defaultAggregationOperator = "SUM";

    public RollupLink(DesignPart designPart, Link link) {
        super(designPart);
        this.link = link;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public List<ContainedObject> getChildToParentAttributes() {
        return childToParentAttributes;
    }

    /**
     * The dimension the link ends at, or null when it ends at a level.
     */
    public Dimension getDimension() {
        return link.getTargetMDObject() instanceof Dimension ? (Dimension) link.getTargetMDObject() : null;
    }

    /**
     * A dimension plays a role when the link's source reaches it through more than one link.
     */
    public boolean isRolePlaying() {
        AbstractMDObject source = link.getSourceMDObject();
        return source != null && source.getAllRollupLinksToTarget(link.getTargetMDObject()).size() > 1;
    }

    public boolean isSparseDimension() {
        return sparseDimension;
    }

    public void setSparseDimension(boolean sparseDimension) {
        this.sparseDimension = sparseDimension;
    }

    public String getDefaultAggregationOperator() {
        return defaultAggregationOperator;
    }

    public void setDefaultAggregationOperator(String defaultAggregationOperator) {
        this.defaultAggregationOperator = defaultAggregationOperator;
    }
}
