package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * Base of the storage objects of the Oracle physical models.
 */
public abstract class AbstractStorageObjectOracle extends StorageObject {
    public static final String UNLIMITED = "UNLIMITED";
    public static final String TYPE_NAME = "StorageObject";

    private boolean nameHasQuotes = false;

    /**
     * The storage design as an Oracle storage design.
     */
    public StorageDesignOracle getStorageDesignOracle() {
        return (StorageDesignOracle)getStorageDesign();
    }

    /**
     * Menu items the object adds to its popup menu; none here.
     */
    public List<JMenuItem> getAdditionalActions() {
        return new ArrayList<JMenuItem>();
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }

    public boolean nameHasQuotes() {
        return nameHasQuotes;
    }

    public void setNameHasQuotes(boolean nameHasQuotes) {
        this.nameHasQuotes = nameHasQuotes;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
}
