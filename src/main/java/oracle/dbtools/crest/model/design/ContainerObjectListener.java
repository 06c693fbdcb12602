package oracle.dbtools.crest.model.design;

/**
 * Listens for elements added to, removed from or moved in a ContainerObject.
 */
public interface ContainerObjectListener {
    public void changed(ContainerObject object, ContainerObjectEvent event);
}
