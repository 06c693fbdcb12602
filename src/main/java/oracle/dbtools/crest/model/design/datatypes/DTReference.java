/*
 * A diagram line for a REF attribute. TypeElement.updateReference creates it, links the attribute
 * and sets the target type. The source end is not stored; it is derived on each call from the
 * attribute's owning structured type.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The line from a structured type to the type one of its REF attributes points at.
 */
public class DTReference extends TypeConnection {

    public static final String TYPE_NAME = "DTReference";

    private TypeElement typeElement;
    private StructuredType targetType;

    public DTReference(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public TypeElement getTypeElement() {
        return typeElement;
    }

    public void setTypeElement(TypeElement typeElement) {
        this.typeElement = typeElement;
    }

    public void setTargetType(StructuredType targetType) {
        this.targetType = targetType;
    }

    /**
     * Derived rather than stored, so it follows the attribute's owner. It is null before
     * setTypeElement has run.
     */
    public DesignObject getSourceObject() {
        return typeElement == null ? null : typeElement.getStructuredType();
    }

    public DesignObject getTargetObject() {
        return targetType;
    }
}
