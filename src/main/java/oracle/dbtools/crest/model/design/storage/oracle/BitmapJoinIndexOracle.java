/*
 * Holds the settings of an Oracle bitmap join index: its options as strings, links to its table,
 * segment and user, and three growing lists for indexed columns, dimension keys and join columns.
 * The setters of those lists append one entry per call instead of replacing anything, and the hash
 * subpartition table spaces are built up through appendToList. Loading code must therefore call
 * them once per entry, in order. Every setter fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Vector;

/**
 * A bitmap join index of an Oracle physical model.
 */
public class BitmapJoinIndexOracle extends AbstractStorageObjectOracle {
    /**
     * Hides the parent's TYPE_NAME; the override below is what makes this object report
     * "BitmapJoinIndex", because the inherited getObjectTypeName reads the parent's constant.
     */
    public static final String TYPE_NAME = "BitmapJoinIndex";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private TableProxyOracle table = null;

    public TableProxyOracle getTable() {
        return table;
    }

    public void setTable(TableProxyOracle table) {
        this.table = table;
        fireDataFieldChange();
    }

    private String computeStatistics = "";

    public String getComputeStatistics() {
        return computeStatistics;
    }

    public void setComputeStatistics(String computeStatistics) {
        this.computeStatistics = computeStatistics;
        fireDataFieldChange();
    }

    private String degree = "";

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
        fireDataFieldChange();
    }

    private String hashSubPartitionsTableSpaces = "";

    public String getHashSubPartitionsTableSpaces() {
        return hashSubPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setHashSubPartitionsTableSpaces(String hashSubPartitionsTableSpaces) {
        // Unlike the other text setters, this merges with the current value rather than replacing
        // it, so two calls add two entries.
        this.hashSubPartitionsTableSpaces = appendToList(this.hashSubPartitionsTableSpaces, hashSubPartitionsTableSpaces);
        fireDataFieldChange();
    }

    private String localPartitioning = "";

    public String getLocalPartitioning() {
        return localPartitioning;
    }

    public void setLocalPartitioning(String localPartitioning) {
        this.localPartitioning = localPartitioning;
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

    private String online = "";

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
        fireDataFieldChange();
    }

    private String parallel = "";

    public String getParallel() {
        return parallel;
    }

    public void setParallel(String parallel) {
        this.parallel = parallel;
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

    private String sortedRows = "";

    public String getSortedRows() {
        return sortedRows;
    }

    public void setSortedRows(String sortedRows) {
        this.sortedRows = sortedRows;
        fireDataFieldChange();
    }

    private String tablespace = "";

    public String getTablespace() {
        return tablespace;
    }

    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    /**
     * Each list is flat: pair k sits at positions 2k and 2k+1, so the second indexed column's ID
     * is at 2 and its sort order at 3.
     */
    private Vector indexColumnSet = new Vector();
    private Vector dimensionKeySet = new Vector();
    private Vector joinColumnSet = new Vector();

    /**
     * The indexed columns: pairs of column object ID and sort order.
     */
    public Vector getIndexColumnSet() {
        // Returns the live Vector; changes made through it fire no event.
        return indexColumnSet;
    }

    /**
     * Adds the next entry (a column object ID or its sort order) of the indexed columns.
     */
    public void setIndexColumns(String entry) {
        // The order of calls decides the pairing: a column ID must be added before its sort order,
        // and one unmatched call shifts every later pair by one.
        indexColumnSet.add(entry);
        fireDataFieldChange();
    }

    /**
     * The dimension tables: pairs of table object ID and key.
     */
    public Vector getDimensionKeySet() {
        return dimensionKeySet;
    }

    public void setDimensionKeys(String entry) {
        // Appends in the same way as setIndexColumns: the table object ID first, then its key.
        dimensionKeySet.add(entry);
        fireDataFieldChange();
    }

    /**
     * The join conditions: pairs of column object IDs (fact column, dimension column).
     */
    public Vector getJoinColumnSet() {
        return joinColumnSet;
    }

    public void setJoinColumns(String entry) {
        // Appends one column object ID; two calls, fact column then dimension column, make one
        // join condition.
        joinColumnSet.add(entry);
        fireDataFieldChange();
    }
}
