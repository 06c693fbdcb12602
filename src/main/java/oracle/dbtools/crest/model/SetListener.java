package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObjectSet;

/**
 * Listens for objects added to or removed from a design object set.
 */
public interface SetListener {
    public void changed(DesignObjectSet set, SetEvent event);
}
