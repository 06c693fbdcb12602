/*
 * Holds one export configuration as plain data. The export and design IDs are fixed at
 * construction, while the name and description can be changed later.
 */
package oracle.dbtools.crest.swingui.editor;

import java.util.List;

/**
 * An export configuration of a design: its ID, the design, a name and description, and the IDs
 * of the models and subviews it exports.
 */
public class ExpObject {

    private final String exportID;
    private final String designID;
    private String name;
    private String description;
    /**
     * Lists of model and subview IDs, kept as the references passed to the constructor and
     * returned as they are, so changes made through getModels or getSubViews reach this object.
     */
    private final List models;
    private final List subViews;

    public ExpObject(String exportID, String designID, String name, String description, List models, List subViews) {
        this.exportID = exportID;
        this.designID = designID;
        this.name = name;
        this.description = description;
        this.models = models;
        this.subViews = subViews;
    }

    public String getExportID() {
        return exportID;
    }

    public String getDesignID() {
        return designID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getModels() {
        return models;
    }

    public List getSubViews() {
        return subViews;
    }

    /**
     * Returns the name, so lists and combo boxes using default rendering show the configuration by
     * its name.
     */
    public String toString() {
        return name;
    }
}
