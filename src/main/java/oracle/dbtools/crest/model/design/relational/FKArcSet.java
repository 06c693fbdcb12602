package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The FKArcs of a design part.
 */
public class FKArcSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new FKArc[0];

    public FKArcSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        FKArc o = new FKArc(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public FKArc createArc(String objectID) {
        return (FKArc)createElement(objectID);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return FKArc.TYPE_NAME;
    }
}
