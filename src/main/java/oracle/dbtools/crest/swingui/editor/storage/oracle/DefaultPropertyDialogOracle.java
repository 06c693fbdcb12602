package oracle.dbtools.crest.swingui.editor.storage.oracle;

import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property dialog of an Oracle physical object that has no properties of its own beyond its name
 * and comments (the PL/SQL source objects: procedures, functions, packages), and the general
 * dialog of the Oracle table, view, index, key and type proxies and triggers.
 */
public class DefaultPropertyDialogOracle extends AbstractOraclePropertyDialog {

    public DefaultPropertyDialogOracle(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
        setHeight(200);
        initCommentsView(150);
        initCommentsInRDBMS(150);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("DefaultPropertyDialogOracle.Properties"); //$NON-NLS-1$
    }

    public void initProperties() {
        StorageObject object = getStorageObject();
        initCaption(object.getName());
        getCommentsList().setText(object.getComment());
        taCommentsInRDBMS.setText(object.getCommentInRDBMS());
    }

    protected void setProperties() {
        StorageObject object = getStorageObject();
        // A proxy keeps following its relational object's name and comments until one is set on it.
        if (!tfName.getText().equals(object.getName()))
            object.setName(tfName.getText());
        if (!getCommentsList().getText().equals(object.getComment())) {
            object.setComment(getCommentsList().getText());
            if (object instanceof RelationalObjectProxy)
                ((RelationalObjectProxy) object).setCommentChanged(true);
        }
        if (!taCommentsInRDBMS.getText().equals(object.getCommentInRDBMS())) {
            object.setCommentInRDBMS(taCommentsInRDBMS.getText());
            if (object instanceof RelationalObjectProxy)
                ((RelationalObjectProxy) object).setCommentInRDBMSChanged(true);
        }
    }
}
