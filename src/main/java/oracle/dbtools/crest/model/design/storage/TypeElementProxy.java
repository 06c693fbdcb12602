/*
 * Wraps an attribute of a structured type for a physical model; both constructors only forward to
 * RelationalObjectProxy, one with the attribute itself, the other with its design, name and object
 * ID.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

/**
 * Storage-side proxy of an attribute of a structured type.
 */
public class TypeElementProxy extends RelationalObjectProxy {

    public TypeElementProxy(TypeElement element, StorageDesign storageDesign) {
        super(element, storageDesign);
    }

    public TypeElementProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }
}
