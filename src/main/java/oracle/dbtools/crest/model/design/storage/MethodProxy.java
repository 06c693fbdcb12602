/*
 * Proxy of a structured type's method that owns a collection of its parameter proxies, created
 * with the field and tied to the proxy by each constructor.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;

/**
 * Storage-side proxy of a method of a structured type, with the proxies of its parameters.
 */
public class MethodProxy extends RelationalObjectProxy {
    private StorageObjectCollection params = new StorageObjectCollection();

    public MethodProxy(Method method, StorageDesign storageDesign) {
        super(method, storageDesign);
        // Set in both constructors, since the collection starts with no parent.
        params.setParent(this);
    }

    public MethodProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
        params.setParent(this);
    }

    public Method getMethod() {
        return (Method)getObject();
    }

    public StorageObjectCollection getParams() {
        return params;
    }
}
