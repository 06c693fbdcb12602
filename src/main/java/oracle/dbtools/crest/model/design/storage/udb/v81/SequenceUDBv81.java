/*
 * Models a DB2/UDB 8.1 sequence as a standalone storage object with a data type, start, increment,
 * limits, cycle, cache, order and a public-use string. Each setter assigns its field and then
 * calls fireDataFieldChange. The start value and the limits are strings while increment and cache
 * are ints, and none of the values is validated or compared with the others.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB 8.1 sequence.
 */
public class SequenceUDBv81 extends StorageObject {

    /**
     * "INTEGER" by default; changing it does not reformat startWith or the limits.
     */
    private String datatype = "INTEGER";
    private String startWith = "1";
    private int incrementBy = 1;
    /**
     * Empty by default, unlike the "NO" default that ColumnProxyUDBv81 uses for its limits.
     */
    private String minValue = "";
    private String maxValue = "";
    private String cycle = "NO";
    /**
     * Defaults to 20; the setter stores zero or negative numbers unchanged.
     */
    private int cache = 20;
    private String order = "NO";
    private String usedByPublic = "NO";

    /**
     * Every instance reports "Sequence", the same word StorageDesignUDBv81 passes when it builds
     * the sequence set.
     */
    public String getObjectTypeName() {
        return "Sequence";
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
        fireDataFieldChange();
    }

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
        fireDataFieldChange();
    }

    public int getIncrementBy() {
        return incrementBy;
    }

    public void setIncrementBy(int incrementBy) {
        this.incrementBy = incrementBy;
        fireDataFieldChange();
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
        fireDataFieldChange();
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
        fireDataFieldChange();
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
        fireDataFieldChange();
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
        fireDataFieldChange();
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
        fireDataFieldChange();
    }

    public String getUsedByPublic() {
        return usedByPublic;
    }

    public void setUsedByPublic(String usedByPublic) {
        this.usedByPublic = usedByPublic;
        fireDataFieldChange();
    }
}
