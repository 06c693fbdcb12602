package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * Listens for changes of design objects.
 */
public interface ObjectListener {
    public void changed(DesignObject object, ObjectChangeEvent event);
}
