package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.DesignObjectLookup;

/**
 * The Attributes of a design part.
 */
public class AttributeSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Attribute[0];

    public AttributeSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        Attribute o = new Attribute(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        return o;
    }

    /**
     * Adds the attribute unless it is already here; false when it was.
     */
    public boolean add(Attribute attribute) {
        if (contains(attribute)) {
            return false;
        }
        super.add(attribute);
        return true;
    }

    /**
     * The object of this set that the object with that ID generated, or null.
     */
    public DesignObject getObjectGeneratedBy(String generatorID) {
        return DesignObjectLookup.generatedBy(this, generatorID);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Attribute.TYPE_NAME;
    }
}
