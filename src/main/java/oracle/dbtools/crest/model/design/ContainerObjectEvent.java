package oracle.dbtools.crest.model.design;

/**
 * Sent by a ContainerObject to its ContainerObjectListeners. Types: 0 element added, 1 element
 * removed, 4 key removed, 5 key added, 7 element moved.
 */
public class ContainerObjectEvent {

    private int type;
    private DesignObject element;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public void setElement(DesignObject element) {
        this.element = element;
    }

    public DesignObject getAffectedElement() {
        return element;
    }
}
