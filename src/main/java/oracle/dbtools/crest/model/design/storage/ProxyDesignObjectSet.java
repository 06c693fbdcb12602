package oracle.dbtools.crest.model.design.storage;

import java.lang.reflect.Constructor;
import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Proxies that follow a set of the relational design: each object of that set gets a proxy, made
 * by createProxy, and loses it when it leaves the set.
 */
public abstract class ProxyDesignObjectSet extends RelationalObjectProxySet implements SetListener {
    private static final Logger LOGGER = new Logger(ProxyDesignObjectSet.class);

    private boolean listening = false;

    public ProxyDesignObjectSet(StorageDesign storageDesign) {
        super(storageDesign);
        setStorageDesign(storageDesign);
    }

    /**
     * The relational set whose objects get proxies here.
     */
    protected abstract DesignObjectSet getPhysicalDesignObjectSet();

    /**
     * Whether an object of the relational set gets a proxy in this set.
     */
    protected boolean accepts(DesignObject object) {
        return true;
    }

    /**
     * Makes the proxy of a relational object: an instance of the element class built with
     * (object's class or a supertype, StorageDesign).
     */
    protected RelationalObjectProxy createProxy(DesignObject object) {
        for (Constructor c : getElementClass().getConstructors()) {
            Class[] types = c.getParameterTypes();
            if (types.length == 2 && types[0].isInstance(object) && types[1].isAssignableFrom(getStorageDesign().getClass())) {
                try {
                    return (RelationalObjectProxy)c.newInstance(new Object[] { object, getStorageDesign() });
                } catch (Exception e) {
                    LOGGER.error("Cannot create the proxy of " + object.getName(), e);
                }
            }
        }
        return null;
    }

    /**
     * The proxy of the relational object with the ID; made when the object exists but has no
     * proxy yet.
     */
    public RelationalObjectProxy getProxy(String objectID) {
        RelationalObjectProxy proxy = super.getProxy(objectID);
        if (proxy == null && objectID != null) {
            DesignObjectSet set = getPhysicalDesignObjectSet();
            DesignObject object = set == null ? null : set.getObjectByID(objectID);
            if (object != null && accepts(object))
                proxy = addProxyFor(object);
        }
        return proxy;
    }

    /**
     * The proxy of the relational object with the ID (made when missing); null when the
     * relational set has no such object.
     */
    public ModelIDObject createElement(String id) {
        return getProxy(id);
    }

    private RelationalObjectProxy addProxyFor(DesignObject object) {
        RelationalObjectProxy proxy = createProxy(object);
        if (proxy != null) {
            proxy.setDesign(getDesign() != null ? getDesign() : object.getDesign());
            add(proxy);
        }
        return proxy;
    }

    /**
     * Gives every object of the relational set its proxy and starts following the set.
     */
    public void reloadProxies() {
        DesignObjectSet set = getPhysicalDesignObjectSet();
        if (set == null)
            return;
        for (Iterator it = set.iterator(); it.hasNext();) {
            DesignObject object = (DesignObject)it.next();
            if (accepts(object) && super.getProxy(object.getObjectID()) == null)
                addProxyFor(object);
        }
        if (!listening) {
            set.addSetListener(this);
            listening = true;
        }
    }

    public void changed(DesignObjectSet set, SetEvent event) {
        DesignObject object = event.getAffected();
        if (object == null || !getStorageDesign().isOpen())
            return;
        if (event == SetEvent.OBJECT_ADDED) {
            if (accepts(object) && super.getProxy(object.getObjectID()) == null)
                addProxyFor(object);
        } else if (event == SetEvent.OBJECT_REMOVED) {
            RelationalObjectProxy proxy = super.getProxy(object.getObjectID());
            if (proxy != null)
                remove(proxy);
        }
    }
}
