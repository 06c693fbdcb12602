/*
 * Holds the settings of one list partition: its column text, compression and logging strings, its
 * position, and links to its partition list, segment and tablespace. Each setter stores the value
 * and then calls fireDataFieldChange. Strings start empty, links start null and position starts at
 * 0.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A list partition of an Oracle physical model.
 */
public class ListPartitionOracle extends AbstractStorageObjectOracle {
    /**
     * getObjectTypeName returns this constant, so every instance reports ListPartition as its type
     * name.
     */
    public static final String TYPE_NAME = "ListPartition";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String columns = "";

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
        fireDataFieldChange();
    }

    private String dataSegmentCompression = "";

    public String getDataSegmentCompression() {
        return dataSegmentCompression;
    }

    public void setDataSegmentCompression(String dataSegmentCompression) {
        this.dataSegmentCompression = dataSegmentCompression;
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
     * Stays null until a partition list is assigned, so readers must allow for null. The segment
     * and tablespace links below behave the same way.
     */
    private PartitionListOracle partitionList = null;

    public PartitionListOracle getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(PartitionListOracle partitionList) {
        this.partitionList = partitionList;
        fireDataFieldChange();
    }

    /**
     * Stored as given with no range check, so a negative position is kept as set.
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

    private TableSpaceOracle tablespace = null;

    public TableSpaceOracle getTablespace() {
        return tablespace;
    }

    public void setTablespace(TableSpaceOracle tablespace) {
        this.tablespace = tablespace;
        fireDataFieldChange();
    }
}
