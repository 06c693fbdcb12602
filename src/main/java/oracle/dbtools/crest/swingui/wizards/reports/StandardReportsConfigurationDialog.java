/*
 * Runs a modal Swing dialog that lists the standard report configurations of one design and model
 * and lets the user add, edit, save and remove them. The constructor reads the parent dialog,
 * subviews, report objects and ids from a map, builds the panels, fills the subview and object
 * models, then loads the matching configurations; selecting one drives showDetails. Subviews move
 * between a filtered source list and a selected list, and reloadObjects rebuilds the object table
 * from the selected ones. Saving copies the form into the chosen configuration, adds it to the
 * shared list when new, persists it and asks the parent to reload. The isSaved flag tracks pending
 * edits for the close prompt.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog.RSchemaSubView;
import oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog.ReportObject;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.ToStringComparator;

/**
 * Dialog to manage standard report configurations.
 * 
 */
public class StandardReportsConfigurationDialog extends CustomDialog {

	private static final String TEMPLATE_NAME = "Standard Report Configuration";
	/**
	 * Orders subview entries by their toString text whenever SubViewsFilterModel sorts its shown
	 * items.
	 */
	private ToStringComparator toStringComparator = new ToStringComparator();
	private JDialog dialog;
	private boolean result = false;
	private JPanel mainPanel;
	private DefaultListModel standardReportsModel;
	private JList standardReportConfigurationsList;
	/**
	 * Running suffix for generated names. generateName resets it to the model size plus one when
	 * the model is non-empty, and otherwise keeps counting up from its last value.
	 */
	private int cgCounter = 0;
	private JButton btnSubviewAdd;
	private JButton btnSubviewRemove;
	private JButton btnSave = new JButton(
			Messages.getString("StandardReportsConfigurationDialog.Save"));
	private JButton btnAdd;
	private JButton btnEdit;
	private JButton btnRemove;
	private JRadioButton rbIncludeAll;
	private JRadioButton rbChooseObjects;
	private JTextField subviewsFilter;
	private JTextField objectsFilter;
	private DefaultListModel selectedSubviewsListModel;
	private FilteredSUbViewsJList subviewsList;
	private JList selectedSubviewsList;
	private JButton btnSelectAll;
	private JButton btnDeselectAll;
	private JScrollPane subviewsSPane;
	private JScrollPane standardReportSP;
	private JScrollPane selectedSubviewsSPane;
	private ObjectsModel objecstModel;
	private JTable objectsTable;
	/**
	 * Every report object passed in by the caller. initData and reloadObjects copy the same
	 * instances into currentObjectsList, so setting an object's in-report flag changes what the
	 * table shows.
	 */
	private List<ReportObject> initialObjectsList = new ArrayList<>();
	/**
	 * True when subviews arrive as a SubViewObjectSet of DesignPartViewPlaceHolder entries, false
	 * when they arrive as a List of RSchemaSubView. Every cast of subViewsList and of the pool
	 * entries depends on it.
	 */
	private boolean isLD;
	private JTextField txtName;
	private JTextArea description;
	/**
	 * Rows of the objects table in model order; the row sorter maps view rows onto indexes of this
	 * list.
	 */
	private List<ReportObject> currentObjectsList;
	private StandardReportConfiguration editedStandardReportConfiguration;
	/**
	 * Cleared by any edit and set again by Save or Remove; canClose asks for confirmation while it
	 * is false.
	 */
	private boolean isSaved = true;
	/**
	 * Stays false until the first Add or Save, which keeps the radio buttons' unsaved-marking
	 * listeners quiet before then.
	 */
	private boolean manuallyClicked = false;
	private JCheckBox chbIncludeDuplicates;
	private StandardReportsConfigurationDialog srd;
	private StandardReportConfigsListSelectionHandler rcListHandler;
	private StandardReportConfigurationsPersistence srp;
	/**
	 * Shared configuration list obtained from the application view. It holds configurations of
	 * every design and model, and only Save and Remove change it.
	 */
	private List<StandardReportConfiguration> assl;
	private int reportCode;
	/**
	 * Holds either a SubViewObjectSet or a List of RSchemaSubView, depending on isLD.
	 */
	private Object subViewsList;
	/**
	 * Unfiltered pool of subviews not moved to the selected list. SubViewsFilterModel rebuilds its
	 * shown entries from it whenever the filter text changes.
	 */
	private List currentNonSelectedSubViewsList = new ArrayList<>();
	private String designObjId;
	private String modelObjId;
	/**
	 * Report generation dialog taken from the map, told to reload its configurations after each
	 * save or removal. The constructor parameter of the same name is the application view instead.
	 */
	private ReportsGenerationDialog parent;

	/**
	 * Expects the map keys parent, subviews, design_id, model_id, objects_list, loaded_designs and
	 * srp_persistence; a missing loaded_designs entry fails on unboxing. The steps run in a fixed
	 * order: initUI creates the models that initData fills, and initButtonsPanel needs mainPanel.
	 * loadReportConfigurations comes last because selecting the first configuration triggers
	 * showDetails, which needs all of them.
	 */
	public StandardReportsConfigurationDialog(ApplicationView parent,
			int reportCode, HashMap map) {
		super(parent);
		this.reportCode = reportCode;
		this.parent = (ReportsGenerationDialog) map.get("parent");
		this.subViewsList = map.get("subviews");
		this.designObjId = (String) map.get("design_id");
		this.modelObjId = (String) map.get("model_id");
		this.initialObjectsList = (List) map.get("objects_list");
		this.isLD = (Boolean) map.get("loaded_designs");
		srd = this;
		// Reads from the ApplicationView parameter, not from the parent field assigned above.
		assl = parent.getStandardReportConfigurations();
		srp = (StandardReportConfigurationsPersistence) map.get("srp_persistence");
		initUI();
		initData();
		initButtonsPanel();
		loadReportConfigurations();
	}

	/**
	 * Builds the whole form with fixed SpringLayout offsets: the configuration list with Add,
	 * Edit, Remove and Save on top, then name, description and mode options, the two subview lists
	 * with move buttons, and the filtered objects table. Only Add starts enabled; the Add and Edit
	 * actions and the selection handler switch the other controls.
	 */
	private void initUI() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(560, 700));
		JPanel topPanel = new JPanel(new SpringLayout());
		topPanel.setPreferredSize(new Dimension(560, 160));
		TitledBorder topBorder = BorderFactory
				.createTitledBorder(Messages.getString("StandardReportsConfigurationDialog.StandardReportConfiguration"));
		topPanel.setBorder(topBorder);
		standardReportsModel = new DefaultListModel<>();
		standardReportConfigurationsList = new JList<>(standardReportsModel);
		rcListHandler = new StandardReportConfigsListSelectionHandler();
		standardReportConfigurationsList.addListSelectionListener(rcListHandler);
		standardReportConfigurationsList.setCellRenderer(new ReportsConfigurationRenderer());
		// Single selection, so getSelectedIndex identifies the one configuration that Edit, Save
		// and Remove act on.
		standardReportConfigurationsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		standardReportSP = new JScrollPane(standardReportConfigurationsList);
		standardReportSP.setPreferredSize(new Dimension(340, 120));
		CommonUtil.setObjectConstraints((SpringLayout) topPanel.getLayout(), standardReportSP, 5, 5);
		topPanel.add(standardReportSP);
		
		btnAdd = new JButton(Messages.getString("ReportTemplatesDialog.Add"));
		btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnAdd.setEnabled(true);
		btnAdd.addActionListener(new AddAction());
		btnAdd.setMnemonic(KeyEvent.VK_A);
		CommonUtil.setObjectConstraints((SpringLayout) topPanel.getLayout(), btnAdd, 360, 5);
		topPanel.add(btnAdd);
		
		btnEdit = new JButton(Messages.getString("ReportTemplatesDialog.Edit"));
		btnEdit.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnEdit.setEnabled(false);
		btnEdit.addActionListener(new EditAction());
		btnEdit.setMnemonic(KeyEvent.VK_E);
		CommonUtil.setObjectConstraints((SpringLayout) topPanel.getLayout(), btnEdit, 360, 35);
		topPanel.add(btnEdit);
		
		btnRemove = new JButton(Messages.getString("ReportTemplatesDialog.Remove"));
		btnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnRemove.setEnabled(false);
		btnRemove.addActionListener(new RemoveAction());
		btnRemove.setMnemonic(KeyEvent.VK_R);
		CommonUtil.setObjectConstraints((SpringLayout) topPanel.getLayout(), btnRemove, 360, 65);
		topPanel.add(btnRemove);
		
		btnSave = new JButton(Messages.getString("ReportTemplatesDialog.Save"));
		btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnSave.setEnabled(false);
		btnSave.addActionListener(new SaveAction());
		btnSave.setMnemonic(KeyEvent.VK_S);
		CommonUtil.setObjectConstraints((SpringLayout) topPanel.getLayout(), btnSave, 360, 95);
		topPanel.add(btnSave);

		JPanel namePanel = new JPanel(new SpringLayout());
		namePanel.setPreferredSize(new Dimension(280, 100));
		JLabel nameLabel = new JLabel(Messages.getString("StandardReportsConfigurationDialog.Name"));
		nameLabel.setPreferredSize(new Dimension(70, 20));
		CommonUtil.setLabelConstraints((SpringLayout) namePanel.getLayout(), nameLabel, 5, 5);
		txtName = new JTextField();
		txtName.setEnabled(false);
		// Any key release, arrows and shift included, counts as an edit and enables Save.
		txtName.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				isSaved = false;
				btnSave.setEnabled(true);
			}
		});
		txtName.setPreferredSize(new Dimension(250, 20));
		CommonUtil.setObjectConstraints((SpringLayout) namePanel.getLayout(), txtName, 100, 5);
		JLabel descrLabel = new JLabel(Messages.getString("StandardReportsConfigurationDialog.Description"));
		descrLabel.setPreferredSize(new Dimension(70, 20));
		CommonUtil.setLabelConstraints((SpringLayout) namePanel.getLayout(), descrLabel, 5, 35);
		description = new JTextArea();
		description.setEnabled(false);
		description.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				isSaved = false;
				btnSave.setEnabled(true);
			}
		});
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		JScrollPane descrPane = new JScrollPane(description);
		descrPane.setPreferredSize(new Dimension(250, 50));
		CommonUtil.setObjectConstraints((SpringLayout) namePanel.getLayout(), descrPane, 100, 35);

		namePanel.add(nameLabel);
		namePanel.add(txtName);
		namePanel.add(descrLabel);
		namePanel.add(descrPane);

		rbIncludeAll = new JRadioButton(Messages.getString("StandardReportsConfigurationDialog.INcludeAllObjects"));
		rbIncludeAll.setEnabled(false);
		rbIncludeAll.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Marks unsaved only after Add or Save has set manuallyClicked, and only while the
				// buttons are enabled for editing. Selections made by showDetails() while browsing
				// therefore do not trigger the close prompt.
				if (e.getStateChange() == ItemEvent.SELECTED && manuallyClicked && rbIncludeAll.isEnabled()) {
					isSaved = false;
				}
			}
		});

		CommonUtil.setObjectConstraints((SpringLayout) namePanel.getLayout(), rbIncludeAll, 360, 5);
		rbChooseObjects = new JRadioButton(Messages.getString("StandardReportsConfigurationDialog.ChooseSWObjects"));
		rbChooseObjects.setEnabled(false);
		rbChooseObjects.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && manuallyClicked && rbChooseObjects.isEnabled()) {
					isSaved = false;
				}
			}
		});

		CommonUtil.setObjectConstraints((SpringLayout) namePanel.getLayout(), rbChooseObjects, 360, 35);
		// Each radio button has two listeners: the one above for the unsaved flag and
		// RadioButtonListener for enabling controls. The ButtonGroup below deselects the other
		// button, so both buttons fire on each switch, but only SELECTED events act.
		rbIncludeAll.addItemListener(new RadioButtonListener());
		rbChooseObjects.addItemListener(new RadioButtonListener());

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbIncludeAll);
		buttonGroup.add(rbChooseObjects);
		
		chbIncludeDuplicates = new JCheckBox(Messages.getString("StandardReportsConfigurationDialog.IncludeDuplicates"));
		chbIncludeDuplicates.setEnabled(false);
		CommonUtil.setObjectConstraints((SpringLayout) namePanel.getLayout(), chbIncludeDuplicates, 380, 65);
		namePanel.add(rbIncludeAll);
		namePanel.add(rbChooseObjects);
		namePanel.add(chbIncludeDuplicates);
	
		JPanel subviewsPanel = new JPanel(new BorderLayout());
		TitledBorder border = BorderFactory.createTitledBorder(Messages.getString("StandardReportsConfigurationDialog.All"));
		subviewsPanel.setBorder(border);
		subviewsList = new FilteredSUbViewsJList();
		subviewsList.setCellRenderer(new AllSubviewsRenderer());
		subviewsSPane = new JScrollPane(subviewsList);
		subviewsSPane.setPreferredSize(new Dimension(250, 100));
		subviewsList.setEnabled(false);
		// Keeps the move-right button usable only while something in the source list is selected.
		subviewsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (subviewsList.getSelectedIndex() == -1) {
					btnSubviewAdd.setEnabled(false);
				} else {
					btnSubviewAdd.setEnabled(true);
				}
			}
		});

		JPanel filterPanel = new JPanel(new SpringLayout());
		filterPanel.setPreferredSize(new Dimension(200, 25));
		JLabel filterLabel = new JLabel(Messages.getString("StandardReportsConfigurationDialog.Filter"));
		subviewsFilter = new JTextField();
		subviewsFilter.setPreferredSize(new Dimension(148, 20));
		subviewsFilter.setEnabled(false);
		// Each typed or deleted character refilters the source list through
		// SubViewsFilterModel.refilter.
		subviewsFilter.getDocument().addDocumentListener(new SubViewsFilterListener());
		CommonUtil.setObjectConstraints((SpringLayout) filterPanel.getLayout(), filterLabel, 5, 0);
		CommonUtil.setObjectConstraints((SpringLayout) filterPanel.getLayout(), subviewsFilter, 50, 0);
		filterPanel.add(filterLabel);
		filterPanel.add(subviewsFilter);

		subviewsPanel.add(filterPanel, BorderLayout.NORTH);
		subviewsPanel.add(subviewsSPane, BorderLayout.CENTER);

		//buttons moving subviews between the all subviews list and the selected subviews list
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		btnSubviewAdd = new JButton(guiConfiguration.getIcon("MOVE_RIGHT_ICON",16));
		btnSubviewAdd.addActionListener(new AddSubviewActionListener());
		btnSubviewAdd.setEnabled(false);
	    btnSubviewAdd.setPreferredSize(new Dimension(32,32));	
		btnSubviewRemove = new JButton(guiConfiguration.getIcon("MOVE_LEFT_ICON",16));
		btnSubviewRemove.addActionListener(new RemoveSubviewActionListener());
		btnSubviewRemove.setEnabled(false);
	    btnSubviewRemove.setPreferredSize(new Dimension(32,32));	

		JPanel controlsPanel = new JPanel();
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.PAGE_AXIS));
		controlsPanel.add(btnSubviewAdd);
		controlsPanel.add(btnSubviewRemove);
		Box vbox = Box.createVerticalBox();
		vbox.add(Box.createVerticalGlue());
		vbox.add(controlsPanel);
		vbox.add(Box.createVerticalGlue());
		JPanel aPanel = new JPanel(new BorderLayout());
		aPanel.add(subviewsPanel, BorderLayout.WEST);
		aPanel.add(vbox, BorderLayout.EAST);

		//selected subviews list
		JPanel selectedSubviewsPanel = new JPanel(new BorderLayout());
		border = BorderFactory.createTitledBorder(Messages.getString("StandardReportsConfigurationDialog.Selected"));
		selectedSubviewsPanel.setBorder(border);
		selectedSubviewsListModel = new DefaultListModel<>();
		selectedSubviewsList = new JList<>(selectedSubviewsListModel);
		selectedSubviewsList.setCellRenderer(new SelectedSubviewsRenderer());
		selectedSubviewsList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (selectedSubviewsList.getSelectedIndex() == -1) {
					btnSubviewRemove.setEnabled(false);
				} else {
					btnSubviewRemove.setEnabled(true);
				}
			}
		});
		selectedSubviewsSPane = new JScrollPane(selectedSubviewsList);
		selectedSubviewsSPane.setPreferredSize(new Dimension(248, 100));
		selectedSubviewsList.setEnabled(false);
		selectedSubviewsPanel.add(selectedSubviewsSPane);

		//to merge lists and filter			
		JPanel subviewsSectionaPpanel = new JPanel(new BorderLayout());
		subviewsSectionaPpanel.setPreferredSize(new Dimension(460, 200));
		border = BorderFactory.createTitledBorder(Messages.getString("StandardReportsConfigurationDialog.SubViews"));
		subviewsSectionaPpanel.setBorder(border);
		subviewsSectionaPpanel.add(aPanel, BorderLayout.WEST);
		subviewsSectionaPpanel.add(selectedSubviewsPanel, BorderLayout.EAST);

		//OBJECT RELATED ELEMENTS!
		JPanel objectsRelatedPanel = new JPanel(new BorderLayout());
		objectsRelatedPanel.setPreferredSize(new Dimension(460, 200));
		border = BorderFactory.createTitledBorder(Messages.getString("StandardReportsConfigurationDialog.Objects"));
		objectsRelatedPanel.setBorder(border);
		currentObjectsList = new ArrayList<>();
		objecstModel = new ObjectsModel();
		objectsTable = new JTable(objecstModel);
		objectsTable.setEnabled(false);
		// The automatic row sorter lets the headers sort the table and gives newFilter a
		// DefaultRowSorter to attach its row filter to. From then on, view rows and model rows can
		// differ, hence the index conversions in checkAll and selectAll.
		objectsTable.setAutoCreateRowSorter(true);
		WindowsTableHeader.setSortedHeader(objectsTable);

		// Column 1 is the in-report flag, drawn as a centered checkbox and kept at most 50 pixels
		// wide.
		TableColumn tc = objectsTable.getColumnModel().getColumn(1);
		tc.setCellRenderer(new CheckBoxRenderer());
		tc.setWidth(50);
		tc.setMaxWidth(50);
		JScrollPane objecstSP = new JScrollPane(objectsTable);

		JPanel objectsFilterPanel = new JPanel(new SpringLayout());
		objectsFilterPanel.setPreferredSize(new Dimension(200, 25));
		JLabel objectsFilterLabel = new JLabel(Messages.getString("StandardReportsConfigurationDialog.Filter"));
		objectsFilter = new JTextField();
		objectsFilter.setEnabled(false);
		objectsFilter.setPreferredSize(new Dimension(148, 20));
		objectsFilter.getDocument().addDocumentListener(new FilterObjectListener());

		CommonUtil.setObjectConstraints((SpringLayout) objectsFilterPanel.getLayout(), objectsFilterLabel, 5, 0);
		CommonUtil.setObjectConstraints((SpringLayout) objectsFilterPanel.getLayout(), objectsFilter, 50, 0);

		btnSelectAll = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL"));
		btnSelectAll.setEnabled(false);
		btnSelectAll.setMnemonic(KeyEvent.VK_S);
		btnSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnSelectAll.setToolTipText(Messages.getString("StandardReportsConfigurationDialog.SelectAll"));
		CommonUtil.setObjectConstraints((SpringLayout) objectsFilterPanel.getLayout(), btnSelectAll, 480, 0);
		// Checks the selected rows, or every visible row when no row is selected, then marks the
		// form unsaved.
		btnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkAll(objectsTable, currentObjectsList, true);
				objectsTable.updateUI();
				isSaved = false;
			}
		});
		
		btnDeselectAll = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL"));
		btnDeselectAll.setEnabled(false);
		btnDeselectAll.setMnemonic(KeyEvent.VK_D);
		btnDeselectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
		btnDeselectAll.setToolTipText(Messages.getString("StandardReportsConfigurationDialog.DeselectAll"));
		CommonUtil.setObjectConstraints((SpringLayout) objectsFilterPanel.getLayout(), btnDeselectAll, 510, 0);
		btnDeselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkAll(objectsTable, currentObjectsList, false);
				objectsTable.updateUI();
				isSaved = false;
			}
		});
		
		objectsFilterPanel.add(objectsFilterLabel);
		objectsFilterPanel.add(objectsFilter);
		objectsFilterPanel.add(btnSelectAll);
		objectsFilterPanel.add(btnDeselectAll);
		objectsRelatedPanel.add(objectsFilterPanel, BorderLayout.NORTH);
		objectsRelatedPanel.add(objecstSP, BorderLayout.CENTER);

		JPanel reportPanel = new JPanel(new BorderLayout());
		border = BorderFactory.createTitledBorder(Messages.getString("CustomizableReportsTemplatesDialog.Report"));
		reportPanel.setBorder(border);
		reportPanel.add(namePanel, BorderLayout.NORTH);
		reportPanel.add(subviewsSectionaPpanel, BorderLayout.CENTER);
		reportPanel.add(objectsRelatedPanel, BorderLayout.SOUTH);

		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(reportPanel, BorderLayout.CENTER);
		add(mainPanel, BorderLayout.CENTER);

	}

	/**
	 * Resets both subview lists and the object table to the caller's full sets. The source model
	 * is cleared, refilled through addElement, then published by setInitialState, which also
	 * rebuilds the non-selected pool. Called at start, from showDetails before stored subviews are
	 * moved, and when Include All is chosen.
	 */
	private void initData() {
		currentObjectsList.clear();
		selectedSubviewsListModel.clear();
		((SubViewsFilterModel) subviewsList.getModel()).clear();

		if (isLD) {
			// Entries of a SubViewObjectSet are iterated raw and cast to
			// DesignPartViewPlaceHolder.
			for (Iterator iterator = ((SubViewObjectSet) subViewsList)
					.iterator(); iterator.hasNext();) {
				DesignPartViewPlaceHolder dppw = (DesignPartViewPlaceHolder) iterator
						.next();
				((SubViewsFilterModel) subviewsList.getModel()).addElement(dppw);
			}
		} else {
			for (RSchemaSubView subview : (List<RSchemaSubView>) subViewsList) {
				((SubViewsFilterModel) subviewsList.getModel())
						.addElement(subview);
			}
		}
		((SubViewsFilterModel) subviewsList.getModel()).setInitialState();
		currentObjectsList.addAll(initialObjectsList);

		// Tells the table and its sorter that currentObjectsList was replaced.
		objecstModel.fireTableDataChanged();

	}

	/**
	 * Adds Close, which goes through canClose, and a Help button bound to the inherited help
	 * action.
	 */
	private void initButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton closeButton = new JButton("Close");
		closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		CloseAction closeAction = new CloseAction();
		closeButton.addActionListener(closeAction);
		closeButton.setMnemonic(KeyEvent.VK_C);
		buttonsPanel.add(closeButton);

		JButton helpButton = new JButton(getHelpAction());
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(helpButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}

	/**
	 * Creates the window once and reuses it afterwards. Because it is modal, setVisible in
	 * showDialog blocks until the dialog is disposed.
	 */
	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(
					getApplicationView().getFrame(),
					Messages.getString("StandardReportsConfigurationDialog.StandardReportConfiguration"));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);
			dialog.setResizable(false);
		}
		return dialog;
	}

	@Override
	protected void close() {
		this.getDialog().dispose();
	}

	@Override
	protected String getHelpIndex() {
		return "REPORTS_CONFIGURATIONS_DIALOG";
	}

	/*########## METHODS */
	boolean showDialog() {
		// Centers and shows the modal window; the return happens only after the window closes.
		CommonUtil.centerOnScreen(this.getDialog());
		this.getDialog().setVisible(true);
		return result;
	}

	/**
	 * Bubble sort in place by toString text, stopping early after a pass without swaps. Each swap
	 * removes and reinserts through the DefaultListModel, so list listeners see every move.
	 * Comparison is case sensitive and uppercase comes first, so B, a, A ends as A, B, a.
	 */
	private DefaultListModel sort(DefaultListModel list) {
		for (int i = 0; i < list.size() - 1; i++) {
			boolean changed = false;

			for (int j = 1; j < list.size() - i; j++) {
				String i_Cm = list.get(j).toString();
				String j_Cm = list.get(j - 1).toString();
				if (i_Cm.toString().compareTo(j_Cm.toString()) < 0) {
					// Swaps positions j-1 and j. x holds element j, a copy of element j-1 is
					// inserted at j, the original j-1 is removed, and x is put back at j-1.
					Object x = list.get(j);
					list.remove(j);
					list.add(j, list.get(j - 1));
					list.remove(j - 1);
					list.add(j - 1, x);
					changed = true;
				}
			}
			if (!changed)
				break;
		}
		return list;
	}

	/**
	 * Same bubble sort as sort, keyed on each configuration's name. It runs after loading and
	 * after each save. Comparison goes character by character, so Report_10 sorts before Report_2.
	 */
	private DefaultListModel sortSRC(DefaultListModel list) {
		for (int i = 0; i < list.size() - 1; i++) {
			boolean changed = false;

			for (int j = 1; j < list.size() - i; j++) {
				String i_Cm = ((StandardReportConfiguration) list.get(j)).getName().toString();
				String j_Cm = ((StandardReportConfiguration) list.get(j - 1)).getName().toString();
				if (i_Cm.toString().compareTo(j_Cm.toString()) < 0) {
					Object x = list.get(j);
					list.remove(j);
					list.add(j, list.get(j - 1));
					list.remove(j - 1);
					list.add(j - 1, x);
					changed = true;
				}
			}
			if (!changed)
				break;
		}
		return list;
	}

	/**
	 * Applies the field text as a case-insensitive regular expression anchored at the start of
	 * column 0, so emp shows EMPLOYEES but not DEPT_EMP. The text is a regex, so a dot matches any
	 * character. Text that does not compile, such as a lone (, leaves the previous filter in
	 * place. Empty text removes the filter and clears the table selection.
	 */
	private void newFilter(JTextField filterField, JTable table) {
		RowFilter<TableModel, Object> rf = null;
		if (table != null) {
			if (!"".equals(filterField.getText())) {
				try {
					rf = RowFilter.regexFilter("^(?i)" + filterField.getText(), 0);
				} catch (java.util.regex.PatternSyntaxException e) {
					return;
				}
				((DefaultRowSorter) table.getRowSorter()).setRowFilter(rf);
			} else {
				((DefaultRowSorter) table.getRowSorter()).setRowFilter(null);
				table.clearSelection();
			}

		}

	}

	/**
	 * Rebuilds currentObjectsList from the selected subviews, or from every initial object when
	 * none are selected. For a design subview it walks the view's top views and takes each report
	 * object whose unique id equals a top view's design object id, stamping that subview's id on
	 * it. For an RSchemaSubView it takes the objects whose stored subview id equals the view's id.
	 * The first table refresh shows the emptied list, the second the rebuilt one.
	 */
	private void reloadObjects() {
		currentObjectsList.clear();
		objecstModel.fireTableDataChanged();

		List<ReportObject> tempObjectsList = new ArrayList<>();
		if (selectedSubviewsList.getModel().getSize() > 0) {

			for (int i = 0; i < selectedSubviewsList.getModel().getSize(); i++) {
				Object dppw = selectedSubviewsList.getModel().getElementAt(i);
				if (dppw instanceof DesignPartViewPlaceHolder) {
					DesignPartViewPlaceHolder dp = (DesignPartViewPlaceHolder) dppw;
					for (TopView topView : (List<TopView>) dp.getDesignPartView().getTopviewsList()) {
						DesignObject dobj = topView.getModel();
						for (ReportObject obj : initialObjectsList) {
							// The contains check keeps an object that belongs to two selected
							// design subviews from being listed twice; its subview id stays that
							// of the first one.
							if (dobj.getObjectID().equals(obj.getObjectUniqueIdentifier())
									&& !tempObjectsList.contains(obj)) {
								obj.setSubviewUniqueIdentifier(dp.getObjectID());
								tempObjectsList.add(obj);							
							}
						}
					}
				} else if (dppw instanceof RSchemaSubView) {
					RSchemaSubView rsa = (RSchemaSubView) dppw;
					for (ReportObject obj : initialObjectsList) {
						if (rsa.getObjectOVID().equals(obj.getSubviewUniqueIdentifier())) {
							tempObjectsList.add(obj);
						}
					}
				}
			}
			this.currentObjectsList.addAll(tempObjectsList);
		} else {
			this.currentObjectsList.addAll(initialObjectsList);
		}
		objecstModel.fireTableDataChanged();
	}

	/**
	 * Returns true at once when nothing is pending. Otherwise the user must pick Yes, option index
	 * 0, to close and drop the edits. Dismissing the prompt returns -1, so the dialog stays open.
	 */
	@Override
	protected boolean canClose() {
		if (!isSaved) {
			String options[] = { "Yes", "No" };
			return JOptionPane.showOptionDialog(
					dialog,
					Messages.getString("StandardReportsConfigurationDialog.NotSaved"),
					Messages.getString("StandardReportsConfigurationDialog.ClosConfirmation"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, "Yes") == 0;
		} else {
			return true;
		}
	}

	/**
	 * Proposes Standard Report Configuration_N. With 3 configurations listed, cgCounter becomes 4
	 * and the first try is _4. If a listed configuration of the same model, design and report code
	 * already has that name in any letter case, the loop tries _5, _6 and so on. With an empty
	 * list the counter only increments, so the first call gives _1.
	 */
	private String generateName() {
		String dash = "_";
		String candidate = "Standard Report Configuration";
		int id = 0;
		int subs = standardReportsModel.size();
		if (subs != 0) {
			cgCounter = subs + 1;
			id = cgCounter;
		} else {
			++cgCounter;
			id = cgCounter;
		}
		candidate = candidate.concat(dash).concat(Integer.toString(id));
		while (nameExistsInModel(candidate, null)) {
			++cgCounter;
			id = cgCounter;
			candidate = "Standard Report Configuration".concat(dash).concat(Integer.toString(id));
		}
		return candidate;
	}

	/**
	 * Case-insensitive name clash check, limited to listed configurations of this model, design
	 * and report code. The aCG argument is compared by identity and skipped, so a configuration
	 * being saved does not clash with its own name; null skips nothing.
	 */
	private boolean nameExistsInModel(String candidate, StandardReportConfiguration aCG) {
		for (int i = 0; i < standardReportsModel.size(); i++) {
			StandardReportConfiguration r = (StandardReportConfiguration) standardReportsModel.get(i);
			if (r == aCG) {
				continue;
			}
			if (r.getModelID().equals(modelObjId) && r.getDesignID().equals(designObjId)) {
				if (r.getReportCode() ==  reportCode) {
					if (candidate.equalsIgnoreCase(r.getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Takes every shared configuration whose design and model ids match this dialog, whatever its
	 * report code, and sorts them by name. Selecting the first one fires the selection handler,
	 * which shows its details.
	 */
	private void loadReportConfigurations() {
		for (StandardReportConfiguration crc : assl) {
			if (designObjId.equals(crc.getDesignID()) && modelObjId.equals(crc.getModelID())) {
				this.standardReportsModel.addElement(crc);
			}
		}
		sortSRC(standardReportsModel);
		if (standardReportsModel.getSize() > 0) {
			standardReportConfigurationsList.setSelectedIndex(0);
		}
	}

	/**
	 * Fills the form from a configuration. With stored subview ids it switches to Choose Objects,
	 * resets the lists through initData, moves each stored subview found in the source collection
	 * to the selected list, rebuilds the objects from them, and checks exactly the objects whose
	 * ids the configuration lists. Without subviews it switches to Include All and marks the
	 * objects the same way over the full set. Stored ids with no matching subview or object are
	 * ignored.
	 */
	private void showDetails(StandardReportConfiguration selectedObj) {
		this.txtName.setText(selectedObj.getName());
		this.description.setText(selectedObj.getDescription());
		this.chbIncludeDuplicates.setSelected(selectedObj.isIncludeDuplicates());
		if (selectedObj.getSubviews().size() > 0) {
			// When this selection changes the radio state, RadioButtonListener enables the subview
			// controls; the following lines disable them again so browsing stays read-only.
			this.rbChooseObjects.setSelected(true);
			this.chbIncludeDuplicates.setEnabled(false);
			this.subviewsList.setEnabled(false);
			this.selectedSubviewsList.setEnabled(false);
			this.subviewsFilter.setEnabled(false);
			initData();
			// Entries are collected here and removed from the source model afterwards, which also
			// drops them from the non-selected pool.
			List<Object> aboutToRemove = new ArrayList<>();
			for (String ov_id : selectedObj.getSubviews()) {
				Object dp = null;
				if (isLD) {
					for (Iterator iterator = ((SubViewObjectSet) subViewsList)
							.iterator(); iterator.hasNext();) {
						DesignPartViewPlaceHolder dppw = (DesignPartViewPlaceHolder) iterator
								.next();
						if (dppw.getObjectID().equals(ov_id)) {
							selectedSubviewsListModel.addElement(dppw);
							aboutToRemove.add(dppw);
							break;
						}
					}

				} else {
					for (RSchemaSubView subview : (List<RSchemaSubView>) subViewsList) {
						if (subview.getObjectOVID().equals(ov_id)) {
							selectedSubviewsListModel.addElement(subview);
							aboutToRemove.add(subview);
							break;
						}
					}
				}
			}
			SubViewsFilterModel model = ((SubViewsFilterModel) subviewsList.getModel());
			for (Object object : aboutToRemove) {
				model.remove(object);
			}
			reloadObjects();
			// The flag is set on the shared ReportObject instances, so the table shows the checks
			// of whichever configuration was displayed last.
			for (ReportObject object : this.currentObjectsList) {
				object.setInReport(false);
				for (String id : selectedObj.getObjects()) {
					if(object.getObjectUniqueIdentifier().equals(id)){
						object.setInReport(true);
					}
				}
			}
		} else {
			// If Include All was not already selected, this fires RadioButtonListener, which calls
			// initData before the objects are reloaded.
			this.rbIncludeAll.setSelected(true);
			reloadObjects();
			for (ReportObject object : this.currentObjectsList) {
				object.setInReport(false);
				for (String id : selectedObj.getObjects()) {
					if(object.getObjectUniqueIdentifier().equals(id)){
						object.setInReport(true);
					}
				}
			}
		}
	}

	/**
	 * With no table selection, every visible row is changed through selectAll or deselectAll;
	 * otherwise only the selected rows are. Selection indexes are view positions, so each one is
	 * converted: after sorting by name, view row 0 may be model row 5. Converted indexes outside
	 * the list are skipped.
	 */
	private void checkAll(JTable jtable, List<ReportObject> list,
			boolean checked) {
		ListSelectionModel lsm = jtable.getSelectionModel();
		if (lsm.isSelectionEmpty()) {
			//no selection in table
			selectAll(jtable, list, checked);
		} else {
			//selection in table; selection indices are view rows
			for (int i = 0; i < jtable.getRowCount(); i++) {
				if (lsm.isSelectedIndex(i)) {
					int r = jtable.convertRowIndexToModel(i);
					if (r < 0 || r >= list.size()) {
						continue;
					}
					if (checked) {
						list.get(r).setInReport(true);
					} else {
						list.get(r).setInReport(false);
					}
				}
			}
		}
		jtable.updateUI();
	}

	/**
	 * Routes to the checking pass or the unchecking pass.
	 */
	private void selectAll(JTable usedTable, List<ReportObject> list,
			boolean checked) {
		if (checked) {
			selectAll(usedTable, list);
		} else {
			deselectAll(usedTable, list);
		}
	}

	/**
	 * When the view shows fewer rows than the model, a filter is active and only the rows still
	 * visible are checked: with 10 objects and a filter showing 3, only those 3 change. Without a
	 * filter, every list entry is checked directly.
	 */
	private void selectAll(JTable usedTable, List list) {
		boolean hasFilter = false;
		if (usedTable != null) {
			hasFilter = usedTable.getRowCount() != usedTable.getModel()
					.getRowCount();
		}
		if (!hasFilter) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ReportObject cp = (ReportObject) iterator.next();
				setSelected(cp, true);
			}
		} else {
			int rows = usedTable.getRowCount();
			for (int i = 0; i < rows; i++) {
				int r = usedTable.convertRowIndexToModel(i);
				if (r > -1 && r < list.size()) {
					if (true) {
						ReportObject cp = (ReportObject) list.get(r);
						setSelected(cp, true);
					}
				}
			}
		}
	}

	/**
	 * Mirror of selectAll that clears the flag and handles an active filter the same way.
	 */
	private void deselectAll(JTable usedTable, List list) {
		boolean hasFilter = false;
		if (usedTable != null) {
			hasFilter = usedTable.getRowCount() != usedTable.getModel()
					.getRowCount();
		}
		if (!hasFilter) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ReportObject cp = (ReportObject) iterator.next();
				setSelected(cp, false);
			}
		} else {
			int rows = usedTable.getRowCount();
			for (int i = 0; i < rows; i++) {
				int r = usedTable.convertRowIndexToModel(i);
				if (r > -1 && r < list.size()) {
					ReportObject cp = (ReportObject) list.get(r);
					setSelected(cp, false);
				}
			}
		}
	}

	/**
	 * Null entries are skipped.
	 */
	private void setSelected(ReportObject cp, boolean b) {
		if (cp != null) {
			cp.setInReport(b);
		}
	}

	/**
	 * Decides whether a subview name passes the source-list filter. A lone * passes everything;
	 * any other * becomes .*, so a*b matches a name with an a followed later by b. The rest is a
	 * case-insensitive regex searched anywhere in the name, so emp matches DEPT_EMP and empty text
	 * matches every name. A filter that does not compile, such as [, hides every entry.
	 */
	private static boolean match(String text, String filter) {
		if ("*".equalsIgnoreCase(filter)) {
			return true;
		}
		if (filter.indexOf('*') > -1) {
			filter = filter.replaceAll("\\*", "\\.\\*");
		}
		Pattern pattern = null;
		try {
			pattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
		} catch (java.util.regex.PatternSyntaxException pse) {
			return false;
		}
		Matcher m = pattern.matcher(text);
		return m.find();
	}

	/* classes **/
	private class SubViewsFilterModel extends AbstractListModel {
		/**
		 * List model for the source subview list. items keeps the full set loaded by initData,
		 * filterItems the entries currently shown, and the outer currentNonSelectedSubViewsList
		 * the entries not moved to the selected list, from which refilter rebuilds filterItems.
		 * add and remove update both the shown entries and the pool.
		 */
		ArrayList items = new ArrayList();
		ArrayList filterItems = new ArrayList();

		public SubViewsFilterModel() {
			super();
		}

		/**
		 * Returns null past the end; AddSubviewActionListener relies on that to tell whether the
		 * last row was moved out.
		 */
		public Object getElementAt(int index) {
			if (index < filterItems.size())
				return filterItems.get(index);
			else
				return null;
		}

		public int getSize() {
			return filterItems.size();
		}

		/**
		 * Appends a subview returned from the selected list to both the shown entries and the
		 * pool, then re-sorts the shown entries by toString.
		 */
		private void add(Object element) {
			filterItems.add(element);
			currentNonSelectedSubViewsList.add(element);
			fireContentsChanged(this, 0, getSize());
			Collections.sort(filterItems, toStringComparator);
		}

		private void remove(Object subview) {
			filterItems.remove(subview);
			currentNonSelectedSubViewsList.remove(subview);
			fireContentsChanged(this, 0, getSize());
		}

		/**
		 * Clears the shown entries and re-adds each pool entry whose name passes match with the
		 * current filter text, then sorts them. The cast of each pool entry follows isLD.
		 */
		private void refilter() {
			filterItems.clear();
			String filterText = subviewsFilter.getText();
			for (int i = 0; i < currentNonSelectedSubViewsList.size(); i++) {
				String string = "";
				if (isLD) {
					string = ((DesignPartViewPlaceHolder) currentNonSelectedSubViewsList.get(i)).getName();
				} else {
					string = ((RSchemaSubView) currentNonSelectedSubViewsList.get(i)).getName();
				}
				if (match(string, filterText)) {
					filterItems.add(currentNonSelectedSubViewsList.get(i));
				}
				fireContentsChanged(this, 0, getSize());
			}
			Collections.sort(filterItems, toStringComparator);
		}

		/**
		 * Searches only the shown entries and returns an empty string, not null, when no subview
		 * has the id.
		 */
		public Object getObjectByID(String id) {
			for (Object subview : filterItems) {
				String sub_id = "";
				if (subview instanceof DesignPartViewPlaceHolder) {
					sub_id = ((DesignPartViewPlaceHolder) subview).getObjectID();
				} else if (subview instanceof RSchemaSubView) {
					sub_id = ((RSchemaSubView) subview).getObjectOVID();
				}
				if (sub_id.equals(id)) {
					return subview;
				}
			}
			return "";
		}

		/**
		 * Publishes what initData loaded: copies items into the shown entries, sorted, and into
		 * the pool.
		 */
		private void setInitialState() {
			filterItems.addAll(items);
			Collections.sort(filterItems, toStringComparator);
			currentNonSelectedSubViewsList.addAll(items);
		}

		/**
		 * Adds to the full set only, without notifying the list; setInitialState makes the entry
		 * visible.
		 */
		private void addElement(Object element) {
			items.add(element);
		}

		private void clear() {
			items.clear();
			filterItems.clear();
			currentNonSelectedSubViewsList.clear();
			fireContentsChanged(this, 0, getSize());
		}

		/**
		 * Looks only at the shown entries, not the pool, so a subview hidden by the filter counts
		 * as absent.
		 */
		private boolean contains(Object element) {
			return filterItems.contains(element);
		}
	}

	/**
	 * JList that accepts only a SubViewsFilterModel, so the casts of getModel() elsewhere in the
	 * dialog hold; any other model raises IllegalArgumentException.
	 */
	class FilteredSUbViewsJList extends JList {

		public FilteredSUbViewsJList() {
			super();
			this.setModel(new SubViewsFilterModel());
		}

		@Override
		public void setModel(ListModel model) {
			if (!(model instanceof SubViewsFilterModel)) {
				throw new IllegalArgumentException();
			}
			super.setModel(model);
		}

	}

	/**
	 * Closes only when canClose agrees, so pending edits prompt first.
	 */
	private class CloseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (canClose()) {
				close();
			}
		}
	}

	/** Cell renderers **/
	private class ReportsConfigurationRenderer extends JLabel implements
			ListCellRenderer {
		/**
		 * Shows the configuration's name. setOpaque is needed for the label to paint the selection
		 * background, and a disabled list, as in edit mode, renders its entries disabled.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			StandardReportConfiguration selectedObj = (StandardReportConfiguration) value;
			this.setText(selectedObj.getName());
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

	//In edit mode enables all panels, radiobuttons, including Save action and disabling add, edit, remove
	private class EditAction implements ActionListener {
		/**
		 * In Choose Objects mode the duplicates box is enabled and forced on. In Include All mode
		 * the subview lists lose their selection, which lets their listeners disable the move
		 * buttons. The configuration list stays locked until Save or Remove enables it again.
		 */
		public void actionPerformed(ActionEvent e) {
			description.setEnabled(true);
			txtName.setEnabled(true);
			rbIncludeAll.setEnabled(true);
			rbChooseObjects.setEnabled(true);
			objectsFilter.setEnabled(true);
			objectsTable.setEnabled(true);
			btnSelectAll.setEnabled(true);
			btnDeselectAll.setEnabled(true);
			standardReportConfigurationsList.setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnSave.setEnabled(true);
			btnRemove.setEnabled(false);
			if (rbChooseObjects.isSelected()) {
				subviewsFilter.setEnabled(true);
				subviewsList.setEnabled(true);
				selectedSubviewsList.setEnabled(true);
				chbIncludeDuplicates.setEnabled(true);
				chbIncludeDuplicates.setSelected(true);
			} else {
				subviewsFilter.setEnabled(false);
				subviewsList.clearSelection();
				subviewsList.setEnabled(false);
				selectedSubviewsList.clearSelection();
				selectedSubviewsList.setEnabled(false);
				chbIncludeDuplicates.setEnabled(false);
			}
			isSaved = false;
		}
	}

	private class SaveAction implements ActionListener {
		/**
		 * Writes the form into the selected configuration, persists the shared list and returns to
		 * browse mode; a configuration must be selected. A name already used by another listed
		 * configuration gets a numeric suffix built from the typed text: if Cfg and Cfg_1 exist,
		 * Cfg becomes Cfg_2. Subview ids come from the selected list in its order, and object ids
		 * from rows whose flag is set; both replace the configuration's lists in place.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!txtName.getText().equals("")) {
				StandardReportConfiguration selectedObj = (StandardReportConfiguration) standardReportsModel.get(standardReportConfigurationsList.getSelectedIndex());
				int subs = 0;
				String name = txtName.getText();
				while (nameExistsInModel(name, selectedObj)) {
					name = txtName.getText().concat("_").concat(Integer.toString(++subs));
				}
				selectedObj.setName(name);
				selectedObj.setDescription(description.getText());
				selectedObj.setIncludeDuplicates(chbIncludeDuplicates.isSelected());
				List<String> sV_ids = selectedObj.getSubviews();
				sV_ids.clear();
				for (Object subview : Arrays.asList(selectedSubviewsListModel.toArray())) {
					String s_ID = "";
					if (subview instanceof DesignPartViewPlaceHolder) {
						s_ID = ((DesignPartViewPlaceHolder) subview).getObjectID();
					} else if (subview instanceof RSchemaSubView) {
						s_ID = ((RSchemaSubView) subview).getObjectOVID();
					}
					sV_ids.add(s_ID);
				}
				List<String> object_ids = selectedObj.getObjects();
				object_ids.clear();
				for (ReportObject obj_ID : currentObjectsList) {
					if(obj_ID.isInReport()){
						object_ids.add(obj_ID.getObjectUniqueIdentifier());
					}
				}
				// The configuration is appended to assl only when assl has no entry with the same
				// model, design, report code and name. A newly added configuration is not in assl until its
				// first save.
				boolean notYetIncluded = true;
				for (StandardReportConfiguration aSRC : assl) {
					if (selectedObj.getModelID().equals(aSRC.getModelID()) && selectedObj.getDesignID().equals(aSRC.getDesignID()) && 
							aSRC.getReportCode() == selectedObj.getReportCode()) {
						if (selectedObj.getName().equalsIgnoreCase(aSRC.getName())) {
							notYetIncluded = false;
							break;
						}
					}
				}
				if(notYetIncluded){
					assl.add(selectedObj);

				}
				// Writes the whole configuration store and lets the report generation dialog
				// refresh its choices.
				srp.saveStandardReportConfigurations();
				parent.reloadStandardReportConfigurations(isLD);
				
				txtName.setEnabled(false);
				description.setEnabled(false);
				rbIncludeAll.setEnabled(false);
				rbIncludeAll.setSelected(false);
				rbChooseObjects.setEnabled(false);
				objectsTable.setEnabled(false);
				objectsFilter.setEnabled(false);
				subviewsFilter.setEnabled(false);
				btnSelectAll.setEnabled(false);
				btnDeselectAll.setEnabled(false);
				subviewsList.clearSelection();
				subviewsList.setEnabled(false);
				selectedSubviewsList.clearSelection();
				selectedSubviewsList.setEnabled(false);
				btnSave.setEnabled(false);
				btnAdd.setEnabled(true);
				btnEdit.setEnabled(true);
				btnRemove.setEnabled(true);
				standardReportConfigurationsList.setEnabled(true);
				// From now on, radio switches made while editing count as unsaved edits.
				manuallyClicked = true;
				// Re-sorting may move the renamed configuration; reselecting it keeps it
				// highlighted and scrolled into view.
				sortSRC(standardReportsModel);
				standardReportConfigurationsList.setSelectedValue(selectedObj, true);
				isSaved = true;
			} else {
				// With an empty name nothing is stored and edit mode stays open.
				JOptionPane.showMessageDialog(srd, Messages.getString("StandardReportsConfigurationDialog.NameCanNotBeEmpty"),
						Messages.getString("StandardReportsConfigurationDialog.Error"),JOptionPane.ERROR_MESSAGE);
				txtName.requestFocus();
				return;
			}
		}

	}

	private class RemoveAction implements ActionListener {

		/**
		 * Asks for confirmation with the configuration's name, removes it from the list and
		 * deletes the first shared entry with the same report id. Persisting and the parent reload
		 * happen only when such an entry exists, so discarding an unsaved new configuration writes
		 * nothing. The loop breaks right after the removal, so the modified list is not iterated
		 * further. The first remaining configuration is then selected and shown.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			StandardReportConfiguration selectedObj = (StandardReportConfiguration) standardReportsModel.get(standardReportConfigurationsList.getSelectedIndex());
			if (JOptionPane.showConfirmDialog(StandardReportsConfigurationDialog.this,
					MessageFormat.format(
							Messages.getString("CustomizableReportsTemplatesDialog.AreYouSure"),
							selectedObj.getName()),
					Messages.getString("CustomizableReportsTemplatesDialog.SelectAnOption"),
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				standardReportsModel.remove(standardReportConfigurationsList.getSelectedIndex());
				for (StandardReportConfiguration aSRS : assl) {
					if (aSRS.getReportId() == selectedObj.getReportId()) {
						assl.remove(aSRS);
						srp.saveStandardReportConfigurations();
						parent.reloadStandardReportConfigurations(isLD);
						break;
					}
				}
				if (standardReportConfigurationsList.getModel().getSize() > 0) {
					standardReportConfigurationsList.setSelectedIndex(0);
				}
			} else {
				return;
			}
			// Runs only after removal was confirmed. It leaves edit mode and treats the state
			// as saved.
			standardReportConfigurationsList.setEnabled(true);
			txtName.setEnabled(false);
			description.setEnabled(false);
			rbChooseObjects.setEnabled(false);
			rbIncludeAll.setEnabled(false);
			objectsFilter.setEnabled(false);
			objectsTable.setEnabled(false);
			btnSelectAll.setEnabled(false);
			btnDeselectAll.setEnabled(false);
			btnSave.setEnabled(false);
			btnAdd.setEnabled(true);
			// Edit and Remove follow whether a configuration is still selected.
			btnEdit.setEnabled(!standardReportConfigurationsList.isSelectionEmpty());
			btnRemove.setEnabled(!standardReportConfigurationsList.isSelectionEmpty());
			isSaved = true;
		}

	}

	private class AddAction implements ActionListener {

		/**
		 * Creates an unsaved configuration named by generateName, with an empty description, a
		 * true flag, no subviews and the ids of every object now in the table. It then selects the
		 * configuration, which shows it through showDetails, and opens edit mode. The
		 * configuration joins the shared list only on its first save; Remove stays enabled so it
		 * can be discarded.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			String name = generateName();
			List<String> objects = new ArrayList<>();
			for (Iterator iterator = currentObjectsList.iterator(); iterator
					.hasNext();) {
				ReportObject object = (ReportObject) iterator.next();
				objects.add(object.getObjectUniqueIdentifier());
			}
			StandardReportConfiguration newSelectedObj = new StandardReportConfiguration(reportCode, name, 
					"", designObjId, modelObjId, true, new ArrayList<String>(), objects);
			standardReportsModel.addElement(newSelectedObj);
			standardReportConfigurationsList.setSelectedValue(newSelectedObj, true);
			manuallyClicked = true;
			standardReportConfigurationsList.setEnabled(false);
			objectsTable.setEnabled(true);
			objectsFilter.setEnabled(true);
			txtName.setText(name);
			txtName.setEnabled(true);
			description.setText("");
			description.setEnabled(true);
			rbIncludeAll.setEnabled(true);
			rbIncludeAll.setSelected(true);
			rbChooseObjects.setEnabled(true);
			btnSelectAll.setSelected(true);
			btnDeselectAll.setSelected(true);
			rbIncludeAll.setSelected(true);
			btnSelectAll.setEnabled(true);
			btnDeselectAll.setEnabled(true);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnRemove.setEnabled(true);
			btnSave.setEnabled(true);
			isSaved = false;

		}
	}

	/**
	 * Reapplies the table filter on each insert, removal or attribute change in the objects filter
	 * field.
	 */
	private class FilterObjectListener implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			newFilter(objectsFilter, objectsTable);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			newFilter(objectsFilter, objectsTable);

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			newFilter(objectsFilter, objectsTable);
		}
	}

	/**
	 * Rebuilds the shown source subviews on each change to the subview filter text.
	 */
	private class SubViewsFilterListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			((SubViewsFilterModel) subviewsList.getModel()).refilter();

		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			((SubViewsFilterModel) subviewsList.getModel()).refilter();

		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			((SubViewsFilterModel) subviewsList.getModel()).refilter();

		}
	}

	/**
	 * Table model over currentObjectsList, with the object name in column 0 and its in-report flag
	 * in column 1; row indexes are model indexes, not view rows.
	 */
	private class ObjectsModel extends AbstractTableModel {
		/* variables */
		final String[] COL_NAMES = new String[] {
				Messages.getString("StandardReportsConfigurationDialog.ObjectName"),
				Messages.getString("StandardReportsConfigurationDialog.Use") };

		@Override
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		/**
		 * Only the Use column can be edited; names are read-only.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return true;
			} else {
				return false;
			}
		}

		public int getRowCount() {
			return currentObjectsList.size();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		/**
		 * The column class comes from the first row, or is Object and Boolean when there are no
		 * rows, so a Boolean in column 1 makes the table edit it with a checkbox.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (currentObjectsList.isEmpty()) {
				return columnIndex == 1 ? Boolean.class : Object.class;
			}
			return getValueAt(0, columnIndex).getClass();
		}

		@SuppressWarnings("rawtypes")
		public Object getValueAt(int rowIndex, int columnIndex) {
			ReportObject object = currentObjectsList.get(rowIndex);
			if (columnIndex == 0) {
				return object.getObjectName();
			} else if (columnIndex == 1) {
				// Boxed to Boolean, which makes getColumnClass report Boolean for this column.
				return object.isInReport();
			} else {
				return "";
			}

		}

		/**
		 * Ticking a checkbox updates the shared report object directly, marks the form unsaved and
		 * enables Save.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			ReportObject object = currentObjectsList.get(rowIndex);
			if (columnIndex == 1) {
				object.setInReport((Boolean) aValue);
				isSaved = false;
				btnSave.setEnabled(true);
			}
		}

	}

	private class RemoveSubviewActionListener implements ActionListener {

		/**
		 * Moves the chosen subviews from the selected list back to the source list; a subview
		 * already shown in the source list stays where it is. Selection then stays at the first
		 * removed position or the row before it: removing C from A, B, C selects B. The moved
		 * subviews are selected in the source list one by one, each call replacing the last, and
		 * the objects table is rebuilt.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Object> toAdd = new ArrayList<Object>();
			List<Object> toSelect = new ArrayList<Object>();
			int[] idx = selectedSubviewsList.getSelectedIndices();
			for (int i = 0; i < idx.length; i++) {
				Object subview = selectedSubviewsList.getModel().getElementAt(idx[i]);
				toSelect.add(subview);
				if (!((SubViewsFilterModel) subviewsList.getModel()).contains(subview)) {
					((SubViewsFilterModel) subviewsList.getModel()).add(subview);
					toAdd.add(subview);
				}
			}
			for (Object subview : toAdd) {
				selectedSubviewsListModel.removeElement(subview);
			}
			if (selectedSubviewsListModel.size() > 0) {
				selectedSubviewsList.setSelectedIndex(-1);
				if (idx[0] >= selectedSubviewsListModel.size()) {
					selectedSubviewsList.setSelectedIndex(idx[0] - 1);
				} else {
					selectedSubviewsList.setSelectedIndex(idx[0]);
				}
			} else {
				btnSubviewRemove.setEnabled(false);
			}
			for (Object subview : toSelect) {
				subviewsList.setSelectedValue(subview, true);
			}
			reloadObjects();
			isSaved = false;
			btnSave.setEnabled(true);
		}

	}

	private class AddSubviewActionListener implements ActionListener {

		/**
		 * Moves the chosen source subviews to the selected list, skipping any already there, then
		 * keeps the source selection at the first moved position: moving C from A, B, C finds
		 * index 2 empty and selects B. The selected list is re-sorted by toString after the moved
		 * entries are selected, and the objects table is rebuilt from the new selection.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			List<Object> toSelect = new ArrayList<Object>();
			List<Object> toAdd = new ArrayList<Object>();
			int[] idx = subviewsList.getSelectedIndices();
			for (int i = 0; i < idx.length; i++) {
				Object subview = subviewsList.getModel().getElementAt(idx[i]);
				toSelect.add(subview);
				if (!selectedSubviewsListModel.contains(subview)) {
					selectedSubviewsListModel.addElement(subview);
					toAdd.add(subview);
				}
			}
			for (Object subview : toAdd) {
				((SubViewsFilterModel) subviewsList.getModel()).remove(subview);
			}
			if (((SubViewsFilterModel) subviewsList.getModel()).getSize() > 0) {
				subviewsList.setSelectedIndex(-1);
				// getElementAt returns null past the end, which means the first moved row was the
				// last one.
				if (subviewsList.getModel().getElementAt(idx[0]) == null) {
					subviewsList.setSelectedIndex(idx[0] - 1);
				} else {
					subviewsList.setSelectedIndex(idx[0]);
				}
			} else {
				btnSubviewAdd.setEnabled(false);
			}
			for (Object subview : toSelect) {
				selectedSubviewsList.setSelectedValue(subview, true);
			}
			sort(selectedSubviewsListModel);
			reloadObjects();
			isSaved = false;
			btnSave.setEnabled(true);
		}

	}

	private class StandardReportConfigsListSelectionHandler implements
			ListSelectionListener {

		/**
		 * Ignores events while the selection is still adjusting. With nothing selected, only Add
		 * stays usable. Otherwise the chosen configuration is remembered and shown, and Save stays
		 * disabled until an edit is made.
		 */
		@Override
		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting() == false) {

				if (standardReportConfigurationsList.getSelectedIndex() == -1) {
					btnAdd.setEnabled(true);
					btnEdit.setEnabled(false);
					btnRemove.setEnabled(false);
					btnSave.setEnabled(false);
					subviewsList.setEnabled(false);
					selectedSubviewsList.setEnabled(false);
				} else {
					btnAdd.setEnabled(true);
					btnEdit.setEnabled(true);
					btnRemove.setEnabled(true);
					btnSave.setEnabled(false);
					editedStandardReportConfiguration = ((StandardReportConfiguration) standardReportsModel
							.get(standardReportConfigurationsList.getSelectedIndex()));
					showDetails(editedStandardReportConfiguration);
				}

			}

		}

	}

	private class AllSubviewsRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Shows the subview's name for either subview type; colours and the disabled look follow
		 * the list.
		 */
		@Override
		public Component getListCellRendererComponent(JList list,
				Object subView, int index, boolean isSelected, boolean cellHasFocus) {

			if (subView instanceof DesignPartViewPlaceHolder) {
				this.setText(((DesignPartViewPlaceHolder) subView).getName());
			} else if (subView instanceof RSchemaSubView) {
				this.setText(((RSchemaSubView) subView).getName());
			}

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

	private class SelectedSubviewsRenderer extends JLabel implements
			ListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			if (value instanceof DesignPartViewPlaceHolder) {
				this.setText(((DesignPartViewPlaceHolder) value).getName());
			} else if (value instanceof RSchemaSubView) {
				this.setText(((RSchemaSubView) value).getName());
			}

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

	public class CheckBoxRenderer extends JCheckBox implements
			TableCellRenderer {
		/**
		 * Draws the Boolean cell as a centered checkbox with the table's selection background; the
		 * value must be a Boolean, as ObjectsModel supplies.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setSelected((Boolean) value);

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(JLabel.CENTER);
			return this;
		}
	}

	private class RadioButtonListener implements ItemListener {

		/**
		 * Acts only on SELECTED events, so each switch runs once, for the newly chosen button.
		 * Include All locks the subview controls, clears the duplicates box and calls initData,
		 * which moves every subview back to the source list and restores all objects. Choose
		 * Objects unlocks the subview controls and turns duplicates on.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (rbIncludeAll.isSelected()) {
					subviewsList.clearSelection();
					subviewsList.setEnabled(false);
					subviewsFilter.setEnabled(false);
					selectedSubviewsList.setEnabled(false);
					selectedSubviewsList.clearSelection();
					selectedSubviewsList.removeAll();
					chbIncludeDuplicates.setSelected(false);
					chbIncludeDuplicates.setEnabled(false);
					initData();
				}
				if (rbChooseObjects.isSelected()) {
					subviewsList.setEnabled(true);
					subviewsFilter.setEnabled(true);
					selectedSubviewsList.setEnabled(true);
					chbIncludeDuplicates.setEnabled(true);
					chbIncludeDuplicates.setSelected(true);
				}
			}

		}
	}
}
