package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * An attribute of a structured type, or the element of a collection type. A REF attribute to a
 * structured type is drawn as a reference (DTReference) from its owner to that type.
 */
public class TypeElement extends DataTypeObject {

    public static final String TYPE_NAME = "TypeElement";

    private final StructuredType owner;
    private DTReference referenceRelation;

    /**
     * @param owner the structured type the attribute belongs to, null for a collection's element
     */
    public TypeElement(DesignPart designPart, StructuredType owner) {
        super(designPart);
        this.owner = owner;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    /**
     * The structured type the attribute belongs to.
     */
    public StructuredType getStructuredType() {
        return owner;
    }

    public DTReference getReferenceRelation() {
        return referenceRelation;
    }

    /**
     * Keeps the reference line in step with the attribute: there is one while the attribute is a
     * REF to a structured type, pointing at that type.
     */
    public void updateReference() {
        boolean isRef = owner != null && isReference() && getType() instanceof StructuredType;
        if (!isRef) {
            removeReference();
        } else {
            if (referenceRelation == null) {
                DataTypesDesign dtd = (DataTypesDesign) getDesignPart();
                referenceRelation = (DTReference) dtd.getReferenceSet().createElement(null);
                referenceRelation.setTypeElement(this);
            }
            referenceRelation.setTargetType((StructuredType) getType());
        }
    }

    /**
     * Like updateReference, but a reference line is always made anew.
     */
    public void updateReferenceNew() {
        removeReference();
        updateReference();
    }

    private void removeReference() {
        if (referenceRelation != null) {
            DTReference ref = referenceRelation;
            referenceRelation = null;
            ref.remove();
        }
    }

    public void remove() {
        if (getIsBeingRemoved())
            return;
        removeReference();
        super.remove();
    }
}
