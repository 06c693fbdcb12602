package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

/**
 * A key (unique identifier) of an entity. Besides attributes, a key may hold relations: the
 * foreign key attributes an identifying relation brings into the entity then belong to the
 * key. The attributes and relations as they were given are the "new elements"; the elements
 * are the attributes they stand for.
 */
public class CandidateKey extends KeyObject {

    public static final String TYPE_NAME = "CandidateKey";

    private List newElements = new ArrayList();

    public CandidateKey(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public Entity getEntity() {
        return (Entity)getContainerObject();
    }

    public String getKeyState() {
        return isPK() ? PRIMARY_KEY : UNIQUE_KEY;
    }

    public void setKeyState(String state) {
        if (PRIMARY_KEY.equals(state)) {
            setPK(true);
        } else {
            setPK(false);
            setUnique(true);
        }
    }

    /**
     * The attributes and relations the key was made of.
     */
    public List getNewElementsCollection() {
        return newElements;
    }

    public void addElement(Relation relation) {
        if (!newElements.contains(relation)) {
            newElements.add(relation);
            updateContainedObjects();
        }
    }

    public void removeElement(Relation relation) {
        if (newElements.remove(relation)) {
            updateContainedObjects();
        }
    }

    public void add(oracle.dbtools.crest.model.design.ContainedObject element) {
        if (element != null && !newElements.contains(element)) {
            newElements.add(element);
        }
        super.add(element);
    }

    public void remove(oracle.dbtools.crest.model.design.ContainedObject element) {
        newElements.remove(element);
        super.remove(element);
    }

    public void clearElements() {
        newElements.clear();
        Object[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            super.remove((oracle.dbtools.crest.model.design.ContainedObject)elements[i]);
        }
    }

    /**
     * Rebuilds the elements from the new elements: an attribute stands for itself, a relation
     * for the foreign key attributes it brings into this key's entity.
     */
    public void updateContainedObjects() {
        List wanted = new ArrayList();
        for (Iterator it = newElements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Attribute) {
                wanted.add(o);
            } else if (o instanceof Relation && getEntity() != null) {
                wanted.addAll(java.util.Arrays.asList(((Relation)o).getFKAttributes(getEntity())));
            }
        }
        Object[] elements = getElements();
        for (int i = 0; i < elements.length; i++) {
            if (!wanted.contains(elements[i])) {
                super.remove((oracle.dbtools.crest.model.design.ContainedObject)elements[i]);
            }
        }
        for (Iterator it = wanted.iterator(); it.hasNext();) {
            super.add((Attribute)it.next());
        }
    }

    // ---------------------------------------------------------------- engineering

    /**
     * Whether the key goes along when its entity is engineered through the mapping: only when
     * the mapping lists it; with no mapping, its own flag decides.
     */
    public boolean shouldBeEngineered(XtdMapping mapping) {
        if (mapping == null) {
            return shouldBeEngineered();
        }
        return mapping.getKeys().contains(getObjectID());
    }

    /**
     * The mappings from this key to keys of the table.
     */
    public List getMappingsFor(Table table) {
        List result = new ArrayList();
        if (table == null) {
            return result;
        }
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, table.getDesignPart().getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            XtdMapping map = (XtdMapping)it.next();
            DesignObject o = map.getObjectMappedTo(this);
            if (o instanceof Index && ((Index)o).getContainerObject() == table) {
                result.add(map);
            }
        }
        return result;
    }

    public XtdMapping getMappingFor(Table table) {
        List maps = getMappingsFor(table);
        return maps.isEmpty() ? null : (XtdMapping)maps.get(0);
    }

    /**
     * The key of the table this key was engineered to; with no table, the first one in the
     * relational design.
     */
    public Index getEngIndex(RelationalDesign rd, Table table) {
        List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (Iterator it = maps.iterator(); it.hasNext();) {
            DesignObject o = ((XtdMapping)it.next()).getObjectMappedTo(this);
            if (o instanceof Index && (table == null || ((Index)o).getContainerObject() == table)) {
                return (Index)o;
            }
        }
        DesignObject gen = getGenerator();
        if (gen instanceof Index && gen.getDesignPart() == rd && (table == null || ((Index)gen).getContainerObject() == table)) {
            return (Index)gen;
        }
        return null;
    }

    public Index getEngIndex(RelationalDesign rd) {
        return getEngIndex(rd, null);
    }
}
