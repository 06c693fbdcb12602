package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;

/**
 * Listens for proxies added to or removed from a RelationalObjectProxySet.
 */
public interface RelationalObjectProxySetListener {
    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event);
}
