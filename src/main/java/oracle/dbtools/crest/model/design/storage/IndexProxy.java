package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Storage-side proxy of a relational index or key.
 */
public abstract class IndexProxy extends RelationalObjectProxy {

    public IndexProxy(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }

    public IndexProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public Index getIndex() {
        return (Index)getObject();
    }

    /**
     * The proxy of the table the index is on, or null.
     */
    public TableProxy getTableProxy() {
        Index index = getIndex();
        if (index == null || index.getContainerWithKeyObject() == null)
            return null;
        return (TableProxy)getStorageDesign().getTableProxySet().getProxy(index.getContainerWithKeyObject().getObjectID());
    }

    /**
     * The proxies of the index columns, in index order; columns without a proxy are left out.
     */
    public ColumnProxy[] getColumnProxies() {
        List list = new ArrayList();
        Index index = getIndex();
        if (index != null) {
            ContainedObject[] columns = index.getElements();
            for (int i = 0; i < columns.length; i++) {
                StorageObject proxy = getStorageDesign().getStorageObject(columns[i].getObjectID());
                if (proxy instanceof ColumnProxy)
                    list.add(proxy);
            }
        }
        return (ColumnProxy[])list.toArray(new ColumnProxy[0]);
    }
}
