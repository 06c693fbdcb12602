package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The Arcs of a design part.
 */
public class ArcSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Arc[0];

    public ArcSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        Arc o = new Arc(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Arc.TYPE_NAME;
    }
}
