/*
 * Shows thirteen check boxes for DDL storage options in one titled group and moves their states
 * between the shared settings object and the persisted DDL storage preferences. The constructor
 * builds the boxes once. onEntry fills them from settings. onExit writes each box back to settings
 * and then to the preferences found or created in the context's property storage. onEntry reads
 * only settings and never the persisted preferences.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 * DDL Storage Preferences Panel
 *
 */
final class DDLStoragePP extends AbstractPP {

    //~ Instance fields --------------------------------------------------------

    private JCheckBox cbIncludePctFreeInDDL;
    /**
     * Each of the thirteen box fields is created in the constructor, filled in onEntry and written
     * twice in onExit. Adding a flag means touching all three places, plus giving the new box its
     * own index in addItem.
     */
    private JCheckBox cbIncludePctUsedInDDL;
    private JCheckBox cbIncludeInitransInDDL;
    private JCheckBox cbIncludeInitialExtentInDDL;
    private JCheckBox cbIncludeNextExtentInDDL;
    private JCheckBox cbIncludeMinExtentsInDDL;
    private JCheckBox cbIncludeMaxExtentsInDDL;
    private JCheckBox cbIncludePctIncreaseInDDL;
    private JCheckBox cbIncludeBufferPoolInDDL;
    private JCheckBox cbIncludeFreeListsInDDL;
    private JCheckBox cbIncludeFreeListGroupsInDDL;
    private JCheckBox cbIncludeOptimalInDDL;
    private JCheckBox cbIncludeEncryptionInDDL;

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new DDLStoragePP object.
     */
    public DDLStoragePP() {
        setHelpID("DDL_STORAGE_PREFS_PANEL");

        // The outer panel holds only the titled border and the inner group. The group is added
        // with 5-pixel insets, so the boxes sit that far inside the border.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.DDLStorageOptions")));

        JPanel group = new JPanel(new GridBagLayout());

        // Include pct free in DDL
        cbIncludePctFreeInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludePctFree")); //$NON-NLS-1$
        // The addItem calls differ only in the index after the leading 0, which rises by one per
        // box, from 0 here to 12 for the encryption box. A box appended at the end would take 13
        // so it does not share a slot with an existing one.
        addItem(group, cbIncludePctFreeInDDL, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include pct used in DDL
        cbIncludePctUsedInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludePctUsed")); //$NON-NLS-1$
        addItem(group, cbIncludePctUsedInDDL, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include initrans in DDL
        cbIncludeInitransInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeInitrans")); //$NON-NLS-1$
        addItem(group, cbIncludeInitransInDDL, 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include InitialExtent in DDL
        cbIncludeInitialExtentInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeInitialExtent")); //$NON-NLS-1$
        addItem(group, cbIncludeInitialExtentInDDL, 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include NextExtent in DDL
        cbIncludeNextExtentInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeNextExtent")); //$NON-NLS-1$
        addItem(group, cbIncludeNextExtentInDDL, 0, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include MinExtents in DDL
        cbIncludeMinExtentsInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeMinExtents")); //$NON-NLS-1$
        addItem(group, cbIncludeMinExtentsInDDL, 0, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include MaxExtents in DDL
        cbIncludeMaxExtentsInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeMaxExtents")); //$NON-NLS-1$
        addItem(group, cbIncludeMaxExtentsInDDL, 0, 6, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include PctIncrease in DDL
        cbIncludePctIncreaseInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludePctIncrease")); //$NON-NLS-1$
        addItem(group, cbIncludePctIncreaseInDDL, 0, 7, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include BufferPool in DDL
        cbIncludeBufferPoolInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeBufferPool")); //$NON-NLS-1$
        addItem(group, cbIncludeBufferPoolInDDL, 0, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include FreeLists in DDL
        cbIncludeFreeListsInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeFreeLists")); //$NON-NLS-1$
        addItem(group, cbIncludeFreeListsInDDL, 0, 9, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include FreeListGroups in DDL
        cbIncludeFreeListGroupsInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeFreeListGroups")); //$NON-NLS-1$
        addItem(group, cbIncludeFreeListGroupsInDDL, 0, 10, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                100);

        // Include Optimal in DDL
        cbIncludeOptimalInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeOptimal")); //$NON-NLS-1$
        addItem(group, cbIncludeOptimalInDDL, 0, 11, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);

        // Include Encryption in DDL
        cbIncludeEncryptionInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeEncryption")); //$NON-NLS-1$
        addItem(group, cbIncludeEncryptionInDDL, 0, 12, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);


        // Weightx 1.0 with HORIZONTAL fill stretches the group to the panel's width. Weighty 0.0
        // and the NORTH anchor keep it at its preferred height at the top of the bordered panel.
        panel.add(group,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));

        // Here weighty is 1.0, so in a GridBagLayout this cell takes the page's spare height.
        // Because fill is only HORIZONTAL and the anchor is NORTH, the bordered panel stays at its
        // preferred height at the top instead of stretching down to fill that space.
        add(panel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * @see AbstractPP#onEntry(TraversableContext)
     */
    @Override
    public void onEntry(TraversableContext tc) {
        // Needs the boxes built by the constructor, since every field is dereferenced without a
        // null check. Each box simply mirrors the matching boolean in settings; the persisted
        // preferences play no part here.
        cbIncludePctFreeInDDL.setSelected(settings.isIncludePctFreeInDDL());
        cbIncludePctUsedInDDL.setSelected(settings.isIncludePctUsedInDDL());
        cbIncludeInitransInDDL.setSelected(settings.isIncludeInitransInDDL());
        cbIncludeInitialExtentInDDL.setSelected(settings.isIncludeInitialExtentInDDL());
        cbIncludeNextExtentInDDL.setSelected(settings.isIncludeNextExtentInDDL());
        cbIncludeMinExtentsInDDL.setSelected(settings.isIncludeMinExtentsInDDL());
        cbIncludeMaxExtentsInDDL.setSelected(settings.isIncludeMaxExtentsInDDL());
        cbIncludePctIncreaseInDDL.setSelected(settings.isIncludePctIncreaseInDDL());
        cbIncludeBufferPoolInDDL.setSelected(settings.isIncludeBufferPoolInDDL());
        cbIncludeFreeListsInDDL.setSelected(settings.isIncludeFreeListsInDDL());
        cbIncludeFreeListGroupsInDDL.setSelected(settings.isIncludeFreeListGroupsInDDL());
        cbIncludeOptimalInDDL.setSelected(settings.isIncludeOptimalInDDL());
        cbIncludeEncryptionInDDL.setSelected(settings.isIncludeEncryptionInDDL());
    }

    /**
     * @see AbstractPP#onExit(TraversableContext)
     */
    @Override
    public void onExit(TraversableContext tc) {
        // Each box's state goes first to settings, the object onEntry reads from, and below to the
        // persisted preferences. Both blocks must name the same thirteen flags in step, or the two
        // stores would end up holding different values for a box.
        settings.setIncludePctFreeInDDL(cbIncludePctFreeInDDL.isSelected());
        settings.setIncludePctUsedInDDL(cbIncludePctUsedInDDL.isSelected());
        settings.setIncludeInitransInDDL(cbIncludeInitransInDDL.isSelected());
        settings.setIncludeInitialExtentInDDL(cbIncludeInitialExtentInDDL.isSelected());
        settings.setIncludeNextExtentInDDL(cbIncludeNextExtentInDDL.isSelected());
        settings.setIncludeMinExtentsInDDL(cbIncludeMinExtentsInDDL.isSelected());
        settings.setIncludeMaxExtentsInDDL(cbIncludeMaxExtentsInDDL.isSelected());
        settings.setIncludePctIncreaseInDDL(cbIncludePctIncreaseInDDL.isSelected());
        settings.setIncludeBufferPoolInDDL(cbIncludeBufferPoolInDDL.isSelected());
        settings.setIncludeFreeListsInDDL(cbIncludeFreeListsInDDL.isSelected());
        settings.setIncludeFreeListGroupsInDDL(cbIncludeFreeListGroupsInDDL.isSelected());
        settings.setIncludeOptimalInDDL(cbIncludeOptimalInDDL.isSelected());
        settings.setIncludeEncryptionInDDL(cbIncludeEncryptionInDDL.isSelected());


        // Fetched on every exit rather than kept in a field, so the write always goes to the
        // structure currently held in this context's property storage.
        DDLStoragePreferences ddlStoragePreferences = getDDLStoragePreferences(tc);
        ddlStoragePreferences.setIncludePctFreeInDDL(cbIncludePctFreeInDDL.isSelected());
        ddlStoragePreferences.setIncludePctUsedInDDL(cbIncludePctUsedInDDL.isSelected());
        ddlStoragePreferences.setIncludeInitransInDDL(cbIncludeInitransInDDL.isSelected());
        ddlStoragePreferences.setIncludeInitialExtentInDDL(cbIncludeInitialExtentInDDL.isSelected());
        ddlStoragePreferences.setIncludeNextExtentInDDL(cbIncludeNextExtentInDDL.isSelected());
        ddlStoragePreferences.setIncludeMinExtentsInDDL(cbIncludeMinExtentsInDDL.isSelected());
        ddlStoragePreferences.setIncludeMaxExtentsInDDL(cbIncludeMaxExtentsInDDL.isSelected());
        ddlStoragePreferences.setIncludePctIncreaseInDDL(cbIncludePctIncreaseInDDL.isSelected());
        ddlStoragePreferences.setIncludeBufferPoolInDDL(cbIncludeBufferPoolInDDL.isSelected());
        ddlStoragePreferences.setIncludeFreeListsInDDL(cbIncludeFreeListsInDDL.isSelected());
        ddlStoragePreferences.setIncludeFreeListGroupsInDDL(cbIncludeFreeListGroupsInDDL.isSelected());
        ddlStoragePreferences.setIncludeOptimalInDDL(cbIncludeOptimalInDDL.isSelected());
        ddlStoragePreferences.setIncludeEncryptionInDDL(cbIncludeEncryptionInDDL.isSelected());
    }

    /**
     * Delegates to DDLStoragePreferences.getInstance. That method finds the hash structure under
     * its fixed key, creates it the first time, and wraps it in a new object on each call; nothing
     * is cached here.
     */
    private DDLStoragePreferences getDDLStoragePreferences(TraversableContext tc) {
        return DDLStoragePreferences.getInstance(tc.getPropertyStorage());
    }

}
