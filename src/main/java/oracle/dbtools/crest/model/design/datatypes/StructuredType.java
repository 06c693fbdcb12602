/*
 * Models an object type with its own attributes, its methods and an optional supertype whose
 * attributes it inherits. Adding or removing attributes registers or unregisters them with the
 * design and fires ELEMENTS_CHANGED. Changing the supertype replaces the DTInheritance line in the
 * design's inheritance set. Subtype queries scan every structured type in the design and walk each
 * one's parent chain. remove tears down attributes, methods and the inheritance line before
 * removing the type itself.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A structured (object) type: its attributes (TypeElement) and methods, and the supertype it
 * inherits attributes from.
 */
public class StructuredType extends MultiShapedDesignObject implements Datatype {

    public static final String TYPE_NAME = "StructuredType";

    /** Told to listeners (containers based on the type) when attributes are added or removed. */
    private static final String ELEMENTS_CHANGED = "Elements changed"; //$NON-NLS-1$

    /**
     * getAllElements and isParentOf walk this chain upward with no visited check, so the chain has
     * to end in null.
     */
    private StructuredType parentType;
    /**
     * setParentType keeps this non-null exactly while parentType is non-null.
     */
    private DTInheritance inheritanceRelation;
    private boolean finalType;
    /**
     * Defaults to true, so a new type counts as instantiable.
     */
    private boolean instantiable = true;
    private boolean predefined;
    private final List methods = new ArrayList();
    private final List elements = new ArrayList();

    public StructuredType(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public TypeElement[] getElements() {
        // Returns a new array, so changing the array does not change the type's list.
        return toElementObjectArray(elements);
    }

    public TypeElement[] toElementObjectArray(List list) {
        return (TypeElement[]) list.toArray(new TypeElement[list.size()]);
    }

    /**
     * The attribute gets an ID if it has none and is made known to the design.
     */
    public void add(TypeElement element) {
        // Duplicates are ignored: adding the same attribute twice neither registers it nor
        // notifies listeners again.
        if (!elements.contains(element)) {
            elements.add(element);
            // A new ID is made only when the attribute has none, so an attribute that already has
            // an ID keeps it.
            if (element.getObjectID() == null)
                element.createGlobalID();
            getDesign().addDesignObject(element);
            fireChange(new ObjectChangeEvent(ELEMENTS_CHANGED));
        }
    }

    public void remove(TypeElement element) {
        // Only an attribute that was actually in the list is unregistered, removed and announced.
        // Its removal also drops its reference line.
        if (elements.remove(element)) {
            getDesign().removeDesignObject(element);
            element.remove();
            fireChange(new ObjectChangeEvent(ELEMENTS_CHANGED));
        }
    }

    /**
     * The supertype's attributes (all the way up) followed by this type's own.
     */
    public List getAllElements() {
        // The recursion builds the list from the root down. For A <- B <- C, C.getAllElements()
        // gives A's attributes, then B's, then C's. Each level returns a new list that the caller
        // may append to.
        List all = parentType == null ? new ArrayList() : parentType.getAllElements();
        all.addAll(elements);
        return all;
    }

    public TypeElement createTypeElement(String name) {
        TypeElement element = new TypeElement(getDesignPart(), this);
        element.setName(name);
        add(element);
        return element;
    }

    public StructuredType getParentType() {
        return parentType;
    }

    public DTInheritance getInheritanceRelation() {
        return inheritanceRelation;
    }

    /**
     * Sets the supertype and the inheritance line that shows it.
     */
    public void setParentType(StructuredType parent, boolean markDirty) {
        // Setting the same parent, including null over null, does nothing. This makes the call
        // from remove a no-op when the type has no parent.
        if (parent == parentType)
            return;
        if (inheritanceRelation != null) {
            // The field is cleared before the old line is removed, so this type no longer points
            // at a removed line.
            DTInheritance old = inheritanceRelation;
            inheritanceRelation = null;
            old.remove();
        }
        parentType = parent;
        if (parent != null) {
            // Each new parent gets a fresh line in the design's inheritance set, which is then
            // wired to both ends.
            inheritanceRelation = (DTInheritance) getDataTypesDesign().getInheritanceRelationSet().createElement(null);
            inheritanceRelation.setTypes(this, parent);
        }
        // remove passes false, so it changes the parent without marking the type dirty.
        if (markDirty)
            setDirty(true);
    }

    /**
     * True when type is a subtype of this type, directly or further down.
     */
    public boolean isParentOf(StructuredType type) {
        // Starts at the given type's parent. For A <- B <- C, A.isParentOf(C) walks B then A and
        // returns true, while C.isParentOf(A) returns false. A null argument gives false.
        for (StructuredType t = type == null ? null : type.getParentType(); t != null; t = t.getParentType()) {
            if (t == this)
                return true;
        }
        return false;
    }

    /**
     * All subtypes, all the way down.
     */
    public List getAllSubTypes() {
        List result = new ArrayList();
        // Every structured type in the design is tested with a chain walk, and the type itself is
        // excluded.
        for (Iterator i = getDataTypesDesign().getStructuredTypeSet().iterator(); i.hasNext();) {
            StructuredType t = (StructuredType) i.next();
            if (t != this && isParentOf(t))
                result.add(t);
        }
        return result;
    }

    /**
     * The instantiable subtypes, and this type first when includeSelf and it is instantiable.
     */
    public List getAllInstantiableSubTypes(boolean includeSelf) {
        List result = new ArrayList();
        // With includeSelf, this type comes first, but only if it is instantiable itself. Subtypes
        // follow in the order of the structured type set.
        if (includeSelf && instantiable)
            result.add(this);
        for (Iterator i = getAllSubTypes().iterator(); i.hasNext();) {
            StructuredType t = (StructuredType) i.next();
            if (t.isInstantiable())
                result.add(t);
        }
        return result;
    }

    public boolean isFinal() {
        return finalType;
    }

    public void setFinal(boolean finalType) {
        this.finalType = finalType;
    }

    public boolean isInstantiable() {
        return instantiable;
    }

    public void setInstantiable(boolean instantiable) {
        this.instantiable = instantiable;
    }

    public boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(boolean predefined) {
        this.predefined = predefined;
    }

    public Method[] getMethods() {
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    void removeMethod(Method method) {
        methods.remove(method);
    }

    /**
     * The method joins this type and the design's method set.
     */
    public void addMethod(Method method) {
        // The owner is set and the design's method set is called even when the method is already
        // in this type's list. Only this type's list skips duplicates.
        method.setStructuredType(this);
        if (!methods.contains(method))
            methods.add(method);
        getDataTypesDesign().getMethodSet().add(method);
    }

    public Method createMethod(String name) {
        Method method = new Method(getDesignPart(), this);
        method.setName(name);
        addMethod(method);
        return method;
    }

    private DataTypesDesign getDataTypesDesign() {
        return (DataTypesDesign) getDesignPart();
    }

    /**
     * Attributes, methods and the inheritance line go with the type.
     */
    public void remove() {
        if (getIsBeingRemoved())
            return;
        // Loops over copies because remove(TypeElement) and Method.remove both shrink the live
        // lists.
        Object[] els = elements.toArray();
        for (int i = 0; i < els.length; i++)
            remove((TypeElement) els[i]);
        Object[] all = methods.toArray();
        for (int i = 0; i < all.length; i++)
            ((Method) all[i]).remove();
        // Drops the inheritance line without marking the type dirty.
        setParentType(null, false);
        super.remove();
    }

    public String getStorageName() {
        return DataTypesDesign.storageName(this, "structuredtype"); //$NON-NLS-1$
    }
}
