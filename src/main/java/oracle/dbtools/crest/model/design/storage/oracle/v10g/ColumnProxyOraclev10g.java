/*
 * Adds a virtual flag to the 9i column proxy and opens the 10g column property dialog instead of
 * the inherited dialog. The constructors only forward to the 9i parent.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ColumnPropertyDialogOraclev10g;

/**
 * The column proxy with the properties of Oracle 10g.
 */
public class ColumnProxyOraclev10g extends ColumnProxyOraclev9i {
    public ColumnProxyOraclev10g(Column object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public ColumnProxyOraclev10g(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * False by default; setVirtual stores the flag and then fires a data field change.
     */
    private boolean virtual = false;

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
        fireDataFieldChange();
    }

    public void showPropertyDialog() {
        // Creates a new dialog only while none is visible for this column, so repeated calls do
        // not stack dialogs.
        if (!isDialogVisible())
            new ColumnPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
