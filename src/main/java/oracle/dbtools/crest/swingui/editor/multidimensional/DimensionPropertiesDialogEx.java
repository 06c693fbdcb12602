/*
 * Edits a dimension through the general, Oracle names and description pages plus the shared pages,
 * reading names and description from the dimension and storing them on OK.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import javax.swing.tree.DefaultMutableTreeNode;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Property dialog of a dimension: name, comments, notes, business information, dynamic properties
 * and summary.
 */
public class DimensionPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {

    public DimensionPropertiesDialogEx(ApplicationView appView, DesignObject object) {
        super(appView, object);
    }

    public String getCaption() {
        return Messages.getString("DimensionPropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "DIMENSION_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getOracleNamesPanel());
        addToTree(rootNode, getDescriptionPanel());
        addCommonPages(rootNode);
    }

    /**
     * Needs the description page built by initTree, because taDescription is created there; the
     * names page is created on demand by initOracleNames.
     */
    public void initProperties(DesignObject object) {
        initCommonProperties();
        initOracleNames();
        taDescription.setText(((AbstractMDObject) object).getDescription());
    }

    /**
     * Writes the common values, then the three names, then the description text into the dialog's
     * own object.
     */
    protected void setProperties() {
        setCommonProperties();
        setOracleNames();
        ((AbstractMDObject) getDesignObject()).setDescription(taDescription.getText());
    }
}
