package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;

/**
 * Proxy of a relational container (table, view) whose elements have column proxies.
 */
public abstract class RelationalContainerProxy extends RelationalObjectProxy {

    public RelationalContainerProxy(ContainerObject container, StorageDesign storageDesign) {
        super(container, storageDesign);
    }

    public RelationalContainerProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The column proxies of the container's elements, in element order; elements without a
     * proxy are left out.
     */
    public ColumnProxy[] getColumnProxies() {
        List list = new ArrayList();
        ContainerObject container = (ContainerObject)getObject();
        if (container != null) {
            ContainedObject[] elements = container.getElements();
            for (int i = 0; i < elements.length; i++) {
                StorageObject proxy = getStorageDesign().getStorageObject(elements[i].getObjectID());
                if (proxy instanceof ColumnProxy)
                    list.add(proxy);
            }
        }
        return (ColumnProxy[])list.toArray(new ColumnProxy[0]);
    }

    /**
     * The column proxy with that object ID, else the first with that name (ignoring case).
     */
    public ColumnProxy getColumnProxy(String idOrName) {
        StorageObject o = getStorageDesign().getStorageObject(idOrName);
        if (o instanceof ColumnProxy)
            return (ColumnProxy)o;
        ColumnProxy[] proxies = getColumnProxies();
        for (int i = 0; i < proxies.length; i++) {
            if (proxies[i].getName() != null && proxies[i].getName().equalsIgnoreCase(idOrName))
                return proxies[i];
        }
        return null;
    }
}
