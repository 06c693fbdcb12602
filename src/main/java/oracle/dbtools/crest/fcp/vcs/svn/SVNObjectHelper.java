package oracle.dbtools.crest.fcp.vcs.svn;

/**
 * Where an object stored in a file of a design comes from: the file, the ID of the object it is
 * part of (or null) and the name of the property holding it.
 */
public class SVNObjectHelper {

    public final String fileName;
    public final String parentID;
    public final String propName;

    public SVNObjectHelper(String fileName, String parentID, String propName) {
        this.fileName = fileName;
        this.parentID = parentID;
        this.propName = propName;
    }
}
