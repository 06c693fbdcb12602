/*
 * Keeps an ordered list of top-level elements, a separate list of nested elements under structured
 * elements, and a local ID map, all updated together when elements are added and removed. Each
 * add, remove and move fills a single shared event object and passes it to every registered
 * listener; a listener that throws is logged and the rest still run. The container also listens to
 * the structured type it may be based on, and to its schema object. If that type is removed, the
 * container detaches from it; if the type changes, the elements are rebuilt. If the schema object
 * is removed, the link to it is cleared. Byte size and tree-child access cover top-level elements
 * only.
 */
package oracle.dbtools.crest.model.design;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A design object that holds elements (table columns, entity attributes, arc members): the
 * elements in their order, nested elements of structured columns, the structured type the
 * container may be based on, and the listeners told about element changes.
 */
public abstract class ContainerObject extends MultiShapedDesignObject implements ObjectListener, SetListener {

    public static final String TYPE_DIMENSION = "Dimension";
    public static final String TYPE_FACT = "Fact";
    public static final String TYPE_SUMMARY = "Summary";
    public static final String TYPE_TEMPORARY = "Temporary";

    private static final Logger LOGGER = new Logger(ContainerObject.class);

    /**
     * Top-level elements in display order; getElement, size, the tree-child methods and
     * getByteSize read only this list.
     */
    private List elements = new ArrayList();
    /**
     * Elements nested under structured elements; this class only reads this list and removes from
     * it, and nothing here adds to it.
     */
    protected List nestedElements = new ArrayList();
    /**
     * Object ID to element (or other local object), filled by assignLocalID, re-keyed by
     * updateLocalObjectId and cleared by remove.
     */
    private Map localIDMap = new HashMap();
    /**
     * A set, so each listener is registered once; the order in which listeners are told is not
     * defined.
     */
    private Set containerListeners = new HashSet();

    /**
     * One event object reused for every change: each fire overwrites its element and type, so a
     * listener must read them inside changed and not keep the object for later.
     */
    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    protected StructuredType basedOnStructuredType;
    private TypeSubstitution typeSubstitution;
    private boolean allowTypeSubstitution = true;
    private SchemaObject schemaObject;

    private String beforeCreate = "";
    private String afterCreate = "";
    private String beforeDrop = "";
    private String endOfScript = "";
    /**
     * Off by default; the four script texts above start empty, but their setters store null as
     * given.
     */
    private boolean shouldGenerateScript = false;

    public ContainerObject(DesignPart designPart) {
        super(designPart);
    }

    /**
     * The class of the elements; getElements returns an array of it.
     */
    public Class getContainedClass() {
        // getElements builds its array with this class, so a subclass that narrows it gets an
        // array of its own element type.
        return ContainedObject.class;
    }

    public void add(ContainedObject element) {
        // Adding an element already in the list does nothing, so no second event is fired.
        if (elements.contains(element))
            return;
        elements.add(element);
        // The container is only set if the element has none, so an element already owned elsewhere
        // keeps its container.
        if (element.getContainer() == null)
            element.setContainer(this);
        if (element.getDesign() == null)
            element.setDesign(getDesign());
        // Gives the element a global ID if it lacks one, then indexes it locally.
        assignLocalID(element);
        // Backup containers do not register their elements with the design.
        if (!isBackup() && getDesign() != null)
            getDesign().addDesignObject(element);
        // Adds during design loading do not mark the container changed.
        if (getDesign() != null && !getDesign().isLoading())
            setDirty(true);
        sharedEvent.setElement(element);
        // Event type 0 marks an add, 1 a remove and 7 a move.
        sharedEvent.setType(0);
        fireChange(sharedEvent);
    }

    public void remove(ContainedObject element) {
        // Tries the top-level list, then the nested one, and returns quietly if the element is in
        // neither.
        if (!elements.remove(element) && !nestedElements.remove(element))
            return;
        localIDMap.remove(element.getObjectID());
        if (getDesign() != null)
            getDesign().removeDesignObject(element);
        // Calls the element's own remove only if it is not already removed or being removed;
        // ContainedObject.remove calls back here, and this check together with the list test above
        // ends the exchange.
        if (!element.isRemoved() && !element.getIsBeingRemoved())
            element.remove();
        sharedEvent.setElement(element);
        sharedEvent.setType(1);
        fireChange(sharedEvent);
    }

    public void removeAll() {
        // Snapshot, since each remove shrinks the list. Only top-level elements are removed;
        // nested ones stay until removeNestedCOFor or removeNestedObjects handles them.
        Object[] all = elements.toArray();
        for (int i = 0; i < all.length; i++)
            remove((ContainedObject)all[i]);
    }

    /**
     * Removes every nested element under parent, depth first: each child's own children go before
     * the child. Matching is by identity, and the parent itself is kept.
     */
    public void removeNestedCOFor(ContainedObject parent) {
        Object[] all = nestedElements.toArray();
        for (int i = 0; i < all.length; i++) {
            ContainedObject co = (ContainedObject)all[i];
            if (co.getParentObject() == parent) {
                removeNestedCOFor(co);
                remove(co);
            }
        }
    }

    public void remove() {
        // Re-entry guard, as in ContainedObject.remove.
        if (getIsBeingRemoved())
            return;
        // Stops listening to the structured type before the elements are removed, so no rebuild
        // runs on a container that is going away.
        if (basedOnStructuredType != null)
            basedOnStructuredType.removeObjectListener(this);
        removeAll();
        super.remove();
    }

    public void clearAll() {
        removeAll();
    }

    public ContainedObject[] getElements() {
        // A new typed array on each call, e.g. with getContainedClass returning a column class the
        // result can be cast to that column array type.
        return (ContainedObject[])elements.toArray((Object[])Array.newInstance(getContainedClass(), 0));
    }

    public List getElementsCollection() {
        // The live list: changes made through it skip the events, the local ID map and design
        // registration that add and remove perform.
        return elements;
    }

    public List getElementsCollectionImmutable() {
        // Read-only view, though it still shows later adds and removes.
        return Collections.unmodifiableList(elements);
    }

    public List getNestedElements() {
        return nestedElements;
    }

    public List getElementsAndNestedElementsCollection() {
        // A new list, top-level elements first and nested ones after.
        List all = new ArrayList(elements);
        all.addAll(nestedElements);
        return all;
    }

    public ContainedObject[] getElementsAndNestedElements() {
        return (ContainedObject[])getElementsAndNestedElementsCollection().toArray((Object[])Array.newInstance(getContainedClass(), 0));
    }

    public int size() {
        return elements.size();
    }

    public ContainedObject getElement(int index) {
        return (ContainedObject)elements.get(index);
    }

    public int getIndexOf(ContainedObject element) {
        return elements.indexOf(element);
    }

    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public boolean containsAll(Collection all) {
        return elements.containsAll(all);
    }

    /**
     * Moves the element to the index and tells the listeners (event type 7).
     */
    public void moveToIndex(ContainedObject element, int index) {
        // The element is removed first, so the index is into the list without it. For example,
        // with three elements, moving the first to index 10 clamps to 2 and makes it last. Nested
        // elements are not in this list, so they are not moved and no event fires.
        if (elements.remove(element)) {
            elements.add(Math.max(0, Math.min(index, elements.size())), element);
            sharedEvent.setElement(element);
            sharedEvent.setType(7);
            fireChange(sharedEvent);
        }
    }

    public ContainedObject getElementByID(String id) {
        // Searches top-level and nested elements; a null ID finds nothing.
        if (id == null)
            return null;
        for (Iterator it = getElementsAndNestedElementsCollection().iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject)it.next();
            if (id.equals(co.getObjectID()))
                return co;
        }
        return null;
    }

    public ContainedObject getElementByName(String name) {
        // Top-level elements only; first match wins, and a null name matches nothing.
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject)it.next();
            if (co.getName() != null && co.getName().equals(name))
                return co;
        }
        return null;
    }

    public ContainedObject getElementByRemoteObjectID(String remoteId) {
        // A null or empty remote ID finds nothing, so elements with no remote ID are never
        // matched.
        if (remoteId == null || "".equals(remoteId))
            return null;
        for (Iterator it = getElementsAndNestedElementsCollection().iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject)it.next();
            if (remoteId.equals(co.getRemoteObjectID()))
                return co;
        }
        return null;
    }

    public ContainedObject getElementByStructAttributeID(String attributeID) {
        return getElementByStructAttributeID(attributeID, null);
    }

    /**
     * The element made for the structured type attribute, among the children of parent (the top
     * level elements when parent is null).
     */
    public ContainedObject getElementByStructAttributeID(String attributeID, ContainedObject parent) {
        if (attributeID == null)
            return null;
        // Searches top-level and nested elements, and the parent is compared by identity.
        for (Iterator it = getElementsAndNestedElementsCollection().iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject)it.next();
            if (attributeID.equals(co.getStructAttributeID()) && co.getParentObject() == parent)
                return co;
        }
        return null;
    }

    public ContainedObject getOidElement() {
        // First top-level element flagged as OID, or null.
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ContainedObject co = (ContainedObject)it.next();
            if (co.isOid())
                return co;
        }
        return null;
    }

    /**
     * Objects of the container (elements, keys) are also found by ID in a local map.
     */
    protected void assignLocalID(ModelIDObject o) {
        // Ensures every indexed object has an ID, so none is skipped by putInLocalIDMap.
        if (o.getObjectID() == null)
            o.createGlobalID();
        putInLocalIDMap(o.getObjectID(), o);
    }

    public void putInLocalIDMap(String id, ModelIDObject o) {
        // Null IDs are ignored.
        if (id != null)
            localIDMap.put(id, o);
    }

    public void updateLocalObjectId(String oldId, String newId) {
        // Does nothing if the old ID was not in the map.
        Object o = localIDMap.remove(oldId);
        if (o != null)
            localIDMap.put(newId, o);
    }

    public ModelIDObject getLocalObject(String id) {
        return (ModelIDObject)localIDMap.get(id);
    }

    /**
     * The container part of an element ID made as containerID + '.' + local part, or null.
     */
    public static String getContainerID_From(String id) {
        // Takes everything before the last dot: "T1.C3" gives "T1", "A.B.C" gives "A.B". An ID
        // with no dot, or with the dot first as in ".C", gives null.
        if (id == null)
            return null;
        int pos = id.lastIndexOf('.');
        return pos > 0 ? id.substring(0, pos) : null;
    }

    public void addContainerListener(ContainerObjectListener listener) {
        containerListeners.add(listener);
    }

    public void removeContainerListener(ContainerObjectListener listener) {
        containerListeners.remove(listener);
    }

    protected void fireChange(ContainerObjectEvent event) {
        // Snapshot, so a listener may add or remove listeners while being told of the change.
        Object[] all = containerListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                ((ContainerObjectListener)all[i]).changed(this, event);
            } catch (Exception e) {
                // Logged and swallowed, so one failing listener does not stop the others or the
                // change itself.
                LOGGER.error("ContainerObjectListener caused exception", e);
            }
        }
    }

    /**
     * The model tree sees only top-level elements as children; nested ones are not reached here.
     */
    public int getNumberOfChildren() {
        return elements.size();
    }

    public ModelObject getChild(int index) {
        return getElement(index);
    }

    public int getIndexForChild(ModelObject child) {
        return elements.indexOf(child);
    }

    public StructuredType getBasedOnStructuredType() {
        return basedOnStructuredType;
    }

    /**
     * Elements made from the old type are cleared and made anew from the new one.
     */
    public void setBasedOnStructuredType(StructuredType type) {
        // Setting the same type does nothing and does not mark the container changed.
        if (basedOnStructuredType == type)
            return;
        if (basedOnStructuredType != null) {
            basedOnStructuredType.removeObjectListener(this);
            // Stops listening to the old type and drops its elements (by default all top-level
            // elements) before the new type builds its own.
            clearStructure();
        }
        basedOnStructuredType = type;
        if (type != null) {
            type.addObjectListener(this);
            updateStructure();
        }
        // Marked changed even when the type is only cleared to null.
        setDirty(true);
    }

    public boolean isBST() {
        return basedOnStructuredType != null;
    }

    protected void clearStructure() {
        removeAll();
    }

    /**
     * Brings the elements in line with the based-on structured type; containers with
     * structure-dependent elements override it.
     */
    protected void updateStructure() {
        // The default only logs; elements are not rebuilt.
        LOGGER.debug("No structure to update for " + getObjectTypeName());
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        // Removal of the based-on type detaches the container from it; any other change to that
        // type rebuilds the structure.
        if (object == basedOnStructuredType && object != null) {
            if (event.isType(ObjectChangeEvent.OBJECT_REMOVED))
                setBasedOnStructuredType(null);
            else
                updateStructure();
        } else if (object == schemaObject && object != null && event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            // Only removal of the schema object matters; other changes to it are ignored.
            setSchemaObject(null);
        }
    }

    public void changed(DesignObjectSet set, SetEvent event) {
        // Compares event identity with the OBJECT_REMOVED constant; other set events are ignored.
        if (event == SetEvent.OBJECT_REMOVED) {
            if (event.getAffected() != null && event.getAffected() == basedOnStructuredType)
                setBasedOnStructuredType(null);
            else if (event.getAffected() != null && event.getAffected() == schemaObject)
                setSchemaObject(null);
        }
    }

    /**
     * The set the container's elements are kept in; null for a container with no elements of
     * its own (arcs, multidimensional objects).
     */
    public DesignObjectSet getContainedSet() {
        return null;
    }

    /**
     * A new element of the container with that object ID; null for a container with no elements
     * of its own.
     */
    public ContainedObject createContainedObject(String objectID) {
        return null;
    }

    /**
     * The element generated from the object of that ID, or null.
     */
    public ContainedObject getElementGeneratedBy(String generatorID) {
        // Top-level elements only; a null generator ID finds nothing.
        for (Iterator it = getElementsCollection().iterator(); it.hasNext();) {
            ContainedObject element = (ContainedObject)it.next();
            if (generatorID != null && generatorID.equals(element.getGeneratorID()))
                return element;
        }
        return null;
    }

    /**
     * Tells the deleted engineering mappings of the elements, kept for the object of that ID in
     * the named container, which container was made again in its place.
     */
    public void updateDeletedMappings(String id, String recreatedContainerId, String containerName) {
        // For each top-level element, finds its deleted mapping for id (with containerName as the
        // second key) and records recreatedContainerId on it.
        for (Iterator it = getElementsCollection().iterator(); it.hasNext();) {
            XtdMapping mapping = ((ContainedObject)it.next()).getDeletedMapping(id, containerName);
            if (mapping != null)
                mapping.setRecreatedContainerID(recreatedContainerId);
        }
    }

    /**
     * A container (table, entity, view) is a highest level object of its kind.
     */
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public TypeSubstitution getTypeSubstitution() {
        return typeSubstitution;
    }

    public void setTypeSubstitution(TypeSubstitution typeSubstitution) {
        this.typeSubstitution = typeSubstitution;
    }

    public boolean isAllowTypeSubstitution() {
        return allowTypeSubstitution;
    }

    public void setAllowTypeSubstitution(boolean allowTypeSubstitution) {
        this.allowTypeSubstitution = allowTypeSubstitution;
    }

    public SchemaObject getSchemaObject() {
        return schemaObject;
    }

    public void setSchemaObject(SchemaObject schemaObject) {
        this.schemaObject = schemaObject;
    }

    public String getSchema() {
        // Empty when there is no schema object.
        return schemaObject == null ? "" : schemaObject.getName();
    }

    public RDBMSType getSelectedRDBMSType() {
        // The design part is not null-checked here, unlike in getPreference.
        return getDesignPart().getSelectedRDBMSType();
    }

    public String getPreference(String key) {
        return getDesignPart() == null ? null : getDesignPart().getProperty(key);
    }

    public String getBeforeCreate() {
        return beforeCreate;
    }

    public void setBeforeCreate(String beforeCreate) {
        // Stored as given, null included; the same holds for the other script texts.
        this.beforeCreate = beforeCreate;
    }

    public String getAfterCreate() {
        return afterCreate;
    }

    public void setAfterCreate(String afterCreate) {
        this.afterCreate = afterCreate;
    }

    public String getBeforeDrop() {
        return beforeDrop;
    }

    public void setBeforeDrop(String beforeDrop) {
        this.beforeDrop = beforeDrop;
    }

    public String getEndOfScript() {
        return endOfScript;
    }

    public void setEndOfScript(String endOfScript) {
        this.endOfScript = endOfScript;
    }

    public boolean getShouldGenerateScript() {
        return shouldGenerateScript;
    }

    public void setShouldGenerateScript(boolean shouldGenerateScript) {
        this.shouldGenerateScript = shouldGenerateScript;
    }

    public int getByteSize(String characterUsage) {
        // Sums over top-level elements only, e.g. elements sized 4, 2 and 0 give 6; nested
        // elements are not counted.
        int size = 0;
        for (Iterator it = elements.iterator(); it.hasNext();)
            size += ((ContainedObject)it.next()).getByteSize(characterUsage);
        return size;
    }
}
