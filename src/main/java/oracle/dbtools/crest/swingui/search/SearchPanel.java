/*
 * Searches the objects of the current model from a pinnable Swing panel and shows the hits in a
 * table. Simple mode matches the toolbar text against every searchable set with
 * ReportUtils.doSimpleSearch and can then narrow the hits by type through the simple filter combo.
 * Advanced mode searches one chosen type with a pattern per property, combined by OR or AND, set
 * in a Search Options tab. Selecting a hit lists the diagrams that show it, and double-clicking a
 * diagram opens it on a new thread. createGUI must run first and resetItems must set the model
 * before any search; resultList, allFoundResults, propertiesList, foundObjectTypes and
 * advancedMode are shared by all handlers.
 */
package oracle.dbtools.crest.swingui.search;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.crest.fcp.AbstractPinnablePanel;
import oracle.dbtools.crest.fcp.Icons;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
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
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.wizards.reports.BaseReportsGenerationDialog;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.dbtools.crest.swingui.wizards.reports.ReportUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class SearchPanel extends AbstractPinnablePanel {

    private static final String SEARCH          = "Search";
    /**
     * Placeholder entry added to the saved-search list. The saved-search item listener compares
     * the selected item to it with equals to reset the criteria instead of loading a stored
     * search, so the displayed entry and this constant must stay the same string.
     */
    private static final String NEW_SEARCH      = "<New Search>";

    Icon          refreshIcon           = Icons.getRefreshIcon();

    /**
     * Actions in the popup behind the More button. The saved-search item listener turns them on or
     * off: all three for a stored search, Save and Clear for typed text, and none but Delete
     * handling for the placeholder.
     */
    private JMenuItem miSave   = new JMenuItem(Messages.getString("SearchPanel.Save"), Icons.getSaveIcon());  //$NON-NLS-1$
    private JMenuItem miClear  = new JMenuItem(Messages.getString("SearchPanel.Clear"));  //$NON-NLS-1$
    private JMenuItem miDelete = new JMenuItem(Messages.getString("SearchPanel.Delete"), Icons.getDeleteIcon());  //$NON-NLS-1$

    /**
     * Holds the Results tab and, only in advanced mode, the Search Options tab inserted before it
     * at index 0. Code that selects tabs by index depends on this layout.
     */
    private JTabbedPane tpane;

    //  Advanced mode
    private JComboBox cmbAdvancedModeFilter = new JComboBox();

    //  Simple mode
    private JComboBox cmbSimpleModeFilter;
    /**
     * Editable combo whose items are SavedSearch objects plus the NEW_SEARCH string. A name typed
     * into its editor becomes the name of a new saved search when Save is chosen.
     */
    private JComboBox cmbSavedSearches;
    private JButton btnSavedSearches;
    private JCheckBox cbCaseSensitive;
    /**
     * Passed to doSimpleSearch in simple mode and stored in saved searches. The advanced search
     * path does not read it.
     */
    private JCheckBox cbStopOnFirst;
    /**
     * Passed to every match call in both modes, so toggling it changes how all patterns are read.
     */
    private JCheckBox cbUseRegex;

    //AND and OR radiobuttons in advanced mode
    private JRadioButton rbOR;
    /**
     * Together with rbOR, selects how advanced-mode property criteria combine. OR yields one row
     * per matching property, while AND yields one row per object and only when every used property
     * matches.
     */
    private JRadioButton rbAND;

    //  Result List
    private java.util.List resultList;
    /**
     * Rows of the advanced properties table, one PropertyObject each. PropertiesListModel reads
     * and writes this list directly. It is refilled whenever a type is chosen in either filter
     * combo, and it is handed to new advanced saved searches and to ApplyPropertiesValuesDialog.
     */
    private java.util.List propertiesList = new ArrayList();

    //  Tables
    private JTable resultsTable;
    /**
     * Its model has five columns: use, property, pattern, case-sensitive and the raw property
     * name. The last one is removed from the view, so view columns 0 to 3 keep the same indexes as
     * the model.
     */
    private JTable propertiesTable;
    private JScrollPane resultPane;
    private JScrollPane propertiesPane;

    private JPanel mainPanel;
    private JPanel searchPropertiesTabPanel;

    private JRadioButton rbSimple;
    private JRadioButton rbAdvanced;
    private ButtonGroup group;

    private JSearchTextField simpleSearchBox;
    private JButton btnFind;

    //  Diagrams per table only
    private DefaultListModel diagramsPerObjectListModel;
    private JList diagramsPerObjectList;
    private JScrollPane diagramsPerObjectPane;

    /**
     * Result last chosen in the results table. The diagram double-click handler reads it to know
     * which object to select, so a result row must have been selected before a diagram is opened.
     */
    private SearchResultObject selectedObject;

    //  Current model
    private ModelIDObject currentModel;
    /**
     * Supplies the searchable property descriptions that build propertiesList and that drive the
     * simple search.
     */
    private MetaDataManager metaDataManager;
    /**
     * Toggled by AdvancedSimpleListener each time either radio becomes selected. The button group
     * lets only the newly chosen radio fire SELECTED, so the toggle follows rbAdvanced; resetItems
     * forces it back to false.
     */
    private boolean advancedMode;

    private JButton btnPrintReport;
    private JButton btnSetProperties;
    private JButton btnRefresh;
    /**
     * Report type for the chosen object type. It is looked up in
     * ReportConstants.stringToReportCode by type name whenever a single type is selected, and
     * passed to the report dialog.
     */
    private int reportCode;
    /**
     * Unfiltered output of the last find. The simple filter listener copies the matching entries
     * from here into resultList, which is what the results table shows.
     */
    private java.util.List allFoundResults = new ArrayList();
    /**
     * Model of cmbSavedSearches. New searches are added here and deleted ones removed here, next
     * to the application's own list.
     */
    private DefaultComboBoxModel cmbSavedSearchModel;
    private JPopupMenu menu;
    private ApplicationView appView;
    /**
     * SearchSets that produced at least one hit, used to build the filter combo entries.
     * createResultList clears it before refilling it in simple mode, whereas getModelObjectTypes
     * only appends to it.
     */
    private java.util.List foundObjectTypes = new ArrayList();
    /**
     * Report parameters that are reused across runs. PrintReportAction overwrites the same keys on
     * each use.
     */
    private HashMap extraParams = new HashMap();
    /**
     * Exactly one of this and the Enter key listener below is meant to be attached to the search
     * box; setSearchManner chooses which one.
     */
    private DocumentListener simpleSearchDocumentListener;
    private SimpleSearchEnterKeyListener simpleSearchEnterKeyListener;
    /**
     * Supplies the search icon for the pattern column header.
     */
    GUIConfiguration configuration;
    /**
     * Custom editor for cmbSavedSearches. It keeps its own list of entries, separate from the
     * combo model, so a new saved search has to be added to both.
     */
    private SavedSearchEditor savedSearchEditor;
    /**
     * Kept as one instance so it can be detached and reattached around bulk changes to
     * cmbSimpleModeFilter without running the filter logic.
     */
    private final SimpleModeFilterItemListener simpleModeFilterItemListener = new SimpleModeFilterItemListener();
    private static final Logger LOGGER = new Logger( SearchPanel.class );
    static final String VIEW_ID = "SearchPanel";
    
    /**
     * Widgets are not built here. createGUI must run before any other method, because every widget
     * field is null until it does.
     */
    public SearchPanel() {
        super("DM_SEARCH.SearchPanel");
    }

    /**
     * Builds the whole panel in a fixed order. initToolbar runs first so _toolbar exists when
     * initSearchPanel inserts controls. tpane must exist before initResultsTab adds the Results
     * tab to it. The Search Options tab is only built here; switchAdvancedAndSimplePanels inserts
     * it when advanced mode is chosen.
     */
    public void createGUI() {
        appView = ApplicationView.getInstance();
        metaDataManager = appView.getXMLTransformationManager()
                                 .getMetaDataManager();
        configuration = GUIConfiguration.getInstance();
        initToolbar();
        tpane = new JTabbedPane();
        initSearchPanel();
        initSearchOptionsTab();
        initResultsTab();
        // A single GridBag cell with both weights at 1.0 lets the tabbed pane fill the panel, with
        // a 5-pixel inset on each side.
        mainPanel = new JPanel( new GridBagLayout() );
        mainPanel.add(tpane,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                             new Insets(5, 5, 5, 5), 0, 0));
        this.add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Creates the toolbar controls and their listeners. The saved-search combo, its editor and the
     * three menu actions share state through cmbSavedSearchModel, savedSearchEditor and the
     * application's saved-search list.
     */
    private void initSearchPanel() {
        btnRefresh = new JButton(refreshIcon);
        btnRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
        btnRefresh.setPreferredSize(new Dimension(20, 20));
        btnRefresh.setToolTipText(Messages.getString("SearchPanel.Refresh"));
        // Refresh reruns the search with the current criteria in either mode.
        btnRefresh.addActionListener( new RefreshAction());
        btnRefresh.setMnemonic('F');        
        btnRefresh.setEnabled(true);
        // The simple search box. Its text is the pattern for simple searches and is stored both in
        // saved searches and in report parameters.
        simpleSearchBox = new JSearchTextField( true, true );            
        simpleSearchBox.setPreferredSize( new Dimension( 200, 20 ) );
        simpleSearchBox.setToolTipText( Messages.getString( "SearchPanel.ThreeCharactersMin" ) );
        simpleSearchDocumentListener = new SimpleSearchDocumentListener();
        simpleSearchEnterKeyListener = new SimpleSearchEnterKeyListener();
        // Attaches either the type-ahead document listener or the Enter key listener according to
        // the user setting. Both listener objects are created just above, so they exist before
        // either is attached.
        setSearchManner( appView.getSettings()
                                .isSearchAsUType() );
        cbCaseSensitive = new JCheckBox(Messages.getString("SearchPanel.CaseSensitive")); //$NON-NLS-1$
        // Re-runs the search when the case flag changes, but only if the current text would itself
        // start a type-ahead search: at least getSearchAsUTypeStart characters, or exactly "*".
        // With a start length of 3, toggling with "ab" in the box does nothing, while "abc"
        // searches again.
        cbCaseSensitive.addItemListener( new ItemListener(){
                                                 public void itemStateChanged( ItemEvent e ) {
                                                     if (simpleSearchBox.getText()
                                                                        .length() >= appView.getSettings()
                                                                                            .getSearchAsUTypeStart() || simpleSearchBox.getText()
                                                                                                                                       .equals("*")) {  //$NON-NLS-1$
                                                         find();
                                                     }
                                                      }
                                             } );
        
        JLabel label = new JLabel(Messages.getString("SearchPanel.Filter")); //$NON-NLS-1$
        label.setPreferredSize( new Dimension( 40, 20 ) );
        cmbSimpleModeFilter = new JComboBox();
        cmbSimpleModeFilter.setToolTipText( Messages.getString( "GlobalSearchPanel.FilterObjectType" ) );
        // Shows the HTML text of type entries, which gives a bold type name and an italic model
        // name, and shows the plain "ALL" string as it is.
        cmbSimpleModeFilter.setRenderer( new CmbSimpleModeFilterRenderer() );
        cmbSimpleModeFilter.setPreferredSize( new Dimension( 150, 20 ) );
        // Shows only the SearchSet's type name for each advanced filter entry.
        cmbAdvancedModeFilter.setRenderer( new CmbAdvancedModeFilterRenderer() );
        JLabel label1 = new JLabel(Messages.getString("SearchPanel.SavedSearches")); //$NON-NLS-1$
        label1.setPreferredSize( new Dimension( 100, 20 ) );
        label1.setMinimumSize( new Dimension( 100, 20 ) );
        // The combo first gets its items from this array, but the model set two lines later
        // replaces them. The editor receives yet another list from a separate getSavedSearches
        // call, so each holds its own copy.
        cmbSavedSearches = new JComboBox( getSavedSearches().toArray() );
        cmbSavedSearches.setToolTipText( Messages.getString( "GlobalSearchPanel.SelectSavedSearch" ) );        
        cmbSavedSearchModel = new DefaultComboBoxModel( getSavedSearches().toArray() );
        cmbSavedSearches.setModel( cmbSavedSearchModel );        
        cmbSavedSearches.setEditable( true );
        cmbSavedSearches.setPreferredSize( new Dimension( 150, 20 ) );
        cmbSavedSearches.setMinimumSize( new Dimension( 180, 20 ) );
        cmbSavedSearches.setRenderer( new SavedSearchRenderer() );
        // The editor lets getItem return the stored SavedSearch even after its name is edited in
        // the text field, which is what lets Save rename an entry.
        savedSearchEditor = new SavedSearchEditor( getSavedSearches() );
        cmbSavedSearches.setEditor( savedSearchEditor );
        // Nothing is selected yet, so Save, Clear and Delete all start disabled.
        miDelete.setEnabled(false);
        miSave.setEnabled(false);
        miClear.setEnabled(false);
        // Loads a chosen saved search into the controls, or resets them when NEW_SEARCH is chosen.
        // The item is read from the editor rather than the event, so it is a SavedSearch only when
        // the editor's remembered id matches one of its entries; anything typed arrives as a
        // String.
        cmbSavedSearches.addItemListener( new ItemListener() {
                                                       public void itemStateChanged( ItemEvent e ) {
                                                           JComboBox obj = (JComboBox) e.getSource();
                                                           if (e.getStateChange() == ItemEvent.SELECTED) {
                                                               Object selectedItem = obj.getEditor()
                                                                                        .getItem();
                                                               if (selectedItem instanceof SavedSearch) {
                                                                   SavedSearch savedSearch = (SavedSearch) selectedItem;
                                                                   // Selecting a mode radio fires
                                                                   // AdvancedSimpleListener first, which flips
                                                                   // advancedMode and rebuilds the panels. The test
                                                                   // below therefore already sees the saved search's
                                                                   // mode.
                                                                   rbAdvanced.setSelected( savedSearch.isAdvancedMode() );
                                                                   rbSimple.setSelected( !savedSearch.isAdvancedMode() );
                                                                   if (advancedMode) {
                                                                       String filterObject = "";
                                                                       TableModel model = propertiesTable.getModel();
                                                                       // Selects the advanced filter entry whose raw text
                                                                       // equals the saved object type. Entries that are not
                                                                       // JComboHtmlItem count as "ALL". If nothing matches,
                                                                       // the current selection is kept.
                                                                       for (int i = 0; i < cmbAdvancedModeFilter.getItemCount(); i++) {
                                                                           Object object = cmbAdvancedModeFilter.getItemAt( i );
                                                                           if (object instanceof JComboHtmlItem) {
                                                                               filterObject = ( (JComboHtmlItem) object ).getRawText();
                                                                           } else {
                                                                               filterObject = "ALL";
                                                                           }
                                                                           if (filterObject.equals( savedSearch.getObject() )) {
                                                                               cmbAdvancedModeFilter.setSelectedItem( object );
                                                                               break;
                                                                           }
                                                                       }
                                                                       // Shows the Search Options tab, which sits at index
                                                                       // 0 while advanced mode is on.
                                                                       tpane.setSelectedIndex( 0 );
                                                                       java.util.List properties = savedSearch.getProperties();
                                                                       Iterator itr = properties.iterator();
                                                                       // Matches each saved property to a table row by the
                                                                       // hidden raw-name column, model column 4, and copies
                                                                       // its use flag, pattern and case flag. A saved
                                                                       // property with no matching row is skipped.
                                                                       while (itr.hasNext()) {
                                                                           PropertyObject obj2 = (PropertyObject) itr.next();
                                                                           for (int i = 0; i < propertiesTable.getRowCount(); i++) {
                                                                               String name = (String) propertiesTable.getModel()
                                                                                                                     .getValueAt( i, 4 );
                                                                               if (name.equals( obj2.getName() )) {
                                                                                   // The writes go through
                                                                                   // PropertiesListModel.setValueAt, which stores them
                                                                                   // in the PropertyObject of that row in
                                                                                   // propertiesList.
                                                                                   model.setValueAt( obj2.isUse(), i, 0 );
                                                                                   model.setValueAt( obj2.getSearchPattern(), i, 2 );
                                                                                   model.setValueAt( obj2.isCaseSensitive(), i, 3 );
                                                                                   break;
                                                                               }

                                                                           }

                                                                       }

                                                                       rbOR.setSelected( savedSearch.isOrMode() );
                                                                       rbAND.setSelected( !savedSearch.isOrMode() );
                                                                       propertiesTable.updateUI();
                                                                       // Empties the old results and then runs the saved
                                                                       // criteria through btnFind as if Find were clicked.
                                                                       // This includes Find's check that some used property
                                                                       // has a pattern.
                                                                       resultList.clear();
                                                                       resultsTable.updateUI();
                                                                       btnFind.doClick();
                                                                       // The advanced search path does not read this flag,
                                                                       // so setting it after the click does not affect the
                                                                       // search just run.
                                                                       cbStopOnFirst.setSelected( savedSearch.isStopOnFirst() );
                                                                   } else {
                                                                       cbStopOnFirst.setSelected( savedSearch.isStopOnFirst() );
                                                                       cbCaseSensitive.setSelected( savedSearch.isCaseSensitive() );
                                                                       // Setting the text fires the document listener when
                                                                       // type-ahead is on and the pattern is long enough,
                                                                       // which runs the search. Otherwise nothing searches
                                                                       // until Enter or Refresh.
                                                                       simpleSearchBox.setText( savedSearch.getPattern() );
                                                                       String filterObject = "";
                                                                       // Same lookup as in advanced mode, but in the simple
                                                                       // combo, where "ALL" is a plain String. Selecting an
                                                                       // entry runs the simple filter listener whenever it
                                                                       // is attached.
                                                                       for (int i = 0; i < cmbSimpleModeFilter.getItemCount(); i++) {
                                                                           Object object = cmbSimpleModeFilter.getItemAt( i );
                                                                           if (object instanceof JComboHtmlItem) {
                                                                               filterObject = ( (JComboHtmlItem) object ).getRawText();
                                                                           } else {
                                                                               filterObject = "ALL";
                                                                           }
                                                                           if (filterObject.equals( savedSearch.getObject() )) {
                                                                               cmbSimpleModeFilter.setSelectedItem( object );
                                                                               break;
                                                                           }
                                                                       }
                                                                   }
                                                                   // A stored search is now loaded, so it can be saved
                                                                   // back, cleared or deleted.
                                                                   miDelete.setEnabled(true);
                                                                   miSave.setEnabled(true);
                                                                   miClear.setEnabled(true);
                                                               } else {
                                                                   if (selectedItem.equals(NEW_SEARCH)) {
                                                                       // Resets the criteria through the Clear item's own
                                                                       // handler, then turns off Save and Clear because a
                                                                       // blank new search has nothing to save.
                                                                       miClear.doClick();
                                                                       miSave.setEnabled(false);
                                                                       miClear.setEnabled(false);                                                            
                                                                       
                                                                       if (advancedMode) {
                                                                           tpane.setSelectedIndex( 0 );
                                                                           resultList.clear();
                                                                           resultsTable.updateUI();
                                                                       }
                                                                   }
                                                                   else {
                                                                       // Any other String is a name typed into the editor.
                                                                       // It can be saved as a new search, but Delete stays
                                                                       // off because nothing is stored under it yet.
                                                                       miSave.setEnabled(true);
                                                                       miClear.setEnabled(true);
                                                                   }
                                                                   miDelete.setEnabled(false);
                                                               }
                                                           }
                                                      }
                                                  } );
        // Either overwrites the selected stored search after confirmation, or stores a new one
        // named by the editor text. filterObject is the type name of the selected filter entry, or
        // "ALL" in simple mode when no type is chosen.
        miSave.addActionListener(new ActionListener(){
                                                          public void actionPerformed( ActionEvent e ) {
                                                                int response = 0;
                                                                Object selectedItemEditor = cmbSavedSearches.getEditor()
                                                                                                            .getItem();
                                                                ArrayList savedSearches = appView.getSavedSearches();
                                                                Iterator itrSS = savedSearches.iterator();
                                                                // Every saved search records the id of the model it
                                                                // was made in.
                                                                String rdId = currentModel.getObjectID();
                                                                String filterObject = "";
                                                                if (advancedMode) {
                                                                    // Expects an advanced filter entry to be selected.
                                                                    // resetItems fills that combo only with
                                                                    // JComboHtmlItem entries that wrap a SearchSet.
                                                                    SearchSet searchSet = (SearchSet) ( (JComboHtmlItem) cmbAdvancedModeFilter.getSelectedItem() ).getObject();
                                                                    String filName = searchSet.getTypeName();
                                                                    filterObject = filName;
                                                                } else {
                                                                    // In the simple combo "ALL" is the only plain
                                                                    // String; every other entry is a JComboHtmlItem
                                                                    // added by find.
                                                                    if (cmbSimpleModeFilter.getSelectedItem()
                                                                                           .equals("ALL")) {
                                                                        filterObject = "ALL";
                                                                    } else {
                                                                        SearchSet searchSet = (SearchSet) ( (JComboHtmlItem) cmbSimpleModeFilter.getSelectedItem() ).getObject();
                                                                        String filName = searchSet.getTypeName();
                                                                        filterObject = filName;
                                                                    }
                                                                }
                                                                String ssId = "";
                                                                // A SavedSearch from the editor means an existing
                                                                // entry. It is found in the application's list by id
                                                                // and, on Yes, updated in place before the whole
                                                                // list is persisted.
                                                                if (selectedItemEditor instanceof SavedSearch) {
                                                                    SavedSearch savedSearch = (SavedSearch) selectedItemEditor;
                                                                    while (itrSS.hasNext()) {
                                                                        String id = ( (SavedSearch) itrSS.next() ).getSsId();
                                                                        if (id.equals( savedSearch.getSsId() )) {
                                                                            response = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                                                                                     "Are you sure you want to overwrite saved search?",
                                                                                                                     Messages.getString("GlobalSearchPanel.Overwrite"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
                                                                            if (response == JOptionPane.YES_OPTION) {
                                                                                // The name is taken from the editor's text field, so
                                                                                // a name edited after loading is saved as the new
                                                                                // name.
                                                                                savedSearch.setSsName( savedSearchEditor.getTextFeild()
                                                                                                                        .getText() );
                                                                                savedSearch.setObject( filterObject );
                                                                                savedSearch.setStopOnFirst( cbStopOnFirst.isSelected() );
                                                                                savedSearch.setOrMode( rbOR.isSelected() );
                                                                                // Advanced searches replace their property list with
                                                                                // the current rows, while simple ones keep the
                                                                                // pattern and the case flag.
                                                                                if (advancedMode) {
                                                                                    savedSearch.getProperties()
                                                                                               .clear();
                                                                                    savedSearch.getProperties()
                                                                                               .addAll( propertiesList );
                                                                                } else {
                                                                                    savedSearch.setPattern( simpleSearchBox.getText() );
                                                                                    savedSearch.setCaseSensitive( cbCaseSensitive.isSelected() );
                                                                                }
                                                                                new SavedSearchPersistence(appView).saveSearches();
                                                                            }
                                                                            break;
                                                                        }

                                                                    }

                                                                    // Returns whether or not an id matched and whatever
                                                                    // the answer was, so this branch never adds a second
                                                                    // entry.
                                                                    return;
                                                                }
                                                                // Here the editor item is a String: the name typed
                                                                // by the user. The id passed is the empty ssId. The
                                                                // search box text is stored in both modes, and
                                                                // propertiesList is passed only for advanced
                                                                // searches, with an empty list otherwise.
                                                                SavedSearch newSS = new SavedSearch(null,
                                                                                                       (String) selectedItemEditor,
                                                                                                       rdId,
                                                                                                       ssId,
                                                                                                       filterObject,
                                                                                                       simpleSearchBox.getText(),
                                                                                                       cbCaseSensitive.isSelected(),
                                                                                                       advancedMode,
                                                                                                       advancedMode ? propertiesList : Collections.EMPTY_LIST,
                                                                                                       cbStopOnFirst.isSelected(),
                                                                                                       rbOR.isSelected());
                                                                // The new search goes into the application list,
                                                                // which is persisted, then into the combo model and
                                                                // the editor's own list. Selecting it afterwards
                                                                // runs the saved-search listener, which loads it
                                                                // back into the controls.
                                                                savedSearches.add( newSS );
                                                                new SavedSearchPersistence(appView).saveSearches();
                                                                cmbSavedSearchModel.addElement( newSS );
                                                                savedSearchEditor.addItem( newSS );
                                                                cmbSavedSearches.setSelectedItem( newSS );
                                                                }
                                                      });
        // Resets only the criteria of the current mode and then selects NEW_SEARCH. In advanced
        // mode, choosing index 0 fires the advanced filter listener, which reloads the property
        // rows for that type.
        miClear.addActionListener(new ActionListener(){
                                                           public void actionPerformed( ActionEvent e ) {
                                                                 if (advancedMode) {
                                                                                    if (cmbAdvancedModeFilter.getItemCount() > 0) {
                                                                                        cmbAdvancedModeFilter.setSelectedIndex( 0 );
                                                                                    }
                                                                                } else {
                                                                                    // With type-ahead on, clearing the text fires the
                                                                                    // document listener, and its empty-text branch runs
                                                                                    // find.
                                                                                    simpleSearchBox.setText("");  //$NON-NLS-1$
                                                                                    cmbSimpleModeFilter.setSelectedItem("ALL"); //$NON-NLS-1$
                                                                                }
                                                                                cmbSavedSearches.setSelectedItem(NEW_SEARCH);
                                                                                resultsTable.updateUI();
                                                                }
                                                      });
        // Looks up the stored entry with the editor item's id and, on Yes, removes it from the
        // application list and the combo model and persists the list. The saved-search listener
        // enables Delete only after a SavedSearch has been selected, which the cast here relies
        // on.
        miDelete.addActionListener(new ActionListener(){
                                                             public void actionPerformed( ActionEvent e ) {
                                                                 Object selectedItemEditor = cmbSavedSearches.getEditor()
                                                                                                             .getItem();
                                                                 SavedSearch savedSearch = (SavedSearch) selectedItemEditor;
                                                                 String id = savedSearch.getSsId();
                                                                 SavedSearch ss = null;
                                                                 for (Iterator itr = appView.getSavedSearches()
                                                                                           .iterator(); itr.hasNext();) {
                                                                     ss = (SavedSearch) itr.next();
                                                                     if (ss.getSsId()
                                                                           .equals( id )) {
                                                                         break;
                                                                     }
                                                                 }

                                                                 int response = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                                                                              "Are you sure you want to delete saved search?",
                                                                                                              Messages.getString("GlobalSearchPanel.Delete"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
                                                                 // Any answer but Yes leaves the list unchanged.
                                                                 if (response == JOptionPane.YES_OPTION) {
                                                                     appView.getSavedSearches()
                                                                            .remove( ss );
                                                                     cmbSavedSearchModel.removeElement( ss );
                                                                     new SavedSearchPersistence(appView).saveSearches();
                                                                 }
                                                                }
                                                      });
        // Popup shown under the More button. Save and Clear sit above the separator and Delete
        // below it.
        menu = new JPopupMenu();
        menu.add( miSave );
        menu.add( miClear );
        menu.addSeparator();
        menu.add( miDelete );
        
        JPanel innerPanel2 = new JPanel();
        btnSavedSearches = new JButton(Messages.getString("SearchPanel.More")); //$NON-NLS-1$
        btnSavedSearches.setToolTipText( Messages.getString( "GlobalSearchPanel.ClickForOptions" ) );        
        innerPanel2.add(btnSavedSearches );
        btnSavedSearches.setBorder( BorderFactory.createRaisedBevelBorder() );
        btnSavedSearches.setPreferredSize(new Dimension(50, 20));
        // The menu opens on mouse press at the button's lower edge, 20 pixels down, which matches
        // the button's preferred height.
        btnSavedSearches.addMouseListener( new MouseAdapter() {
                                                                 public void mousePressed( MouseEvent e ) {
                                                                     menu.show(e.getComponent(), 0, 20);
                                                                 }
                                                             } );
        

        JPanel innerPanel = new JPanel();        
        btnPrintReport = new JButton(Messages.getString("SearchPanel.Report")); //$NON-NLS-1$
        innerPanel.add(btnPrintReport );
        btnPrintReport.setBorder( BorderFactory.createRaisedBevelBorder() );
        btnPrintReport.setPreferredSize(new Dimension(100, 20));
        btnPrintReport.addActionListener( new PrintReportAction());
        btnPrintReport.setMnemonic('P');        
        // Reporting needs a single object type, so the button stays off until a search or filter
        // narrows the results to one type.
        btnPrintReport.setEnabled(false);
        btnPrintReport.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseReporting")); //$NON-NLS-1$        
        
        //set properties button
        JPanel innerPanel3 = new JPanel();        
        btnSetProperties = new JButton(Messages.getString("SearchPanel.Properties")); //$NON-NLS-1$
        innerPanel3.add(btnSetProperties );
        btnSetProperties.setBorder( BorderFactory.createRaisedBevelBorder() );
        btnSetProperties.setPreferredSize(new Dimension(100, 20));
        btnSetProperties.addActionListener( new ChangePropertiesAction());
        btnSetProperties.setMnemonic('C');        
        // Applying property values also needs a single type. The same rules as the Report button
        // turn it on and off.
        btnSetProperties.setEnabled(false);
        btnSetProperties.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseSetProperties")); //$NON-NLS-1$        
        rbSimple = new JRadioButton(Messages.getString("SearchPanel.Simple")); //$NON-NLS-1$
        rbSimple.setToolTipText(Messages.getString("SearchPanel.SimpleModeSearch")); //$NON-NLS-1$
        // Simple mode is the starting mode, which matches the initial false value of advancedMode.
        rbSimple.setSelected(true);
        rbAdvanced = new JRadioButton(Messages.getString("SearchPanel.Advanced")); //$NON-NLS-1$
        rbAdvanced.setToolTipText(Messages.getString("SearchPanel.AdvancedModeSearch")); //$NON-NLS-1$
        // Each radio has its own listener, and only the newly selected radio fires SELECTED, so
        // advancedMode flips once per switch.
        rbSimple.addItemListener( new AdvancedSimpleListener());
        rbAdvanced.addItemListener( new AdvancedSimpleListener());
        group = new ButtonGroup();
        group.add(rbSimple);
        group.add(rbAdvanced);
        
        cbStopOnFirst = new JCheckBox(Messages.getString("SearchPanel.StopOnFirst")); //$NON-NLS-1$
        cbStopOnFirst.setToolTipText( Messages.getString( "SearchPanel.StopOnFirstTooltip" ) );
        // Stop-on-first starts selected and is passed to doSimpleSearch on each simple search.
        cbStopOnFirst.setSelected(true);
        // Toggling stop-on-first or regex reruns find immediately, in whichever mode is active.
        cbStopOnFirst.addActionListener( new StopOnFirstListener() );
        cbUseRegex = new JCheckBox(Messages.getString("SearchPanel.UseRegEx")); //$NON-NLS-1$
        cbUseRegex.setToolTipText( Messages.getString( "SearchPanel.UseRegularExpression" ) );
        cbUseRegex.setSelected(false);
        cbUseRegex.addActionListener( new UseRegExListener() );
        // The explicit indexes from 2 to 22 fix the left-to-right order of these controls in the
        // toolbar.
        _toolbar.add( btnRefresh, 2 );
        _toolbar.add( _toolbar.newSeparator(), 3 );        
        _toolbar.add( simpleSearchBox, 4 );
        _toolbar.add(cbCaseSensitive, 5);
        _toolbar.add(_toolbar.newSeparator(), 6);        
        _toolbar.add( label, 7 );
        _toolbar.add( cmbSimpleModeFilter, 8 );
        _toolbar.add(_toolbar.newSeparator(), 9);        
        _toolbar.add( label1, 10 );
        _toolbar.add( cmbSavedSearches, 11 );
        _toolbar.add( innerPanel2, 12 );
        _toolbar.add( _toolbar.newSeparator(), 13 );
        _toolbar.add( innerPanel, 14 );
        _toolbar.add( _toolbar.newSeparator(), 15 );
        _toolbar.add( innerPanel3, 16 );
        _toolbar.add( _toolbar.newSeparator(), 17 );
        _toolbar.add( rbSimple, 18 );
        _toolbar.add( rbAdvanced, 19 );
        _toolbar.add( _toolbar.newSeparator(), 20 );
        _toolbar.add( cbStopOnFirst, 21 );
        _toolbar.add( cbUseRegex, 22 );        
    }

    /**
     * Builds the advanced-mode tab: the object type combo with the Find button, the OR/AND choice,
     * and the properties table. The panel is kept in searchPropertiesTabPanel and is only shown
     * once switchAdvancedAndSimplePanels inserts it.
     */
    private void initSearchOptionsTab() {
        searchPropertiesTabPanel = new JPanel( new GridBagLayout() );
        JPanel objectTypePanel = new JPanel( new BorderLayout() );
        JLabel lblObjectType = new JLabel(Messages.getString("SearchPanel.ObjectType")); //$NON-NLS-1$
        lblObjectType.setPreferredSize( new Dimension( 100, 20 ) );
        cmbAdvancedModeFilter.setToolTipText( Messages.getString( "GlobalSearchPanel.FilterObjectType" ) );
        // When a new type is chosen, replaces the property rows with that type's searchable
        // properties and looks up the report code by type name. Every offered type name must be a
        // key of stringToReportCode, because a missing one makes get return null and intValue then
        // throws.
        cmbAdvancedModeFilter.addItemListener( new ItemListener() {
                                                                     public void itemStateChanged( ItemEvent e ) {
                                                                         if (e.getStateChange() == ItemEvent.SELECTED) {
                                                                             SearchSet searchSet = (SearchSet) ( (JComboHtmlItem) cmbAdvancedModeFilter.getSelectedItem() ).getObject();
                                                                             propertiesList.clear();
                                                                             propertiesList.addAll( ReportUtils.getSearchablePropertyObjects(searchSet.getClazz(),
                                                                                                                                             metaDataManager) );
                                                                             propertiesTable.updateUI();
                                                                             String name = searchSet.getTypeName();
                                                                             reportCode = ReportConstants.stringToReportCode.get(name).intValue();
                                                                         }
                                                                      }
                                                                 } );
        cmbAdvancedModeFilter.setPreferredSize( new Dimension( 150, 20 ) );
        objectTypePanel.add(lblObjectType, BorderLayout.WEST);
        objectTypePanel.add(cmbAdvancedModeFilter, BorderLayout.CENTER);
        btnFind = new JButton(Messages.getString("SearchPanel.Find")); //$NON-NLS-1$
        btnFind.setToolTipText(Messages.getString("SearchPanel.StartSearch")); //$NON-NLS-1$
        btnFind.setMnemonic('F');
        btnFind.addActionListener( new FindAdvancedAction());
        // An empty 20-pixel label keeps a gap between the type combo and the Find button.
        JLabel fakeLabel = new JLabel("");
        fakeLabel.setPreferredSize( new Dimension( 20, 20 ) );
        JPanel objectTypeFindPanel = new JPanel( new BorderLayout() );
        objectTypeFindPanel.add(objectTypePanel, BorderLayout.WEST);
        objectTypeFindPanel.add(fakeLabel, BorderLayout.CENTER);
        objectTypeFindPanel.add(btnFind, BorderLayout.EAST);
        JPanel andOrPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        rbAND = new JRadioButton(Messages.getString("SearchPanel.And")); //$NON-NLS-1$
        rbOR = new JRadioButton(Messages.getString("SearchPanel.Or")); //$NON-NLS-1$
        // OR is the default combination, and switching to advanced mode selects it again.
        rbOR.setSelected(true);
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbOR);
        bg.add(rbAND);
        andOrPanel.add(rbOR);
        andOrPanel.add(rbAND);
        propertiesTable = new JTable(new PropertiesListModel());
        // Commits a pending pattern edit when the properties selection changes, but only while a
        // row of the results table is selected.
        propertiesTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){

                                                                                                  public void valueChanged( ListSelectionEvent e ) {
                                                                                                      if (resultsTable.getSelectedRow() > -1) {
                                                                                                          stopCellEditing(propertiesTable);
                                                                                                      }
                                                                                                 }

                                                                                              } );
        // Makes Swing end a cell edit when focus leaves the table, so a typed pattern reaches
        // propertiesList before Find reads it.
        propertiesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        propertiesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        propertiesPane = new JScrollPane(propertiesTable);
        TableColumn useColumn = propertiesTable.getColumnModel()
                                               .getColumn(0);
        // The use column gets a check box renderer and is capped at 50 pixels.
        useColumn.setCellRenderer(new AdvancedModeUseColumnRenderer());
        useColumn.setPreferredWidth(50);
        useColumn.setMaxWidth(50);
        propertiesTable.getColumnModel()
                       .getColumn(1)
                       .setCellRenderer(new AdvancedModePropertyColumnRenderer());
        TableColumn patternColumn = propertiesTable.getColumnModel()
                                                   .getColumn(2);
        patternColumn.setHeaderRenderer(new AdvancedModePatternColumnHeaderRenderer());
        patternColumn.setCellRenderer(new AdvancedModePatternColumnRenderer());
        // The pattern column uses a header with a search icon and an editor that starts on a
        // single click.
        patternColumn.setCellEditor(new AdvancedModePatternCellEditor(new JSearchTextField( false, false )));
        TableColumn caseSensitiveColumn = propertiesTable.getColumnModel()
                                                         .getColumn(3);
        caseSensitiveColumn.setCellRenderer(new AdvancedModeCSColumnRenderer());
        caseSensitiveColumn.setPreferredWidth(110);
        caseSensitiveColumn.setMaxWidth(110);
        TableColumn propertyNameColumn = propertiesTable.getColumnModel()
                                                        .getColumn(4);
        // The raw property name column gets zero width and is then removed from the column model.
        // It stays readable through the model at index 4, where the saved-search loader matches on
        // it, but is never shown.
        propertyNameColumn.setPreferredWidth(0);
        propertyNameColumn.setMaxWidth(0);
        propertiesTable.getColumnModel()
                       .removeColumn(propertyNameColumn);
        JPanel optionsPanel = new JPanel( new GridBagLayout() );
        // Both panels share cell (0,0) with WEST and EAST anchors, so the type and Find group and
        // the OR/AND buttons sit at opposite ends of the same row.
        optionsPanel.add(objectTypeFindPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5), 0, 0));
        optionsPanel.add(andOrPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5), 0, 0));
        JPanel optionsWrapPanel = new JPanel( new GridBagLayout() );
        JPanel propertiesWrapPanel = new JPanel( new GridBagLayout() );
        optionsWrapPanel.add(optionsPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 5, 5), 0, 0));
        propertiesWrapPanel.add(propertiesPane,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                        new Insets(5, 5, 5, 5), 0, 0));
        // A weighty of 0.0 for the options row gives all extra height to the properties table
        // below it.
        searchPropertiesTabPanel.add(optionsWrapPanel,
                                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                            new Insets(5, 5, 5, 5), 0, 0));
        searchPropertiesTabPanel.add(propertiesWrapPanel,
                                     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                            new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Builds the Results tab: a read-only results table over resultList and, below it, a list of
     * the diagrams that contain the selected result. The selection listener, the double-click
     * handlers and find all share resultList and selectedObject.
     */
    private void initResultsTab() {
        JPanel results = new JPanel( new GridBagLayout() );
        resultList = new ArrayList();
        resultsTable = new JTable(new ResultListModel());
        JTableHeader th = resultsTable.getTableHeader();
        // Only the Content column's header gets a tooltip, and it is updated as the mouse moves
        // across the header.
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        TableColumn col = resultsTable.getColumnModel()
                                      .getColumn(3);
        tips.setToolTip(col,Messages.getString("SearchPanel.MoveOverCellToSeeFullContent") );
        th.addMouseMotionListener( tips );
        TableColumn col1 = resultsTable.getColumnModel()
                                       .getColumn(0);
        col1.setPreferredWidth(200);
        col1.setMinWidth(20);
        TableColumn col2 = resultsTable.getColumnModel()
                                       .getColumn(1);
        col2.setPreferredWidth(150);
        col2.setMinWidth(20);
        TableColumn col3 = resultsTable.getColumnModel()
                                       .getColumn(2);
        col3.setPreferredWidth(150);
        col3.setMinWidth(20);
        TableColumn col4 = resultsTable.getColumnModel()
                                       .getColumn(3);
        col4.setCellRenderer(new ContentRenderer());
        col4.setPreferredWidth(400);
        col4.setMinWidth(20);
        // Model column 4 holds the full content. It is removed from the view; ContentRenderer
        // reads the full text from the SearchResultObject instead.
        TableColumn col5 = resultsTable.getColumnModel()
                                       .getColumn(4);
        resultsTable.getColumnModel()
                    .removeColumn(col5);
        resultsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Keeps the diagrams list in step with the selected result. The view row is converted to a
        // model index because the row sorter can reorder rows. A result that is not a DesignObject
        // leaves the previous list in place.
        resultsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
                                                                                                   public void valueChanged( ListSelectionEvent e ) {
                                                                                                       if (resultsTable.getSelectedRow() == -1) {
                                                                                                           diagramsPerObjectListModel.clear();
                                                                                                       } else {
                                                                                                           selectedObject = (SearchResultObject) resultList.get(resultsTable.convertRowIndexToModel(resultsTable.getSelectedRow()));
                                                                                                           if (selectedObject.getObj() instanceof DesignObject) {
                                                                                                               DesignObject obj = (DesignObject) selectedObject.getObj();
                                                                                                               getDiagrams( obj );
                                                                                                           }
                                                                                                       }
                                                                        }

                                                                                               } );
        // A double-click opens the property dialog of the selected result, with the row converted
        // to a model index for the same reason.
        resultsTable.addMouseListener( new MouseAdapter(){
                                                             public void mouseClicked( MouseEvent e ) {
                                                                                      if (e.getClickCount() == 2) {
                                                                 selectedObject = (SearchResultObject) resultList.get(resultsTable.convertRowIndexToModel(resultsTable.getSelectedRow()));
                                                                 ModelIDObject obj = selectedObject.getObj();
                                                                 obj.showPropertyDialog();
                                                            }
                                                        }

                                                } );
        resultPane = new JScrollPane(resultsTable);
        JPanel diagramsPanel = new JPanel( new GridBagLayout() );
        diagramsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SearchPanel.Diagrams"))); //$NON-NLS-1$
        diagramsPerObjectListModel = new DefaultListModel();
        diagramsPerObjectList = new JList(diagramsPerObjectListModel);
        diagramsPerObjectList.addMouseListener( diagramDblClickMouseAdapter());
        diagramsPerObjectPane = new JScrollPane(diagramsPerObjectList);
        diagramsPanel.add(diagramsPerObjectPane,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 5), 0, 0));
        
        // ipady adds 200 and 100 pixels to the minimum heights of the results table and the
        // diagram list. Equal weights split the remaining space between them.
        results.add(resultPane,
                                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                        new Insets(5, 5, 5, 5), 0, 200));
        results.add(diagramsPanel,
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                                             new Insets(5, 5, 5, 5), 0, 100));
        // Results is tab 0 until advanced mode inserts Search Options in front of it.
        tpane.addTab(Messages.getString("SearchPanel.Results"), results); //$NON-NLS-1$
    }

    /**
     * Runs a search with the current mode's criteria and refreshes everything that depends on it.
     * The row sorter is removed before resultList changes and is recreated only after the new rows
     * are in. Then the first row is selected and its diagrams are listed. In simple mode the
     * filter combo is rebuilt from the types that had hits; in advanced mode Report and Properties
     * become available.
     */
    private void find() {
        resultsTable.getSelectionModel().clearSelection();
        resultsTable.setAutoCreateRowSorter( false );
        resultsTable.setRowSorter( null );
        resultList.clear();
        resultsTable.updateUI();
        diagramsPerObjectListModel.clear();
        allFoundResults = createResultList();
        // Ends any open pattern edit. The search has already been computed from propertiesList at
        // this point.
        stopCellEditing(propertiesTable);
        if (allFoundResults.size() > 0) {
            Iterator itr = allFoundResults.iterator();
            while (itr.hasNext()) {
                SearchResultObject result = (SearchResultObject) itr.next();
                resultList.add(result);
            }

            // Selects the Results tab: index 1 while Search Options occupies index 0 in advanced
            // mode, otherwise index 0.
            if (tpane.getTabCount() > 1) {
                tpane.setSelectedIndex(1);
            } else {
                tpane.setSelectedIndex(0);
            }

            resultsTable.setAutoCreateRowSorter( true );
            WindowsTableHeader.setSortedHeader(resultsTable, 0);
            // Selecting row 0 also fires the results selection listener, and the lines below list
            // the diagrams of that row again. The view row is converted to a model row because the
            // sorter has just sorted by column 0.
            resultsTable.setRowSelectionInterval(0, 0);
            resultsTable.updateUI();
            Object rowObj = ((SearchResultObject) resultList.get(resultsTable.convertRowIndexToModel(resultsTable.getSelectedRow()))).getObj();
            if (rowObj instanceof DesignObject) {
                DesignObject selectedObj = (DesignObject) rowObj;
                getDiagrams(selectedObj);
            }

            if (advancedMode) {
                btnPrintReport.setEnabled( true );
                btnPrintReport.setToolTipText(Messages.getString("SearchPanel.GenerateReport"));  //$NON-NLS-1$
                btnSetProperties.setEnabled( true );
                btnSetProperties.setToolTipText(Messages.getString("SearchPanel.ApplyPropertiesValues")); //$NON-NLS-1$
            }
            else {
                // The listener is detached while the old items are removed, so emptying the combo
                // does not run the filter logic on a list that is half cleared.
                cmbSimpleModeFilter.removeItemListener(simpleModeFilterItemListener);
                cmbSimpleModeFilter.removeAllItems();
                // Listening again before "ALL" is added and so selected: that shows every result
                // and turns Report and Properties off, as no single type is chosen.
                cmbSimpleModeFilter.addItemListener(simpleModeFilterItemListener);
                cmbSimpleModeFilter.addItem("ALL");
                // Type entries are sorted with SearchSetsComparator. Each shows a bold type name
                // followed by the italic model name, for example "<b>Table</b> <i>M1</i>", and
                // keeps the raw type name for saved-search matching.
                Collections.sort(foundObjectTypes, new ReportUtils.SearchSetsComparator());
                Iterator it = foundObjectTypes.iterator();
                while (it.hasNext()) {
                    SearchSet set = (SearchSet) it.next();                        
                    cmbSimpleModeFilter.addItem( new JComboHtmlItem(  set.getTypeName(),
                                                                       "<html>" + "<nobr><b>" + set.getTypeName() + "</b>" +
                                                                                                     " " + "<i>" +
                                                                       set.getModel().getName() + "</i>" +
                                                                       "</nobr>"  +
                                                                       "</html>", set) );
                   }
            }
        } else if (advancedMode) {
            // Only advanced searches report an empty result in a dialog. A simple search with no
            // hits just leaves the tables empty and keeps the old filter entries.
            JOptionPane.showMessageDialog(appView.getFrame(), Messages.getString("SearchPanel.NoDataFound"), //$NON-NLS-1$
                                          Messages.getString("SearchPanel.AdvancedModeSearch"), //$NON-NLS-1$
                                          JOptionPane.INFORMATION_MESSAGE );
        }
    }

    /**
     * Applies the already toggled advancedMode. It clears the results, detaches both search-box
     * listeners, disables Report and Properties, sets up the controls of the new mode, and finally
     * reattaches one search-box listener through setSearchManner. Because the listeners are
     * detached first, clearing the box here does not start a search.
     */
    private void switchAdvancedAndSimplePanels() {
        resultsTable.getSelectionModel().clearSelection();
        resultsTable.setAutoCreateRowSorter( false );
        resultsTable.setRowSorter( null );
        resultList.clear();
        resultsTable.updateUI();
        simpleSearchBox.getDocument().removeDocumentListener(simpleSearchDocumentListener);
        simpleSearchBox.removeKeyListener(simpleSearchEnterKeyListener);
        btnPrintReport.setEnabled(false);
        btnPrintReport.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseReporting"));
        btnSetProperties.setEnabled(false);
        btnSetProperties.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseSetProperties"));
        if (advancedMode) {
            simpleSearchBox.setText("");
            simpleSearchBox.setEnabled(false);            
            cmbSimpleModeFilter.setEnabled( false );            
            cbCaseSensitive.setSelected(false);
            cbCaseSensitive.setEnabled(false);
            // Search Options is inserted at index 0, which moves Results to index 1.
            tpane.insertTab(Messages.getString("SearchPanel.SearchOptions"), null, searchPropertiesTabPanel, "", 0); //$NON-NLS-1$
            tpane.setSelectedComponent(searchPropertiesTabPanel);
            rbOR.setSelected(true);            
            // Deselecting and then selecting index 0 makes the advanced filter fire SELECTED even
            // if index 0 was already chosen, so its listener loads the property rows and the
            // report code. The combo must hold at least one type, since JComboBox rejects index 0
            // on an empty list.
            cmbAdvancedModeFilter.setSelectedIndex(-1);
            cmbAdvancedModeFilter.setSelectedIndex(0);
            propertiesTable.updateUI();
            // The simple filter listener stays detached for as long as advanced mode is on.
            cmbSimpleModeFilter.removeItemListener(simpleModeFilterItemListener);
        } else {
            simpleSearchBox.setText("");
            simpleSearchBox.setEnabled(true);            
            cmbSimpleModeFilter.setEnabled( true);            
            cbCaseSensitive.setSelected(false);
            cbCaseSensitive.setEnabled(true);            
            tpane.remove(searchPropertiesTabPanel);
            // ALL is selected before the listener is reattached, so the switch itself does not run
            // the filter.
            cmbSimpleModeFilter.setSelectedItem("ALL"); //$NON-NLS-1$
            cmbSimpleModeFilter.addItemListener( simpleModeFilterItemListener);
        }

        setSearchManner( appView.getSettings()
                                .isSearchAsUType() );
    }

    /**
     * Returns the hits for the current mode as SearchResultObjects, sorted for display, and also
     * stores the distinct objects as the model's last search result. itr starts on the model's
     * searchable sets; in advanced mode it is replaced by an iterator over the elements of the
     * chosen set.
     */
    private java.util.List createResultList() {
        foundObjectTypes.clear();
        List results = new ArrayList();
        java.util.List searchResults = new ArrayList();
        Iterator itr = null;
        if (currentModel instanceof DesignPart) {
            itr = ( (DesignPart) currentModel ).getSearchableSets()
                                               .iterator();
        } else if (currentModel instanceof StorageDesign) {
            itr = ( (StorageDesign) currentModel ).getSearchableSets()
                                                  .iterator();
        }
        if (advancedMode) {
            JComboHtmlItem item = (JComboHtmlItem) cmbAdvancedModeFilter.getSelectedItem();
            SearchSet searchSet = (SearchSet) item.getObject();
            ((ElementSet) searchSet.getSet()).addAllElementsTo(results);
            itr = results.iterator();
            // OR mode searches each used property of each object separately, so an object that
            // matches two properties yields two rows. A null from ReportUtils.search is treated as
            // no match.
            if (rbOR.isSelected()) {
                while (itr.hasNext()) {
                    ModelIDObject o = (ModelIDObject) itr.next();
                    Iterator advancedItr = propertiesList.iterator();
                    while (advancedItr.hasNext()) {
                        PropertyObject pobj = (PropertyObject) advancedItr.next();
                        if (pobj.isUse()) {
                            SearchResultObject resultObj = ReportUtils.search(o,
                                                                              o.getClass(),
                                                                              searchSet.getTypeName(),
                                                                              pobj,
                                                                              pobj.getSearchPattern(),
                                                                              pobj.isCaseSensitive(),
                                                                              cbUseRegex.isSelected());
                            if (resultObj != null) {
                                searchResults.add(resultObj);
                            }
                        }
                    }
                }
            } else if (rbAND.isSelected()) {
                // AND mode counts matching used properties in cnt and resets it to 0 at the first
                // used property that fails. With Name and Comment both used, Name matching and
                // Comment failing gives cnt 0 and no row, while both matching gives cnt 2 and one
                // row. An object with no used property also gets no row.
                while (itr.hasNext()) {
                    int cnt = 0;
                    String foundAttributes = "";
                    String fullContent = "";
                    ModelIDObject o = (ModelIDObject) itr.next();
                    String value = null;
                    String searchPattern = "";
                    boolean caseSensitive = false;
                    Iterator advancedItr = propertiesList.iterator();
                    while (advancedItr.hasNext()) {
                        PropertyObject pobj = (PropertyObject) advancedItr.next();
                        if (pobj.isUse()) {
                            searchPattern = pobj.getSearchPattern();
                            caseSensitive = pobj.isCaseSensitive();
                            java.lang.reflect.Method m = null;
                            ClassDescription.PropertyDescription pDescript = pobj.getPropertyDescription();
                            m = pDescript.getter;
                            String displayName = pDescript.name;
                            String cName = pDescript.className;
                            // Reads the property value through its getter with
                            // ReportUtils.getValue, passing the declared class name from the
                            // property description.
                            value = ReportUtils.getValue(o, m, cName);
                            if (ReportUtils.match(value, searchPattern, pobj.isCaseSensitive(), cbUseRegex.isSelected()) > -1) {
                                cnt += 1;
                                // Collects matching names as "A,B," and builds the tooltip content
                                // as one block per property: "<br><br>", the bold italic bracketed
                                // name, "<br>" and the value.
                                foundAttributes = foundAttributes + displayName + ",";
                                fullContent = fullContent + "<br><br>" + "<b><i>[" + displayName + "]</i></b>" + "<br>" + value;
                            } else {
                                cnt = 0;
                                break;
                            }

                        }

                    }

                    if ((cnt > 0)) {
                        // Drops the trailing comma, so "Name,Comment," becomes "Name,Comment".
                        String attr = foundAttributes.substring(0, foundAttributes.lastIndexOf(","));
                        // Strips the leading "<br><br>", which is 8 characters long, from the
                        // first property's block.
                        int start = 8;
                        int end = fullContent.length();
                        fullContent = fullContent.substring(start, end);
                        // The short content is built from the last used property's pattern and
                        // value, since searchPattern and value keep the values from the final loop
                        // pass, and all used properties matched.
                        searchResults.add(new SearchResultObject(o, o.getClass(), attr, o.getObjectTypeName(),
                                                                     ReportUtils.getContentToShow(searchPattern,
                                                                                                  value,
                                                                                                  caseSensitive,
                                                                                                  0),
                                                                     fullContent));
                    }
                    // Also checks every named property of the object against the simple box text,
                    // using the box's own case flag. This runs only while that text is non-empty,
                    // and it adds one row per matching property, separately from the AND result.
                    Iterator itr2 = o.getPropertyNames();
                    while (itr2.hasNext() && !simpleSearchBox.getText().equals("")) {
                        String propertyName = (String) itr2.next();
                        String content = o.getProperty(propertyName);
                        int found = ReportUtils.match(content, simpleSearchBox.getText(), cbCaseSensitive.isSelected(), cbUseRegex.isSelected());
                        if (found > -1) {
                            searchResults.add(new SearchResultObject(o, o.getClass(), propertyName, o.getObjectTypeName(),
                                                                         ReportUtils.getContentToShow(simpleSearchBox.getText(),
                                                                                                      content,
                                                                                                      cbCaseSensitive.isSelected(),
                                                                                                      found),
                                                                         content));
                        }
                    }

                }

            }
        } else {
            // Simple mode loads each searchable set's elements into results, searches them with
            // doSimpleSearch using the box text and flags, and clears results before the next set.
            // Each set with at least one hit is recorded once in foundObjectTypes, for the filter
            // combo.
            while (itr.hasNext()) {
                SearchSet searchSet = (SearchSet) itr.next();

                ((ElementSet) searchSet.getSet()).addAllElementsTo(results);
                String filterVal = searchSet.getTypeName();
                java.util.List oneTypeSearchResults = ReportUtils.doSimpleSearch(results, searchSet.getClazz(), filterVal,
                                                                                 metaDataManager, simpleSearchBox.getText(),
                                                                                 cbCaseSensitive.isSelected(), cbStopOnFirst.isSelected(), cbUseRegex.isSelected());
                if (oneTypeSearchResults.size() > 0) {
                    searchResults.addAll(oneTypeSearchResults);
                    if (!foundObjectTypes.contains(searchSet)) {
                        foundObjectTypes.add(searchSet);
                    }
                }
                results.clear();
            }

        }
        // The last-search list of the model is updated before the rows are sorted; an empty search
        // leaves it unchanged.
        if (searchResults.size() > 0) {
            updateLastSearchResultsList(searchResults);
            Collections.sort(searchResults, new ReportUtils.ResultObjectsComparator());
        }
        return searchResults;
    }

    /**
     * Lists the diagrams (DesignPartViews) that show the object, or its owner for objects drawn
     * inside another. Indexes and candidate keys use their container object, columns and
     * attributes their container, type elements their structured type, and relations their source
     * entity. Any other type leaves the list empty.
     */
    private void getDiagrams(DesignObject obj) {
        diagramsPerObjectListModel.clear();
        Iterator itr = null;
        if (obj instanceof Table || obj instanceof TableView || obj instanceof Entity || obj instanceof EntityView
            || obj instanceof FKIndexAssociation || obj instanceof Cube || obj instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension
            || obj instanceof Level || obj instanceof StructuredType) {
            itr = obj.getAffectedDPVs()
                     .iterator();
        } else if (obj instanceof Index || obj instanceof CandidateKey) {
            KeyObject col = (KeyObject) obj;
            itr = col.getContainerObject()
                     .getAffectedDPVs()
                     .iterator();
        } else if (obj instanceof Column || obj instanceof Attribute) {
            ContainedObject col = (ContainedObject) obj;
            itr = col.getContainer()
                     .getAffectedDPVs()
                     .iterator();
        } else if (obj instanceof TypeElement) {
            TypeElement col = (TypeElement) obj;
            itr = col.getStructuredType()
                     .getAffectedDPVs()
                     .iterator();
        } else if (obj instanceof Relation) {
            Relation tempRel = (Relation) obj;
            itr = tempRel.getSourceEntity()
                         .getAffectedDPVs()
                         .iterator();
        }

        if (itr != null) {
            while (itr.hasNext()) {
                DesignPartView o = (DesignPartView) itr.next();
                diagramsPerObjectListModel.addElement(o);
            }
        }
    }    

    /**
     * On a double-click, opens the selected diagram and selects the current result in it. Columns,
     * attributes, keys and type elements are first replaced by the object actually drawn on the
     * diagram, because the runner looks up that object's view. Nothing happens when no diagram is
     * selected.
     */
    protected MouseListener diagramDblClickMouseAdapter() {
        return new MouseAdapter(){
                                         public void mouseClicked( MouseEvent e ) {
                                                                  if (e.getClickCount() == 2) {
                                                      DesignPartView dpv = (DesignPartView) diagramsPerObjectList.getSelectedValue();
                                                      if (dpv == null) {
                                                          return;
                                                      }
                                                      // selectedObject is set by the results selection and
                                                      // double-click handlers, so it refers to the result
                                                      // whose diagrams are listed.
                                                      Object dobj = selectedObject.getObj();
                                                      if (dobj instanceof Column || dobj instanceof Attribute) {
                                                          ContainedObject contObj = (ContainedObject) dobj;
                                                          dobj = contObj.getContainer();
                                                      }
                                                      else if (dobj instanceof Index || dobj instanceof CandidateKey) {
                                                          KeyObject keyObj = (KeyObject) dobj;
                                                          dobj = keyObj.getContainerObject();
                                                      }
                                                      else if (dobj instanceof TypeElement) {
                                                          TypeElement te = (TypeElement) dobj;
                                                          dobj = te.getStructuredType();
                                                      }
                                                      // The runner runs on a new thread, not the event
                                                      // dispatch thread, and shows its own progress dialog
                                                      // while the diagram opens.
                                                      Thread thread = new Thread(new ShowDiagramAndSelectRunner(dpv, (DesignObject) dobj));
                                                      thread.start();
                                                      if (dobj instanceof Column || dobj instanceof Attribute) {
                                                          ContainedObject contObj = (ContainedObject) dobj;
                                                          contObj.getContainer()
                                                                 .getTopView();
                                                      }
                                                      else if (dobj instanceof Index || dobj instanceof CandidateKey) {
                                                          KeyObject keyObj = (KeyObject) dobj;
                                                          keyObj.getContainerObject()
                                                                .getTopView();
                                                      }
                                                      else if (dobj instanceof TypeElement) {
                                                          TypeElement te = (TypeElement) dobj;
                                                          te.getStructuredType()
                                                            .getTopView();
                                                      }
                                                      else {
                                                          ((DesignObject) dobj).getTopView();
                                                      }
                                                  }
                                              }

                                      };
    }

    /**
     * Called when the current model changes. Both filters are rebuilt; the advanced filter gets
     * every type that getModelObjectTypes records. Simple mode is selected, advancedMode is set to
     * false and the result, diagram and property lists are emptied.
     */
    public void resetItems(ModelIDObject obj) {
        currentModel = obj;
        cmbAdvancedModeFilter.removeAllItems();
        cmbSimpleModeFilter.removeAllItems();
        // Adding the first item to an empty combo makes it the selected item, so ALL is selected
        // before any type is added.
        cmbSimpleModeFilter.addItem("ALL");
        // getModelObjectTypes appends to foundObjectTypes. The copy is sorted so that the shared
        // list itself keeps its order.
        getModelObjectTypes(obj);
        List foundObjCopy = new ArrayList();
        foundObjCopy.addAll(foundObjectTypes);
        Collections.sort(foundObjCopy, new ReportUtils.SearchSetsComparator());
        Iterator itr = foundObjCopy.iterator();        
        while (itr.hasNext()) {
            SearchSet set = (SearchSet) itr.next();            
            // Advanced entries use the plain type name as both raw and display text and wrap their
            // SearchSet.
            cmbAdvancedModeFilter.addItem( new JComboHtmlItem( set.getTypeName(), set.getTypeName(), set) );
        }
        // Selecting rbSimple fires AdvancedSimpleListener only if advanced mode was selected,
        // which flips advancedMode and switches the panels. The assignment below then sets false
        // in either case.
        rbSimple.setSelected(true);
        advancedMode = false;
        diagramsPerObjectListModel.clear();
        resultList.clear();
        propertiesList.clear();        
    }

    /**
     * Collects the model's searchable sets and records in foundObjectTypes each set for which
     * doSimpleSearch with the pattern "*" returns at least one result. The instanceof tests use
     * obj but the casts use currentModel, so resetItems sets currentModel before calling this.
     */
    private void getModelObjectTypes(ModelIDObject obj) {
        List sets = new ArrayList();
        if (obj instanceof RelationalDesign) {
            sets.addAll(( (RelationalDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof LogicalDesign) {
            sets.addAll(( (LogicalDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof MultidimensionalDesign) {
            sets.addAll(( (MultidimensionalDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof ProcessModel) {
            sets.addAll(( (ProcessModel) currentModel ).getSearchableSets());
        } else if (obj instanceof DataTypesDesign) {
            sets.addAll(( (DataTypesDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof BusinessInfoDesign) {
            sets.addAll(( (BusinessInfoDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof DataFlowDesign) {
            sets.addAll(( (DataFlowDesign) currentModel ).getSearchableSets());
        } else if (obj instanceof StorageDesign) {
            sets.addAll(( (StorageDesign) currentModel ).getSearchableSets());
        }
        Iterator itr = sets.iterator();        
        while (itr.hasNext()) {
            List results = new ArrayList();
            SearchSet searchSet = (SearchSet) itr.next();
            ((ElementSet) searchSet.getSet()).addAllElementsTo(results);
            String filterVal = searchSet.getTypeName();
            java.util.List oneTypeSearchResults = ReportUtils.doSimpleSearch( results,
                                                                              searchSet.getClazz(),
                                                                              filterVal,
                                                                              metaDataManager,
                                                                              "*",
                                                                              cbCaseSensitive.isSelected(),
                                                                              cbStopOnFirst.isSelected(), cbUseRegex.isSelected() );
            if (oneTypeSearchResults.size() > 0) {
                if (!foundObjectTypes.contains(searchSet)) {
                    foundObjectTypes.add(searchSet);
                }
            }
        }
    }
 
    /**
     * Commits the cell being edited, if any. getEditingRow and getEditingColumn return -1 when no
     * edit is open, and the column is read only after the row is found valid.
     */
    private static void stopCellEditing( JTable table ) {
        int col;
        int row = table.getEditingRow();
        if( row > -1 && ( col = table.getEditingColumn() ) > -1 ) {
            TableCellEditor editor = table.getCellEditor( row, col );
            editor.stopCellEditing();
        }
    }

    public ModelIDObject getCurrentModel() {
        return currentModel;
    }

    private boolean hasNoArgument( Method method ) {
        return ( method.getParameterTypes().length == 0 );
    }

    /**
     * Narrows the shown hits to the chosen type without searching again. Entries of
     * allFoundResults whose class equals the selected SearchSet's class are copied into
     * resultList, or all of them for ALL. It also reloads propertiesList for that type, records
     * the report code, and enables Report and Properties only for a single type with hits.
     */
    private class SimpleModeFilterItemListener implements ItemListener {

        public void itemStateChanged( ItemEvent e ) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                resultList.clear();
                resultsTable.getSelectionModel().clearSelection();
                resultsTable.setAutoCreateRowSorter( false );
                resultsTable.setRowSorter( null );
                resultsTable.updateUI();
                Object selectedItem = cmbSimpleModeFilter.getSelectedItem();
                SearchSet searchSet = null;
                propertiesList.clear();
                if (selectedItem instanceof JComboHtmlItem) {
                    searchSet = (SearchSet) ( (JComboHtmlItem) selectedItem ).getObject();
                    propertiesList.addAll( ReportUtils.getSearchablePropertyObjects(searchSet.getClazz(), metaDataManager));
                }
                for (Iterator itrAllResults = allFoundResults.iterator(); itrAllResults.hasNext();) {
                    SearchResultObject obj2 = (SearchResultObject) itrAllResults.next();
                    // Classes are compared by identity, so results whose class is a subclass of
                    // the set's class are left out.
                    if ((searchSet != null && searchSet.getClazz() == obj2.getClazz()) ||
                        selectedItem.equals("ALL")) {
                        resultList.add(obj2);
                    }
                }
                // The sorter and the row-0 selection are set only when rows exist, because
                // setRowSelectionInterval(0, 0) fails on an empty table.
                if (resultList.size() > 0) {
                    resultsTable.setAutoCreateRowSorter( true );
                    WindowsTableHeader.setSortedHeader(resultsTable, 0);
                    resultsTable.setRowSelectionInterval(0, 0);
                    if (selectedItem.equals("ALL")) {
                        btnPrintReport.setEnabled( false );
                        btnPrintReport.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseReporting"));
                        btnSetProperties.setEnabled( false );
                        btnSetProperties.setToolTipText(Messages.getString("SearchPanel.FilterObjTypeToUseSetProperties"));
                    }
                    else {
                        btnPrintReport.setEnabled( true );
                        btnPrintReport.setToolTipText(Messages.getString("SearchPanel.GenerateReport"));
                        btnSetProperties.setEnabled( true );
                        btnSetProperties.setToolTipText(Messages.getString("SearchPanel.ApplyPropertiesValues"));
                        if (searchSet != null) {
                            String name = searchSet.getTypeName();
                            reportCode = ReportConstants.stringToReportCode.get(name).intValue();
                        }
                    }
                    // The model's last search result is replaced by the objects of the filtered
                    // rows.
                    updateLastSearchResultsList(resultList);
                }
                resultsTable.updateUI();
            }
        }

    }

    /**
     * Reruns the search with the current criteria, then scrolls the results table so the cell at
     * row 1, column 1 is visible.
     */
    private class RefreshAction implements ActionListener {

        public void actionPerformed( ActionEvent e ) {
            find();
            resultsTable.scrollRectToVisible(new Rectangle(resultsTable.getCellRect(1, 1, true)));
        }

    }

    /**
     * Fills extraParams with the box text, the selected SearchSet, the metadata manager and the
     * model, then opens the report dialog for reportCode over the rows shown. In simple mode the
     * button is enabled only while a type entry is selected, so the cast meets a JComboHtmlItem.
     * Any exception is logged instead of thrown.
     */
    private class PrintReportAction implements ActionListener {

        public void actionPerformed( ActionEvent evt ) {
            try {

                extraParams.put("pattern", simpleSearchBox.getText());
                BaseReportsGenerationDialog reportGen = null;
                if (advancedMode) {
                    extraParams.put("filterObject", ((JComboHtmlItem) cmbAdvancedModeFilter.getSelectedItem()).getObject());
                    extraParams.put("metadata_manager", metaDataManager);
                    extraParams.put("model", currentModel);
                    reportGen = new BaseReportsGenerationDialog(appView, reportCode,
                                                                resultList, extraParams);
                }
                else {
                    Object selectedItem = ((JComboHtmlItem) cmbSimpleModeFilter.getSelectedItem()).getObject();
                    Object typeName = "";
                    if (selectedItem instanceof Object) {
                        typeName = selectedItem;
                    }
                    else {
                        typeName = "ALL";
                    }
                    extraParams.put("filterObject", typeName);
                    extraParams.put("metadata_manager", metaDataManager);
                    extraParams.put("model", currentModel);
                    reportGen = new BaseReportsGenerationDialog(appView, reportCode,
                                                                    resultList, extraParams);
                }
                reportGen.showDialog();
            } catch (Exception e) {
                LOGGER.error("Error in global search reports generation", e);
            }
        }

    }
    
    /**
     * Opens the dialog that applies property values to the shown results, using the current
     * property rows. Failures are logged.
     */
    private class ChangePropertiesAction implements ActionListener {

        public void actionPerformed( ActionEvent evt ) {
            try {
                ApplyPropertiesValuesDialog dialog = new ApplyPropertiesValuesDialog(appView, resultList, propertiesList, currentModel);
                dialog.showDialog();
            } catch (Exception e) {
                LOGGER.error( "Error in opening SearchResultsModifyPropertiesValuesDialog ", e );
            }
        }

    }    

    /**
     * Orders PropertyObjects by their description names with String.compareTo, which is
     * case-sensitive.
     */
    class PropertyObjectsComparator implements Comparator {
        public int compare( Object o1, Object o2 ) {
            PropertyObject pobj1 = (PropertyObject) o1;
            PropertyObject pobj2 = (PropertyObject) o2;
            ClassDescription.PropertyDescription pDescript = pobj1.getPropertyDescription();
            String name1 = pDescript.name;
            pDescript = pobj2.getPropertyDescription();
            String name2 = pDescript.name;
            return name1.compareTo(name2);
        }
    }

    /**
     * Reacts only to SELECTED, so the deselect event of the radio being left does not flip
     * advancedMode a second time.
     */
    private class AdvancedSimpleListener implements ItemListener {

        public void itemStateChanged( ItemEvent e ) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                advancedMode = !advancedMode;
                switchAdvancedAndSimplePanels();
            }
        }

    }

    /**
     * Type-ahead search. Blank or whitespace-only text runs find at once. Other text runs find
     * once it reaches getSearchAsUTypeStart characters, or when it is exactly "*". With a start of
     * 3, typing "c", "cu", "cus" searches only at the third key. All three callbacks apply the
     * same rule.
     */
    private class SimpleSearchDocumentListener implements DocumentListener {

        /**
         * Attribute changes arrive here; typed and deleted text arrives through insertUpdate and
         * removeUpdate.
         */
        public void changedUpdate( DocumentEvent e ) {
            if (simpleSearchBox.getText()
                               .trim()
                               .equals("")) {  //$NON-NLS-1$
                find();
            } else {
                if ((simpleSearchBox.getText()
                                    .length() >= appView.getSettings()
                                                        .getSearchAsUTypeStart()) || (simpleSearchBox.getText()
                                                                                                     .equals("*"))) {  //$NON-NLS-1$
                    find();
                }

            }

        }

        public void insertUpdate( DocumentEvent e ) {
            if (simpleSearchBox.getText()
                               .trim()
                               .equals("")) {  //$NON-NLS-1$
                find();
            } else {
                if ((simpleSearchBox.getText()
                                    .length() >= appView.getSettings()
                                                        .getSearchAsUTypeStart()) || (simpleSearchBox.getText()
                                                                                                     .equals("*"))) {  //$NON-NLS-1$
                    find();
                }

            }

        }

        /**
         * Deleting below the start length does not search, except that emptying the box entirely
         * runs find.
         */
        public void removeUpdate( DocumentEvent e ) {
            if (simpleSearchBox.getText()
                               .trim()
                               .equals("")) {  //$NON-NLS-1$
                find();
            } else {
                if ((simpleSearchBox.getText()
                                    .length() >= appView.getSettings()
                                                        .getSearchAsUTypeStart()) || (simpleSearchBox.getText()
                                                                                                     .equals("*"))) {  //$NON-NLS-1$
                    find();
                }

            }

        }

    }

    /**
     * Used instead of type-ahead when that setting is off. find runs when Enter is released,
     * whatever the text length.
     */
    private class SimpleSearchEnterKeyListener extends KeyAdapter {

        public void keyReleased( KeyEvent e ) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                find();
            }

        }

    }

    /**
     * Reruns the search so the new stop-on-first setting applies to the shown results.
     */
    private class StopOnFirstListener implements ActionListener {

        public void actionPerformed( ActionEvent e ) {
            find();
        }

    }

    /**
     * Reruns the search so patterns are read again as regular expressions or as plain text.
     */
    private class UseRegExListener implements ActionListener {

        public void actionPerformed( ActionEvent e ) {
            find();
        }

    }

    /**
     * Builds a new list of NEW_SEARCH plus the application's saved searches, sorted by toString,
     * so the placeholder's position depends on that ordering. Each call returns a fresh list,
     * which is why the combo, its model and the editor each hold their own.
     */
    private List getSavedSearches() {
        List savedSearches = new ArrayList();
        savedSearches.add( 0, NEW_SEARCH);
        for (Iterator itr = appView.getSavedSearches()
                                   .iterator(); itr.hasNext();) {
            SavedSearch ss = (SavedSearch) itr.next();
            savedSearches.add(ss);
        }

        Collections.sort(savedSearches, ModelObjectSet.TOSTRING_COMPARATOR);
        return savedSearches;
    }

    /**
     * Returns the first stored search whose name equals the given one exactly, or null if none
     * does.
     */
    private SavedSearch getSavedSearch( String name ) {
        SavedSearch savedSearch = null;
        for (Iterator itr = appView.getSavedSearches()
                                   .iterator(); itr.hasNext();) {
            SavedSearch ss = (SavedSearch) itr.next();
            if (ss.getSsName()
                  .equals(name)) {
                savedSearch = ss;
                break;
            }

        }

        return savedSearch;
    }

    /**
     * Orders saved searches by name with case-sensitive String.compareTo.
     */
    class SavedSearchesComparator implements Comparator {
        public int compare( Object o1, Object o2 ) {
            SavedSearch ss1 = (SavedSearch) o1;
            SavedSearch ss2 = (SavedSearch) o2;
            return ss1.getSsName()
                      .compareTo(ss2.getSsName());
        }
    }

    /**
     * Shows the name of SavedSearch items and the string itself for anything else, such as
     * NEW_SEARCH. The list's font is copied on each call.
     */
    class SavedSearchRenderer extends JLabel implements ListCellRenderer {

        public Component getListCellRendererComponent( JList list, Object value, int index,
                                                       boolean isSelected, boolean cellHasFocus ) {

            String ssName = "";

            if (value instanceof SavedSearch) {
                ssName = ( (SavedSearch) value ).ssName;
            } else {
                ssName = (String) value;
            }

            this.setFont(list.getFont());

            this.setText( ssName );

            this.setOpaque(true);

            return this;

        }

    }

    /**
     * Edits the combo's selection in a text field and remembers the id of the last SavedSearch set
     * into it. getItem returns the entry with that id if it is in the editor's list, otherwise the
     * typed text. Editing the name of a loaded search therefore still yields that SavedSearch,
     * which Save then renames.
     */
    class SavedSearchEditor implements ComboBoxEditor {
        List savedSearches;
        String selectedSSID;
        JTextField textFeild;

        public SavedSearchEditor( List savedSearches ) {
            this.savedSearches = savedSearches;
            textFeild = new JTextField();
        }

        public Component getEditorComponent() {
            return textFeild;
        }

        /**
         * Any item that is not a SavedSearch, such as NEW_SEARCH or typed text, clears the
         * remembered id, so getItem returns the field's text unless an entry's id is empty.
         */
        public void setItem( Object anObject ) {            
            String ssName = "";
            if (anObject instanceof SavedSearch) {
                ssName = ( (SavedSearch) anObject ).getSsName();
                selectedSSID = ( (SavedSearch) anObject ).getSsId();
            }
            else {
                selectedSSID = "";
                ssName = (String) anObject;
            }
            textFeild.setText( ssName );
        }

        public Object getItem() {
            for (Iterator itr = savedSearches.iterator(); itr.hasNext();) {
                Object obj = itr.next();
                if (obj instanceof SavedSearch && ((SavedSearch)obj).getSsId().equals(selectedSSID)) {
                    return obj;
                }                
            }

            return textFeild.getText();

        }

        public void selectAll() {
        }

        public void addActionListener( ActionListener l ) {
            textFeild.addActionListener(l);
        }

        public void removeActionListener( ActionListener l ) {
            textFeild.removeActionListener(l);
        }

        public JTextField getTextFeild() {
            return textFeild;
        }

        /**
         * Needed because the editor's list is separate from the combo model; without this, getItem
         * would not find newly saved searches.
         */
        public void addItem( SavedSearch item ) {
            savedSearches.add(item);
        }
    }
    
    /**
     * Switches the search box between type-ahead and Enter-only searching by attaching one
     * listener and removing the other. Each call with true adds the document listener again, so
     * switchAdvancedAndSimplePanels removes both listeners before calling it.
     */
    public void setSearchManner( boolean searchAsUType ) {
        if (searchAsUType) {
            simpleSearchBox.removeKeyListener(simpleSearchEnterKeyListener);
            simpleSearchBox.getDocument()
                           .addDocumentListener(simpleSearchDocumentListener);
        } else {
            simpleSearchBox.getDocument()
                           .removeDocumentListener(simpleSearchDocumentListener);
            simpleSearchBox.addKeyListener(simpleSearchEnterKeyListener);
        }

    }
    
    /**
     * Replaces the model's last-search list in place with the distinct model objects behind the
     * given results, in first-seen order. Three rows for one table's name, its comment and one of
     * its columns give two objects. currentModel must be a DesignPart or a StorageDesign,
     * otherwise lastSearchResults stays null.
     */
    private void updateLastSearchResultsList(java.util.List foundResults) {
        List lastSearchResults = null;
        if (currentModel instanceof DesignPart) {
            lastSearchResults = ((DesignPart) currentModel).getLastSearchResult();
        } else if (currentModel instanceof StorageDesign) {
            lastSearchResults = ((StorageDesign) currentModel).getLastSearchResult();
        }
        List uniqueModelIDObjects = new ArrayList();
        Iterator itrResults = foundResults.iterator();
        while (itrResults.hasNext()) {
            SearchResultObject resultObj = (SearchResultObject) itrResults.next();
            Object obj = resultObj.getObj();
            if (!uniqueModelIDObjects.contains(obj)) {
                uniqueModelIDObjects.add(obj);
            }
        }

        lastSearchResults.clear();
        lastSearchResults.addAll(uniqueModelIDObjects);

    }  
      
    /**
     * Renders the simple filter entries: the HTML text for type entries and the plain string for
     * ALL. Selection colours are taken from the list.
     */
    class CmbSimpleModeFilterRenderer extends JLabel implements ListCellRenderer {

        public CmbSimpleModeFilterRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent( JList list, Object value, int index,
                                                       boolean isSelected, boolean cellHasFocus ) {
            if (isSelected) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            } else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            if (value instanceof JComboHtmlItem) {
                setText(( (JComboHtmlItem) value ).getHtmlText());
            } else {
                setText((String) value);
            }

            return this;
        }

    }

    /**
     * Renders the advanced filter entries as the bare type name of their SearchSet, with list
     * selection colours.
     */
    class CmbAdvancedModeFilterRenderer extends JLabel implements ListCellRenderer {

        public CmbAdvancedModeFilterRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent( JList list, Object value, int index,
                                                       boolean isSelected, boolean cellHasFocus ) {
            if (isSelected) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            } else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }

            if (value instanceof JComboHtmlItem) {
                setText(( (SearchSet) ( (JComboHtmlItem) value ).getObject() ).getTypeName());
            } else {
                setText((String) value);
            }

            return this;
        }

    }

    class AdvancedModePatternCellEditor extends DefaultCellEditor {

        public AdvancedModePatternCellEditor( JTextField comp ) {
            super( comp );
            // A text-field editor in DefaultCellEditor normally needs two clicks to start; one
            // click is enough here.
            super.setClickCountToStart( 1 );
        }

    }

    /**
     * Renders the case flag as a centred check box whose tooltip depends on the row's use flag in
     * model column 0. The one inner jcb is set up again and returned for every cell.
     */
    class AdvancedModeCSColumnRenderer extends JCheckBox implements TableCellRenderer {

        Color foreground;
        Color background;
        JCheckBox jcb = new JCheckBox();

        public AdvancedModeCSColumnRenderer() {
            super();
            setOpaque( true );
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int column ) {
            Boolean use = (Boolean) table.getModel()
                                           .getValueAt( row, 0 );
            foreground = table.getForeground();
            background = table.getBackground();
            String tooltip = "";
            if (use) {
               tooltip = Messages.getString("SearchPanel.SelectChecboxToEnableCS"); //$NON-NLS-1$
            } else {
                tooltip = Messages.getString("SearchPanel.SelectChecboxToEnableCS1"); //$NON-NLS-1$
            }
            jcb.setForeground( foreground );
            jcb.setBackground( background );
            jcb.setToolTipText( tooltip );
            jcb.setHorizontalAlignment( SwingConstants.CENTER );
            jcb.setSelected( (Boolean) value );
            return jcb;
        }

    }

    /**
     * Renders the pattern in a search text field, with a tooltip that either invites editing or
     * says the row's use box must be ticked first.
     */
    class AdvancedModePatternColumnRenderer extends JSearchTextField implements
                                                                     TableCellRenderer {

        JTable table;
        Boolean use;

        public AdvancedModePatternColumnRenderer() {
            super();
            setOpaque( true );
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int column ) {
            this.table = table;
            use = (Boolean) table.getModel()
                                   .getValueAt( row, 0 );
            String tooltip = "";
            if (use) {
                tooltip = Messages.getString("SearchPanel.ClickToEdit");  //$NON-NLS-1$
            } else {
                tooltip = Messages.getString("SearchPanel.SelectChecboxToEnableSearchText"); //$NON-NLS-1$
            }
            setForeground( table.getForeground() );
            setBackground( table.getBackground() );
            setToolTipText( tooltip );
            setText( (String) value );
            return this;
        }

    }

    /**
     * Builds a new label on each call that copies the font, colour and border from the header's
     * default renderer and adds the search icon from GUIConfiguration. It expects that default
     * renderer to be a DefaultTableCellRenderer.
     */
    class AdvancedModePatternColumnHeaderRenderer implements TableCellRenderer {

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int column ) {
            JLabel label = new JLabel(Messages.getString("SearchPanel.SearchPattern") ); //$NON-NLS-1$
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) table.getTableHeader()
                                                                                .getDefaultRenderer();
            Component component = renderer.getTableCellRendererComponent( table, value, isSelected,
                                                                  hasFocus, row, column );
            label.setOpaque( true );
            label.setFont( component.getFont() );
            label.setForeground( component.getForeground() );
            label.setBorder( ( (JComponent) component ).getBorder() );
            label.setIcon( configuration.getIcon( "SEARCH_ICON", 16 ) );
            return label;
        }

    }

    class AdvancedModePropertyColumnRenderer extends DefaultTableCellRenderer {

        public AdvancedModePropertyColumnRenderer() {
            super();
            setOpaque( true );
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int column ) {
            // The parent call returns this renderer, so setting black text on it gives black text
            // even in selected rows.
            Component component = super.getTableCellRendererComponent(table, value, isSelected,
                                                                      hasFocus, row, column);
            component.setForeground( Color.BLACK );
            return this;
        }

    }

    /**
     * Returns a new centred check box for each cell, showing the row's use flag with a fixed
     * tooltip.
     */
    class AdvancedModeUseColumnRenderer extends JCheckBox implements TableCellRenderer {

        public AdvancedModeUseColumnRenderer() {
            super();
            setOpaque( true );
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int column ) {
            JCheckBox use = new JCheckBox();
            use.setForeground(table.getForeground());
            use.setBackground(table.getBackground());
            use.setToolTipText(Messages.getString("SearchPanel.SelectChecboxToEnableFields")); //$NON-NLS-1$
            use.setHorizontalAlignment(SwingConstants.CENTER);
            use.setSelected((Boolean) value);
            return use;
        }

    }

    /**
     * Opens a diagram and selects an object in it, reporting progress through a ProgressDialog.
     * The constructor decides what to make visible: the design part's main view when the diagram
     * or its master is the main diagram, otherwise the placeholder of the diagram itself or of its
     * master.
     */
    private class ShowDiagramAndSelectRunner implements Runnable {

        DesignPartViewPlaceHolder dpvph;
        private ProgressDialog monitor;
        DesignPart designPart;
        DesignPartView dpv;
        DesignObject dobj;

        public ShowDiagramAndSelectRunner( DesignPartView dpv, DesignObject dobj ) {
            if (dpv.isMainDiagram() ||
                ( dpv.getMasterDPV() != null && dpv.getMasterDPV().isMainDiagram() )) {
                this.designPart = dpv.getDesignPart();
            } else if (dpv.isMasterDPV()) {
                this.dpvph = dpv.getPlaceHolder();
            } else if (dpv.getMasterDPV() != null) {
                this.dpvph = dpv.getMasterDPV()
                                                            .getPlaceHolder();
            }
            this.dpv = dpv;
            this.dobj = dobj;
        }

        public void run() {
            String pName = "";
            if (designPart != null) {
                pName = designPart.getName();
            }
            else if (dpvph != null) {
                pName = dpvph.getName();
            }
            monitor = new ProgressDialog(appView, MessageFormat.format(Messages.getString("SearchPanel.ShowDiagram"),pName) , 0,  //$NON-NLS-1$
                                         100);
            monitor.setProgress(5);
            monitor.setNote(MessageFormat.format(Messages.getString("SearchPanel.ShowDiagram"),pName));
            // Pauses 100 ms between the 5% and the 10% steps. An interrupt is ignored and the run
            // goes on.
            try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    ;
                }
            monitor.setProgress(10);
            monitor.setNote(MessageFormat.format(Messages.getString("SearchPanel.ShowDiagram"),pName));
            DesignPartView masterDPV;
            // The finally block closes the progress dialog even if opening the diagram throws.
            try{
                if (designPart != null) {
                    designPart.setMainViewVisible(true, monitor);
                }
                else if (dpvph != null) {
                    dpvph.setVisible(true, monitor, dobj);
                }
                   
                // Runs only once the design part is loaded. It activates the diagram's editor,
                // falling back to showing the main view or the master's placeholder, then selects
                // the master tab and the diagram tab in turn. Finally it selects the object's
                // first view in that diagram and scrolls it into view.
                if (dpv != null && dpv.getDesignPart().isLoaded()) {
                    DesignPartView.NamedTabbedPane tabbedPane;
                    if (dpv.isMasterDPV()) {
                        tabbedPane = dpv.getTabbedPane();
                        masterDPV = dpv;
                    } else {
                        tabbedPane = dpv.getMasterDPV().getTabbedPane();
                        masterDPV = dpv.getMasterDPV();
                    }
                    boolean opened = dpv.activateEditor();
                    if (!opened) {
                        if (masterDPV == dpv.getDesignPart().getMainView()) {
                            dpv.getDesignPart().setMainViewVisible(true);
                        } else {
                            masterDPV.getPlaceHolder().setVisible(true);
                        }
                    }
                    // Both tabs must be in the master's tabbed pane; otherwise the diagram stays
                    // open but nothing is selected.
                    if ((tabbedPane.indexOfComponent(dpv) > -1) && (tabbedPane.indexOfComponent(masterDPV) > -1)) {
                        tabbedPane.setSelectedComponent(masterDPV);
                        tabbedPane.setSelectedComponent(dpv);
                        ContainerView topView = (ContainerView) dobj.getFirstViewForDPV(dpv);
                        if (topView != null) {
                            topView.setCurrentSelectionToContainer();
                            if (topView.getCellView() != null) {
                                dpv.getWorkSpace().scrollCellToVisible(topView.getCellView().getCell());
                            }
                        }
                    }
                }
            }
            finally {
                monitor.close();
            }
        }

    }

    /**
     * Runs find only if at least one property row is both used and has a non-empty pattern;
     * otherwise it shows the missing-criteria dialog. A used row with an empty pattern still takes
     * part in the search once another row qualifies.
     */
    private class FindAdvancedAction implements ActionListener {

        public void actionPerformed( ActionEvent evt ) {
            boolean useAdded = false;
            for (Iterator itr = propertiesList.iterator(); itr.hasNext();) {
                PropertyObject obj = (PropertyObject) itr.next();
                if (obj.isUse() && !obj.getSearchPattern()
                                       .equals( "" )) { //$NON-NLS-1$
                    useAdded = true;
                    break;
                }

            }

            if (useAdded) {
                find();
            } else {
                JOptionPane.showMessageDialog(appView.getFrame(), Messages.getString("SearchPanel.MissingCriteria"), //$NON-NLS-1$
                                              Messages.getString("SearchPanel.AdvancedModeSearch"), //$NON-NLS-1$
                                              JOptionPane.ERROR_MESSAGE );
            }

        }

    }

    /**
     * Read-only view of resultList with five columns: name, property display name, type, short
     * content and the hidden full content. For storage objects and design parts the name is
     * prefixed with the name of their storage design or design and " / ". Any other kind of object
     * gets an empty name.
     */
    private class ResultListModel extends AbstractTableModel {
        final String[] COL_NAMES = { Messages.getString("SearchPanel.Name"), Messages.getString("SearchPanel.Property"), Messages.getString("SearchPanel.Type"), Messages.getString("SearchPanel.Content"), //$NON-NLS-1$ //$NON-NLS-4$
                                     "hidden column" }; //$NON-NLS-1$

        public ResultListModel() {

        }

        public String getColumnName( int column ) {
            return COL_NAMES[column];
        }

        public boolean isCellEditable( int row, int column ) {
            return false;
        }

        public int getRowCount() {
            return resultList.size();
        }

        public int getColumnCount() {
            return COL_NAMES.length;
        }

        public Object getValueAt( int row, int column ) {
            SearchResultObject obj = (SearchResultObject) resultList.get(row);
            ModelIDObject mobj = obj.getObj();
            if (column == 0) {
                if (mobj instanceof DesignObject) {
                    return obj.getObj().getLongName();
                }
                else if (mobj instanceof StorageObject) {
                    return ((StorageObject) mobj).getStorageDesign()
                                                    .getName()
                         + " / " +
                        obj.getObj().getLongName();
                }
                else if (mobj instanceof DesignPart) {
                    return mobj.getDesign()
                                                   .getName() + " / " + ((DesignPart) mobj).getName();
                }
            }
            else if (column == 1) {
                // The stored property name is turned into its display form for this column.
                return ReportUtils.getDisplayName( obj.getPdName() );
            } else if (column == 2) {
                return obj.getTypeName();
            } else if (column == 3) {
                return obj.getShortContent();
            } else if (column == 4) {
                return obj.getFullContent();
            }
            return "";
        }
    }

    /**
     * Table model over propertiesList rather than DefaultTableModel's own rows: row count, reads
     * and writes all go to the PropertyObject at that row. Use is always editable and the name
     * never is; pattern and case can be edited only while Use is ticked.
     */
    private class PropertiesListModel extends DefaultTableModel {
        final String[] COL_NAMES = { Messages.getString("SearchPanel.Use"), Messages.getString("SearchPanel.Property"), Messages.getString("SearchPanel.SearchPattern"), Messages.getString("SearchPanel.CaseSensitive"), //$NON-NLS-1$ //$NON-NLS-4$
                                     "hidden col" }; //$NON-NLS-1$

        public String getColumnName( int column ) {
            return COL_NAMES[column];
        }

        public boolean isCellEditable( int row, int column ) {
            PropertyObject obj = (PropertyObject) propertiesList.get(row);
            if (column == 0) {
                return true;
            } else if (column == 1) {
                return false;
            } else {
                if (obj.isUse()) {
                    return true;
                }
                return false;
            }
        }

        /**
         * Derives each column's class from the value in row 0, so the use and case columns report
         * Boolean and get check-box behaviour.
         */
        public Class getColumnClass( int c ) {
            return getValueAt(0, c).getClass();
        }

        public int getRowCount() {
            return propertiesList.size();
        }

        public int getColumnCount() {
            return COL_NAMES.length;
        }

        /**
         * Writes to columns 1 and 4 are ignored. No change event is fired here, so callers repaint
         * with updateUI.
         */
        public void setValueAt( Object aValue, int row, int column ) {
            PropertyObject obj = (PropertyObject) propertiesList.get( row );
            if (column == 0) {
                obj.setUse(( (Boolean) aValue ).booleanValue());
            } 
            else if (column == 2) {
                obj.setSearchPattern((String) aValue);
            }
            else if (column == 3) {
                obj.setCaseSensitive( ( (Boolean) aValue ).booleanValue() );
            }
        }

        public Object getValueAt( int row, int column ) {
            PropertyObject obj = (PropertyObject) propertiesList.get( row );
            if (column == 0) {
                return Boolean.valueOf( obj.isUse() );
            } else if (column == 1) {
                return ReportUtils.getDisplayName( obj.getPropertyDescription().name );
            } else if (column == 2) {
                return obj.getSearchPattern();
            } else if (column == 3) {
                return Boolean.valueOf( obj.isCaseSensitive() );
            } else if (column == 4) {
                return obj.getPropertyDescription().name;
            }
            // An unknown column returns its index, boxed as an Integer.
            return column;
        }

    }

    class ColumnHeaderToolTips extends MouseMotionAdapter {
        // Current column whose tooltip is being displayed.
        // This variable is used to minimize the calls to setToolTipText().
        TableColumn curCol;
        // Maps TableColumn objects to tooltips
        Map tips = new HashMap();
        
        // If tooltip is null, removes any tooltip text.
        public void setToolTip( TableColumn col, String tooltip ) {
            // Tooltips are stored per TableColumn object, so a column keeps its tooltip when
            // columns are reordered.
            if (tooltip == null) {
                tips.remove( col );
            } else {
                tips.put( col, tooltip );
            }
        }

        /**
         * Finds the view column under the pointer and updates the header tooltip only when the
         * pointer moves onto a different column. A column without an entry, or the space past the
         * last column (index -1), clears the tooltip to null.
         */
        public void mouseMoved( MouseEvent evt ) {
            TableColumn col = null;
            JTableHeader header = (JTableHeader) evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
            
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
     * Shows the short content cut to the column width with "..." added, and puts the full content
     * in an HTML tooltip. Character widths are summed until they pass the column width, and the
     * text is cut one character before that point. With a 200-pixel column and 7-pixel characters,
     * the total passes 200 at i=28 (203), so 27 characters are kept.
     */
    class ContentRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int row, int col ) {
            super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
            // The view row is converted to a model row because the sorter can reorder rows.
            String fullContent = ((SearchResultObject) resultList.get(table.convertRowIndexToModel(row))).getFullContent();
            // The pre block keeps spacing, and the html wrapper makes Swing render the <br> and
            // bold tags built into the full content.
            setToolTipText( "<html><pre>" +  fullContent + 
                            "</pre></html>" );
            FontMetrics fm = table.getFontMetrics(table.getFont());
            String text = value==null ? "" : value.toString();
            String temp = text;
            String ending = "";
            int width = 0;
            width = table.getColumnModel()
                         .getColumn(col)
                         .getWidth();
            int total = 0;
            for (int i = 0; i < text.length(); i++) {
                total += fm.charWidth(text.charAt(i));                
                if (total > width) {
                    temp = text.substring(0, i-1);
                    ending = "...";
                    break;
                } 
            }
            
            // The html wrapper makes any tags in the short content render instead of showing as
            // text.
            setText( "<html>" + temp + ending + "</html>" );
            return this;
        }

    }
}
