package oracle.dbtools.crest.model;

/**
 * Sent to ModelObjectSetListeners; type 1 is an object added, type 0 an object removed.
 */
public class ModelObjectSetEvent {

    public static final int OBJECT_REMOVED = 0;
    public static final int OBJECT_ADDED = 1;

    private int type;
    private Object affected;

    public ModelObjectSetEvent(int type, Object affected) {
        this.type = type;
        this.affected = affected;
    }

    public int getType() {
        return type;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public Object getAffected() {
        return affected;
    }
}
