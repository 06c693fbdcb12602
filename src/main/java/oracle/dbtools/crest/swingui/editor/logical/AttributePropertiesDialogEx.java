/*
 * Properties dialog for an attribute, owned by another dialog, whose general page gets an extra
 * data type row. That row's button opens a DatatypeDialog on the same object. On OK, that dialog
 * writes the chosen type and relabels the button itself. initTree must build the button before
 * initProperties sets its text.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.DatatypeDialog;

/**
 * Property dialog of an attribute opened from another dialog: name, data type, engineering,
 * comments, notes, business information, dynamic properties and summary. The data type button
 * offers the preferred domains and logical types when the calling dialog's flag says so.
 */
public class AttributePropertiesDialogEx extends LogicalObjectPropertiesDialog {

    public AttributePropertiesDialogEx(Dialog parent, ApplicationView appView, DesignObject attribute,
                                       boolean usePreferredList) {
        super(parent, appView, attribute);
        // The flag is read only when the data type button is clicked, so setting it after the
        // superclass constructor is enough for the listener.
        this.usePreferredList = usePreferredList;
    }

    private boolean usePreferredList;
    private JButton bnDataType;

    public String getCaption() {
        return Messages.getString("AttributePropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ATTRIBUTE_PROPS_DIALOG"; //$NON-NLS-1$
    }

    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        JLabel l = new JLabel(AbstractEditorConstants.LB_DATA_TYPE);
        l.setPreferredSize(getDefaultSize());
        bnDataType = new JButton();
        bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
        // The button is disabled when the dialog is not editable, so a read-only view cannot open
        // the type chooser.
        bnDataType.setEnabled(isEditable());
        bnDataType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This dialog is the owner, so the modal DatatypeDialog blocks it. The cast
                // requires the edited object to be a ContainedObjectWithDomain.
                DatatypeDialog dialog = new DatatypeDialog(AttributePropertiesDialogEx.this, getAppView(),
                                                           (ContainedObjectWithDomain) getDesignObject(), bnDataType);
                dialog.initProperties(usePreferredList);
                dialog.showDialog();
            }
        });
        addRowToGeneralPanel(createRow(l, bnDataType));
        // The engineering page follows the general page and comes before the common pages in the
        // tree.
        addToTree(rootNode, getEngineeringPanel());
        addCommonPages(rootNode);
    }

    public void initProperties(DesignObject object) {
        initCommonProperties();
        // Shows the generic data type string, the same text DatatypeDialog.store writes onto the
        // button for objects that are not columns.
        bnDataType.setText(((ContainedObjectWithDomain) object).getGenericDatatypeString());
    }

    /**
     * Saves the common pages and the engineering page; a data type chosen in DatatypeDialog was
     * already written by that dialog's OK.
     */
    protected void setProperties() {
        setCommonProperties();
        setEngineering();
    }
}
