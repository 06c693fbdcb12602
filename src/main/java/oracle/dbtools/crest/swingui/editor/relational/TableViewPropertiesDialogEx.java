/*
 * Fills in the shared properties dialog for a view of the relational model: its caption and help
 * key, a page tree made of the general panel and then the common pages, and loading and storing
 * that go only through the base class's common-property methods.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import javax.swing.tree.DefaultMutableTreeNode;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

/**
 * Property dialog of a view of the relational model: name, comments, notes, business information, dynamic properties
 * and summary.
 */
public class TableViewPropertiesDialogEx extends AbstractPropertiesDialog {

    public TableViewPropertiesDialogEx(ApplicationView appView, DesignObject object) {
        super(appView, object);
    }

    public String getCaption() {
        return Messages.getString("TableViewPropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "TABLEVIEW_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addCommonPages(rootNode);
    }

    /**
     * The argument is unused here; initCommonProperties does all the loading.
     */
    public void initProperties(DesignObject object) {
        initCommonProperties();
    }

    protected void setProperties() {
        setCommonProperties();
    }
}
