/*
 * Extends the temporary tablespace with a collection of data files, a uniform size with a separate
 * unit string, and strings for file type, managed files and tablespace group. The strings start
 * empty, the size starts at 0 and the collection starts as a new empty one, so no getter returns
 * null unless a setter was given null. Each setter assigns its argument first and then calls
 * fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;

/**
 * The temporary tablespace with the properties of Oracle 10g.
 */
public class TemporaryTablespaceOraclev10g extends TemporaryTablespaceOracle {
    /**
     * The getter returns this live collection, so entries added through it change the tablespace
     * without going through setDFiles or fireDataFieldChange; only replacing the whole collection
     * does.
     */
    private StorageObjectCollection dFiles = new StorageObjectCollection();

    public StorageObjectCollection getDFiles() {
        return dFiles;
    }

    public void setDFiles(StorageObjectCollection dFiles) {
        this.dFiles = dFiles;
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

    private String measureUnitUniformSize = "";

    public String getMeasureUnitUniformSize() {
        return measureUnitUniformSize;
    }

    public void setMeasureUnitUniformSize(String measureUnitUniformSize) {
        this.measureUnitUniformSize = measureUnitUniformSize;
        fireDataFieldChange();
    }

    private String oracleManagedFiles = "";

    public String getOracleManagedFiles() {
        return oracleManagedFiles;
    }

    public void setOracleManagedFiles(String oracleManagedFiles) {
        this.oracleManagedFiles = oracleManagedFiles;
        fireDataFieldChange();
    }

    private String tableSpaceGroup = "";

    public String getTableSpaceGroup() {
        return tableSpaceGroup;
    }

    public void setTableSpaceGroup(String tableSpaceGroup) {
        this.tableSpaceGroup = tableSpaceGroup;
        fireDataFieldChange();
    }

    /**
     * Held as a plain number, separate from measureUnitUniformSize; nothing here combines the two
     * or rejects negative values.
     */
    private int uniformSize = 0;

    public int getUniformSize() {
        return uniformSize;
    }

    public void setUniformSize(int uniformSize) {
        this.uniformSize = uniformSize;
        fireDataFieldChange();
    }
}
