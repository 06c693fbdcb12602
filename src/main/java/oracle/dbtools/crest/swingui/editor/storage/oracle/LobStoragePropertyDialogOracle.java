package oracle.dbtools.crest.swingui.editor.storage.oracle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property dialog of a LOB storage: its logging. The rows are added by the init* methods, each
 * returning the height it took, so a dialog of a later version adds rows (storage type,
 * compression, deduplication) by overriding the hooks that add nothing here.
 */
public class LobStoragePropertyDialogOracle extends AbstractOraclePropertyDialog {

    private static final String[] LOGGING = { "", "LOGGING", "NOLOGGING" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    protected LobStorageOracle lobStorage;
    protected JComboBox cbLogging;

    public LobStoragePropertyDialogOracle(ApplicationView view, StorageDesign storageDesign, StorageObject storageObject) {
        super(view, storageDesign, storageObject);
        lobStorage = (LobStorageOracle) storageObject;
        setHeight(getDialogHeight());
        initCommentsView(getDialogHeight() - 100);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    protected int getDialogHeight() {
        return 300;
    }

    public String getCaption() {
        return Messages.getString("LobStoragePropertyDialogOracle.LobStorageProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();
        int y = 50;
        y += initLobStorageType(y);
        y += initLogging(y);
        y += initCompression(y);
        y += initCompressionType(y);
        initDuplication(y);
    }

    /** Adds the row of the storage type at y; returns the height taken (none here). */
    protected int initLobStorageType(int y) {
        return 0;
    }

    protected int initCompression(int y) {
        return 0;
    }

    protected int initCompressionType(int y) {
        return 0;
    }

    protected int initDuplication(int y) {
        return 0;
    }

    protected int initLogging(int y) {
        JLabel label = new JLabel(Messages.getString("LobStoragePropertyDialogOracle.Logging")); //$NON-NLS-1$
        cbLogging = new JComboBox(LOGGING);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(label);
        general.add(cbLogging);
        setLabelConstraints(label, y);
        setObjectConstraints(cbLogging, y);
        return 30;
    }

    public void initProperties() {
        initCaption(lobStorage.getName());
        cbLogging.setSelectedItem(lobStorage.getLogging() == null ? "" : lobStorage.getLogging()); //$NON-NLS-1$
        getCommentsList().setText(lobStorage.getComment());
    }

    protected void setProperties() {
        lobStorage.setLogging((String) cbLogging.getSelectedItem());
        lobStorage.setComment(getCommentsList().getText());
    }
}
