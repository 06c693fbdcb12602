/*
 * Models one DB2 table space: its settings are plain fields with defaults, and each setter fires a
 * data-field change after it writes. Partitions are attached through addPartition, which appends
 * the partition, points it back at this table space and fires a change, so the two sides stay
 * linked. getPartitions hands out a fresh typed array, so callers cannot alter the list through
 * it. This class only adds partitions; it has no way to remove or reorder them.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 table space; its type is "" for a simple or segmented one, LOB for a LOB table space. A
 * table space with partitions is partitioned.
 */
public class TableSpaceDB2 extends StorageObject {

    private String type = "";
    private DataBaseDB2 dataBase;
    private StorageTemplateDB2 storageTemplate;
    /**
     * The only text field without a default, so it is null until setBufferPool is called.
     */
    private String bufferPool;
    private String ccsid = "";
    /**
     * Yes/no options such as clustered and grantOption are kept as strings that default to "NO".
     */
    private String clustered = "NO";
    private String dsSize = "";
    /**
     * Segment size is a string defaulting to "0", whereas lockMax and maxRows are ints.
     */
    private String segSize = "0";
    private String lockSize = "ANY";
    private int lockMax = 0;
    /**
     * Starts at 255; setMaxRows stores any int.
     */
    private int maxRows = 255;
    private boolean close = true;
    private boolean compress = false;
    private boolean lobLogging = true;
    private boolean lockPart = false;
    private String grantOption = "NO";
    private String users = "";
    private boolean nullInstance = false;

    /**
     * Raw list of PartitionDB2 objects in insertion order; add does no check, so a partition added
     * twice appears twice.
     */
    private List partitions = new ArrayList();

    public String getObjectTypeName() {
        return "TableSpace";
    }

    public PartitionDB2[] getPartitions() {
        // Copies into an array sized to the list: two added partitions give a new array of length
        // 2 in the order they were added, and an empty table space gives a zero-length array.
        return (PartitionDB2[]) partitions.toArray(new PartitionDB2[partitions.size()]);
    }

    public void addPartition(PartitionDB2 partition) {
        // The partition must not be null, because setTableSpace is called on it right after it is
        // appended.
        partitions.add(partition);
        // Gives the partition its owning table space; adding the same partition to a second table
        // space repoints it but leaves it in the first one's list.
        partition.setTableSpace(this);
        // One change event is fired for each added partition.
        fireDataFieldChange();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        fireDataFieldChange();
    }

    public DataBaseDB2 getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseDB2 dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public StorageTemplateDB2 getStorageTemplate() {
        return storageTemplate;
    }

    public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
        this.storageTemplate = storageTemplate;
        fireDataFieldChange();
    }

    public String getBufferPool() {
        return bufferPool;
    }

    public void setBufferPool(String bufferPool) {
        this.bufferPool = bufferPool;
        fireDataFieldChange();
    }

    public String getCcsid() {
        return ccsid;
    }

    public void setCcsid(String ccsid) {
        this.ccsid = ccsid;
        fireDataFieldChange();
    }

    public String getClustered() {
        return clustered;
    }

    public void setClustered(String clustered) {
        this.clustered = clustered;
        fireDataFieldChange();
    }

    public String getDsSize() {
        return dsSize;
    }

    public void setDsSize(String dsSize) {
        this.dsSize = dsSize;
        fireDataFieldChange();
    }

    public String getSegSize() {
        return segSize;
    }

    public void setSegSize(String segSize) {
        this.segSize = segSize;
        fireDataFieldChange();
    }

    public String getLockSize() {
        return lockSize;
    }

    public void setLockSize(String lockSize) {
        this.lockSize = lockSize;
        fireDataFieldChange();
    }

    public int getLockMax() {
        return lockMax;
    }

    public void setLockMax(int lockMax) {
        this.lockMax = lockMax;
        fireDataFieldChange();
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        fireDataFieldChange();
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
        fireDataFieldChange();
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
        fireDataFieldChange();
    }

    public boolean isLobLogging() {
        return lobLogging;
    }

    public void setLobLogging(boolean lobLogging) {
        this.lobLogging = lobLogging;
        fireDataFieldChange();
    }

    public boolean isLockPart() {
        return lockPart;
    }

    public void setLockPart(boolean lockPart) {
        this.lockPart = lockPart;
        fireDataFieldChange();
    }

    public String getGrantOption() {
        return grantOption;
    }

    public void setGrantOption(String grantOption) {
        this.grantOption = grantOption;
        fireDataFieldChange();
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
        fireDataFieldChange();
    }

    public boolean isNullInstance() {
        return nullInstance;
    }

    public void setNullInstance(boolean nullInstance) {
        this.nullInstance = nullInstance;
        fireDataFieldChange();
    }
}
