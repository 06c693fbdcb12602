package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A request for a change, pointed at the design object it concerns.
 */
public class ChangeRequest extends DesignObject {

    public static final String TYPE_NAME = "ChangeRequest";

    private DesignObject object;

    public ChangeRequest(DesignPart designPart) {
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

    public DesignObject getObject() {
        return object;
    }

    public void setObject(DesignObject object) {
        this.object = object;
    }

    /**
     * Drops the link to the object, if the request points at it.
     */
    public void removeObject(DesignObject object) {
        if (this.object == object)
            this.object = null;
    }
}
