package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;

/**
 * The mappings between the objects of the logical model and those of the relational models
 * (which entity became which table, which attribute which column, …). Each object's mappings
 * are kept in its MappingCollector; when an object is removed from its design part, its
 * mappings are kept as deleted ones so the next engineering can find and reuse them.
 */
public class ExtendedMap implements DesignPartListener {

    private final Design design;
    private final List<XtdMapping> mappings = new ArrayList<XtdMapping>();
    private final Map<String, MappingCollector> collectors = new HashMap<String, MappingCollector>();

    public ExtendedMap(Design design) {
        this.design = design;
    }

    public Design getDesign() {
        return design;
    }

    /**
     * The map that holds the mappings; a model's own map hands on to the design's.
     */
    protected ExtendedMap getStore() {
        return this;
    }

    private MappingCollector collectorFor(String id) {
        ExtendedMap store = getStore();
        MappingCollector c = store.collectors.get(id);
        if (c == null) {
            c = new MappingCollector(id);
            store.collectors.put(id, c);
        }
        return c;
    }

    public MappingCollector getOrCreateCollector(DesignObject object) {
        return collectorFor(object.getObjectID());
    }

    /**
     * The existing mapping between the two objects, or a new one.
     */
    public XtdMapping createMapping(DesignObject owner, DesignObject target) {
        XtdMapping m = getMapping(owner, target);
        if (m == null) {
            m = new XtdMapping(owner, target);
            addMapping(m);
        }
        return m;
    }

    /**
     * Registers a mapping read from storage or made elsewhere.
     */
    public void addMapping(XtdMapping m) {
        ExtendedMap store = getStore();
        if (!store.mappings.contains(m)) {
            store.mappings.add(m);
        }
        if (m.getOwnerID() != null) {
            collectorFor(m.getOwnerID()).add(m);
        }
        if (m.getTargetID() != null) {
            collectorFor(m.getTargetID()).add(m);
        }
    }

    public XtdMapping getMapping(DesignObject a, DesignObject b) {
        for (Iterator<XtdMapping> it = getOrCreateCollector(a).getAllMappings().iterator(); it.hasNext();) {
            XtdMapping m = it.next();
            if (!m.isDeleted() && b.getObjectID().equalsIgnoreCase(m.getOtherID(a.getObjectID()))) {
                return m;
            }
        }
        return null;
    }

    public void removeMapping(XtdMapping m) {
        ExtendedMap store = getStore();
        store.mappings.remove(m);
        for (Iterator<MappingCollector> it = store.collectors.values().iterator(); it.hasNext();) {
            it.next().remove(m);
        }
    }

    public List<XtdMapping> getMappingsForDesignPart(DesignObject object, String designPartID) {
        return getOrCreateCollector(object).getMappingsForDesignPart(designPartID);
    }

    public List<XtdMapping> getDeletedMappingsForDesignPart(DesignObject object, String designPartID) {
        return getOrCreateCollector(object).getDeletedMappingsForDesignPart(designPartID);
    }

    /**
     * Brings a deleted mapping back to life with the recreated object at its deleted end.
     */
    public void restoreDeletedMapping(XtdMapping m, DesignObject object) {
        m.restoreObject(object);
        m.clearDeletedID();
        addMapping(m);
    }

    public List<XtdMapping> getAllMappings() {
        return new ArrayList<XtdMapping>(getStore().mappings);
    }

    /**
     * Removes every mapping with an end in the design part.
     */
    protected void clearMappingsOf(String designPartID) {
        for (Iterator<XtdMapping> it = getAllMappings().iterator(); it.hasNext();) {
            XtdMapping m = it.next();
            if (designPartID.equalsIgnoreCase(m.getOwnerDesignPartID()) || designPartID.equalsIgnoreCase(m.getTargetDesignPartID())) {
                removeMapping(m);
            }
        }
    }

    public void objectAdded(DesignPart part, DesignObject object) {
    }

    /**
     * The removed object's live mappings become deleted ones.
     */
    public void objectRemoved(DesignPart part, DesignObject object) {
        MappingCollector c = getStore().collectors.get(object.getObjectID());
        if (c == null) {
            return;
        }
        for (Iterator<XtdMapping> it = c.getAllMappings().iterator(); it.hasNext();) {
            XtdMapping m = it.next();
            if (!m.isDeleted()) {
                m.setDeletedID(object.getObjectID());
            }
        }
    }
}
