package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A parameter, or the return value, of a method of a structured type.
 */
public class MethodParam extends DataTypeObject {

    public static final String TYPE_NAME = "MethodParam";

    public MethodParam(DesignPart designPart) {
        super(designPart);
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
}
