package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignObject;

public class SchemaObject extends DesignObject {

    public static final String TYPE_NAME = "SchemaObject";

    public SchemaObject(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }
}
