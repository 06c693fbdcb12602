/*
 * Manages named export configurations for the current design in a modal dialog; each configuration
 * stores the object IDs of chosen models and subviews. Construction builds the widgets, collects
 * the design's storable parts except data flow designs, collects the subviews of the logical and
 * relational designs, and then lists the configurations whose design ID matches the current
 * design. Selecting a configuration fills the detail area through showDetails. Add and Edit unlock
 * the editors, the arrow buttons move items between the filtered available lists and the chosen
 * lists, and Save writes the IDs back and persists the shared configuration list. Each available
 * list uses a filter model whose unchosen items live in a list on the outer dialog; that model
 * rebuilds its visible rows from a wildcard filter text. The isSaved flag makes Cancel, Escape and
 * window closing ask for confirmation while changes are pending.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.ToStringComparator;

/**
 * This panel is the dialog's content, and getDialog wraps it in a JDialog on first use. A caller
 * constructs it, calls showDialog, and then reads getSelectedModelsAndSWs when the result is true.
 */
public class SelectExportDialog extends CustomDialog {

	/**
	 * Base text for generated names; generateName appends an underscore and a number, giving for
	 * example "Export Configuration_3".
	 */
	private static final String TEMPLATE_NAME = "Export Configuration";
	private Action actionEscape;
	private JDialog dialog;
	private String title;
	private Design design;
	/**
	 * Cancel, Escape and window closing set this to true, and OK sets it to false; showDialog
	 * returns its negation.
	 */
	private boolean cancelled = false;
    /**
     * Orders the visible rows of both filter models, and only those rows, by each item's toString
     * text.
     */
    private ToStringComparator toStringComparator = new ToStringComparator();
  
    private JPanel mainPanel;
    private JButton btnSave;
    private JButton btnAdd;
    private JButton btnEdit;
    private JButton btnRemove;
    /**
     * The button is created with the object because the exports selection handler and the Add,
     * Edit and Save actions toggle it; getButtonPanel only configures and places it.
     */
    private JButton btnOK = new JButton(Messages.getString("SelectExportDialog.OK")); //$NON-NLS-1$
    private JTextField txtName;
    private JTextArea txtDescription;
    private DefaultListModel exportsModel;
    /**
     * Holds the last suffix number tried by generateName.
     */
    private int cgCounter = 0;
    private JList exportsList;
    private boolean manuallyClicked = false;
    /**
     * Becomes false once Add, Edit or an arrow button starts a change, and true again after Save
     * or Remove; canClose asks for confirmation only while it is false.
     */
    private boolean isSaved = true;
    private ExportsListSelectionHandler exportsListHandler;
    private JScrollPane exportstSP;
    /**
     * Holds the configurations returned by the application view for all designs, of which this
     * dialog lists only those of the current design. Save adds to this list and Remove takes from
     * it before the persistence helper saves it.
     */
    private List<ExpObject> allExportsList;
    /**
     * Filled once by loadModels with every storable design part except data flow designs;
     * showDetails matches stored model IDs against it.
     */
    private ArrayList allAvailableModelsList;
    /**
     * Filled once by loadSubViews with the logical design's subviews followed by those of every
     * relational design.
     */
    private ArrayList allAvailableSubViewsList;
    private JTextField modelsFilter;
    private JTextField subviewsFilter;
    /**
     * Holds the models not yet chosen and is shared with ModelsFilterModel. Its refilter builds
     * the visible rows from this list, and its add, remove, clear and setInitialState keep the
     * list in step with those rows.
     */
    private List currentNonSelectedModelsList = new ArrayList();
    private FilteredModelsJList modelsList;
    private DefaultListModel selectedModelsListModel;
    private JList selectedModelsList;
    private JScrollPane selectedModelsPane;
    private JScrollPane modelsPane;
    private JButton btnModelAdd;
    private JButton btnModelRemove;
    /**
     * Holds the unchosen subviews and is shared with SubViewsFilterModel. The models list listener
     * refills it with the subviews of whichever models are selected there.
     */
    private List currentNonSelectedSubViewsList = new ArrayList();
    private FilteredSUbViewsJList subviewsList;
    /**
     * Holds the chosen subviews that belong to the models currently selected in the available
     * models list; it backs the Current Model tab.
     */
    private DefaultListModel selectedCurrentModelSubviewsModel;
    /**
     * Holds every chosen subview across all models. Save stores this list, not the Current Model
     * tab, and getSelectedModelsAndSWs returns it.
     */
    private DefaultListModel selectedAllSubviewsListModel;
	private JList selectedCurrentModelSubviewsList;
	private JList selectedAllSubviewsList;
	private JScrollPane selectedStandaloneSubviewsSPane;
	private JScrollPane selectedAllSubviewsSPane;
	private JScrollPane subviewsSPane;
    private JButton btnSubviewAdd;
    private JButton btnSubviewRemove;

    private DMDExportsPersistence exportsPersistence;
	private JTabbedPane jpane;
    
	/**
	 * The steps must run in this order. init creates the lists and models that the load methods
	 * fill, and loadExports runs last because selecting the first configuration calls showDetails,
	 * which looks up stored IDs in the lists built by loadModels and loadSubViews.
	 */
	public SelectExportDialog(ApplicationView parent,String title) {
		super(parent);
		design = parent.getCurrentDesign();
		this.title = title;

	    allExportsList = parent.getDMDExports();
	    exportsPersistence = new DMDExportsPersistence(parent, design);
		design = parent.getCurrentDesign();
		
		init();
		add(getButtonPanel(), BorderLayout.SOUTH);
		
		loadModels();
		loadSubViews();
		loadExports();
	}
	
   /**
    * Builds the widgets: the configuration list beside a column of Add, Edit, Remove and Save
    * buttons at x 360, placed 30 pixels apart; below that, name and description, then a models
    * section and a subviews section, each with available list, arrow buttons and chosen list. All
    * editors start disabled. AddAction and EditAction enable them, and SaveAction and RemoveAction
    * disable them again.
    */
   private void init() {
	    mainPanel = new JPanel(new BorderLayout());
	    mainPanel.setPreferredSize(new Dimension(560, 672+8));
	    
	    JPanel exportsPanel = new JPanel(new SpringLayout());
	    exportsPanel.setPreferredSize(new Dimension(560, 160));
	    exportsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.ExportConfigurations")));
	    exportsModel = new DefaultListModel();
	    exportsList = new JList(exportsModel);
	    exportsListHandler = new ExportsListSelectionHandler();
	    exportsList.addListSelectionListener(exportsListHandler);
	    exportsList.setCellRenderer(new ExportRenderer());
	    exportsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    exportstSP = new JScrollPane(exportsList);
	    exportstSP.setPreferredSize(new Dimension(340, 120));
 		// SpringLayout positions each child at the given x and y offsets, so every component needs
 		// its constraints before the panel can lay it out.
 		CommonUtil.setObjectConstraints((SpringLayout)exportsPanel.getLayout(), exportstSP, 5, 5);
	    exportsPanel.add(exportstSP);
	    btnAdd = new JButton(Messages.getString("SelectExportDialog.Add")); //$NON-NLS-1$
	    btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	    btnAdd.setEnabled(true);
	    btnAdd.addActionListener(new AddAction());
	    btnAdd.setMnemonic(KeyEvent.VK_A);
 		CommonUtil.setObjectConstraints((SpringLayout)exportsPanel.getLayout(), btnAdd, 360, 5);
	    exportsPanel.add(btnAdd);
	    btnEdit = new JButton(Messages.getString("SelectExportDialog.Edit")); //$NON-NLS-1$
	    btnEdit.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	    btnEdit.setEnabled(false);
	    btnEdit.addActionListener(new EditAction());
	    btnEdit.setMnemonic(KeyEvent.VK_E);
 		CommonUtil.setObjectConstraints((SpringLayout)exportsPanel.getLayout(), btnEdit, 360, 35);
	    exportsPanel.add(btnEdit);
	    btnRemove = new JButton(Messages.getString("SelectExportDialog.Remove")); //$NON-NLS-1$
	    btnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	    btnRemove.setEnabled(false);
	    btnRemove.addActionListener(new RemoveAction());
	    btnRemove.setMnemonic(KeyEvent.VK_R);
 		CommonUtil.setObjectConstraints((SpringLayout)exportsPanel.getLayout(), btnRemove, 360, 65);
	    exportsPanel.add(btnRemove);
	    btnSave = new JButton(Messages.getString("SelectExportDialog.Save")); //$NON-NLS-1$
	    btnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	    btnSave.setEnabled(false);
	    btnSave.addActionListener(new SaveAction());
	    btnSave.setMnemonic(KeyEvent.VK_S);
 		CommonUtil.setObjectConstraints((SpringLayout)exportsPanel.getLayout(), btnSave, 360, 95);
	    exportsPanel.add(btnSave);
	    
	    JPanel detailsPanel = new JPanel(new SpringLayout());
	    detailsPanel.setPreferredSize(new Dimension(280, 100));
	    JLabel nameLabel = new JLabel(Messages.getString("SelectExportDialog.Name")); //$NON-NLS-1$
	    nameLabel.setPreferredSize(new Dimension(70, 20));
 		CommonUtil.setLabelConstraints((SpringLayout)detailsPanel.getLayout(), nameLabel, 5, 5);
	    txtName = new JTextField();
	    txtName.setEnabled(false);
	    // Any key released in the name field enables Save; the text itself is read only when
	    // SaveAction runs.
	    txtName.addKeyListener(new KeyListener(){@Override
		public void keyTyped(KeyEvent event) {}
		@Override
		public void keyPressed(KeyEvent event) {}
		@Override
		public void keyReleased(KeyEvent event) {
	    	btnSave.setEnabled(true);
		}});
	    txtName.setPreferredSize(new Dimension(250, 20));
 		CommonUtil.setObjectConstraints((SpringLayout)detailsPanel.getLayout(), txtName, 100, 5);
	    JLabel descriptionLabel = new JLabel(Messages.getString("SelectExportDialog.Description")); //$NON-NLS-1$
	    descriptionLabel.setPreferredSize(new Dimension(70, 20));
 		CommonUtil.setLabelConstraints((SpringLayout)detailsPanel.getLayout(), descriptionLabel, 5, 35);
	    txtDescription = new JTextArea();
	    txtDescription.setEnabled(false);
	    // Any key released in the description area enables Save, just as the name field does.
	    txtDescription.addKeyListener(new KeyListener(){@Override
		public void keyTyped(KeyEvent event) {}
		@Override
		public void keyPressed(KeyEvent event) {}
		@Override
		public void keyReleased(KeyEvent event) {
	    	btnSave.setEnabled(true);
		}});
	    txtDescription.setLineWrap(true);
	    txtDescription.setWrapStyleWord(true);
	    JScrollPane descriptionTextAreaSPane = new JScrollPane(txtDescription);
	    descriptionTextAreaSPane.setPreferredSize(new Dimension(250, 50));
 		CommonUtil.setObjectConstraints((SpringLayout)detailsPanel.getLayout(), descriptionTextAreaSPane, 100, 35);
	    detailsPanel.add(nameLabel);
	    detailsPanel.add(txtName);
	    detailsPanel.add(descriptionLabel);
	    detailsPanel.add(descriptionTextAreaSPane);
	    
	    JPanel menuPanel = new JPanel(new BorderLayout());
	    menuPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.All")));
	    modelsList = new FilteredModelsJList();
	    modelsList.setCellRenderer(new AllModelsRenderer());
	    modelsPane = new JScrollPane(modelsList);
	    modelsPane.setPreferredSize(new Dimension(250, 100));
	    modelsList.setEnabled(false);
	    // Rebuilds the subview lists for the selected models. A subview of a selected model goes
	    // to the Current Model tab if it is already in the all-selected list; otherwise it goes to
	    // the available subviews. Clearing the subview selection and the Current Model tab first
	    // removes entries left from the previous model selection.
	    modelsList.addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent event) {
			    subviewsList.clearSelection();
		    	selectedCurrentModelSubviewsModel.clear();
		    	
			    // When no model is selected, resetSubViews makes every subview available again and
			    // also empties the all-selected list.
			    if (modelsList.getSelectedIndex() == -1) {
					btnModelAdd.setEnabled(false);
					resetSubViews(); 
			    } else {
			    	SubViewsFilterModel fModel = (SubViewsFilterModel)subviewsList.getModel();
			    	// clear also empties the shared unchosen-subviews list, so the loop below and
			    	// setInitialState rebuild both lists from nothing.
			    	fModel.clear();
				    int[] indices = modelsList.getSelectedIndices();
			    	for (int i = 0; i < indices.length; i++) {
				    			for (Iterator itSubviews = ((DesignPart)modelsList.getModel().getElementAt(indices[i])).getDesignSubviews().iterator();itSubviews.hasNext();) {
				    				DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder)itSubviews.next();
				    				if (selectedAllSubviewsListModel.contains(dppvph)) {
				    					selectedCurrentModelSubviewsModel.addElement(dppvph);
				    				} else {
					    				fModel.addElement(dppvph);
				    				}
				    			}
				    		}
			    	// Enables the add arrow; the setInitialState call that follows turns the
			    	// staged subviews into visible rows sorted by text.
			    	btnModelAdd.setEnabled(true);
			    	((SubViewsFilterModel)subviewsList.getModel()).setInitialState();
			    }
			}});
	    //filter Panel
	    JPanel filterPanel = new JPanel(new SpringLayout());
	    filterPanel.setPreferredSize(new Dimension(200, 25));
	    JLabel modelsFilterLbl = new JLabel(Messages.getString("SelectExportDialog.Filter")); //$NON-NLS-1$
	    
        modelsFilter = new JTextField();
        modelsFilter.setPreferredSize(new Dimension(148, 20));
        modelsFilter.setEnabled(false);
        // Every insertion, removal or change in the filter text reruns ModelsFilterModel.refilter.
        modelsFilter.getDocument().addDocumentListener(new ModelsFilterListener());
 		CommonUtil.setObjectConstraints((SpringLayout)filterPanel.getLayout(), modelsFilterLbl, 5, 0);
 		CommonUtil.setObjectConstraints((SpringLayout)filterPanel.getLayout(), modelsFilter, 50, 0);
 		filterPanel.add(modelsFilterLbl);
 		filterPanel.add(modelsFilter);
 		menuPanel.add(filterPanel, BorderLayout.NORTH);
	    menuPanel.add(modelsPane, BorderLayout.CENTER);

	    GUIConfiguration config = GUIConfiguration.getInstance();

	    // Both arrow buttons start disabled; a selection in the list each one reads from enables
	    // it.
	    btnModelAdd = new JButton(config.getIcon("MOVE_RIGHT_ICON",16)); //$NON-NLS-1$
        btnModelAdd.addActionListener(new AddModelActionListener());
        btnModelAdd.setEnabled(false);
        btnModelAdd.setPreferredSize(new Dimension(32, 32));
	    btnModelRemove = new JButton(config.getIcon("MOVE_LEFT_ICON",16)); //$NON-NLS-1$
        btnModelRemove.addActionListener(new RemoveModelActionListener());
        btnModelRemove.setEnabled(false);
        btnModelRemove.setPreferredSize(new Dimension(32, 32));
        JPanel addRemoveButtons = new JPanel();
        addRemoveButtons.setLayout(new BoxLayout(addRemoveButtons, BoxLayout.PAGE_AXIS));
        addRemoveButtons.add(btnModelAdd);
        addRemoveButtons.add(btnModelRemove);
        Box verticalBox = Box.createVerticalBox();
        verticalBox.add(Box.createVerticalGlue());
        verticalBox.add(addRemoveButtons);
        verticalBox.add(Box.createVerticalGlue());
	    
        JPanel midPanel = new JPanel(new BorderLayout());
        midPanel.add(menuPanel, BorderLayout.WEST);
	    midPanel.add(verticalBox, BorderLayout.EAST);
	    
	    JPanel selectedPanel = new JPanel(new BorderLayout());
	    selectedPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.Selected")));
	    selectedModelsListModel = new DefaultListModel();
	    selectedModelsList = new JList(selectedModelsListModel);
	    selectedModelsList.setCellRenderer(new SelectedModelsRenderer());
	    // The remove arrow for models is enabled exactly while something is selected in the chosen
	    // models list.
	    selectedModelsList.addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent event) {
			    if (selectedModelsList.getSelectedIndex() == -1) {

					btnModelRemove.setEnabled(false);
			} else {
				btnModelRemove.setEnabled(true);
			}
			}});
	    selectedModelsPane = new JScrollPane(selectedModelsList);
	    selectedModelsPane.setPreferredSize(new Dimension(248, 100));
	    // Disabled until Add or Edit starts an edit session.
	    selectedModelsList.setEnabled(false);
	    selectedPanel.add(selectedModelsPane);
	    
	    JPanel modelsPanel = new JPanel(new BorderLayout());
	    modelsPanel.setPreferredSize(new Dimension(460, 200));
	    modelsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.Models")));
	    modelsPanel.add(midPanel,BorderLayout.WEST);
	    modelsPanel.add(selectedPanel,BorderLayout.EAST);

	    
	    JPanel subViewsPanel = new JPanel(new BorderLayout());
	    subViewsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.All")));
	    
	    subviewsList = new FilteredSUbViewsJList();
	    subviewsList.setCellRenderer(new AllSubviewsRenderer());
	    subviewsSPane = new JScrollPane(subviewsList);
	    subviewsSPane.setPreferredSize(new Dimension(250, 100));
	    subviewsList.setEnabled(false);
	    // The add arrow for subviews follows whether anything is selected in the available
	    // subviews.
	    subviewsList.addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent event) {
			    if (subviewsList.getSelectedIndex() == -1) {
			    	btnSubviewAdd.setEnabled(false);
			} else {
				btnSubviewAdd.setEnabled(true);
			}
			}});
	    //filter Panel
	    JPanel filterPanel2 = new JPanel(new SpringLayout());
	    filterPanel2.setPreferredSize(new Dimension(200, 25));
	    JLabel subviewsFilterLbl = new JLabel(Messages.getString("SelectExportDialog.Filter")); //$NON-NLS-1$
	    
        subviewsFilter = new JTextField();
        subviewsFilter.setPreferredSize(new Dimension(148, 20));
        subviewsFilter.setEnabled(false);
        // Every change to this filter text reruns SubViewsFilterModel.refilter.
        subviewsFilter.getDocument().addDocumentListener(new SubViewsFilterListener());
 		CommonUtil.setObjectConstraints((SpringLayout)filterPanel2.getLayout(), subviewsFilterLbl, 5, 0);
 		CommonUtil.setObjectConstraints((SpringLayout)filterPanel2.getLayout(), subviewsFilter, 50, 0);
 		filterPanel2.add(subviewsFilterLbl);
 		filterPanel2.add(subviewsFilter);
 		subViewsPanel.add(filterPanel2, BorderLayout.NORTH);
	    subViewsPanel.add(subviewsSPane, BorderLayout.CENTER);

 		
	    btnSubviewAdd = new JButton(config.getIcon("MOVE_RIGHT_ICON",16)); //$NON-NLS-1$
        btnSubviewAdd.addActionListener(new AddSubviewActionListener());
        btnSubviewAdd.setEnabled(false);
        btnSubviewAdd.setPreferredSize(new Dimension(32, 32));
	    btnSubviewRemove = new JButton(config.getIcon("MOVE_LEFT_ICON",16)); //$NON-NLS-1$
        btnSubviewRemove.addActionListener(new RemoveSubviewActionListener());
        btnSubviewRemove.setEnabled(false);
        btnSubviewRemove.setPreferredSize(new Dimension(32, 32));

        JPanel addRemoveButtons2 = new JPanel();
        addRemoveButtons2.setLayout(new BoxLayout(addRemoveButtons2, BoxLayout.PAGE_AXIS));
        addRemoveButtons2.add(btnSubviewAdd);
        addRemoveButtons2.add(btnSubviewRemove);
        Box verticalBox2 = Box.createVerticalBox();
        verticalBox2.add(Box.createVerticalGlue());
        verticalBox2.add(addRemoveButtons2);
        verticalBox2.add(Box.createVerticalGlue());
	    
        JPanel midPanel2 = new JPanel(new BorderLayout());
        midPanel2.add(subViewsPanel, BorderLayout.WEST);
	    midPanel2.add(verticalBox2, BorderLayout.EAST);
	    

	    JPanel selectedPanel2 = new JPanel(new BorderLayout());
	    selectedPanel2.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.Selected")));
	    selectedCurrentModelSubviewsModel = new DefaultListModel();
	    
	    selectedCurrentModelSubviewsList = new JList(selectedCurrentModelSubviewsModel);
	    selectedCurrentModelSubviewsList.setCellRenderer(new SelectedSubviewsRenderer());
	    // The remove arrow for subviews follows the selection on the Current Model tab only, so
	    // subviews can be removed only while their model is selected.
	    selectedCurrentModelSubviewsList.addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent event) {
			    if (selectedCurrentModelSubviewsList.getSelectedIndex() == -1) {

					btnSubviewRemove.setEnabled(false);
			} else {
				btnSubviewRemove.setEnabled(true);
			}
			}});
	    selectedStandaloneSubviewsSPane =  new JScrollPane(selectedCurrentModelSubviewsList);
	    selectedStandaloneSubviewsSPane.setPreferredSize(new Dimension(248, 100));
	    selectedCurrentModelSubviewsList.setEnabled(false);
	    
	    // The all-selected list is display only: it stays disabled and has no selection listener
	    // of its own.
	    selectedAllSubviewsListModel = new DefaultListModel();
	    selectedAllSubviewsList = new JList(selectedAllSubviewsListModel);
	    selectedAllSubviewsList.setEnabled(false);
	    selectedAllSubviewsSPane =  new JScrollPane(selectedAllSubviewsList);
	    selectedAllSubviewsSPane.setPreferredSize(new Dimension(248, 100));
	    selectedAllSubviewsSPane.setEnabled(false);
	    
	    JPanel selectedSubViewsPanel = new JPanel(new BorderLayout());
	    selectedSubViewsPanel.setPreferredSize(new Dimension(460, 200));
	    selectedSubViewsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.Subviews")));
	    selectedSubViewsPanel.add(midPanel2, BorderLayout.WEST);
	    selectedSubViewsPanel.add(selectedPanel2,BorderLayout.EAST);

	    // Two views of the chosen subviews: the first tab shows those of the selected models, and
	    // the second shows every chosen subview.
	    jpane = new JTabbedPane();
	    jpane.addTab(Messages.getString("SelectExportDialog.CurrentModel"), selectedStandaloneSubviewsSPane);
	    jpane.addTab(Messages.getString("SelectExportDialog.AllSelected"), selectedAllSubviewsSPane);
	   
	    selectedPanel2.add(jpane);
	    
	    
	    JPanel main = new JPanel(new BorderLayout());
	    main.add(modelsPanel, BorderLayout.NORTH);
	    main.add(selectedSubViewsPanel, BorderLayout.SOUTH);
	    
	    
	    JPanel detailsDMDContainer = new JPanel(new BorderLayout());
	    detailsDMDContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectExportDialog.ExportDetals"))); //$NON-NLS-1$
	    detailsDMDContainer.add(detailsPanel, BorderLayout.NORTH);
	    detailsDMDContainer.add(main,BorderLayout.CENTER);
	    
	    mainPanel.add(exportsPanel, BorderLayout.NORTH);
	    mainPanel.add(detailsDMDContainer, BorderLayout.CENTER);
	    
	    add(mainPanel, BorderLayout.CENTER);
   }
   
   /**
    * Keeps every storable design part that is not a DataFlowDesign, then calls resetModels so that
    * all of them appear as available.
    */
   private void loadModels() {
	   allAvailableModelsList = new ArrayList();
	    for (Object obj : design.getStorableDesignParts()){
	    	if (!(obj instanceof DataFlowDesign)) {
	    		allAvailableModelsList.add(obj);
	    	} 
	    }
	    resetModels();
   }
   
   /**
    * Empties the chosen models and rebuilds the available list from allAvailableModelsList by
    * calling clear, addElement and setInitialState in that order. setInitialState only appends, so
    * without the clear the rows would appear twice.
    */
   private void resetModels() {
	   selectedModelsListModel.clear();
	   ModelsFilterModel filterModel = (ModelsFilterModel)modelsList.getModel();
	   filterModel.clear();
	   for (Object obj : allAvailableModelsList){
		   filterModel.addElement(obj);
	   }
	   ((ModelsFilterModel)modelsList.getModel()).setInitialState();
   }
   
   /**
    * Collects the logical design's subviews first and then those of each relational design,
    * casting each entry to DesignPartViewPlaceHolder, and finally shows them all as available.
    */
   private void loadSubViews() {
	   allAvailableSubViewsList = new ArrayList();
	   
	   //get logical design sub views 
	   DesignPartViewPlaceHolder dppvph = null;
	   Iterator iterator = design.getLogicalDesign().getDesignSubviews().iterator();
	   while (iterator.hasNext()) {
		   dppvph = (DesignPartViewPlaceHolder)iterator.next();
		   allAvailableSubViewsList.add(dppvph);
	   }
	   //get relational designs sub views
	   for (Object obj : design.getRelationalDesigns()){
		   for (Iterator subviewIterator = ((DesignPart)obj).getDesignSubviews().iterator(); subviewIterator.hasNext();) {
			   DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder)subviewIterator.next();
			   allAvailableSubViewsList.add(placeholder);
		   }
	   }
	   //reset all components
	   resetSubViews();
	   
   }
   
   /**
    * Empties both chosen-subview lists and makes every subview in allAvailableSubViewsList
    * available again, using the same clear, addElement, setInitialState order as resetModels.
    */
   private void  resetSubViews() {
	   selectedCurrentModelSubviewsModel.clear();
	   selectedAllSubviewsListModel.clear();
	   SubViewsFilterModel filterModel = (SubViewsFilterModel)subviewsList.getModel();
	   filterModel.clear();
	   for (Object obj : allAvailableSubViewsList) {
		   filterModel.addElement(obj);
	   }
	   ((SubViewsFilterModel)subviewsList.getModel()).setInitialState();
	   
   }
   /**
    * The Escape action is built once and cached. It closes the dialog as cancelled only when
    * canClose allows it; otherwise the dialog stays open.
    */
   @Override
   protected Action getEscapeAction() {

	if (actionEscape == null) {
		actionEscape = new AbstractAction(){
			@Override
	        public void actionPerformed(ActionEvent e)
	        {
	          if(canClose())
	          {
	            cancelled = true;
	            close();
	          }
		}};
	}
	return actionEscape; 
   }
   
   @Override
protected void close() {
      getDialog().dispose();
   }

   /**
    * Creates the dialog on the first call and returns the same one afterwards. DO_NOTHING_ON_CLOSE
    * means the title-bar close button does nothing by itself, so the window is disposed only
    * through close(). The dialog is modal and cannot be resized.
    */
   @Override
protected Window getDialog() {
	    if (dialog == null) {
	      dialog =
	        new JDialog(getApplicationView().getFrame(), title); //$NON-NLS-1$
	      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	      dialog.getContentPane().add(this);
	      setDefaultActions(dialog);
	      dialog.pack();
	      dialog.setModal(true);
	      dialog.setResizable(false);
	    }
	    return dialog;
	  }
   
   @Override
protected String getHelpIndex() {
	// No help entry is linked to this dialog.
	return "";
   }
   
   /**
    * OK closes without asking, whereas Cancel goes through canClose.
    */
   private JPanel getButtonPanel() {
	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    
	    // ok button
	 	btnOK.setMnemonic(KeyEvent.VK_O);
	 	// OK starts disabled. The exports selection handler enables it when a configuration is
	 	// selected; Add and Edit disable it during editing, and Save enables it again.
	 	btnOK.setEnabled(false);
	 	btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	    btnOK.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent ae) {
	        cancelled = false;
	        close();   
	      }
	    });
	    
	    // cancel button
	    JButton btnCancel = new JButton(Messages.getString("SelectExportDialog.Cancel")); //$NON-NLS-1$
		btnCancel.setMnemonic(KeyEvent.VK_C);
	    btnCancel.addActionListener(new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent ae) {
	    	  // If the user refuses to drop unsaved changes, the dialog stays open and cancelled
	    	  // is unchanged.
	    	  if(canClose()) {
	    		  cancelled = true;
	    		  close();
	    	  }
	      }
	    });
	    btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	       
	    panel.add(btnOK);
	    panel.add(btnCancel);
	       
	    return panel;
	  }
   
 /**
  * @return true if the user confirmed the dialog, false if it was cancelled
  */
   public boolean showDialog() {
	   // setVisible on the modal dialog blocks until close disposes it, so cancelled holds the
	   // final outcome by the time the return line runs.
	   CommonUtil.centerOnScreen(getDialog());
	   getDialog().setVisible(true);
	   return !cancelled;
    }
   
   /**
    * Returns a new list with the chosen DesignPart objects first, followed by the subview
    * placeholders from the all-selected list. The Current Model tab is a subset of that list and
    * is not added again.
    */
   public List getSelectedModelsAndSWs(){
	   List mergedSelectedList = new ArrayList();
	   mergedSelectedList.addAll(Arrays.asList(selectedModelsListModel.toArray()));
	   mergedSelectedList.addAll(Arrays.asList(selectedAllSubviewsListModel.toArray()));
	   return mergedSelectedList;
   }
   
   /**
    * Proposes a name that no listed configuration uses, ignoring case. With 2 entries the counter
    * becomes 3, giving "Export Configuration_3"; if that name is taken, the counter goes to 4 and
    * so on until a free name is found. With an empty list the counter simply grows from its
    * previous value.
    */
   private String generateName() {
		String prefix = TEMPLATE_NAME;
		String postfix = "";
		int size = exportsModel.size();
		if (size != 0) {
			cgCounter = size + 1;
			postfix = "_" + Integer.toString(cgCounter);
		} else {
			cgCounter = cgCounter + 1;
			postfix = "_" + Integer.toString(cgCounter);
		}

		String genName = prefix.concat(postfix);
		while (nameExistsForDesign(genName, null)) {
			cgCounter = cgCounter + 1;
			postfix = "_" + Integer.toString(cgCounter);
			genName = prefix.concat(postfix);
		}

		return genName;
	}
   
	/**
	 * Compares case-insensitively against every listed configuration except prj, which is matched
	 * by identity. Passing the configuration being renamed lets it keep its own name; null checks
	 * against all entries.
	 */
	private boolean nameExistsForDesign(String newName, ExpObject prj) {

		for (int i = 0; i < exportsModel.size(); i++) {
			ExpObject obj = (ExpObject) exportsModel.get(i);
			if (obj != prj && newName.equalsIgnoreCase(obj.getName())) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Asks for confirmation only while isSaved is false. Choosing Yes, the first button, returns
	 * true and lets the caller discard changes; No or dismissing the question keeps the dialog
	 * open.
	 */
	@Override
	protected boolean canClose() {
		String[] btn = new String[2];
		String yes = Messages.getString("SelectExportDialog.Yes");
		btn[0] = yes;
		String no = Messages.getString("SelectExportDialog.No");
		btn[1] = no;
		if (!isSaved) {
			int val = JOptionPane
					.showOptionDialog(
							dialog,
							Messages.getString("SelectExportDialog.ConfigNotSaved"),
							Messages.getString("SelectExportDialog.CloseConfirm"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, 
							null, 
							btn,
							yes);
			if (val == JOptionPane.YES_OPTION) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Registers the base class's default actions on the content pane and routes the window close
	 * button through canClose.
	 */
	@Override 
	public void setDefaultActions(final JDialog d, boolean showhelp) {
		setDefaultActions((JComponent) d.getContentPane(), showhelp);
		d.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				// cancelled becomes true before the question is asked, so it is set even if the
				// user then chooses to stay.
				cancelled = true;
			    if(canClose())
		        {
		          close();
		        }
		
			}});
	}
   
	 /**
	  * Bubble-sorts the configurations in place by name, using case-sensitive String.compareTo,
	  * and returns the same model. A pass with no swap ends the sort early. For example,
	  * ["b","A","a"] becomes ["A","a","b"], because uppercase letters order before lowercase ones.
	  */
	 @SuppressWarnings("unchecked")
	private DefaultListModel sortDMDExports(DefaultListModel modules){
	    	for (int i = 0; i < modules.size() - 1; i++) 
	    	{
	    		boolean isSorted = true;
	    	    for (int j = 1; j < modules.size() - i; j++) 
	    	    {
	    	    	//swap adjacent entries that are out of order
	    	    	String entry1 = ((ExpObject)modules.get(j)).getName().toString();
	    	    	String entry2 = ((ExpObject)modules.get(j - 1)).getName().toString();
	    	    	if ( entry1.toString().compareTo(entry2.toString()) < 0 )
	    	    	{
	    	    		// Swaps entries j-1 and j in the model. For [X, Y] with j = 1: removing Y
	    	    		// gives [X]; inserting a copy of X gives [X, X]; removing the first X
	    	    		// gives [X]; inserting Y at 0 gives [Y, X].
	    	    		Object helper = modules.get(j);
	    	    		modules.remove(j);
	    	    		modules.add(j, modules.get(j - 1));
	    	    		modules.remove(j - 1);
	    	    		modules.add(j - 1, helper);
	    	    		isSorted = false;
	    	    	}
	    	    }
	    	    if (isSorted) 
	    	    {
	    	    	return modules;
	    	    }
	    	}
	    	return modules;
		
	 }
   
	 /**
	  * Asks the persistence helper to load, then lists only the configurations whose design ID
	  * equals the current design's object ID, sorted by name.
	  */
	 private void loadExports() {
		    exportsPersistence.loadExports();
		    
		    for (ExpObject expObj : allExportsList) {
		      if (expObj.getDesignID().equals(this.design.getObjectID())) {
		        exportsModel.addElement(expObj);
		      }
		    }

		    sortDMDExports(exportsModel);
		    if (exportsModel.getSize() > 0) {
		      // Clearing the selection before choosing row 0 guarantees a selection change, so the
		      // handler runs and calls showDetails for the first configuration.
		      exportsList.setSelectedIndex(-1);
		      exportsList.setSelectedIndex(0);
		    }
		  }
	 
	 /**
	  * Shows one configuration. The lists are reset to "nothing chosen", and then the stored model
	  * and subview IDs are matched by object ID against the available lists; IDs with no match are
	  * skipped silently.
	  */
	 private void showDetails(ExpObject expObj) {
		 
		  txtName.setText(expObj.getName());
		  txtDescription.setText(expObj.getDescription());
		  
		  resetModels();
		  resetSubViews();
		  
		  SubViewsFilterModel m = (SubViewsFilterModel)subviewsList.getModel();
		  
		  List auxList = new ArrayList();
		 

		    // Each matched model moves to the chosen list, and its subviews leave the available
		    // subviews because the whole model already covers them. The inner loop stops at the
		    // first part whose ID matches.
		    if (expObj.getModels().size() > 0) {
		      for (String model : (List<String>)expObj.getModels()) {
			          for (DesignPart dp: (ArrayList<DesignPart>) allAvailableModelsList) {
			        	   if (dp.getObjectID().equals(model)) {
			        		   selectedModelsListModel.addElement(dp);
			        		   
			        		   Iterator subviewIterator;
			        			for (subviewIterator = dp.getDesignSubviews().iterator(); subviewIterator.hasNext();) {
			        				DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder)subviewIterator.next();
			        				m.remove(placeholder);
			        				}
			        		   auxList.add(dp);
			        		   break;
			        	   }
			        	   }
		        }
		      // Only after all IDs are matched are the chosen models taken off the available
		      // models list.
		      ModelsFilterModel mf = (ModelsFilterModel)modelsList.getModel();
		      for (Object dp : auxList)
		      {
		    	  mf.remove(dp);
		      }
		    }
		    
		    // auxList is reused here: it now collects the matched subviews, which go to the
		    // all-selected list and are then removed from the available subviews.
		    if (expObj.getSubViews().size() > 0) {
			    auxList.clear();
			    for (String sv : (List<String>)expObj.getSubViews()) {
			          for (DesignPartViewPlaceHolder placeholder: (ArrayList<DesignPartViewPlaceHolder>) allAvailableSubViewsList) {
			        	   if (placeholder.getObjectID().equals(sv)) {
			        		   selectedAllSubviewsListModel.addElement(placeholder);
			        		   auxList.add(placeholder);
			        		   break;
			        	   }
			          }
		    }
			    for (Object placeholder : auxList)
			      {
			    	  m.remove(placeholder);
			      }
		    } 
		  }
	 /**
	  * Uses the same in-place bubble sort as sortDMDExports, but compares each entry's toString
	  * text. The arrow actions use it to keep the chosen models and the Current Model tab in
	  * order.
	  */
	 @SuppressWarnings("unchecked")
	private DefaultListModel sort(DefaultListModel modules){
	    	for (int i = 0; i < modules.size() - 1; i++) 
	    	{
	    		boolean isSorted = true;
	    	    for (int j = 1; j < modules.size() - i; j++) 
	    	    {
	    	    	//swap adjacent entries that are out of order
	    	    	String entry1 = modules.get(j).toString();
	    	    	String entry2 = modules.get(j - 1).toString();
	    	    	if ( entry1.toString().compareTo(entry2.toString()) < 0 )
	    	    	{
	    	    		Object helper = modules.get(j);
	    	    		modules.remove(j);
	    	    		modules.add(j, modules.get(j - 1));
	    	    		modules.remove(j - 1);
	    	    		modules.add(j - 1, helper);
	    	    		isSorted = false;
	    	    	}
	    	    }
	    	    if (isSorted) 
	    	    {
	    	    	return modules;
	    	    }
	    	}
	    	return modules;
		
	   }
	 
	    /**
	     * Decides whether a name passes the filter text. A lone "*" passes everything. Otherwise
	     * each "*" becomes ".*", and the result is searched anywhere in the value, ignoring case.
	     * For example, "emp*" becomes "emp.*" and matches "HR_Employees".
	     */
	    private static boolean match(String value, String pattern)
	    {
	        if("*".equalsIgnoreCase(pattern))
	        	return true;
	        if(pattern.indexOf('*') > -1)
	          pattern = pattern.replaceAll("\\*", "\\.*");
	        Pattern patt = null;
	        try
	        {
	          Matcher mat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(value);
	          // find looks for a match anywhere in the value, so "dept" matches "Sales_Dept"
	          // without any wildcard. An empty filter text matches every name.
	          return mat.find();
	        }
	        catch(PatternSyntaxException pse)
	        {
	        }
	        // If the filter text is not a valid regular expression, such as a lone "(", nothing
	        // matches and the list shows no rows.
	        return false;
	      }
	   
	 //renders all subviews from the list that are available
	    private class AllSubviewsRenderer extends JLabel implements ListCellRenderer {

	        /**
	         * One label is reused for every row. A value that is not a placeholder keeps the
	         * previous row's text. setOpaque(true) is needed because a JLabel does not paint its
	         * background otherwise, and the selection colours would not show.
	         */
	        @Override
	        public Component getListCellRendererComponent(JList list, Object value, int cellIndex, boolean isSelected, boolean cellHasFocus) {
	        	DesignPartViewPlaceHolder placeholder;
	  
	          if(value instanceof DesignPartViewPlaceHolder)
	          {
	           placeholder = (DesignPartViewPlaceHolder)value;
	           DesignPart designPart = placeholder.getDesignPart();
	           setText(placeholder.getName());
	          }
	          if(isSelected)
	          {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	          } else
	          {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	          }
	          setEnabled(list.isEnabled());
	          setFont(list.getFont());
	          setOpaque(true);
	          return this;
	        }
	 }
	    private class SelectedSubviewsRenderer extends JLabel implements ListCellRenderer {

	        /**
	         * Draws the same as AllSubviewsRenderer: the placeholder's name, with the list's
	         * selection or normal colours.
	         */
	        @Override
	        public Component getListCellRendererComponent(JList list, Object value, int cellIndex, boolean isSelected, boolean cellHasFocus) {
	        	DesignPartViewPlaceHolder placeholder;
	  
	          if(value instanceof DesignPartViewPlaceHolder)
	          {
	           placeholder = (DesignPartViewPlaceHolder)value;
	           DesignPart designPart = placeholder.getDesignPart();
	           setText(placeholder.getName());
	          }
	          if(isSelected)
	          {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	          } else
	          {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	          }
	          setEnabled(list.isEnabled());
	          setFont(list.getFont());
	          setOpaque(true);
	          return this;
	        }
	 }
	    
// renders all models from the list that are available
	    private class AllModelsRenderer extends JLabel implements ListCellRenderer {

	        /**
	         * Shows a DesignPart by its name, using the same reused-label approach as the subview
	         * renderers.
	         */
	        @Override
	        public Component getListCellRendererComponent(JList list, Object value, int cellIndex, boolean isSelected, boolean cellHasFocus) {
	          if(value instanceof DesignPart)
	          {
	        	        setText(((DesignPart)value).getName());
	          }
	          if(isSelected)
	          {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	          } else
	          {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	          }
	          setEnabled(list.isEnabled());
	          setFont(list.getFont());
	          setOpaque(true);
	          return this;
	        }

	    }
	    
	    private class SelectedModelsRenderer extends JLabel implements ListCellRenderer {

	        /**
	         * Draws chosen models exactly as AllModelsRenderer draws available ones.
	         */
	        @Override
	        public Component getListCellRendererComponent(JList list, Object value, int cellIndex, boolean isSelected, boolean cellHasFocus) {
	          if(value instanceof DesignPart)
	          {
	        	        setText(((DesignPart)value).getName());
	          }
	          if(isSelected)
	          {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	          } else
	          {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	          }
	          setEnabled(list.isEnabled());
	          setFont(list.getFont());
	          setOpaque(true);
	          return this;
	        }

	    }
	    
	    //Restricts this JList to a ModelsFilterModel.
	    class FilteredModelsJList extends JList{

		/**
		 * The constructor installs a ModelsFilterModel, and setModel rejects any other model with
		 * IllegalArgumentException, so every cast of getModel() to ModelsFilterModel in the dialog
		 * holds.
		 */
		public FilteredModelsJList() {
			super();
		    setModel(new ModelsFilterModel());
		}
		
		@Override
		public void setModel(ListModel m) {
		    if (! (m instanceof ModelsFilterModel)) {
			    throw new IllegalArgumentException();
			    }
		    super.setModel(m);
		}

	    }
	    
	    //Restricts this JList to a SubViewsFilterModel.
	    class FilteredSUbViewsJList extends JList{

		/**
		 * Applies the same restriction with SubViewsFilterModel, so every cast of the subview
		 * list's model holds.
		 */
		public FilteredSUbViewsJList() {
			super();
		    setModel(new SubViewsFilterModel());
		}
		
		@Override
		public void setModel(ListModel m) {
		    if (! (m instanceof SubViewsFilterModel)) {
			    throw new IllegalArgumentException();
			    }
		    super.setModel(m);
		}

	    }
	    
	    //The model for the models JList
	    private class ModelsFilterModel extends AbstractListModel
	    {
	    	//items is the unfiltered ArrayList
	    	ArrayList items = new ArrayList();
	    	//filterItems is filtered
	    	ArrayList filterItems = new ArrayList();
	    	
	    	/**
	    	 * filterItems holds the visible rows. items only stages the full population between
	    	 * clear and setInitialState. The outer currentNonSelectedModelsList holds every
	    	 * unchosen model, and refilter narrows it by the filter text.
	    	 */
	    	public ModelsFilterModel() {
	    		super();
	    		
	    	}
	    	
			@Override
			public Object getElementAt(int index) {
			       // An index past the end returns null instead of throwing;
			       // AddModelActionListener uses this to detect that its old index ran off the
			       // end.
			       if (index < filterItems.size()){
			           return filterItems.get(index);
			        } else {
			        return null;
			       }
			       
			}

			@Override
			public int getSize() {
				return filterItems.size();
			     
			}
			/**
			 * Returns a model to the available rows, for RemoveModelActionListener, and re-sorts
			 * so it lands in name order. It appears even if it fails the current filter text,
			 * until the next refilter.
			 */
			private void add(Object item){
			       filterItems.add(item);
			       SelectExportDialog.this.currentNonSelectedModelsList.add(item);
			       fireContentsChanged(this, 0, getSize());
			       Collections.sort(filterItems, toStringComparator);
			   }
			/**
			 * Takes a chosen model out of both the visible rows and the shared unchosen list, so a
			 * later refilter will not bring it back.
			 */
			private void remove(Object item){
				   filterItems.remove(item);
			       SelectExportDialog.this.currentNonSelectedModelsList.remove(item);
			       fireContentsChanged(this, 0, getSize());
			       
			   }
			/**
			 * Rebuilds the visible rows from the shared unchosen list. With filter text "sal*",
			 * the names "Sales" and "Salaries" are kept and "Orders" is dropped, and the kept rows
			 * are sorted by text.
			 */
			private void refilter() {   	
				   filterItems.clear();
				   String filterText = modelsFilter.getText();
				   for (int i=0; i<SelectExportDialog.this.currentNonSelectedModelsList.size(); i++){
				        if (match(((DesignPart)SelectExportDialog.this.currentNonSelectedModelsList.get(i)).getName(), filterText)){
				        	filterItems.add(SelectExportDialog.this.currentNonSelectedModelsList.get(i));
				        }
				        fireContentsChanged(this, 0, getSize());
				     }
				   Collections.sort(filterItems, toStringComparator);
				}
	    	/**
	    	 * Requires a prior clear(): it appends the staged items to the visible rows and to the
	    	 * shared list without removing what is already there.
	    	 */
	    	private void setInitialState() {
	    			filterItems.addAll(items);
	    			Collections.sort(filterItems, toStringComparator);
	    			SelectExportDialog.this.currentNonSelectedModelsList.addAll(items);
	    	}
			private void addElement(Object obj) {
				items.add(obj);
				
			}
			/**
			 * Empties the staged items, the visible rows and the shared unchosen list, and tells
			 * the list view that the contents changed.
			 */
			private void clear() {
				items.clear();
				filterItems.clear();
				SelectExportDialog.this.currentNonSelectedModelsList.clear();
				fireContentsChanged(this, 0, getSize());
				
			}
			/**
			 * Checks only the visible rows, so an item hidden by the current filter counts as
			 * absent.
			 */
			private boolean contains(Object o) {
				return this.filterItems.contains(o);
				
			}
	    	
	    }
	    
	  //The model for the subviews JList
	    private class SubViewsFilterModel extends AbstractListModel
	    {
	    	//items is the unfiltered ArrayList
	    	ArrayList items = new ArrayList();
	    	//filterItems is filtered
	    	ArrayList filterItems = new ArrayList();
	    	
	    	/**
	    	 * Works like ModelsFilterModel, but over subview placeholders and the shared
	    	 * currentNonSelectedSubViewsList, filtering by placeholder name.
	    	 */
	    	public SubViewsFilterModel() {
	    		super();
	    		
	    	}
	    	
			@Override
			public Object getElementAt(int index) {
			       if (index < filterItems.size()){
			           return filterItems.get(index);
			        } else {
			        return null;
			       }
			       
			}

			@Override
			public int getSize() {
				return filterItems.size();
			     
			}
			/**
			 * Returns a subview to the available rows for RemoveSubviewActionListener, re-sorting
			 * them; it stays visible until the next refilter even if the filter would hide it.
			 */
			private void add(Object item){
			       filterItems.add(item);
			       SelectExportDialog.this.currentNonSelectedSubViewsList.add(item);
			       fireContentsChanged(this, 0, getSize());
			       Collections.sort(filterItems, toStringComparator);
			   }
			/**
			 * Removes the subview from both the visible rows and the shared unchosen list.
			 */
			private void remove(Object item){
				   filterItems.remove(item);
			       SelectExportDialog.this.currentNonSelectedSubViewsList.remove(item);
			       fireContentsChanged(this, 0, getSize());
			       
			   }
			/**
			 * Rebuilds the visible subview rows from the shared list using the subview filter text
			 * and match, then sorts them.
			 */
			private void refilter() {   	
				   filterItems.clear();
				   String filterText = subviewsFilter.getText();
				   for (int i=0; i<SelectExportDialog.this.currentNonSelectedSubViewsList.size(); i++){
				        if (match(((DesignPartViewPlaceHolder)SelectExportDialog.this.currentNonSelectedSubViewsList.get(i)).getName(), filterText)){
				        	filterItems.add(SelectExportDialog.this.currentNonSelectedSubViewsList.get(i));
				        }
				        fireContentsChanged(this, 0, getSize());
				     }
				   Collections.sort(filterItems, toStringComparator);
				}
	    	/**
	    	 * Like the model version, this only appends, so callers run clear and addElement
	    	 * first.
	    	 */
	    	private void setInitialState() {
	    			filterItems.addAll(items);
	    			Collections.sort(filterItems, toStringComparator);
	    			SelectExportDialog.this.currentNonSelectedSubViewsList.addAll(items);
	    	}
			private void addElement(Object obj) {
				items.add(obj);
				
			}
			private void clear() {
				items.clear();
				filterItems.clear();
				SelectExportDialog.this.currentNonSelectedSubViewsList.clear();
				fireContentsChanged(this, 0, getSize());
				
			}
			/**
			 * Like the model version, this looks only at the visible, filtered rows.
			 */
			private boolean contains(Object o) {
				return this.filterItems.contains(o);
				
			}
	    	
	    }
	    
	    /**
	     * Reruns the subview filter for every kind of document change, so typing, deleting and
	     * attribute changes all refresh the rows.
	     */
	    private class SubViewsFilterListener implements DocumentListener{

			@Override
			public void insertUpdate(DocumentEvent event) {
				((SubViewsFilterModel)subviewsList.getModel()).refilter();
				
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				((SubViewsFilterModel)subviewsList.getModel()).refilter();
				
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				((SubViewsFilterModel)subviewsList.getModel()).refilter();
				
			}
	    	
	    }
	    
	    
	    /**
	     * Reruns the models filter for every kind of document change to the models filter text.
	     */
	    private class ModelsFilterListener implements DocumentListener{

			@Override
			public void insertUpdate(DocumentEvent event) {
				((ModelsFilterModel)modelsList.getModel()).refilter();
				
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				((ModelsFilterModel)modelsList.getModel()).refilter();
				
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				((ModelsFilterModel)modelsList.getModel()).refilter();
				
			}
	    	
	    }
	    /**
	     * Switches the dialog between "nothing selected" and "showing a configuration" whenever
	     * the exports list selection settles.
	     */
	    private class ExportsListSelectionHandler implements ListSelectionListener {
	    	
	      @Override
	      public void valueChanged(ListSelectionEvent event) {
	    	  // Events fired while the user is still dragging the selection are ignored; only the
	    	  // final selection is handled.
	    	  if (event.getValueIsAdjusting() == false) {

	    	      // With no selection, only Add stays usable and all lists return to their reset
	    	      // state.
	    	      if (exportsList.getSelectedIndex() == -1) {
	    	        //No selection, disable buttons
	    	          btnAdd.setEnabled(true);
	    	          btnEdit.setEnabled(false);
	    	          btnRemove.setEnabled(false);
	    	          btnSave.setEnabled(false);
	    	          btnOK.setEnabled(false);

	    	          resetModels();
	    	          resetSubViews();
	    	        
	    	      } else {
	    	        //Selection, enable buttons
	    	          btnAdd.setEnabled(true);
	    	          btnEdit.setEnabled(true);
	    	          btnRemove.setEnabled(true);
	    	          // Save stays off because a configuration that has just been shown has no
	    	          // edits yet.
	    	          btnSave.setEnabled(false);
	    	          btnOK.setEnabled(true);
	    	        showDetails((ExpObject)exportsModel.get(exportsList.getSelectedIndex()));
	    	      }
	    	    }
	      }
	    }
	    /**
	     * Appends a new configuration with a fresh ID, the current design's ID, a generated name,
	     * an empty description and empty model and subview lists, and opens it for editing. It
	     * reaches the shared list only when Save runs.
	     */
	    private class AddAction implements ActionListener {
	      @Override
	      public void actionPerformed(ActionEvent event) {
	        String name = generateName();

	        ExpObject expObj = new ExpObject(getApplicationView().getCurrentDesign().getAppView().getIDGenerator().createNewID(), getApplicationView().getCurrentDesign().getObjectID(), name, "", new ArrayList(), new ArrayList());


	        exportsModel.addElement(expObj);
	        // Selecting the new entry runs the selection handler, which calls showDetails and so
	        // shows empty chosen lists; the lines below then switch into edit mode.
	        exportsList.setSelectedValue(expObj, true);
	        manuallyClicked = true;
	        // The configuration list is locked so the selection cannot move away from the entry
	        // being edited.
	        exportsList.setEnabled(false);
	        txtName.setText(name);
	        txtName.setEnabled(true);
	        txtDescription.setText("");
	        txtDescription.setEnabled(true);
	        btnOK.setEnabled(false);
	        
	        modelsFilter.setEnabled(true);
	 	    modelsList.setEnabled(true);
	 	    selectedModelsList.setEnabled(true);
	 	   subviewsFilter.setEnabled(true);
		  	    subviewsList.setEnabled(true);
		  	    selectedCurrentModelSubviewsList.setEnabled(true);
	 	 	btnAdd.setEnabled(false);
	 	    btnEdit.setEnabled(false);
	 	    btnSave.setEnabled(true);
	 	   // Remove stays enabled so the new, unsaved entry can be thrown away.
	 	   btnRemove.setEnabled(true);

	        isSaved = false;
	      }
	    }
	    
	    /**
	     * Opens the selected configuration for editing, keeping its chosen models and the
	     * all-selected subviews; Remove is disabled while editing.
	     */
	    private class EditAction implements ActionListener {
	      @Override
	      public void actionPerformed(ActionEvent event) {
	    	  txtDescription.setEnabled(true);
	    	  txtName.setEnabled(true);
	    	  exportsList.setEnabled(false);
	    	  btnOK.setEnabled(false);
	    	  modelsFilter.setEnabled(true);
	    	    modelsList.setEnabled(true);
	    	    selectedModelsList.setEnabled(true);
	    	    subviewsFilter.setEnabled(true);
	    	    subviewsList.setEnabled(true);
	    	    selectedCurrentModelSubviewsList.setEnabled(true);
	    	    btnAdd.setEnabled(false);
	    	    btnEdit.setEnabled(false);
	    	    btnSave.setEnabled(true);
	    	    btnRemove.setEnabled(false);
		    	  // The Current Model tab and the available subviews are emptied until a model is
		    	  // selected, because the models list listener rebuilds both for the selected
		    	  // models.
		    	  selectedCurrentModelSubviewsModel.clear();  
		    	  ((SubViewsFilterModel)subviewsList.getModel()).clear();
				        isSaved = false;
	      }
	    }
	
	    /**
	     * Deletes the selected configuration after a yes/no question naming it, then returns the
	     * dialog to browse mode.
	     */
	    private class RemoveAction implements ActionListener {
	        @Override
	        public void actionPerformed(ActionEvent event) {
	          ExpObject expObj = (ExpObject)(exportsModel.get(exportsList.getSelectedIndex()));
	          String msg = MessageFormat.format(Messages.getString("SelectExportDialog.AreYouSure"), (Object[])new String[]
	              {
	                expObj.getName()
	              });
	          int val = JOptionPane.showConfirmDialog(SelectExportDialog.this, msg, Messages.getString("SelectExportDialog.SelectAnOption"), JOptionPane.YES_NO_OPTION);
	          if(val == JOptionPane.YES_OPTION)
	          {
	            // Removing the selected row fires a selection change to "nothing", so the handler
	            // resets the lists before row 0 is selected below.
	            exportsModel.remove(exportsList.getSelectedIndex());
	            // Only a configuration already in the shared list is removed from it and
	            // persisted; an unsaved new entry is just dropped from this dialog. The break
	            // right after the removal stops the loop over the list that was just modified.
	            for(ExpObject export : allExportsList)
	            {
	              if(expObj.getExportID().equals(export.getExportID()))
	              {
	            	  allExportsList.remove(export);
		              exportsPersistence.saveExports();
	            	  break;
	              }
	            }
	             if(exportsList.getModel().getSize() > 0)
	            	 exportsList.setSelectedIndex(0);
	          }
	          // Whatever the answer, the dialog returns to browse mode and counts as saved.
	          exportsList.setEnabled(true);
	          
	          txtName.setEnabled(false);
	          txtDescription.setEnabled(false);
		    	  modelsFilter.setEnabled(false);
			    	modelsList.setEnabled(false);
			    	selectedModelsList.setEnabled(false);
			    	btnModelAdd.setEnabled(false);
			    	btnModelRemove.setEnabled(false);
			    	    subviewsFilter.setEnabled(false);
			    	    subviewsList.setEnabled(false);
			    	    selectedCurrentModelSubviewsList.setEnabled(false);
			    	    btnSubviewAdd.setEnabled(false);
			    	    btnSubviewRemove.setEnabled(false);
			    	    btnSave.setEnabled(false);
			    	    btnAdd.setEnabled(true);
		    	    btnEdit.setEnabled(exportsList.getSelectedIndex() != -1);
		    	    btnRemove.setEnabled(exportsList.getSelectedIndex() != -1);

	          isSaved = true;
	        }
	      }
	
	    /**
	     * Writes the edited name, description and chosen IDs into the selected configuration,
	     * persists the shared list and returns to browse mode. An empty name is refused with an
	     * error message.
	     */
	    private class SaveAction implements ActionListener {
	      @Override
	      public void actionPerformed(ActionEvent event) {
	    	  if (!txtName.getText().equals(""))
	    	  {
	    	  ExpObject expObj = (ExpObject)exportsModel.get(exportsList.getSelectedIndex());
	    	  String name = txtName.getText();
	    	  int nameCounter = 0;

	        // If the name clashes with another listed configuration, a suffix is tried from the
	        // original text each time: "Cfg" becomes "Cfg_1", then "Cfg_2", and so on, never
	        // "Cfg_1_2".
	        while(nameExistsForDesign(name, expObj))
	        {
				nameCounter++;
			    name = txtName.getText();
				name = name.concat("_").concat(Integer.toString(nameCounter));
	        }
	        
	        expObj.setName(name); 
	        expObj.setDescription(txtDescription.getText()); 
	        	
	        // Stored subview IDs come from the all-selected list, so chosen subviews of models not
	        // currently selected in the models list are kept as well.
	        List views = expObj.getSubViews();
	        views.clear();
	        	for (Iterator subviewIterator = Arrays.asList(selectedAllSubviewsListModel.toArray()).iterator(); subviewIterator.hasNext();) {
	        		DesignPartViewPlaceHolder object = (DesignPartViewPlaceHolder)subviewIterator.next();
        		views.add(object.getObjectID());
        	}
        	
        	// Model IDs are rebuilt from the chosen models list in its displayed order.
        	List dps = expObj.getModels();
        	dps.clear();
        	
        		for (Iterator modelIterator = Arrays.asList(selectedModelsListModel.toArray()).iterator(); modelIterator.hasNext();) {
        			DesignPart part = (DesignPart)modelIterator.next();
            		dps.add(part.getObjectID());
            	}
        	// Matches on export ID and design ID. A configuration created by AddAction is appended
        	// here, while an edited one is already in the list.
        	boolean replace = false;
        	
        	for (ExpObject entry : allExportsList)
        	{
        		if (expObj.getExportID().equals(entry.getExportID()) && expObj.getDesignID().equals(entry.getDesignID()))
	          {
        			replace = true;
	            break;
	          }
	      	}
		      if(replace == false)
		      {
		    	  allExportsList.add(expObj);
		      }
	        
	      // The whole shared list is persisted, including the configurations of other designs.
	      exportsPersistence.saveExports();
	        
	        txtName.setEnabled(false);
	        txtDescription.setEnabled(false);
    	    modelsFilter.setEnabled(false);
	    	modelsList.setEnabled(false);
	    	selectedModelsList.setEnabled(false);
	    	btnModelAdd.setEnabled(false);
	    	btnModelRemove.setEnabled(false);
	    	    subviewsFilter.setEnabled(false);
	    	    subviewsList.setEnabled(false);
	    	    selectedCurrentModelSubviewsList.setEnabled(false);
	    	    btnSubviewAdd.setEnabled(false);
	    	    btnSubviewRemove.setEnabled(false);
	    	    modelsList.clearSelection();
	    	    selectedModelsList.clearSelection();
	    	    subviewsList.clearSelection();
	    	    selectedCurrentModelSubviewsList.clearSelection();
	    	    btnSave.setEnabled(false);
    	    btnAdd.setEnabled(true);
    	    btnEdit.setEnabled(true);
    	    btnRemove.setEnabled(true);
    	    btnOK.setEnabled(true);
	        exportsList.setEnabled(true);
	        manuallyClicked = true;
	        // After re-sorting by name, the saved entry is selected again and redrawn, which also
	        // clears the selections in the model and subview lists.
	        sortDMDExports(exportsModel);
	       
	        exportsList.setSelectedValue(expObj, true);
	        showDetails(expObj);
	        

	        isSaved = true;
	    	  
	    	  }
	    	  else
	    	  {
	    		  // The text must not be empty; the error leaves the dialog in edit mode with the
	    		  // focus back on the name field.
	    		  JOptionPane.showMessageDialog(SelectExportDialog.this, Messages.getString("SelectExportDialog.NameCanNotBeEmtpy"), Messages.getString("SelectExportDialog.Error"), JOptionPane.ERROR_MESSAGE);

	    		  txtName.requestFocus();
	    	  }
	      }
	      }
	    
	    /**
	     * Moves the selected available models to the chosen list. Each moved model's subviews
	     * leave the available subviews and both chosen-subview lists, because choosing a whole
	     * model covers its subviews.
	     */
	    private class AddModelActionListener implements ActionListener
	    {
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	    	  
	    	  List selectedValues = new ArrayList();
	    	  List<DesignPart> addedValues = new ArrayList();
	        int[] indicesToAddModels = modelsList.getSelectedIndices();
	        
	        for(int i = 0; i < indicesToAddModels.length; i++){
	        	Object add = modelsList.getModel().getElementAt(indicesToAddModels[i]);
	        	selectedValues.add(add);
	           // A model that is already chosen is not added twice.
	           if(!selectedModelsListModel.contains(add)){
	        	   selectedModelsListModel.addElement(add);
	        	   addedValues.add((DesignPart)add);
	           }    
	          }
	        
	        // Removing the model from the available list changes that list's selection, and the
	        // models list listener may rebuild the subview lists; the subview removals below run
	        // after that.
	        for(DesignPart dp:addedValues){
	        	((ModelsFilterModel)modelsList.getModel()).remove(dp);
	        	for(Iterator iterator = dp.getDesignSubviews().iterator(); iterator.hasNext();) {
	        		DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder)iterator.next();
	        		((SubViewsFilterModel)subviewsList.getModel()).remove(placeholder);
	        		selectedCurrentModelSubviewsModel.removeElement(placeholder);
	        		selectedAllSubviewsListModel.removeElement(placeholder);
	        	}
	        }
	        // Keeps a selection near where the moved rows were. For available [A, B, C] with C
	        // moved from index 2, the list becomes [A, B], row 2 returns null, and index 1 is
	        // selected.
	        if (((ModelsFilterModel)modelsList.getModel()).getSize()>0)
	          {
	        	modelsList.setSelectedIndex(-1);
	        	if (modelsList.getModel().getElementAt(indicesToAddModels[0]) == null)
	        	{
	        		modelsList.setSelectedIndex(indicesToAddModels[0] - 1);
	        	} else
	        	{
			        modelsList.setSelectedIndex(indicesToAddModels[0]);
	        	}
	          }
	        else
	          {
	        	btnModelAdd.setEnabled(false);
	          }
	        
	        // setSelectedValue replaces the selection each time, so after this loop the last moved
	        // model is the one left selected and scrolled into view.
	        Iterator it = selectedValues.iterator();
	        while (it.hasNext())
	        {
	          selectedModelsList.setSelectedValue(it.next(), true);
	        }
	        //sort selected list 
	        sort(selectedModelsListModel);
	        
	        // The chosen list is re-sorted by text and the configuration is marked as changed.
	        isSaved = false;
	        btnSave.setEnabled(true);
	      }
	    }
	    
	    /**
	     * Returns the selected chosen models to the available list, keeping the rows sorted there,
	     * and selects nearby rows in both lists.
	     */
	    private class RemoveModelActionListener implements ActionListener
	    {
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	    	  List selectedValues = new ArrayList();
		    	  List addedValues = new ArrayList();
		        int[] indicesToRemoveModels = selectedModelsList.getSelectedIndices();
		        
		        for(int i = 0; i < indicesToRemoveModels.length; i++){
		        	Object remove = selectedModelsList.getModel().getElementAt(indicesToRemoveModels[i]);
		        	selectedValues.add(remove);
		           // contains checks only the visible, filtered rows, so a model hidden by the
		           // current filter is still added back.
		           if(!((ModelsFilterModel)modelsList.getModel()).contains(remove)){
		        	   ((ModelsFilterModel)modelsList.getModel()).add(remove);
		        	   addedValues.add(remove);
		           }    
		          }
		        
		        for (Object dp:addedValues)
		        	selectedModelsListModel.removeElement(dp);
		        
		        if (selectedModelsListModel.size()>0)
		          {
		        	selectedModelsList.setSelectedIndex(-1);
		        	// For chosen [A, B] with B removed from index 1, the size becomes 1, and since
		        	// 1 >= 1 index 0 is selected.
		        	if (indicesToRemoveModels[0] >= selectedModelsListModel.size())
		        	{
		        		selectedModelsList.setSelectedIndex(indicesToRemoveModels[0] - 1);
		        	} else
		        	{
				        selectedModelsList.setSelectedIndex(indicesToRemoveModels[0]);
		        	}
		          }
		        else
		          {
		        	btnModelRemove.setEnabled(false);
		          }
		        
		        // Each returned model is selected in the available list in turn; the last one
		        // stays selected and its subviews are shown.
		        Iterator it = selectedValues.iterator();
		        while (it.hasNext())
		        {
		          modelsList.setSelectedValue(it.next(), true);
		        }
		        
		        isSaved = false;
		        btnSave.setEnabled(true);
	      }
	    }
	    
	    
	    
	    /**
	     * Moves the selected available subviews to the Current Model tab and to the all-selected
	     * list, skipping any already present in each.
	     */
	    private class AddSubviewActionListener implements ActionListener
	    {
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	    	  List selectedValues = new ArrayList();
		    	  List addedValues = new ArrayList();
		        int[] indicesToAddSubviews = subviewsList.getSelectedIndices();
		        
		        for(int i = 0; i < indicesToAddSubviews.length; i++){
		        	Object add = subviewsList.getModel().getElementAt(indicesToAddSubviews[i]);
		        	selectedValues.add(add);
		           if(!selectedCurrentModelSubviewsModel.contains(add)){
		        	   selectedCurrentModelSubviewsModel.addElement(add);
		        	   addedValues.add(add);
		           }  
		           // The all-selected list is checked on its own because a subview can already be
		           // there without being on the Current Model tab.
		           if(!selectedAllSubviewsListModel.contains(add)){
		        	   selectedAllSubviewsListModel.addElement(add);
		           }  
		          }
		        
		        for (Object o: addedValues){
		        	((SubViewsFilterModel)subviewsList.getModel()).remove(o);
		        }
      				        // Uses the same rule as the models: keep the old first index, or step
      				        // back one row when the old index now returns null past the end.
      				        if (((SubViewsFilterModel)subviewsList.getModel()).getSize()>0)
		          {
	      	        	subviewsList.setSelectedIndex(-1);
	      	        	if (subviewsList.getModel().getElementAt(indicesToAddSubviews[0]) == null)
	      	        	{
	      	        		subviewsList.setSelectedIndex(indicesToAddSubviews[0] - 1);
	      	        	} else
	      	        	{
	      			        subviewsList.setSelectedIndex(indicesToAddSubviews[0]);
	      	        	}
		          }
		        else
		          {
		        	btnSubviewAdd.setEnabled(false);
		          }
		        
		        // Selects each moved subview on the Current Model tab in turn, leaving the last
		        // one selected, and then sorts that tab by text.
		        Iterator it = selectedValues.iterator();
		        while (it.hasNext())
		        {
		          selectedCurrentModelSubviewsList.setSelectedValue(it.next(), true);
		        }
		        //sort selected list 
		        sort(selectedCurrentModelSubviewsModel);
		        
		        isSaved = false;
		        btnSave.setEnabled(true);
	      }
	    }
	    /**
	     * Returns the selected subviews from the Current Model tab to the available subviews and
	     * removes them from the all-selected list too.
	     */
	    private class RemoveSubviewActionListener implements ActionListener
	    {
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	    	  List selectedValues = new ArrayList();
		    	  List<DesignPartViewPlaceHolder> removedValues = new ArrayList();
		        int[] indicesToRemoveSubviews = selectedCurrentModelSubviewsList.getSelectedIndices();
		        
		        for(int i = 0; i < indicesToRemoveSubviews.length; i++){
		        	Object remove = selectedCurrentModelSubviewsList.getModel().getElementAt(indicesToRemoveSubviews[i]);
		        	selectedValues.add(remove);
		           if(!((SubViewsFilterModel)subviewsList.getModel()).contains(remove)){
		        	   ((SubViewsFilterModel)subviewsList.getModel()).add(remove);
		        	   removedValues.add((DesignPartViewPlaceHolder)remove);
		           }  
		         
		          }
		        
		        // Only subviews that were actually added back to the available rows are removed
		        // from the two chosen lists.
		        for (Object o: removedValues){
		        	if (selectedCurrentModelSubviewsModel.contains(o))
		        		selectedCurrentModelSubviewsModel.removeElement(o);
		        	if (selectedAllSubviewsListModel.contains(o))
		        		selectedAllSubviewsListModel.removeElement(o);
		        }
		        if (selectedCurrentModelSubviewsModel.size()>0)
		          {
	      	        	selectedCurrentModelSubviewsList.setSelectedIndex(-1);
	      	        	// For a tab holding [A, B] with B removed, 1 >= 1 means index 0 is
	      	        	// selected; with A removed instead, index 0 now holds B and is selected.
	      	        	if (indicesToRemoveSubviews[0] >= selectedCurrentModelSubviewsModel.size())
	      	        	{
	      	        		selectedCurrentModelSubviewsList.setSelectedIndex(indicesToRemoveSubviews[0] - 1);
	      	        	} else
	      	        	{
	      	        		selectedCurrentModelSubviewsList.setSelectedIndex(indicesToRemoveSubviews[0]);
	      	        	}
		          }
		        else
		          {
		        	btnSubviewRemove.setEnabled(false);
		          }
		        
		        Iterator it = selectedValues.iterator();
		        while (it.hasNext())
		        {
		        	subviewsList.setSelectedValue(it.next(), true);
		        }
		        
		        isSaved = false;
		        btnSave.setEnabled(true);
	      }
	    }
    
}
