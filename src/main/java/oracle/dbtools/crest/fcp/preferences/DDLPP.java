/*
 * Preference page for DDL generation: a DB2 statement terminator field plus checkboxes for
 * generation, import, automatic index creation and preserving generation options. onEntry fills
 * every control from the inherited settings object. onExit writes them back to settings first,
 * then copies values into a DDLPreferences section of the context's property storage. That copy
 * always includes the fourteen general flags, but adds the index, preserve and terminator values
 * only for a single open design named Untitled_1. Viewer mode (ApplicationView.IS_VIEWER) disables
 * the index boxes at construction, and onExit then skips saving them.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class DDLPP extends AbstractPP {
	
	private static final long serialVersionUID = 6172138404481530709L;

	/**
	 * Only the first non-blank character typed here is saved, and blank input saves a space; see
	 * onExit.
	 */
	private JTextField db2TermChar;
	private JCheckBox cbSubstTrigger;
	private JCheckBox cbFKArcTriggers;
	private JCheckBox cbFKNoneTransferableTriggers;
	private JCheckBox cbShowByteCharInDDL;
	private JCheckBox cbNotNullShortForm;
	private JCheckBox cbUseQuotedIdentifiers;
	private JCheckBox cbCreateDomainsDuringImport;
	private JCheckBox cbGenerateCommentsInRDBMS;
	private JCheckBox chAutomaticPKGeneration;
	private JCheckBox chAutomaticUKGeneration;
	private JCheckBox chAutomaticFKGeneration;
	private JCheckBox cbPreserveDDLGenerationOptions;
	private JCheckBox cbGenerateInlineColumnCC;
	private JCheckBox cbIncludeDefaultSettingsInDDL;
	private JCheckBox cbIncludeLoggingInDDL;
	private JCheckBox cbIncludeSchemaInDDL;
	private JCheckBox cbIncludeStorageInDDL;
	private JCheckBox cbIncludeTablespaceInDDL;

	
	/**
	 * Stacks three titled groups in one outer panel at rows 0, 1 and 2: general DDL options,
	 * automatic index generation and the preserve switch.
	 */
	public DDLPP() {
		setHelpID("DDL_PREFS_PANEL"); //$NON-NLS-1$

		JPanel basePanel = new JPanel(new GridBagLayout());
		basePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.DDLOptions"))); //$NON-NLS-1$
		
		JPanel ddlGenPanel = new JPanel(new GridBagLayout());
		// The label and terminator field sit side by side in a left-aligned flow row, placed as
		// the first entry of the option grid.
		JPanel subpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addItem(subpanel, new JLabel(Messages.getString("OptionsDialog.StatementTerminationCharDB2UDB")), 0, 0, 1, 1, GridBagConstraints.WEST, 100, 100); //$NON-NLS-1$
		// The argument sets the preferred width to two columns; it does not limit how many
		// characters can be typed.
		db2TermChar = new JTextField(2);
		addItem(subpanel, db2TermChar, 0, 1, 1, 1, GridBagConstraints.WEST, 100, 100);
		addItem(ddlGenPanel, subpanel, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbSubstTrigger = new JCheckBox(Messages.getString("OptionsDialog.CreateTypeSubstitutionTriggersOracle")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbSubstTrigger, 0, 1, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbFKArcTriggers = new JCheckBox(
				Messages.getString("OptionsDialog.CreateTriggersForFKArcConstraint")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbFKArcTriggers, 0, 2, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbFKNoneTransferableTriggers = new JCheckBox(
				Messages.getString("OptionsDialog.CreateTriggersForNoneTransferableFK")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbFKNoneTransferableTriggers, 0, 3, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbShowByteCharInDDL = new JCheckBox(Messages.getString("OptionsDialog.ShowCHARBYTEUnitforOracle")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbShowByteCharInDDL, 0, 4, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbNotNullShortForm = new JCheckBox(Messages.getString("OptionsDialog.NotNullShortForm"));
		// This is only a construction-time default; onEntry replaces it with the stored value.
		cbNotNullShortForm.setSelected(true);
		addItem(ddlGenPanel, cbNotNullShortForm, 0, 5, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbUseQuotedIdentifiers=new JCheckBox(Messages.getString("OptionsDialog.UseQuotedIdentifiers")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbUseQuotedIdentifiers, 0, 6, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbCreateDomainsDuringImport=new JCheckBox(Messages.getString("OptionsDialog.CreateDomainsDuringImport")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbCreateDomainsDuringImport, 0, 7, 1, 1, GridBagConstraints.WEST, 1, 100);

		cbGenerateCommentsInRDBMS=new JCheckBox(Messages.getString("DDLPP.GenerateCommentsInRDBMS")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbGenerateCommentsInRDBMS, 0, 8, 1, 1, GridBagConstraints.WEST, 1, 100);

		// inline column CC
		cbGenerateInlineColumnCC=new JCheckBox(Messages.getString("DDLPP.GenerateInlineColumnCC")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbGenerateInlineColumnCC, 0, 9, 1, 1, GridBagConstraints.WEST, 1, 100);

		// allow turning off default settings in DDL
		cbIncludeDefaultSettingsInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeDefaultSettingsInDDL")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbIncludeDefaultSettingsInDDL, 0, 10, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbIncludeLoggingInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeLoggingInDDL")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbIncludeLoggingInDDL, 0, 11, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbIncludeSchemaInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeSchemaInDDL")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbIncludeSchemaInDDL, 0, 12, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbIncludeStorageInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeStorageInDDL")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbIncludeStorageInDDL, 0, 13, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbIncludeTablespaceInDDL = new JCheckBox(Messages.getString("OptionsDialog.IncludeTablespaceInDDL")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbIncludeTablespaceInDDL, 0, 14, 1, 1, GridBagConstraints.WEST, 1, 100);
		
		// The PK, UK and FK boxes get their own titled group so that viewer mode can disable them
		// together.
		JPanel indexGenPanel = new JPanel(new GridBagLayout());
		indexGenPanel.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("OptionsDialog.AutomaticIndexGeneration"))); //$NON-NLS-1$
		chAutomaticPKGeneration = new JCheckBox(Messages.getString("OptionsDialog.AutomaticPKGeneration")); //$NON-NLS-1$
		addItem(indexGenPanel, chAutomaticPKGeneration, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
		chAutomaticUKGeneration = new JCheckBox(Messages.getString("OptionsDialog.AutomaticUKGeneration")); //$NON-NLS-1$
		addItem(indexGenPanel, chAutomaticUKGeneration, 0, 1, 1, 1, GridBagConstraints.WEST, 1, 100);
		chAutomaticFKGeneration = new JCheckBox(Messages.getString("OptionsDialog.AutomaticFKGeneration")); //$NON-NLS-1$
		addItem(indexGenPanel, chAutomaticFKGeneration, 0, 2, 1, 1, GridBagConstraints.WEST, 1, 100);
		
		getApplicationView();
		// The disabled state set here matches onExit, which does not save these three boxes in
		// viewer mode.
		if (ApplicationView.IS_VIEWER) {
			// in viewer mode the automatic index generation options are read-only
			chAutomaticPKGeneration.setEnabled(false);
			chAutomaticUKGeneration.setEnabled(false);
			chAutomaticFKGeneration.setEnabled(false);
		}else{
			chAutomaticPKGeneration.setEnabled(true);
			chAutomaticUKGeneration.setEnabled(true);
			chAutomaticFKGeneration.setEnabled(true);
		}		
		// The preserve switch sits in its own titled group below the index options.
		JPanel panePanel = new JPanel(new GridBagLayout());
		panePanel.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("OptionsDialog.PreserveCurrentDDLGenerationOptionsSelection"))); //$NON-NLS-1$
		cbPreserveDDLGenerationOptions=new JCheckBox(Messages.getString("OptionsDialog.PreserveDDLGenerationOptions")); //$NON-NLS-1$
		addItem(panePanel, cbPreserveDDLGenerationOptions, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
		// This is a default that onEntry overwrites. The box stays enabled even in viewer mode,
		// although onExit then does not save it.
		cbPreserveDDLGenerationOptions.setSelected(true);
		cbPreserveDDLGenerationOptions.setEnabled(true);	
		// Each group takes zero vertical weight and HORIZONTAL fill, so it keeps its natural
		// height and stretches only in width.
		basePanel.add(ddlGenPanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		
		basePanel.add(indexGenPanel, new GridBagConstraints(0, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		basePanel.add(panePanel, new GridBagConstraints(0, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		
		// Vertical weight 1.0 with the NORTH anchor pushes the spare height below the three
		// groups, keeping them at the top of the page.
		add(basePanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));

	}

	/**
	 * Loads every control from the shared settings object, so edits left unsaved by onExit are
	 * discarded on the next visit.
	 */
	public void onEntry(TraversableContext context) {
		cbSubstTrigger.setSelected(settings.isGenerateTypeSubstTriggers());
		cbFKArcTriggers.setSelected(settings.isGenerateFKArcTriggers());
		cbFKNoneTransferableTriggers.setSelected(settings.isGenerateFKNoneTransferableTriggers());
		cbShowByteCharInDDL.setSelected(settings.isShowByteCharInDDL());
		cbNotNullShortForm.setSelected(settings.notNullShortFormGeneration());
		cbUseQuotedIdentifiers.setSelected(settings.isUseQuotedIdentifiers());
		cbCreateDomainsDuringImport.setSelected(settings.isCreateDomainsDuringImport());
		cbGenerateCommentsInRDBMS.setSelected(settings.isGenerateCommentsInRDBMS());
		cbGenerateInlineColumnCC.setSelected(settings.isGenerateInlineColumnCC());
		cbIncludeDefaultSettingsInDDL.setSelected(settings.isIncludeDefaultSettingsInDDL());
		cbIncludeLoggingInDDL.setSelected(settings.isIncludeLoggingInDDL());
		cbIncludeSchemaInDDL.setSelected(settings.isIncludeSchemaInDDL());
		cbIncludeStorageInDDL.setSelected(settings.isIncludeStorageInDDL());
		cbIncludeTablespaceInDDL.setSelected(settings.isIncludeTablespaceInDDL());
		chAutomaticPKGeneration.setSelected(settings.isAutomaticPKGeneration());
		chAutomaticUKGeneration.setSelected(settings.isAutomaticUKGeneration());
		chAutomaticFKGeneration.setSelected(settings.isAutomaticFKGeneration());
		cbPreserveDDLGenerationOptions.setSelected(settings.isPreserveDDLGenerationOptions());
		// String.valueOf turns the stored char into a one-character string, so a stored space
		// shows as a single blank.
		db2TermChar.setText(String.valueOf(settings.getDB2TerminationCharacter()));
	}

	/**
	 * Saves in two stages: every control into settings, then a subset into the DDLPreferences
	 * section. The second stage depends on the first for the terminator.
	 */
	public void onExit(TraversableContext context) {
		settings.setGenerateTypeSubstTriggers(cbSubstTrigger.isSelected());
		settings.setGenerateFKArcTriggers(cbFKArcTriggers.isSelected());
		settings.setGenerateFKNoneTransferableTriggers(cbFKNoneTransferableTriggers.isSelected());
		settings.setShowByteCharInDDL(cbShowByteCharInDDL.isSelected());
		settings.setNotNullShortFormGeneration(cbNotNullShortForm.isSelected());
		settings.setUseQuotedIdentifiers(cbUseQuotedIdentifiers.isSelected());
		settings.setCreateDomainsDuringImport(cbCreateDomainsDuringImport.isSelected());
		settings.setGenerateCommentsInRDBMS(cbGenerateCommentsInRDBMS.isSelected());
		settings.setGenerateInlineColumnCC(cbGenerateInlineColumnCC.isSelected());
		settings.setIncludeDefaultSettingsInDDL(cbIncludeDefaultSettingsInDDL.isSelected());
		settings.setIncludeLoggingInDDL(cbIncludeLoggingInDDL.isSelected());
		settings.setIncludeSchemaInDDL(cbIncludeSchemaInDDL.isSelected());
		settings.setIncludeStorageInDDL(cbIncludeStorageInDDL.isSelected());
		settings.setIncludeTablespaceInDDL(cbIncludeTablespaceInDDL.isSelected());
		getApplicationView();
		// In viewer mode the three index flags and the preserve flag keep their previously stored
		// values in settings.
		if (!ApplicationView.IS_VIEWER) {
			settings.setAutomaticPKGeneration(chAutomaticPKGeneration.isSelected());
			settings.setAutomaticUKGeneration(chAutomaticUKGeneration.isSelected());
			settings.setAutomaticFKGeneration(chAutomaticFKGeneration.isSelected());
			settings.setPreserveDDLGenerationOptions(cbPreserveDDLGenerationOptions.isSelected());
		}
		// Blank or whitespace-only input stores a space; otherwise only the first character after
		// trimming is kept. For example, "  ;; " trims to ";;" and saves ';'. A stored space
		// reloads as " ", which trims to "" and saves ' ' again, so an untouched blank field stays
		// stable.
		if ("".equalsIgnoreCase(db2TermChar.getText().trim())) {
			settings.setDB2TerminationCharacter(' ');
		} else {
			settings.setDB2TerminationCharacter(db2TermChar.getText().trim().charAt(0));
		}
		
		// The fourteen general flags below are copied here on every exit, whatever design is open.
		DDLPreferences ddlPreferences = getDDLPreferences(context);
		ddlPreferences.setSubstTrigger(cbSubstTrigger.isSelected());
		ddlPreferences.setfKArcTriggers(cbFKArcTriggers.isSelected());
		ddlPreferences.setfKNoneTransferableTriggers(cbFKNoneTransferableTriggers.isSelected());
		ddlPreferences.setShowByteCharInDDL(cbShowByteCharInDDL.isSelected());
		ddlPreferences.setNotNullShortForm(cbNotNullShortForm.isSelected());
		ddlPreferences.setUseQuotedIdentifiers(cbUseQuotedIdentifiers.isSelected());
		ddlPreferences.setCreateDomainsDuringImport(cbCreateDomainsDuringImport.isSelected());
		ddlPreferences.setGenerateCommentsInRDBMS(cbGenerateCommentsInRDBMS.isSelected());
		ddlPreferences.setGenerateInlineColumnCC(cbGenerateInlineColumnCC.isSelected());
		ddlPreferences.setIncludeDefaultSettingsInDDL(cbIncludeDefaultSettingsInDDL.isSelected());
		ddlPreferences.setIncludeLoggingInDDL(cbIncludeLoggingInDDL.isSelected());
		ddlPreferences.setIncludeSchemaInDDL(cbIncludeSchemaInDDL.isSelected());
		ddlPreferences.setIncludeStorageInDDL(cbIncludeStorageInDDL.isSelected());
		ddlPreferences.setIncludeTablespaceInDDL(cbIncludeTablespaceInDDL.isSelected());
		// The index flags, the preserve flag and the terminator reach this section only when the
		// current design is named Untitled_1 and exactly one design is open. With any other name,
		// or with several designs, they are saved to settings alone.
		if (getCurrentDesign().getName().equals("Untitled_1") && getApplicationView().getDesigns().size() == 1) { //$NON-NLS-1$
			getApplicationView();
			// The viewer-mode check repeats here so the preference section also leaves the
			// disabled index flags and the preserve flag unchanged.
			if (!ApplicationView.IS_VIEWER) {
				ddlPreferences.setAutomaticPKGeneration(chAutomaticPKGeneration.isSelected());
				ddlPreferences.setAutomaticUKGeneration(chAutomaticUKGeneration.isSelected());
				ddlPreferences.setAutomaticFKGeneration(chAutomaticFKGeneration.isSelected());
				ddlPreferences.setPreserveDDLGenerationOptions(cbPreserveDDLGenerationOptions.isSelected());
			}
			// The terminator is read back from settings, so this line must follow the settings
			// update above; moved earlier, it would copy the previous character.
			ddlPreferences.setDb2TermChar(String.valueOf(settings.getDB2TerminationCharacter()));
		}
	}

	
			
	/**
	 * Each call obtains a DDLPreferences through getInstance on the context's property storage, so
	 * nothing is cached between calls in this class.
	 */
	private DDLPreferences getDDLPreferences(TraversableContext context) {	
		return DDLPreferences.getInstance(context.getPropertyStorage());
	}

} // end of class
