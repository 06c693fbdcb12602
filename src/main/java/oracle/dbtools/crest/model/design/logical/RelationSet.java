package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.DesignObjectLookup;

/**
 * The Relations of a design part.
 */
public class RelationSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Relation[0];

    public RelationSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        Relation o = new Relation(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public Relation createRelation(String objectID) {
        return (Relation)createElement(objectID);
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

    /**
     * The relation imported under that ID from another design, or null.
     */
    public Relation getObjectByImportedID(String id) {
        if (id == null)
            return null;
        for (Iterator it = iterator(); it.hasNext();) {
            Relation r = (Relation)it.next();
            if (id.equals(r.getImportedId()))
                return r;
        }
        return null;
    }

    /**
     * The object of this set that the object with that ID generated, or null.
     */
    public DesignObject getObjectGeneratedBy(String generatorID) {
        return DesignObjectLookup.generatedBy(this, generatorID);
    }

    public DesignObject getObjectGeneratedBy(DesignObject generator) {
        return getObjectGeneratedBy(generator.getObjectID());
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Relation.TYPE_NAME;
    }
}
