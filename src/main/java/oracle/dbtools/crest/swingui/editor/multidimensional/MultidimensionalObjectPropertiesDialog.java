/*
 * Builds, on first request, the Oracle names page of three text fields and the description page
 * for multidimensional objects, and moves their values between the fields and the object. Each
 * page getter creates its own fields. initOracleNames therefore calls its getter first, while
 * setOracleNames and subclasses reading taDescription rely on the pages already existing.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

/**
 * Base of the property dialogs of multidimensional objects. Adds the page of the names used in
 * an OLAP workspace (short, long and plural) and the description page.
 */
public abstract class MultidimensionalObjectPropertiesDialog extends AbstractPropertiesDialog {

    /**
     * Created by getDescriptionPanel; subclasses read and write it directly.
     */
    protected JTextArea taDescription;
    private JTextField tfShortName;
    private JTextField tfLongName;
    private JTextField tfPluralName;
    private JPanel pnOracleNames;
    private JPanel pnDescription;

    public MultidimensionalObjectPropertiesDialog(ApplicationView parent, ModelIDObject modelIDObject) {
        super(parent, modelIDObject);
    }

    protected JPanel getOracleNamesPanel() {
        if (pnOracleNames == null) {
            pnOracleNames = createPage(Messages.getString("MultidimensionalObjectPropertiesDialog.OracleNames")); //$NON-NLS-1$
            tfShortName = new JTextField();
            tfLongName = new JTextField();
            tfPluralName = new JTextField();
            // Three rows with 5 pixels between them, placed at the north of the page so the fields
            // keep their natural height.
            JPanel grid = new JPanel(new GridLayout(3, 1, 0, 5));
            addRowToPanel(grid, Messages.getString("MultidimensionalObjectPropertiesDialog.ShortName"), tfShortName); //$NON-NLS-1$
            addRowToPanel(grid, Messages.getString("MultidimensionalObjectPropertiesDialog.LongName"), tfLongName); //$NON-NLS-1$
            addRowToPanel(grid, Messages.getString("MultidimensionalObjectPropertiesDialog.PluralName"), tfPluralName); //$NON-NLS-1$
            pnOracleNames.add(grid, BorderLayout.NORTH);
        }
        return pnOracleNames;
    }

    protected JPanel getDescriptionPanel() {
        if (pnDescription == null) {
            pnDescription = createPage(Messages.getString("MultidimensionalObjectPropertiesDialog.Description")); //$NON-NLS-1$
            taDescription = new JTextArea();
            taDescription.setLineWrap(true);
            // Read-only when the dialog is not editable.
            taDescription.setEditable(isEditable());
            // Placed at the centre so the text area fills the page and scrolls.
            pnDescription.add(new JScrollPane(taDescription), BorderLayout.CENTER);
        }
        return pnDescription;
    }

    protected void initOracleNames() {
        // Builds the page if needed, so the fields exist before they are filled.
        getOracleNamesPanel();
        AbstractMDObject object = (AbstractMDObject) getDesignObject();
        tfShortName.setText(object.getOracleShortName());
        tfLongName.setText(object.getOracleLongName());
        tfPluralName.setText(object.getOraclePluralName());
    }

    /**
     * Expects the names page to exist, as it does after initOracleNames; each field's text, even
     * empty, replaces the stored name.
     */
    protected void setOracleNames() {
        AbstractMDObject object = (AbstractMDObject) getDesignObject();
        object.setOracleShortName(tfShortName.getText());
        object.setOracleLongName(tfLongName.getText());
        object.setOraclePluralName(tfPluralName.getText());
    }
}
