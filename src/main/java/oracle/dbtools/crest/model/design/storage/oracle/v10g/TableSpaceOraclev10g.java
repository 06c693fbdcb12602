/*
 * Adds three string properties to the 9i tablespace, and each one starts as the empty string.
 * Every setter stores the value as given, with no checking, and then calls fireDataFieldChange, so
 * the new value can already be read when that call runs.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;

/**
 * The table space with the properties of Oracle 10g.
 */
public class TableSpaceOraclev10g extends TableSpaceOraclev9i {
    private String dSCompression = "";

    public String getDSCompression() {
        return dSCompression;
    }

    public void setDSCompression(String dSCompression) {
        this.dSCompression = dSCompression;
        fireDataFieldChange();
    }

    private String fileType = "";

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
        fireDataFieldChange();
    }

    private String flashBack = "";

    public String getFlashBack() {
        return flashBack;
    }

    public void setFlashBack(String flashBack) {
        this.flashBack = flashBack;
        fireDataFieldChange();
    }
}
