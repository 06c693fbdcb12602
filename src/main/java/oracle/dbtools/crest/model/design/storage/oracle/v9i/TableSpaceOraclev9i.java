/*
 * Holds tablespace settings on top of TableSpaceOracle, each as a private field with a getter and
 * a setter. Every setter stores the value first and then calls fireDataFieldChange(), with no
 * check against the old value and no null or range check. Numeric settings start at 0, text
 * settings as "", the flag as false, and the data file list as a new StorageObjectCollection that
 * callers of getDataFiles() share by reference.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * The table space with the properties of Oracle 9i.
 */
public class TableSpaceOraclev9i extends TableSpaceOracle {
    private int blockSize = 0;

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Zero, negative or any other int is accepted unchanged.
     */
    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        fireDataFieldChange();
    }

    private String contents = "";

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
        fireDataFieldChange();
    }

    /**
     * Stored as a long, as dSNextExtent is, so it can hold values above Integer.MAX_VALUE that the
     * int settings in this class cannot.
     */
    private long dSInitialExtent = 0;

    public long getDSInitialExtent() {
        return dSInitialExtent;
    }

    public void setDSInitialExtent(long dSInitialExtent) {
        this.dSInitialExtent = dSInitialExtent;
        fireDataFieldChange();
    }

    /**
     * Held as a String while the minimum extent count is an int, so this value is kept exactly as
     * given with no parsing or numeric check.
     */
    private String dSMaxExtents = "";

    public String getDSMaxExtents() {
        return dSMaxExtents;
    }

    public void setDSMaxExtents(String dSMaxExtents) {
        this.dSMaxExtents = dSMaxExtents;
        fireDataFieldChange();
    }

    private int dSMinExtents = 0;

    public int getDSMinExtents() {
        return dSMinExtents;
    }

    /**
     * No check ties this to dSMaxExtents; since one is text and the other a number, nothing here
     * compares them.
     */
    public void setDSMinExtents(int dSMinExtents) {
        this.dSMinExtents = dSMinExtents;
        fireDataFieldChange();
    }

    private long dSNextExtent = 0;

    public long getDSNextExtent() {
        return dSNextExtent;
    }

    public void setDSNextExtent(long dSNextExtent) {
        this.dSNextExtent = dSNextExtent;
        fireDataFieldChange();
    }

    private int dSPctIncrease = 0;

    public int getDSPctIncrease() {
        return dSPctIncrease;
    }

    public void setDSPctIncrease(int dSPctIncrease) {
        this.dSPctIncrease = dSPctIncrease;
        fireDataFieldChange();
    }

    /**
     * The getter returns this very instance, so adding or removing data files through it changes
     * the tablespace without firing fireDataFieldChange(). Only the setter fires it.
     */
    private StorageObjectCollection dataFiles = new StorageObjectCollection();

    public StorageObjectCollection getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(StorageObjectCollection dataFiles) {
        // Swaps the reference, so a collection obtained earlier from getDataFiles() is detached
        // from this object. A null argument is stored and later returned as null.
        this.dataFiles = dataFiles;
        fireDataFieldChange();
    }

    private String eMLocalSubtype = "";

    public String getEMLocalSubtype() {
        return eMLocalSubtype;
    }

    public void setEMLocalSubtype(String eMLocalSubtype) {
        this.eMLocalSubtype = eMLocalSubtype;
        fireDataFieldChange();
    }

    private int eMUniformSize = 0;

    public int getEMUniformSize() {
        return eMUniformSize;
    }

    public void setEMUniformSize(int eMUniformSize) {
        this.eMUniformSize = eMUniformSize;
        fireDataFieldChange();
    }

    private String extentManagement = "";

    public String getExtentManagement() {
        return extentManagement;
    }

    public void setExtentManagement(String extentManagement) {
        this.extentManagement = extentManagement;
        fireDataFieldChange();
    }

    private String forceLogging = "";

    public String getForceLogging() {
        return forceLogging;
    }

    public void setForceLogging(String forceLogging) {
        this.forceLogging = forceLogging;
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

    private int minExtLen = 0;

    public int getMinExtLen() {
        return minExtLen;
    }

    public void setMinExtLen(int minExtLen) {
        this.minExtLen = minExtLen;
        fireDataFieldChange();
    }

    private String segmentManagement = "";

    public String getSegmentManagement() {
        return segmentManagement;
    }

    public void setSegmentManagement(String segmentManagement) {
        this.segmentManagement = segmentManagement;
        fireDataFieldChange();
    }

    private String status = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        fireDataFieldChange();
    }

    /**
     * Starts false and, like every other setting, fires a change on each set, even when the flag
     * already has the given value.
     */
    private boolean nullInstance = false;

    public boolean isNullInstance() {
        return nullInstance;
    }

    public void setNullInstance(boolean nullInstance) {
        this.nullInstance = nullInstance;
        fireDataFieldChange();
    }
}
