package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.DesignObjectLookup;

/**
 * The EntityViews of a design part.
 */
public class EntityViewSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new EntityView[0];

    public EntityViewSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        EntityView o = new EntityView(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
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
        return EntityView.TYPE_NAME;
    }
}
