package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This dialog shows the available report templates and allows to create, edit
 * or delete them.
 */

public class CustomizableReportsTemplatesDialog extends CustomDialog {
	/**
	 * Number of selected columns, shown in the table's title border. The 30-column limit is
	 * checked against it.
	 */
	private int countSelected;
	private static final String TEMPLATE_NAME = "CRTemplate"; // Default name
														// for the new
														// templates.

	private static GUIConfiguration conf = GUIConfiguration.getInstance();

	// Controls in the main panel.
	private JDialog dialog;
	private JPanel mainPanel; // Main panel.
	private JPanel availablePropertiesPanel;
	private JButton btnAdd; // Add button.
	private JButton btnSave; // Save button.
	private JButton btnEdit; // Edit button.
	private JButton btnRemove; // Remove button.
	private JTextField txtName; // Report name (read-only or editable).
	private JTextArea description; // Report description (read-only or editable).
	private DefaultListModel customReportTemplatesModel;
	/**
	 * Last numeric suffix handed out by generateName. It is kept between calls within this dialog.
	 */
	private int cgCounter = 0;
	private JList reportTemplatesList; // List of available templates.
	/**
	 * False from Add or Edit until Save, or until Remove resets it. canClose asks for confirmation
	 * while it is false.
	 */
	private boolean isSaved = true;
	private ApplicationView appView;
	private JPanel reportPanel;
	private BaseReportsGenerationDialog parent;
	private int reportCode;
	private CustomReportTemplatesPersistence crtPersistence;

	private JList availablePropertiesList;

	/**
	 * Backing list for the selected properties table and the move up/down helper. Save copies it
	 * into the template's column list.
	 */
	private List selectedPropertiesList;

	private JTable selectedPropertiesTable;

	private DefaultListModel availablePropertiesModel;

	private JScrollPane selectedPropertiesScrollPane;

	private JScrollPane availablePropertiesScrollPane;

	private JButton btnPropertyAdd;

	private JButton btnPropertyRemove;

	private JButton btnPropertyMoveUp;

	private JButton btnPropertyMoveDown;

	private SelectedPropertiesModel selectedPropertiesModel;

	private List searchableProperties;

	/**
	 * Shared templates for all reports and models. This dialog adds and removes entries here and
	 * then persists them.
	 */
	private ArrayList currentCRTs;

	private ModelIDObject currentModel;

	private Class currentObjectClass;

	private MetaDataManager metaDataManager;

	private ClassDescription classDescription;

	/** Logger */
	private static final Logger logger = new Logger(CustomizableReportsTemplatesDialog.class);


	public CustomizableReportsTemplatesDialog(ApplicationView appView,
			int reportCode, BaseReportsGenerationDialog parent,
			CustomReportTemplatesPersistence crtPersistence,
			List searchableProperties, ModelIDObject currentModel, Class currentObjectClass) {
		super(appView);
		this.appView = appView;
		this.parent = parent;
		this.reportCode = reportCode;
		this.crtPersistence = crtPersistence;
		this.searchableProperties = searchableProperties;
		this.currentModel = currentModel;
		this.currentObjectClass = currentObjectClass;
		this.metaDataManager = appView.getXMLTransformationManager().getMetaDataManager();
		this.classDescription = metaDataManager.getClassDescription(currentObjectClass.getName());
		
		currentCRTs = appView.getCustomReportTemplates();
		// initialize the data structures
		countSelected = 0;
		// The order of the init calls matters. initReportPanel adds to mainPanel, and
		// initPropertiesPanel adds to reportPanel. loadTemplates must come last because selecting
		// the first template calls showDetails, which uses the property widgets.
		initMainPanel();
		initReportPanel();
		initPropertiesPanel();
		initButtonsPanel();
		loadTemplates();

	}

	/* Init methods */

	/**
	 * Initializes the main dialog panel, containing the list of custom report templates and
	 * the button panel
	 */
	private void initMainPanel() {
		mainPanel = new JPanel(new BorderLayout());

		JPanel reportTemplatesPanel = new JPanel(new SpringLayout());
		reportTemplatesPanel.setPreferredSize(new Dimension(400, 160));
		reportTemplatesPanel.setBorder(BorderFactory
				.createTitledBorder(Messages
						.getString("ReportTemplatesDialog.ReportTemplates"))); //$NON-NLS-1$

		customReportTemplatesModel = new DefaultListModel();
		reportTemplatesList = new JList(customReportTemplatesModel);
		reportTemplatesList.setCellRenderer(new TemplateReportRenderer());
		reportTemplatesList
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listScroller = new JScrollPane(reportTemplatesList);
		listScroller.setPreferredSize(new Dimension(330, 120));

		CommonUtil.setObjectConstraints(
				(SpringLayout) reportTemplatesPanel.getLayout(), listScroller,
				5, 5);
		reportTemplatesList.getSelectionModel().addListSelectionListener(
				new TemplateListSelectionListener());
		reportTemplatesPanel.add(listScroller);

		btnAdd = new JButton(Messages
				.getString("ReportTemplatesDialog.Add")); //$NON-NLS-1$
		btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnAdd.setEnabled(true);
		btnAdd.addActionListener(new AddAction());
		btnAdd.setMnemonic(KeyEvent.VK_A);

		CommonUtil
				.setObjectConstraints(
						(SpringLayout) reportTemplatesPanel.getLayout(),
						btnAdd, 350, 5);
		reportTemplatesPanel.add(btnAdd);

		btnEdit = new JButton(Messages
				.getString("ReportTemplatesDialog.Edit")); //$NON-NLS-1$
		btnEdit.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnEdit.setEnabled(false);
		btnEdit.addActionListener(new EditAction());
		btnEdit.setMnemonic(KeyEvent.VK_E);

		CommonUtil
				.setObjectConstraints(
						(SpringLayout) reportTemplatesPanel.getLayout(),
						btnEdit, 350, 35);
		reportTemplatesPanel.add(btnEdit);

		btnRemove = new JButton(Messages
				.getString("ReportTemplatesDialog.Remove")); //$NON-NLS-1$
		btnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnRemove.setEnabled(false);
		btnRemove.addActionListener(new RemoveAction());
		btnRemove.setMnemonic(KeyEvent.VK_R);

		CommonUtil.setObjectConstraints(
				(SpringLayout) reportTemplatesPanel.getLayout(), btnRemove,
				350, 65);
		reportTemplatesPanel.add(btnRemove);

		btnSave = new JButton(Messages
				.getString("ReportTemplatesDialog.Save")); //$NON-NLS-1$
		btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		// Only one of Add and Edit can be active at a time. While one is active, the template list
		// and both Add and Edit are disabled until Save.
		btnSave.setEnabled(false); // is enabled while a template is added or edited.
		btnSave.addActionListener(new SaveAction());
		btnSave.setMnemonic(KeyEvent.VK_S);

		CommonUtil.setObjectConstraints(
				(SpringLayout) reportTemplatesPanel.getLayout(), btnSave, 350,
				95);
		reportTemplatesPanel.add(btnSave);
		mainPanel.add(reportTemplatesPanel, BorderLayout.NORTH);
		add(mainPanel);
	}

	/**
	 * Initializes the panel that contains the information of the selected
	 * template (name, description, columns...etc)
	 */
	private void initReportPanel() {
		reportPanel = new JPanel(new BorderLayout());
		reportPanel
				.setBorder(BorderFactory
						.createTitledBorder(Messages
								.getString("CustomizableReportsTemplatesDialog.Report")));
		JPanel infoPanel = new JPanel(new SpringLayout());
		infoPanel.setPreferredSize(new Dimension(300, 95));

		JLabel lblName = new JLabel(Messages
				.getString("CustomizableReportsTemplatesDialog.Name"));
		lblName.setPreferredSize(new Dimension(80, 20));
		CommonUtil.setLabelConstraints(
				(SpringLayout) infoPanel.getLayout(), lblName, 5, 5);

		txtName = new JTextField();
		txtName.setEnabled(false);
		txtName.setPreferredSize(new Dimension(200, 20));
		CommonUtil
				.setObjectConstraints((SpringLayout) infoPanel.getLayout(),
						txtName, 120, 5);

		JLabel lblDesc = new JLabel(Messages
				.getString("CustomizableReportsTemplatesDialog.Description"));
		lblDesc.setPreferredSize(new Dimension(80, 20));
		CommonUtil.setLabelConstraints(
				(SpringLayout) infoPanel.getLayout(), lblDesc, 5, 35);

		description = new JTextArea();
		description.setEnabled(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		JScrollPane descpane = new JScrollPane(description);
		descpane.setPreferredSize(new Dimension(250, 50));
		CommonUtil.setObjectConstraints(
				(SpringLayout) infoPanel.getLayout(), descpane, 120, 35);
		infoPanel.add(lblName);
		infoPanel.add(txtName);
		infoPanel.add(lblDesc);
		infoPanel.add(descpane);
		reportPanel.add(infoPanel, BorderLayout.NORTH);
		mainPanel.add(reportPanel, BorderLayout.CENTER);
	}

	/**
	 * Initializes the panel with the buttons for closing and help
	 */
	private void initButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton btnClose = new JButton(Messages
				.getString("CustomizableReportsTemplatesDialog.Close"));
		btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnClose.addActionListener(new CloseAction());
		btnClose.setMnemonic(KeyEvent.VK_C);
		
		final JButton helpButton = new JButton(getHelpAction());
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		buttonsPanel.add(btnClose);
		buttonsPanel.add(helpButton);

		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}
	/**
	 * Initializes the panel that shows all available properties so that the
	 * user can select the desired ones. It's a list with the selected
	 * properties, which can be reordered. A button panel with buttons for
	 * adding or removing from the selected properties list will be shown as
	 * well.
	 */
	private void initPropertiesPanel() {
		availablePropertiesPanel = new JPanel(new BorderLayout());
		availablePropertiesPanel.setPreferredSize(new Dimension(650, 300));

		// Block implementing the panel with Available Properties for selecting.

		availablePropertiesModel = new DefaultListModel();
		availablePropertiesList = new JList(availablePropertiesModel);
		availablePropertiesList.setEnabled(false);
		availablePropertiesList.setCellRenderer(new PObjectCellRenderer());

		availablePropertiesScrollPane = new JScrollPane(
				availablePropertiesList);
		availablePropertiesScrollPane
				.setBorder(BorderFactory
						.createTitledBorder(Messages
								.getString("CustomizableReportsTemplatesDialog.AvailableProperties")));
		availablePropertiesScrollPane.setPreferredSize(new Dimension(218, 300));

		availablePropertiesList
				.addListSelectionListener(new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent lse) {
						// The add arrow is enabled only while a property is selected.
						if (availablePropertiesList.getSelectedIndex() == -1) {
							// no selection, disable add button.
							btnPropertyAdd.setEnabled(false);
						} else {
							// selection, enable add button.
							btnPropertyAdd.setEnabled(true);
						}
					}

				});

		GUIConfiguration conf = GUIConfiguration.getInstance();

		// Button panel to add or remove properties from both available and
		// selected lists.
		btnPropertyAdd = new JButton(conf.getIcon("MOVE_RIGHT_ICON", 16));
		btnPropertyAdd.addActionListener(new AddPropertyActionListener());
		btnPropertyAdd.setEnabled(false);
		btnPropertyAdd.setPreferredSize(new Dimension(32, 32));
		btnPropertyAdd.setToolTipText(Messages
				.getString("CustomizableReportsTemplatesDialog.Add"));
		
		btnPropertyRemove = new JButton(conf.getIcon("MOVE_LEFT_ICON", 16));
		btnPropertyRemove.addActionListener(new RemovePropertyActionListener());
		btnPropertyRemove.setEnabled(false);
		btnPropertyRemove.setPreferredSize(new Dimension(32, 32));
		btnPropertyRemove.setToolTipText(Messages
				.getString("CustomizableReportsTemplatesDialog.Remove"));
		
		final JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(availablePropertiesScrollPane, BorderLayout.CENTER);

		// Block implementing the table with the selected properties.
		selectedPropertiesList = new ArrayList();
		selectedPropertiesModel = new SelectedPropertiesModel();
		selectedPropertiesTable = new JTable(selectedPropertiesModel);
		selectedPropertiesTable.setDefaultRenderer(Object.class,
				new TableRowColorRenderer());
		selectedPropertiesTable.setEnabled(false);
		selectedPropertiesScrollPane = new JScrollPane(selectedPropertiesTable);
		selectedPropertiesScrollPane
				.setBorder(BorderFactory.createTitledBorder(MessageFormat
						.format(Messages
								.getString("CustomizableReportsTemplatesDialog.ReportColumns"),
								countSelected)));
		selectedPropertiesScrollPane.setPreferredSize(new Dimension(410, 300));
		selectedPropertiesTable
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn nameColumn = selectedPropertiesTable.getColumnModel()
				.getColumn(0);
		nameColumn.setWidth(130);
		nameColumn.setMaxWidth(130);

		TableColumn dispNameColumn = selectedPropertiesTable.getColumnModel()
				.getColumn(1);
		dispNameColumn
				.setCellEditor(new SelectedPropertyNameCellEditor(
						new JTextField()));
		dispNameColumn.setWidth(130);
		dispNameColumn.setMaxWidth(130);

		TableColumn widthColumn = selectedPropertiesTable.getColumnModel()
				.getColumn(2);
		widthColumn.setCellEditor(new SelectedPropertyWidthCellEditor(
				new JTextField()));
		widthColumn.setWidth(100);
		widthColumn.setMaxWidth(100);
		// Uses the table's number renderer for the width column.
		widthColumn.setCellRenderer(selectedPropertiesTable
				.getDefaultRenderer(Integer.class));

		TableColumn orderColumn = selectedPropertiesTable.getColumnModel()
				.getColumn(3);
		// The blank first entry means no order, and setValueAt stores it as null. The numbers 1 to
		// 30 cover the 30-column limit enforced when adding properties.
		ArrayList orderColumnValues = new ArrayList();
		orderColumnValues.add(" ");
		for (int orderCount = 1; orderCount <= 30; orderCount++) {
			orderColumnValues.add(Integer.valueOf(orderCount));
		}
		orderColumn
				.setCellRenderer(new ComboBoxRenderer(orderColumnValues));
		orderColumn.setCellEditor(new ComboBoxEditor(orderColumnValues));
		orderColumn.setWidth(50);
		orderColumn.setMaxWidth(50);
		// This listener refers to the move buttons created below. It only runs on selection
		// events, after construction has finished.
		selectedPropertiesTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent lse) {
						int selectedRows = selectedPropertiesTable
								.getSelectedRowCount();
						// Remove and the move arrows are enabled only while at least one row is
						// selected.
						if (selectedRows < 1) {
							// no selection, disable buttons.
							btnPropertyRemove.setEnabled(false);
							btnPropertyMoveUp.setEnabled(false);
							btnPropertyMoveDown.setEnabled(false);
						} else {
							// selection, enable buttons.
							btnPropertyRemove.setEnabled(true);
							btnPropertyMoveUp.setEnabled(true);
							btnPropertyMoveDown.setEnabled(true);
						}
					}

				});
		btnPropertyMoveUp = new JButton(conf.getIcon("MOVE_UP_ICON", 16));
		// The helper is built over the same list the table model reads, so moving rows reorders
		// the columns that Save copies.
		MoveUpDownListJTable helperClass = new MoveUpDownListJTable(
				selectedPropertiesList, selectedPropertiesTable);
		btnPropertyMoveUp.addActionListener(new UpDownAction(helperClass
				.new MoveUpAction()));
		btnPropertyMoveUp.setEnabled(false);
		btnPropertyMoveUp.setPreferredSize(new Dimension(32, 32));
		btnPropertyMoveUp.setToolTipText(Messages
				.getString("CustomizableReportsTemplatesDialog.MoveUp"));
		
		btnPropertyMoveDown = new JButton(conf.getIcon("MOVE_DOWN_ICON", 16));
		btnPropertyMoveDown.addActionListener(new UpDownAction(helperClass
				.new MoveDownAction()));
		btnPropertyMoveDown.setEnabled(false);
		btnPropertyMoveDown.setPreferredSize(new Dimension(32, 32));
		btnPropertyMoveDown.setToolTipText(Messages
				.getString("CustomizableReportsTemplatesDialog.MoveDown"));

		final JPanel middleButtonPanel = new JPanel();
		middleButtonPanel.setLayout(new BoxLayout(middleButtonPanel,
				BoxLayout.PAGE_AXIS));
		middleButtonPanel.add(btnPropertyAdd);
		middleButtonPanel.add(btnPropertyRemove);
		middleButtonPanel.add(btnPropertyMoveUp);
		middleButtonPanel.add(btnPropertyMoveDown);
		final Box buttonsBox = Box.createVerticalBox();
		buttonsBox.add(Box.createVerticalGlue());
		buttonsBox.add(middleButtonPanel);
		buttonsBox.add(Box.createVerticalGlue());

		final JPanel selectedPanel = new JPanel(new BorderLayout());
		selectedPanel.add(buttonsBox, BorderLayout.WEST);
		selectedPanel.add(selectedPropertiesScrollPane, BorderLayout.EAST);
		availablePropertiesPanel.add(listPanel, BorderLayout.WEST);
		availablePropertiesPanel.add(selectedPanel, BorderLayout.EAST);

		reportPanel.add(availablePropertiesPanel, BorderLayout.CENTER);

		initProperties();
	}

	/**
	 * Methods that builds the Properties list with all available fields.
	 */
	private void initProperties() {
		availablePropertiesModel.removeAllElements();

		for (Iterator iter = searchableProperties.iterator(); iter.hasNext();) {
			ClassDescription.PropertyDescription property = (ClassDescription.PropertyDescription) iter
					.next();
			ReportColumn reportColumn = new ReportColumn(property.name,
					property.name, ReportUtils
							.getDisplayName(property.name), 0, "", null,
					ReportConstants
							.isPropertyMassUpdatable(property,currentModel));
			availablePropertiesModel.addElement(reportColumn);
		}
		// The list is kept sorted by property name each time it is rebuilt, so returned properties
		// fall back into place.
		sort(availablePropertiesModel);
	}

	/**
	 * A copy of the column, so that edits to one leave the other as it is.
	 */
	private static ReportColumn copyOf(ReportColumn column) {
		return new ReportColumn(column.getPropertyId(), column.getPropertyName(), column.getColumnName(),
				column.getColumnSize(), "", column.getColumnOrder(), column.isMassUpdatable());
	}

	/**
	 * Updates the combobox in the parent dialog with the templates of this
	 * report and model
	 */

	private void updateParentCombo() {
		parent.cmbCustomTemplates.removeAllItems();
		// A blank entry comes first, followed by the templates for this report and model. The
		// filter must stay the same as in loadTemplates.
		parent.cmbCustomTemplates
				.addItem(ReportsGenerationDialog.blankCRT);
		for (Iterator iterator = currentCRTs.iterator(); iterator.hasNext();) {
			CustomReportTemplate customReportTemplate = (CustomReportTemplate) iterator
					.next();
			if (customReportTemplate.getReportCode() == this.reportCode && customReportTemplate.getModelName().equals(currentModel.getName())) {
				parent.cmbCustomTemplates.addItem(customReportTemplate);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * oracle.dbtools.crest.util.CustomDialog#getDialog()
	 */
	@Override
	protected Window getDialog() {
		// The window is created once and reused. The panel is added to it before pack so the
		// packed size fits the content.
		if (dialog == null) {
			dialog = new JDialog(
					getApplicationView().getFrame(),
					Messages.getString("CustomizableReportsTemplatesDialog.CustomizableReportTemplate")); //$NON-NLS-1$
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);
			dialog.setResizable(false);
			dialog.setPreferredSize(new Dimension(650, 600));
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#close()
	 */
	@Override
	protected void close() {
		getDialog().dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * oracle.dbtools.crest.util.CustomDialog#getHelpIndex()
	 */
	@Override
	protected String getHelpIndex() {
		return "CUSTOMIZABLE_REPORT_TEMPLATES_DIALOG";
	}

	/**
	 * Shows the dialog centered on the screen.
	 */
	public void showDialog() {
		CommonUtil
				.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/* Private methods */
	/**
	 * Shows the details of the passed template on the panel on the right
	 * 
	 * @param customReportTemplate
	 *            the template to be shown.
	 */
	private void showDetails(CustomReportTemplate customReportTemplate) {
		txtName.setText(customReportTemplate.getName());
		description.setText(customReportTemplate
				.getDescription());

		// load the columns
		selectedPropertiesList.clear();
		selectedPropertiesTable.updateUI();
		// The available list must be rebuilt in full first, because matched columns are then taken
		// out of it. This keeps a property from appearing in both lists.
		initProperties();
		for (Iterator iter = (customReportTemplate.getColumnsList())
				.iterator(); iter.hasNext();) {
			ReportColumn reportColumn = (ReportColumn) iter.next();
			for (Iterator iterator = Arrays.asList(
					availablePropertiesModel.toArray()).iterator(); iterator
					.hasNext();) {
				ReportColumn columnFromUnselected = (ReportColumn) iterator
						.next();
				// Columns are matched to available properties by property id. A template column
				// whose property is not among the searchable properties is neither selected nor
				// shown.
				if (reportColumn.getPropertyId().equals(
						columnFromUnselected.getPropertyId())) {
					availablePropertiesModel
							.removeElement(columnFromUnselected);
					// A copy of the template's column goes into the table, so cell edits reach the
					// template only when Save puts the table's columns into it.
					selectedPropertiesList.add(copyOf(reportColumn));
					break;
				}
			}
		}
		countSelected = selectedPropertiesList.size();
		selectedPropertiesTable.updateUI();
		selectedPropertiesScrollPane.setBorder(BorderFactory
				.createTitledBorder(MessageFormat
						.format(Messages
								.getString("CustomizableReportsTemplatesDialog.ReportColumns"),
								countSelected)));
	}

	/**
	 * Generates a new default name for report templates, ensuring that is
	 * unique.
	 * 
	 * @return a new default name
	 */
	private String generateName() {
		String genName = TEMPLATE_NAME;
		int defInt = 0;

		// Numbering starts after the current template count, or at the next counter value when the
		// list is empty. For example, with 3 templates the first try is CRTemplate_4. If that name
		// is taken, the counter moves on to 5, 6 and so on until the name is free.
		int sizeOfModel = customReportTemplatesModel.size();
		if (sizeOfModel != 0) {
			defInt = sizeOfModel + 1;
			this.cgCounter = defInt;
		} else {
			defInt = ++this.cgCounter;
		}

		genName = genName.concat("_").concat(Integer.toString(defInt));

		while (nameExistsInModel(genName, null)) {
			defInt = ++this.cgCounter;
			genName = TEMPLATE_NAME.concat("_").concat(
					Integer.toString(defInt));
		}
		return genName;
	}

	/**
	 * Checks if the custom report template name passed already exists in the
	 * model.
	 * 
	 * @param name
	 *            the name to be checked
	 * @param treport
	 *            the report (template to ignore in the comparison)
	 * @return true if any of the model's templates contain the passed name
	 *         (except the one passed).
	 */
	private boolean nameExistsInModel(String name,
			CustomReportTemplate treport) {
		for (int i = 0; i < customReportTemplatesModel.size(); i++) {
			CustomReportTemplate current = (CustomReportTemplate) customReportTemplatesModel
					.get(i);
			// The template passed in is skipped by identity. Only templates of this report code
			// count as a clash.
			if (current != treport && current.getReportCode() == this.reportCode && current.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.util.CustomDialog#canClose()
	 */
	@Override
	protected boolean canClose() {
		// While a template is being added or edited, closing needs confirmation that unsaved
		// changes will be lost.
		if (!isSaved) {
			int confirm = -1;
			final String yesText = Messages
					.getString("ReportTemplatesDialog.Yes"); //$NON-NLS-1$
			final String noText = Messages
					.getString("ReportTemplatesDialog.No"); //$NON-NLS-1$
			final Object[] options = { yesText, noText };
			// showOptionDialog returns the index of the chosen option, so "Yes" at index 0 equals
			// YES_OPTION. Closing the prompt returns -1, which keeps the dialog open.
			confirm = JOptionPane
					.showOptionDialog(
							dialog,
							Messages.getString("ReportTemplatesDialog.NotSavedErrMsg"), //$NON-NLS-1$
							Messages.getString("ReportTemplatesDialog.NotSavedConfirm"), //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							yesText);
			if (confirm == JOptionPane.YES_OPTION) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the saved report templates for this report to the list.
	 */
	private void loadTemplates() {
		for (Iterator iterator = currentCRTs.iterator(); iterator.hasNext();) {
			CustomReportTemplate customReportTemplate = (CustomReportTemplate) iterator
					.next();
			// Only templates of this report code and the current model are listed. The first one
			// is selected so its details show on open.
			if (customReportTemplate.getReportCode() == this.reportCode && customReportTemplate.getModelName().equals(currentModel.getName())) {
				customReportTemplatesModel.addElement(customReportTemplate);
			}
		}
		sortCRTs(customReportTemplatesModel);
		if (customReportTemplatesModel.getSize() > 0) {
			reportTemplatesList.setSelectedIndex(0);
		}
	}

	/**
	 * Check if method is a standard entry point, or in other words, if it has
	 * not arguments
	 * 
	 * @param method
	 * @return true if the method has no arguments, false otherwise.
	 */
	private boolean hasNoArgument(Method method) {
		Class[] paramTypes = method.getParameterTypes();
		return (paramTypes.length == 0);
	}

	/**
	 * Sorts the DefaultListModel passed by the property name of each
	 * ReportColumn, using the bubble sort algorithm.
	 * 
	 * @param listModel
	 *            the DefaultListModel of ReportColumns to be sorted.
	 * @return the sorted DefaultListModel
	 */
	public DefaultListModel sort(DefaultListModel listModel) {
		// define outer loop counter stop so the comparison loop knows when to
		// stop
		for (int x = 0; x < listModel.size() - 1; x++) {
			// stays true while no element has been moved in this pass
			boolean bubbled = true;
			// define comparison that will start with second element and compare
			// to first
			// element - we already compared last element in previous iteration
			for (int n = 1; n < listModel.size() - x; n++) {
				// if element is less then the prior element, then bubble
				// comparison must use string compareTo to compare
				// objects
				String first = ((ReportColumn) listModel.get(n))
						.getPropertyName();
				String second = ((ReportColumn) listModel.get(n - 1))
						.getPropertyName();
				// Uses String.compareTo, which is case-sensitive, so upper-case names sort before
				// lower-case ones.
				if (first.toString().compareTo(second.toString()) < 0) {
					// get object at element and bubble it - first remove next
					// lowest element and then add it in sequence
					Object valueToBubble = listModel.get(n);
					// Swaps items n-1 and n in place using only remove and add. For [B, A] with n
					// = 1: remove(1) gives [B], add(1, get(0)) gives [B, B], remove(0) gives [B],
					// and add(0, A) gives [A, B].
					listModel.remove(n);
					listModel.add(n, listModel.get(n - 1));
					listModel.remove(n - 1);
					listModel.add(n - 1, valueToBubble);
					// an element moved, so no early exit
					bubbled = false;
				}
			}
			// nothing moved in this pass, the list is sorted
			if (bubbled) {
				break;
			}
		}
		return listModel;
	}

	/**
	 * Calculates the default column width of a table depending on the number of
	 * columns passed.
	 * 
	 * @param selectedColumnsCount
	 *            the number of columns
	 * @return the width of each column
	 */
	private int calcDefaultColumnWidth(int selectedColumnsCount) {
		return 100 / selectedColumnsCount;
	}

	private static void stopCellEditing(JTable table) {
		// are we still editing a cell as a result of an <enter> or
		// menu selection?
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		// Both indexes are -1 when no cell is being edited.
		if (col > -1 && row > -1) {
			// first shut off editor and accept edit
			TableCellEditor editor = table.getCellEditor(row, col);
			editor.stopCellEditing();
		}
	}

	/**
	 * Sorts the templates of the passed model by their names, using the
	 * bubble sort algorithm.
	 */
	private DefaultListModel sortCRTs(DefaultListModel crtModel) {
		// define outer loop counter stop so the comparison loop knows when to
		// stop
		for (int x = 0; x < crtModel.size() - 1; x++) {
			// stays true while no element has been moved in this pass
			boolean bubbled = true;
			// define comparison that will start with second element and compare
			// to first
			// element - we already compared last element in previous iteration
			for (int n = 1; n < crtModel.size() - x; n++) {
				// if element is less then the prior element, then bubble
				// comparison must use string compareTo to compare
				// objects
				String first = ((CustomReportTemplate) crtModel.get(n))
						.getName().toString();
				String second = ((CustomReportTemplate) crtModel.get(n - 1))
						.getName().toString();
				if (first.toString().compareTo(second.toString()) < 0) {
					// get object at element and bubble it - first remove next
					// lowest element and then add it in sequence
					Object valueToBubble = crtModel.get(n);
					// Swaps items n-1 and n in place using only remove and add. For [B, A] with n
					// = 1: remove(1) gives [B], add(1, get(0)) gives [B, B], remove(0) gives [B],
					// and add(0, A) gives [A, B].
					crtModel.remove(n);
					crtModel.add(n, crtModel.get(n - 1));
					crtModel.remove(n - 1);
					crtModel.add(n - 1, valueToBubble);
					// an element moved, so no early exit
					bubbled = false;
				}
			}
			// nothing moved in this pass, the list is sorted
			if (bubbled) {
				break;
			}
		}
		return crtModel;
	}

	/* Listeners implementations */

	/**
	 * Listener of the main action: selection of an item in the left list, with
	 * the templates. It should show their properties in the details panel.
	 */
	private class TemplateListSelectionListener implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent lse) {
			int idx = reportTemplatesList.getSelectedIndex();
			// With no selection, Edit and Remove are disabled, since both act on the selected
			// template.
			if (idx == -1) {
				// no selection, disable buttons.
				btnEdit.setEnabled(false);
				btnRemove.setEnabled(false);
			} else if (!lse.getValueIsAdjusting()) {
				// selection, enable buttons.
				btnEdit.setEnabled(true);
				btnRemove.setEnabled(true);
				CustomReportTemplate currentCRT = (CustomReportTemplate) customReportTemplatesModel
						.get(reportTemplatesList.getSelectedIndex());
				showDetails(currentCRT);
			}
		}
	}

	/**
	 * Listener that handles removing a report
	 */
	private class RemoveAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			CustomReportTemplate toRemove = (CustomReportTemplate) customReportTemplatesModel
					.get(reportTemplatesList.getSelectedIndex());
			// removal confirmation
			int confirm = JOptionPane.showConfirmDialog(
					CustomizableReportsTemplatesDialog.this,
					MessageFormat
							.format(
									Messages
											.getString("CustomizableReportsTemplatesDialog.AreYouSure"),
									toRemove.getName()), Messages
							.getString("CustomizableReportsTemplatesDialog.SelectAnOption"),
					JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) {
				// remove the template from the list model and from the stored templates
				customReportTemplatesModel.remove(reportTemplatesList
						.getSelectedIndex());

				for (Iterator iter = currentCRTs.iterator(); iter.hasNext();) {
					CustomReportTemplate currentTemplate = (CustomReportTemplate) iter
							.next();
					// Only a template that was already saved is in the shared list. Persisting and
					// refreshing the parent combo happen only when it is found. The loop stops
					// right after the removal, so the iterator is never advanced past a changed
					// list.
					if (currentTemplate.getReportTemplateId() == toRemove
							.getReportTemplateId()) {
						currentCRTs.remove(currentTemplate);
						crtPersistence.saveReportTemplates();
						updateParentCombo();
						break;
					}
				}

				if (reportTemplatesList.getModel().getSize() > 0) {
					reportTemplatesList.setSelectedIndex(0);
				}

			} else {
				return;
			}
			description.setEnabled(false);
			txtName.setEnabled(false);
			reportTemplatesList.setEnabled(true);
			availablePropertiesList.setEnabled(false);
			selectedPropertiesTable.clearSelection();
			selectedPropertiesTable.setEnabled(false);
			btnSave.setEnabled(false);
			btnAdd.setEnabled(true);
			// edit and remove need a selected template
			boolean hasSelection = reportTemplatesList.getSelectedIndex() != -1;
			btnEdit.setEnabled(hasSelection);
			btnRemove.setEnabled(hasSelection);
			// Once removal is confirmed, the dialog returns to browse mode, and no unsaved change
			// is reported.
			isSaved = true;
		}
	}

	/**
	 * Listener for the editAction button click.
	 */
	private class EditAction implements ActionListener {
		/**
		 * Edit is only enabled while a template is selected. This switches to edit mode and locks
		 * the template list until Save.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			description.setEnabled(true);
			txtName.setEnabled(true);
			reportTemplatesList.setEnabled(false);
			availablePropertiesList.setEnabled(true);
			selectedPropertiesTable.setEnabled(true);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnSave.setEnabled(true);
			btnRemove.setEnabled(false);
			isSaved = false;
		}
	}

	/**
	 * Listener for the addAction button click.
	 */
	private class AddAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			CustomReportTemplate newCRT = new CustomReportTemplate(
					generateName(), reportCode, "", null,
					currentModel.getName());
			// The new template exists only in this list until Save adds it to the shared template
			// list. Remove stays enabled so it can be discarded.
			customReportTemplatesModel.addElement(newCRT);
			// Selecting the template fires the selection listener, which shows its empty details
			// and resets the property lists.
			reportTemplatesList.setSelectedValue(newCRT, true);
			reportTemplatesList.setEnabled(false);
			description.setEnabled(true);
			txtName.setEnabled(true);
			availablePropertiesList.setEnabled(true);
			selectedPropertiesTable.setEnabled(true);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnRemove.setEnabled(true);
			btnSave.setEnabled(true);
			isSaved = false;
		}
	}

	/**
	 * Listener for the save button, saves the changes made to the template.
	 */
	private class SaveAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// An empty name is rejected and the dialog stays in edit mode.
			if (txtName.getText().equals("")) { //$NON-NLS-1$
				JOptionPane
						.showMessageDialog(
								CustomizableReportsTemplatesDialog.this,
								Messages
										.getString("StandardReportsConfigurationDialog.NameCanNotBeEmpty"), //$NON-NLS-1$
								Messages
										.getString("StandardReportsConfigurationDialog.Error"), //$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
				txtName.requestFocus();
			} else {

				description.setEnabled(false);
				txtName.setEnabled(false);
				reportTemplatesList.setEnabled(true);
				availablePropertiesList.setEnabled(false);
				// Commits any cell edit still in progress, so a typed width, name or order reaches
				// the column before the columns are copied below.
				stopCellEditing(selectedPropertiesTable);
				selectedPropertiesTable.clearSelection();
				selectedPropertiesTable.setEnabled(false);
				btnSave.setEnabled(false);
				btnAdd.setEnabled(true);
				btnEdit.setEnabled(true);
				btnRemove.setEnabled(true);
				CustomReportTemplate currentCRT = (CustomReportTemplate) customReportTemplatesModel
						.get(reportTemplatesList.getSelectedIndex());
				String cName = txtName.getText();
				int i = 0;
				// A clash gets a numbered suffix built from the typed text each time, not from the
				// last attempt. For example, "X" becomes "X_1", then "X_2". The template itself is
				// skipped, so saving under its own name keeps that name.
				while (nameExistsInModel(cName, currentCRT)) {
					i++;
					cName = txtName.getText().concat("_").concat(
							Integer.toString(i));
				}
				currentCRT.setName(cName);
				currentCRT.setDescription(description.getText());
				List columnList = currentCRT.getColumnsList();
				columnList.clear();
				int size = selectedPropertiesTable.getRowCount();
				// save copies of the selected properties, so later edits in the table stay out of the
				// template until it is saved again
				for (int j = 0; j < size; j++) {
					columnList.add(copyOf((ReportColumn) selectedPropertiesList.get(j)));
				}
				boolean exists = false;
				for (Iterator iterator = currentCRTs.iterator(); iterator
						.hasNext();) {
					CustomReportTemplate crt = (CustomReportTemplate) iterator
							.next();

					// A template is added to the shared list only if no entry there has the same
					// report code, id and name. This prevents an already stored template from
					// being added twice when it is saved again.
					if (crt.getReportCode() == reportCode && crt.getReportTemplateId().equals(currentCRT.getReportTemplateId())
							&& crt.getName().equals(currentCRT.getName())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					currentCRTs.add(currentCRT);
				}
				// The save happens before the parent combo is rebuilt and the list is re-sorted.
				// The template is then reselected by value because sorting may have moved it.
				crtPersistence.saveReportTemplates();
				updateParentCombo();
				sortCRTs(customReportTemplatesModel);
				// Reselecting fires the selection listener, which reloads the details of the saved
				// template.
				reportTemplatesList.setSelectedValue(currentCRT, true);
				isSaved = true;
			}
		}
	}

	/**
	 * Class implementing the model for the output columns table.
	 */
	private class SelectedPropertiesModel extends
			AbstractTableModel {

		/**
		 * Column positions 0 to 3 must match the editors and renderers set by index in
		 * initPropertiesPanel and the branches in getValueAt and setValueAt.
		 */
		final String[] COL_NAMES = {
				Messages
						.getString("CustomizableReportsTemplatesDialog.Name"),
				Messages
						.getString("CustomizableReportsTemplatesDialog.ColumnName"),
				Messages
						.getString("CustomizableReportsTemplatesDialog.ColumnWidth"),
				Messages
						.getString("CustomizableReportsTemplatesDialog.Order") };

		public int getRowCount() {
			return selectedPropertiesList.size();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The first column shows the property's display name and is the only one that cannot
			// be edited.
			if (columnIndex == 0) {
				return false;
			}
			return true;
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		/**
		 * @param aValue
		 *            value to assign to cell
		 * @param rowIndex
		 *            row of cell
		 * @param columnIndex
		 *            column of cell
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			ReportColumn tempReportColumn = (ReportColumn) selectedPropertiesList
					.get(rowIndex);
			if (columnIndex == 1) {
				tempReportColumn.setColumnName((String) aValue);
			} else if (columnIndex == 2) { // Check for numeric if column
											// selected.
				try {
					Integer width = new Integer((String) aValue);
					tempReportColumn.setColumnSize(width);
				} catch (NumberFormatException ne) {
					JOptionPane
							.showMessageDialog(
									CustomizableReportsTemplatesDialog.this
											.getDialog(),
									Messages
											.getString("CustomizableReportsTemplatesDialog.ValueMustBeNumeric"),
									Messages
											.getString("CustomizableReportsTemplatesDialog.Warning"),
									JOptionPane.WARNING_MESSAGE);
				} catch (Exception ex) {
					logger.error("CustomizableReportsTemplatesDialog : Exception CRT, column size "+ ex);
				}
			} else if (columnIndex == 3) {
				// The blank order entry clears the order. Any other value from the combo is one of
				// the Integer entries.
				if(aValue == " "){
					tempReportColumn.setColumnOrder(null);
				}else{
					Integer columnOrder = (Integer)aValue;
					tempReportColumn.setColumnOrder(columnOrder);
				}
			}

		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ReportColumn tempReportColumn = (ReportColumn) selectedPropertiesList
					.get(rowIndex);

			if (columnIndex == 0) {
				return ReportUtils.getDisplayName(tempReportColumn
						.getPropertyName());
			} else if (columnIndex == 1) {
				return tempReportColumn.getColumnName();
			} else if (columnIndex == 2) {
				// A column with no width shows as an empty cell.
				if (tempReportColumn.getColumnSize() != null) {
					return tempReportColumn.getColumnSize();
				}
			} else if (columnIndex == 3) {
				return tempReportColumn.getColumnOrder();
			}
			return "";
		}

	}

	/**
	 * Listener for column removal
	 */
	private class RemovePropertyActionListener implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {

			int rows[] = selectedPropertiesTable.getSelectedRows();
			List toRemoveFromList = new ArrayList();
			for (int i = 0; i < rows.length; i++) {

				ReportColumn property = (ReportColumn) selectedPropertiesList
						.get(rows[i]);
				// The property goes back to the available list only if it is not already there.
				// The counter is decremented only in that case.
				if (!availablePropertiesModel.contains(property)) {
					toRemoveFromList.add(property);
					availablePropertiesModel.addElement(property);
					countSelected--;
				}
			}

			// Rows are collected first and removed together, so the selected row indexes stay
			// valid while the loop reads them.
			selectedPropertiesList.removeAll(toRemoveFromList);
			// Returned properties are appended, so the list is re-sorted to keep it in name order.
			sort(availablePropertiesModel);
			selectedPropertiesTable.updateUI();
			selectedPropertiesTable.clearSelection();
			selectedPropertiesScrollPane.setBorder(BorderFactory
					.createTitledBorder(MessageFormat
							.format(
									Messages
											.getString("CustomizableReportsTemplatesDialog.ReportColumns"),
									countSelected)));
		}

	}

	/**
	 * Add column listener
	 */
	private class AddPropertyActionListener implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {

			Object[] propertiesToAdd = availablePropertiesList
					.getSelectedValues();
			for (int i = 0; i < propertiesToAdd.length; i++) {
				// A template holds at most 30 columns, matching the 1 to 30 choices of the order
				// combo. The remaining selected properties are skipped once the limit is reached.
				if (countSelected >= 30) {
					JOptionPane
							.showMessageDialog(
									CustomizableReportsTemplatesDialog.this,
									Messages
											.getString("CustomizableReportsTemplatesDialog.Max30Selected"),
									Messages
											.getString("CustomizableReportsTemplatesDialog.Error"),
									JOptionPane.ERROR_MESSAGE);

					break;
				}
				ReportColumn property = (ReportColumn) propertiesToAdd[i];
				if (!selectedPropertiesList.contains(property)) {
					selectedPropertiesList.add(property);
					availablePropertiesModel.removeElement(property);
					countSelected++;
				}
			}
			selectedPropertiesTable.updateUI();
			// Selects the last row, where the newly added properties were appended.
			selectedPropertiesTable.getSelectionModel()
					.setSelectionInterval(
							selectedPropertiesTable.getRowCount() - 1,
							selectedPropertiesTable.getRowCount() - 1);
			selectedPropertiesScrollPane.setBorder(BorderFactory
					.createTitledBorder(MessageFormat
							.format(
									Messages
											.getString("CustomizableReportsTemplatesDialog.ReportColumns"),
									countSelected)));
		}

	}

	/**
	 * Listener for the close button action
	 */
	private class CloseAction implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			if (canClose()) {
				close();
			}
		}
	}

	/* Rendered implementations */

	/**
	 * ListCellRenderer that renders the templates list.
	 */
	class TemplateReportRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(((CustomReportTemplate) value).getName());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}

	/**
	 * ListCellRenderer that renders the Available Properties list.
	 */
	class PObjectCellRenderer extends JLabel implements ListCellRenderer {
		public PObjectCellRenderer() {
			super();
			setOpaque(true);
			setIconTextGap(12);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			ReportColumn p = (ReportColumn) value;
			String tooltip = "";
			// Read-only properties are shown in red, and this takes precedence over the blue used
			// for object type properties. The tooltip is cleared for other properties so a reused
			// label does not keep an old one.
			if (ReportUtils.isReadOnlyProperty(classDescription, p.getPropertyId())) {
				setForeground(Color.red);
				tooltip = Messages.getString("CustomizableReportsTemplatesDialog.ROProperty");
			} else if (ReportUtils.isObjectTypeProperty(classDescription, p.getPropertyId())) {
				setForeground(Color.blue);
				tooltip = Messages.getString("CustomizableReportsTemplatesDialog.ObjTypeProperty");
			} else {
				setForeground(list.getForeground());
			}
			setToolTipText(tooltip);
			setText(p.getColumnName());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
			} else {
				setBackground(list.getBackground());
			}
			return this;
		}
	}

	/**
	 * Renderer that shows the order column of the selected properties table
	 * as a combo box.
	 */
	public class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
		public ComboBoxRenderer(List orderColumnValues) {
			super(orderColumnValues.toArray());
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			// Select the current value
			setSelectedItem(value);
			return this;
		}
	}

	public class ComboBoxEditor extends DefaultCellEditor {
		public ComboBoxEditor(List orderColumnValues) {
			super(new JComboBox(orderColumnValues.toArray()));
		}
	}
	
	// Renders selected properties rows red for read-only properties and blue for object type properties
	public class TableRowColorRenderer extends DefaultTableCellRenderer	{
		public TableRowColorRenderer() {
			super();
			setOpaque(true);
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
																									boolean hasFocus, int row, int column)
		{
			// The row colour depends on the property of the whole row, so every cell of a
			// read-only property is red.
			ReportColumn reportColumn = (ReportColumn) selectedPropertiesList.get(row);
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (ReportUtils.isReadOnlyProperty(classDescription, reportColumn.getPropertyId()))
				c.setForeground(Color.red);
			else if (ReportUtils.isObjectTypeProperty(classDescription, reportColumn.getPropertyId()))
				c.setForeground(Color.blue);
			else
				c.setForeground(table.getForeground());

			return this;
		}
	}

	/**
	 * Wraps a move action of the helper so it can be attached as a button listener.
	 */
	class UpDownAction implements ActionListener {
		ActionListener actionListener;

		UpDownAction(ActionListener actionListener) {
			this.actionListener = actionListener;
		}

		public void actionPerformed(ActionEvent actionEvent) {
			actionListener.actionPerformed(actionEvent);
		}
	}

	class SelectedPropertyWidthCellEditor extends DefaultCellEditor {

		public SelectedPropertyWidthCellEditor(JTextField textField) {
			super(textField);
			// One click starts editing instead of the default two.
			super.setClickCountToStart(1);
		}

	}

	class SelectedPropertyNameCellEditor extends DefaultCellEditor {
		public SelectedPropertyNameCellEditor(JTextField textField) {
			super(textField);
			// One click starts editing instead of the default two.
			super.setClickCountToStart(1);
		}
	}

}
