package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * Sent by a DesignObjectSet to its SetListeners when an object is added or removed. The shared
 * constants carry the object last added or removed.
 */
public class SetEvent {

    public static final SetEvent OBJECT_ADDED = new SetEvent("Object added");
    public static final SetEvent OBJECT_REMOVED = new SetEvent("Object removed");

    private String type;
    private DesignObject affected;

    public SetEvent(String type) {
        this.type = type;
    }

    public DesignObject getAffected() {
        return affected;
    }

    public void setAffected(DesignObject affected) {
        this.affected = affected;
    }

    public String toString() {
        return type;
    }
}
