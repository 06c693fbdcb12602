/*
 * Supplies the state every model object shares: a name, the owning design, a parent link and four
 * source fields. It also defines a child-walking protocol (getNumberOfChildren, getChild) that
 * classes with children override, and getIndexForChild and isLeaf build on it. The application
 * view is reached through the design, and the setters keep the source fields non-null.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Root of every model object: a name, the design it belongs to, its place in the model tree and
 * the stamp of the source (DDL file or database connection, object and schema) it came from.
 */
public abstract class ModelObject {

    protected String name = "";

    private Design design;

    private ModelObject parent;

    private String sourceDDLFile = "";
    private String sourceConnName = "";
    private String sourceObjName = "";
    private String sourceObjSchema = "";

    public String getName() {
        return name;
    }

    /**
     * @return true when the name was taken
     */
    public boolean setName(String name) {
        // Accepts any name, including null, and always reports true.
        this.name = name;
        return true;
    }

    public String getLongName() {
        return getName();
    }

    /**
     * The long name, without the leading schema unless withSchema is set.
     */
    public String getLongName(boolean withSchema) {
        // Example: long name "HR.EMP" with schema "HR" and withSchema false gives "EMP". getSchema
        // returns "" here, so nothing is stripped unless a subclass returns a schema, and a long
        // name that does not start with the schema plus a dot is returned whole.
        String longName = getLongName();
        String schema = getSchema();
        if (!withSchema && schema != null && !"".equals(schema) && longName.startsWith(schema + "."))
            return longName.substring(schema.length() + 1);
        return longName;
    }

    public String getSchema() {
        return "";
    }

    public Design getDesign() {
        return design;
    }

    public void setDesign(Design design) {
        this.design = design;
    }

    public ApplicationView getAppView() {
        Design d = getDesign();
        // Null when the object belongs to no design.
        return d == null ? null : d.getAppView();
    }

    public ModelObject getParent() {
        return parent;
    }

    public void setParent(ModelObject parent) {
        this.parent = parent;
    }

    public int getNumberOfChildren() {
        return 0;
    }

    public ModelObject getChild(int index) {
        return null;
    }

    public int getIndexForChild(ModelObject child) {
        // Compares by identity through the overridable child accessors, and returns -1 when the
        // object is not a child.
        for (int i = 0; i < getNumberOfChildren(); i++) {
            if (getChild(i) == child)
                return i;
        }
        return -1;
    }

    public boolean isLeaf() {
        return getNumberOfChildren() == 0;
    }

    public RDBMSSite getSelectedRDBMSSite() {
        return null;
    }

    public String getSourceDDLFile() {
        return sourceDDLFile;
    }

    public void setSourceDDLFile(String sourceDDLFile) {
        // Null is stored as "", as in the other source setters, so the source getters never return
        // null.
        this.sourceDDLFile = sourceDDLFile == null ? "" : sourceDDLFile;
    }

    public String getSourceConnName() {
        return sourceConnName;
    }

    public void setSourceConnName(String sourceConnName) {
        this.sourceConnName = sourceConnName == null ? "" : sourceConnName;
    }

    public String getSourceObjName() {
        return sourceObjName;
    }

    public void setSourceObjName(String sourceObjName) {
        this.sourceObjName = sourceObjName == null ? "" : sourceObjName;
    }

    public String getSourceObjSchema() {
        return sourceObjSchema;
    }

    public void setSourceObjSchema(String sourceObjSchema) {
        this.sourceObjSchema = sourceObjSchema == null ? "" : sourceObjSchema;
    }

    public String toString() {
        return getName();
    }
}
