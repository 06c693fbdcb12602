/*
 * Holds the settings of one partition as plain fields. Each field has a getter and a setter, and
 * each setter assigns the value and then calls fireDataFieldChange. References to other storage
 * objects start as null, text settings as "", numbers as 0, and the three collections start empty.
 * Sub-partition tablespaces build up as a comma separated list through appendToList rather than
 * being replaced.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A partition of an Oracle physical model.
 */
public class PartitionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Partition";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * The names of the entries of getSubPartitionsTableSpaces(), comma separated.
     */
    public String getAllSubPartitionsTableSpaces() {
        // Works from the text kept by setSubPartitionsTableSpaces, so its result follows whatever
        // that setter has built up since it was last emptied.
        return namesOf(getSubPartitionsTableSpaces());
    }

    private String dataSegmentCompression = "";

    public String getDataSegmentCompression() {
        return dataSegmentCompression;
    }

    public void setDataSegmentCompression(String dataSegmentCompression) {
        this.dataSegmentCompression = dataSegmentCompression;
        // Notification comes after the assignment, so code reached through fireDataFieldChange
        // already reads the new value; every setter in this class keeps this order.
        fireDataFieldChange();
    }

    private SegmentOracle iOTOverflowSegment = null;

    public SegmentOracle getIOTOverflowSegment() {
        return iOTOverflowSegment;
    }

    public void setIOTOverflowSegment(SegmentOracle iOTOverflowSegment) {
        this.iOTOverflowSegment = iOTOverflowSegment;
        fireDataFieldChange();
    }

    /**
     * Starts as an empty collection rather than null, so the getter can be used without a null
     * check until setListPartitions is given null.
     */
    private StorageObjectCollection listPartitions = new StorageObjectCollection();

    public StorageObjectCollection getListPartitions() {
        return listPartitions;
    }

    public void setListPartitions(StorageObjectCollection listPartitions) {
        // Replaces the collection object itself, so a caller still holding the one returned
        // earlier by getListPartitions keeps the old instance.
        this.listPartitions = listPartitions;
        fireDataFieldChange();
    }

    private StorageObjectCollection lobs = new StorageObjectCollection();

    public StorageObjectCollection getLobs() {
        return lobs;
    }

    public void setLobs(StorageObjectCollection lobs) {
        this.lobs = lobs;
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
     * Null until set, and it may stay null; readers must check before use.
     */
    private PartitionListOracle partitionList = null;

    public PartitionListOracle getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(PartitionListOracle partitionList) {
        this.partitionList = partitionList;
        fireDataFieldChange();
    }

    private StorageObjectCollection partitions = new StorageObjectCollection();

    public StorageObjectCollection getPartitions() {
        return partitions;
    }

    public void setPartitions(StorageObjectCollection partitions) {
        this.partitions = partitions;
        fireDataFieldChange();
    }

    /**
     * Starts at 0; any int is accepted, with no range check.
     */
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    /**
     * Kept apart from subPartitionsTableSpaces; setting one does not change the other.
     */
    private int subPartitionsQuantity = 0;

    public int getSubPartitionsQuantity() {
        return subPartitionsQuantity;
    }

    public void setSubPartitionsQuantity(int subPartitionsQuantity) {
        this.subPartitionsQuantity = subPartitionsQuantity;
        fireDataFieldChange();
    }

    private String subPartitionsTableSpaces = "";

    public String getSubPartitionsTableSpaces() {
        return subPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setSubPartitionsTableSpaces(String subPartitionsTableSpaces) {
        // Reads the current field before overwriting it, so each call builds on what earlier calls
        // left instead of replacing it.
        this.subPartitionsTableSpaces = appendToList(this.subPartitionsTableSpaces, subPartitionsTableSpaces);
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

    /**
     * Kept as raw text; nothing in this class parses or checks the values.
     */
    private String valueList = "";

    public String getValueList() {
        return valueList;
    }

    public void setValueList(String valueList) {
        this.valueList = valueList;
        fireDataFieldChange();
    }
}
