/*
 * Holds the physical models that StorageDesignFactory makes. It takes its name from the factory,
 * gives new members the "Physical Model" prefix and is never a leaf.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelObjectSet;

/**
 * The physical models of a relational design, one per RDBMS site.
 */
public class StorageDesignSet extends ModelObjectSet {
    private static final Object[] PROTO_ARRAY = new StorageDesign[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Physical Model";
    }

    public String getName() {
        return StorageDesignFactory.getStorageDesignSetName();
    }

    public boolean isLeaf() {
        return false;
    }
}
