/*
 * Holds the logical model's object sets, each made on the first call of its getter, and acts on
 * them for the diagrams and the model reader. The entity and entity view sets report additions and
 * removals back through changed(), which passes them to the model's own listeners. The arc
 * operations take the diagram selection as an object array, filter it with getSelected, and each
 * action first runs its matching can-method, doing nothing when that is false. On load,
 * createObject is called per stored object, guided by getFolderToTypeMap, and doAfterLoad then
 * clears every dirty flag.
 */
package oracle.dbtools.crest.model.design.logical;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;

/**
 * The logical model of a design: entities and their attributes, relations, inheritances,
 * entity views, arcs, type substitutions and notes.
 */
public class LogicalDesign extends DesignPart implements SetListener {

    /**
     * Returned by getObjectTypeName.
     */
    public static final String OBJECT_TYPE_NAME = "LogicalModel";

    // relation types drawn with the relation tools
    public static final int ONE_TO_ONE = 0;
    public static final int ONE_TO_MANY = 1;
    public static final int MANY_TO_MANY = 2;
    public static final int ONE_TO_ONE_IDENTIFYING = 3;
    public static final int ONE_TO_MANY_IDENTIFYING = 4;

    /**
     * Each set field stays null until its getter first runs; this class reaches the sets only
     * through those getters, so new code should do the same rather than read a field that may
     * still be null.
     */
    private EntitySet entitySet;
    private AttributeSet attributeSet;
    private RelationSet relationSet;
    private InheritanceRelationSet inheritanceRelationSet;
    private EntityViewSet entityViewSet;
    private AttributeViewSet attributeViewSet;
    private TypeSubstitutionSet typeSubstitutionSet;
    private ArcSet arcSet;
    /**
     * Keys of every entity: an entity's key set whose parent container is set adds each key here
     * as well as to itself.
     */
    private CandidateKeySet globalCandidateKeySet;
    private NoteSet noteSet;
    private MeasurementSet measurementSet;
    /**
     * Made by getMainView with a fresh ID from the application view's ID generator.
     */
    private DPVLogical mainView;
    /**
     * Built once by getFolderToTypeMap; the LinkedHashMap keeps the folders in insertion order.
     */
    private Map f2tMap;

    /**
     * Two FK attributes of one entity that come from the same originating attribute: attr2
     * folds into attr1 (overlap) when both are part of a key, otherwise attr2 is only marked
     * overlapped.
     */
    public static class AttrHolder {
        /**
         * The first attribute, in the entity's element order, with the shared originating
         * attribute.
         */
        public Attribute attr1;
        public Attribute attr2;
        /**
         * getEntitiesWuthOverlappingKeys always sets overlapped to the opposite of overlap.
         */
        public boolean overlap;
        public boolean overlapped;
    }

    /**
     * An entity with the attribute pairs that overlap in it.
     */
    public static class EntHolder {
        public Entity ent;
        public List<AttrHolder> attrHolders = new ArrayList<AttrHolder>();
    }

    /**
     * The design's mappings follow the removal of logical objects.
     */
    public LogicalDesign(Design design) {
        // The design's extended map is registered only when both the design and its map exist;
        // otherwise no mapping listener is added.
        super(design);
        if (design != null && design.getExtendedMap() != null) {
            addDesignPartListener(design.getExtendedMap());
        }
    }

    public String getObjectTypeName() {
        return OBJECT_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "LogDesign"; //$NON-NLS-1$
    }

    public String getName() {
        if (super.getName() != null)
            return super.getName();
        // With no name of its own, the name comes from the configuration entry nameLogDesign.
        return getConfiguration("nameLogDesign"); //$NON-NLS-1$
    }

    /**
     * Empty body: change events that pass through here reach no listener; set additions and
     * removals go out through changed() instead.
     */
    protected void fireChange(ObjectChangeEvent oce) {
    }

    // ---------------------------------------------------------------- sets

    public EntitySet getEntitySet() {
        if (entitySet == null) {
            entitySet = new EntitySet(this);
            // The parent and the set listener make this model the owner and let changed() see
            // entity additions and removals.
            entitySet.setParent(this);
            entitySet.addSetListener(this);
        }
        return entitySet;
    }

    public AttributeSet getAttributeSet() {
        if (attributeSet == null) {
            // No parent or listener is set for this set, so changes to it never reach changed().
            attributeSet = new AttributeSet(this);
        }
        return attributeSet;
    }

    public RelationSet getRelationSet() {
        if (relationSet == null) {
            relationSet = new RelationSet(this);
            relationSet.setParent(this);
        }
        return relationSet;
    }

    /**
     * Entities and views added to or removed from their sets are told to the model's listeners
     * (its diagrams draw them).
     */
    public void changed(DesignObjectSet set, SetEvent event) {
        // Only the entity set and entity view set have this as their listener; events other than
        // OBJECT_ADDED and OBJECT_REMOVED are ignored.
        if (event == SetEvent.OBJECT_ADDED)
            fireAdded(event.getAffected());
        else if (event == SetEvent.OBJECT_REMOVED)
            fireRemoved(event.getAffected());
    }

    public InheritanceRelationSet getInheritanceRelationSet() {
        if (inheritanceRelationSet == null) {
            inheritanceRelationSet = new InheritanceRelationSet(this);
        }
        return inheritanceRelationSet;
    }

    public EntityViewSet getEntityViewSet() {
        if (entityViewSet == null) {
            entityViewSet = new EntityViewSet(this);
            entityViewSet.setParent(this);
            entityViewSet.addSetListener(this);
        }
        return entityViewSet;
    }

    public AttributeViewSet getAttributeViewSet() {
        if (attributeViewSet == null) {
            attributeViewSet = new AttributeViewSet(this);
        }
        return attributeViewSet;
    }

    public TypeSubstitutionSet getTypeSubstitutionSet() {
        if (typeSubstitutionSet == null) {
            typeSubstitutionSet = new TypeSubstitutionSet(this);
        }
        return typeSubstitutionSet;
    }

    public NoteSet getNoteSet() {
        if (noteSet == null) {
            noteSet = new NoteSet(this);
        }
        return noteSet;
    }

    public ArcSet getArcSet() {
        if (arcSet == null) {
            arcSet = new ArcSet(this);
        }
        return arcSet;
    }

    /**
     * All keys of all entities.
     */
    public CandidateKeySet getGlobalCandidateKeySet() {
        if (globalCandidateKeySet == null) {
            globalCandidateKeySet = new CandidateKeySet(this);
        }
        return globalCandidateKeySet;
    }

    public MeasurementSet getMeasurementSet() {
        if (measurementSet == null) {
            measurementSet = new MeasurementSet(this);
        }
        return measurementSet;
    }

    /**
     * subViews is inherited from DesignPart.
     */
    public SubViewObjectSet getLogicalDesignSubviews() {
        return subViews;
    }

    // ---------------------------------------------------------------- creation

    public Entity createEntity() {
        // A null ID lets the set generate one; EntitySet.createElement also builds the key groups
        // and registers the entity with the design.
        return (Entity)getEntitySet().createElement(null);
    }

    /**
     * A new entity of the given name (it gets a new object ID).
     */
    public Entity createEntity(String name) {
        Entity entity = createEntity();
        entity.setName(name);
        return entity;
    }

    public EntityView createEntityView() {
        return (EntityView)getEntityViewSet().createElement(null);
    }

    /**
     * A new entity view of the given name.
     */
    public EntityView createEntityView(String name) {
        EntityView view = createEntityView();
        view.setName(name);
        return view;
    }

    public Relation createRelation() {
        return getRelationSet().createRelation(null);
    }

    /**
     * A new relation of the given name.
     */
    public Relation createRelation(String name) {
        Relation relation = createRelation();
        relation.setName(name);
        return relation;
    }

    /**
     * A relation of one of the drawn types (ONE_TO_ONE … ONE_TO_MANY_IDENTIFYING).
     */
    public Relation createRelation(int type) {
        // Cardinality events stay off while the ends are set and are turned back on at the end.
        // Trace: ONE_TO_MANY gives source 1, target 0; MANY_TO_MANY gives target 0, then source is
        // reset to 0; ONE_TO_ONE_IDENTIFYING gives 1 and 1 and is identifying. A value outside the
        // five constants, such as 7, ends like ONE_TO_MANY: source 1, target 0, not identifying.
        Relation rel = createRelation();
        rel.setFireCardinalityChange(false);
        rel.setCardinality(Relation.SOURCE, 1);
        rel.setCardinality(Relation.TARGET, type == ONE_TO_ONE || type == ONE_TO_ONE_IDENTIFYING ? 1 : 0);
        if (type == MANY_TO_MANY) {
            rel.setCardinality(Relation.SOURCE, 0);
        }
        rel.setIdentifying(type == ONE_TO_ONE_IDENTIFYING || type == ONE_TO_MANY_IDENTIFYING);
        rel.setFireCardinalityChange(true);
        return rel;
    }

    public TypeSubstitution createTypeSubstitution() {
        return getTypeSubstitutionSet().createTypeSubstitution(null);
    }

    // ---------------------------------------------------------------- arcs

    public Arc createArc() {
        return (Arc)getArcSet().createElement(null);
    }

    /**
     * Keeps the array's order. InheritanceRelation is a Relation, so it is dropped explicitly and
     * never counts as a selected relation or arc member.
     */
    private List getSelected(Object[] objs, Class cls) {
        List result = new ArrayList();
        for (int i = 0; i < objs.length; i++) {
            if (cls.isInstance(objs[i]) && !(objs[i] instanceof InheritanceRelation)) {
                result.add(objs[i]);
            }
        }
        return result;
    }

    /**
     * The entity the selected relations share, or the one selected entity.
     */
    private Entity getArcEntity(Object[] objs, List relations) {
        List entities = getSelected(objs, Entity.class);
        // A single selected entity wins; two or more selected entities give null.
        if (entities.size() == 1) {
            return (Entity)entities.get(0);
        }
        // With no entity selected, the first relation's source, then its target, is tried; the
        // first one every selected relation has an end point for wins. Example: relations A-B and
        // A-C give A. A single relation gives null.
        if (entities.size() == 0 && relations.size() > 1) {
            Relation first = (Relation)relations.get(0);
            Entity[] candidates = { first.getSourceEntity(), first.getTargetEntity() };
            for (int c = 0; c < candidates.length; c++) {
                boolean all = true;
                for (Iterator it = relations.iterator(); it.hasNext();) {
                    Relation r = (Relation)it.next();
                    if (r.getEndPointFor(candidates[c]) < 0) {
                        all = false;
                    }
                }
                if (all) {
                    return candidates[c];
                }
            }
        }
        return null;
    }

    /**
     * At least two selected relations of one entity, none of them in an arc of it.
     */
    public boolean canCreateArc(Object[] objs) {
        List relations = getSelected(objs, Relation.class);
        Entity entity = getArcEntity(objs, relations);
        // Checked after the entity lookup, though getArcEntity returns null for fewer than two
        // relations when no entity is selected.
        if (entity == null || relations.size() < 2) {
            return false;
        }
        for (Iterator it = relations.iterator(); it.hasNext();) {
            Relation r = (Relation)it.next();
            // A negative end point means the relation does not touch the entity.
            if (r.getEndPointFor(entity) < 0 || entity.inArc(r)) {
                return false;
            }
        }
        return true;
    }

    public Arc createArc(Object[] objs) {
        // The message is logged before the check, so it appears even when no arc is made.
        ApplicationView.log(oracle.dbtools.crest.model.Messages.getString("LogicalDesign.CreateArc")); //$NON-NLS-1$
        if (!canCreateArc(objs)) {
            return null;
        }
        List relations = getSelected(objs, Relation.class);
        Entity entity = getArcEntity(objs, relations);
        // createArc adds the arc to the arc set and registers it with the design; the arc learns
        // its entity and the entity its arc before any relation is added.
        Arc arc = createArc();
        arc.setEntity(entity);
        entity.addArc(arc);
        for (Iterator it = relations.iterator(); it.hasNext();) {
            arc.addRelation((Relation)it.next());
        }
        // Makes the entity's arcs visible on the diagram.
        entity.showArcs(true);
        return arc;
    }

    /**
     * Exactly one selected arc and every selected relation of its entity in none of its arcs.
     */
    public boolean canAddToArc(Object[] objs) {
        List arcs = getSelected(objs, Arc.class);
        List relations = getSelected(objs, Relation.class);
        // Exactly one arc and at least one relation must be selected.
        if (arcs.size() != 1 || relations.isEmpty()) {
            return false;
        }
        Arc arc = (Arc)arcs.get(0);
        for (Iterator it = relations.iterator(); it.hasNext();) {
            Relation r = (Relation)it.next();
            if (r.getEndPointFor(arc.getEntity()) < 0 || arc.getEntity().inArc(r)) {
                return false;
            }
        }
        return true;
    }

    public void addToArc(Object[] objs) {
        if (canAddToArc(objs)) {
            Arc arc = (Arc)getSelected(objs, Arc.class).get(0);
            for (Iterator it = getSelected(objs, Relation.class).iterator(); it.hasNext();) {
                arc.addRelation((Relation)it.next());
            }
            // Marked dirty so the changed arc is saved.
            arc.setDirty(true);
        }
    }

    /**
     * Exactly one selected arc and every selected relation in it.
     */
    public boolean canRemoveFromArc(Object[] objs) {
        List arcs = getSelected(objs, Arc.class);
        List relations = getSelected(objs, Relation.class);
        if (arcs.size() != 1 || relations.isEmpty()) {
            return false;
        }
        Arc arc = (Arc)arcs.get(0);
        for (Iterator it = relations.iterator(); it.hasNext();) {
            if (!arc.containsRelation((Relation)it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * An arc left with fewer than two relations is removed.
     */
    public void removeFromArc(Object[] objs) {
        if (canRemoveFromArc(objs)) {
            Arc arc = (Arc)getSelected(objs, Arc.class).get(0);
            for (Iterator it = getSelected(objs, Relation.class).iterator(); it.hasNext();) {
                arc.removeRelation((Relation)it.next());
            }
            arc.setDirty(true);
            // Example: an arc of three relations with two removed keeps one, so it is taken off
            // its entity through remove() and then out of the arc set.
            if (arc.getRelations().size() <= 1) {
                arc.remove();
                getArcSet().remove(arc);
            }
        }
    }

    // ---------------------------------------------------------------- overlapping keys

    /**
     * The entities in which two FK attributes come from the same originating attribute; with
     * all, every entity is listed, also those without such attributes.
     */
    public List<EntHolder> getEntitiesWuthOverlappingKeys(boolean all) {
        List<EntHolder> result = new ArrayList<EntHolder>();
        // Every entity gets its own holder and its own map from originating attribute to the first
        // FK attribute found with it.
        for (Iterator it = getEntitySet().iterator(); it.hasNext();) {
            Entity entity = (Entity)it.next();
            EntHolder eh = new EntHolder();
            eh.ent = entity;
            Map firstByOrigin = new LinkedHashMap();
            for (Iterator ai = entity.getElementsCollection().iterator(); ai.hasNext();) {
                Attribute a = (Attribute)ai.next();
                // Attributes that are not FK attributes, or whose delegate chain loops (null
                // origin), are skipped.
                if (!a.isFKAttribute() || a.getOriginatingAttribute() == null) {
                    continue;
                }
                Attribute first = (Attribute)firstByOrigin.get(a.getOriginatingAttribute());
                if (first == null) {
                    firstByOrigin.put(a.getOriginatingAttribute(), a);
                } else {
                    AttrHolder h = new AttrHolder();
                    h.attr1 = first;
                    h.attr2 = a;
                    // overlap only when both attributes are primary key elements; one non-key
                    // attribute makes the pair merely overlapped.
                    h.overlap = first.isPKElement() && a.isPKElement();
                    h.overlapped = !h.overlap;
                    eh.attrHolders.add(h);
                }
            }
            if (all || !eh.attrHolders.isEmpty()) {
                result.add(eh);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- DesignPart

    public DPVLogical getMainView() {
        if (mainView == null) {
            // Needs the design's application view to exist.
            mainView = new DPVLogical(getDesign().getAppView(), this);
            mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
        }
        return mainView;
    }

    /**
     * The subview of that name, or null.
     */
    public DesignPartView getSubViewByName(String name) {
        for (Iterator it = subViews.iterator(); it.hasNext();) {
            // Subviews are kept as placeholders; a null name or a placeholder without a view never
            // matches.
            DesignPartView dpv = ((DesignPartViewPlaceHolder)it.next()).getDesignPartView();
            if (dpv != null && name != null && name.equals(dpv.getName()))
                return dpv;
        }
        return null;
    }

    /**
     * The subview made from the diagram with that ID (by engineering), or null.
     */
    public DesignPartView getSubViewGeneratedByDPV(String dpvId) {
        for (Iterator it = subViews.iterator(); it.hasNext();) {
            DesignPartView dpv = ((DesignPartViewPlaceHolder)it.next()).getDesignPartView();
            // Matches the ID of the diagram the subview was generated from.
            if (dpv != null && dpvId != null && dpvId.equals(dpv.getGeneratorId()))
                return dpv;
        }
        return null;
    }

    protected DesignPartView createDesignPartSubView(String name) {
        DPVLogicalSubView dpvs = new DPVLogicalSubView(getDesign().getAppView(), this);
        dpvs.setName(name);
        // The placeholder gets subViews as its parent before it is added to it.
        DesignPartViewPlaceHolder dpvPh = new DesignPartViewPlaceHolder(this, dpvs);
        dpvPh.setParent(subViews);
        subViews.add(dpvPh);
        return dpvs;
    }

    public List getStorableSets() {
        // Same order as the folders in getFolderToTypeMap; the attribute, key, inheritance,
        // attribute view and measurement sets are not returned here.
        List l = new ArrayList();
        l.add(getEntitySet());
        l.add(getEntityViewSet());
        l.add(getRelationSet());
        l.add(getArcSet());
        l.add(getTypeSubstitutionSet());
        l.add(getNoteSet());
        return l;
    }

    public void doAfterLoad() {
        // The model is registered with the design and its file map built before it is marked
        // loaded; the dirty and object-list flags are then cleared so loading does not look like
        // an unsaved edit. getMainView creates the main view if it is missing.
        getDesign().setLogicalDesign(this);
        createFilesMap();
        setLoaded(true);
        getMainDPVPlaceHolder().setDirty(false);
        getMainView().setDirty(false);
        setDirty(false);
        setObjectListChanged(false);
        checkAndSetIDGenerator();
    }

    /**
     * The logical model's objects are kept in the design's logical/ folder.
     */
    public String getStoragePath() {
        String designBaseDir = getDesign().getStoragePath();
        // Example: a design stored at /d gives /d/logical in canonical form; an empty or null
        // design path, or a failed canonicalization, gives null.
        if ((designBaseDir != null) && (designBaseDir.length() > 0)) {
            try {
                return new File(designBaseDir, "logical").getCanonicalPath(); //$NON-NLS-1$
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public String getStorageName() {
        String path = getStoragePath();
        // Example: /d/logical gives /d/logical.xml.
        return path == null ? null : path + ".xml"; //$NON-NLS-1$
    }

    /**
     * Creates an object of the type that getFolderToTypeMap names, with the given ID; the reader
     * of the model's files calls it.
     */
    public StorableObject createObject(String type, String objectID, String name) {
        DesignObjectSet set = null;
        // Types match without regard to case and are the values of getFolderToTypeMap; any other
        // type creates nothing and returns null.
        if ("Entity".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getEntitySet();
        } else if ("EntityView".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getEntityViewSet();
        } else if ("Relation".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getRelationSet();
        } else if ("Arc".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getArcSet();
        } else if ("TypeSubstitution".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getTypeSubstitutionSet();
        } else if ("Note".equalsIgnoreCase(type)) { //$NON-NLS-1$
            set = getNoteSet();
        }
        DesignObject dob = set == null ? null : (DesignObject) set.createElement(objectID);
        // An empty or null name leaves the object with whatever name its set gave it.
        if (dob != null && name != null && name.length() > 0)
            dob.setName(name);
        return dob;
    }

    public Map getFolderToTypeMap() {
        if (f2tMap == null) {
            f2tMap = new LinkedHashMap();
            f2tMap.put("entity", "Entity");
            f2tMap.put("entityview", "EntityView");
            f2tMap.put("relation", "Relation");
            f2tMap.put("arc", "Arc");
            f2tMap.put("typesubstitution", "TypeSubstitution");
            f2tMap.put("note", "Note");
        }
        return f2tMap;
    }

    public void clearDesignPart() {
        // Relations and arcs are emptied ahead of the entities they connect, and the base class's
        // clearing runs last.
        getRelationSet().removeAll();
        getArcSet().removeAll();
        getGlobalCandidateKeySet().removeAll();
        getInheritanceRelationSet().removeAll();
        getEntityViewSet().removeAll();
        getAttributeViewSet().removeAll();
        getTypeSubstitutionSet().removeAll();
        getEntitySet().removeAll();
        getAttributeSet().removeAll();
        getMeasurementSet().removeAll();
        super.clearDesignPart();
    }

    public int getNumberOfChildren() {
        // Must match the cases of getChild and getIndexForChild, which cover indexes 0 to 3.
        return 4; // entities, entity views, relations and, as the relational model has, subviews
    }

    public oracle.dbtools.crest.model.ModelObject getChild(int index) {
        switch (index) {
        case 0: return getEntitySet();
        case 1: return getEntityViewSet();
        case 2: return getRelationSet();
        case 3: return getLogicalDesignSubviews();
        }
        // Any index outside 0 to 3 gives null.
        return null;
    }

    public int getIndexForChild(oracle.dbtools.crest.model.ModelObject child) {
        if (child == getEntitySet())
            return 0;
        if (child == getEntityViewSet())
            return 1;
        if (child == getRelationSet())
            return 2;
        if (child == getLogicalDesignSubviews())
            return 3;
        // Any object that is not one of the four children gives -1.
        return -1;
    }
}
