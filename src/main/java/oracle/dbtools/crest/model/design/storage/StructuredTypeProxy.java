/*
 * Wraps a structured type of the data types model for a physical model, passing either the type
 * itself or its design, name and object ID up to RelationalObjectProxy.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

/**
 * Storage-side proxy of a structured type of the data types model.
 */
public abstract class StructuredTypeProxy extends RelationalObjectProxy {

    public StructuredTypeProxy(StructuredType type, StorageDesign storageDesign) {
        super(type, storageDesign);
    }

    public StructuredTypeProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The cast throws ClassCastException when the wrapped object is not a StructuredType; a null
     * object comes back as null.
     */
    public StructuredType getStructuredType() {
        return (StructuredType)getObject();
    }
}
