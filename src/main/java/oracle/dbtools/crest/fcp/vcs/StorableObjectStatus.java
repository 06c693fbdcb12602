package oracle.dbtools.crest.fcp.vcs;

import java.io.File;

import oracle.dbtools.crest.model.design.Design;

/**
 * The version control status of one stored file of a design: the design, the ID of the object
 * stored in the file (the file's name without extension), the file and its text status (M
 * modified, C conflicted, A added, D deleted, ! missing, ? not versioned, R replaced).
 */
public class StorableObjectStatus {

    private final Design design;
    private final File filePath;
    private final String textStatus;

    public StorableObjectStatus(Design design, File filePath, String textStatus) {
        this.design = design;
        this.filePath = filePath;
        this.textStatus = textStatus;
    }

    public Design getDesign() {
        return design;
    }

    public File getFilePath() {
        return filePath;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public String getStorableObjectID() {
        String name = filePath.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String toString() {
        return textStatus + "  " + filePath.getPath(); //$NON-NLS-1$
    }
}
