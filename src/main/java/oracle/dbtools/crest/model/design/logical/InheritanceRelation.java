package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The link from a supertype entity (the source) to one of its subtypes (the target). The
 * subtype inherits the supertype's attributes through the hierarchy, not through foreign key
 * attributes.
 */
public class InheritanceRelation extends Relation {

    public static final String TYPE_NAME = "InheritanceRelation";

    public InheritanceRelation(DesignPart designPart) {
        super(designPart);
        setFireCardinalityChange(false);
        setCardinality(SOURCE, 1);
        setCardinality(TARGET, 1);
        setFireCardinalityChange(true);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    protected boolean hasFKAttributes() {
        return false;
    }
}
