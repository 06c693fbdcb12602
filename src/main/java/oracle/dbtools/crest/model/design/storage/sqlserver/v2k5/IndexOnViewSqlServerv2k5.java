/*
 * Adds SQL Server 2005 index storage options to the 2000 index-on-view class: a file group, a fill
 * factor and four yes/no options held as strings. Each setter stores its value and then calls
 * fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;

/**
 * A SQL Server 2005 index on a view, with its storage options.
 */
public class IndexOnViewSqlServerv2k5 extends IndexOnViewSqlServerv2k {

    /**
     * Null until set; no file group is chosen by default.
     */
    private FileGroupSqlServer filegroup;
    /**
     * Starts at 0 and takes any int; no range is enforced, so values below 0 or above 100 are
     * stored as given.
     */
    private int fillFactor = 0;
    /**
     * The yes/no options are strings: padIndex, ignoreDupKey and sortInTempDB start at "NO" and
     * recomputeStatistics at "YES". Other spellings are not rejected.
     */
    private String padIndex = "NO";
    private String ignoreDupKey = "NO";
    private String recomputeStatistics = "YES";
    private String sortInTempDB = "NO";

    public FileGroupSqlServer getFilegroup() {
        return filegroup;
    }

    public void setFilegroup(FileGroupSqlServer filegroup) {
        this.filegroup = filegroup;
        fireDataFieldChange();
    }

    public int getFillFactor() {
        return fillFactor;
    }

    public void setFillFactor(int fillFactor) {
        this.fillFactor = fillFactor;
        fireDataFieldChange();
    }

    public String getPadIndex() {
        return padIndex;
    }

    public void setPadIndex(String padIndex) {
        this.padIndex = padIndex;
        fireDataFieldChange();
    }

    public String getIgnoreDupKey() {
        return ignoreDupKey;
    }

    public void setIgnoreDupKey(String ignoreDupKey) {
        this.ignoreDupKey = ignoreDupKey;
        fireDataFieldChange();
    }

    public String getRecomputeStatistics() {
        return recomputeStatistics;
    }

    public void setRecomputeStatistics(String recomputeStatistics) {
        this.recomputeStatistics = recomputeStatistics;
        fireDataFieldChange();
    }

    public String getSortInTempDB() {
        return sortInTempDB;
    }

    public void setSortInTempDB(String sortInTempDB) {
        this.sortInTempDB = sortInTempDB;
        fireDataFieldChange();
    }
}
