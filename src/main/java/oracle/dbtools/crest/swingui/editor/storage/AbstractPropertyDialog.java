package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Base of the property dialogs of physical (storage) objects: a modal dialog with tabs, the first
 * of which, the general tab, lays its rows out with a SpringLayout at fixed heights (labels at
 * x 10, fields at x 160). The general tab is built in the constructor through initGeneralView();
 * a subclass then sets the height, adds the comment tabs, packs and calls initProperties(). OK
 * stores the fields through setProperties().
 */
public abstract class AbstractPropertyDialog extends JDialog {

    public static final String YES = Messages.getString("AbstractPropertyDialog.YES"); //$NON-NLS-1$
    public static final String NO = Messages.getString("AbstractPropertyDialog.NO"); //$NON-NLS-1$
    public static final String NONE = Messages.getString("AbstractPropertyDialog.NONE"); //$NON-NLS-1$
    protected static final String[] YES_NO = { YES, NO };
    protected static final String[] EMPTY_YES_NO = { "", YES, NO }; //$NON-NLS-1$
    /** The values stored in the model for YES and NO. */
    private static final String STORED_YES = "YES"; //$NON-NLS-1$
    private static final String STORED_NO = "NO"; //$NON-NLS-1$

    private static final int LABEL_X = 10;
    private static final int OBJECT_X = 160;

    private final ApplicationView appView;
    protected StorageDesign storageDesign;
    private final StorageObject storageObject;

    protected JPanel general;
    protected JTextField tfName;
    protected JTextArea taCommentsInRDBMS;
    private JTextArea taComments;
    private JTabbedPane pane;
    private boolean propertiesSet;

    public AbstractPropertyDialog(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView.getFrame(), true);
        this.appView = appView;
        this.storageDesign = storageDesign;
        this.storageObject = storageObject;
        setTitle(getCaption());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pane = new JTabbedPane();
        general = new JPanel(new SpringLayout());
        pane.addTab(Messages.getString("AbstractPropertyDialog.General"), general); //$NON-NLS-1$
        initGeneralView();
        addTabs();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(createButtons(), BorderLayout.SOUTH);
        setHeight(300);
    }

    /** Adds the tabs that follow the general tab; none here. */
    protected void addTabs() {
    }

    /** Finishes a dialog that fills its fields only once fully constructed; show() calls it. */
    public void init() {
    }

    /** @return the caption of the dialog. */
    public abstract String getCaption();

    /** Fills the fields from the object. */
    public abstract void initProperties();

    /** Stores the fields into the object. */
    protected abstract void setProperties();

    /**
     * Builds the first rows of the general tab: the name at y 20. Subclasses add their rows after
     * calling this.
     */
    protected void initGeneralView() {
        JLabel lName = new JLabel(Messages.getString("AbstractPropertyDialog.Name")); //$NON-NLS-1$
        tfName = new JTextField();
        tfName.setPreferredSize(new Dimension(200, 20));
        tfName.setEditable(isEditable());
        general.add(lName);
        general.add(tfName);
        setLabelConstraints(lName, 20);
        setObjectConstraints(tfName, 20);
    }

    private JPanel createButtons() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("AbstractPropertyDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isEditable()) {
                    if (!allowName(tfName.getText().trim())) {
                        javax.swing.JOptionPane.showMessageDialog(AbstractPropertyDialog.this,
                            Messages.getString("AbstractPropertyDialog.NameNotAllowed"), getCaption(), //$NON-NLS-1$
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    setProperties();
                    propertiesSet = true;
                }
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("AbstractPropertyDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        return buttons;
    }

    /** The dialog is shown modal and the object is marked as having its dialog open meanwhile. */
    public void show() {
        init();
        storageObject.setDialogVisible(true, this);
        try {
            super.show();
        } finally {
            storageObject.setDialogVisible(false, null);
        }
    }

    public void showDialog() {
        show();
    }

    /** @return true when the dialog was closed with OK and the fields were stored. */
    public boolean isPropertiesSet() {
        return propertiesSet;
    }

    /** Whether the object may take the name (it is not that of another object of its kind). */
    protected boolean allowName(String name) {
        return name.equals(storageObject.getName()) || storageObject.allowName(name, true);
    }

    protected boolean isEditable() {
        return !ApplicationView.IS_VIEWER;
    }

    protected void initCaption(String name) {
        setTitle(getCaption() + " - " + name); //$NON-NLS-1$
        tfName.setText(name);
    }

    protected ApplicationView getAppView() {
        return appView;
    }

    protected StorageDesign getStorageDesign() {
        return storageDesign;
    }

    protected StorageObject getStorageObject() {
        return storageObject;
    }

    protected JTabbedPane getPane() {
        return pane;
    }

    protected int getDialogWidth() {
        return 450;
    }

    /** Sizes the general tab so that the dialog has the given height. */
    protected void setHeight(int height) {
        general.setPreferredSize(new Dimension(getDialogWidth(), height - 100));
    }

    protected void initCommentsView() {
        initCommentsView(general.getPreferredSize().height);
    }

    /** Adds the comments tab, its text area as high as given. */
    protected void initCommentsView(int height) {
        taComments = new JTextArea();
        pane.addTab(Messages.getString("AbstractPropertyDialog.Comments"), textTab(taComments, height)); //$NON-NLS-1$
    }

    /** Adds the tab of the comment that goes into the database, its text area as high as given. */
    protected void initCommentsInRDBMS(int height) {
        taCommentsInRDBMS = new JTextArea();
        pane.addTab(Messages.getString("AbstractPropertyDialog.CommentsInRDBMS"), textTab(taCommentsInRDBMS, height)); //$NON-NLS-1$
    }

    private JScrollPane textTab(JTextArea area, int height) {
        area.setLineWrap(true);
        area.setEditable(isEditable());
        JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(getDialogWidth(), height));
        return scroll;
    }

    protected JTextArea getCommentsList() {
        return taComments;
    }

    protected void setBG(JComboBox combo) {
        combo.setBackground(java.awt.Color.WHITE);
    }

    protected void fillComboItems(Object[] items, JComboBox combo) {
        combo.removeAllItems();
        combo.addItem(""); //$NON-NLS-1$
        for (int i = 0; i < items.length; i++) {
            combo.addItem(items[i]);
        }
    }

    /** Selects the object in the combo box; no object selects the blank entry. */
    protected void selectObject(JComboBox combo, Object object) {
        combo.setSelectedItem(object == null ? "" : object); //$NON-NLS-1$
    }

    protected void setLabelConstraints(Component label, int y) {
        setLabelConstraints((SpringLayout) general.getLayout(), label, y);
    }

    protected void setObjectConstraints(Component c, int y) {
        setObjectConstraints((SpringLayout) general.getLayout(), c, y);
    }

    protected void setObjectConstraints(Component c, int x, int y) {
        CommonUtil.setObjectConstraints((SpringLayout) general.getLayout(), c, x, y);
    }

    protected void setLabelConstraints(SpringLayout layout, Component label, int y) {
        CommonUtil.setLabelConstraints(layout, label, LABEL_X, y);
    }

    protected void setObjectConstraints(SpringLayout layout, Component c, int y) {
        CommonUtil.setObjectConstraints(layout, c, OBJECT_X, y);
    }

    protected void setObjectConstraints(SpringLayout layout, Component c, int x, int y) {
        CommonUtil.setObjectConstraints(layout, c, x, y);
    }

    /** The YES or NO shown for a stored "YES" or "NO"; any other value shows as blank. */
    protected String translateYesNoForDisplay(String value) {
        if (STORED_YES.equalsIgnoreCase(value)) {
            return YES;
        }
        if (STORED_NO.equalsIgnoreCase(value)) {
            return NO;
        }
        return ""; //$NON-NLS-1$
    }

    /** The "YES" or "NO" stored for a shown YES or NO; blank stores as blank. */
    protected String translateYesNoForStorage(String value) {
        if (YES.equals(value)) {
            return STORED_YES;
        }
        if (NO.equals(value)) {
            return STORED_NO;
        }
        return ""; //$NON-NLS-1$
    }

    /** The value at the position of the caption among the captions; blank when not found. */
    protected String translate(String caption, String[] captions, String[] values) {
        for (int i = 0; i < captions.length; i++) {
            if (captions[i].equals(caption)) {
                return values[i];
            }
        }
        return ""; //$NON-NLS-1$
    }
}
