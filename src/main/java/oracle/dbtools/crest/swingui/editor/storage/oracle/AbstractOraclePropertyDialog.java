package oracle.dbtools.crest.swingui.editor.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;

/**
 * Base of the property dialogs of the objects of an Oracle physical model.
 */
public abstract class AbstractOraclePropertyDialog extends AbstractPropertyDialog {

    public AbstractOraclePropertyDialog(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
    }

    /** The Oracle physical model of the object. */
    protected StorageDesignOracle getStorageDesign() {
        return (StorageDesignOracle) super.getStorageDesign();
    }
}
