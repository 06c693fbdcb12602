/*
 * Models a user-defined collection type whose kind is a string, VARRAY or TABLE, together with an
 * element count limit and one TypeElement that describes the element type. A new object starts as
 * TABLE and gets a fresh TypeElement with no owning structured type. getDataType therefore returns
 * null until that element is given a type. The object's XML file goes under the collectiontype
 * folder, which is the same key that getFolderToTypeMap maps to TYPE_NAME.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A collection type: an array (VARRAY) with a maximum number of elements, or a nested table
 * collection, of elements of one type.
 */
public class CollectionType extends DesignObject implements Datatype {

    public static final String TYPE_NAME = "CollectionType";

    public static final String ARRAY = "VARRAY"; //$NON-NLS-1$
    public static final String COLLECTION = "TABLE"; //$NON-NLS-1$

    /**
     * Defaults to COLLECTION. setType accepts any string, and isArrayType compares only against
     * ARRAY, so any other value counts as not an array.
     */
    private String type = COLLECTION;
    /**
     * Starts at 0, and setMaxElement stores whatever it is given without a range check.
     */
    private int maxElement;
    private TypeElement elementType;

    public CollectionType(DesignPart designPart) {
        super(designPart);
        // The owner is null, so TypeElement.updateReference never creates a reference line for a
        // collection's element.
        elementType = new TypeElement(designPart, null);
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

    /**
     * ARRAY or COLLECTION.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setArrayType() {
        type = ARRAY;
    }

    public void setCollectionType() {
        type = COLLECTION;
    }

    public boolean isArrayType() {
        return ARRAY.equals(type);
    }

    public int getMaxElement() {
        return maxElement;
    }

    public void setMaxElement(int maxElement) {
        this.maxElement = maxElement;
    }

    public TypeElement getElementType() {
        return elementType;
    }

    public void setElementType(TypeElement elementType) {
        this.elementType = elementType;
    }

    /**
     * The type of the elements.
     */
    public DesignObject getDataType() {
        // Null-safe: after setElementType(null) this returns null instead of throwing.
        return elementType == null ? null : elementType.getType();
    }

    public String getStorageName() {
        return DataTypesDesign.storageName(this, "collectiontype"); //$NON-NLS-1$
    }
}
