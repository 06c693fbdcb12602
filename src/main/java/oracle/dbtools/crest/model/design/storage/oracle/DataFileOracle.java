/*
 * Data file storage object that keeps its file settings as plain fields: every text setting starts
 * as an empty string and the size starts as 0. Each setter stores its argument unchanged, with no
 * validation or equality check, and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A data file of an Oracle physical model.
 */
public class DataFileOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "DataFile";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String autoextend = "";

    public String getAutoextend() {
        return autoextend;
    }

    public void setAutoextend(String autoextend) {
        this.autoextend = autoextend;
        // Called after the assignment, so anything that reads the getter in response sees the new
        // value; it fires even when the value did not change.
        fireDataFieldChange();
    }

    private String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        fireDataFieldChange();
    }

    private String maxSize = "";

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
        fireDataFieldChange();
    }

    private String measureUnit = "";

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
        fireDataFieldChange();
    }

    private String nextBlockSize = "";

    public String getNextBlockSize() {
        return nextBlockSize;
    }

    public void setNextBlockSize(String nextBlockSize) {
        this.nextBlockSize = nextBlockSize;
        fireDataFieldChange();
    }

    private String reuse = "";

    public String getReuse() {
        return reuse;
    }

    public void setReuse(String reuse) {
        this.reuse = reuse;
        fireDataFieldChange();
    }

    /**
     * No unit is attached to this number here; the separate measureUnit string is not combined
     * with it by this class.
     */
    private int size = 0;

    public int getSize() {
        return size;
    }

    /**
     * Negative values are accepted as given.
     */
    public void setSize(int size) {
        this.size = size;
        fireDataFieldChange();
    }
}
