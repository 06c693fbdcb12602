/*
 * A diagram line from a subtype to its supertype. StructuredType.setParentType creates it in the
 * design's inheritance set and fills both ends through setTypes, and the connection code reads
 * them back as source and target.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The line from a structured type to its supertype.
 */
public class DTInheritance extends TypeConnection {

    public static final String TYPE_NAME = "DTInheritance";

    private StructuredType childType;
    private StructuredType parentType;

    public DTInheritance(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /**
     * Package-private, so the ends are wired from StructuredType in this package. Until it is
     * called, both ends are null.
     */
    void setTypes(StructuredType childType, StructuredType parentType) {
        this.childType = childType;
        this.parentType = parentType;
    }

    public DesignObject getSourceObject() {
        return childType;
    }

    public DesignObject getTargetObject() {
        return parentType;
    }
}
