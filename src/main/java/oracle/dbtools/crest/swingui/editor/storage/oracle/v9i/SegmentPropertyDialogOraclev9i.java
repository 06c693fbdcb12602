/*
 * Edits a segment's physical storage settings: tablespace, block usage numbers, storage clause
 * numbers and buffer pool. initGeneralView builds one labelled row per setting, and the shared y
 * field advances 30 pixels per row. initProperties copies the segment's values into the rows as
 * text, and setProperties parses them back, keeping the previous value for any number field that
 * does not parse. The maximum extents setting is handled as free text both ways and is never
 * parsed.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Property dialog of a segment template: tablespace, block usage and storage clause. A number
 * field left empty or not a number keeps the segment's value.
 */
public class SegmentPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    /**
     * The empty entry is selected when the segment has no buffer pool.
     */
    private static final String[] BUFFER_POOLS = { "", "KEEP", "RECYCLE", "DEFAULT" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private SegmentOracle segment;
    private JComboBox cbTableSpace;
    private JTextField tfPctFree;
    private JTextField tfPctUsed;
    private JTextField tfInitrans;
    private JTextField tfMaxTrans;
    private JTextField tfInitialExtent;
    private JTextField tfNextExtent;
    private JTextField tfMinExtents;
    private JTextField tfMaxExtents;
    private JTextField tfPctIncrease;
    private JTextField tfFreeLists;
    private JTextField tfFreeListGroups;
    private JComboBox cbBufferPool;
    /**
     * Vertical position of the next row; addRow places its row here and then advances it.
     */
    private int y = 50;

    public SegmentPropertyDialogOraclev9i(ApplicationView appView, StorageDesign storageDesign, StorageObject storageObject) {
        super(appView, storageDesign, storageObject);
        segment = (SegmentOracle) storageObject;
        setHeight(520);
        initCommentsView(420);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("SegmentPropertyDialogOracle.SegmentProperties"); //$NON-NLS-1$
    }

    protected void initGeneralView() {
        super.initGeneralView();
        // Set here, not only by the field initializer: if this method runs during the superclass
        // constructor, field initializers have not yet run and y would still be 0.
        y = 50;
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        // With no storage design the combo gets no tablespaces to offer.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        addRow("SegmentPropertyDialogOracle.TableSpace", cbTableSpace); //$NON-NLS-1$
        tfPctFree = addField("SegmentPropertyDialogOracle.PctFree"); //$NON-NLS-1$
        tfPctUsed = addField("SegmentPropertyDialogOracle.PctUsed"); //$NON-NLS-1$
        tfInitrans = addField("SegmentPropertyDialogOracle.Initrans"); //$NON-NLS-1$
        tfMaxTrans = addField("SegmentPropertyDialogOracle.MaxTrans"); //$NON-NLS-1$
        tfInitialExtent = addField("SegmentPropertyDialogOracle.InitialExtent"); //$NON-NLS-1$
        tfNextExtent = addField("SegmentPropertyDialogOracle.NextExtent"); //$NON-NLS-1$
        tfMinExtents = addField("SegmentPropertyDialogOracle.MinExtents"); //$NON-NLS-1$
        tfMaxExtents = addField("SegmentPropertyDialogOracle.MaxExtents"); //$NON-NLS-1$
        tfPctIncrease = addField("SegmentPropertyDialogOracle.PctIncrease"); //$NON-NLS-1$
        tfFreeLists = addField("SegmentPropertyDialogOracle.FreeLists"); //$NON-NLS-1$
        tfFreeListGroups = addField("SegmentPropertyDialogOracle.FreeListGroups"); //$NON-NLS-1$
        cbBufferPool = new JComboBox(BUFFER_POOLS);
        setBG(cbBufferPool);
        addRow("SegmentPropertyDialogOracle.BufferPool", cbBufferPool); //$NON-NLS-1$
    }

    private JTextField addField(String key) {
        JTextField field = new JTextField();
        addRow(key, field);
        return field;
    }

    private void addRow(String key, JComponent field) {
        JLabel label = new JLabel(Messages.getString(key));
        // Every input takes the name field's preferred size, so the rows form one even column.
        field.setPreferredSize(tfName.getPreferredSize());
        general.add(label);
        general.add(field);
        setLabelConstraints(label, y);
        setObjectConstraints(field, y);
        // The tablespace row sits at 50 and percent free at 80. The buffer pool, the thirteenth
        // row, sits at 50 + 12 × 30 = 410, just above the comments view at 420.
        y += 30;
    }

    public void initProperties() {
        initCaption(segment.getName());
        // The Object cast lets the conditional mix a string with a tablespace; with no tablespace
        // the empty string is asked for.
        cbTableSpace.setSelectedItem(segment.getTableSpace() == null ? (Object) "" : segment.getTableSpace()); //$NON-NLS-1$
        tfPctFree.setText(String.valueOf(segment.getPCTFree()));
        tfPctUsed.setText(String.valueOf(segment.getPCTUsed()));
        tfInitrans.setText(String.valueOf(segment.getInitrans()));
        tfMaxTrans.setText(String.valueOf(segment.getMaxTrans()));
        tfInitialExtent.setText(String.valueOf(segment.getSCInitialExtent()));
        tfNextExtent.setText(String.valueOf(segment.getSCNextExtent()));
        tfMinExtents.setText(String.valueOf(segment.getSCMinExtents()));
        // Maximum extents is already text, so it is shown as it is, with no String.valueOf.
        tfMaxExtents.setText(segment.getSCMaxExtents());
        tfPctIncrease.setText(String.valueOf(segment.getSCPctIncrease()));
        tfFreeLists.setText(String.valueOf(segment.getSCFreeLists()));
        tfFreeListGroups.setText(String.valueOf(segment.getSCFreelistGroups()));
        cbBufferPool.setSelectedItem(segment.getSCBufferPool() == null ? "" : segment.getSCBufferPool()); //$NON-NLS-1$
        getCommentsList().setText(segment.getComment());
    }

    protected void setProperties() {
        segment.setName(tfName.getText());
        Object ts = cbTableSpace.getSelectedItem();
        // Any selection that is not a TableSpaceOracle, such as an empty entry, clears the
        // segment's tablespace.
        segment.setTableSpace(ts instanceof TableSpaceOracle ? (TableSpaceOracle) ts : null);
        // Each number field falls back to the segment's current value, so blanking a field keeps
        // the old number rather than storing zero.
        segment.setPCTFree((int) number(tfPctFree, segment.getPCTFree()));
        segment.setPCTUsed((int) number(tfPctUsed, segment.getPCTUsed()));
        segment.setInitrans((int) number(tfInitrans, segment.getInitrans()));
        segment.setMaxTrans((int) number(tfMaxTrans, segment.getMaxTrans()));
        // Extent sizes are stored as longs, without the int cast used for the other numbers.
        segment.setSCInitialExtent(number(tfInitialExtent, segment.getSCInitialExtent()));
        segment.setSCNextExtent(number(tfNextExtent, segment.getSCNextExtent()));
        segment.setSCMinExtents((int) number(tfMinExtents, segment.getSCMinExtents()));
        // Stored exactly as typed, with no parsing or range check.
        segment.setSCMaxExtents(tfMaxExtents.getText());
        segment.setSCPctIncrease((int) number(tfPctIncrease, segment.getSCPctIncrease()));
        segment.setSCFreeLists((int) number(tfFreeLists, segment.getSCFreeLists()));
        segment.setSCFreelistGroups((int) number(tfFreeListGroups, segment.getSCFreelistGroups()));
        segment.setSCBufferPool((String) cbBufferPool.getSelectedItem());
        segment.setComment(getCommentsList().getText());
    }

    /**
     * Parses the trimmed text as a long and returns old on failure. For example, " 20 " gives 20,
     * while "", "abc" and "1.5" all give old.
     */
    private static long number(JTextField field, long old) {
        try {
            return Long.parseLong(field.getText().trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }
}
