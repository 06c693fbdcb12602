/*
 * Adds file-type and managed-files string properties to the 9i undo tablespace; both start empty,
 * and each setter stores its argument unchecked and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;

/**
 * The undo tablespace with the properties of Oracle 10g.
 */
public class UndoTablespaceOraclev10g extends UndoTablespaceOraclev9i {
    private String fileType = "";

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
        fireDataFieldChange();
    }

    /**
     * This field is oracleManagesFiles, while the temporary tablespace uses oracleManagedFiles, so
     * code that reads both must use the two different getter names.
     */
    private String oracleManagesFiles = "";

    public String getOracleManagesFiles() {
        return oracleManagesFiles;
    }

    public void setOracleManagesFiles(String oracleManagesFiles) {
        this.oracleManagesFiles = oracleManagesFiles;
        fireDataFieldChange();
    }
}
