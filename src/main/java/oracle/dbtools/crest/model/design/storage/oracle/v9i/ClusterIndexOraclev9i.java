/*
 * Opens the Oracle 9i property dialog for a cluster index, giving it the design's app view, the
 * storage design and this index.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterIndexPropertyDialogOraclev9i;

/**
 * The cluster index with the properties of Oracle 9i.
 */
public class ClusterIndexOraclev9i extends ClusterIndexOracle {

    public void showPropertyDialog() {
        // Skips opening while isDialogVisible() reports a dialog already shown, so one index never
        // gets two dialogs at once.
        if (!isDialogVisible())
            new ClusterIndexPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
