/*
 * Edits the constraint state of a foreign key held by the storage object passed in. The
 * constructor lays out one combo box per setting, then loads the key's current values into them,
 * and setProperties writes the chosen values back to the same key. The name field is shown but
 * cannot be edited, so only the state settings and the comments change. The yes/no settings pass
 * through the inherited translate methods on the way in and on the way out, so the model and the
 * combos may spell the same choice differently.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property dialog of the physical properties of a foreign key: the constraint state (enable,
 * validate, rely, deferrable, initially).
 */
public class FKPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    /**
     * The empty first entry stands for no value; initProperties selects it when the key's value is
     * null.
     */
    private static final String[] INITIALLY = { "", "IMMEDIATE", "DEFERRED" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private FKProxyOracle fk;
    private JComboBox cbEnable;
    private JComboBox cbValidate;
    private JComboBox cbRely;
    private JComboBox cbDeferrable;
    private JComboBox cbInitially;

    public FKPropertyDialogOraclev9i(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
        // The cast assumes the storage object is an FKProxyOracle; any other type makes the
        // constructor throw ClassCastException.
        fk = (FKProxyOracle) storageObject;
        setHeight(260);
        initCommentsView(180);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last, after the view is built and packed, because it fills the combos that
        // initGeneralView created.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("FKPropertyDialogOracle.FKProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();
        tfName.setEditable(false);
        // Rows sit 30 pixels apart, starting at y 50 below the name row, so the fifth row lands at
        // 170.
        cbEnable = addCombo(Messages.getString("FKPropertyDialogOracle.Enable"), EMPTY_YES_NO, 50); //$NON-NLS-1$
        cbValidate = addCombo(Messages.getString("FKPropertyDialogOracle.Validate"), EMPTY_YES_NO, 80); //$NON-NLS-1$
        cbRely = addCombo(Messages.getString("FKPropertyDialogOracle.Rely"), EMPTY_YES_NO, 110); //$NON-NLS-1$
        cbDeferrable = addCombo(Messages.getString("FKPropertyDialogOracle.Deferrable"), EMPTY_YES_NO, 140); //$NON-NLS-1$
        cbInitially = addCombo(Messages.getString("FKPropertyDialogOracle.Initially"), INITIALLY, 170); //$NON-NLS-1$
    }

    private JComboBox addCombo(String caption, String[] items, int y) {
        JLabel label = new JLabel(caption);
        JComboBox combo = new JComboBox(items);
        setBG(combo);
        // Sized like the name field so that the combos line up under it.
        combo.setPreferredSize(tfName.getPreferredSize());
        general.add(label);
        general.add(combo);
        setLabelConstraints(label, y);
        setObjectConstraints(combo, y);
        return combo;
    }

    public void initProperties() {
        initCaption(fk.getName());
        cbEnable.setSelectedItem(translateYesNoForDisplay(fk.getEnable()));
        cbValidate.setSelectedItem(translateYesNoForDisplay(fk.getValidate()));
        cbRely.setSelectedItem(translateYesNoForDisplay(fk.getRely()));
        cbDeferrable.setSelectedItem(translateYesNoForDisplay(fk.getDeferrable()));
        // A null value selects the empty entry; on a non-editable combo, a value that is not among
        // the choices leaves the selection as it was.
        cbInitially.setSelectedItem(fk.getInitially() == null ? "" : fk.getInitially()); //$NON-NLS-1$
        getCommentsList().setText(fk.getComment());
    }

    protected void setProperties() {
        fk.setEnable(translateYesNoForStorage((String) cbEnable.getSelectedItem()));
        fk.setValidate(translateYesNoForStorage((String) cbValidate.getSelectedItem()));
        fk.setRely(translateYesNoForStorage((String) cbRely.getSelectedItem()));
        fk.setDeferrable(translateYesNoForStorage((String) cbDeferrable.getSelectedItem()));
        // The empty entry is passed on as an empty string, not as null.
        fk.setInitially((String) cbInitially.getSelectedItem());
        fk.setComment(getCommentsList().getText());
    }
}
