/*
 * Preference page with four checkboxes for DDL comparison flags. onEntry copies the four flags
 * from the inherited settings object into the boxes. onExit writes the box states back to that
 * object and also into a DDLComparisonPreferences section taken from the context's property
 * storage. The constructor only builds the layout, so the boxes show stored values once onEntry
 * has run.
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

final class DDLComparisonPP extends AbstractPP {
	
	private static final long serialVersionUID = 6172138404481530709L;

	/**
	 * onEntry and onExit each handle all four boxes, so a new option needs a line in both methods.
	 */
	private JCheckBox cbUseDataTypeKind;
	private JCheckBox cbCaseSensitiveNames;
	private JCheckBox cbUseSchemaProperty;
	private JCheckBox cbUseColumnsOrderProperty;

	public DDLComparisonPP() {
		setHelpID("DDL_COMPARISON_PREFS_PANEL"); //$NON-NLS-1$

		JPanel basePanel = new JPanel(new GridBagLayout());
		basePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.DDLComparisonOptions"))); //$NON-NLS-1$
		
		JPanel ddlGenPanel = new JPanel(new GridBagLayout());
		cbUseDataTypeKind = new JCheckBox(Messages.getString("OptionsDialog.UseDataTypeKindProperty")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbUseDataTypeKind, 0, 0, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbUseSchemaProperty = new JCheckBox(Messages.getString("OptionsDialog.UseSchemaProperty")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbUseSchemaProperty, 0, 1, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbUseColumnsOrderProperty = new JCheckBox(Messages.getString("OptionsDialog.UseColumnsOrderProperty")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbUseColumnsOrderProperty, 0, 2, 1, 1, GridBagConstraints.WEST, 1, 100);
		cbCaseSensitiveNames = new JCheckBox(
				Messages.getString("OptionsDialog.CaseSensitiveNames")); //$NON-NLS-1$
		addItem(ddlGenPanel, cbCaseSensitiveNames, 0, 4, 1, 1, GridBagConstraints.WEST, 1, 100);
				
		// Zero vertical weight keeps the inner grid at its natural height, and HORIZONTAL fill
		// stretches it only sideways.
		basePanel.add(ddlGenPanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));		
				
		// Vertical weight 1.0 gives this cell the page's spare height, and the NORTH anchor keeps
		// the option block at the top instead of centred.
		add(basePanel, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));

	}

	public void onEntry(TraversableContext context) {
		cbUseDataTypeKind.setSelected(settings.isUseDataTypeKindInCompare());
		cbUseSchemaProperty.setSelected(settings.isUseSchemaPropertyInCompare());
		cbUseColumnsOrderProperty.setSelected(settings.isUseColumnsOrderPropertyInCompare());
		cbCaseSensitiveNames.setSelected(settings.isCaseSensitiveNamesInCompare());
	}

	/**
	 * Each flag goes to two places: the shared settings object and the comparison preference
	 * section. onEntry reads back only from settings.
	 */
	public void onExit(TraversableContext context) {
		settings.setUseDataTypeKindInCompare(cbUseDataTypeKind.isSelected());
		settings.setUseSchemaPropertyInCompare(cbUseSchemaProperty.isSelected());
		settings.setUseColumnsOrderPropertyInCompare(cbUseColumnsOrderProperty.isSelected());
		settings.setCaseSensitiveNamesInCompare(cbCaseSensitiveNames.isSelected());
		
		DDLComparisonPreferences ddlPreferences = getDDLComparisonPreferences(context);
		
		ddlPreferences.setUseDataTypeKind(cbUseDataTypeKind.isSelected());
		ddlPreferences.setUseSchemaProperty(cbUseSchemaProperty.isSelected());
		ddlPreferences.setUseColumnsOrderProperty(cbUseColumnsOrderProperty.isSelected());
		ddlPreferences.setCaseSensitiveNames(cbCaseSensitiveNames.isSelected());
	}		
	
	/**
	 * Each call builds a new DDLComparisonPreferences around the section that findOrCreate returns
	 * for the class's fixed key.
	 */
	private DDLComparisonPreferences getDDLComparisonPreferences(TraversableContext context) {	
		return DDLComparisonPreferences.getInstance(context.getPropertyStorage());
	}

} // end of class
