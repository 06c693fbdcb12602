/*
 * Searches every loaded design for a text pattern and shows the matches in a sortable table, with
 * a list below it of the diagrams that contain the selected match. createGUI builds the toolbar
 * and the results area. resetItems then hands in the shared pattern field, which must happen
 * before find, because createResultList reads that field. find stores the full sorted match list
 * in allFoundResults and the matched set types in allFoundObjectTypes, and the model and object
 * filter listeners rebuild resultList, the table's backing list, from those without searching
 * again. Saved searches, report generation and bulk property changes all read the current filter
 * state.
 */
package oracle.dbtools.crest.swingui.search;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.fcp.Icons;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.reports.BaseReportsGenerationDialog;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.dbtools.crest.swingui.wizards.reports.ReportUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;

public class GlobalSearchPanel extends JPanel {

	/**
	 * Every match from the last search, sorted by ReportUtils.ResultObjectsComparator. Both filter
	 * listeners rebuild resultList from this list, so changing a filter never searches again. find
	 * replaces the whole list rather than changing it.
	 */
	private List allFoundResults = new ArrayList();
	/**
	 * Distinct search sets that produced at least one match in the last search, cleared at the
	 * start of createResultList. find and reloadObjectsCombo turn them into the object filter
	 * entries, and find sorts this list in place with ReportUtils.SearchSetsComparator.
	 */
	private List allFoundObjectTypes = new ArrayList();

	/**
	 * Sentinel entry of the saved-search combo. Selecting it runs the clear action, and the editor
	 * shows it as plain text with no saved-search id.
	 */
	private static final String NEW_SEARCH = "<New Search>";

	/**
	 * Report code for the object type chosen in the object filter. FilterObjectItemListener looks
	 * it up only when both filters name something specific and rows match, and PrintReportAction
	 * passes it on, so otherwise it keeps its previous value.
	 */
	private int reportCode;
	/**
	 * Popup opened by the More button, holding the save, clear and delete items; the saved-search
	 * combo listener sets their enabled states.
	 */
	private JPopupMenu menu;
	Icon refreshIcon = Icons.getRefreshIcon();
	private JMenuItem miSave = new JMenuItem(
			Messages.getString("GlobalSearchPanel.Save"), Icons.getSaveIcon()); //$NON-NLS-1$

	private JMenuItem miClear = new JMenuItem(
			Messages.getString("GlobalSearchPanel.Clear")); //$NON-NLS-1$
	private JMenuItem miDelete = new JMenuItem(
			Messages.getString("GlobalSearchPanel.Delete"), //$NON-NLS-1$
			Icons.getDeleteIcon());
	private JCheckBox cbCaseSensitive;
	private JCheckBox cbStopOnFirst;
	private JCheckBox cbUseRegex;
	private JComboBox cmbFilterObject;
	private JComboBox cmbFilterModel;
	private JButton btnPrintReport;
	private JButton btnSetProperties;
	private JButton btnRefresh;
	private JComboBox cmbSavedSearches;
	private DefaultComboBoxModel cmbSavedSearchModel;
	private JButton btnSavedSearches;
	/**
	 * Rows currently shown in the results table. ResultListModel, ContentRenderer and the
	 * selection listeners index it by model row, so view rows must go through
	 * convertRowIndexToModel first, and the table must be refreshed after each change.
	 */
	private List resultList;
	private JTable resultsTable;
	private JScrollPane resultPane;
	private JPanel mainPanel;
	private DefaultListModel diagramsPerObjectListModel;
	private JList diagramsPerObjectList;
	private JScrollPane diagramsPerObjectPane;
	/**
	 * Match behind the last selected or double-clicked row; the diagram list's double-click
	 * handler opens and selects this object.
	 */
	private SearchResultObject selectedObject;
	private MetaDataManager metaDataManager;
	private ApplicationView appView;
	/**
	 * Parameter map reused for every report; PrintReportAction overwrites the same five keys each
	 * time before it opens the report dialog.
	 */
	private HashMap extraParams = new HashMap();
	private FilterObjectItemListener filterObjectItemListener;
	/**
	 * Model filter value captured by FilterObjectItemListener and handed to the properties dialog
	 * and the report. FilterDesignItemListener and getAllModels use locals of the same name and
	 * leave this field unchanged.
	 */
	private Object selectedModel;
	/**
	 * Pattern field supplied by resetItems rather than built here. It stays null until resetItems
	 * runs, so find, saving a search and loading a search all need that call first.
	 */
	private JTextField globalSearchPattern;
	protected Toolbar toolbar1;
	/**
	 * Editor of the saved-search combo, kept so the save action can read the typed name and
	 * register new searches in the editor's own list.
	 */
	private SavedSearchEditor savedSearchEditor;

	private static final Logger LOGGER = new Logger(GlobalSearchPanel.class);
	static final String VIEW_ID = "SearchPanel"; //$NON-NLS-1$

	/**
	 * Only sets the border layout; the panel stays empty until createGUI adds the toolbar to the
	 * north and the results area to the center.
	 */
	public GlobalSearchPanel() {
		super();

		this.setLayout(new BorderLayout());

	}

	/**
	 * Order matters here. appView must exist before initToolbar, whose saved-search combo reads
	 * appView's searches, and initResultsPanel must create the table and diagram list before any
	 * listener wired in initToolbar can fire. The case-sensitive checkbox is created last; it is
	 * read only when searching or saving, and it starts unselected.
	 */
	public void createGUI() {
		mainPanel = new JPanel(new GridBagLayout());
		appView = ApplicationView.getInstance();

		metaDataManager = appView.getXMLTransformationManager()
				.getMetaDataManager();

		initToolbar();

		initResultsPanel();

		// the case sensitive checkbox
		cbCaseSensitive = new JCheckBox(
				Messages.getString("SearchPanel.CaseSensitive")); //$NON-NLS-1$

		this.add(mainPanel, BorderLayout.CENTER);

	}

	/**
	 * intializes the toolbar
	 */
	private void initToolbar() {

		// Builds the refresh, model filter, object filter, saved-search, report and properties
		// controls plus the two option checkboxes, wires their listeners, and places them on the
		// toolbar. Report and properties start disabled, and only FilterObjectItemListener enables
		// them.
		btnRefresh = new JButton(refreshIcon);
		btnRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
		btnRefresh.setPreferredSize(new Dimension(20, 20));
		btnRefresh.setToolTipText(Messages.getString("GlobalSearchPanel.Refresh")); //$NON-NLS-1$
		btnRefresh.addActionListener(new RefreshAction());
		btnRefresh.setMnemonic(KeyEvent.VK_F);

		// enable the refresh
		btnRefresh.setEnabled(true);

		// design name
		JLabel jLabelDesigns = new JLabel(
				Messages.getString("GlobalSearchPanel.DesignsFilter")); //$NON-NLS-1$
		jLabelDesigns.setPreferredSize(new Dimension(60, 20));
		jLabelDesigns.setMinimumSize(new Dimension(60, 20));

		// filter part
		cmbFilterModel = new JComboBox();

		cmbFilterModel.setToolTipText(Messages
				.getString("GlobalSearchPanel.FilterModel")); //$NON-NLS-1$
		cmbFilterModel.setPreferredSize(new Dimension(180, 20));
		cmbFilterModel.setMinimumSize(new Dimension(180, 20));
		// Changing the model filter narrows the shown rows at once and rebuilds the object filter
		// from the matched types of that model.
		cmbFilterModel.addItemListener(new FilterDesignItemListener());
		cmbFilterModel.setRenderer(new ComboBoxRenderer());

		// filter part
		JLabel jLabelObject = new JLabel(
				Messages.getString("GlobalSearchPanel.Object")); //$NON-NLS-1$
		jLabelObject.setPreferredSize(new Dimension(60, 20));
		jLabelObject.setMinimumSize(new Dimension(60, 20));

		// filter part
		cmbFilterObject = new JComboBox();

		cmbFilterObject.setToolTipText(Messages
				.getString("GlobalSearchPanel.FilterObjectType")); //$NON-NLS-1$
		cmbFilterObject.setRenderer(new CmbFilterObjectRenderer());
		cmbFilterObject.setPreferredSize(new Dimension(180, 20));
		cmbFilterObject.setMinimumSize(new Dimension(180, 20));
		// Attached only at the end of find and reloadObjectsCombo. Each of these detaches it while
		// refilling the combo, so that the automatic selection of the first added item does not
		// filter the table.
		filterObjectItemListener = new FilterObjectItemListener();

		// spacer labels
		JLabel spaceJLabel = new JLabel(""); //$NON-NLS-1$
		spaceJLabel.setPreferredSize(new Dimension(20, 20));

		spaceJLabel = new JLabel(""); //$NON-NLS-1$
		spaceJLabel.setPreferredSize(new Dimension(20, 20));
		spaceJLabel = new JLabel(""); //$NON-NLS-1$
		spaceJLabel.setPreferredSize(new Dimension(40, 20));
		spaceJLabel = new JLabel(""); //$NON-NLS-1$
		spaceJLabel.setPreferredSize(new Dimension(20, 20));
		spaceJLabel = new JLabel(""); //$NON-NLS-1$
		spaceJLabel.setPreferredSize(new Dimension(40, 20));
		JPanel reportPanel = new JPanel();
		btnPrintReport = new JButton(
				Messages.getString("GlobalSearchPanel.Report")); //$NON-NLS-1$
		reportPanel.add(btnPrintReport);
		btnPrintReport.setBorder(BorderFactory.createRaisedBevelBorder());
		btnPrintReport.setPreferredSize(new Dimension(100, 20));
		btnPrintReport.addActionListener(new PrintReportAction());
		btnPrintReport.setMnemonic(KeyEvent.VK_P);

		// disabled until a filter is applied
		btnPrintReport.setEnabled(false);

		// The tooltip asks the user to apply a filter; FilterObjectItemListener swaps it for the
		// generate-report tooltip when the button becomes usable.
		btnPrintReport
				.setToolTipText(Messages
						.getString("GlobalSearchPanel.ApplyFilterToUseReporting")); //$NON-NLS-1$

		// set properties
		JPanel propertiesPanel = new JPanel();
		btnSetProperties = new JButton(
				Messages.getString("GlobalSearchPanel.Properties")); //$NON-NLS-1$
		propertiesPanel.add(btnSetProperties);
		btnSetProperties.setBorder(BorderFactory.createRaisedBevelBorder());
		btnSetProperties.setPreferredSize(new Dimension(100, 20));
		btnSetProperties.addActionListener(new ChangePropertiesAction());
		btnSetProperties.setMnemonic(KeyEvent.VK_C);

		// disabled until a filter is applied
		btnSetProperties.setEnabled(false);

		btnSetProperties
				.setToolTipText(Messages
						.getString("GlobalSearchPanel.ApplyFilterToUseSetProperties")); //$NON-NLS-1$

		JLabel jLabelSearches = new JLabel(
				Messages.getString("GlobalSearchPanel.SavedSearches")); //$NON-NLS-1$
		jLabelSearches.setPreferredSize(new Dimension(100, 20));
		jLabelSearches.setMinimumSize(new Dimension(100, 20));

		// saved searches
		cmbSavedSearches = new JComboBox();

		// combo with the saved searches
		cmbSavedSearches.setToolTipText(Messages
				.getString("GlobalSearchPanel.SelectSavedSearch")); //$NON-NLS-1$
		// The model holds NEW_SEARCH plus every stored search, sorted. The editor gets a separate
		// list from a second call, so additions must go to both, as the save action does.
		cmbSavedSearchModel = new DefaultComboBoxModel(getSavedSearches()
				.toArray());
		cmbSavedSearches.setModel(cmbSavedSearchModel);
		// Editable so that a new search name can be typed; the custom editor resolves the text
		// back to a stored search when one was picked.
		cmbSavedSearches.setEditable(true);

		cmbSavedSearches.setPreferredSize(new Dimension(150, 20));
		cmbSavedSearches.setMinimumSize(new Dimension(180, 20));

		cmbSavedSearches.setRenderer(new SavedSearchRenderer());

		// set the editor for the combo
		savedSearchEditor = new SavedSearchEditor(getSavedSearches());
		cmbSavedSearches.setEditor(savedSearchEditor);

		miDelete.setEnabled(false);
		miSave.setEnabled(false);
		miClear.setEnabled(false);

		// On each selection, this loads a stored search into the pattern, the stop-on-first option
		// and both filters. For NEW_SEARCH it resets the fields, and any other text is treated as
		// a new name. The menu items are enabled to match each case.
		cmbSavedSearches.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				//load the data about the saved search
				if(e.getStateChange() == ItemEvent.SELECTED){
					// The editor returns the SavedSearch whose id it last received through
					// setItem, and otherwise the raw text, so typing over a loaded search still
					// yields that search.
					Object selectedItem = cmbSavedSearches.getEditor().getItem();

					//the usual case when the user have selected a saved search
					if(selectedItem instanceof SavedSearch) {
						//load the data from the query and set it to the fields
						SavedSearch savedItem = (SavedSearch) selectedItem;
						
						globalSearchPattern.setText(savedItem.getPattern());
						// setSelected does not fire action events, so StopOnFirstListener does not
						// rerun the search here.
						cbStopOnFirst.setSelected(savedItem.isStopOnFirst());
						
						//search for the model
						List models = getAllModels();
						// The model filter must be set before the object filter. Selecting a model
						// fires FilterDesignItemListener, which rebuilds the object combo for that
						// model, and the loop below then searches that rebuilt combo. The stored
						// design id is compared with the object id of each part that getAllModels
						// returns under the current model filter.
						for (Iterator iter = models.iterator(); iter.hasNext();) {
							DesignPart designPart = (DesignPart) iter.next();
							if(savedItem.getDesignID().equals(designPart.getObjectID())){
								cmbFilterModel.setSelectedItem(designPart);
								break;
							}
						}
						
						//search for the object
						for (int i = 0; i < cmbFilterObject.getItemCount(); i++) {
							// An entry is picked when both its type name and its model id match
							// the stored ones. The "ALL" string entry compares as type "ALL" with
							// model id "", which is exactly the pair the save action stores when
							// no object type was chosen.
							Object object = cmbFilterObject.getItemAt(i);
							String typename = "";
							String modelname = "";
							if(object instanceof JComboHtmlItem ){
								typename = ((JComboHtmlItem)object).getRawText();
								modelname = ((SearchSet) ((JComboHtmlItem) object).getObject()).getModel().getObjectID();
							} else {
								typename = "ALL";
							}
							if(typename.equals(savedItem.getObject()) && modelname.equals(savedItem.getModelID())){
								cmbFilterObject.setSelectedItem(object);
								break;
							}
						}
						
						//change the enabled stated
						miDelete.setEnabled(true);
						// Delete becomes available only for a search that was loaded from the
						// stored list.
						miSave.setEnabled(true);
						miClear.setEnabled(true);
						return;
						
					} else if(selectedItem.equals(NEW_SEARCH)){//what to do when new search is selected
						// Runs the clear action, which empties the pattern and sets both filters
						// back to "ALL".
						miClear.doClick();
						//turn off the options for saving and clearing
						miSave.setEnabled(false);
						miClear.setEnabled(false);
					} else {//when start typing a new search name 
						// Any other text means the user is typing a name for a new search, which
						// can then be saved or cleared.
						miSave.setEnabled(true);
						miClear.setEnabled(true);
					}
				
					//disable delete till we have loaded the item
					miDelete.setEnabled(false);
				}
			}
		});
		
		// After a confirmation, overwrites the stored search whose id matches the editor's item;
		// otherwise it creates a new search named by the typed text. Either path persists the
		// whole list through SavedSearchPersistence.
		miSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//the display text from editor
				Object selectedItem = cmbSavedSearches.getEditor().getItem();

				// The application's list is the persisted one; the combo model and the editor each
				// keep their own list.
				ArrayList savedSearches = appView.getSavedSearches();
				Iterator it = savedSearches.iterator();

				Object model = cmbFilterModel.getSelectedItem();
				Object modelName = cmbFilterObject.getSelectedItem();
				String modelID = "";
				
				// "ALL" is stored as the design id as it stands; any other choice is stored by its
				// object id.
				if(!model.equals("ALL")) {
					model = ((ModelIDObject) cmbFilterModel.getSelectedItem()).getObjectID();
				}
				
				// For a specific object type, its type name and the object id of its model are
				// stored. With "ALL", the type stays "ALL" and the model id stays "", the pair the
				// loader matches.
				if(!modelName.equals("ALL")) {
					modelName =  ((SearchSet)((JComboHtmlItem) cmbFilterObject.getSelectedItem()).getObject()).getTypeName();
					modelID = ((SearchSet)((JComboHtmlItem) cmbFilterObject.getSelectedItem()).getObject()).getModel().getObjectID();
				} 
				
				if(selectedItem instanceof SavedSearch){//load the data from the query and set it to the fields
					SavedSearch toBeModifiedSearch = (SavedSearch) selectedItem;

					while (it.hasNext()) {
						SavedSearch savedSearch = (SavedSearch) it.next();
						
						// The match is by id, so the editor's item and the application's entry
						// need not be the same instance.
						if(savedSearch.getSsId().equals(toBeModifiedSearch.getSsId())){
							//show the alert in overwriting
							int overwriteOption = JOptionPane.showConfirmDialog(Ide.getMainWindow(), "Are you sure you want to overwrite saved search?", Messages.getString("GlobalSearchPanel.Overwrite"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							//overwrite the search if required
							if(overwriteOption == JOptionPane.OK_OPTION){
								// JOptionPane.OK_OPTION has the same value as YES_OPTION, so a Yes
								// answer overwrites. The new name is read from the text field,
								// because the editor's item is still the old search even after its
								// name was edited.
								savedSearch.setSsName(savedSearchEditor.getTextFeild().getText());
								savedSearch.setDesignID((String)model);
								savedSearch.setObject((String) modelName);
								savedSearch.setModelID(modelID);
								savedSearch.setPattern(globalSearchPattern.getText());
								savedSearch.setCaseSensitive(cbCaseSensitive.isSelected());
								savedSearch.setStopOnFirst(cbStopOnFirst.isSelected());
								new SavedSearchPersistence(appView).saveSearches();
							}
							// Returns after the first id match whatever the answer, so at most one
							// stored search is changed.
							return;
						}
					}
				} else {
					//add new SavedSearch with the text present in the editor
					SavedSearch newSavedSearch = new SavedSearch(null, (String) selectedItem, (String) model, modelID, (String) modelName, globalSearchPattern.getText(), cbCaseSensitive.isSelected(), false, Collections.EMPTY_LIST, cbStopOnFirst.isSelected(), false);
					// The new search goes to the stored list first and is persisted, then it is
					// added to the combo model and to the editor's list so it can be resolved and
					// picked later.
					savedSearches.add(newSavedSearch);
					new SavedSearchPersistence(appView).saveSearches();
					
					cmbSavedSearchModel.addElement(newSavedSearch);
					savedSearchEditor.addItem(newSavedSearch);
					// Reselects the typed text so the combo keeps showing the name just saved.
					cmbSavedSearches.setSelectedItem(selectedItem);
				}
				
			}
		});

		// Empties the pattern and resets both filters to "ALL". A filter that actually changes
		// fires its attached listener, which rebuilds resultList from the last search. The
		// saved-search combo then returns to NEW_SEARCH.
		miClear.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//reset the search fields and filters
				globalSearchPattern.setText("");
				cmbFilterModel.setSelectedItem("ALL");
				cmbFilterObject.setSelectedItem("ALL");
				
				cmbSavedSearches.setSelectedItem(NEW_SEARCH);
				resultsTable.updateUI();
			}
		});

		miDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The cast relies on delete being enabled only after a stored search has been
				// loaded.
				SavedSearch toBeDeletedSearch = (SavedSearch) cmbSavedSearches.getEditor().getItem();

				SavedSearch toBeModifiedSearch = null;
				ArrayList savedSearches = appView.getSavedSearches();
				Iterator it = savedSearches.iterator();
				// Finds the application's instance with the same id so that the removal acts on
				// the stored list.
				while (it.hasNext()) {
					toBeModifiedSearch = (SavedSearch) it.next();
					if(toBeModifiedSearch.getSsId().equals(toBeDeletedSearch.getSsId())){
						break;
					}
				}

				
				//ask for confirmation before deleting
				int overwriteOption = JOptionPane.showConfirmDialog(Ide.getMainWindow(), "Are you sure you want to delete saved search?", Messages.getString("GlobalSearchPanel.Delete"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				//delete the search if confirmed
				if(overwriteOption == JOptionPane.OK_OPTION){
					//remove it from here
					appView.getSavedSearches().remove(toBeModifiedSearch);
					// Removed from the stored list and from the combo model, then the list is
					// persisted.
					cmbSavedSearchModel.removeElement(toBeModifiedSearch);
					new SavedSearchPersistence(appView).saveSearches();
				}

			}
		});

		// popup menu
		menu = new JPopupMenu();
		// Fixed menu order: save, clear, a separator, then delete.
		menu.add(miSave);
		menu.add(miClear);
		menu.addSeparator();
		menu.add(miDelete);

		JPanel saveSearchButtonPanel = new JPanel();
		btnSavedSearches = new JButton(
				Messages.getString("GlobalSearchPanel.More")); //$NON-NLS-1$
		btnSavedSearches.setToolTipText(Messages
				.getString("GlobalSearchPanel.ClickForOptions")); //$NON-NLS-1$
		saveSearchButtonPanel.add(btnSavedSearches);
		btnSavedSearches
				.setBorder(BorderFactory.createRaisedBevelBorder());
		btnSavedSearches.setPreferredSize(new Dimension(50, 20));
		btnSavedSearches.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Opens the menu 20 pixels down, just under the button, whose preferred height is
				// 20.
				menu.show(e.getComponent(), 0, 20);
			}

		});

		cbStopOnFirst = new JCheckBox(
				Messages.getString("GlobalSearchPanel.StopOnFirst")); //$NON-NLS-1$
		cbStopOnFirst
				.setToolTipText(Messages
						.getString("SearchPanel.StopOnFirstTooltip")); //$NON-NLS-1$
		// Stop-on-first starts selected. Toggling it or the regex box reruns the search at once
		// through find.
		cbStopOnFirst.setSelected(true);
		cbStopOnFirst.addActionListener(new StopOnFirstListener());

		// regex
		cbUseRegex = new JCheckBox(
				Messages.getString("GlobalSearchPanel.UseRegEx")); //$NON-NLS-1$
		cbUseRegex
				.setToolTipText(Messages
						.getString("GlobalSearchPanel.UseRegularExpression")); //$NON-NLS-1$
		cbUseRegex.setSelected(false);
		cbUseRegex.addActionListener(new UseRegExListener());

		// Introduce toolbar after gui components are ready
		toolbar1 = new Toolbar();
		// Components are added at explicit indices, which set their left-to-right order.
		toolbar1.setLayout(new ModifiedFlowLayout(FlowLayout.LEFT));
		toolbar1.setFloatable(false);
		toolbar1.setRollover(true);

		// add the components
		toolbar1.add(btnRefresh, 0);
		toolbar1.add(toolbar1.newSeparator(), 1);
		toolbar1.add(jLabelDesigns, 2);
		toolbar1.add(cmbFilterModel, 3);

		toolbar1.add(toolbar1.newSeparator(), 4);

		toolbar1.add(jLabelObject, 5);
		toolbar1.add(cmbFilterObject, 6);
		toolbar1.add(toolbar1.newSeparator(), 7);
		toolbar1.add(jLabelSearches, 8);
		toolbar1.add(cmbSavedSearches, 9);
		toolbar1.add(saveSearchButtonPanel, 10);
		toolbar1.add(toolbar1.newSeparator(), 11);
		toolbar1.add(reportPanel, 12);
		toolbar1.add(toolbar1.newSeparator(), 13);
		toolbar1.add(propertiesPanel, 14);
		toolbar1.add(toolbar1.newSeparator(), 15);
		toolbar1.add(cbStopOnFirst, 16);
		toolbar1.add(cbUseRegex, 17);

		this.add(toolbar1, BorderLayout.NORTH);
	}

	/**
	 * Builds the six-column results table and the diagram list beneath it. The last model column
	 * holds the full content and is removed from the view, so it stays readable through the model
	 * but is never shown.
	 */
	private void initResultsPanel() {
		JPanel myPanel = new JPanel(new GridBagLayout());
		resultList = new ArrayList();

		resultsTable = new JTable(new ResultListModel());

		JTableHeader header = resultsTable.getTableHeader();
		// Header tooltips are keyed by the TableColumn object; only the content column gets one,
		// which tells the user to hover over a cell to see the whole text.
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		tips.setToolTip(resultsTable.getColumnModel().getColumn(4),
				Messages.getString("GlobalSearchPanel.MoveOverCellToSeeFullContent")); //$NON-NLS-1$
		header.addMouseMotionListener(tips);

		// the design/model column

		// set the custom width and minimum width
		TableColumn column0 = resultsTable.getColumnModel().getColumn(0);
		// Preferred widths are 250, 200, 150, 100 and 350 for design, name, property, type and
		// content; the 20-pixel minimum lets each column be shrunk almost away.
		column0.setPreferredWidth(250);
		column0.setMinWidth(20);

		// the object column
		// set the custom width and minimum width
		TableColumn column1 = resultsTable.getColumnModel().getColumn(1);
		column1.setPreferredWidth(200);
		column1.setMinWidth(20);

		// the property column
		// set the custom width and minimum width
		TableColumn column2 = resultsTable.getColumnModel().getColumn(2);
		column2.setPreferredWidth(150);
		column2.setMinWidth(20);

		// the type column
		// set the custom width and minimum width
		TableColumn column3 = resultsTable.getColumnModel().getColumn(3);
		column3.setPreferredWidth(100);
		column3.setMinWidth(20);

		// the content column
		// set the custom width and minimum width
		TableColumn column4 = resultsTable.getColumnModel().getColumn(4);
		// ContentRenderer cuts the short content to the column width and puts the full content in
		// the tooltip.
		column4.setCellRenderer(new ContentRenderer());
		column4.setPreferredWidth(350);
		column4.setMinWidth(20);

		// hide the full content column
		TableColumn column5 = resultsTable.getColumnModel().getColumn(5);
		// removeColumn only drops the column from the view's column model; getColumnCount still
		// reports six, and getValueAt still serves column 5.
		resultsTable.getColumnModel().removeColumn(column5);

		// only one row can be selected at a time
		resultsTable
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		// Each selection change converts the view row to a model row, because the row sorter may
		// reorder rows, then loads the diagrams that show that match. Clearing the selection
		// empties the diagram list.
		resultsTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
						if (resultsTable.getSelectedRow() == -1) {
							diagramsPerObjectListModel.clear();
						} else {
							selectedObject = (SearchResultObject) resultList
									.get(resultsTable
											.convertRowIndexToModel(resultsTable
													.getSelectedRow()));
							getDiagrams(selectedObject.getObj());
						}

					}
				});

		// A double-click opens the property dialog of the row selected by the first click of the
		// pair.
		resultsTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				//open the property sheet if the mouse is clicked twice
				if (e.getClickCount() == 2) {
					selectedObject = (SearchResultObject) resultList
					.get(resultsTable
							.convertRowIndexToModel(resultsTable
									.getSelectedRow()));
					selectedObject.getObj().showPropertyDialog();
				}
			}
		});

		// the results list
		resultPane = new JScrollPane(resultsTable);

		// diagrams per object list
		JPanel diagramsPerObjectPanel = new JPanel(new GridBagLayout());
		diagramsPerObjectPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SearchPanel.Diagrams")));  //$NON-NLS-1$

		// diagrams per object list
		diagramsPerObjectListModel = new DefaultListModel();
		diagramsPerObjectList = new JList(diagramsPerObjectListModel);
		// Double-clicking a diagram opens it and selects the current match on it.
		diagramsPerObjectList.addMouseListener(diagramDblClickMouseAdapter());
		diagramsPerObjectPane = new JScrollPane(diagramsPerObjectList);

		diagramsPerObjectPanel.add(diagramsPerObjectPane, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// The results pane gets 200 pixels of extra internal height and the diagram panel 100,
		// both with equal weights, so the results area starts larger.
		myPanel.add(resultPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 200));

		myPanel.add(diagramsPerObjectPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 100));

		// The whole results area goes into row 1 of the main panel and stretches both ways.
		mainPanel.add(myPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

	}

	/**
	 * implementation of the find method
	 */
	public void find() {
		// Runs a fresh search. It clears the selection and detaches the row sorter before emptying
		// resultList, so the sorter never maps rows of a list that has shrunk, then fills
		// resultList from createResultList. With matches, sorting comes back on column 0, the
		// first row is selected and the object filter is refilled. With none, the table stays
		// empty and the object filter keeps its old entries.
		resultsTable.getSelectionModel().clearSelection();
		resultsTable.setAutoCreateRowSorter(false);
		resultsTable.setRowSorter(null);
		resultList.clear();
		resultsTable.updateUI();
		diagramsPerObjectListModel.clear();

		// create the result list
		allFoundResults = createResultList();

		if (allFoundResults.size() > 0) {
			for (Iterator iterator = allFoundResults.iterator(); iterator.hasNext();) {
				SearchResultObject sro = (SearchResultObject) iterator.next();
				// add the string to the result list
				resultList.add(sro);
			}

			// Sorting is re-enabled only once rows exist. Selecting row 0 fires the selection
			// listener, which already loads the diagrams for that row.
			resultsTable.setAutoCreateRowSorter(true);
			WindowsTableHeader.setSortedHeader(resultsTable, 0);
			resultsTable.setRowSelectionInterval(0, 0);
			resultsTable.updateUI();

			// refresh the diagrams list
			getDiagrams(((SearchResultObject) resultList.get(resultsTable
					.convertRowIndexToModel(resultsTable.getSelectedRow())))
					.getObj());

			// object filter
			cmbFilterObject
					.removeItemListener(filterObjectItemListener);
			// The listener is detached while refilling, because adding "ALL" to the emptied combo
			// selects it and would otherwise filter the table.
			cmbFilterObject.removeAllItems();
			cmbFilterObject.addItem("ALL"); //$NON-NLS-1$

			// Sorted in place, so allFoundObjectTypes keeps this order for later calls to
			// reloadObjectsCombo.
			Collections.sort(allFoundObjectTypes,
					new ReportUtils.SearchSetsComparator());
			for (Iterator iterator = allFoundObjectTypes.iterator(); iterator
					.hasNext();) {
				SearchSet aSet = (SearchSet) iterator.next();
				// Each entry keeps the plain type name for matching saved searches, an HTML label
				// with the type in bold and its model name in italics, and the SearchSet itself
				// for filtering. For example, type Table in model Rel1 shows as bold Table
				// followed by italic Rel1.
				cmbFilterObject.addItem(new JComboHtmlItem(
						aSet.getTypeName(),
						"<html><nobr><b>" + aSet.getTypeName() + "</b>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ " " + "<i>" + aSet.getModel().getName() //$NON-NLS-1$ //$NON-NLS-2$
								+ "</i>" + "</nobr></html>", aSet)); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Reattached only once the combo holds its final entries, with "ALL" left selected.
			cmbFilterObject.addItemListener(filterObjectItemListener);
		}

	}

	/**
	 * Collects matches from every model that getAllModels returns. Each searchable set's elements
	 * are flattened into one list and searched with the pattern and the three option flags, and
	 * any matches are added together with their set. The combined list is sorted by
	 * ResultObjectsComparator before it is returned.
	 */
	private List createResultList() {
		allFoundObjectTypes.clear();
		List myList = new ArrayList();
		// This local shadows the field; find assigns the returned list to the field.
		List allFoundResults = new ArrayList();
		for (Iterator modelIter = getAllModels().iterator(); modelIter.hasNext();) {
			DesignPart designPart = (DesignPart) modelIter.next();

			Iterator searchableSetIterator = null;

			// Relational, logical and data types designs pass true to getSearchableSets; every
			// other design part uses the no-argument form.
			if (designPart instanceof RelationalDesign) {
				searchableSetIterator = ((RelationalDesign) designPart)
						.getSearchableSets(true).iterator();
			}
			else if (designPart instanceof LogicalDesign) {
				searchableSetIterator = ((LogicalDesign) designPart)
						.getSearchableSets(true).iterator();
			}
			else if (designPart instanceof DataTypesDesign) {
				searchableSetIterator = ((DataTypesDesign) designPart)
						.getSearchableSets(true).iterator();
			} else {
				searchableSetIterator = designPart.getSearchableSets().iterator();
			}
			

			// myList is reused for each set. addAllElementsTo appends the set's elements, and the
			// clear at the end of the loop keeps one set's elements out of the next set's search.
			while (searchableSetIterator.hasNext()) {
				SearchSet elementsSet = (SearchSet) searchableSetIterator.next();
				((ElementSet) elementsSet.getSet()).addAllElementsTo(myList);
				String typeName = elementsSet.getTypeName();

				// apply simple search
				List foundResults = ReportUtils.doSimpleSearch(myList,
						elementsSet.getClazz(), typeName, metaDataManager,
						globalSearchPattern.getText(), cbCaseSensitive
								.isSelected(), cbStopOnFirst.isSelected(),
						cbUseRegex.isSelected());

				// Only sets with matches are remembered, each once as decided by contains, so the
				// object filter lists only types that produced results.
				if (foundResults.size() > 0) {
					allFoundResults.addAll(foundResults);

					// keep track of all found objects
					if (allFoundObjectTypes.contains(elementsSet) == false) {
						allFoundObjectTypes.add(elementsSet);
					}
				}
				myList.clear();
			}
		}

		Collections.sort(allFoundResults,
				new ReportUtils.ResultObjectsComparator());

		return allFoundResults;
	}

	/**
	 * Fills the diagram list for a match. Tables, views, entities, cubes, dimensions, levels,
	 * structured types and the other listed kinds use their own diagram views; indexes and
	 * candidate keys use their container object; columns and attributes use their container; type
	 * elements use their structured type; relations use their source entity. Any other object,
	 * including one that is not a DesignObject, leaves the list empty.
	 */
	private void getDiagrams(Object obj) {
		// clear the diagram per object list
		diagramsPerObjectListModel.clear();

		if (obj instanceof DesignObject) {
			DesignObject designObject = (DesignObject) obj;
			Iterator iterator = null;
			// get the diagrams where the object is present
			if (designObject instanceof Table ||
					designObject instanceof TableView ||
					designObject instanceof Entity ||
					designObject instanceof EntityView ||
					designObject instanceof FKIndexAssociation ||
					designObject instanceof Cube ||
					designObject instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension ||
					designObject instanceof Level ||
					designObject instanceof StructuredType
			) { 
					iterator = designObject.getAffectedDPVs().iterator();

				} else if (designObject instanceof Index ||
						   designObject instanceof CandidateKey
				) { 
					iterator = ((KeyObject) designObject).getContainerObject().getAffectedDPVs().iterator();						
				} else if (designObject instanceof Column ||
						   designObject instanceof Attribute
				) {
					iterator = ((ContainedObject) designObject).getContainer().getAffectedDPVs().iterator();						
				}	else if (designObject instanceof TypeElement) {
					iterator = ((TypeElement) designObject).getStructuredType().getAffectedDPVs().iterator();			
				}	else if (designObject instanceof Relation) {
					iterator = ((Relation) designObject).getSourceEntity().getAffectedDPVs().iterator();	
				}	
			
			// The iterator stays null for unhandled kinds, leaving the cleared list empty.
			if (iterator != null) {
				while (iterator.hasNext()) {
					DesignPartView dpv = (DesignPartView) iterator.next();
					diagramsPerObjectListModel.addElement(dpv);
				}
			}
		}
	}
	
	/**
	 * @return list of all models loaded
	 */
	public List getAllModels() {
		// Lists the design parts to search. For each loaded design the model filter accepts, it
		// adds the relational and multidimensional designs, the top-level data flow designs, then
		// the logical, data types, process and business info designs. A design is accepted only
		// when the filter is "ALL" or equals that design.
		List allModels = new ArrayList();
		DesignSet loadedDesigns = getLoadedDesigns();
		// This local shadows the selectedModel field and leaves it untouched.
		Object selectedModel = cmbFilterModel.getSelectedItem();

		// look for all design parts in each design
		for (Iterator designIter = loadedDesigns.iterator(); designIter.hasNext();) {
			Design design = (Design) designIter.next();

			// check if filter design is all or certain design
			if (selectedModel.equals("ALL") || selectedModel.equals(design)) { //$NON-NLS-1$

				// all the relational designs
				for (Iterator modelIter = design.getRelationalDesigns().iterator(); modelIter
						.hasNext();) {
					RelationalDesign designPart = (RelationalDesign) modelIter
							.next();
					allModels.add(designPart);
				}

				// all the multidimensional designs
				for (Iterator modelIter = design.getMultidimensionalDesigns().iterator(); modelIter.hasNext();) {
					MultidimensionalDesign designPart = (MultidimensionalDesign) modelIter.next();
					allModels.add(designPart);
				}

				// all the dataflow designs
				for (Iterator modelIter = design.getProcessModel()
						.getDataFlowDesigns().iterator(); modelIter
						.hasNext();) {
					// Nested data flow designs are skipped here; only top-level ones are searched.
					DataFlowDesign designPart = (DataFlowDesign) modelIter
							.next();
					// filter only those dataflow designs that are top level
					if (designPart.isTopLevel()) {
						allModels.add(designPart);
					}
				}
				
				allModels.add(design.getLogicalDesign());
				allModels.add(design.getDataTypesDesign());
				allModels.add(design.getProcessModel()); 
				allModels.add(design.getBusinessInfoDesign()); 
				
			}
		}
		return allModels;
	}
	
	/**
	 * @return the loaded designs
	 */
	public DesignSet getLoadedDesigns() {
		// The design set comes straight from the application view.
		return appView.getDesigns();
	}
	/**
	 * The double Click mouse adapter for the diagrams list
	 */
	protected MouseListener diagramDblClickMouseAdapter() {
		// Double-clicking a diagram starts ShowDiagramAndSelectRunner on a new thread to open it.
		// Right away, without waiting for that thread, it sets the diagram's current selection to
		// the top view of the match. A double-click with no diagram selected is ignored.
		return new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {

					// get the selected diagram
					final DesignPartView selectedDiagram = (DesignPartView) diagramsPerObjectList
							.getSelectedValue();
					if (selectedDiagram == null) {
						return;
					}

					// open the selected diagram in a background thread
					new Thread(new ShowDiagramAndSelectRunner(
							selectedDiagram, (DesignObject) selectedObject
									.getObj())).start();

					final Object selectedElement = selectedObject.getObj();
					TopView selectedTV = null;
					// The top view is resolved like the owner in getDiagrams: columns and
					// attributes through their container, indexes and candidate keys through their
					// container object, type elements through their structured type, and anything
					// else, relations included, through its own top view.
					if (selectedElement instanceof Column ||
					    selectedElement instanceof Attribute
					) {
						selectedTV = ((ContainedObject) selectedElement).getContainer().getTopView();
					} else if (selectedElement instanceof Index ||
							   selectedElement instanceof CandidateKey
					) {
						selectedTV = ((KeyObject) selectedElement).getContainerObject().getTopView();
					} else if (selectedElement instanceof TypeElement) {
						selectedTV = ((TypeElement) selectedElement).getStructuredType().getTopView();
					}
					else {
						selectedTV = ((DesignObject) selectedElement).getTopView();
					}
					selectedDiagram.setCurrentSelection(
							selectedTV.getSelectableObject(), selectedTV);
				}

			}
		};
	}

	/**
	 * reload the open designs in the filter
	 */
	public void reloadOpenDesigns() {
		// Refills the model filter with "ALL", then, for each loaded design, adds the design
		// itself; its logical, data types, process and business info designs; each relational
		// design followed by its open storage designs; each multidimensional design; and every
		// data flow design. FilterDesignItemListener stays attached, so emptying and re-adding
		// fires it.
		cmbFilterModel.removeAllItems();
		cmbFilterModel.addItem("ALL"); //$NON-NLS-1$

		// for each of the loaded designs reload the designs as the user may have
		// saved a diagram
		for (Iterator designIter = getLoadedDesigns().iterator(); designIter
				.hasNext();) {
			Design design = (Design) designIter.next();

			cmbFilterModel.addItem(design);
			cmbFilterModel.addItem(design.getLogicalDesign());
			cmbFilterModel.addItem(design.getDataTypesDesign());
			cmbFilterModel.addItem(design.getProcessModel());
			cmbFilterModel.addItem(design.getBusinessInfoDesign());

			for (Iterator relatonalModelIterator = design.getRelationalDesigns().iterator(); relatonalModelIterator.hasNext();) {
				RelationalDesign relationalDesign = (RelationalDesign) relatonalModelIterator.next();
				cmbFilterModel.addItem(relationalDesign);
				// Storage designs from the factory are added only if they report themselves open.
				StorageDesign[] sd = relationalDesign.getStorageDesignFactory().getOpenStorageDesigns();
				for (int i = 0; i < sd.length; i++) {
					StorageDesign s = sd[i];
					if(s.isOpen()) {
						cmbFilterModel.addItem(s);
					}
				}
			}

			for (Iterator multidimensionalModelIterator = design.getMultidimensionalDesigns()
					.iterator(); multidimensionalModelIterator.hasNext();) {
				MultidimensionalDesign multidimensionalDesign = (MultidimensionalDesign) multidimensionalModelIterator
						.next();
				cmbFilterModel.addItem(multidimensionalDesign);
			}

			for (Iterator processModelIterator = design.getProcessModel()
					.getDataFlowDesigns().iterator(); processModelIterator
					.hasNext();) {
				DataFlowDesign processModel = (DataFlowDesign) processModelIterator
						.next();
				cmbFilterModel.addItem(processModel);
			}
		}

	}

	/**
	 * do the intializations needed 
	 */
	public void resetItems(JTextField globalSearchPattern) {

		// Prepares for a new search with the given pattern field. It resets the object filter to
		// "ALL", and reloads the model filter only when the pattern has text, otherwise leaving
		// just "ALL". The table is cleared after the combos change, so any rows that filter
		// listeners add during that change are dropped.
		cmbFilterObject.removeAllItems();
		cmbFilterObject.addItem("ALL"); //$NON-NLS-1$

		// A pattern of only spaces counts as empty.
		if(globalSearchPattern.getText().trim().equals("")){//$NON_NLS-1$
			cmbFilterModel.removeAllItems();
			cmbFilterModel.addItem("ALL"); //$NON-NLS-1$
		}else {
			reloadOpenDesigns();
		}

		resultsTable.getSelectionModel().clearSelection();
		resultsTable.setAutoCreateRowSorter(false);
		resultsTable.setRowSorter(null);
		resultList.clear();
		resultsTable.updateUI();

		// The only place the pattern field is assigned; find and the saved-search actions read it.
		this.globalSearchPattern = globalSearchPattern;

		diagramsPerObjectListModel.clear();
	}

	/**
	 * Asks the active cell editor to stop; getEditingRow and getEditingColumn return -1 when
	 * nothing is being edited, so nothing happens then.
	 */
	private static void stopCellEditing(JTable table) {
		// stop the editor if there's a cell being edited
		int editingColumn = table.getEditingColumn();
		int editingRow = table.getEditingRow();
		if (editingColumn > -1 && editingRow > -1) {
			TableCellEditor cellEditor = table.getCellEditor(editingRow,
					editingColumn);
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * reload the objects combo
	 */
	private void reloadObjectsCombo(Object selectedModel) {
		// Rebuilds the object filter for a model. It keeps the found sets whose model is the same
		// object as the selection, or all of them for "ALL", sorted with SearchSetsComparator. The
		// listener is detached during the refill, and by the time of setSelectedIndex(0), "ALL" is
		// already selected, so no filtering event fires.
		List filteredSearchSets = new ArrayList();
		for (Iterator iterator = allFoundObjectTypes.iterator(); iterator
				.hasNext();) {
			SearchSet searchSet = (SearchSet) iterator.next();

			// Identity comparison, not equals; "ALL" accepts every set.
			if (searchSet.getModel() == selectedModel
					|| selectedModel.equals("ALL")) { //$NON-NLS-1$
				filteredSearchSets.add(searchSet);
			}
		}

		// object filter
		cmbFilterObject.removeItemListener(filterObjectItemListener);
		cmbFilterObject.removeAllItems();
		cmbFilterObject.addItem("ALL"); //$NON-NLS-1$

		Collections.sort(filteredSearchSets,
				new ReportUtils.SearchSetsComparator());
		for (Iterator objecFilterIter = filteredSearchSets.iterator(); objecFilterIter
				.hasNext();) {
			SearchSet aSet = (SearchSet) objecFilterIter.next();

			cmbFilterObject.addItem(new JComboHtmlItem(
					aSet.getTypeName(),
					"<html><nobr><b>" + aSet.getTypeName() + "</b>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ " " + "<i>" + aSet.getModel().getName() //$NON-NLS-1$ //$NON-NLS-2$
							+ "</i>" + "</nobr></html>", aSet)); //$NON-NLS-1$ //$NON-NLS-2$

		}

		cmbFilterObject.addItemListener(filterObjectItemListener);
		cmbFilterObject.setSelectedIndex(0);
	}

	/**
	 * @return the saved searches, sorted, with the new search entry
	 */
	private List getSavedSearches() {
		// Puts NEW_SEARCH first, then each stored search, and sorts them all with
		// ModelObjectSet.TOSTRING_COMPARATOR, so NEW_SEARCH ends up wherever that comparator
		// places it rather than fixed at index 0. Each call returns a new list.
		List temp = new ArrayList();
		temp.add(0, NEW_SEARCH);

		ArrayList savedSearches = appView.getSavedSearches();
		for (Iterator iter = savedSearches.iterator(); iter.hasNext();) {
			SavedSearch savedSearch2 = (SavedSearch) iter.next();
			temp.add(savedSearch2);
		}
		Collections.sort(temp, ModelObjectSet.TOSTRING_COMPARATOR);

		return temp;
	}


	/**
	 *
	 * Implementation of the ListCellRenderer for the filter object combo
	 *
	 */
	class CmbFilterObjectRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Renders object filter entries: set entries show their HTML label and the "ALL" string
		 * shows as it is, in the list's selection colors. The label is opaque so that its
		 * background color is painted.
		 */
		public CmbFilterObjectRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());

				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());

				setForeground(list.getForeground());
			}

			// use raw text for selected and html as displayed in combo
			if (value instanceof JComboHtmlItem) {
				setText(((JComboHtmlItem) value).getHtmlText());
			} else {
				setText((String) value);
			}

			return this;
		}
	}

	/**
	 * Use regular expression checkboxListener
	 */
	private class UseRegExListener implements ActionListener {
		/**
		 * Toggling regular expressions reruns the whole search, which refills the object filter
		 * when matches are found.
		 */
		public void actionPerformed(ActionEvent e) {
			find();
		}
	}

	/**
	 * Stop On First checkboxListener
	 */
	private class StopOnFirstListener implements ActionListener {

		/**
		 * Toggling stop-on-first reruns the whole search with the new setting.
		 */
		public void actionPerformed(ActionEvent e) {
			find();
		}

	}

	/**
	 * RefreshAction
	 */
	private class RefreshAction implements ActionListener {
		/**
		 * Reruns the search, then scrolls to the cell at row 1, column 1 so the top of the table
		 * is visible.
		 */
		public void actionPerformed(ActionEvent e) {
			find();
			// and scroll to the top
			resultsTable.scrollRectToVisible(new Rectangle(resultsTable
					.getCellRect(1, 1, true)));
		}
	}

	/**
	 * The custom editor for the saved search combo box
	 */
	class SavedSearchEditor implements ComboBoxEditor {

		/**
		 * Combo editor that keeps the id of the last SavedSearch handed to setItem and resolves
		 * getItem back to that search in its own list. Typed text does not clear the id, so after
		 * a search is loaded, getItem still returns it even when the name has been edited. Any
		 * other item clears the id, and getItem then returns the field's text.
		 */
		JTextField textFeild = null;
		String selectedSSID;
		List savedSearches = null;

		public SavedSearchEditor(List savedSearches) {
			super();
			this.savedSearches = savedSearches;

			textFeild = new JTextField();

		}

		public Component getEditorComponent() {
			return textFeild;
		}

		/**
		 * The combo calls this when its selection changes. It shows a search's name and remembers
		 * its id, or shows a plain string and forgets the id.
		 */
		public void setItem(Object anObject) {
			String display = "";
			if (anObject instanceof SavedSearch) {
				display = ((SavedSearch) anObject).getSsName();
				selectedSSID = ((SavedSearch) anObject).getSsId();
			} else {
				selectedSSID = "";
				display = (String) anObject;
			}

			textFeild.setText(display);
		}

		/**
		 * Searches the editor's list by id. With no match, the current text is returned, which
		 * callers treat as a new search name.
		 */
		public Object getItem() {
			Iterator it = savedSearches.iterator();
			while (it.hasNext()) {
				Object object = it.next();
				if (object instanceof SavedSearch) {
					SavedSearch savedSearch = (SavedSearch) object;
					if (savedSearch.getSsId().equals(selectedSSID)) {
						return object;
					}
				}

			}
			return textFeild.getText();
		}

		public void selectAll() {
			// do nothing
		}

		public void addActionListener(ActionListener anAction) {
			textFeild.addActionListener(anAction);
		}

		public void removeActionListener(ActionListener anAction) {
			textFeild.removeActionListener(anAction);
		}

		public JTextField getTextFeild() {
			return textFeild;
		}

		/**
		 * add to the saved search
		 * @param search
		 */
		public void addItem(SavedSearch search){
			// Keeps the editor's list in step with the combo model so that a newly saved search
			// can be resolved by id.
			savedSearches.add(search);
		}

	}

	/**
	 * Shows stored searches by their name field and other entries, such as NEW_SEARCH or typed
	 * text, as their own string; it sets only the font and text.
	 */
	class SavedSearchRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			String name = ""; //$NON-NLS-1$
			if (value instanceof SavedSearch) {
				name = ((SavedSearch) value).ssName;
			} else {
				name = (String) value;
			}

			setFont(list.getFont());
			setText(name);
			setOpaque(true);
			return this;
		}

	}

	/**
	 * The custom renderer for the Filter Designs combo box
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Labels model filter entries with their path: the design name alone, "design / part" for
		 * a design part, "design / physical / storage" for a storage design, and the raw string
		 * for "ALL". For example, a relational model Rel1 in design HR shows as "HR / Rel1".
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			String name = ""; //$NON-NLS-1$
			if (value instanceof Design) {
				name = ((Design) value).getName();
			} else if (value instanceof DesignPart) {
				name = ((DesignPart) value).getDesign().getName() + " / "  //$NON-NLS-1$
						+ ((DesignPart) value).getName();
			} else if (value instanceof StorageDesign) {
				name = ((StorageDesign) value).getDesign().getName() + " / "  //$NON-NLS-1$
						+ ((StorageDesign) value).getPhysicalDesign().getName() + " / " //$NON-NLS-1$
						+ ((StorageDesign) value).getName();			
			} else {
				name = (String) value;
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
			setText(name);
			setOpaque(true);
			return this;
		}

	}



	/**
	 * Natural String ordering; both arguments must be strings, or the cast throws
	 * ClassCastException.
	 */
	class StringComparator implements Comparator {

		public int compare(Object obj1, Object obj2) {
			String s1 = (String) obj1;
			String s2 = (String) obj2;
			return s1.compareTo(s2);
		}

	}

	/**
	 * Orders designs by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
	 * before "alpha".
	 */
	class DesignsComparator implements Comparator {

		public int compare(Object obj1, Object obj2) {
			Design design1 = (Design) obj1;
			Design design2 = (Design) obj2;
			return design1.getName().compareTo(design2.getName());
		}

	}

	/**
	 * Table model for the search results table
	 */
	private class ResultListModel extends AbstractTableModel {

		/**
		 * The array length sets the column count of six, the last being the hidden full-content
		 * column.
		 */
		final String[] COL_NAMES = {
				"Design / Model", Messages.getString("SearchPanel.Name"), Messages.getString("SearchPanel.Property"), Messages.getString("SearchPanel.Type"), Messages.getString("SearchPanel.Content"), "hidden column" };   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		public ResultListModel() {
		}

		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		/**
		 * Every cell is read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Rows come straight from resultList and no change events are fired, so callers refresh
		 * the table with updateUI after changing the list.
		 */
		public int getRowCount() {
			return resultList.size();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		/**
		 * row is a model index. Column 0 shows "design / design part" for design objects, "design
		 * / physical / storage" for storage objects and "design / part" for design parts, and ""
		 * for anything else. Columns 1 to 5 show the long name, property display name, type name,
		 * short content and full content.
		 */
		public Object getValueAt(int row, int col) {
			SearchResultObject rowObject = (SearchResultObject) resultList.get(row);
			ModelIDObject modelObject = rowObject.getObj();
			if (col == 0) {
				if (modelObject instanceof DesignObject) {
					return modelObject.getDesign().getName()
							+ " / " //$NON-NLS-1$
							+ ((DesignObject) modelObject).getDesignPart().getName();		
				} else if (modelObject instanceof StorageObject) {
					return modelObject.getDesign().getName()
							+ " / " //$NON-NLS-1$
							+ ((StorageObject) modelObject).getStorageDesign().getPhysicalDesign().getName() + " / " //$NON-NLS-1$
							+ ((StorageObject) modelObject).getStorageDesign().getName();		

				} else if (modelObject instanceof DesignPart) {
					return modelObject.getDesign().getName()
							+ " / " //$NON-NLS-1$
							+ ((DesignPart) modelObject).getName();		
				}				
			} else if (col == 1) {
				return modelObject.getLongName();
			} else if (col == 2) {
				return ReportUtils.getDisplayName(rowObject.getPdName());
			} else if (col == 3) {
				return rowObject.getTypeName();
			} else if (col == 4) {
				return rowObject.getShortContent();
			} else if (col == 5) {
				return rowObject.getFullContent();
			}
			return ""; //$NON-NLS-1$
		}

	}

	/**
	 * The filter designs listener
	 */
	private class FilterDesignItemListener implements ItemListener {

		/**
		 * On a new model selection, rebuilds resultList from allFoundResults. A Design keeps the
		 * matches in that design, a design part keeps the design objects in it, a storage design
		 * keeps its storage objects, and "ALL" keeps everything, all compared by identity. The
		 * object filter is then rebuilt for the model and reset to "ALL", so report and properties
		 * are disabled again.
		 */
		public void itemStateChanged(ItemEvent arg0) {
			
			if (arg0.getStateChange() == ItemEvent.SELECTED) {

				// model selected in the filter
				resultList.clear();
				resultsTable.getSelectionModel().clearSelection();
				resultsTable.setAutoCreateRowSorter(false);
				resultsTable.setRowSorter(null);
				resultsTable.updateUI();

				Object selectedModel = cmbFilterModel.getSelectedItem();
				for (Iterator iterator = allFoundResults.iterator(); iterator
						.hasNext();) {
					SearchResultObject searchResultObject = (SearchResultObject) iterator
							.next();

					// it hold generic object, the cast will be done later
					Object modelObject = searchResultObject.getObj();

					if (selectedModel instanceof Design) {
						if ((Design)selectedModel == ((ModelIDObject) modelObject).getDesign()) {
							resultList.add(searchResultObject);
						}
					} else if (selectedModel instanceof DesignPart) {
						if (modelObject instanceof DesignObject) {
							if ((DesignPart) selectedModel == ((DesignObject) modelObject).getDesignPart()) {
								resultList.add(searchResultObject);
							} else if (modelObject instanceof InfoStore) {								
								if ((DesignPart) selectedModel == ((InfoStore) modelObject).getTopView().getDesignPartView().getDesignPart()) {
									resultList.add(searchResultObject);
								}
							}
						}
					} else if (selectedModel instanceof StorageDesign) {
						if (modelObject instanceof StorageObject) {
							if ((StorageDesign) selectedModel == ((StorageObject) searchResultObject.getObj()).getStorageDesign()) {
								resultList.add(searchResultObject);
							}
						}
					} else {

						resultList.add(searchResultObject);
					}
				}

				// update the gui

				if (resultList.size() > 0) {
					// Sorting and the first-row selection happen only when rows remain; selecting
					// row 0 also loads its diagrams.
					resultsTable.setAutoCreateRowSorter(true);
					WindowsTableHeader.setSortedHeader(resultsTable, 0);
					resultsTable.setRowSelectionInterval(0,
							0);
				}

				reloadObjectsCombo(selectedModel);

				// disable the print report
				btnPrintReport.setEnabled(false);
				btnPrintReport
						.setToolTipText(Messages
								.getString("GlobalSearchPanel.ApplyFilterToUseReporting")); //$NON-NLS-1$
				// disable the set properties
				btnSetProperties.setEnabled(false);
				btnSetProperties
						.setToolTipText(Messages
								.getString("GlobalSearchPanel.ApplyFilterToUseSetProperties")); //$NON-NLS-1$

				resultsTable.updateUI();

			}

		}

	}

	/**
	 * The filter objects listener
	 */
	private class FilterObjectItemListener implements ItemListener {

		/**
		 * On a new object selection, keeps the matches whose class equals the chosen set's class,
		 * or all of them for "ALL", then narrows them by the current model filter. Report and
		 * properties are enabled only when rows remain and both filters name something specific,
		 * and then reportCode is looked up from the type name.
		 */
		public void itemStateChanged(ItemEvent arg0) {
			
			if (arg0.getStateChange() == ItemEvent.SELECTED) {

				// object selected in the filter
				resultList.clear();
				resultsTable.getSelectionModel().clearSelection();
				resultsTable.setAutoCreateRowSorter(false);
				resultsTable.setRowSorter(null);
				resultsTable.updateUI();

				Object selectedObjectFromItem = cmbFilterObject.getSelectedItem();
				SearchSet searchSet = null;

				// Stored in the field, so the properties and report actions use the model chosen
				// at this moment.
				selectedModel = cmbFilterModel.getSelectedItem();

				// get the real object
				if (selectedObjectFromItem instanceof JComboHtmlItem) {
					JComboHtmlItem item = (JComboHtmlItem) selectedObjectFromItem;
					searchSet = (SearchSet) item.getObject();
				}

				for (Iterator iterator = allFoundResults.iterator(); iterator.hasNext();) {
					SearchResultObject searchResultObject = (SearchResultObject) iterator.next();

					// it hold generic object, the cast will be done later
					Object modelObject = searchResultObject.getObj();

					// on the base of model check the object
					if ((searchSet != null && searchSet.getClazz() == searchResultObject
							.getClazz())
							|| selectedObjectFromItem.equals("ALL")) { //$NON-NLS-1$
						if (selectedModel instanceof Design) {
							if ((Design)selectedModel == ((ModelIDObject) modelObject).getDesign()) {
								resultList.add(searchResultObject);
							}
						} else if (selectedModel instanceof DesignPart) {
							if (modelObject instanceof DesignObject
									&& (DesignPart) selectedModel == ((DesignObject) modelObject).getDesignPart()) {
								resultList.add(searchResultObject);
							}
						}else if (selectedModel instanceof StorageDesign) {
							if (modelObject instanceof StorageObject) {
								if ((StorageDesign) selectedModel == ((StorageObject) searchResultObject.getObj()).getStorageDesign()) {
									resultList.add(searchResultObject);
								}
							}
						} else {

							resultList.add(searchResultObject);
						}

					}

				}

				// update the gui

				if (resultList.size() > 0) {
					resultsTable.setAutoCreateRowSorter(true);
					WindowsTableHeader.setSortedHeader(resultsTable, 0);
					// Either filter at "ALL" keeps report and properties disabled; only a specific
					// type in a specific model enables them.
					resultsTable.setRowSelectionInterval(0, 0);

					// disable report and set properties buttons
					if (selectedModel.equals("ALL")) { //$NON-NLS-1$
						// report
						btnPrintReport.setEnabled(false);
						btnPrintReport
								.setToolTipText(Messages
										.getString("GlobalSearchPanel.ApplyFilterToUseReporting")); //$NON-NLS-1$
						// set properties
						btnSetProperties.setEnabled(false);
						btnSetProperties.setToolTipText(Messages
								.getString("GlobalSearchPanel.ApplyFilterToUseSetProperties")); //$NON-NLS-1$
					} else if (selectedObjectFromItem.equals("ALL")) { //$NON-NLS-1$
						// report
						btnPrintReport.setEnabled(false);
						btnPrintReport
								.setToolTipText(Messages
										.getString("GlobalSearchPanel.ApplyFilterToUseReporting")); //$NON-NLS-1$

						// set properties
						btnSetProperties.setEnabled(false);
						btnSetProperties.setToolTipText(Messages
								.getString("GlobalSearchPanel.ApplyFilterToUseSetProperties")); //$NON-NLS-1$

					} else {
						// report
						btnPrintReport.setEnabled(true);
						btnPrintReport.setToolTipText(Messages
								.getString("GlobalSearchPanel.GenerateReport")); //$NON-NLS-1$

						// set properties
						btnSetProperties.setEnabled(true);
						btnSetProperties.setToolTipText(Messages
								.getString("GlobalSearchPanel.ApplyPropertiesValues")); //$NON-NLS-1$

						if(searchSet != null){
							// Looks up the chosen set's type name in
							// ReportConstants.stringToReportCode and unboxes the stored Integer.
							reportCode = ReportConstants.stringToReportCode.get(searchSet.getTypeName()).intValue();
						}
					}

				}

				resultsTable.updateUI();
			}

		}
	}

	/**
	 * 
	 * ChangePropertiesAction Implementation for the change properties button
	 */
	private class ChangePropertiesAction implements ActionListener {
		/**
		 * Offers the searchable properties of the first row's class for all rows in resultList;
		 * with no rows, the property list stays empty. selectedModel is the value captured when
		 * the object filter last changed. Any exception is logged.
		 */
		public void actionPerformed(ActionEvent ae) {

			try {

				List selectableProperties = new ArrayList();
				Iterator firstIterator = resultList.iterator();
				if(firstIterator.hasNext()){
					SearchResultObject firstObject = (SearchResultObject) firstIterator.next();
					Class clazz = firstObject.getClazz();
					selectableProperties = ReportUtils.getSearchablePropertyObjects(clazz, metaDataManager);
				}

				// The dialog receives the live resultList, not a copy.
				new ApplyPropertiesValuesDialog(appView, resultList, selectableProperties, (ModelIDObject) selectedModel).showDialog();
			} catch (Exception ex) {
				LOGGER.error("Error in opening ModifyPropertiesValuesDialog ", //$NON-NLS-1$
						ex);

			}

		}

	}


	/**
	 * The implementation of the Print Report Button
	 */
	private class PrintReportAction implements ActionListener 
	{

		/**
		 * Fills extraParams with the model filter, the chosen set, the pattern text, the metadata
		 * manager and the captured selectedModel, then opens the report dialog for reportCode over
		 * the rows shown. The object filter must hold a set entry for the cast to succeed;
		 * otherwise the exception is logged.
		 */
		public void actionPerformed(ActionEvent arg0) 
		{
			try {
				extraParams.put("filterModel", cmbFilterModel .getSelectedItem()); 
				extraParams.put("filterObject", ((JComboHtmlItem) cmbFilterObject .getSelectedItem()).getObject());
				extraParams.put("pattern", globalSearchPattern.getText()); 
				extraParams.put("metadata_manager", metaDataManager); 
				extraParams.put("model", selectedModel); 

				new BaseReportsGenerationDialog(appView,
							reportCode, resultList, extraParams).showDialog();

			} catch (Exception e) {

				LOGGER.error("Error in global search reports generation", e); //$NON-NLS-1$

			}

		}

	}


	/**
	 * Sets the header tooltip from a per-column map as the mouse moves. The text changes only when
	 * the pointer crosses into another column, and a column with no entry, or the space past the
	 * last column, clears it.
	 */
	class ColumnHeaderToolTips extends MouseMotionAdapter {
		TableColumn curCol;
		Map tips = new HashMap();

		public void setToolTip(TableColumn col, String tooltip) {
			// A null tooltip removes the column's entry.
			if (tooltip == null) {
				tips.remove(col);
			} else {
				tips.put(col, tooltip);
			}
		}

		public void mouseMoved(MouseEvent evt) {
			JTableHeader header = (JTableHeader) evt.getSource();
			JTable table = header.getTable();
			TableColumnModel colModel = table.getColumnModel();
			int vColIndex = colModel.getColumnIndexAtX(evt.getX());
			TableColumn col = null;
			if (vColIndex >= 0) {
				col = colModel.getColumn(vColIndex);
			}

			if (col != curCol) {
				header.setToolTipText((String) tips.get(col));
				curCol = col;
			}
		}
	}

	/**
	 * Renders the content column. The tooltip shows the row's full content preformatted in HTML,
	 * and the text is cut where the summed character widths pass the column width, with "..."
	 * appended. For example, 7-pixel characters in a 100-pixel column pass the width at index 14
	 * (105 pixels), so 13 characters are kept before the dots.
	 */
	class ContentRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			// The row is converted to a model index because the table may be sorted.
			String fullContent = ((SearchResultObject) resultList
					.get(table.convertRowIndexToModel(row)))
					.getFullContent();
			setToolTipText("<html><pre>" + fullContent //$NON-NLS-1$
					+ "</pre></html>"); //$NON-NLS-1$

			FontMetrics metrics = table.getFontMetrics(table.getFont());

			// truncate the text to the column width
			String strVal = (value == null) ? "" : value.toString(); //$NON-NLS-1$
			String subStr = strVal;
			String append = ""; //$NON-NLS-1$
			int colWidth = table.getColumnModel().getColumn(column).getWidth();
			int taken = 0;
			for (int i = 0; i < strVal.length(); i++) {
				taken += metrics.charWidth(strVal.charAt(i));
				if (taken > colWidth) {
					subStr = strVal.substring(0, i - 1);
					append = "..."; //$NON-NLS-1$
					break;
				}
			}
			setText("<html>" + subStr + append + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$

			return this;
		}
	}

	/**
	 * Heavy working class for showing the Parent Diagram and the selecting the
	 * Table in it
	 */
	private class ShowDiagramAndSelectRunner implements Runnable {

		/**
		 * Opens the diagram picked in the diagram list and selects the match on it while a
		 * progress dialog is shown; it runs on its own thread, started by the double-click
		 * handler.
		 */
		DesignPartViewPlaceHolder dpvph;

		private ProgressDialog monitor;

		DesignPart dp;

		DesignPartView dpv;

		DesignObject dobj;

		/**
		 * Chooses what to open. A main diagram, or a subview of one, opens through its design
		 * part; any other master diagram opens through its own placeholder; and a subview of such
		 * a master opens through the master's placeholder.
		 */
		public ShowDiagramAndSelectRunner(DesignPartView dpv, DesignObject dobj) {
			super();
			if (dpv.isMainDiagram()|| (dpv.getMasterDPV() != null && dpv.getMasterDPV().isMainDiagram())) {
				dp = dpv.getDesignPart();
			} else if (dpv.isMasterDPV()) {
				dpvph = dpv.getPlaceHolder();
			} else if (dpv.getMasterDPV() != null) {
				dpvph = dpv.getMasterDPV().getPlaceHolder();
			}

			this.dpv = dpv;

			this.dobj = dobj;

		}

		/**
		 * Shows progress at 5 and then 10 out of 100 and opens the diagram. Once its design part
		 * is loaded, it activates the editor, brings the master tab and then the subview tab
		 * forward, selects the match's view and scrolls its cell into view. The progress dialog
		 * closes in the finally block even if opening fails.
		 */
		public void run() {

			String note = ""; //$NON-NLS-1$

			if (dp != null) {
				note = dp.getName();
			} else if (dpvph != null) {
				note = dpvph.getName();
			}

			monitor = new ProgressDialog(appView,
					MessageFormat.format(
							Messages.getString("SearchPanel.ShowDiagram"), //$NON-NLS-1$
							note), 0, 100);

			monitor.setProgress(5);


			monitor.setNote(MessageFormat.format(
					Messages.getString("SearchPanel.ShowDiagram"), //$NON-NLS-1$
					note));

			// Pauses 100 milliseconds between the two progress steps; an interruption only ends
			// the pause early.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				// do nothing

			}

			monitor.setProgress(10);

			monitor.setNote(MessageFormat.format(
					Messages.getString("SearchPanel.ShowDiagram"), //$NON-NLS-1$
					note));

			try {
				if (dp != null) {
					dp.setMainViewVisible(true, monitor);
				} else if (dpvph != null) {
					dpvph.setVisible(true, monitor, dobj);
				}

				if (dpv != null && dpv.getDesignPart().isLoaded()) {
					DesignPartView.NamedTabbedPane tabbedPane = null;
					DesignPartView mdpv = null;
					if (dpv.isMasterDPV()) {
						// open the diagram as a tab
						tabbedPane = dpv.getTabbedPane();
						mdpv = dpv;
					} else {
						tabbedPane = dpv.getMasterDPV().getTabbedPane();
						mdpv = dpv.getMasterDPV();
					}

					// activate the editor
					if (dpv.activateEditor() == false) {
						if (mdpv == dpv.getDesignPart().getMainView()) {
							dpv.getDesignPart().setMainViewVisible(true);
						} else {
							mdpv.getPlaceHolder().setVisible(true);
						}
					}

					// activate the master diagrams tab
					if (tabbedPane.indexOfComponent(dpv) > -1
							&& tabbedPane.indexOfComponent(mdpv) > -1) {
						// select the master diagram tab
						tabbedPane.setSelectedComponent(mdpv);
						// select the subdiagram
						tabbedPane.setSelectedComponent(dpv);

						// select the found object on the diagram
						ContainerView subView = (ContainerView) dobj
								.getFirstViewForDPV(dpv);

						// The match may have no view on this diagram, and a view may have no cell;
						// each step is skipped when its part is absent.
						if (subView != null) {
							subView.setCurrentSelectionToContainer();
							if (subView.getCellView() != null) {
								dpv.getWorkSpace().scrollCellToVisible(
										subView.getCellView().getCell());
							}
						}

					}
				}
			} finally {
				monitor.close();
			}

		}

	}



}
