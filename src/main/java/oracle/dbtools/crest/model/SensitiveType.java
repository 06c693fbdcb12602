package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.SensitiveTypePropertiesDialog;

/**
 * A named kind of sensitive data, kept in the application's SensitiveTypeSet and referred to by
 * domains, attributes, columns and TSDP policies.
 */
public class SensitiveType extends ModelIDObject {

    public static final String TYPE_NAME = "SensitiveType";

    private ApplicationView appView;
    private String description = "";
    private boolean generateInDDL = true;
    private boolean enable = true;

    public SensitiveType(ApplicationView appView) {
        this.appView = appView;
        createGlobalID();
    }

    public ApplicationView getAppView() {
        return appView;
    }

    public String getOwnerDesignName() {
        return "";
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /**
     * Application-level objects, like TSDP policies, have no change listeners.
     */
    protected void fireChange(ObjectChangeEvent event) {
    }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            SensitiveTypePropertiesDialog dialog = new SensitiveTypePropertiesDialog(getAppView(), this);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    /**
     * Whether this type is generated in DDL.
     */
    public boolean getGenerateInDDL() {
        return generateInDDL;
    }

    public void setGenerateInDDL(boolean generateInDDL) {
        this.generateInDDL = generateInDDL;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
