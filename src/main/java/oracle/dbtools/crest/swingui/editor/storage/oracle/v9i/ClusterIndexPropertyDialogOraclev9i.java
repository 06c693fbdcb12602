/*
 * Edits the storage properties of an Oracle cluster index in a dialog. The constructor casts the
 * storage object, sets the height, packs and centres the window, and then calls initProperties to
 * copy the index's values into the controls. initGeneralView adds one label and one control per
 * property to the general panel, with rows 30 pixels apart. setProperties copies the controls back
 * into the index: it turns yes/no text into stored form, and it stores null for any user,
 * tablespace or segment selection that is not of the expected type. allowName checks the name
 * qualified by the selected owner, and ParallelListener enables the degree field only while
 * parallel is yes.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JPositiveIntegerField;

public class ClusterIndexPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
    /**
     * Assigned after super returns, so it is null while the superclass constructor runs;
     * setProperties does nothing while it is null.
     */
    private ClusterIndexOracle index;

    private JComboBox              cbUser;
    private JComboBox              cbTableSpace;
    private JComboBox              cbLogging;
    private JComboBox              cbSegment;
    private JPositiveIntegerField  ifCompress;
    private JComboBox              cbParallel;
    private JPositiveIntegerField  ifDegree;
    private JComboBox              cbReverse;
    private JComboBox              cbComputeStats;
    private JComboBox              cbOnline;

    public ClusterIndexPropertyDialogOraclev9i(ApplicationView av, StorageDesign sd, StorageObject so) {
        super(av, sd, so);
        index = (ClusterIndexOracle) so;
        setHeight(380);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Called last, after index is assigned and the window is laid out, because it reads the
        // index and sets a value in every control.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("ClusterIndexPropertyDialogOracle.ClusterIndexProperties");  //$NON-NLS-1$
    }

    @Override
    protected void initGeneralView() {
        // Superclass content comes first, and the rows below it use fixed vertical positions, so
        // inserting a row means shifting each later row down by 30.
        super.initGeneralView();

        initUser();
        initTableSpace();
        initLogging();
        initSegment();
        initCompress();
        initParallel();
        initDegree();
        initReverse();
        initComputeStats();
        initOnline();
    }

    private void initUser() {
        JLabel           lUser;
        lUser = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.User"));  //$NON-NLS-1$
        general.add(lUser);
        cbUser = new JComboBox();
        setBG(cbUser);
        // Without a storage design the combo stays empty, and setProperties then finds no
        // UserOracle selected and stores a null user.
        if (getStorageDesign() != null) {
        	fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
        	// PUBLIC is removed from the list after it is filled, so it cannot be chosen as the
        	// owner of the index.
        	cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //$NON-NLS-1$
        }
        cbUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUser);
        // Row positions: user 50, tablespace 80, logging 110, segment 140, compress 170, parallel
        // 200, degree 230, reverse 260, compute statistics 290, online 320.
        setLabelConstraints(lUser, 50);
        setObjectConstraints(cbUser, 50);
    }

    private void initTableSpace() {
        JLabel           lTableSpace;
        lTableSpace = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.TableSpace"));  //$NON-NLS-1$
        general.add(lTableSpace);
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        if (getStorageDesign() != null) {
        	fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTableSpace);
        setLabelConstraints(lTableSpace, 80);
        setObjectConstraints(cbTableSpace, 80);
    }

    private void initLogging() {
        JLabel           lLogging;
        lLogging = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Logging"));  //$NON-NLS-1$
        general.add(lLogging);
        // Logging uses EMPTY_YES_NO, so it can also show an unset value, while the other yes/no
        // combos offer only YES_NO.
        cbLogging = new JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);
        setLabelConstraints(lLogging, 110);
        setObjectConstraints(cbLogging, 110);
    }

    private void initSegment() {
        JLabel           lSegment;
        lSegment = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Segment"));  //$NON-NLS-1$
        general.add(lSegment);
        cbSegment = new JComboBox();
        setBG(cbSegment);
        if (getStorageDesign() != null) {
        	fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);
        setLabelConstraints(lSegment, 140);
        setObjectConstraints(cbSegment, 140);
    }

    private void initCompress() {
        JLabel            lCompress;
        lCompress = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Compress"));  //$NON-NLS-1$
        general.add(lCompress);
        ifCompress = new JPositiveIntegerField(0, 26);
        general.add(ifCompress);
        setLabelConstraints(lCompress, 170);
        setObjectConstraints(ifCompress, 170);
    }

    private void initParallel() {
        JLabel           lParallel;
        lParallel = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Parallel"));  //$NON-NLS-1$
        general.add(lParallel);
        cbParallel = new JComboBox(YES_NO);
        setBG(cbParallel);
        // The listener is attached before initProperties sets a value, so that selection also runs
        // the listener and sets whether the degree field is enabled.
        cbParallel.addActionListener(new ParallelListener());
        cbParallel.setPreferredSize(tfName.getPreferredSize());
        general.add(cbParallel);
        setLabelConstraints(lParallel, 200);
        setObjectConstraints(cbParallel, 200);
    }

    private void initDegree() {
        JLabel            lDegree;
        lDegree = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Degree"));  //$NON-NLS-1$
        general.add(lDegree);
        ifDegree = new JPositiveIntegerField(0, 26);
        general.add(ifDegree);
        setLabelConstraints(lDegree, 230);
        setObjectConstraints(ifDegree, 230);
    }

    private void initReverse() {
        JLabel           lReverse;
        lReverse = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Reverse"));  //$NON-NLS-1$
        general.add(lReverse);
        cbReverse = new JComboBox(YES_NO);
        setBG(cbReverse);
        cbReverse.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReverse);
        setLabelConstraints(lReverse, 260);
        setObjectConstraints(cbReverse, 260);
    }

    private void initComputeStats() {
        JLabel           lComputeStats;
        lComputeStats = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.ComputeStats"));  //$NON-NLS-1$
        general.add(lComputeStats);
        cbComputeStats = new JComboBox(YES_NO);
        setBG(cbComputeStats);
        cbComputeStats.setPreferredSize(tfName.getPreferredSize());
        general.add(cbComputeStats);
        setLabelConstraints(lComputeStats, 290);
        setObjectConstraints(cbComputeStats, 290);
    }

    private void initOnline() {
        JLabel           lOnline;
        lOnline = new JLabel(Messages.getString("ClusterIndexPropertyDialogOracle.Online"));  //$NON-NLS-1$
        general.add(lOnline);
        cbOnline = new JComboBox(YES_NO);
        setBG(cbOnline);
        cbOnline.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnline);
        setLabelConstraints(lOnline, 320);
        setObjectConstraints(cbOnline, 320);
    }

    @Override
    public void initProperties(){
        initCaption(index.getName());
        tfName.setText(index.getName());
        selectObject(cbUser,index.getUser());
        selectObject(cbTableSpace,index.getTableSpace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(index.getLogging()));
        selectObject(cbSegment,index.getSegment());
        // Compress is held as an int through setValue and getIntValue, whereas degree travels as
        // text through setText and getText.
        ifCompress.setValue(index.getCompress());
        cbParallel.setSelectedItem(translateYesNoForDisplay(index.getParallel()));
        ifDegree.setText(index.getDegree());
        cbReverse.setSelectedItem(translateYesNoForDisplay(index.getReverse()));
        cbComputeStats.setSelectedItem(translateYesNoForDisplay(index.getComputeStatistics()));
        cbOnline.setSelectedItem(translateYesNoForDisplay(index.getOnline()));
        // The stored comment is inserted at position 0 of the comments list.
        getCommentsList().insert(index.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (index != null) {
            Object userObj = cbUser.getSelectedItem();
            // Only a real UserOracle is stored; any other selection, including none, clears the
            // owner. Tablespace and segment below follow the same pattern with their own types.
            if (userObj instanceof UserOracle) {
                index.setUser((UserOracle) userObj);
            } else {
                index.setUser(null);
            }
            index.setName(tfName.getText());
            Object tableSpaceObj = cbTableSpace.getSelectedItem();
            if (tableSpaceObj instanceof TableSpaceOracle) {
                index.setTableSpace((TableSpaceOracle) tableSpaceObj);
            } else {
                index.setTableSpace(null);
            }
            index.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
            Object segmentObj = cbSegment.getSelectedItem();
            if (segmentObj instanceof SegmentOracle) {
                index.setSegment((SegmentOracle) segmentObj);
            } else {
                index.setSegment(null);
            }
            index.setCompress(ifCompress.getIntValue());
            index.setParallel(translateYesNoForStorage((String) cbParallel.getSelectedItem()));
            index.setDegree(ifDegree.getText());
            index.setReverse(translateYesNoForStorage((String) cbReverse.getSelectedItem()));
            index.setComputeStatistics(translateYesNoForStorage((String) cbComputeStats.getSelectedItem()));
            index.setOnline(translateYesNoForStorage((String) cbOnline.getSelectedItem()));
            // Reads back the whole comments text, including what initProperties inserted.
            index.setComment(getCommentsList().getText());
        }
    }

    @Override
    protected boolean allowName(String s) {
        // prefix the name with the owner, if available
        Object ownerObj = cbUser.getSelectedItem();
        // Example: owner OWNER1 and name IDX1 give OWNER1.IDX1; with no UserOracle selected, the
        // bare name is checked.
        if (ownerObj instanceof UserOracle) {
            s = ((UserOracle) ownerObj).getName() + '.' + s;
        }
        return getStorageObject().allowName(s, true);
    }

    /**
     * Enables ifDegree only when the selected parallel item equals AbstractPropertyDialog.YES; any
     * other item disables it. setProperties still saves whatever text the degree field holds,
     * whether it is enabled or not.
     */
    private class ParallelListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            ifDegree.setEnabled(cbParallel.getSelectedItem().equals(AbstractPropertyDialog.YES));
        }

    }

}
