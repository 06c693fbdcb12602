/*
 * Edits a view of the logical model with the general and engineering pages plus the shared pages,
 * and on OK writes the common properties and then the engineering check boxes.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import javax.swing.tree.DefaultMutableTreeNode;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Property dialog of a view of the logical model: name, comments, notes, business information, dynamic properties
 * and summary.
 */
public class EntityViewPropertiesDialogEx extends LogicalObjectPropertiesDialog {

    public EntityViewPropertiesDialogEx(ApplicationView appView, DesignObject object) {
        super(appView, object);
    }

    public String getCaption() {
        return Messages.getString("EntityViewPropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ENTITYVIEW_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getEngineeringPanel());
        addCommonPages(rootNode);
    }

    /**
     * Only the common properties are loaded; the engineering page reads the object's settings
     * itself as its cells are drawn.
     */
    public void initProperties(DesignObject object) {
        initCommonProperties();
    }

    /**
     * setEngineering empties its pending changes, so a second OK writes no check box again.
     */
    protected void setProperties() {
        setCommonProperties();
        setEngineering();
    }
}
