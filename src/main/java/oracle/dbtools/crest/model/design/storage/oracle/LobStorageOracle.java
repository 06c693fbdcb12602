/*
 * Holds the storage settings of one LOB column: cache, chunk, compression, duplication, logging,
 * versions, in-row storage, a group of sC storage clause values, and its tablespace. It can also
 * point at a list partition, a partition, a snapshot and a table, each null until set. Each setter
 * stores the value and then calls fireDataFieldChange. showPropertyDialog opens the editor dialog
 * for this object.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.swingui.editor.storage.oracle.LobStoragePropertyDialogOracle;

/**
 * A lob storage of an Oracle physical model.
 */
public class LobStorageOracle extends AbstractStorageObjectOracle {
    /**
     * getObjectTypeName returns this constant for every instance.
     */
    public static final String TYPE_NAME = "LobStorage";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String cache = "";

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    /**
     * Chunk, freepools and pCTVersion are plain ints with no range check, and each starts at 0.
     */
    private int chunk = 0;

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
        fireDataFieldChange();
    }

    /**
     * The column is held as a name string, not as a link to a column object.
     */
    private String column = "";

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
        fireDataFieldChange();
    }

    private String compression = "";

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
        fireDataFieldChange();
    }

    private String compressionType = "";

    public String getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(String compressionType) {
        this.compressionType = compressionType;
        fireDataFieldChange();
    }

    private String duplication = "";

    public String getDuplication() {
        return duplication;
    }

    public void setDuplication(String duplication) {
        this.duplication = duplication;
        fireDataFieldChange();
    }

    private int freepools = 0;

    public int getFreepools() {
        return freepools;
    }

    public void setFreepools(int freepools) {
        this.freepools = freepools;
        fireDataFieldChange();
    }

    private String lobSegmentName = "";

    public String getLobSegmentName() {
        return lobSegmentName;
    }

    public void setLobSegmentName(String lobSegmentName) {
        this.lobSegmentName = lobSegmentName;
        fireDataFieldChange();
    }

    private String lobStorageType = "";

    public String getLobStorageType() {
        return lobStorageType;
    }

    public void setLobStorageType(String lobStorageType) {
        this.lobStorageType = lobStorageType;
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

    private String oldVersions = "";

    public String getOldVersions() {
        return oldVersions;
    }

    public void setOldVersions(String oldVersions) {
        this.oldVersions = oldVersions;
        fireDataFieldChange();
    }

    private int pCTVersion = 0;

    public int getPCTVersion() {
        return pCTVersion;
    }

    public void setPCTVersion(int pCTVersion) {
        this.pCTVersion = pCTVersion;
        fireDataFieldChange();
    }

    /**
     * The sC fields are the storage clause values. The string ones start empty and the numeric
     * ones start at 0.
     */
    private String sCBufferPool = "";

    public String getSCBufferPool() {
        return sCBufferPool;
    }

    public void setSCBufferPool(String sCBufferPool) {
        this.sCBufferPool = sCBufferPool;
        fireDataFieldChange();
    }

    private int sCFreeLists = 0;

    public int getSCFreeLists() {
        return sCFreeLists;
    }

    public void setSCFreeLists(int sCFreeLists) {
        this.sCFreeLists = sCFreeLists;
        fireDataFieldChange();
    }

    private int sCFreelistGroups = 0;

    public int getSCFreelistGroups() {
        return sCFreelistGroups;
    }

    public void setSCFreelistGroups(int sCFreelistGroups) {
        this.sCFreelistGroups = sCFreelistGroups;
        fireDataFieldChange();
    }

    /**
     * The initial and next extents use long, so sizes beyond the int range still fit. For example,
     * 3000000000 exceeds the int maximum of 2147483647 but fits in a long.
     */
    private long sCInitialExtent = 0;

    public long getSCInitialExtent() {
        return sCInitialExtent;
    }

    public void setSCInitialExtent(long sCInitialExtent) {
        this.sCInitialExtent = sCInitialExtent;
        fireDataFieldChange();
    }

    /**
     * Max extents is a string, unlike min extents, so it can hold text as well as a number.
     */
    private String sCMaxExtents = "";

    public String getSCMaxExtents() {
        return sCMaxExtents;
    }

    public void setSCMaxExtents(String sCMaxExtents) {
        this.sCMaxExtents = sCMaxExtents;
        fireDataFieldChange();
    }

    private int sCMinExtents = 0;

    public int getSCMinExtents() {
        return sCMinExtents;
    }

    public void setSCMinExtents(int sCMinExtents) {
        this.sCMinExtents = sCMinExtents;
        fireDataFieldChange();
    }

    private long sCNextExtent = 0;

    public long getSCNextExtent() {
        return sCNextExtent;
    }

    public void setSCNextExtent(long sCNextExtent) {
        this.sCNextExtent = sCNextExtent;
        fireDataFieldChange();
    }

    private int sCPctIncrease = 0;

    public int getSCPctIncrease() {
        return sCPctIncrease;
    }

    public void setSCPctIncrease(int sCPctIncrease) {
        this.sCPctIncrease = sCPctIncrease;
        fireDataFieldChange();
    }

    private String storageInRow = "";

    public String getStorageInRow() {
        return storageInRow;
    }

    public void setStorageInRow(String storageInRow) {
        this.storageInRow = storageInRow;
        fireDataFieldChange();
    }

    /**
     * The tablespace stays null until set. A caller building storage text from it must allow for
     * null.
     */
    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    /**
     * The four parent links below are independent fields. Setting one does not clear the others,
     * so more than one can be set at a time.
     */
    private ListPartitionOracle listPartition = null;

    public ListPartitionOracle getListPartition() {
        return listPartition;
    }

    public void setListPartition(ListPartitionOracle listPartition) {
        this.listPartition = listPartition;
        fireDataFieldChange();
    }

    private PartitionOracle partition = null;

    public PartitionOracle getPartition() {
        return partition;
    }

    public void setPartition(PartitionOracle partition) {
        this.partition = partition;
        fireDataFieldChange();
    }

    private SnapshotOracle snapshot = null;

    public SnapshotOracle getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(SnapshotOracle snapshot) {
        this.snapshot = snapshot;
        fireDataFieldChange();
    }

    private TableProxyOracle table = null;

    public TableProxyOracle getTable() {
        return table;
    }

    public void setTable(TableProxyOracle table) {
        this.table = table;
        fireDataFieldChange();
    }

    /**
     * The dialog opens only when isDialogVisible reports false, so repeated calls do not open a
     * second one. It receives the design's app view, the storage design and this object.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new LobStoragePropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
