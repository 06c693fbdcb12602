/*
 * Wraps a structured type's method parameter; both constructors pass everything to
 * RelationalObjectProxy, and getMethodParam only casts the object that class keeps or looks up.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;

/**
 * Storage-side proxy of a parameter of a method of a structured type.
 */
public class MethodParamProxy extends RelationalObjectProxy {

    public MethodParamProxy(MethodParam param, StorageDesign storageDesign) {
        super(param, storageDesign);
    }

    public MethodParamProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public MethodParam getMethodParam() {
        // Null when no object with the proxy's ID is found.
        return (MethodParam)getObject();
    }
}
