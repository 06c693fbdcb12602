package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.ModelObject;

/**
 * A constraint on the values of a column, attribute or domain; its parent is the constrained
 * object.
 */
public abstract class AbstractConstraint extends ModelObject {

    public abstract boolean isEmpty();

    /**
     * Makes the target the same constraint as this one.
     */
    public void copyTo(AbstractConstraint target) {
        target.setName(getName());
        if (target.getDesign() == null) {
            target.setDesign(getDesign());
        }
    }
}
