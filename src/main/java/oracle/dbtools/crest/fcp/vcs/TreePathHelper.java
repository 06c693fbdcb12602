package oracle.dbtools.crest.fcp.vcs;

import java.io.File;

/**
 * One step of the path from a design down to a stored object: the name shown, the folder it is
 * stored in and the class of the objects there.
 */
public class TreePathHelper {

    public final String name;
    public final File folder;
    public final Class objectClass;

    public TreePathHelper(String name, File folder, Class objectClass) {
        this.name = name;
        this.folder = folder;
        this.objectClass = objectClass;
    }

    public String toString() {
        return name;
    }
}
