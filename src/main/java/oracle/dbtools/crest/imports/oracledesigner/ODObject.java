package oracle.dbtools.crest.imports.oracledesigner;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a Designer repository as listed for import: an application system (folder) or an
 * object in one, with its repository ids (irid, ivid), its workarea and the branch it is read
 * from.
 */
public class ODObject {

    /** The version id of the element. */
    public String ivid;

    /** The irid of the workarea the element is read in. */
    public String wa_irid;

    /** The branches of a versioned folder (ODExtractionHandler.Branch items). */
    public List branches = new ArrayList();

    /** The branch chosen for the folder, or null to read the workarea's versions. */
    public ODExtractionHandler.Branch branch;

    /** For a view based on an object type: the repository id of the type. */
    public String objectReference;

    /** For a view: whether its select text is written out instead of built from its parts. */
    public boolean overrideSelectText = false;

    /** The kind of container (application system or folder) the element is read from. */
    public String containerType;

    private boolean selected;
    private String name;
    private String type;
    private String irid;
    private String description;
    private String parentName;
    private String parentID;

    public ODObject(boolean selected, String name, String type, String irid) {
        this.selected = selected;
        this.name = name;
        this.type = type;
        this.irid = irid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIrid() {
        return irid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String toString() {
        return name;
    }
}
