package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.DesignObject;

/**
 * The proxies of one kind of relational object. A proxy has the object ID of its relational
 * object, so getProxy(id) finds the proxy of an object. Added and removed proxies are told to the
 * RelationalObjectProxySetListeners (event type 1 and 0).
 */
public abstract class RelationalObjectProxySet extends StorageObjectSet {
    private List proxyListeners = new ArrayList();

    public RelationalObjectProxySet() {
        super();
    }

    public RelationalObjectProxySet(StorageDesign storageDesign) {
        super(storageDesign);
    }

    public RelationalObjectProxy getProxy(String objectID) {
        return (RelationalObjectProxy)getObjectByID(objectID);
    }

    /**
     * The proxy of the relational object that generated the given object, or null.
     */
    public RelationalObjectProxy getObjectGeneratedBy(DesignObject generator) {
        for (Iterator it = iterator(); it.hasNext();) {
            RelationalObjectProxy proxy = (RelationalObjectProxy)it.next();
            DesignObject o = proxy.getObject();
            if (o != null && generator.getObjectID() != null && generator.getObjectID().equals(o.getGeneratorID()))
                return proxy;
        }
        return null;
    }

    public void addSetListener(RelationalObjectProxySetListener listener) {
        if (!proxyListeners.contains(listener))
            proxyListeners.add(listener);
    }

    public void removeSetListener(RelationalObjectProxySetListener listener) {
        proxyListeners.remove(listener);
    }

    protected void fireProxySetEvent(int type, Object affected) {
        ModelObjectSetEvent event = new ModelObjectSetEvent(type, affected);
        Object[] ls = proxyListeners.toArray();
        for (int i = 0; i < ls.length; i++)
            ((RelationalObjectProxySetListener)ls[i]).changed(this, event);
    }

    public void add(ModelObject anObj) {
        boolean had = contains(anObj);
        super.add(anObj);
        if (!had && contains(anObj))
            fireProxySetEvent(ModelObjectSetEvent.OBJECT_ADDED, anObj);
    }

    public boolean remove(ModelObject anObj) {
        boolean removed = super.remove(anObj);
        if (removed)
            fireProxySetEvent(ModelObjectSetEvent.OBJECT_REMOVED, anObj);
        return removed;
    }
}
