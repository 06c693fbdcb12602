package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The AttributeViews of a design part.
 */
public class AttributeViewSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new AttributeView[0];

    public AttributeViewSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        AttributeView o = new AttributeView(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        return o;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return "AttributeView";
    }
}
