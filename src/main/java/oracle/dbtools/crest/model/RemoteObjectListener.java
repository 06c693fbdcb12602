package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * Told when the remote object it copies from has changed.
 */
public interface RemoteObjectListener {
    public void remoteObjectChanged(DesignObject changedObject);
}
