package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.logical.Relation;

/**
 * What a change to a relation affects: its entities, the foreign key attributes it brings
 * into them and the objects it is mapped to.
 */
public class ImpA_Relation extends ImpA_Object {

    public ImpA_Relation(Relation relation, CompareObjectSelection parent, boolean fill) {
        super(relation, parent, fill);
    }

    protected void fillChildren() {
        Relation relation = (Relation)getObject();
        List entities = new ArrayList();
        List attributes = new ArrayList();
        for (int i = 0; i < 2; i++) {
            if (relation.getEntity(i) != null && !entities.contains(relation.getEntity(i))) {
                entities.add(relation.getEntity(i));
                attributes.addAll(java.util.Arrays.asList(relation.getFKAttributes(relation.getEntity(i))));
            }
        }
        addGroup("ImpA.Entities", entities);
        addGroup("ImpA.Attributes", attributes);
        addGroup("ImpA.Mappings", getMappedObjects(relation));
    }
}
