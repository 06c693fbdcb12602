/*
 * Builds and runs the properties dialog for a relational Column: it lays out pages of Swing
 * controls, loads the column's values into them, and writes them back. The constructors let the
 * superclass set up the dialog, then initGeneral adds the general-page rows, and initTree
 * registers the remaining pages, each built lazily by its get...Panel method. initProperties
 * copies the column into the widgets under the initializing flag, and setProperties copies the
 * widgets back into the same column, then runs naming design rules and repaints the diagram. The
 * edited column, the permittedTypes/subTypes lists shared with the DataModel table, and snapshots
 * of the domain-constraint flags are shared across these steps; onCancel uses the snapshots to
 * undo flag changes made directly on the model. canExit guards closing with an optional-FK
 * confirmation and integer checks on the form-size fields.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.MaskTemplate;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_Column;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.domains.AVTEditor;
import oracle.dbtools.crest.swingui.admin.domains.CECheckConstraint;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DatatypeDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.LogicalTypeDialog;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * Represents properties dialog for {@link Table Column} objects.
 */
public class ColumnPropertiesDialogEx extends AbstractPropertiesDialog
{
	/**
	 * Passed to setColumns on the start-with, min-value and max-value fields, so it only sets how
	 * many characters wide those fields are drawn.
	 */
	private static final int MAX_DIGITS = 28;
	/**
	 * Blank value reused as the leading "no default" item of the default-value combo, as the
	 * cleared formula text, and as the reset foreign-key id in setProperties.
	 */
	private static final String EMPTY_VALUE = "";
	private static final String VIEW_EDIT = Messages.getString("ColumnPropertiesDialogEx.ViewEdit");	
	private static final String VIEW_ONLY = Messages.getString("ColumnPropertiesDialogEx.View");
	private static final String FORM_MAXIMUM_WIDTH = Messages.getString("ColumnPropertiesDialogEx.FormMaximumWidth");
	private static final String FORM_DISPLAY_WIDTH = Messages.getString("ColumnPropertiesDialogEx.FormDisplayWidth");
	private static final String FORM_HEIGHT = Messages.getString("ColumnPropertiesDialogEx.FormHeight");
	private static final String HELP_TEXT = Messages.getString("ColumnPropertiesDialogEx.HelpText");
	private static final String READ_ONLY = Messages.getString("ColumnPropertiesDialogEx.ReadOnly");
	private static final String DISPLAYED_ON_REPORTS = Messages.getString("ColumnPropertiesDialogEx.DisplayedOnReports");
	private static final String DISPLAYED_ON_FORMS = Messages.getString("ColumnPropertiesDialogEx.DisplayedOnForms");
	private static final String DISPLAY_AS = Messages.getString("ColumnPropertiesDialogEx.DisplayAs");
	private static final String FORMAT_MASK = Messages.getString("ColumnPropertiesDialogEx.FormatMask");
	private static final String LABEL = Messages.getString("ColumnPropertiesDialogEx.Label");
	public static final String SECURITY = Messages.getString("ColumnPropertiesDialogEx.Security");
	public static final String MASK_DATA = Messages.getString("ColumnPropertiesDialogEx.MaskData");
	public static final String MASK_DATA_SHORT = Messages.getString("ColumnPropertiesDialogEx.MaskData_short");
	public static final String MASKING_TYPE = Messages.getString("ColumnPropertiesDialogEx.MaskingType");
	public static final String MASK_TEMPLATE = Messages.getString("ColumnPropertiesDialogEx.MaskTemplate");
    public static final String EXPRESSION = Messages.getString("ColumnPropertiesDialogEx.Expression");
    public static final String CONTAINS_SENSITIVE_INFORMATION = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation");
	public static final String CONTAINS_SENSITIVE_INFORMATION_SHORT = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation_short");
	public static final String CONTAINS_SENSITIVE_INFORMATION_MINIMAL = Messages.getString("ColumnPropertiesDialogEx.ContainsSensitiveInformation_minimal");
	public static final String CONTAINS_PII = Messages.getString("ColumnPropertiesDialogEx.ContainsPII");
	public static final String CONTAINS_PII_SHORT = Messages.getString("ColumnPropertiesDialogEx.ContainsPII_short");
	
	private static final String AUTO_INCREMENT_PANEL_CAPTION = Messages.getString("ColumnPropertiesDialogEx.AutoIncrement");
	private static final String AUTO_INCREMENT_GENERATE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementGenerate");
	private static final String AUTO_INCREMENT_START_WITH = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementStartWith");
	private static final String AUTO_INCREMENT_INCREMENT_BY = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementIncrementBy");
	private static final String AUTO_INCREMENT_MIN_VALUE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementMinValue");
	private static final String AUTO_INCREMENT_MAX_VALUE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementMaxValue");
	private static final String AUTO_INCREMENT_CYCLE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementCycle");
	private static final String AUTO_INCREMENT_DISABLE_CACHE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementDisableCache");
	private static final String AUTO_INCREMENT_CACHE = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementCache");
	private static final String AUTO_INCREMENT_ORDER = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementOrder");
	private static final String AUTO_INCREMENT_SEQUENCE_NAME = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementSequenceName");
	private static final String AUTO_INCREMENT_TRIGGER_NAME = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementTriggerName");
	private static final String AUTO_INCREMENT_GENERATE_TRIGGER = Messages.getString("ColumnPropertiesDialogEx.AutoIncrementGenerateTrigger");
	private static final String AUTO_INCREMENT_GENERATE_ALWAYS = Messages.getString("ColumnPropertiesDialogEx.ALWAYS");
	private static final String AUTO_INCREMENT_GENERATE_WHEN_NULL = Messages.getString("ColumnPropertiesDialogEx.WHEN_NULL");
	/**
	 * Choices of the generate combo; setProperties compares only against the ALWAYS entry, so any
	 * other selection is stored as "generate when null".
	 */
	private static final String[] AUTO_INCREMENT_GENERATE_OPTIONS = {AUTO_INCREMENT_GENERATE_ALWAYS, AUTO_INCREMENT_GENERATE_WHEN_NULL};
    /**
     * Column being edited, assigned by initProperties; every listener and setProperties read and
     * write it directly, so none of them may run before a Column has been loaded.
     */
    private Column column;
    private JTextField tfAbbreviation;
    private JCheckBox chEngineer;
    private JCheckBox chAllowNulls;
    private JTextField tfTable;
    private JButton bnDataType;
    private JComboBox cbSourceType;
    private JCheckBox chComputed;
    private JCheckBox chDependAsMandatory;
    private JTextField tfFormulaDesc;
    private JComboBox cbScope;
    private JComboBox cbTypeSubstitution;
    private JComboBox cbDependOnFK;
    /**
     * Created on the first click of the data type button and reused for later clicks.
     */
    private DatatypeDialog datatypeDialog;                    
    private JPanel pnConstraint;
    private JCheckBox chUsesDefault;
    private JTextField tfConstraintName;
    private JTextField tfNotNullConstraintName;
    private JComboBox cbDefaultValue;
    private JTextField tfDefaultValue;
    private JCheckBox chUseDomainConstraints;
    private JCheckBox chGenerateConstraintInDDL;
    private JButton btnConstraint;
    private JButton btnAVT;
    private JButton btnValueList;
    /**
     * Check-constraint editor, created on the first click of the constraint button and reused
     * afterwards.
     */
    private CECheckConstraint checkEditor = null;
    private ValueListEditorEx valuesEditor = null;
    
    /**
     * Working list of permitted subtypes edited through the checkbox column of DataModel;
     * setProperties copies it into the column's own list, so edits stay here until applied.
     */
    private List permittedTypes;
    private StructuredType currentST = null;
    /**
     * Rows of the permitted-subtypes table; replaced with a new list whenever the column's data
     * type becomes a different structured type.
     */
    private List subTypes;
    private JPanel pnLevels;
    private JTable lTable;
    
    private JTree tree;
    private JPanel pnUIDefaults;
    private JTextField tfDefaultLabel;
    private JTextField tfDefaultFormatMask;
    private JIntegerField tfDefaultFormDisplayWidth;
    private JIntegerField tfDefaultFormMaximumWidth;
    private JIntegerField tfDefaultFormHeight;
    private JTextArea taDefaultHelpText;
    private JCheckBox chDefaultReadOnly;
    private JCheckBox chDefaultDisplayedOnReports;
    private JCheckBox chDefaultDisplayedOnForms;
    private JComboBox cbDefaultDisplayAs;
    private JPanel pnSecurity;
    private JComboBox cbContainsPII;
	private JComboBox cbContainsSensitiveInformation;
	private JComboBox cbMaskData;
	private JComboBox cbMaskTemplate;
	/**
	 * Values captured when loading and after each apply, so onCancel can put back what the
	 * constraint buttons and checkbox changed directly on the model.
	 */
	private boolean oldUseDomainConstraint;
	private boolean oldGenerateConstraintInDDL;
	/**
	 * Forwarded to the data type and logical type dialogs when they are opened.
	 */
	private boolean usePreferredList = false;
	private JButton btnProperties;
	private JCheckBox chAutoIncrementColumn;
	private JCheckBox chIdentityColumn;
    private JPanel pnAutoIncrement;
    private JComboBox cbAutoIncrementGenerate;
    private JIntegerField ifAutoIncrementStartWith;
    private JIntegerField ifAutoIncrementIncrementBy;
    private JIntegerField ifAutoIncrementMinValue;
    private JIntegerField ifAutoIncrementMaxValue;
	private JComboBox cbAutoIncrementCycle;
	private JComboBox cbAutoIncrementDisableCache;
    private JIntegerField ifAutoIncrementCache;
	private JComboBox cbAutoIncrementOrder;
    private JTextField tfAutoIncrementSequenceName;
    private JTextField tfAutoIncrementTriggerName;
	private JCheckBox chAutoIncrementGenerateTrigger;
	/**
	 * True while initProperties fills the widgets; updateMaskTemplates checks it so combo events
	 * fired during loading neither clear nor reselect the column's mask template. It starts true,
	 * so events before the first load are treated the same way.
	 */
	private boolean initializing = true;
	private JComboBox cbSensitiveTypes;
    private JTextField tfSensitiveTypeDesc;
    /**
     * Shared 200x20 label size, created on first use by getLabelDefaultSize.
     */
    private Dimension labelSize = null;
    
	/**
	 * Creates a Column properties dialog for specified <code>Column</code> object.
	 *
	 * @param view an application view owning this dialog window.
	 * @param object a <code>Column</code> object which properties will be shown using this dialog.
	 */
	public ColumnPropertiesDialogEx( ApplicationView view, DesignObject object , boolean usePreferredList) {
		// The superclass must be constructed first because initGeneral uses tfName and the row
		// helpers it provides.
		super( view, object );
		this.usePreferredList = usePreferredList;
		initGeneral();
	}
		
	/**
	 * Creates a Column properties dialog for specified <code>Column</code> object.
	 *
	 * @param parent a modal dialog owning this dialog window.
	 * @param view an application view owning this dialog window.
	 * @param object a <code>Column</code> object which properties will be shown using this dialog.
	 */
	public ColumnPropertiesDialogEx( Dialog parent, ApplicationView view, DesignObject object , boolean usePreferredList) {
		super( parent, view, object );
		this.usePreferredList = usePreferredList;
		initGeneral();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("ColumnPropertiesDialogEx.ColumnProperties");
	}

	@Override
	protected int getMinimumWidth() {
		// macOS gets a larger minimum size (680 by 700 instead of 630 by 640).
		return OSEnvironment.isMacOS() ? 680 : 630;
	}
	
	@Override
	protected int getMinimumHeight() {
		return OSEnvironment.isMacOS() ? 700 : 640;
	}

	@Override
	public void initProperties( DesignObject object ) {
		// Objects that are not a Column are ignored, leaving the widgets as they were.
		if (object instanceof Column) {
			// The finally block below resets the flag even if loading throws, so later mask-type
			// changes behave normally.
			initializing = true;
			try {
				column = (Column)object;			
				// Snapshot used by onCancel to restore both flags, since the constraint, range and
				// value-list buttons switch domain constraints off on the model straight away.
				oldUseDomainConstraint = column.getUseDomainConstraints();
				oldGenerateConstraintInDDL = column.isGenerateConstraintInDDL();
				initDefaults();
				tfAbbreviation.setText( column.getAbbreviation());
				chEngineer.setSelected( column.getShouldEngineer() );
				chAllowNulls.setSelected( column.getNullsAllowed() );
				// Nullability of primary-key and foreign-key columns cannot be toggled in this
				// dialog; tooltips for some of these cases are added further down.
				if ( column.isPKElement() || column.isFKColumn()) {
					chAllowNulls.setEnabled(false);
				}
				tfTable.setText( column.getContainer().getLongName());
				// Name and data type stay editable only when the dialog is editable, the container
				// is not BST and the column is not nested; a fixed name additionally locks the
				// name field.
				boolean editable = (isEditable() && !column.getContainer().isBST() && !column.isNested());
				tfName.setEnabled(editable && !column.isNameFixed());
				bnDataType.setEnabled(editable);
				bnDataType.setText(column.getDatatypeText());			
				// The combo holds display strings while the column stores internal codes, so the
				// stored value is translated through the two parallel arrays before being
				// selected.
				fillComboItems(ContainedObject.SOURCE_TYPE_STATES_DISPLAY, cbSourceType, false);
				String sourceType = translate(column.getSourceType(), ContainedObject.SOURCE_TYPE_STATES_INTERNAL, ContainedObject.SOURCE_TYPE_STATES_DISPLAY);
				cbSourceType.setSelectedItem(sourceType);
				chComputed.setSelected(column.isComputed());
				// The expression field is enabled only for computed columns or columns whose
				// source type is derived or aggregate; otherwise it is disabled and cleared.
				// ExpressionEnableListener applies the same rule when the user changes either
				// control.
				if(!column.isComputed() && (sourceType == null || (!sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED) && !sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE)))){
					tfFormulaDesc.setEnabled(false);
					tfFormulaDesc.setText(EMPTY_VALUE);
				}else{
					tfFormulaDesc.setEnabled(true);
					tfFormulaDesc.setText(column.getFormulaDesc());
				}
				initScope();				
				// Two flags map onto three choices: no substitution gives NONE, restricted
				// substitution gives RESTRICTED, otherwise ALL; setProperties performs the reverse
				// mapping.
				if ( column.isAllowSubtypeSubstitution() ) {
					if ( column.isRestrictedTypeSubstitution() ) {
						cbTypeSubstitution.setSelectedItem("RESTRICTED");
					}
					else {
						cbTypeSubstitution.setSelectedItem("ALL");
					}
				} 
				else {
					cbTypeSubstitution.setSelectedItem("NONE");			
				}				
				Table table = column.getTable();
				// For a backup table the live table with the same object ID is looked up in the
				// design so the foreign-key choices come from it; if none is found the backup
				// table is used.
				if (table.isBackup()) {
					table = (Table)table.getDesign().getDesignObject(table.getObjectID());
					if (table == null) table = column.getTable();
				}
				fillComboItems(table.getFKAssociationsList().toArray(), cbDependOnFK, true);
				column.getDependOnForeignKey();
				cbDependOnFK.setSelectedItem(column.getDependOnForeignKey());
				chDependAsMandatory.setSelected(column.isDependOnFK_AsMandatory());
				// Only structured types enable substitution and load subtypes; the column's
				// permitted subtypes are appended to permittedTypes and the table rows come from
				// the type's instantiable subtypes.
				if ( column.getDataType() instanceof StructuredType ) {
					cbTypeSubstitution.setEnabled(true);
					currentST = (StructuredType)column.getDataType();
					permittedTypes.addAll(column.getPermittedSubTypes());
					// Show subTypes even if they are specific to this OT
					subTypes = currentST.getAllInstantiableSubTypes(true);
				}else {
					cbTypeSubstitution.setEnabled(false);
				}
				tfConstraintName.setText( column.getConstraintName());
				tfNotNullConstraintName.setText( column.getNotNullConstraintName());
				chUsesDefault.setSelected( column.getUsesDefaultValue() );			
				setDefaultValueUI();
				chUseDomainConstraints.setSelected( column.getUseDomainConstraints() );
				chGenerateConstraintInDDL.setSelected( column.isGenerateConstraintInDDL() );
				// Caption is NONE when the column has no check constraint, otherwise the
				// view-and-edit or view-only text depending on whether the dialog is editable.
				String caption = "NONE";
				if ( column.getCheck() != null ) {
					caption = isEditable() ? VIEW_EDIT : VIEW_ONLY;
				}
				btnConstraint.setText(caption);
				// The constraint, range and value-list buttons are disabled while domain
				// constraints are used, matching the checkbox listener in getConstraintPanel.
				btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
				caption = LB_VALUES;
				if ( !(column.getAVTs().isEmpty()) ) {
					caption = isEditable() ? VIEW_EDIT : VIEW_ONLY;
				}
				btnAVT.setText(caption);
				btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
				caption = LB_VALUES;
				if ( column.getValueList() != null ) {
					caption = isEditable() ? VIEW_EDIT : VIEW_ONLY;
				}
				btnValueList.setText(caption);
				btnValueList.setEnabled(!chUseDomainConstraints.isSelected());
				// A null first item lets the column have no sensitive type selected.
				cbSensitiveTypes.addItem(null);
				Iterator it = getAppView().getSensitiveTypeSet().iterator();
				while(it.hasNext()){
					cbSensitiveTypes.addItem(it.next());
				}
				cbSensitiveTypes.setSelectedItem(column.getSensitiveType());
				tfSensitiveTypeDesc.setText( column.getSensitiveTypeDescription());
				initMeasurements();
				initChangeRequests();
				initResponsibleParties();
				initDocuments();
				// Overrides the earlier editability rule: a foreign-key column's data type can
				// never be edited here.
				if ( column.isFKColumn()) {
					bnDataType.setEnabled(false);
				}
				// Arc membership and primary-key membership each lock nullability with an
				// explanatory tooltip; when both apply, the primary-key tooltip set last is the
				// one shown.
				if ( column.isInFKinArc()) {
					chAllowNulls.setEnabled(false);
					chAllowNulls.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ColumnBelongsToFKInArc"));
				}
				if ( column.isPKElement()) {
					chAllowNulls.setEnabled(false);
					chAllowNulls.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ColumnBelongsToPK"));
				}
				tfDefaultLabel.setText(column.getDefaultLabel());
				tfDefaultFormatMask.setText(column.getDefaultFormatMask());
				// A null stored width or height leaves the field's text as it is rather than
				// writing "null".
				Integer intValue = column.getDefaultFormDisplayWidth();
				if ( intValue != null ) {
					tfDefaultFormDisplayWidth.setText(String.valueOf(intValue));
				}
				intValue = column.getDefaultFormMaximumWidth();
				if ( intValue != null ) {
					tfDefaultFormMaximumWidth.setText(String.valueOf(intValue));
				}
				intValue = column.getDefaultFormHeight();
				if ( intValue != null ) {
					tfDefaultFormHeight.setText(String.valueOf(intValue));
				}
				taDefaultHelpText.setText(column.getDefaultHelpText());
				chDefaultReadOnly.setSelected(column.isDefaultReadOnly());
				chDefaultDisplayedOnReports.setSelected(column.isDefaultDisplayedOnReports());
				chDefaultDisplayedOnForms.setSelected(column.isDefaultDisplayedOnForms());
				String displayAs = column.getDefaultDisplayAs();
				// The stored display-as code is translated to its display string before selection;
				// a null code leaves the combo untouched.
				if ( displayAs != null ) {
					cbDefaultDisplayAs.setSelectedItem(translate(displayAs, Column.DISPLAY_AS_INTERNAL,
						Column.DISPLAY_AS_DISPLAY)); 
				}
				// Tri-state values: TRUE selects YES, FALSE selects NO, and null leaves the
				// combo's selection unchanged.
				Boolean containsPII = column.isContainsPII();
				if (containsPII != null) {
					cbContainsPII.setSelectedItem(containsPII.booleanValue() ? YES : NO);
				}
				Boolean containsSensitiveInformation = column.isContainsSensitiveInformation();
				if (containsSensitiveInformation != null) {
					cbContainsSensitiveInformation.setSelectedItem(containsSensitiveInformation.booleanValue() ? YES : NO);
				}
				// Masking types must be loaded and selected before the template, because selecting
				// a masking type fires the combo's listener, which rebuilds the template list the
				// template is then chosen from.
				updateMaskingTypes();
				cbMaskData.setSelectedItem(column.getMaskingType());
				cbMaskTemplate.setSelectedItem(column.getMaskTemplate());
				initAutoIncrementProperties();
				/* ===========Dynamic Property =============*/
				dynamicPropertiesList.clear();
				for (Iterator it1 = column.getPropertyNames(); it1.hasNext();) {
					String key = (String) it1.next();
					String value = column.getProperty(key);
					DynamicProperty p = new DynamicProperty(key, value);
					dynamicPropertiesList.add(p);
				}
				dynamicPropertiesTable.updateUI();
			} finally {
				initializing = false;
			}
		}
	}

	private void initAutoIncrementProperties() {
		// The identity checkbox is enabled and possibly cleared by updateIdentityColumnState
		// according to the auto-increment checkbox, and is set from the column only afterwards.
		chAutoIncrementColumn.setSelected(column.isAutoIncrementColumn());
		updateIdentityColumnState();
		chIdentityColumn.setSelected(column.isIdentityColumn());
		cbAutoIncrementGenerate.setSelectedItem(column.isAutoIncrementGenerateAlways() ? AUTO_INCREMENT_GENERATE_ALWAYS : AUTO_INCREMENT_GENERATE_WHEN_NULL);
		// Start, min and max values are stored as strings; text that does not parse as an int,
		// including null or a value beyond the int range such as "99999999999", falls back to 1
		// for start-with and to an empty field for min and max.
		try {
			ifAutoIncrementStartWith.setValue(Integer.valueOf(column.getAutoIncrementStartWith()));
		} catch (NumberFormatException e) {
			ifAutoIncrementStartWith.setValue(1L);
		}
		ifAutoIncrementIncrementBy.setValue(column.getAutoIncrementIncrementBy());
		try {
			ifAutoIncrementMinValue.setValue(Integer.valueOf(column.getAutoIncrementMinValue()));
		} catch (NumberFormatException e) {
			ifAutoIncrementMinValue.setValue((Integer)null);
		}
		try {
			ifAutoIncrementMaxValue.setValue(Integer.valueOf(column.getAutoIncrementMaxValue()));
		} catch (NumberFormatException e) {
			ifAutoIncrementMaxValue.setValue((Integer)null);
		}
		cbAutoIncrementCycle.setSelectedItem(column.isAutoIncrementCycle() ? YES : NO);
		cbAutoIncrementDisableCache.setSelectedItem(column.isAutoIncrementDisableCache() ? YES : NO);
		// Runs after updateIdentityColumnState, which enables every auto-increment field, so the
		// cache field ends up disabled whenever caching is switched off.
		ifAutoIncrementCache.setEnabled(!column.isAutoIncrementDisableCache());
		ifAutoIncrementCache.setValue(column.getAutoIncrementCache());
		cbAutoIncrementOrder.setSelectedItem(column.isAutoIncrementOrder() ? YES : NO);
		tfAutoIncrementSequenceName.setText(column.getAutoIncrementSequenceName());
		tfAutoIncrementTriggerName.setText(column.getAutoIncrementTriggerName());
		chAutoIncrementGenerateTrigger.setSelected(column.isAutoIncrementGenerateTrigger());
	}

	/**
	 * Default value is read from whichever of the two overlaid controls setDefaultValueUI left
	 * visible: the combo when the column has a value list, the text field otherwise.
	 */
	protected void setProperties() {
		column.setName( tfName.getText() );
		column.setAbbreviation( tfAbbreviation.getText() );
		column.setComment( taComments.getText() );
		column.setCommentInRDBMS(taCommentsInRDBMS.getText());
		column.setNotes(taNotes.getText());
		if ( cbDefaultValue.isVisible() ) {
			column.setDefaultValue((String)cbDefaultValue.getSelectedItem());
		} else {
			column.setDefaultValue( tfDefaultValue.getText() );
		}			
		column.setShouldEngineer( chEngineer.isSelected() );
		// 1 when the column is now mandatory (nulls not allowed), 0 when it allows nulls.
		int isChecked =  chAllowNulls.isSelected() ? 0 : 1;
		// Captured before the setter below so a change from nullable to mandatory can be detected.
		boolean oldIsChecked = column.getNullsAllowed();
		column.setNullsAllowed( chAllowNulls.isSelected() );
		// Commits any cell still being edited so its text reaches dynamicPropertiesList before the
		// copy.
		stopCellEditing(dynamicPropertiesTable);
		// Properties are cleared and re-added, so rows removed from the table also disappear from
		// the column.
		column.clearProperties();
		for (Iterator it = dynamicPropertiesList.iterator(); it.hasNext();) {
			DynamicProperty p = (DynamicProperty) it.next();
			column.setProperty(p.getName(), p.getValue());
		}
		
		// Column became mandatory: adjust delete rules and mandatory flags of its FKs
		if (oldIsChecked && isChecked != 0) {	
			 List fks = ((Table)column.getContainerWithKeyObject()).getFKeysOnColumn(column);
			 List nullsDeletedFKs = new ArrayList();
			 // delete rule set null and not referenced by a column that allows nulls
			 for (Iterator iFK = fks.iterator(); iFK.hasNext(); ) {
				 FKIndexAssociation fK = (FKIndexAssociation)iFK.next();
				 // Collected keys use the SET NULL delete rule and no longer have any column
				 // allowing nulls, so that rule could no longer be carried out.
				 if ("SET NULL".equals(fK.getDeleteRule())) {
					 if (!fK.hasColumnWithAllowNulls()) {
						 nullsDeletedFKs.add(fK);
					 } 
				 }
			 }
			 if ( nullsDeletedFKs.size() > 0) {
				 String msg = Messages.getString("ColumnPropertiesDialogEx.DeleteRleWillChange");
				 for (Iterator fKIt = nullsDeletedFKs.iterator(); fKIt.hasNext();) {
					FKIndexAssociation fK =  (FKIndexAssociation)fKIt.next();
					msg += "\n"+fK.getName() ; //$NON-NLS-1$
				 }				 
				 // Cancelling reverts the column and the checkbox to nullable; confirming switches
				 // every collected key to RESTRICT.
				 if ( JOptionPane.showConfirmDialog(null, msg, Messages.getString("ColumnPropertiesDialogEx.FKDeleteRuleChange"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION ) {
					 column.setNullsAllowed(true);					 
					 chAllowNulls.setSelected(true);
				 } else {
					 for (Iterator fKIt = nullsDeletedFKs.iterator(); fKIt.hasNext(); ) {
						 FKIndexAssociation fK = (FKIndexAssociation)fKIt.next();
						 fK.setDeleteRule("RESTRICT");						 
					 }
				 }
			 }
			 
			 // If the column stayed mandatory, every foreign key of the column that is not yet
			 // mandatory becomes mandatory and has its edge parameters reset.
			 List<FKIndexAssociation> fkList = column.getAllFKs();			 
			 for (Iterator iFK = fkList.iterator(); iFK.hasNext(); ) {
				 FKIndexAssociation fK = (FKIndexAssociation)iFK.next();
				 if (! fK.isMandatory() && !column.getNullsAllowed()) {
					 fK.setMandatory(true);
					 fK.resetEdgeParams();
				 }
			 }
		}
		
		column.setConstraintName( tfConstraintName.getText() );
		column.setNotNullConstraintName(tfNotNullConstraintName.getText());
		column.setUsesDefaultValue( chUsesDefault.isSelected() );
		column.setUseDomainConstraints( chUseDomainConstraints.isSelected() );
		column.setGenerateConstraintInDDL( chGenerateConstraintInDDL.isSelected() );
		// The display string chosen in the combo is translated back to the internal code before
		// storing.
		String sourceType = translate((String)cbSourceType.getSelectedItem(), ContainedObject.SOURCE_TYPE_STATES_DISPLAY, ContainedObject.SOURCE_TYPE_STATES_INTERNAL);
		column.setSourceType(sourceType);
		column.setComputed(chComputed.isSelected());
		column.setFormulaDesc( tfFormulaDesc.getText() );
		
		// The null first item of the scope combo clears the scope; any other item is a table whose
		// object ID becomes the scope.
		if ( cbScope.getSelectedItem() == null ) {
			column.setScopeId(null);
		} else {
			ContainerObject table = (ContainerObject)cbScope.getSelectedItem();
			column.setScopeId(table.getObjectID());
		}
		// NONE turns substitution off, ALL allows it unrestricted, and any other selection,
		// including none, is stored as restricted substitution.
		String selSubst = (String)cbTypeSubstitution.getSelectedItem();
		if ( "NONE".equals(selSubst) ) {
			column.setAllowSubtypeSubstitution(false);
			column.setRestrictedTypeSubstitution(false);
		}
		else if ( "ALL".equals(selSubst) ) {
			column.setRestrictedTypeSubstitution(false);
			column.setAllowSubtypeSubstitution(true);
		}
		else {
			column.setRestrictedTypeSubstitution(true);
			column.setAllowSubtypeSubstitution(true);
		}		
		// Clicking the constraint or value-list button creates an empty object; empty ones are
		// removed here so they are not kept on the column.
		if ( column.getCheck() != null && column.getCheck().isEmpty() ) {
			column.setCheck( null );
		}		
		if ( column.getValueList() != null && column.getValueList().isEmpty() ) {
			column.setValueList( null );
		}		
		// Captions switch to view-and-edit once objects exist, reflecting edits made during this
		// session.
		if ( column.getCheck() != null ) {
			btnConstraint.setText(VIEW_EDIT);
		}		
		if ( !(column.getAVTs().isEmpty()) ) {
			btnAVT.setText(VIEW_EDIT);
		}		
		if ( column.getValueList() != null ) {
			btnValueList.setText(VIEW_EDIT);
		}
		// The stored id is reset before the selected association, which may be null, is assigned.
		column.setDependOnForeignKeyID(EMPTY_VALUE);
		FKIndexAssociation fKIndexAssoc = (FKIndexAssociation)cbDependOnFK.getSelectedItem();		
		column.setDependOnForeignKey(fKIndexAssoc);
		column.setDependOnFK_AsMandatory(chDependAsMandatory.isSelected());
		// The column's own permitted-subtype list is cleared and refilled in place from the
		// working list.
		List pList = column.getPermittedSubTypes();
		pList.clear();
		pList.addAll( permittedTypes );
		column.setSensitiveType((SensitiveType)cbSensitiveTypes.getSelectedItem());
		column.setSensitiveTypeDescription(tfSensitiveTypeDesc.getText());
		
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();		
		column.setDefaultLabel(tfDefaultLabel.getText());
		column.setDefaultFormatMask(tfDefaultFormatMask.getText());
		String str = tfDefaultFormDisplayWidth.getText();
		// A blank field stores null; other text is parsed with Integer.parseInt, and canExit
		// rejects text that is not all digits through containsInteger.
		column.setDefaultFormDisplayWidth(StringUtilities.isNotEmpty(str) ? Integer.valueOf(Integer.parseInt(str)) : null);
		str = tfDefaultFormMaximumWidth.getText();
		column.setDefaultFormMaximumWidth(StringUtilities.isNotEmpty(str) ? Integer.valueOf(Integer.parseInt(str)) : null);
		str = tfDefaultFormHeight.getText();
		column.setDefaultFormHeight(StringUtilities.isNotEmpty(str) ? Integer.valueOf(Integer.parseInt(str)) : null);
		column.setDefaultHelpText(taDefaultHelpText.getText());
		column.setDefaultReadOnly(chDefaultReadOnly.isSelected());
		column.setDefaultDisplayedOnReports(chDefaultDisplayedOnReports.isSelected());
		column.setDefaultDisplayedOnForms(chDefaultDisplayedOnForms.isSelected());
		column.setDefaultDisplayAs(translate((String)cbDefaultDisplayAs.getSelectedItem(), Column.DISPLAY_AS_DISPLAY, Column.DISPLAY_AS_INTERNAL));
		String value = (String) cbContainsPII.getSelectedItem();
		// YES stores TRUE, NO stores FALSE, and any other choice, such as the empty entry, stores
		// null.
		column.setContainsPII((YES.equals(value) ? Boolean.TRUE : (NO.equals(value) ? Boolean.FALSE : null))); 
		value = (String) cbContainsSensitiveInformation.getSelectedItem();
		column.setContainsSensitiveInformation((YES.equals(value) ? Boolean.TRUE : (NO.equals(value) ? Boolean.FALSE : null)));
		value = (String) cbMaskData.getSelectedItem();
		column.setMaskingType(value);
		column.setMaskTemplate((MaskTemplate)cbMaskTemplate.getSelectedItem());
		setAutoIncrementProperties();
		// Refreshes the cancel snapshot so a later cancel restores the applied values rather than
		// those seen when the dialog opened.
		oldUseDomainConstraint = column.getUseDomainConstraints();
		oldGenerateConstraintInDDL = column.isGenerateConstraintInDDL();
		// Runs the maximum-length, case and valid-character rules against the name just stored.
		checkNamingOptions();
		getAppView().getCurrentDPV().getWorkSpace().repaint();
	}

	private void setAutoIncrementProperties() {
		column.setAutoIncrementColumn(chAutoIncrementColumn.isSelected());
		column.setIdentityColumn(chIdentityColumn.isSelected());
		// Only an exact ALWAYS selection counts as generate-always; anything else means generate
		// when null.
		column.setAutoIncrementGenerateAlways(AUTO_INCREMENT_GENERATE_ALWAYS.equals(cbAutoIncrementGenerate.getSelectedItem()));
		// The text is only parsed to check it is a valid int and is stored as typed; failing text
		// stores "1" for start-with, 1 for increment-by and null for min, max and cache.
		try {
			Integer.parseInt(ifAutoIncrementStartWith.getText());
			column.setAutoIncrementStartWith(ifAutoIncrementStartWith.getText());
		} catch (NumberFormatException e) {
			column.setAutoIncrementStartWith("1");
		}
		try {
			column.setAutoIncrementIncrementBy(Integer.parseInt(ifAutoIncrementIncrementBy.getText()));
		} catch (NumberFormatException e) {
			column.setAutoIncrementIncrementBy(1);
		}
		try {
			Integer.parseInt(ifAutoIncrementMinValue.getText());
			column.setAutoIncrementMinValue(ifAutoIncrementMinValue.getText());
		} catch (NumberFormatException e) {
			column.setAutoIncrementMinValue((String)null);
		}
		try {
			Integer.parseInt(ifAutoIncrementMaxValue.getText());
			column.setAutoIncrementMaxValue(ifAutoIncrementMaxValue.getText());
		} catch (NumberFormatException e) {
			column.setAutoIncrementMaxValue((String)null);
		}
		column.setAutoIncrementCycle(YES.equals(cbAutoIncrementCycle.getSelectedItem()));
		column.setAutoIncrementDisableCache(YES.equals(cbAutoIncrementDisableCache.getSelectedItem()));
		try {
			// When disable-cache is YES the cache field has been emptied by its listener, so
			// parsing fails and the cache is stored as null.
			column.setAutoIncrementCache(Integer.parseInt(ifAutoIncrementCache.getText()));
		} catch (NumberFormatException e) {
			column.setAutoIncrementCache((Integer)null);
		}
		column.setAutoIncrementOrder(YES.equals(cbAutoIncrementOrder.getSelectedItem()));
		column.setAutoIncrementSequenceName(tfAutoIncrementSequenceName.getText());
		column.setAutoIncrementTriggerName(tfAutoIncrementTriggerName.getText());
		column.setAutoIncrementGenerateTrigger(chAutoIncrementGenerateTrigger.isSelected());
	}

	protected void checkNamingOptions() {
		checkDesignRule(new DRColumnMaxNameLength(), column);
		checkDesignRule(new DRColumnCaseType(), column);
		checkDesignRule(new DRColumnValidCharacters(), column);
	}
	
	/**
	 * Pages appear in the navigation tree in the order they are added here.
	 */
	protected void initTree( DefaultMutableTreeNode treeNode) {
		addToTree(treeNode, getGeneralPanel());
		addToTree(treeNode, getConstraintPanel());
		addToTree(treeNode, getAutoIncrementPanel());
		addToTree(treeNode, getSecurityPanel());
		addToTree(treeNode, getUIDefaultsPanel());
		addToTree(treeNode, getPermittedSubtypesPanel());
		addToTree(treeNode, getCommentsPanel());
		addToTree(treeNode, getCommentsInRDBMSPanel());
		addToTree(treeNode, getNotesPanel());
		addToTree(treeNode, getImpactAnalysisPanel());
		addToTree(treeNode, getMeasurementsPanel());
		addToTree(treeNode, getChangeRequestsPanel());
		addToTree(treeNode, getResPartiesPanel());
		addToTree(treeNode, getDocumentsPanel());	
		addToTree(treeNode, getDynamicPropertiesPanel());
		addToTree(treeNode, getSummaryPanel());	
	}
	
	protected String getHelpIndex() {
		return "COLUMN_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}
	
	/**
	 * Adds the general-page rows in display order; it relies on tfName already existing from the
	 * superclass.
	 */
	private void initGeneral() {		
		JLabel l = new JLabel(LB_TABLE);
		l.setPreferredSize(getDefaultSize());
		tfTable = new JTextField();
		tfTable.setPreferredSize(getDefaultSize());
		tfTable.setEditable(false);
		addRowToGeneralPanel(createRow(l, tfTable));
					
		l = new JLabel(ABBREVIATION);
		l.setPreferredSize(getDefaultSize());
		tfAbbreviation = new JTextField();
		tfAbbreviation.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, tfAbbreviation));
		
		l = new JLabel(LB_ENGINEER);
		l.setPreferredSize(getDefaultSize());
		chEngineer = new JCheckBox();
		chEngineer.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, chEngineer));
		
		l = new JLabel(LB_ALLOW_NULLS);
		l.setPreferredSize(getDefaultSize());
		chAllowNulls = new JCheckBox();
		chAllowNulls.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, chAllowNulls));
		
		l = new JLabel(LB_DATA_TYPE);
		l.setPreferredSize(getDefaultSize());
		bnDataType = new JButton();		
		// The data type button is 80 pixels wider than the standard field so it can hold the full
		// data type text.
		bnDataType.setPreferredSize(new Dimension(FIELD_WIDTH + 80, 20));
		bnDataType.setHorizontalAlignment(SwingConstants.LEFT );	
		bnDataType.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.ClickToEditDataType"));
		// After the data type dialog closes, a change to a different non-reference structured type
		// refreshes currentST and subTypes so the permitted-subtypes table lists the new type's
		// subtypes; the caption is refreshed in every case.
		bnDataType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if ( datatypeDialog == null ) {
						datatypeDialog = new DatatypeDialog(ColumnPropertiesDialogEx.this, getAppView(), column, bnDataType);
					}
					
					datatypeDialog.initProperties(usePreferredList);
					datatypeDialog.showDialog();
					if ( column.getDataType() instanceof StructuredType && !column.isReference() ) {
						if ( column.getDataType() != currentST ) {
							currentST = (StructuredType)column.getDataType();
							// Show subTypes even if they are specific to this OT
							subTypes = currentST.getAllInstantiableSubTypes(true);							
						}
					}
					bnDataType.setText(column.getDatatypeText());
				}
			}
		);
		// Change events also fire on button rollover and press, so scope and substitution enabling
		// are recomputed often, not only after a type change.
		bnDataType.addChangeListener(new DatatypeListener());		
		
		JPanel jp = createRow(l, bnDataType);
		
		JButton bnProperties = new JButton("..."); //$NON-NLS-1$
		bnProperties.setToolTipText(Messages.getString("ColumnPropertiesDialogEx.DatatypeProperties")); //$NON-NLS-1$
		bnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens the property dialog of whatever the column is based on: domain,
					// distinct, structured or collection type, with the column's modality; a
					// logical type instead opens LogicalTypeDialog, passing the data type button
					// only when the column may be edited.
					DesignObject object = null;
					// open the properties of the type the column is based on
					if (column.getUse() == ContainedObjectWithDomain.DOMAIN) {
						object = column.getDomain();						
					} else if (column.getUse() == ContainedObjectWithDomain.DISTINCT_TYPE) {
						object = column.getDistinctType();						
					} else if ( column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE) {
						object = column.getStructuredType();						
					} else if ( column.getUse() == ContainedObjectWithDomain.COLLECTION_TYPE) {
						object = column.getCollectionType();						
					}									
				
					if ( object != null ) {
						object.showModal = column.showModal;
						object.showPropertyDialog();
					} else if (column.getUse() == ContainedObjectWithDomain.LOGICAL_TYPE) {
						LogicalTypeDialog dialog = null;
						if (isEditable() && !column.getContainer().isBST() && !column.isNested()) {
							dialog = new LogicalTypeDialog( getAppView(), column, bnDataType, column.getSelectedRDBMSType().getName(), usePreferredList );
						} else {
							dialog = new LogicalTypeDialog( getAppView(), column, column.getSelectedRDBMSType().getName(), usePreferredList );
						}
						dialog.setVisible( true );
					}
					bnDataType.setText(column.getDatatypeText());
				}
			}
		);
		addRowToGeneralPanel( createRow(jp, bnProperties, true ));
		
		l = new JLabel(LB_TYPE);
		l.setPreferredSize(getDefaultSize());
		cbSourceType = new JComboBox();
		cbSourceType.setPreferredSize(getDefaultSize());
		cbSourceType.setMaximumRowCount(8);
		// Source type and the computed checkbox share one listener so the expression field follows
		// whichever changed last.
		cbSourceType.addActionListener(new ExpressionEnableListener());
		addRowToGeneralPanel(createRow(l, cbSourceType));			
		
		l = new JLabel(LB_COMPUTED);
		l.setPreferredSize(getDefaultSize());
		chComputed = new JCheckBox();
		chComputed.setPreferredSize(getDefaultSize());
		chComputed.addActionListener(new ExpressionEnableListener());
		addRowToGeneralPanel(createRow(l, chComputed));
			
		l = new JLabel(LB_COLUMN_EXPRESSION);
		l.setPreferredSize(getDefaultSize());
		tfFormulaDesc = new JTextField();
		tfFormulaDesc.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, tfFormulaDesc));
		
		l = new JLabel(LB_AUTO_INCREMENT);
		l.setPreferredSize(getDefaultSize());
		chAutoIncrementColumn = new JCheckBox();
		// Starts disabled; updateIdentityColumnState enables it only while the auto-increment
		// checkbox is checked.
		chIdentityColumn = new JCheckBox(LB_IDENTITY_COLUMN);
		chIdentityColumn.setHorizontalTextPosition(SwingConstants.LEADING);
		chIdentityColumn.setEnabled(false);
		chAutoIncrementColumn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateIdentityColumnState();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(20, 0));
		panel.add(chAutoIncrementColumn, BorderLayout.WEST);
		panel.add(chIdentityColumn);
		addRowToGeneralPanel(createRow(l, panel));		
	
		l = new JLabel(LB_SCOPE);
		l.setPreferredSize(getDefaultSize());
		cbScope = new JComboBox();
		cbScope.setPreferredSize(getDefaultSize());
		cbScope.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(l, cbScope));
		
		l = new JLabel(LB_SUBTYPE_SUBSTITUTION);
		l.setPreferredSize(getDefaultSize());
		// Choices come from SUBST_OPTIONS; the literal strings NONE, ALL and RESTRICTED used by
		// initProperties and setProperties must match its entries.
		cbTypeSubstitution = new JComboBox(ContainedObjectWithDomain.SUBST_OPTIONS);
		cbTypeSubstitution.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, cbTypeSubstitution));
		
		l = new JLabel(LB_DEPEND_ON_FK);
		l.setPreferredSize(getDefaultSize());
		cbDependOnFK = new JComboBox();
		cbDependOnFK.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, cbDependOnFK));		
		
		l = new JLabel(LB_DEPEND_ON_FK_AS_MANDATORY);
		l.setPreferredSize(getDefaultSize());
		chDependAsMandatory = new JCheckBox();
		chDependAsMandatory.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, chDependAsMandatory));
		
		l = new JLabel(LB_SENSITIVE_TYPE);
		l.setPreferredSize(getDefaultSize());
		cbSensitiveTypes = new JComboBox();
		// Sized like the name field rather than with getDefaultSize.
		cbSensitiveTypes.setPreferredSize(tfName.getPreferredSize());
		addRowToGeneralPanel(createRow(l, cbSensitiveTypes));
		
		l = new JLabel(LB_SENSITIVE_TYPE_DESC);
		l.setPreferredSize(getDefaultSize());
		tfSensitiveTypeDesc = new JTextField();
		tfSensitiveTypeDesc.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, tfSensitiveTypeDesc));
    }

	/**
	 * Unchecking auto-increment also clears the identity checkbox and disables the whole
	 * auto-increment page; it uses the auto-increment fields, so getAutoIncrementPanel must have
	 * built them first.
	 */
	private void updateIdentityColumnState() {
		boolean enabled = chAutoIncrementColumn.isSelected();
		if (!enabled) {
			chIdentityColumn.setSelected(false);
		}
		chIdentityColumn.setEnabled(enabled);
		enableAutoIncrement(enabled);
	}

	/**
	 * Scope applies only to references to a structured type; the list is a null entry plus every
	 * BST table whose based-on type descends from the column's type (isParentOf). Otherwise the
	 * combo is just disabled and keeps its old items.
	 */
	private void initScope() {		
		StructuredType ot = null;
		// scope applies to references to a structured type
		if ( column.isReference() && column.getUse() == ContainedObjectWithDomain.STRUCTURED_TYPE ) {
			cbScope.removeAllItems();
			cbScope.addItem(null);
			ot = column.getStructuredType();
			Iterator it = ((RelationalDesign)column.getDesignPart()).getTableSet().iterator();
			while ( it.hasNext() ) {
				Table table = (Table)it.next();
				if ( table.isBST()) {
					if ( ot.isParentOf(table.getBasedOnStructuredType())) {
						cbScope.addItem(table);
					}
				}
			}
			cbScope.setSelectedItem(column.getScope());
			cbScope.setEnabled(true);
		}
		else {
			cbScope.setEnabled( false );
		}
	}
    
    private Dimension getLabelDefaultSize() {
		if(null == labelSize) {
			labelSize = new Dimension(200,20);
		}
		return labelSize;
	}

    /**
     * Built once; later calls return the same page.
     */
    protected JPanel getConstraintPanel() {
    	if ( pnConstraint == null ) {
    		pnConstraint = createPage(Messages.getString("ColumnPropertiesDialogEx.DefaultAndConstraint"));
    		JPanel form = new JPanel(new BorderLayout());
    		
    		JPanel panel = new JPanel(new GridLayout(0,1,10,10));
            JLabel nameLabel = new JLabel(Messages.getString("ColumnPropertiesDialogEx.ConstraintName"));
            nameLabel.setPreferredSize(getLabelDefaultSize());
            tfConstraintName = new JTextField();
            tfConstraintName.setPreferredSize(getDefaultSize());
            panel.add(createRow(nameLabel, tfConstraintName));

            nameLabel = new JLabel(Messages.getString("ColumnPropertiesDialogEx.NotNullConstraintName"));
            nameLabel.setPreferredSize(getLabelDefaultSize());
            tfNotNullConstraintName = new JTextField();
            tfNotNullConstraintName.setPreferredSize(getDefaultSize());
            panel.add(createRow(nameLabel, tfNotNullConstraintName));
            
    		JLabel l = new JLabel(LB_USES_DEFAULT);
    		l.setPreferredSize(getLabelDefaultSize());    		
    		chUsesDefault = new JCheckBox();    		
    		chUsesDefault.setPreferredSize(getDefaultSize());   
    		panel.add(createRow(l, chUsesDefault));
    		
    		l = new JLabel(LB_DEFAULT_VALUE);
    		l.setPreferredSize(getLabelDefaultSize());
			JPanel panel2 = new JPanel();
			// OverlayLayout stacks the combo and the text field in one spot; setDefaultValueUI
			// shows exactly one of them and setProperties reads the visible one.
			panel2.setLayout( new OverlayLayout(panel2) );
			cbDefaultValue = new JComboBox();
            cbDefaultValue.setPreferredSize(getDefaultSize());
            cbDefaultValue.setVisible( false );
			panel2.add( cbDefaultValue );			
			tfDefaultValue = new JTextField();
			tfDefaultValue.setPreferredSize(getDefaultSize());
			tfDefaultValue.setVisible( true );
			panel2.add( tfDefaultValue );			
            panel.add(createRow(l, panel2));
            
    		l = new JLabel(LB_USE_DOMAIN_CONSTRAINTS);
    		l.setPreferredSize(getLabelDefaultSize());
    		chUseDomainConstraints = new JCheckBox();
    		chUseDomainConstraints.setPreferredSize(getDefaultSize());
    		// Checking domain constraints disables the three editor buttons and removes the
    		// column's check constraint on the model at once, not at apply; onCancel restores the
    		// flag but not the removed check.
    		chUseDomainConstraints.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
						btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
						btnValueList.setEnabled(!chUseDomainConstraints.isSelected());
						if ( chUseDomainConstraints.isSelected()) {
							column.setCheck(null);
						}
					}
				}
			);
    		panel.add(createRow(l, chUseDomainConstraints));
    		
    		l = new JLabel(LB_CONSTRAINT);
    		l.setPreferredSize(getLabelDefaultSize());
    		btnConstraint = new JButton();
    		btnConstraint.setHorizontalAlignment( SwingConstants.CENTER );
    		btnConstraint.setPreferredSize(getDefaultSize());
    		// Switches domain constraints off on the model, creates an empty check constraint tied
    		// to the column's design when needed, and opens the shared editor read-only if the
    		// dialog is not editable.
    		btnConstraint.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {					
						column.setUseDomainConstraints(false);
						if ( column.getCheck() == null) {
							CheckConstraint check = new CheckConstraint();
							column.setCheck(check);
						}
						if ( column.getCheck().getDesign() == null ) {
							column.getCheck().setDesign(column.getDesign());
						}	
						if ( checkEditor == null ) {
							checkEditor = new CECheckConstraint(ColumnPropertiesDialogEx.this, getAppView(), !isEditable() );			
						}
						checkEditor.configureEditComponentFor(column.getCheck());
						checkEditor.doEditing(column.getCheck());
					}
				}
			);
    		panel.add(createRow(l, btnConstraint));

    		l = new JLabel(LB_RANGES);
    		l.setPreferredSize(getLabelDefaultSize());
    		btnAVT = new JButton();
    		btnAVT.setPreferredSize(getDefaultSize());
    		btnAVT.setHorizontalAlignment( SwingConstants.CENTER );
    		// A new range editor is created on each click; like the other buttons it switches
    		// domain constraints off immediately.
    		btnAVT.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						column.setUseDomainConstraints(false);
						AVTEditor avtEditor = new AVTEditor(ColumnPropertiesDialogEx.this, !isEditable() );
						avtEditor.configureEditComponentFor(column, column.getLogicalDatatype());
						avtEditor.doEditing(column);
					}
				}
			);
    		panel.add(createRow(l, btnAVT));
    		
    		l = new JLabel(LB_VALUE_LIST);  
    		l.setPreferredSize(getLabelDefaultSize());
    		btnValueList = new JButton();
    		btnValueList.setPreferredSize(getDefaultSize());
    		btnValueList.setHorizontalAlignment( SwingConstants.CENTER );
    		// Creates an empty value list when the column has none, then opens the shared
    		// value-list editor on the column.
    		btnValueList.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						column.setUseDomainConstraints(false);
						if ( column.getValueList() == null) {
							ConstraintEnumeration consEnum = new ConstraintEnumeration();
							column.setValueList(consEnum);
						}
						if ( valuesEditor == null ) {
							valuesEditor = new ValueListEditorEx(ColumnPropertiesDialogEx.this, !isEditable() );			
						}
						valuesEditor.configureEditComponentFor(column.getValueList());
						valuesEditor.doEditing(column);

					}
				}
			);
    		panel.add(createRow(l, btnValueList));

    		l = new JLabel(LB_GEN_CONSTRAINT_IN_DDL);
    		l.setPreferredSize(getLabelDefaultSize());
    		chGenerateConstraintInDDL = new JCheckBox();
    		chGenerateConstraintInDDL.setPreferredSize(getDefaultSize());
    		panel.add(createRow(l, chGenerateConstraintInDDL));
    		
    		form.add(panel, "North");
    		pnConstraint.add(form);
    	}		
    	return pnConstraint;
    }
    
    /**
     * After applying, the default-value control is rebuilt because the column's value list may
     * have changed.
     */
    @Override
	protected void onApply() {
    	super.onApply();
		setDefaultValueUI();
	}

	/**
	 * With values [A, B, C] and default "B" the combo gets ["", A, B, C] with index 2 selected; a
	 * default matching no value selects index 0, the blank. Without values the plain text field is
	 * shown instead.
	 */
	private void setDefaultValueUI(){
		Object[] vals = column.getValues().toArray();
		if(vals!=null && vals.length>0){
			int selIndex=0;
			Object[] items=new Object[vals.length+1];
			items[0]=EMPTY_VALUE;
			String defaultValue = column.getDefaultValue();
			for(int i=0;i<vals.length;i++){
				items[i+1]=vals[i];            	
				if(defaultValue !=null && defaultValue.equals((vals[i]).toString())){
					selIndex = i+1;
				}
			}
			cbDefaultValue.setModel( new DefaultComboBoxModel(items));            
			cbDefaultValue.setSelectedIndex(selIndex);
			cbDefaultValue.setVisible( true );
			tfDefaultValue.setVisible(false );
		}
		else{
			tfDefaultValue.setText( column.getDefaultValue() );
			tfDefaultValue.setVisible(true );
			cbDefaultValue.setVisible( false );
		}
	}
    
    /**
     * Built once and left disabled; only updateIdentityColumnState turns the fields on, according
     * to the auto-increment checkbox.
     */
    protected JPanel getAutoIncrementPanel() {
    	if ( pnAutoIncrement == null ) {
    		pnAutoIncrement = createPage(AUTO_INCREMENT_PANEL_CAPTION);
    		JPanel panel = new JPanel(new GridLayout(0, 1, 10, 10));
    		
    		cbAutoIncrementGenerate = new JComboBox(AUTO_INCREMENT_GENERATE_OPTIONS);
    		cbAutoIncrementGenerate.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_GENERATE, cbAutoIncrementGenerate);
    		
    		ifAutoIncrementStartWith = new JIntegerField();
    		ifAutoIncrementStartWith.setColumns(MAX_DIGITS);
    		ifAutoIncrementStartWith.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_START_WITH, ifAutoIncrementStartWith);
    		
    		ifAutoIncrementIncrementBy = new JIntegerField();
    		ifAutoIncrementIncrementBy.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_INCREMENT_BY, ifAutoIncrementIncrementBy);
    		
    		ifAutoIncrementMinValue = new JIntegerField();
    		ifAutoIncrementMinValue.setColumns(MAX_DIGITS);
    		ifAutoIncrementMinValue.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_MIN_VALUE, ifAutoIncrementMinValue);
    		
    		ifAutoIncrementMaxValue = new JIntegerField();
    		ifAutoIncrementMaxValue.setColumns(MAX_DIGITS);
    		ifAutoIncrementMaxValue.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_MAX_VALUE, ifAutoIncrementMaxValue);
    		
       		cbAutoIncrementCycle = new JComboBox(YES_NO);
    		cbAutoIncrementCycle.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_CYCLE, cbAutoIncrementCycle);    		
    		
       		cbAutoIncrementDisableCache = new JComboBox(YES_NO);
    		cbAutoIncrementDisableCache.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_DISABLE_CACHE, cbAutoIncrementDisableCache);
    		
    		ifAutoIncrementCache = new JIntegerField();
    		ifAutoIncrementCache.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_CACHE, ifAutoIncrementCache);
    		
    		// YES empties and disables the cache field; NO re-enables it and reloads the column's
    		// stored cache size, not any value typed earlier.
    		cbAutoIncrementDisableCache.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean value = YES.equals(cbAutoIncrementDisableCache.getSelectedItem());
					if (value) {
						ifAutoIncrementCache.setValue((Integer)null);
					} else {
						ifAutoIncrementCache.setValue(column.getAutoIncrementCache());
					}
					ifAutoIncrementCache.setEnabled(!value);
				}    			
    		});
    		
       		cbAutoIncrementOrder = new JComboBox(YES_NO);
       		cbAutoIncrementOrder.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_ORDER, cbAutoIncrementOrder);    		

    		tfAutoIncrementSequenceName = new JTextField();
    		tfAutoIncrementSequenceName.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_SEQUENCE_NAME, tfAutoIncrementSequenceName);    		

    		tfAutoIncrementTriggerName = new JTextField();
    		tfAutoIncrementTriggerName.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_TRIGGER_NAME, tfAutoIncrementTriggerName);    		

    		chAutoIncrementGenerateTrigger = new JCheckBox();
    		chAutoIncrementGenerateTrigger.setPreferredSize(getDefaultSize());    		
    		addRowToPanel(panel, AUTO_INCREMENT_GENERATE_TRIGGER, chAutoIncrementGenerateTrigger);    		
    		
    		JPanel formPanel = new JPanel(new BorderLayout(10, 10));
    		formPanel.add(panel, BorderLayout.NORTH);
    		
    		pnAutoIncrement.add(formPanel, BorderLayout.CENTER);
    		
    		// Fields start disabled until a column with auto-increment is loaded or the checkbox
    		// is checked.
    		enableAutoIncrement(false);
    	}		
    	return pnAutoIncrement;
    }
    
    /**
     * Enables or disables every auto-increment field together, including the cache field
     * regardless of the disable-cache choice.
     */
    protected void enableAutoIncrement(boolean value) {
		cbAutoIncrementGenerate.setEnabled(value);
		ifAutoIncrementStartWith.setEnabled(value);
		ifAutoIncrementIncrementBy.setEnabled(value);
		ifAutoIncrementMinValue.setEnabled(value);
		ifAutoIncrementMaxValue.setEnabled(value);
		cbAutoIncrementCycle.setEnabled(value);
		cbAutoIncrementDisableCache.setEnabled(value);
		ifAutoIncrementCache.setEnabled(value);
		cbAutoIncrementOrder.setEnabled(value);
		tfAutoIncrementSequenceName.setEnabled(value);
		tfAutoIncrementTriggerName.setEnabled(value);
		chAutoIncrementGenerateTrigger.setEnabled(value);
    }
    
    /**
     * Drops empty check and value-list objects created by the editor buttons, then restores the
     * two constraint flags from the last snapshot before the superclass handles cancelling.
     */
    @Override
	protected void onCancel() {
    	if ( column.getCheck() != null && column.getCheck().isEmpty() ) {
    		column.setCheck(null);
    	}		
    	if ( column.getValueList() != null && column.getValueList().isEmpty() ) {
    		column.setValueList(null);
    	}
    	column.setUseDomainConstraints(oldUseDomainConstraint);
    	column.setGenerateConstraintInDDL(oldGenerateConstraintInDDL);
    	super.onCancel();
	}

	/**
	 * Also creates permittedTypes and subTypes, which initProperties and DataModel use, so this
	 * page must be built before a column is loaded.
	 */
	protected JPanel getPermittedSubtypesPanel() {
    	if ( pnLevels == null ) {
    		pnLevels = createPage(Messages.getString("ColumnPropertiesDialogEx.PermittedSubtypes"));
    		permittedTypes = new ArrayList();
    		subTypes = new ArrayList();
    		lTable = new JTable(new DataModel());
			lTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The properties button is usable only while a row is selected.
					if (lTable.getSelectedRow() == -1){
						btnProperties.setEnabled(false);
					} else{
						btnProperties.setEnabled(true);
					}
				}
			});
			lTable.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mouseClicked(MouseEvent e)
					{
						// The bounds check guards against a selection left over after subTypes was
						// replaced by a shorter list.
						if (e.getClickCount() == 2)
						{
							int row = lTable.getSelectedRow();
							if (row != -1 && subTypes.size() > 0 && row < subTypes.size()) {
								DesignObject object = (DesignObject) subTypes.get(row);
								object.showPropertyDialog();							
							}
						}
					}
				});
			
			JScrollPane jScroll = new JScrollPane( lTable );
			JPanel panel = new JPanel(new GridLayout(1,2));
			GUIConfiguration gui  = GUIConfiguration.getInstance();
			btnProperties = new JButton(gui.getIcon("EDIT_ICON",getPreferredIconSize())); //$NON-NLS-1$
			btnProperties.setEnabled(false);
            btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						int row = lTable.getSelectedRow();
						if (row != -1 && subTypes.size() > 0 && row < subTypes.size()) {
							DesignObject object = (DesignObject) subTypes.get(row);
							object.showPropertyDialog();							
						}
					}
				}); 
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			panel.add( toolBar);
			JPanel form = new JPanel(new BorderLayout());
			form.add(panel, BorderLayout.NORTH);
			form.add(jScroll);
			pnLevels.add(form);
    	}		
    	return pnLevels;
    }

    /**
     * Built once; the help text area's editability is fixed from isEditable when the page is first
     * built.
     */
    protected JPanel getUIDefaultsPanel() {
		if(null == pnUIDefaults) {
			pnUIDefaults = createPage(Messages.getString("ColumnPropertiesDialogEx.UIDefaults")); //$NON-NLS-1$
			JPanel mainPanel = new JPanel(new GridLayout(0, 1, 10, 10));

			tfDefaultLabel = new JTextField();
			tfDefaultLabel.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, LABEL, tfDefaultLabel);

			tfDefaultFormatMask = new JTextField();
			tfDefaultFormatMask.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, FORMAT_MASK, tfDefaultFormatMask);

			tfDefaultFormDisplayWidth = new JIntegerField();
			tfDefaultFormDisplayWidth.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, FORM_DISPLAY_WIDTH, tfDefaultFormDisplayWidth);

			tfDefaultFormMaximumWidth = new JIntegerField();
			tfDefaultFormMaximumWidth.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, FORM_MAXIMUM_WIDTH, tfDefaultFormMaximumWidth);

			cbDefaultDisplayAs = new JComboBox(Column.DISPLAY_AS_DISPLAY);
			cbDefaultDisplayAs.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, DISPLAY_AS, cbDefaultDisplayAs);

			tfDefaultFormHeight = new JIntegerField();
			tfDefaultFormHeight.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, FORM_HEIGHT, tfDefaultFormHeight);

			chDefaultDisplayedOnForms = new JCheckBox();
			chDefaultDisplayedOnForms.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, DISPLAYED_ON_FORMS, chDefaultDisplayedOnForms);

			chDefaultDisplayedOnReports = new JCheckBox();
			chDefaultDisplayedOnReports.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, DISPLAYED_ON_REPORTS, chDefaultDisplayedOnReports);

			chDefaultReadOnly = new JCheckBox();
			chDefaultReadOnly.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, READ_ONLY, chDefaultReadOnly);

			JPanel p2 = new JPanel(new GridLayout(0, 1, 10, 10));
			taDefaultHelpText = new JTextArea();
			// Editability is taken once at build time and is not updated later.
			taDefaultHelpText.setEditable(isEditable());
			addRowToPanel(p2, HELP_TEXT, new JScrollPane(taDefaultHelpText));

			JPanel main = new JPanel(new BorderLayout(10, 10));
			main.add(mainPanel, BorderLayout.NORTH);
			main.add(p2, BorderLayout.CENTER);

			pnUIDefaults.add(main, BorderLayout.CENTER);
		}
		return pnUIDefaults;
	}
	
    /**
     * Built once; both tri-state combos begin with an empty entry that setProperties stores as
     * null.
     */
    protected JPanel getSecurityPanel() {
		if (null == pnSecurity) {
			pnSecurity= createPage(SECURITY);
			JPanel mainPanel = new JPanel(new GridLayout(0, 1, 10, 10));

			cbContainsPII = new JComboBox(EMPTY_STRING_YES_NO);
			cbContainsPII.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, CONTAINS_PII_SHORT, cbContainsPII, CONTAINS_PII);

			cbContainsSensitiveInformation = new JComboBox(EMPTY_STRING_YES_NO);
			cbContainsSensitiveInformation.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, CONTAINS_SENSITIVE_INFORMATION_SHORT, cbContainsSensitiveInformation, CONTAINS_SENSITIVE_INFORMATION);

			cbMaskData = new JComboBox();
			cbMaskData.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, MASKING_TYPE, cbMaskData, MASKING_TYPE);

			// Each masking-type change rebuilds the template list for the newly selected type.
			cbMaskData.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateMaskTemplates();
				}
			});

			cbMaskTemplate= new JComboBox();
			cbMaskTemplate.setPreferredSize(getDefaultSize());
			addRowToPanel(mainPanel, MASK_TEMPLATE, cbMaskTemplate, MASK_TEMPLATE);

			JPanel main = new JPanel(new BorderLayout(10, 10));
			main.add(mainPanel, BorderLayout.NORTH);

			pnSecurity.add(main, BorderLayout.CENTER);
		}
		return pnSecurity;
    }
    
	/**
	 * Fills the masking-type combo from getMTComboBoxItems; removing and adding items can fire the
	 * combo's listener, which rebuilds the templates.
	 */
	private void updateMaskingTypes() {
		cbMaskData.removeAllItems();
		Iterator it = getMTComboBoxItems().iterator();
		
		while (it.hasNext()) {
			cbMaskData.addItem(it.next());
		}
	}

	/**
	 * Offers the masking types only for columns compatible with a redaction policy; otherwise the
	 * list, and thus the combo, is empty.
	 */
	private List getMTComboBoxItems() {
		List items = new ArrayList();
		if(column.isRedactionPolicyCompatible()) {
			items.addAll(Arrays.asList(Column.MASKING_TYPES));
		}
		return items;
	}

	/**
	 * The list starts with null so no template can be chosen. Outside loading, a column template
	 * missing from the new list is cleared on the model at once; otherwise it is reselected.
	 */
	private void updateMaskTemplates() {
		cbMaskTemplate.removeAllItems();
		cbMaskTemplate.addItem(null);
		List items = getComboBoxItems();
		Iterator it = items.iterator();
		
		while (it.hasNext()) {
			cbMaskTemplate.addItem(it.next());
		}
		
		if (!initializing && column.getMaskTemplate() != null) {
			if (!items.contains(column.getMaskTemplate())) {
				column.setMaskTemplate(null);
			} else {
				cbMaskTemplate.setSelectedItem(column.getMaskTemplate());
			}
		}
	}

	// function type 0 with data type 0 (character), 1 (number) or 2 (date) for PARTIAL; function type 1 for REGEXP
	private List getComboBoxItems() {
		List items = new ArrayList();
		String maskingType = (String)cbMaskData.getSelectedItem();
		if(null != maskingType) {
			if("PARTIAL".equalsIgnoreCase(maskingType)) { //$NON-NLS-1$
				String data_type_name = column.getDataTypeName();
				if ("CHAR".equalsIgnoreCase(data_type_name) || "VARCHAR".equalsIgnoreCase(data_type_name) || "VARCHAR2".equalsIgnoreCase(data_type_name) || //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						"NVARCHAR".equalsIgnoreCase(data_type_name) || "NVARCHAR2".equalsIgnoreCase(data_type_name)) { //$NON-NLS-1$ //$NON-NLS-2$
					Iterator it = getAppView().getMaskTemplateSet().iterator();
					while (it.hasNext()) {
						MaskTemplate template = (MaskTemplate) it.next();
						if (0 == template.getFunctionType() && 0 == template.getDataType()) {
							items.add(template);
						}
					}
				} else if ("NUMBER".equalsIgnoreCase(data_type_name)) { //$NON-NLS-1$
					Iterator it = getAppView().getMaskTemplateSet().iterator();
					while (it.hasNext()) {
						MaskTemplate template = (MaskTemplate) it.next();
						if (0 == template.getFunctionType() && 1 == template.getDataType()) {
							items.add(template);
						}
					}
				} else if ("DATE".equalsIgnoreCase(data_type_name)) { //$NON-NLS-1$
					Iterator it = getAppView().getMaskTemplateSet().iterator();
					while (it.hasNext()) {
						MaskTemplate template = (MaskTemplate) it.next();
						if (0 == template.getFunctionType() && 2 == template.getDataType()) {
							items.add(template);
						}
					}
				}
			} else if ("REGEXP".equalsIgnoreCase(maskingType)) { //$NON-NLS-1$
				Iterator it = getAppView().getMaskTemplateSet().iterator();
				while (it.hasNext()) {
					MaskTemplate template = (MaskTemplate) it.next();
					if (1 == template.getFunctionType()) {
						items.add(template);
					}
				}
			}
		}
		return items;
	}
	
    /**
     * Same as the four-argument form with no tooltip.
     */
    protected void addRowToPanel(JPanel panel, String labelText, JComponent field) {
		addRowToPanel(panel, labelText, field, null);
    }
    
    /**
     * A tooltip, when given, goes on both the label and the field; with the GridLayout panels used
     * here the NORTH constraint has no effect and rows stack in call order.
     */
    protected void addRowToPanel(JPanel panel, String labelText, JComponent field, String toolTipText) {
		JLabel label = new JLabel(labelText);
		label.setPreferredSize(getDefaultSize());
		if (null != toolTipText) {
			label.setToolTipText(toolTipText);
			field.setToolTipText(toolTipText);
		}
		panel.add(createRow(label, field), BorderLayout.NORTH);
    }

    /**
     * Creates a new page and tree on each call. The toggle click count of 50 stops double-clicks
     * from expanding or collapsing nodes by default, so the handler decides: a node with an object
     * opens its property dialog, any other selection node is toggled manually.
     */
    private JPanel getImpactAnalysisPanel() {
    	JPanel page = createPage(IMPACT_ANALYSIS);    	
    	tree = new JTree();      
    	tree.setToggleClickCount(50);
    	tree.addMouseListener(new MouseAdapter() 
    		{
    			@Override
    			public void mouseClicked(MouseEvent e)
    			{
    				if (e.getClickCount() == 2)
    				{
    					TreePath selPath = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
    					Object obj = selPath.getLastPathComponent();    					
    					if (obj instanceof ModelIdObjectSelection)
    					{
    						ModelIdObjectSelection mSel = (ModelIdObjectSelection) obj;
    						ModelIDObject object = mSel.getObject();
    						if (object != null)
    						{
    							e.consume();
    							object.showPropertyDialog();    							
    						}
    						else
    						{
    							if (tree.isCollapsed(selPath))
    							{
    								tree.expandPath(selPath);
    							}
    							else
    							{
    								tree.collapsePath(selPath);
    							}
    							e.consume();
    						}
    					}
    				}
    				
    			}
    		});
    	page.add( new JScrollPane( tree),  BorderLayout.CENTER );
    	return page;
    }
    
	/**
	 * Uses the tree created by getImpactAnalysisPanel, so that page must be built first; the model
	 * is rooted at the column chosen by getColumn_forIA and the dialog itself is registered to
	 * hear expand events.
	 */
	@Override
	protected JTree initImpactAnalysisTreeModel() 
	{  		
		tree.addTreeWillExpandListener( this );
		CompareTreeNavigationDesign cd = new CompareTreeNavigationDesign(new ImpA_Column(getColumn_forIA(), null, true), false);
		ImpactTreeRenderer impactRenderer = new ImpactTreeRenderer();
		tree.setModel(cd);
		tree.setCellRenderer(impactRenderer);
		return tree; 
	}
	    	
	/**
	 * A mandatory column in an optional foreign key needs user confirmation; then the three
	 * form-size fields are checked in order, stopping at the first bad one, before the superclass
	 * check.
	 */
	@Override
	protected boolean canExit()
	{
		if (column.isInOptionalFK() && !chAllowNulls.isSelected() )
		{
			if ( JOptionPane.showConfirmDialog(Ide.getMainWindow(), Messages.getString("ColumnPropertiesDialogEx.TheColumnBelongsToPptionalFK"), Messages.getString("ColumnPropertiesDialogEx.ColumnInOptionalFK"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION )
			{
				return false;
			}			
		}
		return containsInteger(tfDefaultFormDisplayWidth, FORM_DISPLAY_WIDTH) && containsInteger(tfDefaultFormMaximumWidth, FORM_MAXIMUM_WIDTH) && containsInteger(tfDefaultFormHeight, FORM_HEIGHT) && super.canExit();
	}	
	
	/**
	 * Blank text is accepted; anything else must be digits only, so "42" passes while "-5" or
	 * "12a" shows an error and moves focus to the field.
	 */
	protected boolean containsInteger(final JTextField textField, final String caption) {
		String value = textField.getText();
		if (StringUtilities.isNotEmpty(value) && !value.matches("\\d+")) { //$NON-NLS-1$
			MessageDialogs.showErrorMessage(this, MessageFormat.format(Messages.getString("ColumnPropertiesDialogEx.InvalidInteger"), caption)); //$NON-NLS-1$
			textField.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Prefers the column registered in the design's column set under the same object ID, falling
	 * back to the edited object when none is found.
	 */
	private Column getColumn_forIA() {
		Column col = (Column)((RelationalDesign)column.getDesignPart()).getColumnSet().getObjectByID(column.getObjectID());
		if ( col != null ) {
			return col;
		}
		return column;
	}

	/**
	 * Stops editing only when some cell is actually being edited, committing its value.
	 */
	private static void stopCellEditing( JTable table ) {
		int selCol = table.getEditingColumn();
		int selRow = table.getEditingRow();	
		if ( selCol > -1 && selRow > -1 ) {
			table.getCellEditor( selRow, selCol ).stopCellEditing();
		}
	}
	
	/**
	 * Table model over subTypes: column 0 is a Boolean telling whether the subtype is in
	 * permittedTypes, column 1 its name.
	 */
	public class DataModel extends AbstractTableModel
	{
		public int getColumnCount()
		{			
			return 2;
		}

		public int getRowCount()
		{
			return subTypes.size();
		}

		public String getColumnName(int columnIndex)
		{
			if ( columnIndex == 0 ) return Messages.getString("ColumnPropertiesDialogEx.Permitted"); //$NON-NLS-1$
			else if ( columnIndex == 1 ) return Messages.getString("ColumnPropertiesDialogEx.Name"); //$NON-NLS-1$
			return "";
		}
		
		/**
		 * Only the permitted checkbox column can be edited, and only while the dialog is editable.
		 */
		public boolean isCellEditable( int row, int col)
		{
			if ( !isEditable())
				return false;
			if ( col == 0 )
				return true;
			return false;
		}

		@SuppressWarnings( { "unchecked", "rawtypes" })
		public Class getColumnClass(int c)
		{
			// The class is taken from the first row's value, so column 0 reports Boolean and is
			// drawn as a checkbox.
			return getValueAt(0, c).getClass();
        }

		public Object getValueAt(int rowIndex, int columnIndex)
		{			
			StructuredType type = (StructuredType)subTypes.get(rowIndex);
			if ( columnIndex == 1 ) return type.getName();
			else if ( columnIndex == 0 ) return Boolean.valueOf(permittedTypes.contains(type));
			return "";
		}

		/**
		 * Checking adds the subtype once, never twice; unchecking removes it. Nothing reaches the
		 * column until setProperties.
		 */
		public void setValueAt( Object val, int rowIndex, int columnIndex )
		{
			StructuredType type = (StructuredType)subTypes.get(rowIndex);
			if ( columnIndex == 0 ) {
				boolean b = ((Boolean)val).booleanValue();
				if ( b ) {
					if ( !permittedTypes.contains(type)) {
						permittedTypes.add(type);
					}
				}
				else {
					permittedTypes.remove(type);
				}
			}
		}		
	}
	
	/**
	 * Unlike initProperties, which enables substitution only for structured types, this listener
	 * also enables it for collection types.
	 */
	private class DatatypeListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			initScope();
			cbTypeSubstitution.setEnabled(column.getDataType() instanceof StructuredType || column.getDataType() instanceof CollectionType);
		}

	}
	
	/**
	 * Applies the same rule as initProperties, except that enabling keeps whatever text is already
	 * in the expression field.
	 */
	private class ExpressionEnableListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String sourceType = (String)cbSourceType.getSelectedItem();
			if(!chComputed.isSelected() && (sourceType == null || ( !sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED) && !sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE)))){
				tfFormulaDesc.setEnabled(false);
				tfFormulaDesc.setText(EMPTY_VALUE);
			}else
				tfFormulaDesc.setEnabled(true);
		}

	}
	
}
