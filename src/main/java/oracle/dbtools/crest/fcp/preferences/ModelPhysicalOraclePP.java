/*
 * Builds the preferences page for Oracle physical-model defaults and moves values between its
 * Swing controls, the shared settings object and the per-context preference store. The constructor
 * lays out two titled grids, one for owner, tablespace and template switches and one for
 * auto-increment naming and DDL choices. It also wires listeners that enable the template buttons
 * and open their editors. onEntry fills the controls from settings, while onExit writes them back
 * to settings first and then copies the same values into ModelPhysicalOraclePreferences. The two
 * DDL combo boxes show localized labels, and translate maps these to and from the codes in
 * Settings by array position.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplateDialog;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplateDialog;
import oracle.ide.panels.TraversableContext;

final class ModelPhysicalOraclePP extends AbstractPP {
    private static final long serialVersionUID = -3185294406341791172L;
    /**
     * These localized labels are resolved once, when the class is initialized, so they follow the
     * locale active at that moment.
     */
    private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");
    private static final String NONE = Messages.getString("OptionsDialog.NONE");
    private static final String TRIGGER = Messages.getString("OptionsDialog.TRIGGER");
    private static final String DEFAULTClause = Messages.getString("OptionsDialog.DEFAULTClause");
    private static final String IDENTITYClause = Messages.getString("OptionsDialog.IDENTITYClause");
    /**
     * These are the display labels for the two DDL combo boxes. translate pairs entry i here with
     * entry i of Settings.AUTOINCREMENT_DDL or Settings.IDENTITY_DDL, so reordering either side
     * changes which code a label saves. The identity list is the auto-increment list plus one more
     * label at the end.
     */
    private final static String[] defaultAutoIncDDLChoices = {NONE, TRIGGER, DEFAULTClause};
    private final static String[] defaultIdentityDDLChoices = {NONE, TRIGGER, DEFAULTClause, IDENTITYClause};

    private JTextField defaultOracleOwner;

    private JTextField defaultOracleTablespace;

    private JCheckBox chbOracleTableTemplate;
    private JCheckBox chbOracleIndexTemplate;

    private JButton bnOracleTableTemplate;
    private JButton bnOracleIndexTemplate;

    private JTextField defaultOracleTriggerName;

    private JTextField defaultOracleSequenceName;

    private JComboBox defaultOracleAutoIncDDL;

    private JComboBox defaultOracleIdentityDDL;

    /**
     * These template objects are taken from settings once, when the page is built. The view/edit
     * dialogs edit these same instances, and onExit hands them on to settings and to the
     * preference store.
     */
    private final OracleTableTemplate oracleTableTemplate = settings.getOracleTableTemplate();
    private final OracleIndexTemplate oracleIndexTemplate = settings.getOracleIndexTemplate();

    public ModelPhysicalOraclePP() {
        super();
        setHelpID("MODEL_PHYSICAL_ORACLE_PREFS_PANEL"); //$NON-NLS-1$
        GridBagConstraints constraints;
        JPanel panel;
        JPanel panel1;

        panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Defaults"))); //$NON-NLS-1$

        addItem(panel, new JLabel(Messages.getString("OptionsDialog.DefaultUser")),  //$NON-NLS-1$
                0, 0, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        defaultOracleOwner = new JTextField();
        addItem(panel, defaultOracleOwner,
                1, 0, 2, 1,
                GridBagConstraints.WEST, 100, 100);

        addItem(panel, new JLabel(Messages.getString("OptionsDialog.DefaultTablespace")),  //$NON-NLS-1$
                0, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        defaultOracleTablespace = new JTextField();
        addItem(panel, defaultOracleTablespace,
                1, 1, 2, 1,
                GridBagConstraints.WEST, 100, 100);

        chbOracleTableTemplate = new JCheckBox(Messages.getString("OptionsDialog.UseTableTemplate"));  //$NON-NLS-1$
        addItem(panel, chbOracleTableTemplate,
                0, 2, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        bnOracleTableTemplate = new JButton(Messages.getString("OptionsDialog.ViewEdit"));  //$NON-NLS-1$
        addItem(panel, bnOracleTableTemplate,
                1, 2, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        // The view/edit button is usable only while its template checkbox is ticked. This listener
        // runs on user clicks only, so onEntry sets the same state itself after loading.
        chbOracleTableTemplate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bnOracleTableTemplate.setEnabled(chbOracleTableTemplate.isSelected());
            }
        });
        bnOracleTableTemplate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The editor opens on the instance held in the field, so edits stay in this page
                // until onExit stores them.
                new OracleTableTemplateDialog(getApplicationView(), oracleTableTemplate).showDialog();
            }
        });

        chbOracleIndexTemplate = new JCheckBox(Messages.getString("OptionsDialog.UseIndexTemplate"));  //$NON-NLS-1$
        addItem(panel, chbOracleIndexTemplate,
                0, 3, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        bnOracleIndexTemplate = new JButton(Messages.getString("OptionsDialog.ViewEdit"));  //$NON-NLS-1$
        addItem(panel, bnOracleIndexTemplate,
                1, 3, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        chbOracleIndexTemplate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bnOracleIndexTemplate.setEnabled(chbOracleIndexTemplate.isSelected());
            }
        });
        bnOracleIndexTemplate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                new OracleIndexTemplateDialog(getApplicationView(), oracleIndexTemplate).showDialog();
            }
        });

        panel1 = new JPanel(new GridBagLayout());
        panel1.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.AutoIncrementColumnTemplates"))); //$NON-NLS-1$

        addItem(panel1, new JLabel(Messages.getString("OptionsDialog.TriggerName")), //$NON-NLS-1$
                0, 0, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        defaultOracleTriggerName = new JTextField();
        addItem(panel1, defaultOracleTriggerName,
                1, 0, 1, 1,
                GridBagConstraints.WEST, 100, 100);
        JButton addTriggerButton = new JButton(Messages.getString("OptionsDialog.AddVariable")); //$NON-NLS-1$
        addItem(panel1, addTriggerButton,
                2, 0, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        // Each listener instance is bound to one text field, so the variable dialog acts on the
        // field beside the button pressed.
        addTriggerButton.addActionListener(new AddVariableActionListener(defaultOracleTriggerName));

        addItem(panel1, new JLabel(Messages.getString("OptionsDialog.SequenceName")), //$NON-NLS-1$
                0, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        defaultOracleSequenceName = new JTextField();
        addItem(panel1, defaultOracleSequenceName,
                1, 1, 1, 1,
                GridBagConstraints.WEST, 100, 100);
        JButton addSequenceButton = new JButton(Messages.getString("OptionsDialog.AddVariable")); //$NON-NLS-1$
        addItem(panel1, addSequenceButton,
                2, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        addSequenceButton.addActionListener(new AddVariableActionListener(defaultOracleSequenceName));

        addItem(panel1, new JLabel(Messages.getString("OptionsDialog.DefaultAutoIncrementDDL")), //$NON-NLS-1$
                0, 2, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        // The combo box is built from the label array, so it holds display strings rather than the
        // codes kept in settings.
        defaultOracleAutoIncDDL = new JComboBox(defaultAutoIncDDLChoices);
        addItem(panel1, defaultOracleAutoIncDDL,
                1, 2, 1, 1,
                GridBagConstraints.WEST, 100, 100);

        addItem(panel1, new JLabel(Messages.getString("OptionsDialog.DefaultIdentityDDL")), //$NON-NLS-1$
                0, 3, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
        defaultOracleIdentityDDL = new JComboBox(defaultIdentityDDLChoices);
        addItem(panel1, defaultOracleIdentityDDL,
                1, 3, 1, 1,
                GridBagConstraints.WEST, 100, 100);

        // The top grid gets no extra vertical space (weighty 0.0), while the lower one has weighty
        // 1.0. When the page grows, the added height goes to the auto-increment group, and both
        // groups stretch horizontally.
        constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1);
        add(panel, constraints);

        constraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1);
        add(panel1, constraints);

    }

    /**
     * Finds value in from and returns the entry at the same index in to, or an empty string when
     * value is null or absent. For example, if value equals from[2], the result is to[2]. to must
     * be at least as long as the index of any match, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    protected String translate(String value, String[] from,String[] to) {
        for (int i = 0;i < from.length;i ++) {
            if (from[i].equals(value)) {
                return to[i];
            }
        }
        return ""; //$NON-NLS-1$
    }

    @Override
    public void onEntry(TraversableContext context) {
        defaultOracleOwner.setText(settings.getDefaultOracleUser());
        defaultOracleTablespace.setText(settings.getDefaultOracleTablespace());
        chbOracleTableTemplate.setSelected(settings.useOracleTableTemplate());
        chbOracleIndexTemplate.setSelected(settings.useOracleIndexTemplate());
        // Setting a checkbox in code does not fire its action listeners, so the button states are
        // set here from the new selection.
        bnOracleTableTemplate.setEnabled(chbOracleTableTemplate.isSelected());
        bnOracleIndexTemplate.setEnabled(chbOracleIndexTemplate.isSelected());
        defaultOracleTriggerName.setText(settings.getDefaultOracleTriggerName());
        defaultOracleSequenceName.setText(settings.getDefaultOracleSequenceName());
        // The stored code is converted to its label. When no code matches, translate gives an
        // empty string, which a non-editable JComboBox ignores, so the previous selection stays.
        defaultOracleAutoIncDDL.setSelectedItem(translate(
                settings.getDefaultOracleAutoIncDDL(),
                Settings.AUTOINCREMENT_DDL,
                defaultAutoIncDDLChoices)
        );
        defaultOracleIdentityDDL.setSelectedItem(translate(
                settings.getDefaultOracleIdentityDDL(),
                Settings.IDENTITY_DDL,
                defaultIdentityDDLChoices)
        );
    }

    @Override
    public void onExit(TraversableContext context) {
        settings.setDefaultOracleUser(defaultOracleOwner.getText());
        settings.setDefaultOracleTablespace(defaultOracleTablespace.getText());
        // The flags are read once and reused, so settings and the preference store get the same
        // values.
        final boolean useTableTemplate = chbOracleTableTemplate.isSelected();
        final boolean useIndexTemplate = chbOracleIndexTemplate.isSelected();
        settings.setUseOracleTableTemplate(useTableTemplate);
        settings.setUseOracleIndexTemplate(useIndexTemplate);
        // A template is copied into settings only when its checkbox is ticked, but the preference
        // store below receives both templates either way.
        if (useTableTemplate) {
            oracleTableTemplate.copyTo(settings.getOracleTableTemplate());
        }
        if (useIndexTemplate) {
            oracleIndexTemplate.copyTo(settings.getOracleIndexTemplate());
        }
        settings.setDefaultOracleTriggerName(defaultOracleTriggerName.getText());
        settings.setDefaultOracleSequenceName(defaultOracleSequenceName.getText());
        // The chosen label is converted back to its code; a label not in the array becomes an
        // empty string.
        settings.setDefaultOracleAutoIncDDL(translate(
                (String) defaultOracleAutoIncDDL.getSelectedItem(),
                defaultAutoIncDDLChoices,
                Settings.AUTOINCREMENT_DDL)
        );
        settings.setDefaultOracleIdentityDDL(translate(
                (String) defaultOracleIdentityDDL.getSelectedItem(),
                defaultIdentityDDLChoices,
                Settings.IDENTITY_DDL)
        );

        // This writes a second copy of the same values, kept in the property storage of the given
        // context.
        ModelPhysicalOraclePreferences modelPhysicalOraclePreferences = getModelPhysicalOraclePreferences(context);
        modelPhysicalOraclePreferences.setDefaultOracleUser(defaultOracleOwner.getText());
        modelPhysicalOraclePreferences.setDefaultOracleTablespace(defaultOracleTablespace.getText());
        modelPhysicalOraclePreferences.setUseOracleTableTemplate(useTableTemplate);
        modelPhysicalOraclePreferences.setUseOracleIndexTemplate(useIndexTemplate);
        modelPhysicalOraclePreferences.setDefaultOracleTriggerName(defaultOracleTriggerName.getText());
        modelPhysicalOraclePreferences.setDefaultOracleSequenceName(defaultOracleSequenceName.getText());
        // These values are read back from settings rather than from the combo boxes, so the store
        // gets the translated code. For that reason these lines must stay after the settings
        // writes above.
        modelPhysicalOraclePreferences.setDefaultOracleAutoIncDDL(settings.getDefaultOracleAutoIncDDL());
        modelPhysicalOraclePreferences.setDefaultOracleIdentityDDL(settings.getDefaultOracleIdentityDDL());
        modelPhysicalOraclePreferences.setTableTemplate(oracleTableTemplate);
        modelPhysicalOraclePreferences.setIndexTemplate(oracleIndexTemplate);
    }

    @Override
    protected String getDialogName() {
        return DIALOG_NAME;
    }

    /**
     * Each call builds a fresh adapter over the structure held under the preferences key of this
     * context's property storage.
     */
    private ModelPhysicalOraclePreferences getModelPhysicalOraclePreferences(final TraversableContext context) {
        return ModelPhysicalOraclePreferences.getInstance(context.getPropertyStorage());
    }

    /**
     * Ties one Add Variable button to the text field it should insert into.
     */
    private class AddVariableActionListener implements ActionListener {
        private JTextField textField;

        private AddVariableActionListener(JTextField textField) {
            this.textField = textField;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Each row pairs a placeholder token, as written into a name template, with its
            // localized description. createDialog receives these rows and the target field.
            final String[][] variables = {
                    {"{table}", Messages.getString("ModelPhysicalOraclePP.TableName")},
                    {"{table abbr}", Messages.getString("ModelPhysicalOraclePP.TableAbbreviation")},
                    {"{column}", Messages.getString("ModelPhysicalOraclePP.ColumnName")},
                    {"{column abbr}", Messages.getString("ModelPhysicalOraclePP.ColumnAbbreviation")}
            };
            createDialog(variables, textField);
        }
    }
}
