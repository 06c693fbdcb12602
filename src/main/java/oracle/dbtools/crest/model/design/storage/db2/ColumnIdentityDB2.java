/*
 * Keeps the identity settings of one DB2 column as editable fields with DB2 defaults. Each setter
 * stores its value and then fires a data field change, so listeners see the edit.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * Identity options of a DB2 column: ALWAYS or BY DEFAULT, start, increment, limits, cycle and
 * cache.
 */
public class ColumnIdentityDB2 extends StorageObject {

    /**
     * Held as text and stored as given, with no check that the value is ALWAYS or BY DEFAULT.
     */
    private String generate = "ALWAYS";
    private String startWith = "1";
    private String incrementBy = "1";
    /**
     * Start and increment are numbers held as text. Minimum and maximum start empty and are never
     * checked against them.
     */
    private String minValue = "";
    private String maxValue = "";
    private boolean cycle = false;
    /**
     * The cache size defaults to 20 values; setCache takes any int, including zero and negative
     * values.
     */
    private int cache = 20;

    public String getObjectTypeName() {
        return "ColumnIdentity";
    }

    public String getGenerate() {
        return generate;
    }

    public void setGenerate(String generate) {
        this.generate = generate;
        fireDataFieldChange();
    }

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
        fireDataFieldChange();
    }

    public String getIncrementBy() {
        return incrementBy;
    }

    public void setIncrementBy(String incrementBy) {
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

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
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
}
