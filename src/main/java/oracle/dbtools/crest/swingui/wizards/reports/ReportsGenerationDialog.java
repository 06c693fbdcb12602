/*
 * A Swing dialog that generates model reports in one of two ways: from designs already loaded in
 * the application (tab 0) or from a reporting schema reached over a database connection (tab 1).
 * The selected report name and standard report configuration are mapped to a numeric reportCode by
 * setReportCodeAndAdjustUI. That code then decides which models, templates and configurations the
 * combos offer, and which XSLT file and output name are used. Before rebuilding a combo the code
 * detaches its ItemListener, so the implicit selection of the first added item does not start a
 * chain of reloads. Generation runs on its own thread. Tab 0 hands a parameter map to
 * ReportsGenerator; tab 1 calls Pkg_Osdm_Utils.Generate_Report, copies the returned BFILE into a
 * local XML file, and either transforms it with XSLT or passes it to a PDF renderer.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.crest.exports.reports.DifferentVersionException;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.wizards.metadata.DMConnectionModel;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.FCPConnectionDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.ToStringComparator;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BFILE;

/**
 * Reuses state inherited from BaseReportsGenerationDialog: reportCode, reportsPath, saxonPath,
 * monitor, result, and the template and output-format controls. It adds the two-tab source
 * selection, the reporting-schema caches and the procedure-based generation path.
 */
public class ReportsGenerationDialog extends BaseReportsGenerationDialog {
	/**
	 * Sentinel entry for "no configuration". It is added first to both configuration combos and is
	 * recognised by identity (==), not equals. Because it is static, every dialog instance shares
	 * this one object. Its empty object list gives size 0, so size-based code choices fall through
	 * for it.
	 */
	private static StandardReportConfiguration blankSR=new StandardReportConfiguration( 0, " ", "", "", "", true, new ArrayList(), new ArrayList());
	private ToStringComparator toStringComparator = new ToStringComparator();
	private JPanel reportingSchemaPanel;
	private JComboBox cmbReports;
	private JComboBox cmbDesignsLDP =new JComboBox();
	private JComboBox cmbModelsLDP =new JComboBox();
	private JComboBox cmbStandardReportConfigurationsLDP =new JComboBox();
	private JButton btnStandardReportConfigurationsLDP=new JButton(Messages.getString("ReportsGenerationDialog.Manage"));
	private JComboBox cmbDesignsRSP =new JComboBox();
	private JComboBox cmbModelsRSP =new JComboBox();
	private JComboBox cmbStandardReportConfigurationsRSP =new JComboBox();
	private JButton btnStandardReportConfigurationsRSP=new JButton(Messages.getString("ReportsGenerationDialog.Manage"));

    /**
     * Filled through setSelectedGlossaryOVID. generateReport reads it right after
     * SelectGlossaryDialog.showDialog returns and sends it to the procedure as the report OVID for
     * glossary reports (code 6).
     */
    private String selectedGlossaryOVID = "";
    private JTextField     txtReportsDir = new JTextField();
    /**
     * Lists the IDE's database connections. The selected row supplies the Properties used to open,
     * test, edit or remove a reporting-schema connection.
     */
    private JTable         tbConnections = new JTable(new DMConnectionModel(DatabaseConnections.getInstance(), true));
    private JButton btnProps;
    private JButton btnRemove;
    private JButton btnTest;
    private JButton btnReloadDesignsAndModels;
    private JButton btnGenerateRGD;
    private List selectedObjectsList =null;
    /**
     * Static, so persisted standard report configurations are loaded at most once per loaded class
     * rather than once per dialog. Later dialogs read them back from appView.
     */
    private static boolean srLoaded=false;
	private JButton btnAdd = new JButton();
	private JCheckBox chbCompressReport=new JCheckBox(Messages.getString("ReportsGenerationDialog.CompressReportFile"));
	private JTabbedPane tpane;
    /**
     * Static folder of the last glossary file picked. It is shared by all dialog instances and
     * becomes the glossary chooser's starting folder.
     */
    private static File lastFolder = null;
    /**
     * The BFILE's binary stream is kept as a field so the finally block in generateReport can
     * close it on every path.
     */
    private InputStream inputStream;
    /**
     * Opened by initConnection for report generation. closeConnection sets it back to null only
     * when the close succeeds.
     */
    private Connection connection = null;
    /**
     * Alias of this dialog, used as the parent component and passed in parameter maps from
     * anonymous classes and from the generation thread.
     */
    private ReportsGenerationDialog rgd;
    /**
     * Set by initReportParams from reportCode, the output format and whether a Saxon path is
     * configured. It is read by the transform step after the procedure returns.
     */
    private File xsltFile = null;
    /**
     * Empty for single-object reports, which skips building the HTML index and TOC pages. It holds
     * the XML element name used to build the TOC for multi-object reports.
     */
    private String tocTagName = "";
    /**
     * Set by initReportParams. After an HTML TOC is built it is replaced by the index page name,
     * so the success message and the opened file point at the index.
     */
    private String reportFileName = "";
	private StandardReportConfigurationsPersistence srp;
	/**
	 * The application's full list of standard report configurations. Each configuration combo
	 * shows a filtered view of it, keyed by design, model and reportCode.
	 */
	private List allConfigurationsList;
	/**
	 * Every object of every model found by loadDesigns, across all designs of the reporting
	 * schema. getRSObjects filters it by the selected model and the report family.
	 */
	private List allRSObjectsList;
	/**
	 * The listeners are kept as fields so the same instance can be removed and re-added around
	 * combo rebuilds. Removing a newly created listener would leave the attached one in place.
	 */
	private ReportsComboListener reportsComboListener ;
	private LDDesignsComboListener ldDesignsComboListener ;
	private RSDesignsComboListener rsDesignsComboListener ;
	private LDModelsComboListener ldModelsComboListener ;
	private RSModelsComboListener rsModelsComboListener;
	private LDReportConfigurationsComboListener ldReportConfigurationsComboListener;
	private RSReportConfigurationsComboListener rsReportConfigurationsComboListener;
	/**
	 * Starts empty so that getFullModelList on tab 1 returns an empty list before any load.
	 * loadDesigns replaces the list object rather than clearing it.
	 */
	private List allRSModelsList = new ArrayList();
	/**
	 * Null until loadDesigns runs. getRSSubViews and the configuration dialog path depend on a
	 * load having happened first.
	 */
	private List allRSSubViewsList;
    private static final Logger LOGGER = new Logger(ReportsGenerationDialog.class);

    public ReportsGenerationDialog(ApplicationView appView) {
        super(appView, 0, Collections.emptyList(), new HashMap());
        this.appView = appView;
        rgd = this;
        // Fixes the dialog's preferred size; the panels below size themselves inside it.
        mainPanel.setPreferredSize(new Dimension(460,630));
        srp=new StandardReportConfigurationsPersistence(appView);
        // Loads persisted configurations before the application's list is read on the next step.
        // When an earlier dialog already loaded them, this does nothing.
        loadReportCinfigurations();
        allConfigurationsList=appView.getStandardReportConfigurations();
        // All listeners must exist before initNorthPanel and initCenterPanel, because those
        // methods attach them to the combos they build.
        reportsComboListener= new ReportsComboListener();
        ldDesignsComboListener= new LDDesignsComboListener();
        ldModelsComboListener= new LDModelsComboListener();
        ldReportConfigurationsComboListener = new LDReportConfigurationsComboListener();
        rsReportConfigurationsComboListener = new RSReportConfigurationsComboListener();
        rsDesignsComboListener=new RSDesignsComboListener();
        rsModelsComboListener= new RSModelsComboListener();
        // initNorthPanel must run before initCenterPanel. Adding the first tab selects it and
        // fires the tab change listener, and that listener reads cmbReports.
        initNorthPanel();
        initCenterPanel();

        // The base buttons are removed and reInitButtons adds them back after the new Generate
        // button, giving the order Generate, Close, Help. The base btnGenerate is not added back.
        buttonsPanel.remove(btnGenerate);
        buttonsPanel.remove(btnClose);
        buttonsPanel.remove(btnHelp);
        reInitButtons();
        // Only the standard templates tab of the base template pane remains, and it is made
        // enabled at index 0.
        templatesTabbedPane.remove(customReportsPanel);
        templatesTabbedPane.setPreferredSize(new Dimension(400,80));
		templatesTabbedPane.setEnabledAt(0, true);
        // cmbReports already shows "Tables", selected implicitly by addItem before its listener
        // was attached, so no event fired then. Deselecting and reselecting index 0 produces a
        // SELECTED event, which runs setReportCodeAndAdjustUI and reloadSelectableData for the
        // first report.
        cmbReports.setSelectedIndex(-1);
        cmbReports.setSelectedIndex(0);
    }

    @Override
    public boolean showDialog() {
    	// Centers the dialog, then shows it. The return value is the base class's result flag.
    	CommonUtil.centerOnScreen(getDialog());
    	getDialog().setVisible(true);
    	return result;
    }
    
    private void initNorthPanel(){
    	standardReportsPanel.setPreferredSize(new Dimension(400,135));
    	reportsPanel.setPreferredSize(new Dimension(400,80));

    	JLabel lblAvavilableReports = new JLabel(Messages.getString("ReportsGenerationDialog.AvailableReports"));
    	lblAvavilableReports.setPreferredSize(new Dimension(130,20));
    	// SpringLayout constraints place each control at fixed x/y offsets. The report chooser is
    	// on the row at y=3 and output format plus VM options are on the row at y=27.
    	CommonUtil.setLabelConstraints((SpringLayout)reportsPanel.getLayout(), lblAvavilableReports,5,3);
    	cmbReports=new JComboBox();
    	cmbReports.setPreferredSize(new Dimension(120,20));
    	CommonUtil.setObjectConstraints((SpringLayout)reportsPanel.getLayout(), cmbReports,140,3);
    	
    	// Items are added before the listener is attached, so filling the combo fires no report
    	// change.
    	ArrayList reportsList = getReportsList();
        for(Iterator it=reportsList.iterator();it.hasNext();) {
            String item = (String)it.next();
            cmbReports.addItem(item);
        }  
        cmbReports.addItemListener(reportsComboListener);

        // Starting code 2 matches the first report entry, "Tables", with no configuration chosen.
        reportCode = 2; 
    	
        reportsPanel.add(lblAvavilableReports);
        reportsPanel.add(cmbReports);
        
        CommonUtil.setLabelConstraints((SpringLayout)reportsPanel.getLayout(), lblOutFormat,5,27);
        CommonUtil.setObjectConstraints((SpringLayout)reportsPanel.getLayout(), cmbOutFormat,140,27);	
        CommonUtil.setLabelConstraints((SpringLayout)reportsPanel.getLayout(), lblVMOptions,220,27);
    	CommonUtil.setObjectConstraints((SpringLayout)reportsPanel.getLayout(), txtVMOptions,300,27);
    	
    	
    }
    
    private void reInitButtons(){

        // This button replaces the base Generate button. It runs GenerateAction, which validates
        // the tab 1 preconditions before calling generateReport.
        btnGenerateRGD = new JButton(Messages.getString("ReportsGenerationDialog.GenerateReports"));
        btnGenerateRGD.setPreferredSize(new Dimension(160,23));
        btnGenerateRGD.addActionListener(new GenerateAction());
        btnGenerateRGD.setMnemonic(KeyEvent.VK_G);
        buttonsPanel.add(btnGenerateRGD);

        buttonsPanel.add(btnClose);
        buttonsPanel.add(btnHelp);

    }
    
    private void initCenterPanel(){
    	JPanel centerPanel = new JPanel(new BorderLayout());
    	centerPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Designs")));
    	tpane= new JTabbedPane();
    	// Switching tabs recomputes reportCode, because the code depends on the configuration
    	// combo of the now visible tab. Models and configurations are not reloaded here.
    	tpane.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if (e.getSource() instanceof JTabbedPane)
				{
					setReportCodeAndAdjustUI();
				}
			}});
    	// The designs panel is added first, so it becomes tab 0 and the reporting schema panel
    	// becomes tab 1. Every branch on getSelectedIndex()==0 or ==1 depends on this order.
    	initDesignsPanel();
    	initReportingSchemaPanel();
    	centerPanel.add(tpane);
    	mainPanel.add(centerPanel,BorderLayout.CENTER);
    }
    
    private void initDesignsPanel(){
    	JPanel panLDP = new JPanel(new SpringLayout());
    	panLDP.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Designs")));
    	
    	JLabel lblAvIvailableDesigns=new JLabel(Messages.getString("ReportsGenerationDialog.AvailableDesigns"));
    	lblAvIvailableDesigns.setPreferredSize(new Dimension(140,20));
    	CommonUtil.setLabelConstraints((SpringLayout)panLDP.getLayout(), lblAvIvailableDesigns,5,25);
    	panLDP.add(lblAvIvailableDesigns);
    	
    	// The first design added becomes selected implicitly and without an event. At least one
    	// design is needed, because reloadModels later casts the selected design and reads its
    	// models.
    	Object[] designs=appView.getDesigns().toArray();
    	for (int i=0; i<designs.length; i++){
    		cmbDesignsLDP.addItem(designs[i]);
    	}

    	cmbDesignsLDP.addItemListener(ldDesignsComboListener);
    	cmbDesignsLDP.setPreferredSize(new Dimension(265,20));
    	CommonUtil.setObjectConstraints((SpringLayout)panLDP.getLayout(), cmbDesignsLDP,160,25);
    	panLDP.add(cmbDesignsLDP)	;
    	   	
    	JLabel lblAvailableModels =new JLabel(Messages.getString("ReportsGenerationDialog.AvailableModels"));
    	lblAvailableModels.setPreferredSize(new Dimension(140,20));
    	CommonUtil.setLabelConstraints((SpringLayout)panLDP.getLayout(), lblAvailableModels,5,50);
    	panLDP.add(lblAvailableModels);
    	
    	cmbModelsLDP.setPreferredSize(new Dimension(265,20));
    	CommonUtil.setObjectConstraints((SpringLayout)panLDP.getLayout(), cmbModelsLDP,160,50);
        panLDP.add(cmbModelsLDP);

    	cmbStandardReportConfigurationsLDP.setPreferredSize(new Dimension(155,20));
    	// Items are StandardReportConfiguration objects, and the renderer shows their names.
    	cmbStandardReportConfigurationsLDP.setRenderer(new StandardReportRenderer());
    	CommonUtil.setObjectConstraints((SpringLayout)panLDP.getLayout(), cmbStandardReportConfigurationsLDP, 160,75);
    	panLDP.add(cmbStandardReportConfigurationsLDP);

    	JLabel labelStandardSetLDP=new JLabel(Messages.getString("ReportsGenerationDialog.ReportConfiguration"));
    	labelStandardSetLDP.setPreferredSize(new Dimension(140,20));
    	CommonUtil.setLabelConstraints((SpringLayout)panLDP.getLayout(), labelStandardSetLDP,5, 75);
    	panLDP.add(labelStandardSetLDP);
    	
    	btnStandardReportConfigurationsLDP.setPreferredSize(new Dimension(105, 20));
    	// One action class serves both tabs and branches on the selected tab index.
    	btnStandardReportConfigurationsLDP.addActionListener(new ShowStandardReportConfigurationsAction());
    	CommonUtil.setObjectConstraints((SpringLayout)panLDP.getLayout(), btnStandardReportConfigurationsLDP,320, 75);
    	panLDP.add(btnStandardReportConfigurationsLDP);
    	
    	tpane.addTab(Messages.getString("ReportsGenerationDialog.LoadedDesigns"),panLDP);
    	// Runs after addTab, so tpane reports index 0 and reloadModels fills the tab 0 model
    	// combo. The configurations for the automatically selected model are then loaded
    	// explicitly.
    	reloadModels();
    	reloadStandardReportConfigurations(true);
    }
    
    /**
     * Rebuilds the current tab's model combo from getFullModelList, keeping only models that match
     * the selected report. Tables takes relational models, Entities the logical model, and the
     * three type reports the data types model. Domains, Glossaries, Change Requests and
     * Measurements get no models.
     */
    private void reloadModels(){
    	// The listener is detached so clearing the combo and adding items does not reload
    	// configurations once per item.
    	if (tpane.getSelectedIndex()==0){
    		cmbModelsLDP.removeItemListener(ldModelsComboListener);
        	cmbModelsLDP.removeAllItems();
    	}else if (tpane.getSelectedIndex()==1){
    		cmbModelsRSP.removeItemListener(rsModelsComboListener);
    		cmbModelsRSP.removeAllItems();
    	}

    	Object firstModelObject=null;
    	boolean firstModelSelected=false;
    	for(Iterator it=getFullModelList().iterator();it.hasNext();) {
    		Object object=it.next();
    		// Design parts of the loaded design reach this loop only on tab 0. RSchemaModel
    		// entries come only from tab 1, where getFullModelList returns the reporting-schema
    		// model cache.
    		if (object instanceof LogicalDesign){
    			if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Entities")){
	            	cmbModelsLDP.addItem(object);
	
	            	if (firstModelSelected==false){
	            		firstModelObject=object;
	            	}
    			}
            	
    		}else if (object instanceof RSchemaModel){
    			RSchemaModel model=(RSchemaModel)object;
    			if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Entities")){
    				// The model type is compared with a localized message text, so those message
    				// values must equal the model_type values read by loadDesigns. A
    				// reporting-schema model is also listed only when it belongs to the design
    				// selected in cmbDesignsRSP.
    				if (model.getType().equals(Messages.getString("ReportsGenerationDialog.Logical")) && model.getDesignOVID().equals(((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID()))
    					cmbModelsRSP.addItem(object);
    			}else if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Tables")){
    				if (model.getType().equals(Messages.getString("ReportsGenerationDialog.Relational")) && model.getDesignOVID().equals(((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID()))
    					cmbModelsRSP.addItem(object);
    			}else if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Structured Types") || cmbReports.getSelectedItem().toString().equalsIgnoreCase("Distinct Types") || cmbReports.getSelectedItem().toString().equalsIgnoreCase("Collection Types")){
    				if (model.getType().equals(Messages.getString("ReportsGenerationDialog.DataTypes")) && model.getDesignOVID().equals(((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID()))
    					cmbModelsRSP.addItem(object);
    			}
        	}
            else if (object instanceof RelationalDesign){
    			if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Tables")){
	            	cmbModelsLDP.addItem(object);
	
	            	if (firstModelSelected==false){
	            		firstModelObject=object;
	            	}
    			}
	        }
            else if (object instanceof DataTypesDesign){
    			if (cmbReports.getSelectedItem().toString().equalsIgnoreCase("Structured Types") || cmbReports.getSelectedItem().toString().equalsIgnoreCase("Distinct Types") || cmbReports.getSelectedItem().toString().equalsIgnoreCase("Collection Types")){
	            	cmbModelsLDP.addItem(object);
	            	if (firstModelSelected==false){
	            		firstModelObject=object;
	            	}
    			}
	        }
    	}

    	// After reattaching, the selection moves to -1 and back to 0. The listener then sees
    	// SELECTED and reloads configurations for the first model. With an empty combo only the
    	// ignored deselection happens, so configurations are not reloaded.
    	if (tpane.getSelectedIndex()==0){
    		cmbModelsLDP.addItemListener(ldModelsComboListener);
        	cmbModelsLDP.setSelectedIndex(-1);
        	if(cmbModelsLDP.getModel().getSize()>0)
        		cmbModelsLDP.setSelectedIndex(0);
        	cmbModelsLDP.setSelectedItem(firstModelSelected);
    	}else if (tpane.getSelectedIndex()==1){
    		cmbModelsRSP.addItemListener(rsModelsComboListener);
    		cmbModelsRSP.setSelectedIndex(-1);
    		if(cmbModelsRSP.getModel().getSize()>0)
        		cmbModelsRSP.setSelectedIndex(0);
    		cmbModelsRSP.setSelectedItem(firstModelSelected);
    	}
    }
    
    private void initReportingSchemaPanel(){
        JPanel serverDirPanel = new JPanel(new SpringLayout());
        serverDirPanel.setPreferredSize(new Dimension(400,50));
        serverDirPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.ServerDir"))); //$NON-NLS-1$

        JLabel lblDirPath = new JLabel(Messages.getString("ReportsGenerationDialog.DirPath")); //$NON-NLS-1$
        lblDirPath.setPreferredSize(new Dimension(130,20));
        CommonUtil.setLabelConstraints((SpringLayout)serverDirPanel.getLayout(), lblDirPath,5,3);
        serverDirPanel.add(lblDirPath);

        // The text is sent to the procedure as its directory argument: trimmed, or null when
        // empty.
        txtReportsDir = new JTextField();
        txtReportsDir.setToolTipText(Messages.getString("ReportsGenerationDialog.ReportsDirTooltip")); //$NON-NLS-1$
        txtReportsDir.setPreferredSize(new Dimension(280,20));
        CommonUtil.setObjectConstraints((SpringLayout)serverDirPanel.getLayout(), txtReportsDir,150,3);
        serverDirPanel.add(txtReportsDir);

        tbConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double click opens the connection's properties dialog. A single click enables or
        // disables the four row-dependent toolbar buttons according to whether a row is selected.
        tbConnections.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showConnectionProperties();
                } else {
                    boolean hasSelection = (tbConnections.getSelectedRow() > -1);
                    btnTest.setEnabled(hasSelection);
                    btnReloadDesignsAndModels.setEnabled(hasSelection);
                    btnProps.setEnabled(hasSelection);
                    btnRemove.setEnabled(hasSelection);
                }
            }
        });
        
			// Once a selection change settles, the reporting-schema combos are emptied and
			// disabled whichever row is now selected. They stay empty until the reload button
			// loads designs for the chosen connection. Checking getValueIsAdjusting keeps a drag
			// from clearing them repeatedly.
			tbConnections.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				@Override
				public void valueChanged(ListSelectionEvent e) {
					int selectedRow = tbConnections.getSelectedRow();
			    	if (!e.getValueIsAdjusting()){
			    		if (selectedRow ==-1){
			    			cmbDesignsRSP.removeAllItems();
			    			cmbDesignsRSP.setEnabled(false);
			    			cmbModelsRSP.removeAllItems();
			    			cmbModelsRSP.setEnabled(false);
			    			cmbStandardReportConfigurationsRSP.removeAllItems();
			    			cmbStandardReportConfigurationsRSP.setEnabled(false);
			    			btnStandardReportConfigurationsRSP.setEnabled(false);
			    		}else{
			    			cmbDesignsRSP.removeAllItems();
			    			cmbDesignsRSP.setEnabled(false);
			    			cmbModelsRSP.removeAllItems();
			    			cmbModelsRSP.setEnabled(false);
			    			cmbStandardReportConfigurationsRSP.removeAllItems();
			    			cmbStandardReportConfigurationsRSP.setEnabled(false);
			    			btnStandardReportConfigurationsRSP.setEnabled(false);
		
			    		}
			    	}
			    }});

        JScrollPane scrollPane = new JScrollPane(tbConnections);
        scrollPane.setPreferredSize(new Dimension(100, 100));

        // Initialize icons
        GUIConfiguration config = GUIConfiguration.getInstance();
        
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(new JLabel(Messages.getString("ReportsGenerationDialog.Connections")), BorderLayout.NORTH);
        
        JPanel connectionsToolbarPanel = new JPanel(new GridLayout(1, 2));
        connectionsToolbarPanel.setPreferredSize(new Dimension(200, 35));
        
        // Properties, Remove, Test and Reload start disabled and are enabled by the mouse listener
        // once a row is selected. Add stays usable without a selection.
        btnProps = new JButton(config.getIcon("EDIT_ICON", 16));
        btnProps.setToolTipText(Messages.getString("ReportsGenerationDialog.ConnectionProperties"));
        btnProps.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showConnectionProperties();
            }
        });
        btnProps.setEnabled(false);

        btnAdd.setIcon(config.getIcon("ADD_ICON", 16));
        btnAdd.setToolTipText(Messages.getString("ReportsGenerationDialog.AddConnection"));
        btnAdd.addActionListener(new AddAction());

        btnRemove = new JButton(config.getIcon("REMOVE_ICON", 16));
        btnRemove.setToolTipText(Messages.getString("ReportsGenerationDialog.RemoveConnection"));
        btnRemove.addActionListener(new RemoveAction());
        btnRemove.setEnabled(false);

        btnTest = new JButton(config.getIcon("DESIGN_RULES_ICON", 16));
        btnTest.setToolTipText(Messages.getString("ReportsGenerationDialog.TestConnection"));
        btnTest.addActionListener(new TestAction());
        btnTest.setEnabled(false);

        btnReloadDesignsAndModels = new JButton(config.getIcon("REFRESH_ICON", 16));
        btnReloadDesignsAndModels.setToolTipText(Messages.getString("ReportsGenerationDialog.ReloadDesignsAndModels"));
        btnReloadDesignsAndModels.addActionListener(new ReloadDesignsAndModelsAction());
        btnReloadDesignsAndModels.setEnabled(false);

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.add(btnProps);
        toolBar.add(btnAdd);
        toolBar.add(btnRemove);
        toolBar.add(btnTest);
        toolBar.add(btnReloadDesignsAndModels);
        
        connectionsToolbarPanel.add(toolBar);
        
        centerPanel.add(connectionsToolbarPanel, BorderLayout.NORTH);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        centerPanel.setPreferredSize(new Dimension(70, 70));

        // Reads the current connection list into the table model before the panel is shown.
        updateConnections();
        
        JPanel connectionsPanel = new JPanel(new SpringLayout());
        connectionsPanel.setPreferredSize(new Dimension(100, 130));
        
        JLabel lblRSPAvailableDesigns=new JLabel(Messages.getString("ReportsGenerationDialog.AvailableDesigns"));
        lblRSPAvailableDesigns.setPreferredSize(new Dimension(140,20));
        CommonUtil.setLabelConstraints((SpringLayout)connectionsPanel.getLayout(), lblRSPAvailableDesigns,5,25);
        connectionsPanel.add(lblRSPAvailableDesigns);
        
        cmbDesignsRSP.setPreferredSize(new Dimension(265,20));
        CommonUtil.setObjectConstraints((SpringLayout)connectionsPanel.getLayout(), cmbDesignsRSP,160,25);
        connectionsPanel.add(cmbDesignsRSP)	;    
        // RSchemaDesign has no toString in this class, so the renderer supplies the displayed text
        // for each design.
        cmbDesignsRSP.setRenderer(new CmbDesignsRSPRenderer());
        cmbDesignsRSP.setEnabled(false);
        
        JLabel lblRSPAvailableModels=new JLabel(Messages.getString("ReportsGenerationDialog.AvailableModels"));
        lblRSPAvailableModels.setPreferredSize(new Dimension(140,20));
        CommonUtil.setLabelConstraints((SpringLayout)connectionsPanel.getLayout(), lblRSPAvailableModels,5,50);
        connectionsPanel.add(lblRSPAvailableModels);
    	
        cmbModelsRSP.setPreferredSize(new Dimension(265,20));
    	CommonUtil.setObjectConstraints((SpringLayout)connectionsPanel.getLayout(), cmbModelsRSP,160,50);
        connectionsPanel.add(cmbModelsRSP);
    	cmbModelsRSP.setRenderer(new CmbModelsRSPRenderer());
    	cmbModelsRSP.setEnabled(false);

    	cmbStandardReportConfigurationsRSP.setPreferredSize(new Dimension(155,20));
    	cmbStandardReportConfigurationsRSP.setRenderer(new StandardReportRenderer());
    	CommonUtil.setObjectConstraints((SpringLayout)connectionsPanel.getLayout(), cmbStandardReportConfigurationsRSP, 160,75);
    	connectionsPanel.add(cmbStandardReportConfigurationsRSP);
    	cmbStandardReportConfigurationsRSP.setEnabled(false);
    	
    	JLabel labelStandardSetRSP =new JLabel(Messages.getString("ReportsGenerationDialog.ReportConfiguration"));
    	labelStandardSetRSP.setPreferredSize(new Dimension(140,20));
    	CommonUtil.setLabelConstraints((SpringLayout)connectionsPanel.getLayout(), labelStandardSetRSP,5, 75);
    	connectionsPanel.add(labelStandardSetRSP);
    	
    	btnStandardReportConfigurationsRSP.setPreferredSize(new Dimension(105, 20));
    	btnStandardReportConfigurationsRSP.addActionListener(new ShowStandardReportConfigurationsAction());
    	CommonUtil.setObjectConstraints((SpringLayout)connectionsPanel.getLayout(), btnStandardReportConfigurationsRSP,320, 75);
    	connectionsPanel.add(btnStandardReportConfigurationsRSP);
        btnStandardReportConfigurationsRSP.setEnabled(false);

    	// The checkbox state is sent to the procedure as 1 or 0 in its compress parameter.
    	CommonUtil.setObjectConstraints((SpringLayout)connectionsPanel.getLayout(), chbCompressReport,5, 100);
    	connectionsPanel.add(chbCompressReport);

        reportingSchemaPanel = new JPanel(new BorderLayout());
        JPanel connectionsTitledPanel = new JPanel(new BorderLayout());
        connectionsTitledPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.ReportingSchema"))); 
        connectionsTitledPanel.setPreferredSize(new Dimension(400,360));
        connectionsTitledPanel.add(centerPanel, BorderLayout.CENTER);
        connectionsTitledPanel.add(connectionsPanel, BorderLayout.SOUTH);    
        reportingSchemaPanel.add(serverDirPanel, BorderLayout.NORTH);
        reportingSchemaPanel.add(connectionsTitledPanel, BorderLayout.SOUTH);
        
        // This becomes tab 1, the index that tab-dependent code treats as the reporting-schema
        // path.
        tpane.addTab(Messages.getString("ReportsGenerationDialog.UseReportingSchema"),reportingSchemaPanel);
    }

    /**
     * Returns null when no row is selected or the model fails to produce data. Any exception is
     * swallowed, so callers only need a null check.
     */
    private Properties getSelectedConnectionProperties() {
        Properties props = null;
        try {
            props = ((DMConnectionModel)tbConnections.getModel()).getRowData(tbConnections.getSelectedRow());
        } catch (Exception e) { }
        return props;
    }

    /**
     * The table is re-read after the properties dialog so that edits to the connection show up.
     */
    private void showConnectionProperties() {
        Properties props = getSelectedConnectionProperties();
        if (props != null) {
            FCPConnectionDialog.showConnectionDialog(ConnectionInfo.getConnectionName(props), true);
            updateConnections();
        }
    }

    /**
     * Closes and forgets the current connection. If close throws, the error is logged and the
     * field keeps its old value.
     */
    private void closeConnection() {
        if (connection != null) {
            try {
                if (!connection.isClosed()) {
                    connection.close();
                }
                connection = null;
            } catch (Exception e) {
            	LOGGER.error("Unable to close the connection",e);
            }
        }
    }

    /**
     * Replaces any previous connection with a new one for the selected row, showing a wait cursor
     * meanwhile. The finally block restores the cursor on the early error return too.
     */
    private boolean initConnection() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // The previous connection is closed first, so each generation works on a connection
            // opened from the current selection.
            closeConnection();

            Properties props = getSelectedConnectionProperties();
            if (props != null) {
                try {
                    connection = DatabaseConnections.getInstance().getConnection(props);
                } catch (Exception e) {
                	MessageDialogs.showErrorMessage(e.getLocalizedMessage());
                    return false;
                }
            }
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Returns false when no row is selected (props is null) as well as when opening the
        // connection fails.
        return (connection != null);
    }

    /**
     * These names must match the literals that reloadModels, setReportCodeAndAdjustUI and
     * ReloadDesignsAndModelsAction compare with equalsIgnoreCase. The list order is the combo
     * order, and "Tables" comes first to match the starting reportCode 2.
     */
    private ArrayList<String> getReportsList(){
    	ArrayList<String> list=new ArrayList<String>();
    	list.add("Tables");
    	list.add("Entities");
    	list.add("Domains");
    	list.add("Glossaries");
    	list.add("Structured Types");
    	list.add("Distinct Types");
    	list.add("Collection Types");
    	list.add("Change Requests");
    	list.add("Measurements");
    	return list;
    }
    
    private ArrayList<String> getOutTypesList(){
    	ArrayList<String> list=new ArrayList<String>();
    	list.add("RTF");
    	list.add("HTML");
    	list.add("PDF");  	
    	return list;
    }

    private void updateConnections() {
        ((DMConnectionModel)tbConnections.getModel()).reReadConnections();
    }    

	public JComboBox getCmbReports() {
		return cmbReports;
	}
	
    /**
     * Runs the whole generation on a new thread, so the dialog stays responsive while the
     * procedure, download and transform run. Validation has already happened in GenerateAction.
     */
    protected void generateReport() {
    	Thread generateReportThread = new Thread() {
    		@Override
    		public void run() {
    			ReportsGenerator rg = null;
    			try {
    					// The template chosen in the base combo. On tab 1 it is bound as an
    					// ORAData argument of the procedure.
    					StandardReportTemplate rt = (StandardReportTemplate)cmbStandardTemplates.getSelectedItem();
    			    	// An empty path falls back to the application's "reports" folder, which is
    			    	// created if missing. If hasPermissions rejects it, the user's home
    			    	// directory is used instead.
    			    	if (reportsPath.equals("") || reportsPath==null){
    			    		reportsPath = new File(ApplicationView.basePath,"reports").getAbsolutePath();
    			    	}
    			    	
    			    	new File(reportsPath).mkdirs();
    			    	if (!hasPermissions(reportsPath)){
    			    		reportsPath = new File(getApplicationView().getUserHomeDirectory().getFile()).getAbsolutePath();
    			    	}
    			    	
    			    	if(tpane.getSelectedIndex()==0){//for Loaded Designs Panel 
    						Glossary glossary=null;
    			    		// Only glossary reports on tab 0 ask for a glossary file; every other
    			    		// code passes a null glossary in the map.
    			    		if (reportCode==6){
    			    			glossary=getGlossaryFile();
    			    		}			
    						HashMap params = new HashMap();
    						params.put("out_format", cmbOutFormat.getSelectedItem());
    						params.put("vm_options", txtVMOptions.getText());
    						params.put("reports_path", reportsPath);
    			    		params.put("glossary", glossary);
    						params.put("report_template", rt);
    			    		params.put("parent", rgd);
    			    		
    			    		// The model combo is empty for Domains, Glossaries, Change Requests
    			    		// and Measurements, because reloadSelectableData clears it. In that
    			    		// case the design's logical design is passed.
    			    		DesignPart selectedModel = (DesignPart)cmbModelsLDP.getSelectedItem();
    			    		if (selectedModel==null){//than load only Logical designs
    			    			selectedModel =((Design)cmbDesignsLDP.getSelectedItem()).getLogicalDesign();
    			    		}
    			    		List selectedDesignObjects= new ArrayList();
    			    		// The identity check against the sentinel decides between "no
    			    		// configuration" (null object list, empty subviews map) and resolving
    			    		// the configuration's stored IDs and subviews against the selected
    			    		// model.
    			    		if (cmbStandardReportConfigurationsLDP.getSelectedItem()==blankSR){
    			    			params.put("subviews", new HashMap());
    			    			selectedDesignObjects=null;
    			    		}else{
    			    			StandardReportConfiguration selectedStandardReportConfiguration=(StandardReportConfiguration)cmbStandardReportConfigurationsLDP.getSelectedItem();
    			    			selectedDesignObjects = getDesignObjectsForObjectsIDs(selectedModel,selectedStandardReportConfiguration.getObjects());
    			    			params.put("subviews", getSubViewsMap(selectedModel,selectedStandardReportConfiguration));
    			    		}

    			    		rg = new ReportsGenerator(appView);
    			    		rg.createReport(reportCode, selectedModel, selectedDesignObjects, params);
    			    	}else if(tpane.getSelectedIndex() == 1) {//for Reporting Schema Panel
    			        BufferedReader rawXMLBufReader = null;
    			        BufferedReader xsltBufReader = null;
    			        OutputStreamWriter out = null;
    			        FileOutputStream fos1 = null;
    			        PrintWriter pw1 = null;
    			        PrintWriter pw2 = null;
    			        String ovid = "";

    			        // When no connection can be opened, the reporting-schema path is skipped.
    			        // initConnection has already reported any error.
    			        if (initConnection()) {
    			            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    			            OracleCallableStatement st = null;
    			            try {

    			                monitor = new ProgressDialog(appView, "", 0, 100); //$NON-NLS-1$
    			                monitor.setNote(Messages.getString("ReportsGenerationDialog.GatherData")); //$NON-NLS-1$
    			                monitor.setProgress(1);

    			                // The SQL collection type OBJECTS_LIST must exist in the connected
    			                // schema. The array starts empty and is sent empty for glossary,
    			                // domain, change request and measurement reports.
    			                ArrayDescriptor descriptor = ArrayDescriptor.createDescriptor("OBJECTS_LIST", connection); //$NON-NLS-1$
    			                ARRAY objectsList = new ARRAY(descriptor, connection, Collections.EMPTY_LIST.toArray());

    			                // Picks the OVID argument. Glossary reports use the OVID chosen in
    			                // SelectGlossaryDialog. Domains, Change Requests and Measurements
    			                // use the selected design's OVID. All other codes use a model or
    			                // object OVID chosen below.
    			                if (reportCode == 6) {
    			                	SelectGlossaryDialog sgd = new SelectGlossaryDialog(appView, rgd, connection);
    			                	sgd.showDialog();
    			                    ovid = getSelectedGlossaryOVID();
    			                } else if ((reportCode == 5) || (reportCode == 13) || (reportCode == 14)) {
    			                    ovid = ((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID();
    			                } else {
    			                    List objectOVIDs = new ArrayList();
    			                    // With no configuration, every cached object of the selected
    			                    // model in the report's family is sent. For example, a
    			                    // relational model with 12 cached table rows sends 12 OVIDs,
    			                    // and ovid becomes the model OVID.
    			                    if (cmbStandardReportConfigurationsRSP.getSelectedItem()==blankSR){
    			                    	Iterator iter = getRSObjects().iterator();
    			                    	while (iter.hasNext())
    			                    	{
    			                    		ReportObject ro = (ReportObject)iter.next();
    			                    		objectOVIDs.add(ro.getObjectUniqueIdentifier());
    			                    	}
    			                    	objectsList = new ARRAY(descriptor, connection, objectOVIDs.toArray());
    			                    	ovid = ((RSchemaModel)cmbModelsRSP.getSelectedItem()).getObjectOVID();
    			                    }else{
    			                    	StandardReportConfiguration selectedStandardReportConfiguration=(StandardReportConfiguration)cmbStandardReportConfigurationsRSP.getSelectedItem();
    			                    	objectsList = new ARRAY(descriptor, connection, selectedStandardReportConfiguration.getObjects().toArray());
    			                    	// A configuration with 3 objects sends the model OVID. One
    			                    	// with a single object sends that object's ID, which
    			                    	// matches the single-object codes 1, 3, 7, 9 and 11 chosen
    			                    	// by setReportCodeAndAdjustUI. With 0 objects, ovid stays
    			                    	// "".
    			                    	if (selectedStandardReportConfiguration.getObjects().size()>1)
    			                    		ovid = ((RSchemaModel)cmbModelsRSP.getSelectedItem()).getObjectOVID();
    			                    	else if (selectedStandardReportConfiguration.getObjects().size()==1)
    			                    		ovid = selectedStandardReportConfiguration.getObjects().get(0).toString();
    			                    }
    			                }

    			                // Parameters 1 to 7 are inputs. Parameter 8 returns the report as
    			                // a BFILE, 9 a numeric status and 10 a path string, which are read
    			                // back by position after execute.
    			                st = (OracleCallableStatement)connection.prepareCall("{CALL Pkg_Osdm_Utils.Generate_Report(?,?,?,?,?,?,?,?,?,?)}");
    			                st.setInt(1, reportCode); //$NON-NLS-1$
    			                st.setString(2, ovid); //$NON-NLS-1$
    			                st.setInt(3, 1);
    			                st.setString(4, txtReportsDir.getText().equals("") ? null : txtReportsDir.getText().trim()); //$NON-NLS-1$
    			                st.setInt(5, chbCompressReport.isSelected() ? 1 : 0); //$NON-NLS-1$
    			                st.setORAData(6, rt);
    			                st.setARRAY(7, objectsList); //$NON-NLS-1$
    			                st.registerOutParameter(8, OracleTypes.BFILE); //$NON-NLS-1$
    			                st.registerOutParameter(9, OracleTypes.NUMBER); //$NON-NLS-1$
    			                st.registerOutParameter(10, OracleTypes.VARCHAR); //$NON-NLS-1$
    			                monitor.setProgress(5);//initial progress
    			                st.execute();

    			                // The NUMBER out parameter arrives as a BigDecimal. Status 0 means
    			                // success, and 1, 2 and 3 each show their own directory error
    			                // message. Any other value shows nothing.
    			                int errCode = ((BigDecimal)st.getObject(9)).intValue();
    			                if (errCode == 0)
    			                {			
    			                	// Runs only after success, because it picks the next free file
    			                	// index from the files currently in reportsPath.
    			                	initReportParams();
    			                	File reportDir = new File(reportsPath);
    			                	File returnedPath = new File((String)st.getObject(10));
    			                	//download and transform only when the returned path differs from the local reports directory
    			                	if (!reportDir.getAbsolutePath().equals(returnedPath.getAbsolutePath()))
    			                	{
    			                		monitor.setNote(Messages.getString("ReportsGenerationDialog.DownloadReport")+reportFileName+" ..."); //$NON-NLS-1$  //$NON-NLS-2$
    			                		monitor.setProgress(50);
    			                		bfile = (BFILE)st.getObject(8);
    			                		bfile.openFile();
    			                		inputStream = bfile.getBinaryStream();
    			                		// The raw XML always goes to report_data_rs.xml in
    			                		// reportsPath, replacing the previous one. The PDF
    			                		// renderer is given this file name.
    			                		rawXMLFile = new File(reportsPath + "/report_data_rs.xml"); //$NON-NLS-1$

    			                		fos1 = new FileOutputStream(rawXMLFile);

    			                		int len = 0;
    			                		final byte[] data = new byte[1024];

    			                		// Copies in 1024-byte chunks. read returns -1 at end of
    			                		// stream, which ends the loop.
    			                		while ((len = inputStream.read(data)) > 0) {
    			                			fos1.write(data, 0, len);
    			                		}
    			                		fos1.flush();
    			                		// The file is flushed and closed before being reopened
    			                		// below as the XML source of the transform.
    			                		fos1.close();
    			                		bfile.closeFile();
    			                		inputStream.close();

    									rawXMLBufReader = new BufferedReader( new InputStreamReader(new FileInputStream(rawXMLFile), "UTF-8"));
    									StreamSource xmlStreamSource = new StreamSource(rawXMLBufReader);

    			                		xsltBufReader = new BufferedReader(new InputStreamReader(new FileInputStream(xsltFile), "UTF-8"));
    			                		StreamSource stylesource = new StreamSource(xsltBufReader);
    			                		outputFile = new File(reportsPath, reportFileName);
    			                		// For PDF, RenderPDFReport runs on its own thread, so the
    			                		// progress monitor closes at once and the message only
    			                		// says that rendering started. The readers opened above
    			                		// are not used on this branch and are closed in the
    			                		// finally block.
    			                		if(((String)cmbOutFormat.getSelectedItem()).equals("PDF")) {
    			                			RenderPDFReport pdfReport = new RenderPDFReport(appView, txtVMOptions.getText(), "report_data_rs.xml", xsltFile.getAbsolutePath(), reportFileName, appView.getSettings().getDefaultSaxonPath(), reportsPath);
    			                			new Thread(pdfReport).start();
    			                			monitor.setProgress(100);
    			                			monitor.close();
    			                			ApplicationView.log(Messages.getString("ReportsGenerationDialog.RenderingPDFReport"));
    			                			JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.PDFRenderingStarted"), Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE);
    			                		}
    			                		else {
    			                			// With a Saxon path configured, the Saxon factory
    			                			// class is loaded through SaxonLoader's class loader
    			                			// and writes straight to the output File. Otherwise
    			                			// the JDK default factory writes through a UTF-8
    			                			// writer.
    			                			if (saxonPath!=null && !saxonPath.equals("")){
    			                				TransformerFactory tFactory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", SaxonLoader.getInstance(saxonPath));
    			                				Transformer transformer = tFactory.newTransformer(stylesource);
    			                				transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
    			                				transformer.transform(xmlStreamSource,new StreamResult(outputFile));
    			                			}else{
    			                				TransformerFactory tFactory = TransformerFactory.newInstance();
    			                				Transformer transformer = tFactory.newTransformer(stylesource);
    			                				transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
    			                				out = new OutputStreamWriter(new FileOutputStream(outputFile),"UTF-8");
    			                				transformer.transform(xmlStreamSource, new StreamResult(out));
    			                			}

    			                			// Index and TOC pages are built only for HTML
    			                			// multi-object reports. For
    			                			// AllTablesDetails_4_rs.html, the part before the
    			                			// first dot gives AllTablesDetails_4_rs_index.html and
    			                			// AllTablesDetails_4_rs_toc.html.
    			                			if(((String)cmbOutFormat.getSelectedItem()).equals("HTML") && !tocTagName.equals("") ) { //create Index and TOC pages
    			                				String indexPageName = reportFileName.substring(0, reportFileName.indexOf("."))+"_index"+reportFileName.substring(reportFileName.indexOf("."), reportFileName.length()); //$NON-NLS-1$ //$NON-NLS-2$
    			                				String tocPageName = reportFileName.substring(0, reportFileName.indexOf("."))+"_toc"+reportFileName.substring(reportFileName.indexOf("."), reportFileName.length()); //$NON-NLS-1$ //$NON-NLS-2$

    			                				pw1 = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(reportsPath, indexPageName)),"UTF-8")); //$NON-NLS-1$
    			                				pw1.print(ReportsHTMLTOC.createHTMLIndexPage(tocPageName, reportFileName));
    			                				pw1.flush();pw1.close();

    			                				pw2 = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(reportsPath, tocPageName)),"UTF-8")); //$NON-NLS-1$
    			                				pw2.print(ReportsHTMLTOC.createHTMLTOCPage(reportFileName, rawXMLFile, tocTagName));
    			                				pw2.flush();pw2.close();
    			                				// From here the index page is what the success
    			                				// message names and what gets opened.
    			                				reportFileName = indexPageName;
    			                			}

    			                			monitor.setNote(Messages.getString("ReportsGenerationDialog.Finished")); //$NON-NLS-1$
    			                			monitor.setProgress(100);
    			                			monitor.close();
    			                			// The message variant depends on desktop support, and
    			                			// only in the supported case is the generated file
    			                			// opened with the system's default application.
    			                			int desktopSupported = 0;
    			                			if (Desktop.isDesktopSupported()) 
    			                			{
    			                				JOptionPane.showMessageDialog(rgd, MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsgV1"),reportFileName, reportsPath), Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ 
    			                				desktopSupported = 1;
    			                			}
    			                			else {
    			                				JOptionPane.showMessageDialog(rgd, MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsgV2"),reportFileName, reportsPath), Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ 
    			                			}

    			                			if(desktopSupported == 1) {
    			                				Desktop.getDesktop().open(new File(reportsPath, reportFileName));
    			                			}
    			                		}
    			                	}

    			                	st.close();
    			                }//end of if errCode == 0
    			                else if (errCode == 1){
	                                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportingDirObjErr"), //$NON-NLS-1$
	                                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$                           
    			                } else if(errCode == 2){
	                                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportingDirPermissionsErr"), //$NON-NLS-1$
	                                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			                } else if(errCode == 3){
	                                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportingDirCreateErr"), //$NON-NLS-1$
	                                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			                }
    			            }
    			            catch (SQLException e) {
    			                LOGGER.error("Generating report from Reporting Schema exception - " + e.getMessage()); //$NON-NLS-1$
    			                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
    			                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			            } catch(FileNotFoundException fnfe)
    			            {
    			            	// The exception message text decides which message is shown.
    			            	// Access errors show the formatted access message with the
    			            	// exception text; other missing-file errors show the generic one.
    			            	if (fnfe.getMessage().contains("Access is denied"))
    			            	{
    			            		JOptionPane.showMessageDialog(rgd, 
    			            				MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationAccessErrMsg"), fnfe.getMessage()), 
    			            				Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE);
    			                	LOGGER.error("Exception during report generation " + fnfe);
    			            	}
    			            	else
    			            	{
    			            		JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
    			            				Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			                	LOGGER.error("Exception during report generation " + fnfe);
    			            	}
    			            } catch (IOException e) {
    			                LOGGER.error("Generating report from Reporting Schema exception - " + e.getMessage()); //$NON-NLS-1$
    			                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
    			                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			            }
    			            catch (NullPointerException npe) {
    			                // A NullPointerException is expected, for example, when parameter
    			                // 10 comes back null and new File receives a null path. The log
    			                // therefore points to the PL/SQL log.
    			                LOGGER.error("Generating report from Reporting Schema exception. PLSQL package Pkg_Osdm_Utils did not returned report file. See the PLSQL log file for details. " + npe.getMessage()); //$NON-NLS-1$
    			                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
    			                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			            } catch (Exception e) {
    			                LOGGER.error("Generating report from Reporting Schema exception. PLSQL package Pkg_Osdm_Utils did not returned report file. See the PLSQL log file for details. " + e.getMessage()); //$NON-NLS-1$
    			                JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
    			                		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			            }
    			            finally {
    			                // Each resource is closed in its own guarded block, so one failing
    			                // close does not stop the rest. The main window cursor is restored
    			                // first.
    			                Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    			                if (st != null) {
    			                    try {
    			                        st.close();
    			                    } catch (SQLException e) {
    			                        LOGGER.error("SQLException on statement close " + e); //$NON-NLS-1$
    			                    }
    			                }

    			                if (bfile != null) {
    			                    try {
    			                        bfile.closeFile();
    			                    } catch (SQLException e) {
    			                        LOGGER.error("Could not close report generation BFile " + e); //$NON-NLS-1$
    			                    }
    			                }

    			                if (inputStream != null) {
    			                    try {
    			                        inputStream.close();
    			                    } catch (IOException e) {
    			                        LOGGER.error("Could not close report generation BFile input stream " + e); //$NON-NLS-1$
    			                    }
    			                }

    			                if (fos1 != null) {
    			                    try {
    			                        fos1.flush();
    			                        fos1.close();
    			                    } catch (IOException e) {
    			                        LOGGER.error("ReportsGenerator.createReport() Unable to close raw XML file : " + e); //$NON-NLS-1$
    			                    }
    			                }

    			                if (out != null) {
    			                    try {
    			                        out.flush();
    			                        out.close();
    			                    } catch (IOException e) {
    			                        LOGGER.error("ReportsGenerator.createReport() Unable to close XSLT1.0 generated report " + reportFileName + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
    			                    }
    			                }

    			                if (pw1 != null) {                                    
    			                    pw1.flush();pw1.close();
    			                }

    			                if (pw2 != null) {                                    
    			                    pw2.flush();pw2.close();
    			                }

    			                if (rawXMLBufReader != null) {
    			                    try {
    			                       	rawXMLBufReader.close();
    			                    } catch (IOException e) {
    			                        LOGGER.error("ReportsGenerator.createReport() Unable to close raw XML file : " + e); //$NON-NLS-1$
    			                    }
    			                }

    			                if (xsltBufReader != null) {
    			                    try {
    			                    	xsltBufReader.close();
    			                    } catch (IOException e) {
    			                        LOGGER.error("ReportsGenerator.createReport() Unable to close XSLT file : " + e); //$NON-NLS-1$
    			                    }
    			                }
    			            	// The progress monitor is closed on every outcome of the
    			            	// reporting-schema path, including errors.
    			            	monitor.close();
    			            }
    			        }//end of if initConnection

    			    }//end of tpane.selectedIndex==1
				} catch(Exception e) {
					// Covers the tab 0 path and setup failures. The generator's monitor is closed
					// when one exists. The message and log that follow run in every case, whatever
					// the indentation suggests.
					if (rg !=null && rg.getMonitor() !=null)
						rg.getMonitor().close();
						JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
		        		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						LOGGER.error("ReportsGenerationDialog.generateReport() - " + e.getMessage()); //$NON-NLS-1$
				}
    		}
		};
		// Starting the thread returns at once; results and errors are reported by dialogs from
		// inside the thread.
		generateReportThread.start();		
	}

    /**
     * Lets the user pick a .glossary file and loads it. Returns null when the chooser does not
     * return 0 or when an exception occurs. A glossary that failed to load is still returned after
     * an error message.
     */
    private Glossary getGlossaryFile() {
    	Glossary glossary =null;
    	File selectedFile=null;
        try {
            // Waits for the application's background file loading before opening the chooser.
            ApplicationView.waitLoadFilesThreadToComplete();

            // Directories stay visible so the user can navigate. Files are accepted only with a
            // .glossary extension, compared case-insensitively.
            URLFilter fileFilter = new URLFilter() {
                @Override
                public boolean accept(URL url) {
                    File file = new File(url.getPath());
                    if (!file.getName().toLowerCase().endsWith(".glossary") && !file.isDirectory()) return false;
                    return true;
                }

                @Override
                public String toString() {
                    return Messages.getString("GlossaryDialog.CWDGlossaryFiles"); //$NON-NLS-1$
                }
            };
            URLChooser chooser = DialogUtil.newURLChooser();
            chooser.clearChooseableURLFilters();
            chooser.setSelectionScope(0);
            chooser.setSelectionMode(0);
            chooser.setShowJarsAsDirs(false);
            chooser.setURLFilter(fileFilter);

            // The starting folder is chosen in this order: the static lastFolder, then the default
            // import path when it is non-empty, then the user home directory when it is known.
            if (lastFolder != null) {
                chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
            } else {
                String folder = getApplicationView().getSettings().getDefaultImportPath();
                if (folder != null && folder.length() > 0) {
                    chooser.setSelectedURL(URLFactory.newDirURL(folder));
                } else {
                    URL dir = getApplicationView().getUserHomeDirectory();
                    if (dir != null) {
                        chooser.setSelectedURL(dir);
                    }
                }
            }

            int status = chooser.showOpenDialog(Ide.getMainWindow(),
                                                Messages.getString("ReportsGenerationDialog.OpenGlossary")); //$NON-NLS-1$
            if (status == 0) {
                selectedFile = new File(chooser.getSelectedURL().getPath());
                if (selectedFile != null) {
                	// The chosen file's folder becomes lastFolder for the next chooser and is
                	// recorded in the IDE's file history as a URL.
                	lastFolder = selectedFile.getParentFile();
                    FileOpenHistory.getInstance().updateFileHistory(lastFolder.toURI().toURL());
                    glossary = new Glossary(selectedFile);
                    
                    boolean success = glossary.isLoaded();
                    if (!success)
                    {
                    	LOGGER.error("Reports generation : error during glossary file load " + selectedFile.toString() );
                    	JOptionPane.showMessageDialog(this, 
	 	            			Messages.getString("ReportsGenerationDialog.ErrGlossaryOpen"), //$NON-NLS-1$
	 	            			Messages.getString("ReportsGenerationDialog.OpenGlossary"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    }
                }
            }
        }catch (Exception e) {
        	LOGGER.error("Generating report for glossary file : " + (selectedFile!=null?selectedFile.toString():" ") + e.getMessage()); //$NON-NLS-1$
        	JOptionPane.showMessageDialog(this, Messages.getString("ReportsGenerationDialog.ErrGlossaryPrint"), //$NON-NLS-1$
        		Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
        return glossary;
    }
    
    /**
     * Exposes only the tab 0 model combo.
     */
    public JComboBox getCmbModels() {
        return cmbModelsLDP;
    }
    
    /**
     * Tab 0 returns the design's relational designs, then its logical design, then its data types
     * design. Tab 1 returns the shared allRSModelsList itself, which is empty until loadDesigns has
     * run.
     */
    public List getFullModelList(){
    	List listOfFull = new ArrayList();
    	
    	if (tpane.getSelectedIndex() == 0){
	    	Design selectedDesign = (Design)cmbDesignsLDP.getSelectedItem();
	    	Iterator it;
	    	for (it = selectedDesign.getRelationalDesigns().iterator(); it.hasNext();){
	    		RelationalDesign rd = (RelationalDesign)it.next();
	    		listOfFull.add(rd);
	    	}
	    	listOfFull.add(selectedDesign.getLogicalDesign());
	    	listOfFull.add(selectedDesign.getDataTypesDesign());
    	}else if (tpane.getSelectedIndex() == 1){
    		listOfFull = allRSModelsList;
    	}
    	return listOfFull;
    }
    
    /**
     * Sets reportCode from the report name and the current tab's configuration, then enables or
     * disables controls for that report. Each pair maps to a plural and a singular code: Tables
     * 2/1, Entities 4/3, Structured Types 8/7, Distinct Types 12/11 and Collection Types 10/9.
     * Domains are 5, Glossaries 6, Change Requests 13 and Measurements 14.
     */
    public void setReportCodeAndAdjustUI() {
		// When the tab's configuration combo is empty, currentSR stays the sentinel but
		// selectedObject stays null. The == check then fails and the size is 0, so reportCode
		// keeps its previous value.
		StandardReportConfiguration currentSR=blankSR;

		Object selectedObject=null;
		if (tpane.getSelectedIndex()==0){
			selectedObject=cmbStandardReportConfigurationsLDP .getSelectedItem();
			if (selectedObject!=null) currentSR =(StandardReportConfiguration)selectedObject; 
		}
		else if (tpane.getSelectedIndex()==1) {
			selectedObject=cmbStandardReportConfigurationsRSP.getSelectedItem();
			if (selectedObject!=null) currentSR = (StandardReportConfiguration)selectedObject; 
		}
    	if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Tables")){
			if (selectedObject==blankSR){
    			reportCode  = 2; //tables
    		}
			else{
    			// A configuration with several objects keeps the plural code and one with exactly
    			// one object switches to the singular code. For example, a Tables configuration
    			// listing 5 tables gives 2, and one listing a single table gives 1.
    			if (currentSR.getObjects().size()>1)
    				reportCode  = 2;//tables
    			else if(currentSR.getObjects().size()==1)
    				reportCode  = 1;//table
    		}
			cmbModelsLDP.setEnabled(true);
			
			
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			btnManageCustomTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(true);
			btnStandardReportConfigurationsLDP.setEnabled(true);
			
			// The reporting-schema model and configuration controls are enabled only once a
			// reporting-schema design exists, that is, after a successful reload.
			cmbModelsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			cmbStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			btnStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);

    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Entities")){
			if (selectedObject==blankSR){
    			reportCode  = 4; //entities
    		}
			else{
    			if (currentSR.getObjects().size()>1)
    				reportCode  = 4;//entities
    			else if(currentSR.getObjects().size()==1)
    				reportCode  = 3;//entity
    		}
			// For Entities the tab 0 model combo is disabled: the only candidate is the design's
			// logical model, which reloadModels still selects.
			cmbModelsLDP.setEnabled(false);

			
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			btnManageCustomTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(true);
			btnStandardReportConfigurationsLDP.setEnabled(true);
			
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			btnStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);

			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Domains")){
    		// Domains need only a design, so the configuration controls of both tabs are disabled
    		// and the reporting-schema model list is emptied.
    		reportCode  = 5;//domain
			cmbModelsLDP.setEnabled(false);

    		
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			btnManageCustomTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(false);
			btnStandardReportConfigurationsLDP.setEnabled(false);
			
			cmbModelsRSP.removeAllItems();;
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(false);
			btnStandardReportConfigurationsRSP.setEnabled(false);
			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Glossaries")){
    		reportCode  = 6;//glossary
			cmbModelsLDP.setEnabled(false);

			
			// Glossary reports have no template choice, so the template combo and both manage
			// buttons are disabled.
			cmbStandardTemplates.setEnabled(false);
			btnManageStandardTemplates.setEnabled(false);
			btnManageCustomTemplates.setEnabled(false);
			
			cmbStandardReportConfigurationsLDP.setEnabled(false);
			btnStandardReportConfigurationsLDP.setEnabled(false);
			
			cmbModelsRSP.removeAllItems();;
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(false);
			btnStandardReportConfigurationsRSP.setEnabled(false);

			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Structured Types")){
			if (selectedObject==blankSR){
    			reportCode  = 8;
    		}
			else{
    			if (currentSR.getObjects().size()>1)
    				reportCode  = 8;
    			else if(currentSR.getObjects().size()==1)
    				reportCode  = 7;
    		}
			
			cmbModelsLDP.setEnabled(false);
			
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			btnManageCustomTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(true);
			btnStandardReportConfigurationsLDP.setEnabled(true);
			
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			btnStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);

			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Distinct Types")){
			if (selectedObject==blankSR){
    			reportCode  = 12;
    		}
			else{
    			if (currentSR.getObjects().size()>1)
    				reportCode  = 12;
    			else if(currentSR.getObjects().size()==1)
    				reportCode  = 11;
    		}
			
			cmbModelsLDP.setEnabled(false);
			
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			btnManageCustomTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(true);
			btnStandardReportConfigurationsLDP.setEnabled(true);
			
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			btnStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);

			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Collection Types")){
			if (selectedObject==blankSR){
    			reportCode  = 10;
    		}
			else{
    			if (currentSR.getObjects().size()>1)
    				reportCode  = 10;
    			else if(currentSR.getObjects().size()==1)
    				reportCode  = 9;
    		}
			
			cmbModelsLDP.setEnabled(false);
			
			
			
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(true);
			btnStandardReportConfigurationsLDP.setEnabled(true);
			
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);
			btnStandardReportConfigurationsRSP.setEnabled(cmbDesignsRSP.getSelectedItem() != null);

			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Change Requests")){
    		reportCode  = 13;//change requests
			cmbModelsLDP.setEnabled(false);

    		
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(false);
			btnStandardReportConfigurationsLDP.setEnabled(false);
			
			cmbModelsRSP.removeAllItems();;
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(false);
			btnStandardReportConfigurationsRSP.setEnabled(false);
			
    	}else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Measurements")){
    		reportCode  = 14;//measurements
			cmbModelsLDP.setEnabled(false);

    		
			cmbStandardTemplates.setEnabled(true);
			btnManageStandardTemplates.setEnabled(true);
			
			cmbStandardReportConfigurationsLDP.setEnabled(false);
			btnStandardReportConfigurationsLDP.setEnabled(false);
			
			cmbModelsRSP.removeAllItems();;
			cmbModelsRSP.setEnabled(false);
			cmbStandardReportConfigurationsRSP.setEnabled(false);
			btnStandardReportConfigurationsRSP.setEnabled(false);
			
    	}
  }

    /**
     * Rebuilds the template combo with the base blank template first, followed by the
     * application's templates whose code equals reportCode. It then refreshes models or clears
     * them depending on the report.
     */
    private void reloadSelectableData() {
        cmbStandardTemplates.removeAllItems();
        cmbStandardTemplates.addItem(blankRT);
        
        Iterator it;
        for (it=appView.getReportTemplates().iterator();it.hasNext();) {
        	StandardReportTemplate obj = (StandardReportTemplate)it.next();
        	if (obj.getCode() == reportCode) cmbStandardTemplates.addItem(obj);
        }
        
        // Model-based reports reload models, which reloads configurations through the model
        // listener. The tab 0 configuration list is also rebuilt explicitly.
        if( (reportCode != 5) && (reportCode != 13) && (reportCode != 14) && (reportCode != 6)){

        	reloadModels();
            reloadStandardReportConfigurations(true);
        }
        else//in case of Domains,"Change Requests" or "Measurements"only Template,Browse,Generate  
        	//in case of Glossary only Glossary and above  will be enabled
        {
    		// Reports that need only a design or a glossary get an empty model combo. The listener
    		// is detached so the clearing fires nothing.
    		if (tpane.getSelectedIndex()==0){
    			cmbModelsLDP .removeItemListener(ldModelsComboListener);
    			cmbModelsLDP .removeAllItems();
    			cmbModelsLDP .addItemListener(ldModelsComboListener);
    		}
    		else if (tpane.getSelectedIndex()==1){
    			cmbModelsRSP .removeItemListener(rsModelsComboListener);
    			cmbModelsRSP .removeAllItems();
    			cmbModelsRSP .addItemListener(rsModelsComboListener);
    		}
        }
    }

	/**
	 * Rebuilds one configuration combo: tab 0 when loadedDesigns is true, tab 1 otherwise. The
	 * sentinel comes first, followed by each stored configuration whose design ID, model ID and
	 * report code all match the current selection and reportCode.
	 */
	void reloadStandardReportConfigurations(boolean loadedDesigns){
		//from loaded designs
		if (loadedDesigns) {
			// The listener is detached because the first addItem selects the sentinel, which would
			// otherwise call setReportCodeAndAdjustUI in the middle of the rebuild.
			cmbStandardReportConfigurationsLDP.removeItemListener(ldReportConfigurationsComboListener);
			cmbStandardReportConfigurationsLDP.removeAllItems();
			//put first the blank SR
			cmbStandardReportConfigurationsLDP.addItem(blankSR);
			Iterator it;
			for (it=allConfigurationsList.iterator();it.hasNext();) {
				StandardReportConfiguration obj = (StandardReportConfiguration)it.next();
				Design selectedDesign=(Design)cmbDesignsLDP.getSelectedItem();
				DesignPart selectedModel=(DesignPart)cmbModelsLDP.getSelectedItem();
				// A configuration saved for design D, model M and code 2 is listed only while D
				// and M are selected and reportCode is 2. With no model selected, only the
				// sentinel is listed.
				if (selectedModel != null
						&& 
					selectedDesign.getObjectID().equals(obj.getDesignID()) && 
					selectedModel.getObjectID().equals(obj.getModelID()) 
					&& reportCode==obj.getReportCode())
					cmbStandardReportConfigurationsLDP.addItem(obj);
			}
			// After reattaching, the implicit sentinel selection is not announced, so reportCode
			// is not recomputed by this rebuild.
			cmbStandardReportConfigurationsLDP.addItemListener(ldReportConfigurationsComboListener);
		}
		//from reporting schema
		else{
			cmbStandardReportConfigurationsRSP.removeItemListener(rsReportConfigurationsComboListener);
			cmbStandardReportConfigurationsRSP.removeAllItems();
			//put first the blank SR
			cmbStandardReportConfigurationsRSP.addItem(blankSR);
			Iterator it;
			for (it=allConfigurationsList.iterator();it.hasNext();) {
				StandardReportConfiguration obj = (StandardReportConfiguration)it.next();
				RSchemaDesign selectedDesign=(RSchemaDesign)cmbDesignsRSP.getSelectedItem();
				RSchemaModel selectedModel=(RSchemaModel)cmbModelsRSP.getSelectedItem();
				// Reporting-schema configurations are matched on design and model OVIDs instead of
				// object IDs.
				if (selectedModel !=null &&selectedDesign.getDesignOVID().equals(obj.getDesignID()) && selectedModel.getObjectOVID().equals(obj.getModelID()) && reportCode==obj.getReportCode()){
					cmbStandardReportConfigurationsRSP.addItem(obj);;
				}
			}
			cmbStandardReportConfigurationsRSP.addItemListener(rsReportConfigurationsComboListener);
		}
	}
    
    /**
     * Derives xsltFile, reportFileName and tocTagName from reportCode and the output format. For
     * example, code 2 with HTML and no Saxon path gives reports/xslt/10/AllTablesDetails_html.xslt
     * and AllTablesDetails_<n>_rs.html with TOC tag TableName.
     */
    private void initReportParams() {
    	tocTagName = "";
        String xsltVersion = "";
    	String outputFileExtension = "";
        // Saxon selects the stylesheets in the "20" folder and the JDK transformer the ones in the
        // "10" folder.
        if (saxonPath!=null && !saxonPath.equals("")){
        	xsltVersion = "20";
        } else {
        	xsltVersion = "10";
        }
    	
        // The lower-cased format name serves as both the stylesheet suffix and the file extension,
        // for example "pdf".
        outputFileExtension = ((String)cmbOutFormat.getSelectedItem()).toLowerCase();
        if (reportCode == 1) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/SingleTableDetails_" + outputFileExtension + ".xslt");
            reportFileName = "SingleTableDetails_" + getLastUsedFileIdx("SingleTableDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 3) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/SingleEntityDetails_" + outputFileExtension + ".xslt");
            reportFileName = "SingleEntityDetails_" + getLastUsedFileIdx("SingleEntityDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 9) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/SingleCollectionTypeDetails_" + outputFileExtension + ".xslt");
            reportFileName = "SingleCollectionTypeDetails_" + getLastUsedFileIdx("SingleCollectionTypeDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 7) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/SingleStructuredTypeDetails_" + outputFileExtension + ".xslt");
            reportFileName = "SingleStructuredTypeDetails_" + getLastUsedFileIdx("SingleStructuredTypeDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 11) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/SingleDistinctTypeDetails_" + outputFileExtension + ".xslt");
            reportFileName = "SingleDistinctTypeDetails_" + getLastUsedFileIdx("SingleDistinctTypeDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 2) {
        	xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllTablesDetails_" + outputFileExtension + ".xslt");
        	reportFileName = "AllTablesDetails_" + getLastUsedFileIdx("AllTablesDetails") + "_rs." + outputFileExtension;
            // A TOC tag is set only for the multi-object codes 2, 4, 5, 8, 10 and 12; the other
            // codes leave it empty.
            tocTagName = "TableName";
        }
        else if (reportCode == 4) {
        	xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllEntitiesDetails_" + outputFileExtension + ".xslt");
        	reportFileName = "AllEntitiesDetails_" + getLastUsedFileIdx("AllEntitiesDetails") + "_rs." + outputFileExtension;
            tocTagName = "EntityName";
        }
        else if (reportCode == 5) {
        	xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllDomainsDetails_" + outputFileExtension + ".xslt");
        	reportFileName = "AllDomainsDetails_" + getLastUsedFileIdx("AllDomainsDetails") + "_rs." + outputFileExtension;
            tocTagName = "DomainName";
        }
        else if (reportCode == 6) {
        	xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/GlossaryDetails_" + outputFileExtension + ".xslt");
        	reportFileName = "GlossaryDetails_" + getLastUsedFileIdx("GlossaryDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 8) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllStructuredTypesDetails_" + outputFileExtension + ".xslt");
          reportFileName = "AllStructuredTypesDetails_" + getLastUsedFileIdx("AllStructuredTypesDetails") + "_rs." + outputFileExtension;
            tocTagName = "STName";
        }
        else if (reportCode == 12) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllDistinctTypesDetails_" + outputFileExtension + ".xslt");
            reportFileName = "AllDistinctTypesDetails_" + getLastUsedFileIdx("AllDistinctTypesDetails") + "_rs." + outputFileExtension;
            tocTagName = "DTName";
        }
        else if (reportCode == 10) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/AllCollectionTypesDetails_" + outputFileExtension + ".xslt");
            reportFileName = "AllCollectionTypesDetails_" + getLastUsedFileIdx("AllCollectionTypesDetails") + "_rs." + outputFileExtension;
            tocTagName = "CTName";
        }
        else if (reportCode == 13) {
        	xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/ChangeRequestsDetails_" + outputFileExtension + ".xslt");
        	reportFileName = "ChangeRequestsDetails_" + getLastUsedFileIdx("ChangeRequestsDetails") + "_rs." + outputFileExtension;
        }
        else if (reportCode == 14) {
            xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + xsltVersion + "/MeasurementsDetails_" + outputFileExtension + ".xslt");
            reportFileName = "MeasurementsDetails_" + getLastUsedFileIdx("MeasurementsDetails") + "_rs." + outputFileExtension;
        }
    }
    
    /**
     * Returns one more than the highest index found in reportsPath file names of the form
     * <prefix>_<n>_rs.<ext>. For example, AllTablesDetails_3_rs.html and AllTablesDetails_7_rs.pdf
     * give 8, and an empty folder gives 1.
     */
    private long getLastUsedFileIdx(String fileNamePrefix) {
        long idx = 0;
        long result = 0;

        try {
            File defaultDir = new File(reportsPath);
            if(!defaultDir.exists()) defaultDir.mkdirs();

            File[] list = defaultDir.listFiles();            
            // listFiles returns null when the path is not a readable directory; the parent
            // folder's files are scanned instead.
            if (list == null)
            {
            	File defaultParentDir = new File(defaultDir.getParent());
                list = defaultParentDir.listFiles();
            }
            for (int i=0; i<list.length; i++) {
                File file = list[i];
                String fileName = file.getName();
            	// Only files starting with the prefix and containing "_rs" after position 1 are
            	// considered.
            	if (file.isFile() && fileName.startsWith(fileNamePrefix) && fileName.indexOf("_rs")>1)
            	{
            		// The index sits between the first underscore and "_rs". The prefixes used
            		// here contain no underscore, so AllTablesDetails_12_rs.html yields "12".
            		String strIdx = fileName.substring(fileName.indexOf("_")+1, fileName.indexOf("_rs"));
            		try {
            			idx = new Long(strIdx).longValue();
            			if (idx>result) result = idx;
            		} catch(NumberFormatException nfe) { }
            	}
            }
        } catch(Exception e) {
            // On any other error the maximum found so far is still incremented and returned.
            LOGGER.error("ReportsGenerator.getLastUsedFileIdx() Exception : " + e); //$NON-NLS-1$
        }

        result++;
        return result;
    }

    /**
     * The static flag keeps persisted configurations from being loaded again by later dialogs in
     * the same session.
     */
    private void loadReportCinfigurations(){
    	if (!srLoaded){	
    		srp.loadStandardReportConfigurations();
    		srLoaded=true;
    	}
    }
    
	/**
	 * Maps stored object IDs to the model's design objects, keeping the order of the ID list. For
	 * example, IDs [B, X, A] against a model holding A and B give [B, A]; unknown IDs are dropped,
	 * and a repeated ID repeats its object.
	 */
	private List<DesignObject> getDesignObjectsForObjectsIDs(DesignPart selectedDesignPart, List<String> list) {
		List<DesignObject> selectedDesignObjects = new ArrayList<DesignObject>();
		List<DesignObject> allObjectsInModel = new ArrayList<DesignObject>();
		Iterator itAllObjects=null;
		Iterator itIDs=list.iterator();
		// Candidates depend on the model kind: tables for relational, entities for logical, and
		// all three type sets for data types. Any other DesignPart gives an empty result.
		if (selectedDesignPart instanceof RelationalDesign){
			for(Iterator it=((RelationalDesign)selectedDesignPart).getTableSet().iterator();it.hasNext();) {
				Object designObject=it.next();
    			DesignObject designObjectTemp = (DesignObject)designObject;
    			allObjectsInModel.add(designObjectTemp);
			}
		}else if (selectedDesignPart instanceof LogicalDesign){
			for(Iterator it=((LogicalDesign)selectedDesignPart).getEntitySet().iterator();it.hasNext();) {
				Object designObject=it.next();
    			DesignObject designObjectTemp = (DesignObject)designObject;
    			allObjectsInModel.add(designObjectTemp);
			}
		}else if (selectedDesignPart instanceof DataTypesDesign){
			for(Iterator it=((DataTypesDesign)selectedDesignPart).getStructuredTypeSet().iterator();it.hasNext();) {
				Object designObject=it.next();
    			DesignObject designObjectTemp = (DesignObject)designObject;
    			allObjectsInModel.add(designObjectTemp);
			}
			for(Iterator it=((DataTypesDesign)selectedDesignPart).getCollectionTypeSet().iterator();it.hasNext();) {
				Object designObject=it.next();
    			DesignObject designObjectTemp = (DesignObject)designObject;
    			allObjectsInModel.add(designObjectTemp);
			}
			for(Iterator it=((DataTypesDesign)selectedDesignPart).getDistinctTypeSet().iterator();it.hasNext();) {
				Object designObject=it.next();
    			DesignObject designObjectTemp = (DesignObject)designObject;
    			allObjectsInModel.add(designObjectTemp);
			}
		}
		while(itIDs.hasNext()){//iterates selected objects
				String currentID=(String)itIDs.next();
				itAllObjects=allObjectsInModel.iterator();
				while(itAllObjects.hasNext()){
					DesignObject allObject=(DesignObject)itAllObjects.next();
					if (allObject.getObjectID().equals(currentID)){
						selectedDesignObjects.add(allObject);
						break;
					}
				}
		}
		return selectedDesignObjects;
	}
	
	/**
	 * Returns a map with the DesignPartViewPlaceHolder objects of the configuration's subviews as keys
	 * and the sorted long names of the configuration's objects shown on each subview as values
	 * @param selectedModel
	 * @param selectedStandardReportConfiguration
	 * @return the subviews map
	 */
	private HashMap<DesignPartViewPlaceHolder, List<String>> getSubViewsMap(
		DesignPart selectedModel,
		StandardReportConfiguration selectedStandardReportConfiguration) {
		HashMap<DesignPartViewPlaceHolder, List<String>> hm = new HashMap<DesignPartViewPlaceHolder, List<String>>();
		Object subview=null;
		Object objectID=null;
		List topViews=null;
		Object topView=null;
		Object designSubview=null;
		DesignObject designPartModel=null;
		// `it` walks the configuration's subview IDs. It is restarted after each design subview,
		// so every design subview is compared against the full list.
		Iterator it=selectedStandardReportConfiguration.getSubviews().iterator();
		for (Iterator it1=selectedModel.getDesignSubviews().iterator();it1.hasNext();){
			designSubview=(DesignPartViewPlaceHolder)it1.next();
			while(it.hasNext()){
				subview=it.next();
				if (((DesignPartViewPlaceHolder)designSubview).getObjectID().equals((String)subview)){
					ArrayList objectsForAddition = new ArrayList();
					// Every top view on the matched subview whose model ID appears among the
					// configuration's objects adds its long name. A repeated object ID adds the
					// name again.
					topViews=((DesignPartViewPlaceHolder)designSubview).getDesignPartView().getTopviewsList();
		    		Iterator it2=topViews.iterator();
		    		while(it2.hasNext()){
		    			topView = it2.next();
		    			designPartModel = ((TopView)topView).getModel();
		    			Iterator it3=selectedStandardReportConfiguration.getObjects().iterator();
			    		while(it3.hasNext()){
			    			objectID=it3.next();
							if (designPartModel.getObjectID().equals((String)objectID)){
								objectsForAddition.add(designPartModel.getLongName());
							}
						}
		    		}
					// The names are sorted by their string form, and the first match ends the
					// search for this design subview.
					Collections.sort(objectsForAddition,toStringComparator);
					hm.put(((DesignPartViewPlaceHolder)designSubview), objectsForAddition);
					break;
				}
			}
			it=selectedStandardReportConfiguration.getSubviews().iterator();
		}
		return hm;
	}

	/**
	 * Tab 0 generates without checks. On tab 1, every code except 6 requires a reporting-schema
	 * design, and glossary reports (6) require a selected connection row.
	 */
	private class GenerateAction implements ActionListener {   	    
	    public void actionPerformed(ActionEvent aev) {
	    	boolean generateReport=true;
	    	
	    	if (tpane.getSelectedIndex()==1){
	    		if (!(reportCode==2 || 
			    		reportCode==1 || 
			    		reportCode==4 || 
			    		reportCode==3 || 
			    		reportCode==5 || 
			    		reportCode==8 || 
			    		reportCode==7 || 
			    		reportCode==10 || 
			    		reportCode==9 || 
			    		reportCode==12 || 
			    		reportCode==11 || 
			    		reportCode==13 || 
			    		reportCode==14	)
			    		|| cmbDesignsRSP.getSelectedItem()!=null)
	    		{
	    			generateReport=true;
	    		}
	    		else{
	    			JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportCanNotBeGenerated_v1"), Messages.getString("ReportsGenerationDialog.Warning"), JOptionPane.WARNING_MESSAGE);
	    			generateReport=false;
	    		}	
	    		if (generateReport && reportCode==6 &&  tbConnections.getSelectedRow()==-1){
	    			JOptionPane.showMessageDialog(rgd, Messages.getString("ReportsGenerationDialog.ReportCanNotBeGenerated_v2"), Messages.getString("ReportsGenerationDialog.Warning"), JOptionPane.WARNING_MESSAGE);
	    			generateReport=false;
	    		}
	    	}
	    	
	    	if (generateReport){
    	    	generateReport();  
	    	}
	    }
	}
	
    /**
     * Builds the candidate objects and the identifying parameters, then opens the configuration
     * manager for reportCode. On tab 0 the casts match because reloadModels lists only models of
     * the report's kind. On tab 1 the cached reporting-schema objects and subviews are used.
     */
    private class ShowStandardReportConfigurationsAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e)
        {	
        	List objectsList = new ArrayList();
        	HashMap params = new HashMap();
        	DesignPart selectedModel=null;
        	if (tpane.getSelectedIndex()==0){
        		selectedModel=(DesignPart)cmbModelsLDP.getSelectedItem();
        		if (reportCode==2 || reportCode==1){
        			for(Iterator it=((RelationalDesign)selectedModel).getTableSet().iterator();it.hasNext();) {
    	    			Table table = (Table)it.next();
    	    			// Objects from loaded designs carry only a name and an ID; type, model and
    	    			// subview are left empty.
    	    			objectsList.add(new ReportObject(table.getName(), table.getObjectID(), "", "", "", true));
    	    		}
        		}else if(reportCode==4 || reportCode==3){
        			for(Iterator it=((LogicalDesign)selectedModel).getEntitySet().iterator();it.hasNext();) {
    	    			Entity entity = (Entity)it.next();
    	    			objectsList.add(new ReportObject(entity.getName(), entity.getObjectID(), "", "", "", true));
    	    		}
        		}else if(reportCode==8 || reportCode==7){
        			for(Iterator it=((DataTypesDesign)selectedModel).getStructuredTypeSet().iterator();it.hasNext();) {
    	    			StructuredType structuredType = (StructuredType)it.next();
    	    			objectsList.add(new ReportObject(structuredType.getName(), structuredType.getObjectID(), "", "", "", true));
    	    		}
        		}else if(reportCode==10 || reportCode==9){
        			for(Iterator it=((DataTypesDesign)selectedModel).getCollectionTypeSet().iterator();it.hasNext();) {
    	    			CollectionType collectionType = (CollectionType)it.next();
    	    			objectsList.add(new ReportObject(collectionType.getName(), collectionType.getObjectID(), "", "", "", true));
    	    		}
        		}else if(reportCode==12 || reportCode==11){
        			for(Iterator it=((DataTypesDesign)selectedModel).getDistinctTypeSet().iterator();it.hasNext();) {
    	    			DistinctType distinctType = (DistinctType)it.next();
    	    			objectsList.add(new ReportObject(distinctType.getName(), distinctType.getObjectID(), "", "", "", true));
    	    		}
        		}
        		
	        	// Needs a selected model in the tab 0 combo, which the enabled configuration
	        	// button implies for model-based reports.
	        	params.put("design_id",((Design)cmbDesignsLDP.getSelectedItem()).getObjectID());
	        	params.put("model_id",((DesignPart)cmbModelsLDP.getSelectedItem()).getObjectID());
	        	params.put("subviews",((DesignPart)cmbModelsLDP.getSelectedItem()).getDesignSubviews());
        	}
        	else if (tpane.getSelectedIndex()==1){
            	objectsList=getRSObjects();
	        	params.put("design_id",((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID());
	        	params.put("model_id",((RSchemaModel)cmbModelsRSP.getSelectedItem()).getObjectOVID());
	        	params.put("subviews",getRSSubViews());
        	}
        	params.put("srp_persistence",srp);
        	params.put("parent",rgd);
        	params.put("objects_list",objectsList);     	
        	// Tells the configuration dialog which tab the IDs above came from.
        	params.put("loaded_designs", (tpane.getSelectedIndex()==0));
        	new StandardReportsConfigurationDialog(appView, reportCode, params).showDialog();
        }
    }
    
    /**
     * Opens a connection for the selected row directly, without going through initConnection or
     * the connection field. It loads the schema caches and refreshes models and configurations.
     * The designs combo is then enabled for every report, but model and configuration controls
     * only for Tables and Entities.
     */
    private class ReloadDesignsAndModelsAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e){
        	try {
				loadDesigns(DatabaseConnections.getInstance().getConnection(getSelectedConnectionProperties()));
				reloadModels();
				reloadStandardReportConfigurations(false);
				if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Tables")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(true);
                	cmbStandardReportConfigurationsRSP.setEnabled(true);
                	btnStandardReportConfigurationsRSP.setEnabled(true);

                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Entities")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(true);
                	cmbStandardReportConfigurationsRSP.setEnabled(true);
                	btnStandardReportConfigurationsRSP.setEnabled(true);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Domains")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Glossaries")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Structured Types")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Distinct Types")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Collection Types")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Change Requests")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }else if(cmbReports.getSelectedItem().toString().equalsIgnoreCase("Measurements")){
                	cmbDesignsRSP.setEnabled(true);
                	cmbModelsRSP.setEnabled(false);
                	cmbStandardReportConfigurationsRSP.setEnabled(false);
                	btnStandardReportConfigurationsRSP.setEnabled(false);
                	
                }
			} catch (ConnectionException e1) {
				// A connection that cannot be opened is only logged; the combos stay as they were.
				LOGGER.error("Exception ReportsGenerationDialog.ReloadDesignsAndModelsAction ", e1);
			}
        }
    }

    private class ReportsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	// reportCode is computed first, because the template filter and the model list
            	// both depend on it.
            	setReportCodeAndAdjustUI();
                reloadSelectableData();
            }
        }
    }

    private class LDDesignsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	// Only the models are reloaded here; their configurations follow through the model
            	// combo's listener.
            	reloadModels();
            }
        }
    }
	
    private class RSDesignsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	reloadModels();
            }
        }
    }
    private class LDModelsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	reloadStandardReportConfigurations(true);
            }
        }
    }

    private class RSModelsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	reloadStandardReportConfigurations(false);
            }
        }
    }
    
    /**
     * Renders configuration names. The label is reused for every cell, so a null value keeps
     * whatever text was set last.
     */
    class StandardReportRenderer extends JLabel 
    implements ListCellRenderer {
        @Override
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
        	StandardReportConfiguration srTemplate = (StandardReportConfiguration)value;
        	
            if (srTemplate != null) {
            	setText(srTemplate.getName());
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
    
    private class LDReportConfigurationsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	// Choosing a configuration can change reportCode, for example from 2 to 1 when a
            	// single-table configuration is picked.
            	setReportCodeAndAdjustUI();
            }
        }
    }

    private class RSReportConfigurationsComboListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            if (ie.getStateChange() == ItemEvent.SELECTED) {
            	setReportCodeAndAdjustUI();
            }
        }
    }
    
    /**
     * Asks for confirmation, removes the connection by name, re-reads the table and clears the
     * selection. It then disables the buttons that need a selected row.
     */
    private class RemoveAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {  
            Properties props = getSelectedConnectionProperties();
            if (props != null) {
                try {
                    String name = ConnectionInfo.getConnectionName(props);
                    if (JOptionPane.showConfirmDialog(ReportsGenerationDialog.this,
                    		MessageFormat.format(Messages.getString("ReportsGenerationDialog.SureToDelete"),name),
                            Messages.getString("ReportsGenerationDialog.SelectOption"),
                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        DatabaseConnections.getInstance().removeConnection(name);
                        updateConnections();
                        tbConnections.clearSelection();
                        btnTest.setEnabled(false);
                        btnProps.setEnabled(false);
                        btnRemove.setEnabled(false);
                    }
                } catch (ConnectionException se) {
                	LOGGER.error("Unable to delete connection",se);
                    MessageDialogs.showMessage(ApplicationView.frame, "Unable to delete connection");
                }
            }
        }
    }

    private class AddAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e)
        {
        	try {
                // The table is re-read after the dialog so that a newly created connection
                // appears.
                FCPConnectionDialog.showConnectionDialog(true);
                updateConnections();
        	} catch (Exception ex) {
        		LOGGER.error(ex);
        	}
        }
    }
    
    private class TestAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {          
            // Tests the selected connection's properties; the button is enabled only while a row
            // is selected.
            FCPConnectionDialog.testConnection(getSelectedConnectionProperties());
        }
    }   
    
    /**
     * One object available to a report. objectType holds the category label (for example "Tables")
     * from the objects query, and subviewUniqueIdentifier holds that query's third column. Sorting
     * compares names ignoring case, and comparing with a non-ReportObject throws
     * ClassCastException.
     */
    public class ReportObject implements Comparable {        
    	private String objectUniqueIdentifier="";
    	private String objectType="";
        private String objectName="";
        private String modelOVID="";
        private String subviewUniqueIdentifier="";
        private boolean inReport=true;  
        
        private ReportObject(String objectName, String objectUniqueIdentifier, String objectType, String modelOVID, String subviewUniqueIdentifier, boolean inReport) {
        	this.objectUniqueIdentifier=objectUniqueIdentifier;
        	this.objectType=objectType;
        	this.objectName=objectName;
        	this.modelOVID=modelOVID;
        	this.subviewUniqueIdentifier=subviewUniqueIdentifier;
			this.inReport=inReport;
		}

		public String getObjectUniqueIdentifier() {
			return objectUniqueIdentifier;
		}

		public boolean isInReport() {
			return inReport;
		}

		public void setInReport(boolean inReport) {
			this.inReport = inReport;
		}

		public String getSubviewUniqueIdentifier() {
			return subviewUniqueIdentifier;
		}

		public void setSubviewUniqueIdentifier(String subviewUniqueIdentifier) {
			this.subviewUniqueIdentifier = subviewUniqueIdentifier;
		}

		public String getObjectType() {
			return objectType;
		}

		public String getObjectName() {
			return objectName;
		}

		public String getModelOVID() {
			return modelOVID;
		}

		@Override
        public int compareTo(Object obj) {
            return this.getObjectName().compareToIgnoreCase(((ReportObject)obj).getObjectName());
        }    	
    }   
    
    /**
     * One reporting-schema model. Its type is the model_type column, and its designOVID lets
     * reloadModels list only the models of the selected design.
     */
    class RSchemaModel implements Comparable{
    	private String name;
    	private String type;
    	private String objectOVID;
    	private String designOVID;

    	private RSchemaModel(String name, String type, String objectOVID, String designOVID) {
    		this.name=name;
    		this.type = type;
    		this.objectOVID=objectOVID;
    		this.designOVID=designOVID;
		}

		public String getType() {
			return type;
		}

		public String getDesignOVID() {
			return designOVID;
		}

		public String getName() {
			return name;
		}

		public String getObjectOVID() {
			return objectOVID;
		}

		@Override
        public int compareTo(Object obj) {
            return this.getName().compareToIgnoreCase(((RSchemaModel)obj).getName());
        }
    }

    /**
     * One reporting-schema design. The date is the text formatted by the query as dd.mm.yyyy
     * hh24:mi:ss and is only displayed.
     */
    private class RSchemaDesign {
    	private String designName;
    	private String designOVID;
    	private String designDate;
    	private String designComments;

    	RSchemaDesign(String designName, String designOVID, String designDate, String designComments) {
    		this.designName=designName;
    		this.designOVID=designOVID;
    		this.designDate=designDate;
    		this.designComments=designComments;
    	}

		public String getDesignName() {
			return designName;
		}

		public String getDesignOVID() {
			return designOVID;
		}

		public String getDesignDate() {
			return designDate;
		}

		public String getDesignComments() {
			return designComments;
		}
    }

    /**
     * One non-main diagram of a reporting-schema model. getRSSubViews selects these by design and
     * model OVID.
     */
    class RSchemaSubView  implements Comparable{
    	private String name;
    	private String designOVID;
    	private String modelOVID;
    	private String objectOVID;

    	private RSchemaSubView(String name, String designOVID,
				String modelOVID, String objectOVID) {
    		this.name=name;
    		this.designOVID=designOVID;
			this.modelOVID=modelOVID;
			this.objectOVID=objectOVID;
		}
		
		public String getName() {
			return name;
		}
		
		public String getDesignOVID() {
			return designOVID;
		}

		public String getModelOVID() {
			return modelOVID;
		}

		public String getObjectOVID() {
			return objectOVID;
		}
		
		@Override
        public int compareTo(Object obj) {
            return this.getName().compareToIgnoreCase(((RSchemaSubView)obj).getName());
        }
    }
    
    /**
     * Keeps the cached objects of the selected reporting-schema model whose category label matches
     * reportCode's family. For example, codes 2 and 1 keep "Tables" rows. Domain, glossary, change
     * request and measurement codes match nothing and yield an empty list. A model must be
     * selected.
     */
    private List getRSObjects(){
    	String currentDesignOVID;
    	String currentModelOVID;
    	List objectsList = new ArrayList();
    	String selectedModelOVID=((RSchemaModel)cmbModelsRSP.getSelectedItem()).getObjectOVID();
    	Iterator it=allRSObjectsList.iterator();
    	while(it.hasNext()){
    		ReportObject currentObject=(ReportObject)it.next();
    		// Despite its name, this variable holds the object's category label, not a design
    		// OVID.
    		currentDesignOVID=currentObject.getObjectType();
    		currentModelOVID=currentObject.getModelOVID();
    		if (
    				(
    				(reportCode==2 || 
    				reportCode ==1) &&
    				currentModelOVID.equals(selectedModelOVID) &&
    				currentDesignOVID.equals("Tables")
					)||
					(
    				(reportCode==4 || 
					reportCode ==3) &&
    				currentModelOVID.equals(selectedModelOVID) &&
    				currentDesignOVID.equals("Entities")
					)||
					(
    				(reportCode==8 || 
					reportCode ==7) &&
    				currentModelOVID.equals(selectedModelOVID) &&
    				currentDesignOVID.equals("Structured Types")
					)||
					(
    				(reportCode==10 || 
					reportCode ==9) &&
    				currentModelOVID.equals(selectedModelOVID) &&
    				currentDesignOVID.equals("Collection Types")
					)||
					(
    				(reportCode==12 || 
					reportCode ==11) &&
    				currentModelOVID.equals(selectedModelOVID) &&
    				currentDesignOVID.equals("Distinct Types")
					)
					){
    			objectsList.add(currentObject);
    		}
    	}
		return objectsList;
    }
	
    class CmbModelsRSPRenderer extends JLabel
    implements ListCellRenderer {
    	public Component getListCellRendererComponent(
    			JList list,
    			Object value,
    			int index,
    			boolean isSelected,
    			boolean cellHasFocus)
    	{
    		String text = "";

    		// A null value renders as empty text.
    		if (value != null) {
    			text = ((RSchemaModel)value).getName();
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
    		setText(text);
    		setOpaque(true);

    		return this;
    	}
    }

    /**
     * Keeps the cached subviews that belong to both the selected reporting-schema design and the
     * selected model. Both combos must have a selection.
     */
    private List getRSSubViews(){
    	List rsSubViews = new ArrayList();
    	String rsSelectedDesignOVID=((RSchemaDesign)cmbDesignsRSP.getSelectedItem()).getDesignOVID();
    	String rsSelectedModelOVID=((RSchemaModel)cmbModelsRSP.getSelectedItem()).getObjectOVID();
    	Iterator it=allRSSubViewsList.iterator();
    	while(it.hasNext()){
    		RSchemaSubView currentObject=(RSchemaSubView)it.next();
    		if (currentObject.getDesignOVID().equals(rsSelectedDesignOVID) && 
    				currentObject.getModelOVID().equals(rsSelectedModelOVID)
    				){
    			rsSubViews.add(currentObject);
    		}
    	}
		return rsSubViews;
    }
    
	class CmbDesignsRSPRenderer extends JLabel 
	implements ListCellRenderer {
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			String text = "";

			if (value != null) {
				// The displayed text is "name / date / comments"; a null value renders as empty
				// text.
				text = ((RSchemaDesign)value).getDesignName()+" / "+((RSchemaDesign)value).getDesignDate()+" / "+((RSchemaDesign)value).getDesignComments();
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
			setText(text);
			setOpaque(true);

			return this;
		}
	}

    
    /**
     * Rebuilds the reporting-schema caches from conn. Designs go into cmbDesignsRSP, while models,
     * subviews and objects go into the three lists. A null connection leaves everything cleared.
     */
    private void loadDesigns(Connection conn) {
    	// The design listener is detached, so the first added design becomes selected silently.
    	// The reload action refreshes models explicitly afterwards.
    	cmbDesignsRSP.removeItemListener(rsDesignsComboListener);
    	cmbDesignsRSP.removeAllItems();
    	cmbModelsRSP.removeAllItems();
    	// The caches are replaced with new lists, so a list obtained earlier from getFullModelList
    	// keeps its old contents.
    	allRSObjectsList = new ArrayList();
    	allRSModelsList = new ArrayList();
    	allRSSubViewsList = new ArrayList();
    	List designsProcessed = new ArrayList();
    	List modelsProcessed = new ArrayList();
    	List subviewsProcessed = new ArrayList();
    	
    	try{
	    	if (null!=conn) {
				try {
					// A version of 0 shows the "repository not existing" message.
					// DifferentVersionException shows the out-of-date warning instead.
					float schemaVersion = SchemaFactory.schemaVersion(conn);//return 0 if the repository does not exists
					if (schemaVersion != 0){
			    		
			            // Returns one row per design, model and non-displayed diagram for
			            // relational, logical and data types models, ordered by design name. A
			            // model without such a diagram is not returned, because the diagram join
			            // is an inner join.
			            String strSelect = " SELECT  TO_CHAR(d.date_published,'dd.mm.yyyy hh24:mi:ss'), d.version_comments, d.design_ovid, d.Design_ID, d.design_name, m.model_type, m.model_name, m.model_ovid, dg.ovid, dg.diagram_name,dg.diagram_type"+
			            				   " FROM  	dmrs_designs d, dmrs_models m, dmrs_diagrams dg"+
			            				   " WHERE 	d.design_ovid = m.design_ovid"+
			           						" AND   dg.model_ovid = m.model_ovid"+
			   						        " AND   dg.is_display = 'N'"+
			   						        " AND   m.model_type IN ('Relational','Logical','Data Types')"+
			            				   " GROUP BY d.date_published, d.version_comments, d.design_ovid, d.Design_ID, d.design_name, m.model_type, m.model_name, m.model_ovid, dg.ovid, dg.diagram_name, dg.diagram_type"+
			            				   " ORDER BY d.design_name";
			            //the model OVID is bound to each of the five sub-queries
			            String strObjectsSelect =
    								" SELECT t.ovid, t.table_name, d.ovid, 'Tables' "+
    										" FROM   	dmrs_tables t, "+
    												"	dmrs_diagram_elements de, "+
    												" 	dmrs_vdiagrams d "+
    										" WHERE  	de.model_ovid = ? "+
    										" AND    	de.ovid = t.ovid "+
    										" AND    	d.is_display = 'N' "+
    										" AND    	de.diagram_ovid = d.ovid "+ //No Main Views, just sub-views
    								 " UNION ALL "+
    								" SELECT ovid, "+
    										" entity_name, "+
    										" ' ',"+
    										"'"+ "Entities" +"'"+ 	 		
			    							" FROM   dmrs_entities "+
    										" WHERE  model_ovid = ? "+
    								" UNION ALL "+
										" SELECT structured_type_ovid, "+
											   " structured_type_name, "+
											   " ' ',"+ 										
											   "'"+ "Structured Types"+  "'"+ 							
										" FROM   dmrs_structured_types "+
										" WHERE  model_ovid = ? "+
						            " UNION ALL "+
										" SELECT collection_type_ovid, "+
											   " collection_type_name, "+
											   " ' ',"+
											   "'"+ "Collection Types"+ "'"+ 								
										" FROM   dmrs_collection_types "+
										" WHERE  model_ovid = ? "+
                                    " UNION ALL "+
										" SELECT distinct_type_ovid, "+
											   " distinct_type_name, "+
											   " ' ',"+
											   "'"+ "Distinct Types"+ "'"+ 								
										" FROM   dmrs_distinct_types "+
										" WHERE  model_ovid = ? ";
		    			Statement st = null;
		    			ResultSet rs = null;
		    			PreparedStatement st2 = null;
			            
		    			try {
		    				st = conn.createStatement();
		    		        rs = st.executeQuery(strSelect);
		    		        // The objects query is prepared once and executed again for each new
		    		        // model.
		    		        st2 = conn.prepareStatement(strObjectsSelect);
		    		        
		    				while (rs.next()) {
		    					RSchemaDesign schemaDesign = null;
		    					RSchemaModel schemaModel = null;
		    					RSchemaSubView schemaSubView = null;
		    					boolean processObjectsForModels = false;
		    					
		    					// Rows repeat designs and models, so the processed lists make sure
		    					// each design, model and subview is added once, using its first
		    					// row's values.
		    					String designOVID = rs.getString(3);
		    					//add design if has not been    					
		    					if (!designsProcessed.contains(designOVID)){
		    						schemaDesign = new RSchemaDesign(rs.getString(5), designOVID, rs.getString(1), rs.getString(2));
		    						cmbDesignsRSP.addItem(schemaDesign);
		    						designsProcessed.add(designOVID);
		    					}

		    					String modelOVID = rs.getString(8);   					
		    					//add model if has not been 
		    					if (!modelsProcessed.contains(modelOVID)){
		    						schemaModel = new RSchemaModel(rs.getString(7), rs.getString(6), modelOVID, designOVID);	
		    						allRSModelsList.add(schemaModel);
		    						modelsProcessed.add(modelOVID);
		    						// Objects are fetched only the first time a model OVID
		    						// appears; later rows for other diagrams of that model skip
		    						// the query.
		    						processObjectsForModels = true;
		    					}

		    					//add subviews
		    					String  subviewOVID = rs.getString(9);
		    					if (!subviewsProcessed.contains(subviewOVID)){
		    						schemaSubView =new RSchemaSubView(rs.getString(10), rs.getString(3), rs.getString(8), rs.getString(9)); 
		    						// Diagrams of type MainView are not kept as subviews.
		    						if (!rs.getString(11).equals("MainView"))
		    						{
		    							allRSSubViewsList.add(schemaSubView);
		    							subviewsProcessed.add(subviewOVID);
		    						}
		    					}
		    					
		    					ResultSet rs2 = null;
		    					if (processObjectsForModels)
		    					{
		    						// The same model OVID is bound to all five placeholders, one
		    						// per UNION ALL branch.
		    						for (int i = 1; i <= 5; i++) {
		    							st2.setString(i, modelOVID);
		    						}
		    						rs2 = st2.executeQuery();
			            
		    						while (rs2.next())
		    						{
		    							//store objects
		    	                    	ReportObject reportObject =new ReportObject( rs2.getString(2), rs2.getString(1), rs2.getString(4), modelOVID, rs2.getString(3), true);
		    	                    	allRSObjectsList.add(reportObject);
		    		                }//end of objects while     
		    					}//end of processObjectsForModels
		    				}//end of models while
		    				st.close();
		    				st2.close();
		    				// The design listener is reattached only after every row has been
		    				// read.
		    				cmbDesignsRSP.addItemListener(rsDesignsComboListener);
		    			} catch (SQLException sqlex) {
		    				// On an SQL error the failure is logged, and whatever designs and
		    				// models were read before it remain in the combos and lists.
		    				LOGGER.error("SelectModelDialog.loadDesigns()",sqlex); //$NON-NLS-1$
		    			} finally {
		    				try {
		    					if (st != null) st.close();
		    				} catch (SQLException ce) {
		    					LOGGER.error("SelectModelDialog.loadDesigns()",ce); //$NON-NLS-1$
		    				}
		    				try {
		    					if (st2 != null) st2.close();
		    				} catch (SQLException ce) {
		    					LOGGER.error("SelectModelDialog.loadDesigns()",ce); //$NON-NLS-1$
		    				}
		    			}
					} else{
						MessageDialogs.showMessage(Messages.getString("SelectDesignsDialog.ReportingRepositoryNotExisting"));
					} 
				} catch (DifferentVersionException ve) {
					MessageDialogs.showWarningMessage(Messages.getString("SelectDesignsDialog.DBSchemaOutOfDate")); //$$NON-NLS-1$
				}catch (Exception e1) {
					LOGGER.error("SelectDesignsDialog.loadDesigns()",e1); //$NON-NLS-1$
					MessageDialogs.showErrorMessage(Messages.getString("SelectDesignsDialog.UnableToLoadDesigns")); //$NON-NLS-1$
				} 
			}
    	} catch (Exception ex) {
    		LOGGER.error("SelectDesignsDialog.loadDesigns()",ex); //$NON-NLS-1$
    		MessageDialogs.showErrorMessage(Messages.getString("SelectDesignsDialog.UnableToLoadDesigns")); //$NON-NLS-1$
    	}
    }

    public String getSelectedGlossaryOVID() {
        return selectedGlossaryOVID;
    }

	/**
	 * Stores the glossary OVID that generateReport sends for glossary reports.
	 */
	public void setSelectedGlossaryOVID(String selectedGlossaryOVID) {
		this.selectedGlossaryOVID = selectedGlossaryOVID;
	}
	
}
