/*
 * Builds a report generation panel that the user sees inside a modal dialog. The user picks an
 * output format, chooses either the custom tab or the standard tab with its template combo, and
 * presses Generate, which copies those choices into the extraParams map and passes them with the
 * search results to ReportsGenerator on a background thread. The constructor loads both template
 * stores, which happens only on the first construction because static flags guard it. It then
 * builds the widgets, fills the blank custom template's columns, and filters the templates by
 * report code and model in setCodesAndUI. The boolean-replacement and show-filter choices and the
 * chosen true/false strings are held in static fields, so they carry over to the next dialog.
 * Strings the user types into the true/false combos are written back to the application lists only
 * in close.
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
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.sql.BFILE;

/**
 * The panel itself holds the widgets; getDialog wraps it in a JDialog on first use, and close
 * disposes that window.
 */
public class BaseReportsGenerationDialog extends CustomDialog {

	/**
	 * These blank entries are always put first in the standard and custom combos. Being static,
	 * they are shared by every dialog, and initBlankCRTSearchableProperties rewrites blankCRT's
	 * column list whenever a dialog is built with search results.
	 */
	public static StandardReportTemplate blankRT = new StandardReportTemplate(" ", 0, "0");
	public static CustomReportTemplate blankCRT = new CustomReportTemplate(" ", 0, "", "","");

	/**
	 * Filled into the VM options field when PDF is picked and the field is empty; for every other
	 * format the field is disabled and cleared.
	 */
	protected static String defaultVMOptions = "-Xmx768M";
	
	/**
	 * Once set, these flags make later dialogs skip reading the template stores and reuse what the
	 * application view already holds.
	 */
	private static boolean trLoaded = false;
	private static boolean ctrLoaded = false;

	/**
	 * Static so the last checkbox states and chosen strings survive into the next dialog;
	 * setCodesAndUI restores them and its listeners keep them current.
	 */
	private static boolean replaceBooleanValues = false;
	private static String strSelectedTrue = null;
	private static String strSelectedFalse = null;
	private static boolean showFilter = false;

	private final String EMPTY = "";
	/**
	 * The empty first entry lets the user choose no replacement text; setCodesAndUI replaces these
	 * defaults when the application's saved lists are non-empty.
	 */
	private String[] arrTrue = {EMPTY, "Y", "YES", "y", "yes"};
	private String[] arrFalse = {EMPTY, "N", "NO", "n", "no"};
	private String reportTitle = "Search Results";

	protected JComboBox cmbOutFormat;
	protected JTextField txtVMOptions;
	protected JPanel mainPanel;
	protected JButton btnManageStandardTemplates;
	protected JButton btnManageStandardReport;
	protected JButton btnManageCustomTemplates;
	protected JComboBox cmbStandardTemplates;
	protected  JComboBox cmbCustomTemplates;
	protected String saxonPath;
	protected JPanel standardReportsPanel;
	protected JPanel customReportsPanel;
	protected JPanel reportsPanel;
	protected JLabel lblOutFormat;
	protected JLabel lblVMOptions;
	protected JPanel templatesPanel;
	/**
	 * Returned by showDialog after the modal dialog has closed.
	 */
	protected  boolean result = false;
	protected ApplicationView appView;
	protected ProgressDialog monitor;
	protected File rawXMLFile;
	protected File outputFile = null;
	protected String reportsPath;
	protected BFILE bfile;
	protected int reportCode;

	protected JDialog dialog;
	protected JPanel buttonsPanel;
	protected JTabbedPane templatesTabbedPane;
	private MetaDataManager metaDataManager;

	public JButton btnGenerate;
	public JButton btnClose;
	public JButton btnHelp;
	/**
	 * Search results, each cast to SearchResultObject; getObjectsList derives the list actually
	 * reported from them.
	 */
	private List objectsList;
	/**
	 * Parameter bag for ReportsGenerator; generateReport writes the current UI choices under fixed
	 * keys before each run, overwriting values from a previous run.
	 */
	private HashMap<String,Object> extraParams;
	private ReportTemplatesPersistence reportTemplatesPersistence;
	private CustomReportTemplatesPersistence customReportTemplatesPersistence;
	private List allSearchableProperties;
	private JComboBox cmbTrue;
	private JComboBox cmbFalse;
	private  ReportUtils.SortedComboBoxModel cmbTrueModel;
	private  ReportUtils.SortedComboBoxModel cmbFalseModel;
	private  JCheckBox chbReplaceBooleanValues;
	/**
	 * Becomes true only when the user types a true or false string that is not yet listed; close
	 * then writes both combo lists back and persists them.
	 */
	private  boolean saveBooleanLists = false;
	private JTextField txtReportTtitle;
	private JCheckBox chbShowFilterInReport;
	private ModelIDObject currentModel; 
	/**
	 * Class of the SearchSet passed as "filterObject", if any; it is handed on to the custom
	 * template dialog.
	 */
	private Class currentObjectClass;

	private static final Logger LOGGER = new Logger(BaseReportsGenerationDialog.class);
	
	/**
	 * extraParams is expected to carry "model", a ModelIDObject whose name filters the custom
	 * templates, and optionally "filterObject", a SearchSet.
	 */
	public BaseReportsGenerationDialog(ApplicationView v, int reportCode, List searchList,
			HashMap extraParams) {

		super(v);
		this.appView = v;
		this.reportCode = reportCode;
		this.objectsList = searchList;
		this.metaDataManager = appView.getXMLTransformationManager().getMetaDataManager();
		this.currentModel = (ModelIDObject) extraParams.get("model");
		Object obj = extraParams.get("filterObject");
		if (obj != null)
			this.currentObjectClass = ((SearchSet)obj).getClazz();

		if (extraParams != null){
			this.extraParams = extraParams;
		} else {
			this.extraParams = new HashMap<String,Object>();
			this.extraParams.put("metadata_manager", metaDataManager);
		}

		reportTemplatesPersistence = new ReportTemplatesPersistence(appView);
		customReportTemplatesPersistence = new CustomReportTemplatesPersistence(appView);
		// On any dialog after the first, both calls return at once; setCodesAndUI later reads the
		// loaded templates from appView.
		loadReportTemplates();
		loadCustomReportTemplates();

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(460,240));
		initNorthPanel();
		initButtonsPanel();

		// Without search results this step is skipped, so allSearchableProperties stays null when
		// passed to the custom template dialog.
		if (objectsList != null)
			initBlankCRTSearchableProperties();

		// Must run after initNorthPanel, since it fills and attaches listeners to the combos and
		// checkboxes created there.
		setCodesAndUI();

		// Read after the UI is built; generateReport substitutes a default folder when reportsPath
		// is empty or not writable.
		saxonPath = appView.getSettings().getDefaultSaxonPath();
		reportsPath = appView.getSettings().getDefaultReportsPath();

	}

	/**
	 * The custom tab is added first, so it sits at index 0 and the standard tab at index 1;
	 * isCustomReport, getObjectsList and setCodesAndUI rely on these indexes.
	 */
	private void initNorthPanel(){
		templatesTabbedPane = new JTabbedPane();
		templatesTabbedPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportTemplatesDialog.ReportTemplates")));
		templatesTabbedPane.setPreferredSize(new Dimension(400,170));

		standardReportsPanel = new JPanel(new BorderLayout()); 
		reportsPanel = new JPanel(new SpringLayout());
		reportsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Reports")));
		reportsPanel.setPreferredSize(new Dimension(400,50));
		lblOutFormat = new JLabel(Messages.getString("ReportsGenerationDialog.ReportsOutFormat"));
		lblOutFormat.setPreferredSize(new Dimension(120,20));
		CommonUtil.setLabelConstraints((SpringLayout)reportsPanel.getLayout(), lblOutFormat, 5, 3);
		// Starts with all five formats; the tab listener below removes XLS and XLSX for the
		// standard tab and appends them again for the custom tab.
		cmbOutFormat = new JComboBox(getOutPutFormats().toArray());
		cmbOutFormat.setSelectedItem("HTML");
		cmbOutFormat.setPreferredSize(new Dimension(70,20));
		CommonUtil.setObjectConstraints((SpringLayout)reportsPanel.getLayout(), cmbOutFormat, 140, 3);
		cmbOutFormat.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Switching to PDF keeps any text already typed. Switching away clears it, so
				// returning to PDF restores the default options.
				if (cmbOutFormat.getSelectedItem().equals("PDF")){
					txtVMOptions.setEnabled(true);
					if (txtVMOptions.getText().equals(""))
						txtVMOptions.setText(defaultVMOptions);
				} else {
					txtVMOptions.setEnabled(false);
					txtVMOptions.setText("");
				}
			}
		});
		reportsPanel.add(lblOutFormat);
		reportsPanel.add(cmbOutFormat);

		lblVMOptions = new JLabel(Messages.getString("ReportsGenerationDialog.VMOptions"));
		lblVMOptions.setPreferredSize(new Dimension(80,20));
		CommonUtil.setLabelConstraints((SpringLayout)reportsPanel.getLayout(), lblVMOptions, 220, 3);
		txtVMOptions = new JTextField();
		txtVMOptions.setPreferredSize(new Dimension(100, 20));
		txtVMOptions.setToolTipText(Messages.getString("ReportsGenerationDialog.VMOptionsToolTip"));
		CommonUtil.setObjectConstraints((SpringLayout)reportsPanel.getLayout(), txtVMOptions, 300, 3);
		txtVMOptions.setEnabled(false);
		reportsPanel.add(lblVMOptions);
		reportsPanel.add(txtVMOptions);

		templatesPanel = new JPanel(new SpringLayout());
		templatesPanel.setPreferredSize(new Dimension(400,30));
		cmbStandardTemplates = new JComboBox();
		cmbStandardTemplates.setPreferredSize(new Dimension(320,20));
		cmbStandardTemplates.setRenderer(new StandardComboBoxRenderer());		
		CommonUtil.setObjectConstraints((SpringLayout)templatesPanel.getLayout(), cmbStandardTemplates, 5, 3);
		btnManageStandardTemplates = new JButton(Messages.getString("ReportTemplatesDialog.Manage"));
		btnManageStandardTemplates.setMnemonic('M');
		btnManageStandardTemplates.setPreferredSize(new Dimension(105,20));
		CommonUtil.setObjectConstraints((SpringLayout)templatesPanel.getLayout(), btnManageStandardTemplates, 330, 3);
		btnManageStandardTemplates.addActionListener(new ManageTemplatesAction());
		templatesPanel.add(cmbStandardTemplates);
		templatesPanel.add(btnManageStandardTemplates);
		standardReportsPanel.add(templatesPanel,BorderLayout.CENTER);

		customReportsPanel = new JPanel(new SpringLayout());
		cmbCustomTemplates = new JComboBox();
		cmbCustomTemplates.setPreferredSize(new Dimension(320,20));
		cmbCustomTemplates.setRenderer(new CustomComboBoxRenderer());
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), cmbCustomTemplates, 5, 5);
		btnManageCustomTemplates = new JButton(Messages.getString("ReportTemplatesDialog.Manage"));
		btnManageCustomTemplates.setMnemonic('M');
		btnManageCustomTemplates.setPreferredSize(new Dimension(105,20));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), btnManageCustomTemplates, 330, 5);
		btnManageCustomTemplates.addActionListener(new CustomReportsAction());
		
		JLabel lblReportTitle = new JLabel("Report Title");
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), lblReportTitle, 5, 35);
		txtReportTtitle = new JTextField(reportTitle);
		txtReportTtitle.setPreferredSize(new Dimension(335,20));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), txtReportTtitle, 100, 35);

		chbReplaceBooleanValues = new JCheckBox(Messages.getString("BaseReportsGenerationDialog.ReplaceBooleanValues"));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), chbReplaceBooleanValues, 5, 65);

		JLabel lblTrue = new JLabel(Messages.getString("BaseReportsGenerationDialog.True"));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), lblTrue, 200, 65);
		
		cmbTrueModel = new ReportUtils.SortedComboBoxModel(arrTrue);
		cmbTrue = new JComboBox(cmbTrueModel);
		cmbTrue.setEnabled(false);
		cmbTrue.setPreferredSize(new Dimension(60,20));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), cmbTrue, 240, 65);
		// Editable so the user can type a string that is not in the list; the listener added in
		// setCodesAndUI keeps such new entries.
		cmbTrue.setEditable(true);
		
		JLabel lblFalse = new JLabel(Messages.getString("BaseReportsGenerationDialog.False"));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), lblFalse, 335, 65);
		
		cmbFalseModel = new ReportUtils.SortedComboBoxModel(arrFalse);
		cmbFalse = new JComboBox(cmbFalseModel);
		cmbFalse.setEnabled(false);
		cmbFalse.setPreferredSize(new Dimension(60,20));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), cmbFalse, 375, 65);
		cmbFalse.setEditable(true);
		
		chbShowFilterInReport = new JCheckBox(Messages.getString("BaseReportsGenerationDialog.ShwoFilterInReport"));
		CommonUtil.setObjectConstraints((SpringLayout)customReportsPanel.getLayout(), chbShowFilterInReport, 5, 95);

		customReportsPanel.add(cmbCustomTemplates);
		customReportsPanel.add(btnManageCustomTemplates);
		customReportsPanel.add(lblReportTitle);
		customReportsPanel.add(txtReportTtitle);
		customReportsPanel.add(chbReplaceBooleanValues);
		customReportsPanel.add(lblTrue);
		customReportsPanel.add(lblFalse);
		customReportsPanel.add(cmbTrue);
		customReportsPanel.add(cmbFalse);
		customReportsPanel.add(chbShowFilterInReport);
		
		templatesTabbedPane.addTab(Messages.getString("BaseReportsGenerationDialog.Custom"), customReportsPanel);
		templatesTabbedPane.addTab(Messages.getString("BaseReportsGenerationDialog.Standard"), standardReportsPanel);
		
		templatesTabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Example: with RTF, HTML, PDF, XLS, XLSX, moving to the standard tab removes
				// index 4 (XLSX) and then index 3 (XLS). Removing index 3 first would shift XLSX
				// down to index 3 and leave it in place. Back on the custom tab the count is 3, so
				// both are appended again; the count check stops them being added twice.
				if (templatesTabbedPane.getSelectedComponent() == customReportsPanel){
					if (cmbOutFormat.getItemCount() == 3){
						cmbOutFormat.addItem("XLS"); 
						cmbOutFormat.addItem("XLSX"); 
					}
				} else if (templatesTabbedPane.getSelectedComponent() == standardReportsPanel){
					cmbOutFormat.removeItemAt(4);
					cmbOutFormat.removeItemAt(3);
				}
			}});
		
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(reportsPanel, BorderLayout.NORTH);
		northPanel.add(templatesTabbedPane,BorderLayout.CENTER);
		mainPanel.add(northPanel,BorderLayout.NORTH); 
		this.add(mainPanel,BorderLayout.CENTER);
	}

	@Override
	protected void close() {

		// Replaces the application-wide lists with every combo item in display order, then saves
		// them through the custom template persistence.
		if (saveBooleanLists){
			ArrayList listT = appView.getCRTBooleanTList();
			listT.clear();

			for (int i = 0; i < cmbTrue.getItemCount(); i++)
				listT.add((String)cmbTrue.getItemAt(i));

			ArrayList listF = appView.getCRTBooleanFList();
			listF.clear();

			for (int i = 0; i < cmbFalse.getItemCount(); i++)
				listF.add((String)cmbFalse.getItemAt(i));

			// save the lists
			customReportTemplatesPersistence.saveReportTemplates();
		}

		// The window is disposed whether or not the lists were saved.
		getDialog().dispose();
	}

	private void initButtonsPanel(){
		buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnGenerate = new JButton(Messages.getString("ReportsGenerationDialog.GenerateReports"));
		btnGenerate.setPreferredSize(new Dimension(160,23)); 
		btnGenerate.addActionListener(new GenerateAction());
		btnGenerate.setMnemonic('G');
		buttonsPanel.add(btnGenerate);
		btnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close"));
		btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnClose.addActionListener(new CloseAction());
		btnClose.setMnemonic('C');
		buttonsPanel.add(btnClose);
		btnHelp = new JButton(getHelpAction());
		btnHelp.setMnemonic('H');
		btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(btnHelp);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}

	private ArrayList getOutPutFormats(){
		ArrayList list = new ArrayList();
		list.add("RTF");
		list.add("HTML");
		list.add("PDF");
		list.add("XLS");
		list.add("XLSX");
		return list;
	}

	/**
	 * Built on the first call as a modal, non-resizable dialog owned by the application frame,
	 * with this panel as its content; later calls return the same window.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),Messages.getString("ReportsGenerationDialog.Reports"));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);
			dialog.setResizable(false);
		}
		return dialog;
	}

	/**
	 * setVisible blocks because the dialog is modal, so result is read only after the user closes
	 * it.
	 */
	public boolean showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}

	@Override
	protected String getHelpIndex() {
		return "GENERATE_REPORT_DIALOG";
	}

	protected class GenerateAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			generateReport();
		}
	}

	/**
	 * Report generation runs on a new thread, so the dialog stays responsive while
	 * ReportsGenerator works; the dialog itself is passed as "parent".
	 */
	protected void generateReport(){

		new Thread() {
			public void run() {
				ReportsGenerator rg = null;
				try {
					// An empty or missing path falls back to a reports folder under the
					// application base path. If the chosen folder cannot be written, the user's
					// home directory is used instead. Whatever path is chosen stays in reportsPath
					// for later runs.
					if (reportsPath == null || reportsPath.equals("")){
						reportsPath = new File(ApplicationView.basePath,"reports").getAbsolutePath();
					}
					// The result of mkdirs is not checked; the write probe below decides whether
					// the folder is usable.
					new File(reportsPath).mkdirs();
					if (!hasPermissions(reportsPath))
						reportsPath = new File(getApplicationView().getUserHomeDirectory().getFile()).getAbsolutePath();

					// Both template selections are always sent; the code from isCustomReport tells
					// ReportsGenerator which of the two applies.
					extraParams.put("out_format", (String)cmbOutFormat.getSelectedItem());
					extraParams.put("vm_options", txtVMOptions.getText());
					extraParams.put("reports_path", reportsPath);
					extraParams.put("report_template", (StandardReportTemplate)cmbStandardTemplates.getSelectedItem());
					extraParams.put("custom_report_template", (CustomReportTemplate)cmbCustomTemplates.getSelectedItem());
					extraParams.put("pboolean", chbReplaceBooleanValues.isSelected());
					extraParams.put("ptrue", cmbTrue.getSelectedItem());
					extraParams.put("pfalse", cmbFalse.getSelectedItem());
					extraParams.put("title", txtReportTtitle.getText());
					extraParams.put("show", chbShowFilterInReport.isSelected());
					extraParams.put("parent", BaseReportsGenerationDialog.this);
					// A new subviews map is created on each run, so nothing from an earlier run
					// carries over under this key.
					extraParams.put("subviews",new HashMap<>());

					rg = new ReportsGenerator(appView);
					rg.createReport(isCustomReport(), null, getObjectsList(), extraParams);
				} catch (Exception exc){
					if (rg != null && rg.getMonitor() != null)
						rg.getMonitor().close();
					JOptionPane.showMessageDialog(BaseReportsGenerationDialog.this, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), Messages.getString("ReportsGenerationDialog.ReportGenerationRes"),JOptionPane.ERROR_MESSAGE);
					LOGGER.error("BaseReportsGenerationDialog.generateReport() : " + exc.getMessage());
				}
			}
		}.start();

	}

	/**
	 * Example: a dialog built with reportCode 2 returns 1000 while the custom tab is selected and
	 * 2 while the standard tab is selected.
	 */
	private int isCustomReport(){
		// the custom tab is the first one; 1000 is the custom report code
		if (templatesTabbedPane.getSelectedIndex() == 0)
			return 1000;
		return reportCode;
	}
	
	/**
	 * Turns the search results into the list passed to ReportsGenerator, based on the selected
	 * tab; any other tab index yields an empty list.
	 */
	private List getObjectsList(){
		
		List list = new ArrayList();
		
		if (templatesTabbedPane.getSelectedIndex() == 1) // standard report
		{
			Iterator i = objectsList.iterator();

			while (i.hasNext()) {
				SearchResultObject resObj = (SearchResultObject)i.next();
				Object obj = resObj.getObj();
				Object newObj = null;
				// Standard reports work on whole owning objects, so each hit is replaced by its
				// owner. Indexes and candidate keys map to their container object, columns and
				// attributes to their container, type elements to their structured type, relations
				// to their source entity, and FK index associations to their table.
				if (obj instanceof Index || obj instanceof CandidateKey)
					newObj = ((KeyObject)obj).getContainerObject();
				else if (obj instanceof Column || obj instanceof Attribute)
					newObj = ((ContainedObject) obj).getContainer();
				else if (obj instanceof TypeElement)
					newObj = ((TypeElement)obj).getStructuredType();
				else if (obj instanceof Relation)
					newObj = ((Relation)obj).getSourceEntity();
				else if (obj instanceof FKIndexAssociation)
					newObj = ((FKIndexAssociation)obj).getTable();
				else
					newObj = obj;
				// contains compares with equals, so hits on three columns of one table become a
				// single table entry, placed where that table was first seen.
				if (!list.contains(newObj))
					list.add(newObj);
			}
			
		} else if (templatesTabbedPane.getSelectedIndex() == 0) { // custom/dynamic report
			// skip results referring to an object that is already listed
			Iterator i = objectsList.iterator();

			while (i.hasNext()) {
				SearchResultObject srObj = (SearchResultObject) i.next();
				Object obj = srObj.getObj();
				boolean isNew = true;

				if (list.size() == 0)
					list.add(srObj);
				else {
					Iterator n = list.iterator();
					while (n.hasNext()) {
						SearchResultObject innerSr = (SearchResultObject) n.next();
						// Comparison is by identity, not equals. Example: hits A and B both
						// wrapping column X plus hit C on column Y leave A and C in the list.
						if (obj == innerSr.getObj()) {
							isNew = false;
							break;
						}
					}
					if (isNew)
						list.add(srObj);
				}
			}
			return list;
		}
			
		return list;
	}

	/**
	 * Tests write access by creating test.log in path, writing and flushing it, then deleting it;
	 * an existing file of that name there is overwritten and removed. Returns true only when all
	 * of this succeeds. An IOException returns false at once, and any other exception is logged
	 * and also gives false.
	 */
	protected boolean hasPermissions(String path){
		boolean ok = false;
		File testFile = null;
		FileWriter fileWriter = null;
		PrintWriter printWriter = null;
		try {
			testFile = new File(path+"/test.log");
			fileWriter = new FileWriter(testFile);
			printWriter = new PrintWriter(fileWriter);
			printWriter.write("test");
			printWriter.flush();
			printWriter.close();
			printWriter = null;
			testFile.delete();
			ok = true;
		} catch (IOException e) {
		 return false;
		} catch (Exception e) {
			LOGGER.error("ReportsGenerator.hasPermissions() "+e);
		}
		finally {
			// printWriter is still non-null here only if an exception struck before the close
			// inside the try block, so the stream is closed in that case.
			if (printWriter != null){ 
				printWriter.flush();
				printWriter.close();
				printWriter = null;
				fileWriter = null;
			}
		}
		return ok;
	}

	/**
	 * Fills both template combos and attaches the boolean and filter listeners. The constructor
	 * calls this once, so each dialog gets a single set of listeners.
	 */
	private void setCodesAndUI(){

		cmbStandardTemplates.removeAllItems();
		// The blank entry gives a "nothing chosen" option. Example: reportCode 5 gets the blank
		// entry plus every standard template whose getCode() is 5.
		cmbStandardTemplates.addItem(blankRT);
		Iterator iter = appView.getReportTemplates().iterator();

		while (iter.hasNext()){
			StandardReportTemplate srt = (StandardReportTemplate) iter.next();
			if (srt.getCode() == reportCode)
				cmbStandardTemplates.addItem(srt);
		}
		cmbStandardTemplates.updateUI();
		// report codes that have standard templates
		if (reportCode == 2 || reportCode == 15 || reportCode == 17 
				|| reportCode == 18 || reportCode == 4 || reportCode == 5 
				|| reportCode == 19 || reportCode == 20 || reportCode == 22
				|| reportCode == 8 || reportCode == 10 || reportCode == 12
				|| reportCode == 26
		) {
			// Either way the custom tab is selected. For a code outside the list, such as 3, the
			// standard tab, its combo and its manage button are all disabled, leaving only the
			// custom tab usable.
			templatesTabbedPane.setEnabledAt(1, true);
			templatesTabbedPane.setSelectedIndex(0);
			btnManageStandardTemplates.setEnabled(true);
			cmbStandardTemplates.setEnabled(true);
		} else {
			templatesTabbedPane.setEnabledAt(1, false);
			templatesTabbedPane.setSelectedIndex(0);
			btnManageStandardTemplates.setEnabled(false);
			cmbStandardTemplates.setEnabled(false);
		}

		cmbCustomTemplates.removeAllItems();
		cmbCustomTemplates.addItem(blankCRT);

		Iterator iter2 = appView.getCustomReportTemplates().iterator();

		while (iter2.hasNext()){
			CustomReportTemplate crt = (CustomReportTemplate) iter2.next();
			// A custom template must match both the report code and the current model's name, so
			// templates saved for another model are hidden.
			if (crt.getReportCode() == reportCode && crt.getModelName().equals(currentModel.getName())){ 
				cmbCustomTemplates.addItem(crt);
			}

		}
		cmbCustomTemplates.updateUI();

		//prepare true + false boolean lists
		List listT = appView.getCRTBooleanTList();
		// The saved lists replace the built-in defaults only when they are non-empty; otherwise
		// the arrTrue entries stay.
		if (listT.size() > 0) {
			cmbTrueModel.removeAllElements();
			for (Iterator it = listT.iterator(); it.hasNext();) {
				cmbTrueModel.addElement(it.next());
			}

		}
		// Restores the string chosen in an earlier dialog, or the empty entry on first use.
		cmbTrue.setSelectedItem((strSelectedTrue != null) ? strSelectedTrue : EMPTY);
		cmbTrue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				// "comboBoxEdited" arrives when the user commits typed text. A value not yet in
				// the model is added, remembered as the selection, and marks the lists for saving
				// in close; an edit matching an existing entry does nothing in this branch. A
				// plain "comboBoxChanged" only updates the remembered string.
				if (event.getActionCommand().equals("comboBoxEdited")) {
					if (cmbTrueModel.getIndexOf(cmbTrue.getSelectedItem()) == -1) {
						cmbTrue.insertItemAt(cmbTrue.getSelectedItem(), 0);
						saveBooleanLists = true;
						strSelectedTrue = (String)cmbTrue.getSelectedItem();
					}
				}
				else
					if (event.getActionCommand().equals("comboBoxChanged"))
						strSelectedTrue = (String)cmbTrue.getSelectedItem();
			}});

		List listF = appView.getCRTBooleanFList();
		if (listF.size() > 0) {
			cmbFalseModel.removeAllElements();
			for (Iterator it = listF.iterator(); it.hasNext();) {
				cmbFalseModel.addElement(it.next());
			}
		}
		// Mirrors the true-string handling above, using the false list and strSelectedFalse.
		cmbFalse.setSelectedItem((strSelectedFalse != null) ? strSelectedFalse : EMPTY);
		cmbFalse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				if (event.getActionCommand().equals("comboBoxEdited")) {
					if (cmbFalseModel.getIndexOf(cmbFalse.getSelectedItem()) == -1) {
						cmbFalse.insertItemAt(cmbFalse.getSelectedItem(), 0);
						saveBooleanLists = true;
						strSelectedFalse = (String)cmbFalse.getSelectedItem();
					}
				}
				else
					if (event.getActionCommand().equals("comboBoxChanged"))
						strSelectedFalse = (String)cmbFalse.getSelectedItem();
			}});

		// replace boolean 
		chbReplaceBooleanValues.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED){
					cmbTrue.setEnabled(true);
					cmbFalse.setEnabled(true);
					replaceBooleanValues = true;
				}
				else {
					cmbTrue.setEnabled(false);
					cmbFalse.setEnabled(false);
					replaceBooleanValues = false;
				}
			}
		});
		// Set after the listener is attached, so restoring a true static state fires the listener
		// and enables both combos. Restoring false fires nothing, and the combos stay disabled as
		// initNorthPanel left them.
		chbReplaceBooleanValues.setSelected(replaceBooleanValues);

		//show filter
		chbShowFilterInReport.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED){
					showFilter = true;
				} else {
					showFilter = false;
				}
			}
		});
		// Same order of steps: the static showFilter value is pushed into the checkbox, and
		// generateReport reads the checkbox, not the field, as "show".
		chbShowFilterInReport.setSelected(showFilter);
		
	}
	

	/**
	 * Shows each standard template by its name. A null value renders a single space, which keeps
	 * the row a text line high. One label instance is reused for every cell, with its colours
	 * taken from the list's selection state.
	 */
	class StandardComboBoxRenderer
	extends JLabel
	implements ListCellRenderer
	{
		public StandardComboBoxRenderer()
		{
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			String text = " ";
			if (value != null)
				text = ((StandardReportTemplate)value).getName();
			setText(text);


			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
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
	 * Works the same way as the standard renderer above, but for CustomReportTemplate names.
	 */
	class CustomComboBoxRenderer
	extends JLabel
	implements ListCellRenderer
	{
		public CustomComboBoxRenderer()
		{
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			String text = " ";
			if (value != null)
				text = ((CustomReportTemplate)value).getName();
			setText(text);


			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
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
	 * Opens the standard template manager for the current report code, sharing this dialog's
	 * persistence object.
	 */
	private class ManageTemplatesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			new StandardReportTemplatesDialog(appView, reportCode,BaseReportsGenerationDialog.this, reportTemplatesPersistence).showDialog(); 
		}
	}

	/**
	 * Passes the properties gathered by initBlankCRTSearchableProperties, the current model and
	 * the filter class, so the custom template editor can offer columns that fit the searched
	 * objects.
	 */
	private class CustomReportsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			new CustomizableReportsTemplatesDialog(appView, reportCode,BaseReportsGenerationDialog.this, customReportTemplatesPersistence, allSearchableProperties,currentModel, currentObjectClass).showDialog(); 
		}
	}

	private class CloseAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}


	private boolean hasNoArgument(Method m){
		return (m.getParameterTypes().length == 0);
	}

	/**
	 * Only the first search result's class is inspected, so every result is treated as that class;
	 * with no results the blank template ends up with no columns. Each searchable property becomes
	 * a ReportColumn carrying its display name and a mass-update flag. The columns are sorted by
	 * ColumnsComparator and replace blankCRT's columns in place.
	 */
	private void initBlankCRTSearchableProperties(){
		allSearchableProperties = new ArrayList();
		Iterator i = objectsList.iterator();
		if (i.hasNext()) {
			SearchResultObject resObj = (SearchResultObject)i.next();

			allSearchableProperties = ReportUtils.getSearchablePropertyDescriptions(resObj.getClazz(), metaDataManager);
		}

		List allBlankColumns = blankCRT.getColumnsList();
		allBlankColumns.clear();

		List temp = new ArrayList();

		Iterator it = allSearchableProperties.iterator();
		while (it.hasNext()) {
			ClassDescription.PropertyDescription pd = (ClassDescription.PropertyDescription) it.next();

			temp.add(new ReportColumn(pd.name, pd.name, ReportUtils.getDisplayName(pd.name), Integer.valueOf(0), "", null, ReportConstants.isPropertyMassUpdatable(pd,currentModel)));

		}

		Collections.sort(temp, new ReportUtils.ColumnsComparator());

		allBlankColumns.addAll(temp);

	}

	private void loadReportTemplates(){
		if (!trLoaded){
			reportTemplatesPersistence.loadReportTemplates(appView);
			trLoaded = true;
		}

	}

	private void loadCustomReportTemplates(){
		if (!ctrLoaded){
			customReportTemplatesPersistence.loadCustomReportTemplates(appView);
			ctrLoaded = true;
		}

	}

}
