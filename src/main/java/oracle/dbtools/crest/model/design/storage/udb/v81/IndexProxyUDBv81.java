/*
 * Holds the DB2/UDB 8.1 settings of an index proxy as plain fields, each setter assigning its
 * field and then calling fireDataFieldChange. isUnique reads the flag from the logical index
 * returned by getIndex instead of storing its own, so it follows changes made on that index. No
 * relation among the fields is enforced; for example, the column list is kept whether or not the
 * index is unique.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;

/**
 * DB2/UDB 8.1 physical properties of an index: INCLUDE columns, clustering, free space, reverse
 * scans and statistics.
 */
public class IndexProxyUDBv81 extends IndexProxyUDB {

    /**
     * Column names as one free-text string, empty by default; it is neither split nor matched
     * against the index's columns here.
     */
    private String columnList = "";
    private boolean cluster = false;
    /**
     * A whole percentage, 0 by default; the setter stores any int, including negative values and
     * values above 100.
     */
    private int percentageFree = 0;
    /**
     * Same int handling as percentageFree; the two values are not checked against each other.
     */
    private int minimumPercentageUsed = 0;
    private boolean reverseScanSupport = false;
    private String collectStatistics = "NONE";

    public IndexProxyUDBv81(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public IndexProxyUDBv81(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Whether the index is unique, as set on the index.
     */
    public boolean isUnique() {
        // Returns false when no logical index is attached, so a detached proxy reads as non-unique
        // rather than throwing.
        return getIndex() != null && getIndex().isUnique();
    }

    public String getColumnList() {
        return columnList;
    }

    public void setColumnList(String columnList) {
        this.columnList = columnList;
        fireDataFieldChange();
    }

    public boolean getCluster() {
        return cluster;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
        fireDataFieldChange();
    }

    public int getPercentageFree() {
        return percentageFree;
    }

    public void setPercentageFree(int percentageFree) {
        this.percentageFree = percentageFree;
        fireDataFieldChange();
    }

    public int getMinimumPercentageUsed() {
        return minimumPercentageUsed;
    }

    public void setMinimumPercentageUsed(int minimumPercentageUsed) {
        this.minimumPercentageUsed = minimumPercentageUsed;
        fireDataFieldChange();
    }

    public boolean getReverseScanSupport() {
        return reverseScanSupport;
    }

    public void setReverseScanSupport(boolean reverseScanSupport) {
        this.reverseScanSupport = reverseScanSupport;
        fireDataFieldChange();
    }

    public String getCollectStatistics() {
        return collectStatistics;
    }

    public void setCollectStatistics(String collectStatistics) {
        this.collectStatistics = collectStatistics;
        fireDataFieldChange();
    }
}
