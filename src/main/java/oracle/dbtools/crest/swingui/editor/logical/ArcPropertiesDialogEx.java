/*
 * Properties dialog for an arc that adds no pages of its own. The tree holds the general page
 * followed by the common pages, and loading and saving go through the common properties only.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import javax.swing.tree.DefaultMutableTreeNode;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Property dialog of an arc of relations: name, comments, notes, business information, dynamic properties
 * and summary.
 */
public class ArcPropertiesDialogEx extends LogicalObjectPropertiesDialog {

    public ArcPropertiesDialogEx(ApplicationView appView, DesignObject object) {
        super(appView, object);
    }

    public String getCaption() {
        return Messages.getString("ArcPropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ARC_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addCommonPages(rootNode);
    }

    /**
     * Loads only the common properties; the passed object is not read here.
     */
    public void initProperties(DesignObject object) {
        initCommonProperties();
    }

    protected void setProperties() {
        setCommonProperties();
    }
}
