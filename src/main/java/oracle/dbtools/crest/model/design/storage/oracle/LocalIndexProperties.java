/*
 * Holds the per-partition settings of a local index: key compression, layer type, logging, a
 * partition name, a segment, a tablespace and a work tablespace. It is tied to one index and one
 * partition through two StorageObject links. Each setter stores the value and calls
 * fireDataFieldChange, except the hash subpartition tablespace setter, which merges into the
 * existing list through appendToList instead of replacing it.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * The local index properties of an Oracle physical model.
 */
public class LocalIndexProperties extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "LocalIndexProperties";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String hashSubPartitionsTableSpaces = "";

    public String getHashSubPartitionsTableSpaces() {
        return hashSubPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setHashSubPartitionsTableSpaces(String hashSubPartitionsTableSpaces) {
        // The current value is passed first, so the result depends on what earlier calls left
        // behind. To start a fresh list, a caller must pass the empty string first.
        this.hashSubPartitionsTableSpaces = appendToList(this.hashSubPartitionsTableSpaces, hashSubPartitionsTableSpaces);
        fireDataFieldChange();
    }

    /**
     * Stored as given with no range check, starting at 0.
     */
    private int keyCompression = 0;

    public int getKeyCompression() {
        return keyCompression;
    }

    public void setKeyCompression(int keyCompression) {
        this.keyCompression = keyCompression;
        fireDataFieldChange();
    }

    private String layerType = "";

    public String getLayerType() {
        return layerType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
        fireDataFieldChange();
    }

    private String logging = "";

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
        fireDataFieldChange();
    }

    /**
     * The partition name is a separate string from the partition link below, and nothing here
     * keeps the two in step.
     */
    private String partitionName = "";

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
        fireDataFieldChange();
    }

    private SegmentOracle segment = null;

    public SegmentOracle getSegment() {
        return segment;
    }

    public void setSegment(SegmentOracle segment) {
        this.segment = segment;
        fireDataFieldChange();
    }

    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    private TableSpaceOracle workTablespace = null;

    public TableSpaceOracle getWorkTablespace() {
        return workTablespace;
    }

    public void setWorkTablespace(TableSpaceOracle workTablespace) {
        this.workTablespace = workTablespace;
        fireDataFieldChange();
    }

    /**
     * The index and partition links together identify a properties object. The set finds one by
     * comparing both links by reference. Both are null until set.
     */
    private StorageObject index = null;

    public StorageObject getIndex() {
        return index;
    }

    public void setIndex(StorageObject index) {
        this.index = index;
        fireDataFieldChange();
    }

    private StorageObject partition = null;

    public StorageObject getPartition() {
        return partition;
    }

    public void setPartition(StorageObject partition) {
        this.partition = partition;
        fireDataFieldChange();
    }
}
