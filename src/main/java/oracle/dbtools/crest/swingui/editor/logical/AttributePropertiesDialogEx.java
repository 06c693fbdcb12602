package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.Dialog;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Property dialog of an attribute opened from another dialog: name, engineering, comments,
 * notes, business information, dynamic properties and summary. (The flag of preferred data types
 * is that of the calling dialog; this dialog offers no data type choice.)
 */
public class AttributePropertiesDialogEx extends LogicalObjectPropertiesDialog {

    public AttributePropertiesDialogEx(Dialog parent, ApplicationView appView, DesignObject attribute,
                                       boolean usePreferredList) {
        super(parent, appView, attribute);
    }

    public String getCaption() {
        return Messages.getString("AttributePropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ATTRIBUTE_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getEngineeringPanel());
        addCommonPages(rootNode);
    }

    public void initProperties(DesignObject object) {
        initCommonProperties();
    }

    protected void setProperties() {
        setCommonProperties();
        setEngineering();
    }
}
