package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.DesignObjectLookup;

/**
 * The Entitys of a design part.
 */
public class EntitySet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Entity[0];

    public EntitySet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new entity, with its key groups made,
     * is added to this set and registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        Entity o = new Entity(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        o.initIndexFilters();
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
        return Entity.TYPE_NAME;
    }
}
