package oracle.dbtools.crest.model;

/**
 * Listens for objects added to or removed from a model object set.
 */
public interface ModelObjectSetListener {
    public void changed(ModelObjectSet set, ModelObjectSetEvent event);
}
