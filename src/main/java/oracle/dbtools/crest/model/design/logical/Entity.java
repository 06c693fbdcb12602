/*
 * Models a logical-design entity: a container of attributes and candidate keys that also tracks
 * its relation connections, arcs, a supertype/subtype hierarchy, volume and normalization
 * properties, and its links to engineered relational tables. Attributes it creates go into both
 * the entity and the logical design's attribute set, and they can be rebuilt from a based-on
 * structured type or expanded into nested attributes for structured datatypes. After
 * initIndexFilters runs, the entity listens to its key set and keys, moving placeholders between
 * primary-key and alternate-key browser collections, and it files relations into relation or
 * inheritance collections. Hierarchy changes keep the parent and child lists, the inheritance
 * relation and the diagram view in step, and the engineering strategy lives on the hierarchy root,
 * where subtypes forward it.
 */
package oracle.dbtools.crest.model.design.logical;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.cwddesign.MergingCWDDesigns;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.engineering.HierarchicalStrategy;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.editor.logical.EntityPropertiesDialogEx;

/**
 * Representation of entity in the logical model. Attribute objects for the Entity
 * are also registered in the AttributeSet of the logical design.
 *
 */
public class Entity extends ContainerWithKeyObject
                    implements HierarchicalStrategy, SetListener,
                               EditableFonts {
    /**
     * Zero-length typed array returned by getKeyArrayPrototype, so that generic key code can build
     * CandidateKey arrays rather than plain KeyObject arrays.
     */
    private static final KeyObject[] KEY_PROTOTYPE = new CandidateKey[0];

    /**
     * Relation.Connection objects that end at this entity, kept in insertion order; getIndexOf
     * reports positions in this list, and add/remove(Connection) fire events when it changes.
     */
    private List relationConnections = new ArrayList();

    /**
     * Direct supertype, or null for a root or a non-hierarchical entity; the setHierarchicalParent
     * methods keep it matched with the parent's hierarchicalChildren list.
     */
    private Entity hierarchicalParent = null;
    /**
     * Direct subtypes in the order they were attached; leaf, discriminator and descendant walks
     * all follow this order.
     */
    private List hierarchicalChildren = new ArrayList();

    /**
     * Forward-engineering strategy, read and written only on the hierarchy root because subtypes
     * forward both getter and setter to their parent.
     */
    private String fwdEngineeringStrategyName = "Single Table";

    /**
     * Relation that links this subtype to its supertype; updateInheritanceRelation creates,
     * repoints or removes it when the parent changes.
     */
    private Relation inheritanceRelation;

    /**
     * Key set plus five browser collections; all of them stay null until initIndexFilters runs, so
     * the change listeners and the relation-collection methods need that call to come first.
     */
    private KeyObjectSet   allkeys;
    private DesignObjectCollection pkSet;
    private DesignObjectCollection unSet;
    private DesignObjectCollection inhSetParent;
    private DesignObjectCollection inhSetChild;
    private DesignObjectCollection relations;
    
    /**
     * Created lazily by getReferIDMap on first access.
     */
    private Map referIDMap;
    
    private String synonym           = "";
    private String owner             = "";
    private String source            = "";
    private String minVolumes        = "0";
    private String expectedVolumes   = "0";
    private String maxVolumes        = "9999999"; // never null
    private int growthPercent     = 0;
    /**
     * Defaults to "Year", index 2 of GROWTH_TYPES.
     */
    private String growthType        = GROWTH_TYPES[2];
    /**
     * Defaults to "Third", index 3 of NORMAL_FORMS.
     */
    private String normalForm        = NORMAL_FORMS[3];
    /**
     * Defaults to "NO", index 1 of YES_NO_STATES.
     */
    private String adequatelyNormalized = YES_NO_STATES[1];
    private String scope             = "";

    public static final String[] GROWTH_TYPES = { "Day", "Month", "Year" };
    /**
     * Lookup set built from GROWTH_TYPES on the first validation; it is static, so every entity
     * shares one copy.
     */
    private static java.util.Set growthSet = null;
    
    public static final String[] NORMAL_FORMS = { "None", "First", "Second", "Third", "Fourth" };
    private static java.util.Set normalFormSet = null;

    public static final String[] YES_NO_STATES = { "YES", "NO" };
    private static java.util.Set yesNoSet = null;

    /**
     * Arcs anchored on this entity; their position in this list sets their size index through
     * updateArcSizeIndexes.
     */
    private List arcs;

    // This constant is used when the arcs values are intitialized
    private static final int ARC_SIZE_INDEX = 20;
    
    private List editableFonts          = new ArrayList();
    private String preferredAbbreviation   = "";
    
    private List relationsList;
    
    private String synonymToDisplay = "";
    private String shortName = "";
    
    /**
     * Cached supertype ID; it can hold an ID before the parent object is attached, and
     * getHierarchicalParentID refreshes it from the live parent.
     */
    private String hierarchicalParentID = "";
    
    /**
     * Sorted by key because it is a TreeMap.
     */
    private Map foldedAttributesMap = new TreeMap();
    
    public static String REF_TYPE_NONE = "None";
    public static String REF_TYPE_IDENTIFYING = "Identifying";
    public static String REF_TYPE_ARC = "Arc implementation";
    public static String[] REF_TYPES = new String[] {REF_TYPE_NONE, REF_TYPE_IDENTIFYING, REF_TYPE_ARC}; 
    /**
     * Subtype reference type, one of REF_TYPES; defaults to identifying.
     */
    private String subtypesRefType = REF_TYPE_IDENTIFYING;
    
    public static String ATTR_INH_TYPE_PK = "Primary attributes only";
    public static String ATTR_INH_TYPE_ALL = "All atributes";
    public static String[] ATTR_INH_TYPES = new String[] {ATTR_INH_TYPE_PK, ATTR_INH_TYPE_ALL}; 
    private String attributeInherType = ATTR_INH_TYPE_PK;
    
    public static String ALL_MODELS = "All models";
    private boolean generateDiscriminatorColumn = false;
    /**
     * discriminatorAttributeID and discriminatorAttribute each stand in for the other: the getters
     * fill whichever side is missing from the side that is present.
     */
    private String discriminatorAttributeID;
    private String discriminatorColumnName = "";
    private Attribute discriminatorAttribute;
    private String discriminatorValue;
    private boolean completeSubtypes = false;
    private boolean createSurrogateKey = false;
    
    private Relation containerRelation;

    public static final String TYPE_NAME = "Entity";
    /**
     * Shared placeholder meaning "no entity"; it is built with a null design, so the constructor
     * skips the surrogate-key setting, and setHierarchicalParent treats any NullEntity as clearing
     * the parent.
     */
    public static final Entity NULL_ENTITY = new NullEntity(null);

    /**
     * The surrogate-key flag starts from the application setting only when a design is given; with
     * a null design it stays false.
     */
    public Entity(DesignPart design) {
        super(design);
        arcs = new ArrayList();
        if (design != null) {
            setCreateSurrogateKey(design.getAppView().getSettings().isDefaultCreateSurrogateKey());
        }
    }

    @Override
    public KeyObject[] getKeyArrayPrototype() {
        return KEY_PROTOTYPE;
    }

    public Class getContainedClass() {
        return Attribute.class;
    }

    /**
     * Attributes are also registered design-wide, so this returns the logical design's shared set,
     * not a set owned by this entity.
     */
    public AttributeSet getAttributeSet() {
        return (getDesign().getLogicalDesign()).getAttributeSet();
    }

    /**
     * Fixed-size list view over the current elements array, so adding to or removing from it is
     * not supported.
     */
    public List getAttributes() {
        return Arrays.asList(getElements());
    }

    @Override
    public DesignObjectSet getContainedSet() {
        return getAttributeSet();
    }
    
    /**
     * Builds a normal attribute first, so it is still registered in the design attribute set, then
     * takes it out of the entity's element list and files it under nested elements.
     */
    public Attribute createNestedAttribute() {
        Attribute a = createAttribute(null);
        getElementsCollection().remove(a); // this attribute is not part from entity, but is nested
        getNestedElements().add(a);
        return a;
    }
    
    public Attribute createAttribute()  {
        return createAttribute(null);
    }
    
    /**
     * prepare DesignObjectBrowser filters
     */
    public void initIndexFilters() {
        //Create filters
        allkeys = getKeySet();

        // primary/uniqe keys
        pkSet = new DesignObjectCollection();
        unSet = new DesignObjectCollection();
        
        //inheritance relations
        inhSetParent = new DesignObjectCollection(); // parent 1:n-
        inhSetChild = new DesignObjectCollection(); // child 1:n-
        
        //regular relations
        relations = new DesignObjectCollection();

        //set the parent
        pkSet.setParent(this);
        pkSet.setDesign(getDesign());
        pkSet.setName(Messages.getString("Entity.PrimaryKeys")); //$NON-NLS-1$

        unSet.setParent(this);
        unSet.setDesign(getDesign());
        unSet.setName(Messages.getString("Entity.AlternateKeys")); //$NON-NLS-1$

        relations.setParent(this);
        relations.setDesign(getDesign());
        relations.setName(Messages.getString("Entity.Relations")); //$NON-NLS-1$

        inhSetParent.setParent(this);
        inhSetParent.setDesign(getDesign());
        inhSetParent.setName(Messages.getString("Entity.InheritanceFromSupertype")); //$NON-NLS-1$

        inhSetChild.setParent(this);
        inhSetChild.setDesign(getDesign());
        inhSetChild.setName(Messages.getString("Entity.InheritancesToSubtypes")); //$NON-NLS-1$

        //Set the Listener of the set
        allkeys.addSetListener(this);

        unSet.setElementDescriptor(CandidateKey.class);
        pkSet.setElementDescriptor(CandidateKey.class);
        relations.setElementDescriptor(Relation.class);
        inhSetParent.setElementDescriptor(InheritanceRelation.class);
        inhSetChild.setElementDescriptor(InheritanceRelation.class);
   }

    /**
     * What to do if a listened to object has changed. Only the listener for key details is called,
     * all others are called explicitly if required.
     *
     * @param obj the changed object
     * @param e the details of the change
     */
    public void changed(DesignObject obj, ObjectChangeEvent e) {
        //differentiate between objects changed
        if (obj instanceof StructuredType){
            super.changed(obj,e);
            return;
        }else{
            if (obj instanceof CandidateKey) {
                //if a candidate key is changed in state add or remove to the appropriate index in the child indexes
                if (e == ObjectChangeEvent.KEY_CHANGED_TO_PK) {
                    if (!pkSet.containsPlaceHolderFor(obj)) {
                        pkSet.add(new ContainerObjectPlaceHolder(getDesignPart(), obj));
                    }
                    unSet.removePlaceHolderFor(obj);
                } else if (e == ObjectChangeEvent.KEY_CHANGED_NO_PK) {
                    pkSet.removePlaceHolderFor(obj);
                }
                if (e == ObjectChangeEvent.PK_REMOVED){
                    if (!unSet.containsPlaceHolderFor(obj)) {
                        unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), obj));
                    }
                    pkSet.removePlaceHolderFor(obj);
                }
                if (e == ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE) {
                    if (!unSet.containsPlaceHolderFor(obj)) {
                        unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), obj));
                    }
                    pkSet.removePlaceHolderFor(obj);
                }
                
            } else if (obj instanceof Arc && e == ObjectChangeEvent.OBJECT_REMOVED) {
                removeArc((Arc)obj);
            }
        }        
    }

    /**
     * What to do if the listened to set has changed - the listener for key details is called
     * explicitly, all others are called if required.
     *
     * @param set the changed set
     * @param e the details of the change
     */
    public void changed(DesignObjectSet set, SetEvent e) {
        if (set instanceof StructuredTypeSet){
            super.changed(set,e);
            return;
        }else{
            //if an object was added add listener add to appropriate set else remove from set
            if (e == SetEvent.OBJECT_ADDED) {
                CandidateKey key = (CandidateKey)e.getAffected();
                key.addObjectListener(this);
                if (key.isPK()) {
                    pkSet.add(new ContainerObjectPlaceHolder(getDesignPart(), key));
                } else {
                    unSet.add(new ContainerObjectPlaceHolder(getDesignPart(), key));
                }
            } else if (e == SetEvent.OBJECT_REMOVED) {
                CandidateKey key = (CandidateKey)e.getAffected();
                if (key.isPK()) {
                    pkSet.removePlaceHolderFor(key);
                    setPK(null);
                } else {
                    unSet.removePlaceHolderFor(key);
                }
            }
        }
    }

    /**
     * Get the number of children for the Entity
     *
     * @return the number of children
     */
    public int getNumberOfChildren() {
        // Four extra children are the browser collections; getChild and getIndexForChild map the
        // trailing indices onto the filter collections.
        return super.getNumberOfChildren() + 4;
    }

    /**
     * Get a child by index
     *
     * @param index the index of the child to return
     * @return the child
     */
    public ModelObject getChild(int index) {
        // With N superclass children the total is N+4; for N=3 the total is 7, indices 0 and 1
        // come from the superclass, and indices 2 to 6 return pkSet, unSet, relations,
        // inhSetParent and inhSetChild.
        if (index < super.getNumberOfChildren() - 1) {
            return super.getChild(index);
        } else {
            if (index == getNumberOfChildren() - 5) return pkSet;
            if (index == getNumberOfChildren() - 4) return unSet;
            if (index == getNumberOfChildren() - 3) return relations;
            if (index == getNumberOfChildren() - 2) return inhSetParent;
            return inhSetChild;
        }
    }

    /**
     * Get the index for a child
     *
     * @param child the child to get the index of
     * @return the index
     */
    public int getIndexForChild(ModelObject child) {
        // Inverse of getChild: each filter collection is matched by identity and given the same
        // index getChild maps to it; anything else goes to the superclass.
        if (child == pkSet) return getNumberOfChildren() - 5;
        if (child == unSet) return getNumberOfChildren() - 4;
        if (child == relations) return getNumberOfChildren() - 3;
        if (child == inhSetParent) return getNumberOfChildren() - 2;
        if (child == inhSetChild) return getNumberOfChildren() - 1;

        return super.getIndexForChild(child);
    }

    /**
     * Inheritance relations are filed by direction: when this entity is the target it goes to
     * inhSetParent, when it is the source to inhSetChild. Other relations go to relations, with a
     * duplicate check only in that branch.
     */
    public void addRelationToRelationCollections(Relation r) {
        if (r instanceof InheritanceRelation) {
            if (r.getTargetEntity() == this) {
                inhSetParent.add(new DesignObjectPlaceHolder(getDesignPart(), r));
            } else if (r.getSourceEntity() == this) {
                inhSetChild.add(new DesignObjectPlaceHolder(getDesignPart(), r));
            }
        } else {
            if (!relations.containsPlaceHolderFor(r)) {
                relations.add(new DesignObjectPlaceHolder(getDesignPart(), r));
            }
        }
    }

    /**
     * Re-files a relation whose kind or ends changed, by removing its regular placeholder first
     * and then adding it again wherever it now belongs.
     */
    public void updateRelationStatus(Relation r) {
        relations.removePlaceHolderFor(r);
        addRelationToRelationCollections(r);
    }

    /**
     * Removes the relation's placeholder from the collection that matches its kind and direction,
     * then fires ENTITY_IN_RELATION_REMOVED in both branches.
     */
    public void removeRelationFromRelationCollections(Relation r) {
        if (r instanceof InheritanceRelation) {
            if (r.getTargetEntity() == this) {
                inhSetParent.removePlaceHolderFor(r);
            } else if (r.getSourceEntity() == this) {
                inhSetChild.removePlaceHolderFor(r);
            }
            fireChange(ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED);
        } else {
            relations.removePlaceHolderFor(r);
            fireChange(ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED);
        }
    }
    
    /**
     * Relations are removed first so they stop pointing at this entity, then views are cleared and
     * arcs deleted before the superclass removal.
     */
    public void remove(boolean removeRelations) {
        //remove all relations
        if(removeRelations) {
            removeAllRelations();
        }
        //remove all views
        clearViews();
        // model is in reverse order because we delete arcs and size indexes are 
        // re-initialized after deletion. It leads to wrong results otherwise
        deleteAllArcs();
        super.remove();
    }
    
    /**
     * @see ModelObject#remove()
     */
    public void remove() {
        // If not design closing, relations are removed
        List rc = null;
        // While the design is closing, the relation snapshot is skipped, so the loop at the end
        // removes no Relation objects and only the placeholders are cleared.
        if (!getDesign().isClosing()) {
            // Model current state
            if (relations.size() > 0) {
                rc = new ArrayList();
                relations.addAllElementsTo(rc);
            }
        }
        //remove all views
        clearViews();
        // model is in reverse order because we delete arcs and size indexes are 
        // re-initialized after deletion. It leads to wrong results otherwise
        deleteAllArcs();
        // Relations are removed only after the entity itself, iterating over the snapshot taken
        // above because removing a relation can change the live relations collection through
        // removeRelationFromRelationCollections.
        super.remove();
        // Rm remaining relations
        if (rc != null) {
            for (Object o : rc) {
                Relation r = (Relation) o;
                r.remove();
            }
        }
        relations.removeAll();
    }

    /**
     * Creates the attribute, binds it to this entity's design and container, adds it to the entity
     * and to the design-wide attribute set, and sets the name only when given; a null name keeps
     * whatever default Attribute assigns.
     */
    public Attribute createAttribute(String name) {
        Attribute result = new Attribute(getDesignPart());
        result.setDesign(getDesign());
        result.setContainer(this);
        add(result);

        getAttributeSet().add(result);
        if (name != null) result.setName(name);

        return result;
    }

    /**
     * Same as createAttribute but keeps a given object ID and sets no name, for rebuilding
     * attributes whose identity already exists.
     */
    public Attribute recreateAttribute(String objectID) {
        Attribute result = new Attribute(getDesignPart());
        result.setObjectID(objectID);

        result.setDesign(getDesign());
        result.setContainer(this);
        add(result);

        getAttributeSet().add(result);

        return result;
    }

    /**
     * @see ContainerWithKeyObject#createContainedObject(String)
     */
    @Override
    public ContainedObject createContainedObject(String objectID) {
        // A read-only entity yields null instead of a new attribute, so callers must handle a
        // missing result.
        if (!isReadOnly()) {
            return recreateAttribute(objectID);
        }
        return null;
    }

    @Override
    public KeyObject createKeyObject(String objectID) {
        return createCandidateKey(objectID);
    }
    


    /**
     * New candidate keys start as unique and are added to this entity through add.
     */
    public CandidateKey createCandidateKey(String objectID) {
        CandidateKey result = new CandidateKey(getDesignPart());
        result.setObjectID(objectID);

        result.setDesign(getDesign());
        result.setContainerObject(this);
        result.setUnique(true);

        add(result);
        return result;
    }

    
    /**
     * Builds the same key as createCandidateKey but skips add, so the caller has to attach it to
     * the entity itself.
     */
    public CandidateKey createCandidateKeyNoAddToKeys(String objectID) {
        CandidateKey result = new CandidateKey(getDesignPart());
        result.setObjectID(objectID);

        result.setDesign(getDesign());
        result.setContainerObject(this);
        result.setUnique(true);

        return result;
    }
    
    public CandidateKey createCandidateKey() {
        return createCandidateKey(null);
    }

    /**
     * @see ContainerWithKeyObject#getIDPrefix()
     */
    public String getIDPrefix() {
        // ID prefix comes from the "entity id prefix" preference.
        return getPreference("entity id prefix");
    }

    /**
     * CONNECTION_ADDED is a shared event constant, so the affected connection is stored on it
     * right before firing, and listeners read the connection from the event.
     */
    void add(Relation.Connection c) {
        relationConnections.add(c);
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(c);
        fireChange(ObjectChangeEvent.CONNECTION_ADDED);
    }

    void remove(Relation.Connection c) {
        relationConnections.remove(c);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(c);
        fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
    }

    public Relation.Connection[] getRelationConnections() {
        // Typed through Relation.CONNECTION_PROTO_ARRAY, so the result is a fresh array of
        // connections in insertion order.
        return (Relation.Connection[])relationConnections.toArray(Relation.CONNECTION_PROTO_ARRAY);
    }

    public int getNumberOfRelationConnections() {
        return relationConnections.size();
    }
    
    /**
     * Connections minus the inheritance ones: one per subtype plus one for a supertype. Example: 5
     * connections, 2 subtypes and a parent give 5 - 2 - 1 = 2.
     */
    public int getNumberOfNormalRelationConnections() {
        return getNumberOfRelationConnections() - getHierarchicalChildrenCount() 
                                                    - (hasHierarchicalParent()?1:0);
    }

    @Override
    public int countRelationsWith(ContainerWithKeyObject other) {
        // Non-entities and null count as zero; otherwise each connection whose far end equals the
        // other entity counts once.
        if (other == null || !(other instanceof Entity)) return 0;
        Entity e = (Entity)other;
        int count = 0;
        Relation.Connection[] connections = getRelationConnections();
        for (int i = 0; i < connections.length; i++) {
            if (e.equals(connections[i].getOtherEntity())) count++;
        }
        return count;
    }
    
    /**
     * Rebuilds the relationsList field from scratch on each call and skips relations already
     * listed, so a relation reached through several connections appears once, in first-seen order.
     */
    public List getRelations() {
    	
    	relationsList = new ArrayList();
    	
        Relation.Connection[] connections = getRelationConnections();
        for (int i = 0; i < connections.length; i++) {        	
        	Relation rel = connections[i].getRelation();
        	if (!relationsList.contains(rel)){
        		relationsList.add(rel); 
        	}       	    		        	      	
        }
        return relationsList;
    }

    /**
     * Returns the relation of the first matching connection only; getAllRelationsTo collects every
     * one.
     */
    public Relation getRelationTo(Entity other) {
        if (other != null) {
            Relation.Connection[] connections = getRelationConnections();
            for (int i = 0; i < connections.length; i++) {
                if (other.equals(connections[i].getOtherEntity())) return connections[i].getRelation();
            }
        }
        return null;
    }
    
    public List getAllRelationsTo(Entity other) {
    	List result = new ArrayList();
    	if (other != null) {
            Relation.Connection[] connections = getRelationConnections();
            for (int i = 0; i < connections.length; i++) {
                if (other.equals(connections[i].getOtherEntity())) {
                    result.add(connections[i].getRelation());
                }
            }
        }
        return result;
    }

    public int countRelations() {
        return getNumberOfRelationConnections();
    }

    public int getIndexOf(Relation.Connection c) {
        return relationConnections.indexOf(c);
    }

    protected KeyObjectSet createKeySet() {
        return new CandidateKeySet(getDesignPart());
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    // Hierarchical strategy

    public void setHierarchicalParent(Entity parent) {
        // A NullEntity or null clears the parent and resets the cached parent ID to empty.
        if (parent instanceof NullEntity || parent == null) {
            parent = null;
            hierarchicalParentID = "";
        }
        if (hierarchicalParent != parent) {
            Entity oldParent = hierarchicalParent;
            Entity parentToCheck = parent;
            // The cached ID is taken only for a parent that is neither this entity nor one of its
            // descendants.
            if (parent != null && parent != this && !isHierarchicalAncestorOf(parent)) {
                hierarchicalParentID = parent.getObjectID();
            }
            // The change is made only when it creates no cycle: the new parent must not be this
            // entity or any of its descendants. Example: with A the parent of B,
            // A.setHierarchicalParent(B) finds A is an ancestor of B and changes nothing. On
            // success the old parent drops this child, the inheritance relation is updated, the
            // new parent adds it, and HIERARCHICAL_PARENT_CHANGED fires.
            if ((parentToCheck != this)
                && ((parentToCheck == null) || !isHierarchicalAncestorOf(parentToCheck))) {
                if (oldParent != null) {
                    oldParent.removeHierarchicalChild(this);
                }
                hierarchicalParent = parentToCheck;
                updateInheritanceRelation(oldParent, parentToCheck);
                if (parentToCheck != null) {
                    parentToCheck.addHierarchicalChild(this);
                }
                fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
            }
        }
        // Runs whether or not the parent changed: it takes the view for the current diagram, or
        // the top view if there is none, and resets the cell to its current bounds so the diagram
        // lays it out again.
        TopView view = getFirstViewForDPV(getDesign().getAppView().getCurrentDPV());
        if (view == null) {
            view = getTopView();

        }
        AbstractCellView cellView = view.getCellView();
        if (cellView != null) {
            cellView.setNewBounds(cellView.getBounds().getBounds());
        }
    }

    /**
     * Variant used when an inheritance relation already exists: a NullEntity becomes null, but the
     * cached parent ID is left alone here.
     */
    public void setHierarchicalParent(Entity parent, InheritanceRelation relation) {
        if (parent instanceof NullEntity) {
            parent = null;
        }
        if (hierarchicalParent != parent) {
            Entity oldParent = hierarchicalParent;
            Entity parentToCheck = parent;
            // Stricter than the one-argument form: any entity already in this entity's hierarchy
            // tree, the root or any of its descendants, is refused as a parent.
            if ((parentToCheck != this)
                && ((parentToCheck == null) || !hasHierarchicalRelationWith(parentToCheck))) {
                if (oldParent != null) {
                    oldParent.removeHierarchicalChild(this);
                }
                hierarchicalParent = parentToCheck;
                // The given relation is stored before updateInheritanceRelation runs, so that
                // method repoints it, or creates one when it is null, instead of building a second
                // relation.
                inheritanceRelation = relation;
                updateInheritanceRelation(oldParent, parentToCheck);
                if (parentToCheck != null) {
                    parentToCheck.addHierarchicalChild(this);
                }
                fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
            }
        
            // Unlike the one-argument form, the view refresh runs only when the requested parent
            // differs from the current one.
            TopView view = getFirstViewForDPV(getDesign().getAppView().getCurrentDPV());
            if (view == null) {
                view = getTopView();
            }
            AbstractCellView cellView = view.getCellView();
            if (cellView != null) {
                cellView.setNewBounds(cellView.getBounds().getBounds());
            }
        }
    }
    
    /**
     * No parent removes and forgets the inheritance relation; an unchanged parent does nothing; a
     * new parent either creates a relation from parent to this entity in the design's inheritance
     * relation set or repoints the existing relation's source and its source view.
     */
    protected void updateInheritanceRelation(Entity oldParent, Entity parent) {
        if (parent == null) { //remove inheritance relationship
            if (inheritanceRelation != null) {
                inheritanceRelation.remove();
                inheritanceRelation = null;
            }    
        } else if (oldParent == parent) {
        } else { // assign new parent or create relationship if needed
            if (inheritanceRelation == null) {
                inheritanceRelation =
                        getDesign().getLogicalDesign().getInheritanceRelationSet()
                                    .createRelation(null, parent, this);
            } else {
                inheritanceRelation.setSourceEntity(parent);
                // set new visuals
                inheritanceRelation.setSourceTV(inheritanceRelation.getSourceTVEntity());
            }
        }
    }
    
    /**
     * Drops the links to the parent and relation without removing the relation object and without
     * firing a change event.
     */
    public void setHierarchicalParentToNull() {
        inheritanceRelation = null;
        if (hierarchicalParent != null) {
            hierarchicalParent.removeHierarchicalChild(this);
            hierarchicalParent = null;
        }
    }
    
    /**
     * Links an existing inheritance relation and parent directly, with no cycle check, no removal
     * from a previous parent and no event; other relation types are ignored, and the parent must
     * not be null.
     */
    public void joinInheritanceRelation(Relation r, Entity parent) {
        if (r instanceof InheritanceRelation) {
            this.inheritanceRelation = (InheritanceRelation)r;
            this.hierarchicalParent = parent;
            this.hierarchicalParent.addHierarchicalChild(this);
        }
        
    }

    public Entity getHierarchicalParent() {
        return hierarchicalParent;
    }

    public void addHierarchicalChild(Entity child) {
        hierarchicalChildren.add(child);
    }

    /**
     * Also removes any inhSetChild placeholder held for the child entity.
     */
    public void removeHierarchicalChild(Entity child) {
        hierarchicalChildren.remove(child);
        if (inhSetChild.containsPlaceHolderFor(child)) {
            inhSetChild.removePlaceHolderFor(child);
        }
    }

    public boolean hasHierarchicalChildren() {
        return hierarchicalChildren.size() > 0;
    }
    
    public int getHierarchicalChildrenCount() {
        return hierarchicalChildren.size();
    }

    public Entity getHierarchicalChild(int index) {
        return (Entity) hierarchicalChildren.get(index);
    }
    
    /**
     * Own attributes first, then those of every leaf subtype when the entity takes part in a
     * hierarchy.
     */
    public List getHierarchicalAttributes() {
        List attributes = new ArrayList();
        attributes.addAll(getElementsCollection());
        if (isHierarchicalEntityType()) {
            List leaves = getHierarchicalLeaves();
            for (Iterator iterator = leaves.iterator(); iterator.hasNext();) {
                Entity e = (Entity) iterator.next();
                attributes.addAll(e.getElementsCollection());
            }
        }
        
        return attributes;
    }
    
    /**
     * Depth-first leaves in child order. Example: A with subtypes B and C, where B has subtype D,
     * gives [D, C]; a non-hierarchical entity gives an empty list.
     */
    public List getHierarchicalLeaves() {
        List leaves = new ArrayList();
        if (isHierarchicalEntityType()) {
            addHiearachicalLeavesFor(this, leaves);
        }
        return leaves;
    }
    
    private void addHiearachicalLeavesFor(Entity e, List leaves) {
        int hcc = e.getHierarchicalChildrenCount();
        if (hcc == 0) {
            leaves.add(e);
        } else {
            for (int i = 0; i < hcc; i++) {
                addHiearachicalLeavesFor(e.getHierarchicalChild(i), leaves);
            }
        }
    }
    
    public List getDiscriminatorColumnValues() {
        List values = new ArrayList();
        if (isHierarchicalEntityType()) {
            addDiscriminatorValuesFor(this, values);
        }
        return values;
    }
    
    /**
     * Falls back in order: explicit discriminator value, then short name when it is not empty,
     * then the design's logical-to-relational name transformation of the entity.
     */
    public static String generateDiscriminatorValue(Entity entity) {
        String result = entity.getDiscriminatorValue();
        if (result == null || "".equals(result)) {
            result = entity.getShortName();
            if ("".equals(result)) {
                result = entity.getDesign().transformNameFromLogicalToRelational(entity);
            }
        }
        return result;
    }
    
    /**
     * Preorder walk starting from the given entity. For A with subtypes B and C, and D under B,
     * the values come out for A, B, D, C.
     */
    private void addDiscriminatorValuesFor(Entity e, List values) {
        int hcc = e.getHierarchicalChildrenCount();
        String value = generateDiscriminatorValue(e);
        values.add(value);
        
        for (int i = 0; i < hcc; i++) {
            addDiscriminatorValuesFor(e.getHierarchicalChild(i), values);
        }
    }


    public boolean isInheriting() {
        return hasHierarchicalParent();
    }

    public boolean hasHierarchicalParent() {
        return getHierarchicalParent() != null;
    }

    public boolean isHierarchicalRoot() {
        return !hasHierarchicalParent() && hasHierarchicalChildren();
    }

    public boolean isHierarchicalEntityType() {
        return isInheriting() || hasHierarchicalChildren();
    }
    
    /**
     * Searches descendants recursively; an entity outside any hierarchy returns false at once, and
     * an entity is not counted as its own ancestor.
     */
    public boolean isHierarchicalAncestorOf(Entity other) {
        if (other == null || !other.isHierarchicalEntityType()) {
            return false;
        }
        int c = getHierarchicalChildrenCount();
        for (int i = 0; i < c; i++) {
            if (getHierarchicalChild(i) == other || getHierarchicalChild(i).isHierarchicalAncestorOf(other)) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * True when the candidate is this entity's root or any descendant of that root, that is,
     * anywhere in the same hierarchy tree.
     */
    public boolean hasHierarchicalRelationWith(Entity candidate) {
        if (candidate == null || !candidate.isHierarchicalEntityType()) {
            return false;
        }
        Entity root = getHierarchicalRoot();
        return root == candidate || root.isHierarchicalAncestorOf(candidate);
    }
    
    public Map getReferIDMap() {
    	if (referIDMap == null){
    		referIDMap = new HashMap();
    	}    	
    	return referIDMap;
    }
    
    /**
     * Follows parent links up to the top; an entity with no parent is its own root.
     */
    public Entity getHierarchicalRoot() {
        if (getHierarchicalParent() != null) {
            return getHierarchicalParent().getHierarchicalRoot();
        }
        return this;
    }

    /**
     * True when this entity or any supertype has a primary key; getHierarchicalPK returns the
     * nearest one going upward.
     */
    public boolean hasHierarchicalPK() {
        return hasPK() || (hasHierarchicalParent() && getHierarchicalParent().hasHierarchicalPK());
    }

    /**
     * Same upward search as for the PK, using the first foreign key of each entity.
     */
    public boolean hasHierarchicalFK() {
        return getFirstFK() != null || (hasHierarchicalParent() && getHierarchicalParent().hasHierarchicalFK());
    }

    public KeyObject getHierarchicalPK() {
        if (hasPK()) {
            return getPK();
        } else if (hasHierarchicalPK()) {
            return getHierarchicalParent().getHierarchicalPK();
        }
        return null;
    }

    public KeyObject getHierarchicalFK() {
        if (getFirstFK() != null) {
            return getFirstFK();
        } else if (hasHierarchicalParent()) {
            return getHierarchicalParent().getHierarchicalFK();
        }
        return null;
    }
    
    /**
     * Built recursively from the root down, so supertype attributes come first. Example: root R
     * with [r1] and subtype C with [c1] gives [r1, c1]. Each call builds a fresh list at the root.
     */
    public List getAllElementsList() {
        if (isInheriting()) {
            List l = getHierarchicalParent().getAllElementsList();
            l.addAll(Arrays.asList(getElements()));
            return l;
        }
        List l = new ArrayList();
        l.addAll(Arrays.asList(getElements()));
        return l;
    }
    
    // Engineering strategy handling
    
    public String getFwdEngineeringStrategyName() {
        // Subtypes report their root's strategy, so a subtype's own field is not read.
        if (isInheriting()) {
            return getHierarchicalParent().getFwdEngineeringStrategyName();
        }
        return fwdEngineeringStrategyName;
    }
    
    public void setFwdEngineeringStrategyName(String fwdEngineeringStrategyName) {
        // Setting on a subtype forwards to the root; the root marks itself dirty only when the
        // value really changes.
        if (isInheriting()) {
            getHierarchicalParent().setFwdEngineeringStrategyName(fwdEngineeringStrategyName);
            return;
        }
        if (!this.fwdEngineeringStrategyName.equals(fwdEngineeringStrategyName)) {
            this.fwdEngineeringStrategyName = fwdEngineeringStrategyName;
            setDirty(true);
        }
    }
    /**
     * Apply a given strategy to all entities of in the whole hierarchy. First, determine
     * the hierarchy root.
     *
     * @param strategy
     */
    public void applyEngineeringStrategyToHierarchy(String strategy) {
        // Starts from the root; the child walk calls the setter on each subtype, which forwards
        // back to the root, so the value ends up stored only there.
        Entity root = getHierarchicalRoot();
        if (root != null) {
            root.setFwdEngineeringStrategyName(strategy);
            root.applyEngineeringStrategyToChilds(strategy);
        } else {
            setFwdEngineeringStrategyName(strategy);
            applyEngineeringStrategyToChilds(strategy);
        }
    }

    /**
     * Apply a given strategy to all children
     * @param strategy 
     */
    private void applyEngineeringStrategyToChilds(String strategy) {
        int cnt = getHierarchicalChildrenCount();
        for (int i = 0; i < cnt; i++) {
            Entity child = getHierarchicalChild(i);
            if (child != null) {
                child.setFwdEngineeringStrategyName(strategy);
                child.applyEngineeringStrategyToChilds(strategy);
            }
        }
    }
    
    /**
     * Searches attributes and nested attributes for the first FK attribute whose delegate has the
     * given generator ID; delGenID must not be null because equals is called on it.
     */
    public Attribute getFKAttributeByDelegateGenerator(String delGenID) {
        Collection attributes = getElementsAndNestedElementsCollection();
        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute) iter.next();
            if (attr.isFKAttribute() && (delGenID.equals(attr.getDelegate().getGeneratorID()))) {
                return attr;
            }
        }
        return null;
    }
    
    /**
     * First attribute, nested ones included, whose referred attribute ID equals delID; attributes
     * with no referred attribute are skipped.
     */
    public Attribute getAttributeReferingDelegate(String delID) {
        Collection attributes = getElementsAndNestedElementsCollection();
        for (Iterator iter = attributes.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute) iter.next();
            String refAttrID = attr.getReferedAttribute();
            if (refAttrID != null && refAttrID.equals(delID)) {
                return attr;
            }
        }
        return null;
    }


    /** Get synonym/alias name */
    public String getSynonym() {
        return synonym;
    }
    
    /** Set synonym/alias name */
    public void setSynonym(String synonym) {
        // Fires NAME_CHANGED, with this entity as the affected object, only when the value
        // differs.
        if (!this.synonym.equals(synonym)) {
            this.synonym = synonym;
            ObjectChangeEvent.NAME_CHANGED.setAffected(this);
            fireChange(ObjectChangeEvent.NAME_CHANGED);
        }
    }

    /**
     * The validators build their lookup sets on first use and then test by exact, case-sensitive
     * string membership.
     */
    private boolean checkGrowth(String newGrowth) {
        if (growthSet == null) {
            growthSet = new HashSet();
            growthSet.addAll(Arrays.asList(GROWTH_TYPES));
        }
        return growthSet.contains(newGrowth);
    }

    private boolean checkYesNo(String yesNo) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        return yesNoSet.contains(yesNo);
    }
    private boolean checkNormalForm(String normalForm) {
        if (normalFormSet == null) {
            normalFormSet = new HashSet();
            normalFormSet.addAll(Arrays.asList(NORMAL_FORMS));
        }
        return normalFormSet.contains(normalForm);
    }
    
    /** Get whether the entity has adequately normalized data
     * @return YES or NO
     */
    public String getAdequatelyNormalized() {
        return adequatelyNormalized;
    }
    
    /** Set whether the entity has adequately normalized data
     * @param adequatelyNormalized YES or NO values accepted
     */
    public void setAdequatelyNormalized(String adequatelyNormalized) {
        // Values other than "YES" or "NO" are ignored and the previous value stays.
        if (checkYesNo(adequatelyNormalized)) {
            this.adequatelyNormalized = adequatelyNormalized;
        }
    }

    
    /** Get the expected volume of data
     * @return expected volume */
    public String getExpectedVolumes() {
        return expectedVolumes;
    }
    
    /** Set the expected volume of data
     * @param exVolumes expected volumes */
    public void setExpectedVolumes(String exVolumes) {
        // Stores any non-null string without parsing it; null leaves the current value.
        try {
            if (exVolumes != null) {
                this.expectedVolumes = exVolumes;
            }
        } catch (NumberFormatException nfe) {};
    }
    
    /** Get the growth percentage value.
     * @return percentage
     */
    public String getGrowthPercent() {
        // String form of the stored integer; for example after setGrowthPercent("12") this returns
        // "12".
        return Integer.toString(growthPercent);
    }
    
    /** Get the growth percentage number
     * @return parsed percent
     */
    public int getGrowthPercentInt() {
        return growthPercent;
    }
    
    /** Set the growth percentage value
     * @param percent percentage
     */
    public void setGrowthPercent(String percent) {
        // Parses the text as an integer; text that does not parse, such as "abc", leaves the
        // previous percentage.
        try {
            int i = Integer.parseInt(percent);
            growthPercent = i;
           
        } catch (NumberFormatException nfe) {};
    }
    

    /** Get the growth type (Day, Month or Year)
     * @return growth type
     */
    public String getGrowthType() {
        return growthType;
    }

    /** Set the growth type
     * @param newGrowth growth type
     */
    public void setGrowthType(String newGrowth) {
        // Only "Day", "Month" or "Year" is accepted; anything else is ignored.
        if (checkGrowth(newGrowth)) {
            growthType = newGrowth;
        }
    }
    
    /** Get the max volume of data
     * @return max volume */
    public String getMaxVolumes() {
        return maxVolumes;
    }
    
    /** Set the max volume of data
     * @param maxVolumes max volumes */
    public void setMaxVolumes(String maxVolumes) {
        try {
            if (maxVolumes != null) {
                this.maxVolumes = maxVolumes;
            }
        } catch (NumberFormatException nfe) {};
        
    }
    
    
    /** Get the min volume of data
     * @return min volume */
    public String getMinVolumes() {
        return minVolumes;
    }
    
    /** Set the min volume of data
     * @param minVolumes min volumes */
    public void setMinVolumes(String minVolumes) {
        try {
            if (minVolumes != null) {
                this.minVolumes = minVolumes;
            }
        } catch (NumberFormatException nfe) {};
    }
    
    
    /** Get normal form (None, First, Second, Third or Fourth)
     * @return normal form
     */
    public String getNormalForm() {
        return normalForm;
    }
    
    /** Set the normal form
     * @param normalForm one of the accepted values
     */
    public void setNormalForm(String normalForm) {
        // Only a member of NORMAL_FORMS is accepted; for example "Fifth" leaves the previous
        // value.
        if (checkNormalForm(normalForm)) {
            this.normalForm = normalForm;
        }
    }

    public boolean hasAliveGenerator() {
        TableSet set = getDesign().getRelationalDesign().getTableSet();
        // A generator marked as user-generated (case-insensitive match) counts as alive; any other
        // generator ID must resolve to an object in the relational design's table set.
        if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(this.getGeneratorID())) {
            if (set.getObjectByID(this.getGeneratorID()) == null) {
                return false;
            }
        }
        return true;
    }
    
    public void showPropertyDialog() {
        // Opens the entity dialog only when no dialog for this object is already visible.
        if (!isDialogVisible()) {
            EntityPropertiesDialogEx epd = new EntityPropertiesDialogEx(getDesign().getAppView(), this);
            epd.initProperties(this);
            epd.show();
        }
    }
    
    /** Gets the Owner
     * @return owner
     */
    public String getOwner() {
        return owner;
    }
    
    /** Sets the Owner
     * @param owner owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    /** Gets the source information
     * @return source
     */
    public String getSource() {
        return source;
    }

    /** Sets the source info
     * @param source source to set
     */
    public void setSource(String source) {
        this.source = source;
    }
    
    /** Gets the scope
     * @return
     */
    public String getScope() {
        return scope;
    }
    
    /** Sets the scope 
     * @param scope scope to set
     */
    public void setScope(String scope) {
        // Returns early when the value is equal; a null scope is stored as given.
        if (scope != null && scope.equals(this.scope)) {
            return;
        }
        this.scope = scope;
    }
    
    public boolean canCopy() {
        return true;
    }
    
    public boolean canPaste() {
        // True when at least one copied object in the application's clipboard list is an
        // Attribute.
        Object objs[] = getAppView().getCopiedObjects().toArray();
        for (Object o : objs) {
            if (o != null && o instanceof Attribute) {
                return true;
            }
        }
        return false;
    }
    
    public void copy(DesignObject copy) {
        copy(copy, null);
    }
    
    /**
     * Copies scalar properties, then attributes, then non-FK keys into the target entity. When
     * mapIDs is given it collects source object ID to copied object, and the key step uses it to
     * find the copies of key members.
     */
    public void copy(DesignObject copy, Map mapIDs) {
        Entity copyEntity = (Entity) copy;
        super.copy(copyEntity);

        copyEntity.setOwner(getOwner());
        copyEntity.setSynonym(getSynonym());
        // If the copy is a subtype, this setter forwards the strategy to the copy's root.
        copyEntity.setFwdEngineeringStrategyName(getFwdEngineeringStrategyName());
        copyEntity.setSource(getSource());
        copyEntity.setTypeID(getTypeID());
        copyEntity.setScope(getScope());
        copyEntity.setBasedOnStructuredType(getBasedOnStructuredType());
        copyEntity.setAllowTypeSubstitution(isAllowTypeSubstitution());

        copyEntity.setMinVolumes(getMinVolumes());
        copyEntity.setExpectedVolumes(getExpectedVolumes());
        copyEntity.setMaxVolumes(getMaxVolumes());
        copyEntity.setGrowthPercent(getGrowthPercent());
        copyEntity.setGrowthType(getGrowthType());
        copyEntity.setNormalForm(getNormalForm());
        copyEntity.setAdequatelyNormalized(getAdequatelyNormalized());
        copyEntity.setShortName(getShortName());
        
        
        ContainedObject[] atts = getElements();
        Attribute copyAtt;
        
        for (int i = 0; i < atts.length; i++) {
            Attribute att = (Attribute) atts[i];
            
            // An entity based on a structured type gets no new attributes: the copy's OID
            // attribute is matched to the OID, and the others by struct attribute ID. A source
            // attribute with no counterpart is skipped.
            if (isBST()) {
                copyAtt = null;
                if (att.isOid()) {
                    copyAtt = (Attribute)copyEntity.getOidElement();
                } else {
                    String oid = att.getStructAttributeID();
                    if (!"".equals(oid)) {
                        copyAtt = (Attribute)copyEntity.getElementByStructAttributeID(oid);
                    }
                }
            } else {
                copyAtt = copyEntity.createAttribute(att.getName());
            }
            if (copyAtt != null) {
                if (mapIDs != null) {
                    mapIDs.put(att.getObjectID(), copyAtt);
                }
                // Within one design the attribute copies itself; across designs the cross-design
                // merge helper copies the properties and can use mapIDs.
                if ( att.getDesign() == copyAtt.getDesign()) {
                    att.copy(copyAtt);
                } else {
                    MergingCWDDesigns.copyPropertiesFromAttributeToAttribute(att, copyAtt, mapIDs);
                }
            }
        }
        for (int i = 0; i < getKeySet().size(); i++) {
            KeyObject key = (KeyObject) getKeySet().getElement(i);
            // Foreign keys are not copied. An OID key reuses the copy's own OID key when present,
            // and otherwise a new key object is created.
            if (!key.isFK()) {
                KeyObject copyKey = null;
                if (key.isOidKey()) {
                    copyKey = copyEntity.getOidKey();
                }
                if (copyKey == null) {
                    copyKey = copyEntity.createKeyObject();
                }
                key.copy(copyKey);
                if (mapIDs != null) {
                    mapIDs.put(key.getObjectID(), copyKey);
                }
                
                copyKey.setContainerObject(copyEntity);
                
                // Members are resolved first through mapIDs by source ID, then by name in the
                // copy; members found by neither are left out of the copied key.
                ContainedObject[] cos = key.getElements();
                for (int j = 0; j < cos.length; j++) {
                    Attribute att = null;
                    if (mapIDs != null) {
                        att = (Attribute) (mapIDs.get(cos[j].getObjectID()));
                    }
                    if (att == null) {
                        att = (Attribute) copyEntity.getElementByName(cos[j].getName());
                    }
                    if (att != null) {
                        copyKey.add(att);
                    }
                }
                
                // Key state is copied last, after members have been added, so the copy ends with
                // the source key's state.
                if (key instanceof CandidateKey) {
                    ((CandidateKey)copyKey).setKeyState((((CandidateKey)key).getKeyState()));
                }
            }
        }
    }
    
    public void paste() {
        Object objs[] = getAppView().getCopiedObjects().toArray();
        // Creates a fresh attribute in this entity for each copied Attribute and copies the source
        // into it; other clipboard objects are skipped.
        for (Object obj : objs) {
            if (obj != null && obj instanceof Attribute) {
                Attribute a = createAttribute();
                ((Attribute)obj).copy(a);
            }
        }
    }

    /**
     * The attributes (nested ones too) whose generator is the object with that ID.
     */
    public ContainedObject[] getAllElementsGeneratedBy(String generatorID) {
        return (ContainedObject[])getAllElementsListGeneratedBy(generatorID).toArray(new ContainedObject[0]);
    }

    public ContainedObject[] getAllElementsGeneratedBy(DesignObject generator) {
        return getAllElementsGeneratedBy(generator.getObjectID());
    }

    public List getAllElementsListGeneratedBy(DesignObject generator) {
        return getAllElementsListGeneratedBy(generator.getObjectID());
    }

    /**
     * Matches generator IDs exactly over attributes and nested attributes; a null ID matches
     * nothing.
     */
    private List getAllElementsListGeneratedBy(String generatorID) {
        List result = new ArrayList();
        for (Iterator it = getElementsAndNestedElementsCollection().iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject) it.next();
            if (generatorID != null && generatorID.equals(co.getGeneratorID())) {
                result.add(co);
            }
        }
        return result;
    }

    /**
     * Matches the delegate element by identity and also requires the attribute's generator to be
     * the given relation, which tells apart attributes that several relations derived from the
     * same delegate.
     */
    public Attribute getAttributeForDelegate(Attribute del, Relation relation) {
        Collection atts = getElementsAndNestedElementsCollection();
        for (Iterator iter = atts.iterator(); iter.hasNext();) {
            Attribute a = (Attribute) iter.next();
            if (a.getDelegateElement() == del) {
                if (relation.getObjectID().equals(a.getGeneratorID())) {
                    return a;
                }
            }
        }
        return null;
    }
    
    public Attribute getAttributeForDelegate(Attribute del) {
        Collection atts = getElementsAndNestedElementsCollection();
        for (Iterator iter = atts.iterator(); iter.hasNext();) {
            Attribute a = (Attribute) iter.next();
            if (a.getDelegateElement() == del) {
                return a;
            }
        }
        return null;
    }
    
    public Table getEngTable(RelationalDesign rd) {
        // Lookup in three steps: the table from the first extended mapping for this relational
        // design, else the table whose ID equals this entity's generator ID when it belongs to rd,
        // else whatever table the set records as generated by this entity.
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        if (engMappings.size() > 0) {
            XtdMapping map = (XtdMapping) engMappings.get(0);
            Table t = (Table) map.getObjectMappedTo(this);
            if (t != null) {
                return t;
            }
        }
        Table engTable;
        engTable = (Table) rd.getTableSet().getObjectByID(this.getGeneratorID());
        if ((engTable != null) && engTable.getDesignPart() == rd) {
            return engTable;
        } 
        return (Table)rd.getTableSet().getObjectGeneratedBy(this.getObjectID()); 
    }
    
    /**
     * Takes the first mapping whose inheritance type equals the requested one or is INH_TYPE_NONE
     * and whose target is not null; there is no fallback by generator ID.
     */
    public Table getEngTable(RelationalDesign rd, int inheritanceType) {
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        if (engMappings.size() > 0) {
            Iterator iterator = engMappings.iterator();
            while (iterator.hasNext()) {
                XtdMapping map = (XtdMapping) iterator.next();
                if (map.getInheritanceType() == inheritanceType ||
                    map.getInheritanceType() == XtdMapping.INH_TYPE_NONE) {
                    Table t = (Table) map.getObjectMappedTo(this);
                    if (t != null) {
                        return t;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the XtdMapping objects, not the tables, for each mapping in rd whose mapped object
     * is a Table.
     */
    public List getEngTables(RelationalDesign rd) {
        List returnList = new ArrayList();
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        Iterator itrator = engMappings.iterator();
        while (itrator.hasNext()) {
            XtdMapping map = (XtdMapping) itrator.next();
            DesignObject object = map.getObjectMappedTo(this);
            if (object != null && object instanceof Table) {
                returnList.add(map);
            }
        }
        return returnList;
    }
    
    /**
     * Same as getEngTables(rd), keeping only mappings with the requested inheritance type or
     * INH_TYPE_NONE.
     */
    public List getEngTables(RelationalDesign rd, int inheritanceType) {
        List returnList = new ArrayList();
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        Iterator itrator = engMappings.iterator();
        while (itrator.hasNext()) {
            XtdMapping map = (XtdMapping) itrator.next();
            DesignObject object = map.getObjectMappedTo(this);
            if ((map.getInheritanceType() == inheritanceType ||
                    map.getInheritanceType() == XtdMapping.INH_TYPE_NONE) &&
                object != null && object instanceof Table) {
                returnList.add(map);
            }
        }
        return returnList;
    }
    
    /**
     * Collects mapped Table objects across every relational design of the design, in design order
     * and then mapping order.
     */
    public List getAllMappedtables() {
        List tables = new ArrayList();
        Iterator itr = getDesign().getRelationalDesigns().iterator();
        while (itr.hasNext()) {
            RelationalDesign rd = (RelationalDesign) itr.next();
            List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
            Iterator itrator2 = engMappings.iterator();
            while (itrator2.hasNext()) {
                XtdMapping map = (XtdMapping) itrator2.next();
                DesignObject t = map.getObjectMappedTo(this);
                if (t != null && t instanceof Table) {
                    tables.add(t);
                }
            }
        }
        return tables;
    }
    
    
    
    /**
     * The relational design is taken from the table's own design part, and the mapping target is
     * compared by identity.
     */
    public XtdMapping getMappingFor(Table t) {
        RelationalDesign rd = (RelationalDesign) t.getDesignPart();
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (int i = 0; i < engMappings.size(); i++) {
            XtdMapping map = (XtdMapping) engMappings.get(i);
            DesignObject object = map.getObjectMappedTo(this);
            if (object != null && object == t) {
                return map;
            }
       }
       return null;
    }
    
    /**
     * Requires an exact inheritance-type match; unlike getEngTable, INH_TYPE_NONE is not accepted
     * as a wildcard here.
     */
    public XtdMapping getMappingFor(Table t, int inheritanceType) {
        RelationalDesign rd = (RelationalDesign) t.getDesignPart();
        List engMappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
        for (int i = 0; i < engMappings.size(); i++) {
            XtdMapping map = (XtdMapping) engMappings.get(i);
            DesignObject object = map.getObjectMappedTo(this);
            if (object != null && object == t && inheritanceType == map.getInheritanceType()) {
                return map;
            }
       }
       return null;
    }

    /**
     * Relations go first, then keys, then the attributes themselves.
     */
    protected void clearStructure() {
        removeAllRelations();
        removeAllKeys();
        removeAll();
    }

    /**
     * Removes the regular relations and then the inheritance relations that the design's relation
     * sets report for this entity.
     */
    private void removeAllRelations() {
        List relationsTo = getDesign().getLogicalDesign().getRelationSet().getRelationsTo(this);
        Iterator iterator = relationsTo.iterator();
        while (iterator.hasNext()) {
            Relation r = (Relation) iterator.next();
            r.remove();
        }
        
        List irelationsTo = getDesign().getLogicalDesign().getInheritanceRelationSet().getRelationsTo(this);
        iterator = irelationsTo.iterator();
        while (iterator.hasNext()) {
            Relation r = (Relation) iterator.next();
            r.remove();
        }
    }

    protected void updateStructure() {
        // For an entity based on a structured type other than XMLTYPE, the attributes are
        // synchronized with the type. Non-OID attributes with no matching type element are
        // removed, an OID attribute and PK are added if the entity is empty, and the remaining
        // elements are created or updated. Element i of the type then moves to index i+1, behind
        // the OID.
        if (isBST()) {
            StructuredType st = getBasedOnStructuredType();
            if (!"XMLTYPE".equalsIgnoreCase(st.getName())) {
                List elements = st.getAllElements();
                
                //delete elements which do not exist in new structured Type as TE
                ContainedObject[] atts = getElements();
                for (int i = 0; i < atts.length; i++) {
                    if (!atts[i].isOid()
                            && (findTypeElement(elements, atts[i].getStructAttributeID()) == null)) {
                        atts[i].remove();
                    }
                }
                
                //copy data from TE and create or update elements (attributes)
                addOidAttribute();
                
                updateElements(elements);
                
                for (int i = 0; i < elements.size(); i++) {
                    TypeElement e = (TypeElement) elements.get(i);
                    ContainedObject c = getElementByStructAttributeID(e.getObjectID());
                    if (c != null) {
                        moveToIndex(c, i+1); // oid is first
                    }
                }
            }
        } else {
            // For an ordinary entity, each non-reference attribute with a structured datatype gets
            // a nested attribute per type element, created when missing and refreshed from the
            // element.
            ContainedObject[] attrs = getElements();
            for (int i = 0; i < attrs.length; i++) {
                Attribute attr = (Attribute) attrs[i];
                if (attr.getDataType() instanceof StructuredType && !attr.isReference()) {
                    StructuredType st = (StructuredType) attr.getDataType();
                    List typeElements = st.getAllElements();
                    int j = 0;
                    while (j < typeElements.size()) {
                        TypeElement te = (TypeElement) typeElements.get(j);
                        Attribute a = (Attribute) getElementByStructAttributeID(te.getObjectID(), attr);
                        if (a == null) {
                            a = createNestedAttribute(te.getName(), attr);
                            a.setStructAttributeID(te.getObjectID());
                        }
                        copyTEtoAttribute(te, a);
                        try {
                            createNestedAttributes(te, a);
                            j++; //ok next element
                        } catch (StackOverflowError err) {
                            return; //recursion overflow 
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Create nested attributes accordiong type element te.
     * If given to is strucured, this method is used recursively to create nested elements too
     * 
     * @param te
     * @param a
     * @throws StackOverflowError 
     */
    public void createNestedAttributes(TypeElement te, Attribute a) throws StackOverflowError {
        // Recurses only through non-reference structured types; a structure that contains itself
        // by value recurses until StackOverflowError, which updateStructure and updateElements
        // catch. A new nested attribute first takes the parent element's name, and
        // copyTEtoAttribute then renames it to te2's name.
        if (te.getType() instanceof StructuredType && !te.isReference()) {
            TypeElement[] elements = ((StructuredType)te.getType()).getElements();
            for (int i = 0; i < elements.length; i++) {
                TypeElement te2 = elements[i];
                Attribute a2 = (Attribute) getElementByStructAttributeID(te2.getObjectID(), a);
                if (a2 == null) {
                    a2 = createNestedAttribute(te.getName(), a);
                    a2.setStructAttributeID(te2.getObjectID());
                }
                copyTEtoAttribute(te2, a2);
                createNestedAttributes(te2, a2);
            }
        }
    }

    /**
     * Create nested attributes for attribute attr according st structure of type st
     * 
     * @param st structure of nested/utilities elements
     * @param attr parent element
     */
    public void createNestedAttributes(StructuredType st, Attribute attr) {
        // Works on a snapshot of the nested objects so removals do not disturb the loops below.
        Object[] nestedObjs = attr.getNestedObjects().toArray();
        // A null type, a reference attribute or an attribute not used as a structured type loses
        // all of its nested objects.
        if (st == null || attr.isReference() || attr.getUse() != ContainedObjectWithDomain.STRUCTURED_TYPE) {

            //delete all nested objects
            for (int i = 0; i < nestedObjs.length; i++) {
                ContainedObject co = (ContainedObject) nestedObjs[i];
                removeNestedCOFor(co);
                co.remove();
                nestedElements.remove(co);
            }
            return;
        }

        // Nested objects whose struct attribute ID is not among the type's elements are deleted;
        // then each of the type's elements gets a nested attribute, created when missing.
        // Attributes created here are added to the entity but not to the design attribute set.
        List elements = st.getAllElements();
        //delete deleted elements 
        for (int i = 0; i < nestedObjs.length; i++) {
            ContainedObject co = (ContainedObject) nestedObjs[i];
            if (findTypeElement(elements, co.getStructAttributeID()) == null) {
                removeNestedCOFor(co);
                co.remove();
                nestedElements.remove(co);
            }
        }
        
        //update
        TypeElement[] tes = st.getElements();
        for (int i = 0; i < tes.length; i++) {
            TypeElement te = tes[i];
            Attribute a = (Attribute) getElementByStructAttributeID(te.getObjectID(), attr);
            if (a == null) {
                a = new Attribute(getDesignPart());
                a.setStructAttributeID(te.getObjectID());
                a.setDesign(getDesign());
                a.setContainer(this);
                a.setParentObject(attr);
                add(a);
            }
            copyTEtoAttribute(te, a);
        }
    }
    
    /**
     * Create nested attribute and add it to nested attribtes of attr.
     * This nested attributes are not part of entity attributes 
     * 
     * @param name
     * @param attr
     * @return nested attribute
     */    
    public Attribute createNestedAttribute(String name, Attribute attr) {
        // Unlike the nested attributes made in createNestedAttributes(StructuredType, Attribute),
        // this one is also registered in the design attribute set; the name is set only when
        // given.
        Attribute result = new Attribute(getDesignPart());
        
        result.setDesign(getDesign());
        result.setContainer(this);
        result.setParentObject(attr);

        getAttributeSet().add(result);
        add(result);
        if (name != null) result.setName(name);

        return result;
    }
    
    private TypeElement findTypeElement(List list, String oid) {
        for (int i = 0; i < list.size(); i++) {
            TypeElement element = (TypeElement) list.get(i);
            // IDs are compared ignoring case; a null oid matches nothing because equalsIgnoreCase
            // returns false for null.
            if (element.getObjectID().equalsIgnoreCase(oid)) {
                return element;
            }
        }
        return null;
    }
    
    private void addOidAttribute() {
        // Runs only when the entity has no attributes. It builds a non-null OID attribute that
        // references the based-on type, registers it, and makes it the sole member of a new
        // primary key marked as the OID key and named by the naming-standard rule.
        if (getElementsCollection().size() == 0) {
            Attribute oid = new Attribute(getDesignPart());
            oid.setName(Messages.getString("Entity.Oid")); //$NON-NLS-1$
            oid.setOid(true);
            oid.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
            oid.setReference(true);
            oid.setStructuredType(getBasedOnStructuredType());

            oid.setDesign(getDesign());
            oid.setContainer(this);
            
            oid.setNullsAllowed(false);
            
            add(oid);
            getDesign().getLogicalDesign().getAttributeSet().add(oid);
            
            // Add key
            CandidateKey pk =  createCandidateKey();
            pk.setPK(true);
            pk.add(oid);
            pk.setName(ApplyAttributesNamingStandards.createPrimaryIdentifierName(this.getName(), this.getDesign().getDLSettings().getNamingStandardRule()));
            pk.setOidKey(true);
        }
    }
    
    private void updateElements(List elements) {
        int j = 0;
        // Uses a while loop so the index advances only after the nested attributes of an element
        // were built; a StackOverflowError ends the update.
        while (j < elements.size()) {
            TypeElement te = (TypeElement) elements.get(j);
            Attribute a = (Attribute)getElementByStructAttributeID(te.getObjectID());
            if (a == null) {
                a = new Attribute(getDesignPart());
                a.setName(te.getName());
                a.setStructAttributeID(te.getObjectID());

                a.setDesign(getDesign());
                a.setContainer(this);

                add(a);
                getAttributeSet().add(a);
            }
            copyTEtoAttribute(te, a);
            try {
                createNestedAttributes(te, a);
                j++; //ok next element
            } catch (StackOverflowError err) {
                return; //recursion overflow 
            }
        }
    }
    
    /**
     * Copies name and nullability, then sets the use and datatype according to the element's type
     * kind. A collection type leaves the reference flag as it was, and a type of none of these
     * kinds changes only name and nullability.
     */
    private void copyTEtoAttribute(TypeElement te, Attribute a) {
        a.setName(te.getName());
        
        DesignObject dt = te.getType();
        if (dt instanceof LogicalDatatype) {
            a.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            a.setLogicalDatatype((LogicalDatatype) dt);
            
            a.setReference(false);
            
            String unit = te.getUnits();
            // Units are appended only when both units and size are non-empty; for example size
            // "10" with units "CHAR" gives "10 CHAR", and empty units give "10".
            if (unit != null && !"".equals(unit) && !(te.getSize().equals(""))) {
                a.setDataTypeParameter("size", te.getSize() + " " + unit);
            } else {
                a.setDataTypeParameter("size", te.getSize());
            }
            a.setDataTypeParameter("precision", String.valueOf(te.getPrecision()));
            a.setDataTypeParameter("scale", String.valueOf(te.getScale()));
        } else if (dt instanceof DistinctType) {
            a.setUse(ContainedObjectWithDomain.DISTINCT_TYPE);
            a.setDistinctType((DistinctType) dt);
            a.setReference(false);
        } else if (dt instanceof StructuredType) {
            a.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
            a.setReference(te.isReference());
            a.setStructuredType((StructuredType) dt);
        } else if (dt instanceof CollectionType) {
            a.setUse(ContainedObjectWithDomain.COLLECTION_TYPE);
            a.setCollectionType((CollectionType) dt);
        } else if (dt instanceof Domain) {
            Domain dom = (Domain) dt;
            a.setUse(ContainedObjectWithDomain.DOMAIN);
            a.setDomain(dom);
            a.setReference(false);
            
            a.setDataTypeParameter("size", dom.getSize());
            a.setDataTypeParameter("precision", dom.getPrecision());
            a.setDataTypeParameter("scale", dom.getScale());
        }
        
        a.setNullsAllowed(!te.isMandatory());
    }

    /**
     * Picks the attribute that references structured type st in other, in order: one scoped to
     * other and already referring to other's OID, then an unscoped one already referring to it,
     * then the first unscoped one, which is rebound to other's OID. As a last resort a single
     * candidate is rebound. It returns null when other has no OID element.
     */
    public Attribute getExactRefToStructurtedType(StructuredType st, Entity other) {
        List candidates = new ArrayList();
        Attribute otherOid = (Attribute) other.getOidElement();
        if (otherOid != null) {
            String otherOidID = otherOid.getObjectID();

            Collection atts = getElementsAndNestedElementsCollection();
            for (Iterator iter = atts.iterator(); iter.hasNext();) {
                Attribute att = (Attribute) iter.next();
                if (!att.isOid() && att.isExactRefToStructuredType(st)) {
                    if (att.getScopeId() != null) {
                        DesignObject obj = getDesign().getDesignObject(att.getScopeId());
                        ContainerWithKeyObject scope = (ContainerWithKeyObject)obj;
                        if (scope != null && scope.isBST() && scope.getBasedOnStructuredType() == st) {
                            String refAtt = att.getReferedAttribute();
                            if (scope == other && otherOidID.equalsIgnoreCase(refAtt)) {
                                return att; // exact
                            }
                        }
                    }
                    candidates.add(att);
                }
            }
            
            Iterator iter = candidates.iterator();
            while (iter.hasNext()) {
                Attribute att = (Attribute) iter.next();
                String refAtt = att.getReferedAttribute();
                if (att.getScopeId() == null && otherOidID.equalsIgnoreCase(refAtt)) {
                    return att;
                }
            }
            
            iter = candidates.iterator();
            while (iter.hasNext()) {
                Attribute att = (Attribute) iter.next();
                if (att.getScopeId() == null) {
                    att.setReferedAttribute(otherOidID);
                    return att;
                }
            }

            if (candidates.size() == 1) {
                Attribute att = (Attribute) candidates.get(0);
                att.setReferedAttribute(otherOidID);
                return att;
            }
        }
        return null;
    }

    /**
     * Same search using isRefToStructuredType, but a single candidate is returned before the
     * unscoped checks, and no candidate is rebound to other's OID.
     */
    public Attribute getRefToStructurtedType(StructuredType st, Entity other) {
        List candidates = new ArrayList();
        Attribute otherOid = (Attribute) other.getOidElement();
        if (otherOid != null) {
            String otherOidID = otherOid.getObjectID();

            Collection atts = getElementsAndNestedElementsCollection();
            for (Iterator iter = atts.iterator(); iter.hasNext();) {
                Attribute att = (Attribute) iter.next();
                if (!att.isOid() && att.isRefToStructuredType(st)) {
                    if (att.getScopeId() != null) {
                        DesignObject obj = getDesign().getDesignObject(att.getScopeId());
                        ContainerWithKeyObject scope = (ContainerWithKeyObject)obj;
                        if (scope != null && scope.isBST() && scope.getBasedOnStructuredType() == st) {
                            String refAtt = att.getReferedAttribute();
                            if (scope == other && otherOidID.equalsIgnoreCase(refAtt)) {
                                return att; // exact
                            }
                        }
                    }
                    candidates.add(att);
                }
            }
            
            if (candidates.size() == 1) {
                return (Attribute) candidates.get(0);
            }
            
            Iterator iter = candidates.iterator();
            while (iter.hasNext()) {
                Attribute att = (Attribute) iter.next();
                String refAtt = att.getReferedAttribute();
                if (att.getScopeId() == null && otherOidID.equalsIgnoreCase(refAtt)) {
                    return att;
                }
            }
            
            iter = candidates.iterator();
            while (iter.hasNext()) {
                Attribute att = (Attribute) iter.next();
                if (att.getScopeId() == null) {
                    return att;
                }
            }
        }
        return null;
    }
    
    /**
     * Reference and structured FK attributes get no match. An attribute already referring to
     * otherfk's ID wins at once. Otherwise candidates are non-OID, non-reference, non-structured,
     * non-FK attributes not in found whose datatype text matches ignoring case, tried by exact
     * name ignoring case, then case-sensitive substring, then substring ignoring case, then the
     * first candidate. Example: for "ID", candidates "CUSTOMER_ID" and "Id" yield "Id".
     */
    public Attribute findBestMatchForFKattr(Attribute otherfk, List found) {
        if ((otherfk.isReference()) ||
            (otherfk.getDataType() instanceof StructuredType)) {
            return null;
        }

        List candidates = new ArrayList();
        
        String id = otherfk.getObjectID();
        String type = otherfk.getDataType().toString();
        String name = otherfk.getName();
        
        Collection atts = getElementsAndNestedElementsCollection();
        Iterator iter = atts.iterator();
        while (iter.hasNext()) {
            Attribute att = (Attribute) iter.next();
            if (!att.isOid() && !found.contains(att)) {
                String refAtt = att.getReferedAttribute();
                
                if (id.equalsIgnoreCase(refAtt)) {
                    return att;
                }
                
                if (!att.isReference() && !(att.getDataType() instanceof StructuredType)) { // not referance and not nested
                    if (!att.isFKAttribute()) {
                        if (att.getDataType().toString().equalsIgnoreCase(type)) {
                            candidates.add(att);
                        }                
                    }
                }
            }
        }
        

        iter = candidates.iterator();
        while (iter.hasNext()) {
            Attribute att = (Attribute) iter.next();
            String sn = att.getName();
            if (name.equalsIgnoreCase(sn)) {
                return att;
            }
        }

        iter = candidates.iterator();
        while (iter.hasNext()) {
            Attribute att = (Attribute) iter.next();
            String sn = att.getName();
            if (sn.indexOf(name) > -1) {
                return att;
            }
        }
        
        iter = candidates.iterator();
        while (iter.hasNext()) {
            Attribute att = (Attribute) iter.next();
            String sn = att.getName().toUpperCase();
            if (sn.indexOf(name.toUpperCase()) > -1) {
                return att;
            }
        }
        if (candidates.size() > 0) {
            return (Attribute) candidates.get(0);
        }
        return null;
    }

    /**
     * @return the inheritanceRelation
     */
    public Relation getInheritanceRelation() {
        return inheritanceRelation;
    }

    /**
     * get deleted mapping for entity
     * 
     * @param designID id of designpart
     * @return mapping or null
     */
    public XtdMapping getDeletedMapping(String designID) {
        // Returns the first deleted mapping for the given design part, or null when there is none.
        List engMappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designID);
        if (engMappings.size() > 0) {
            XtdMapping map = (XtdMapping) engMappings.get(0);
            return map;
        }
        return null;
    }
    
   
    /**
     * Duplicate arcs are refused; an accepted arc is bound to this entity and listened to, so its
     * removal reaches changed(), and the size indexes are renumbered.
     */
    public void addArc(Arc arc) {
        if (!arcExists(arc)) {
            arcs.add(arc);
            arc.setEntity(this);
            arc.addObjectListener(this);
            updateArcSizeIndexes();
        }
    }

    /**
     * An arc counts as present when it is the same object or another arc covers exactly the same
     * relations: same count and every relation contained.
     */
    public boolean arcExists(Arc arc) {
        if (arcs.contains(arc)) {
            return true;
        }
        Iterator iteratorArc = arcs.iterator();
        while (iteratorArc.hasNext()) {
            Arc a = (Arc) iteratorArc.next();
            if (a.getRelations().size() == arc.getRelations().size()) {
                if (a.getRelations().containsAll(arc.getRelations())) {
                    return true;
                }
            }
            
        }
        return false;
    }
    
    /**
     * Unlike arcExists(Arc), this accepts any arc whose relations include all of the given ones,
     * even if the arc has more.
     */
    public boolean arcExists(List relations) {
        Iterator iteratorArc = arcs.iterator();
        while (iteratorArc.hasNext()) {
            Arc a = (Arc) iteratorArc.next();
            if (a.getRelations().containsAll(relations)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Renumbers the remaining arcs so their size indexes stay contiguous.
     */
    public void removeArc(Arc arc) {
        arcs.remove(arc);
        arc.removeObjectListener(this);
        updateArcSizeIndexes();
    }
    
    //delete all arcs associated to this entity
    public void deleteAllArcs(){
        // Works over a snapshot from last to first, because removing an arc can reach removeArc
        // through the listener set in addArc, which edits and renumbers the live list.
        Object[] objArcs = arcs.toArray();
        
        for (int i = objArcs.length - 1 ; i >= 0; i--) {
            Arc arc = (Arc) objArcs[i];
            arc.remove();
        }
    }
        
    public List getArcs() {
        return arcs;
    }
    
    public void clearArcs() {
        arcs.clear();
    }
    
    private void updateArcSizeIndexes() {
        Object[] obj;
        obj = arcs.toArray();
        for (int i = 0; i < obj.length; i++) {
            Arc arc = (Arc) obj[i];
            // Size index grows with position: the first three arcs get 20, 40 and 60.
            arc.setSizeIndex((i+1) * ARC_SIZE_INDEX);
        }
    }
    
    /** searches in arcs of this entity if any Arc contains the requested relation
     * @param rel Relation
     * @return boolean
     */
    public boolean inArc(Relation rel) {
        Iterator iteratorArc = arcs.iterator();
        while (iteratorArc.hasNext()) {
            Arc a = (Arc) iteratorArc.next();
            if (a.containsRelation(rel)) return true;
        }
        return false;
    }
    
    /**
     * Changes each arc's visibility and adds it to or removes it from the main view's workspace to
     * match.
     */
    public void showArcs(boolean show) {
        Iterator iteratorArc = arcs.iterator();
        while (iteratorArc.hasNext()) {
            Arc a = (Arc) iteratorArc.next();
            a.setVisible(show);
            if (show) {
                getDesignPart().getMainView().getWorkSpace().addArc(a, new Rectangle());
            } else {
                getDesignPart().getMainView().getWorkSpace().removeArc(a);
            }
        } 
    }

    public String getFCObjectType() {
        return "Entity";
    }

    public List getEditableFonts() {
        return editableFonts;
    }
    
    /**
     * Returns the first editable font whose type matches ignoring case, or null.
     */
    public FontObject getFontObject(String type) {
        List fonts = getEditableFonts();
        Iterator itr = fonts.iterator();
        while (itr.hasNext()) { 
            FontObject temp = (FontObject) itr.next();
            if (type.equalsIgnoreCase(temp.getType())) {
                return temp;
            }
        }
        return null;
    }
    
    public boolean hasFKPathTo(Entity e) {
        List visited = new ArrayList();
        return hasFKPathTo(e, visited);
    }
    
    /**
     * Depth-first search through primary-key attributes that are foreign keys, moving to the
     * entity that owns each delegate attribute. The visited list stops cycles, and an entity
     * without a PK ends that branch unless it is the target.
     */
    private boolean hasFKPathTo(Entity e, List visited) {
        if (this == e) {
            return true;
        }
        visited.add(this);
        KeyObject pk = getPK();
        if (pk == null) {
            return false;
        }
        Iterator iter = pk.getElementsCollection().iterator();
        while (iter.hasNext()) {
            Attribute att = (Attribute) iter.next();
            if (att.isFKAttribute()) {
                Attribute del = att.getDelegate();
                if (del != null) {
                    Entity ntity = (Entity) del.getContainerWithKeyObject();
                    if (!visited.contains(ntity)) {
                        if (ntity.hasFKPathTo(e, visited)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public boolean hasRelPathTo(Entity e) {
        List visited = new ArrayList();
        return hasRelPathTo(e, visited);
    }
    
    /**
     * Follows identifying relations whose single PK-providing end is the other entity, then
     * continues from there with hasFKPathTo, sharing the visited list; self-connections are
     * skipped.
     */
    private boolean hasRelPathTo(Entity e, List visited) {
        if (this == e) {
            return true;
        }
        visited.add(this);
        Iterator iter = relationConnections.iterator();
        while (iter.hasNext()) {
            Relation.Connection conn = (Relation.Connection) iter.next();
            Entity ntity = conn.getOtherEntity();
            if (ntity == this) {
                continue;
            }
            Relation r = conn.getRelation();
            if (r.isIdentifying()) {
                int[] entityIndexes = r.getPKProviderEndPoint();
                if (entityIndexes.length == 1 && r.getEntity(entityIndexes[0]) == ntity) {
                    if (!visited.contains(ntity)) {
                        if (ntity.hasFKPathTo(e, visited)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasFK_Rel_PathTo(Entity e) {
        return hasFKPathTo(e) || hasRelPathTo(e);
    }
    
    public Attribute getFKAttributeForOriginating(Attribute originating) {
        Collection atts = getElementsAndNestedElementsCollection();
        for (Iterator iter = atts.iterator(); iter.hasNext();) {
            Attribute a = (Attribute) iter.next();
            if (a.isFKAttribute() && a.getOriginatingAttribute() == originating) {
                return a;
            }
        }
        return null;
    }
    
    /**
     * Like the one-argument form, but the FK attribute must also have been generated by the given
     * relation (IDs compared ignoring case).
     */
    public Attribute getFKAttributeForOriginating(Attribute originating, Relation rel) {
        String relID = rel.getObjectID();
        Collection atts = getElementsAndNestedElementsCollection();
        for (Iterator iter = atts.iterator(); iter.hasNext();) {
            Attribute a = (Attribute) iter.next();
            if (a.isFKAttribute() && a.getGeneratorID().equalsIgnoreCase(relID) && 
                a.getOriginatingAttribute() == originating) {
                return a;
            }
        }
        return null;
    }
    
    public String getPreferredAbbreviation() {
        return preferredAbbreviation;
    }
    
    public void setPreferredAbbreviation(String newAbbreviation) {
        preferredAbbreviation = newAbbreviation;
    }
   
    /**
     * Collects the non-inheritance relations in which this entity consumes a primary key, one
     * entry per connection.
     */
    public List getPKProviderRelations() {
        List pkRelations = new ArrayList();
        Relation.Connection[] connections = getRelationConnections();
        for (int i = 0; i < connections.length; i++) {
            Relation r = connections[i].getRelation();
            if (!(r instanceof InheritanceRelation) && r.isPKConsumer(this)) {
                pkRelations.add(connections[i].getRelation());
            }
        }
        return pkRelations;
    }
    
    /**
     * @return Returns the synonymToDisplay.
     */
    public String getSynonymToDisplay() {
        return synonymToDisplay;
    }
    /**
     * @param synonymToDisplay The synonymToDisplay to set.
     */
    public void setSynonymToDisplay(String synonymToDisplay) {
        this.synonymToDisplay = synonymToDisplay;
    }
    /**
     * Removes this entity from every entity view in the logical design.
     */
    public void clearViews() {
        for (Iterator iterator = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator(); iterator.hasNext();) {
            EntityView ev = (EntityView) iterator.next();
            ev.clear(this);
        }
    }

    /** Get the short name */
    public String getShortName() {
        return shortName;
    }
    
    /** Set the short name */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Path of "entity/<object ID>.xml" under the design part's storage path, in canonical form;
     * null when canonicalization throws IOException.
     */
    public String getStorageName() {
        try {
            return new File(getDesignPart().getStoragePath(), "entity/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Returns a new list filled from the key set, so changing the list does not change the keys.
     */
    public List getUniqueIdentifiers() {
        List keys = new ArrayList();
        getKeySet().addAllElementsTo(keys);
        return keys;
    }
    
    public void applyKeyOrderFromList(List keys) {
        getKeySet().applyOrderFromList(keys);
    }

    public String getHierarchicalParentID() {
        // While a parent is attached, the cached ID is refreshed from it; otherwise the stored ID
        // is returned, which may be empty or set by setHierarchicalParentID.
        if (getHierarchicalParent() != null) {
            hierarchicalParentID = getHierarchicalParent().getObjectID();
        }
        return hierarchicalParentID;
    }
    
    public void setHierarchicalParentID(String hierarchicalParentID) {
        this.hierarchicalParentID = hierarchicalParentID;
    }

    /**
     * Placeholder entity whose name and string form are a single space, so it can stand for "no
     * entity" in lists.
     */
    public static class NullEntity extends Entity {
        public NullEntity(DesignPart design) {
            super(design);
        }

        public String toString() {
            return " ";
        }

        public String getName() {
            return " ";
        }

    }
    /**
     * @return the foldedAttributesMap
     */
    public Map getFoldedAttributesMap() {
        return foldedAttributesMap;
    }
    
    public List getHierarchicalChildren(){
    	return hierarchicalChildren;
    }
    
    /**
     * Direct children first, then each child's descendants. Example: A with B and C, and D under
     * B, gives [B, C, D].
     */
    public List getAllHierarchicalChildren() {
        List all = new ArrayList();
        all.addAll(hierarchicalChildren);
        Iterator itr = hierarchicalChildren.iterator();
        while (itr.hasNext()) {
            Entity childEntity = (Entity) itr.next();
            all.addAll(childEntity.getAllHierarchicalChildren());
        }
        return all;
    }

    /**
     * Climbs while the supertype should be engineered. Example: in chain A, B, C with all three
     * flagged, C yields A; if B is not flagged, C yields itself, or null when C is not flagged
     * either.
     */
    public Entity getTopShouldEngineeredHierarchcalParent() {
        if(isHierarchicalEntityType()) {
            Entity result = null;
            if(shouldBeEngineered()) {
                result = this;
            }
            Entity parent = getHierarchicalParent();
            if(parent != null && parent.shouldBeEngineered()) {
                result = parent.getTopShouldEngineeredHierarchcalParent();
            }
            return result;
        }
        return null;
    }

    /**
     * For each subtype, a flagged child is added and an unflagged child is searched through, so
     * the result holds the nearest flagged descendants in child order.
     */
    public List<Entity> getShouldEngineeredChildren() {
        List result = new ArrayList();
        if(isHierarchicalEntityType()) {
            Iterator itr = hierarchicalChildren.iterator();
            while (itr.hasNext()) {
                Entity childEntity = (Entity) itr.next();
                if (childEntity.shouldBeEngineered()) {
                    result.add(childEntity);
                } else {
                    childEntity.getShouldEngineeredChildren(result);
                }
            }
        }
        return result;
    }

    private void getShouldEngineeredChildren(List<Entity> result) {
        Iterator itr = hierarchicalChildren.iterator();
        while (itr.hasNext()) {
            Entity childEntity = (Entity) itr.next();
            if (childEntity.shouldBeEngineered()) {
                result.add(childEntity);
            } else {
                childEntity.getShouldEngineeredChildren(result);
            }
        }
    }

    public String getSubtypesRefType() {
        return subtypesRefType;
    }
    
    public void setSubtypesRefType(String subtypesRefType) {
        this.subtypesRefType = subtypesRefType;
    }
    
    public String getAttributeInherType() {
        return attributeInherType;
    }
    
    public void setAttributeInherType(String attrInhertType) {
        this.attributeInherType = attrInhertType;
    }
    
    public boolean isGenerateDiscriminatorColumn() {
        return generateDiscriminatorColumn;
    }
    
    public void setGenerateDiscriminatorColumn(boolean gdc) {
        this.generateDiscriminatorColumn = gdc;
    }
    
    public String getDiscriminatorAttributeID() {
        // Refreshes the cached ID from the resolved attribute when one is set.
        if (discriminatorAttribute != null) {
            discriminatorAttributeID = discriminatorAttribute.getObjectID();
        }
        return discriminatorAttributeID;
    }
    
    public void setDiscriminatorAttributeID(String discrAttID) {
        discriminatorAttributeID = discrAttID;
    }
    
    public Attribute getDiscriminatorAttribute() {
        // Resolves the attribute from the stored ID on first access and caches it.
        if (discriminatorAttribute == null) {
            discriminatorAttribute = (Attribute) getDesign().getDesignObject(discriminatorAttributeID);
        }
        return discriminatorAttribute;
    }
    
    public void setDiscriminatorAttribute(Attribute discriminatorAttribute) {
        this.discriminatorAttribute = discriminatorAttribute;
    }
    
    public String getDiscriminatorColumnName() {
        return discriminatorColumnName;
    }
    
    public void setDiscriminatorColumnName(String dcn) {
        this.discriminatorColumnName = dcn;
    }
    
    public String getDiscriminatorValue() {
        return this.discriminatorValue;
    }
    
    public void setDiscriminatorValue(String dcv) {
        this.discriminatorValue = dcv;
    }
    
    public boolean isCompleteSubtypes() {
        return completeSubtypes;
    }
    
    public void setCompleteSubtypes(boolean completeSubtypes) {
        this.completeSubtypes = completeSubtypes;
    }

    /**
     * @return the createSurrogateKey
     */
    public boolean isCreateSurrogateKey() {
        return createSurrogateKey;
    }

    /**
     * @param createSurrogateKey the createSurrogateKey to set
     */
    public void setCreateSurrogateKey(boolean createSurrogateKey) {
        this.createSurrogateKey = createSurrogateKey;
    }

    /**
     * @return the containerRelation
     */
    public Relation getContainerRelation() {
        return containerRelation;
    }
    
    public void setContainerRelation(Relation rel) {
        this.containerRelation = rel;
        
    }
    
    /**
     * Collects keys whose new-elements collection contains the relation; with none found it
     * returns the shared immutable empty list, so callers must not add to the result.
     */
    public List getKeysUsingRelationsip(Relation rel) {
        List keys = null;
        for (Iterator it = getKeySet().iterator(); it.hasNext();) {
            CandidateKey key = (CandidateKey) it.next();
            if (key.getNewElementsCollection().contains(rel)) {
                if (keys == null) {
                    keys = new ArrayList();
                }
                keys.add(key);
            }
        }
        if (keys != null) {
            return keys;
        }
        return Collections.EMPTY_LIST;
    }
}
