/*
 * Represents one method of a structured type: a parameter list, an optional return value, body
 * text, constructor and overriding flags, and a link to the method it overrides. It points back to
 * its owning StructuredType, which StructuredType.addMethod sets. TypeSet builds a Method with a
 * null owner because this class has no single-argument constructor. remove detaches the method
 * from its owner before the inherited removal runs.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A method of a structured type: parameters, return value and body; a constructor, or a method
 * overriding one of a supertype.
 */
public class Method extends DesignObject {

    public static final String TYPE_NAME = "Method";

    /**
     * Null until the constructor or StructuredType.addMethod supplies an owner.
     */
    private StructuredType structuredType;
    /**
     * getParameters returns this list itself, so callers that change the returned list change the
     * method.
     */
    private final List parameters = new ArrayList();
    private MethodParam returnValue;
    private String body = "";
    private boolean constructor;
    private boolean overriding;
    private Method overridedMethod;

    public Method(DesignPart designPart, StructuredType structuredType) {
        super(designPart);
        this.structuredType = structuredType;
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

    public StructuredType getStructuredType() {
        return structuredType;
    }

    /**
     * Package-private, so the owner link is set from StructuredType in this package.
     */
    void setStructuredType(StructuredType structuredType) {
        this.structuredType = structuredType;
    }

    public List getParameters() {
        return parameters;
    }

    public void addParameter(MethodParam param) {
        parameters.add(param);
    }

    public MethodParam getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(MethodParam returnValue) {
        this.returnValue = returnValue;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isConstructor() {
        return constructor;
    }

    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }

    public boolean isOverriding() {
        return overriding;
    }

    public void setOverriding(boolean overriding) {
        this.overriding = overriding;
    }

    public Method getOverridedMethod() {
        return overridedMethod;
    }

    public void setOverridedMethod(Method overridedMethod) {
        this.overridedMethod = overridedMethod;
    }

    /**
     * The method is also taken off its type and the design's method set.
     */
    public void remove() {
        // Re-entry guard: a second call made while removal is under way returns at once.
        if (getIsBeingRemoved())
            return;
        // Leaves the owner's list first. StructuredType.remove loops over a copy of that list, so
        // this does not disturb its loop.
        if (structuredType != null)
            structuredType.removeMethod(this);
        super.remove();
    }
}
