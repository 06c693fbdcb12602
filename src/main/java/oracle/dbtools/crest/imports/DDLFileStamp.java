package oracle.dbtools.crest.imports;

/**
 * Records a DDL script file a relational model was imported from.
 */
public class DDLFileStamp {

    private String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
