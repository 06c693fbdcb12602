/*
 * Collects list storage template partitions, with ListStorageTemplatePartitionOracle as the
 * element prototype and a matching default name prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The list storage template partition objects of an Oracle physical model.
 */
public class ListStorageTemplatePartitionSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ListStorageTemplatePartitionOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "ListStorageTemplatePartition";
    }

    /**
     * Passes a null id to createElement and casts the result to the template partition type.
     */
    public ListStorageTemplatePartitionOracle createListStorageTemplatePartition() {
        return (ListStorageTemplatePartitionOracle)createElement(null);
    }
}
