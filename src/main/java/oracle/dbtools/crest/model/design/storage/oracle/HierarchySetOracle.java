/*
 * Set of hierarchy storage objects whose default names use the "Hierarchy" prefix; it has no typed
 * create method.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The hierarchy objects of an Oracle physical model.
 */
public class HierarchySetOracle extends StorageObjectSet {
    /**
     * The general StorageObject element type means the prototype array fixes no narrower subtype.
     */
    private static final Object[] PROTO_ARRAY = new StorageObject[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Hierarchy";
    }
}
