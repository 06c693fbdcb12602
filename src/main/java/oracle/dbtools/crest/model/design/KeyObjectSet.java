/*
 * Ties a set of keys to the container that owns them. The owner is not given at construction, so
 * it stays null until setParentContainer is called.
 */
package oracle.dbtools.crest.model.design;

/**
 * The keys of one container (entity or table).
 */
public abstract class KeyObjectSet extends DesignObjectSet {

    private ContainerWithKeyObject parentContainer;

    public KeyObjectSet(DesignPart designPart) {
        super(designPart);
    }

    public ContainerWithKeyObject getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(ContainerWithKeyObject parentContainer) {
        this.parentContainer = parentContainer;
    }
}
