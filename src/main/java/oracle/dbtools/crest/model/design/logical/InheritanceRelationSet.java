package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The InheritanceRelations of a design part.
 */
public class InheritanceRelationSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new InheritanceRelation[0];

    public InheritanceRelationSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        InheritanceRelation o = new InheritanceRelation(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    /**
     * A new inheritance from the supertype parent to the subtype child.
     */
    public InheritanceRelation createRelation(String objectID, Entity parent, Entity child) {
        InheritanceRelation r = (InheritanceRelation)createElement(objectID);
        r.setSourceEntity(parent);
        r.setTargetEntity(child);
        return r;
    }

    /**
     * The relations with the entity at one of their ends.
     */
    public List getRelationsTo(Entity entity) {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            Relation r = (Relation)it.next();
            if (r.getSourceEntity() == entity || r.getTargetEntity() == entity) {
                result.add(r);
            }
        }
        return result;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return InheritanceRelation.TYPE_NAME;
    }
}
