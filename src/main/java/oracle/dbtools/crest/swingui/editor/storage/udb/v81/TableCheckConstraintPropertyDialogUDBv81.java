/*
 * Edits only the name and the comment of a check constraint held as a generic storage object. The
 * constructor builds the inherited dialog and then loads both values with initProperties;
 * setProperties writes the name field and the comments text back to that same object.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property dialog of a table check constraint of a DB2 UDB 8.1 physical model: its name and
 * comments.
 */
public class TableCheckConstraintPropertyDialogUDBv81 extends AbstractPropertyDialog {

    public TableCheckConstraintPropertyDialogUDBv81(ApplicationView appView, StorageDesign storageDesign,
                                                    StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
        setHeight(200);
        initCommentsView(150);
        pack();
        CommonUtil.centerOnScreen(this);
        // Called after pack so that the inherited name and comments components already exist when
        // they are filled.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("TableCheckConstraintPropertyDialogUDBv81.Properties"); //$NON-NLS-1$
    }

    public void initProperties() {
        initCaption(getStorageObject().getName());
        getCommentsList().setText(getStorageObject().getComment());
    }

    protected void setProperties() {
        getStorageObject().setName(tfName.getText());
        getStorageObject().setComment(getCommentsList().getText());
    }
}
