/*
 * Builds a modal dialog that lists the objects of the current diagram in tabs and lets the user
 * stage a name-fixed flag for each one and then apply it. The constructor checks the current
 * design part view: a relational view gets seven tabs and a logical view gets five. Each tab has a
 * filter strip and a JTable whose model reads a list of FixableNameObject wrappers. initData fills
 * those lists from the view's shapes and enables the controls of each tab that has rows. Check
 * boxes and the select-all and deselect-all buttons change only the wrappers; ApplyAction copies
 * the flags of the selected tab's list to the model objects and marks them dirty, while typing in
 * a tab's filter installs a case-insensitive regex row filter on that tab's name column.
 */
package oracle.dbtools.crest.swingui.admin.objects;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

/**
 * The dialog's content panel. Construction builds every tab and loads the data at once; getDialog
 * wraps the panel in a JDialog on first use, and showDialog displays it modally.
 */
public class ObjectNamesAdmin extends CustomDialog {

    /**
     * Tab titles for the relational view. TABLES and TABLES_VIEWS are also passed to
     * ThreeColumnsTableModel as its type key, and getColumnName compares that key by text to
     * choose the first header, so a title text is also a lookup key.
     */
    private final String TABLES = "Tables";
    private final String COLUMNS = "Columns";
    private final String PKUK_CONSTRAINT = "PK and UK Constraints";
    private final String INDEXES = "Indexes";
    private final String FOREIGN_KEYS = "Foreign Keys";
    private final String TABLES_VIEWS = "Views";
    private final String SCHEMA_OBJECTS = "Schemas";

    /**
     * Tab titles for the logical view. ATTRIBUTES, RELATIONS and IDENTIFIERS also serve as
     * ThreeColumnsTableModel type keys. ENTITIES_VIEWS has the same text as TABLES_VIEWS, so an
     * equals test cannot tell them apart. The entity views tab uses TwoColumnsTableModel, which
     * reads no type, so the two never meet in getColumnName.
     */
    private final String ENTITIES = "Entities";
    private final String ATTRIBUTES = "Attributes";
    private final String RELATIONS = "Relations";
    private final String IDENTIFIERS = "Identifiers";
    private final String ENTITIES_VIEWS = "Views";

    /**
     * Created on the first getDialog call and returned by every later call, so showDialog and
     * close act on the same window.
     */
    private JDialog dialog;
    /**
     * Handed back by showDialog after the modal dialog closes; it is initialized to false.
     */
    private boolean result = false;
    private JPanel mainPanel;
    /**
     * Holds only the tabs for the current view's kind. TabsListener and ApplyAction decide what to
     * act on by comparing its selected component with the panel fields below; panels for the other
     * view kind stay null and never match.
     */
    private JTabbedPane tpane;
    private JButton btnApply;
    private JButton btnClose;
    private JPanel tablesPanel;
    private JPanel columnsPanel;
    private JPanel pkukPanel;
    private JPanel indexesPanel;
    private JPanel fkPanel;
    private JPanel tableViewsPanel;
    private JPanel soPanel;
    private JPanel entitiesPanel;
    private JPanel attributesPanel;
    private JPanel relationsPanel;
    private JPanel identifiersPanel;
    private JPanel entityViewsPanel;
    /**
     * Each list holds FixableNameObject wrappers and is shared by reference with its table model,
     * so rows that initData appends later appear without a new model. The shown code only ever
     * adds entries, so a model row index is always the same as the list index that checkAll and
     * the select helpers use.
     */
    private List tablesList;
    private List columnsList;
    private List pkukList;
    private List indexesList;
    private List fkList;
    private List tableViewsList;
    private List schemaObjectList;
    private List entitiesList;
    private List attributesList;
    private List relationsList;
    private List identifiersList;
    private List entityViewsList;
    /**
     * One JTable per tab. Once a row sorter is installed, view row indexes differ from model
     * indexes whenever sorting or filtering is active, which is why every bulk action converts
     * through convertRowIndexToModel.
     */
    private JTable tablesTable;
    private JTable columnsTable;
    private JTable pkukTable;
    private JTable indexesTable;
    private JTable fkTable;
    private JTable tableViewsTable;
    private JTable soTable;
    private JTable entitiesTable;
    private JTable attributesTable;
    private JTable relationsTable;
    private JTable identifiersTable;
    private JTable entityViewsTable;
    /**
     * Filter fields start disabled. initData enables one only when its list has rows, and that is
     * also when a row sorter is installed. newFilter casts that sorter, so a field must not raise
     * document events before then.
     */
    private JTextField tableNamefilter;
    private JTextField columnNamefilter;
    private JTextField pkukNamefilter;
    private JTextField indexNamefilter;
    private JTextField fkNamefilter;
    private JTextField tableViewNamefilter;
    private JTextField soNamefilter;
    private JTextField entityNamefilter;
    private JTextField attributeNamefilter;
    private JTextField relationNamefilter;
    private JTextField identifierNamefilter;
    private JTextField entityViewNamefilter;
    /**
     * Select-all buttons set the staged flag to true on the selected rows, or on every visible row
     * when none are selected. Like the filters, they stay disabled while their list is empty.
     */
    private JButton btnLockAllTables;
    private JButton btnLockAllColumn;
    private JButton btnLockAllPKUK;
    private JButton btnLockAllIdx;
    private JButton btnLockAllFK;
    private JButton btnLockAllViews;
    private JButton btnLockAllSO;
    private JButton btnLockAllEntities;
    private JButton btnLockAllAttributes;
    private JButton btnLockAllRelations;
    private JButton btnLockAllIdentifiers;
    private JButton btnLockAllEntityViews;
    /**
     * Deselect-all buttons clear the staged flag, choosing rows by the same rule as the select-all
     * buttons.
     */
    private JButton btnUnLockAllTables;
    private JButton btnUnLockAllColumn;
    private JButton btnUnLockAllPKUK;
    private JButton btnUnLockAllIdx;
    private JButton btnUnLockAllFK;
    private JButton btnUnLockAllViews;
    private JButton btnUnLockAllSO;
    private JButton btnUnLockAllEntities;
    private JButton btnUnLockAllAttributes;
    private JButton btnUnLockAllRelations;
    private JButton btnUnLockAllIdentifiers;
    private JButton btnUnLockAllEntityViews;
    /**
     * Every init method whose model has this many columns reassigns the matching field, so after
     * initUI each field wraps the last such model built. In a relational view fourCSorter ends
     * over the foreign keys model and threeCSorter over the views model; in a logical view
     * threeCSorter ends over the identifiers model and twoCSorter over the entity views model.
     */
    private TableRowSorter<TwoColumnsTableModel> twoCSorter;
    private TableRowSorter<ThreeColumnsTableModel> threeCSorter;
    private TableRowSorter<FiveColumnsTableModel> fiveCSorter;
    private TableRowSorter<FourColumnsTableModel> fourCSorter;

    private JButton btnHelp;

    /**
     * Source of the current design part view, which initUI reads once to choose the tabs and the
     * data.
     */
    private ApplicationView appView;

    /**
     * The set of rows is fixed here: lists are filled once during construction. Names are still
     * read from the model objects each time a cell is drawn.
     */
    public ObjectNamesAdmin(ApplicationView appView) {
        super(appView);
        this.appView = appView;
        initUI();
    }

    /**
     * Tab creation must run before initData, which fills the lists and uses the tables, buttons
     * and filters these init methods create. The view is tested with instanceof, so a view that is
     * neither relational nor logical gets no tabs, and initData then adds nothing.
     */
    private void initUI() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setPreferredSize(new Dimension(550, 490));

        tpane = new JTabbedPane();
        DesignPartView currentDPV = appView.getCurrentDPV();
        if (currentDPV instanceof DPVRelational) {
            initTables();
            initColumns();
            initPKUK();
            initIndexes();
            initFK();
            initTableViews();
            initSchemaObjects();
        } else if (currentDPV instanceof DPVLogical) {
            initEntities();
            initAttributes();
            initRelations();
            initIdentifiers();
            initEntityViews();
        }
        // Runs after the tabs exist, so the tables already hold their models when rows are
        // appended and sorters are installed.
        initData(currentDPV);

        // Registered after every tab is added, so adding the tabs does not trigger it. It first
        // runs when the user switches tabs; until then Apply keeps its initial enabled state.
        tpane.addChangeListener(new TabsListener());
        mainPanel.add(tpane, BorderLayout.CENTER);
        // initButtons adds the button row to the SOUTH of mainPanel, below the tabbed pane placed
        // in the CENTER.
        initButtons();
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the Tables tab: a three-column model over tablesList showing schema, name and fixed
     * flag, a filter on the name column (view index 1), and select-all and deselect-all buttons.
     * All the other init methods follow the same steps with their own list, model width and filter
     * column.
     */
    private void initTables() {
        tablesPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        tableNamefilter = new JTextField();
        // The number passed to the FilteringColumn message is the one-based position of the
        // filtered column. The listener below filters view column 1, which the user sees as column
        // 2.
        tableNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 2));
        // Disabled until initData finds at least one table, because only then is a row sorter
        // installed for newFilter to cast.
        tableNamefilter.setEnabled(false);
        tableNamefilter.setPreferredSize(new Dimension(200, 20));
        tableNamefilter.setMinimumSize(new Dimension(200, 20));
        tableNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllTables = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllTables.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllTables.setEnabled(false);
        btnLockAllTables.setMnemonic('S');
        btnLockAllTables.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // With rows selected, only those rows become fixed. With none selected, every row left
        // visible by the filter becomes fixed; for example, 3 of 20 tables after typing a filter.
        btnLockAllTables.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(tablesTable, tablesList, true);
                tablesTable.updateUI();
            }
        });

        btnUnLockAllTables = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllTables.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllTables.setEnabled(false);
        btnUnLockAllTables.setMnemonic('D');
        btnUnLockAllTables.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Mirrors the select-all handler but stages false, on the same choice of rows.
        btnUnLockAllTables.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(tablesTable, tablesList, false);
                tablesTable.updateUI();
            }
        });

        // A non-floating toolbar with no border holds, from left to right, the two buttons, a
        // separator, the label and the filter field.
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllTables);
        toolBar.add(btnUnLockAllTables);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(tableNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        tablesList = new ArrayList();
        // The model keeps a reference to tablesList, which is still empty here. initData appends
        // the table wrappers to it later.
        ThreeColumnsTableModel model = new ThreeColumnsTableModel(tablesList, TABLES);

        tablesTable = new JTable(model);

        // Column 1 of the three-column model is the name column, so the filter matches table names
        // only.
        tableNamefilter.getDocument().addDocumentListener(new FilterObjectListener(tableNamefilter, tablesTable, 1));

        // The widths 250 + 250 + 50 add up to 550, the width of the filter strip and the scroll
        // pane. setMaxWidth stops each column from growing past its size.
        TableColumn col1 = tablesTable.getColumnModel().getColumn(0);
        col1.setWidth(250);
        col1.setMaxWidth(250);
        TableColumn col2 = tablesTable.getColumnModel().getColumn(1);
        col2.setWidth(250);
        col2.setMaxWidth(250);
        TableColumn col3 = tablesTable.getColumnModel().getColumn(2);
        col3.setWidth(50);
        col3.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        threeCSorter = new TableRowSorter<>(model);
        // Stored in threeCSorter, which initTableViews later replaces with a sorter over the views
        // model.
        threeCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(tablesTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        // The tab panel keeps JPanel's default FlowLayout, which ignores the BorderLayout
        // constraints. The 550x23 filter strip and the 550x400 scroll pane are therefore laid out
        // in the order they are added.
        tablesPanel.add(filterPanel, BorderLayout.NORTH);
        tablesPanel.add(scrollPane, BorderLayout.CENTER);
        // The tab title is the same TABLES string passed to the model as its type, which makes the
        // first header read as the schema.
        tpane.addTab(TABLES, getConfiguration().getIcon("TABLE_ICON"), tablesPanel);
    }

    /**
     * Builds the Columns tab on a four-column model showing schema, table, name and fixed flag.
     * The filter uses view column 2, the name, so the tooltip shows 3.
     */
    private void initColumns() {
        columnsPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        columnNamefilter = new JTextField();
        columnNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 3));
        columnNamefilter.setEnabled(false);
        columnNamefilter.setPreferredSize(new Dimension(200, 20));
        columnNamefilter.setMinimumSize(new Dimension(200, 20));
        columnNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllColumn = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllColumn.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllColumn.setEnabled(false);
        btnLockAllColumn.setMnemonic('S');
        btnLockAllColumn.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Changes the staged flag of column rows only. A column's row is independent of its
        // table's row on the Tables tab.
        btnLockAllColumn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(columnsTable, columnsList, true);
                columnsTable.updateUI();
            }
        });

        btnUnLockAllColumn = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllColumn.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllColumn.setEnabled(false);
        btnUnLockAllColumn.setMnemonic('D');
        btnUnLockAllColumn.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Clears the staged flag on the selected column rows, or on every visible one when none
        // are selected.
        btnUnLockAllColumn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(columnsTable, columnsList, false);
                columnsTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllColumn);
        toolBar.add(btnUnLockAllColumn);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(columnNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        columnsList = new ArrayList();
        // Rows will hold Column objects. FourColumnsTableModel reaches each column's table through
        // getContainer to fill the schema and table cells.
        FourColumnsTableModel model = new FourColumnsTableModel(columnsList, COLUMNS);

        columnsTable = new JTable(model);

        // View column 2 is the name in the four-column layout; the schema and table columns are
        // not searched.
        columnNamefilter.getDocument().addDocumentListener(new FilterObjectListener(columnNamefilter, columnsTable, 2));

        // The widths 166 + 166 + 168 + 50 add up to 550; the third column takes the extra two
        // pixels.
        TableColumn col1 = columnsTable.getColumnModel().getColumn(0);
        col1.setWidth(166);
        col1.setMaxWidth(166);
        TableColumn col2 = columnsTable.getColumnModel().getColumn(1);
        col2.setWidth(166);
        col2.setMaxWidth(166);
        TableColumn col3 = columnsTable.getColumnModel().getColumn(2);
        col3.setWidth(168);
        col3.setMaxWidth(168);
        TableColumn col4 = columnsTable.getColumnModel().getColumn(3);
        col4.setWidth(50);
        col4.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        fourCSorter = new TableRowSorter<>(model);
        // This sorter is placed in fourCSorter, and initPKUK and then initFK overwrite it.
        fourCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(columnsTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        columnsPanel.add(filterPanel, BorderLayout.NORTH);
        columnsPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(COLUMNS, getConfiguration().getIcon("COLUMN_ICON"), columnsPanel);
    }

    /**
     * Builds the PK and UK Constraints tab. Primary and unique keys share pkukList and one
     * four-column model, so both kinds appear in a single table, which is filtered on the name at
     * view column 2.
     */
    private void initPKUK() {
        pkukPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        pkukNamefilter = new JTextField();
        pkukNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 3));
        pkukNamefilter.setEnabled(false);
        pkukNamefilter.setPreferredSize(new Dimension(200, 20));
        pkukNamefilter.setMinimumSize(new Dimension(200, 20));
        pkukNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllPKUK = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllPKUK.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllPKUK.setEnabled(false);
        btnLockAllPKUK.setMnemonic('S');
        btnLockAllPKUK.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected key rows, or for every visible one when none are selected.
        btnLockAllPKUK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(pkukTable, pkukList, true);
                pkukTable.updateUI();
            }
        });

        btnUnLockAllPKUK = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllPKUK.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllPKUK.setEnabled(false);
        btnUnLockAllPKUK.setMnemonic('D');
        btnUnLockAllPKUK.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of key rows.
        btnUnLockAllPKUK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(pkukTable, pkukList, false);
                pkukTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllPKUK);
        toolBar.add(btnUnLockAllPKUK);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(pkukNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        pkukList = new ArrayList();
        // Rows will hold Index objects. The model reaches their table through
        // getContainerWithKeyObject.
        FourColumnsTableModel model = new FourColumnsTableModel(pkukList, PKUK_CONSTRAINT);

        pkukTable = new JTable(model);

        // Filters on the key name, the third visible column.
        pkukNamefilter.getDocument().addDocumentListener(new FilterObjectListener(pkukNamefilter, pkukTable, 2));

        TableColumn col1 = pkukTable.getColumnModel().getColumn(0);
        col1.setWidth(166);
        col1.setMaxWidth(166);
        TableColumn col2 = pkukTable.getColumnModel().getColumn(1);
        col2.setWidth(166);
        col2.setMaxWidth(166);
        TableColumn col3 = pkukTable.getColumnModel().getColumn(2);
        col3.setWidth(168);
        col3.setMaxWidth(168);
        TableColumn col4 = pkukTable.getColumnModel().getColumn(3);
        col4.setWidth(50);
        col4.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        fourCSorter = new TableRowSorter<>(model);
        fourCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(pkukTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        pkukPanel.add(filterPanel, BorderLayout.NORTH);
        pkukPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(PKUK_CONSTRAINT, getConfiguration().getIcon("PK_ICON"), pkukPanel);
    }

    /**
     * Builds the Indexes tab, the only tab with a five-column model: table schema, index schema,
     * table, index name and fixed flag. The filter uses view column 3, shown in the tooltip as 4.
     */
    private void initIndexes() {
        indexesPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel idxFilterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        idxFilterLabel.setPreferredSize(new Dimension(50, 20));
        idxFilterLabel.setMinimumSize(new Dimension(50, 20));
        idxFilterLabel.setMaximumSize(new Dimension(50, 20));
        indexNamefilter = new JTextField();
        indexNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 4));
        indexNamefilter.setEnabled(false);
        indexNamefilter.setPreferredSize(new Dimension(200, 20));
        indexNamefilter.setMinimumSize(new Dimension(200, 20));
        indexNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllIdx = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllIdx.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllIdx.setEnabled(false);
        btnLockAllIdx.setMnemonic('S');
        btnLockAllIdx.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected index rows, or for every row left visible by the filter.
        btnLockAllIdx.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(indexesTable, indexesList, true);
                indexesTable.updateUI();
            }
        });

        btnUnLockAllIdx = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllIdx.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllIdx.setEnabled(false);
        btnUnLockAllIdx.setMnemonic('D');
        btnUnLockAllIdx.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of index rows.
        btnUnLockAllIdx.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(indexesTable, indexesList, false);
                indexesTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllIdx);
        toolBar.add(btnUnLockAllIdx);
        toolBar.addSeparator();
        toolBar.add(idxFilterLabel);
        toolBar.add(indexNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        indexesList = new ArrayList();
        // FiveColumnsTableModel casts each row's object to Index and its container to Table, so
        // only table indexes belong in indexesList.
        FiveColumnsTableModel model = new FiveColumnsTableModel(indexesList, INDEXES);
        indexesTable = new JTable(model);

        indexNamefilter.getDocument().addDocumentListener(new FilterObjectListener(indexNamefilter, indexesTable, 3));

        // Four 125-pixel columns plus the 50-pixel fixed column add up to 550.
        TableColumn col1 = indexesTable.getColumnModel().getColumn(0);
        col1.setWidth(125);
        col1.setMaxWidth(125);
        TableColumn col2 = indexesTable.getColumnModel().getColumn(1);
        col2.setWidth(125);
        col2.setMaxWidth(125);
        TableColumn col3 = indexesTable.getColumnModel().getColumn(2);
        col3.setWidth(125);
        col3.setMaxWidth(125);
        TableColumn col4 = indexesTable.getColumnModel().getColumn(3);
        col4.setWidth(125);
        col4.setMaxWidth(125);
        TableColumn col5 = indexesTable.getColumnModel().getColumn(4);
        col5.setWidth(50);
        col5.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        fiveCSorter = new TableRowSorter<>(model);
        fiveCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(indexesTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        indexesPanel.add(filterPanel, BorderLayout.NORTH);
        indexesPanel.add(scrollPane, BorderLayout.CENTER);

        tpane.addTab(INDEXES, getConfiguration().getIcon("INDEX_ICON"), indexesPanel);
    }

    /**
     * Builds the Foreign Keys tab on the four-column model with FKIndexAssociation rows, filtered
     * on the name at view column 2.
     */
    private void initFK() {
        fkPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        fkNamefilter = new JTextField();
        fkNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 3));
        fkNamefilter.setEnabled(false);
        fkNamefilter.setPreferredSize(new Dimension(200, 20));
        fkNamefilter.setMinimumSize(new Dimension(200, 20));
        fkNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllFK = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllFK.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllFK.setEnabled(false);
        btnLockAllFK.setMnemonic('S');
        btnLockAllFK.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected foreign key rows, or for every visible one when none are
        // selected.
        btnLockAllFK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(fkTable, fkList, true);
                fkTable.updateUI();
            }
        });

        btnUnLockAllFK = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllFK.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllFK.setEnabled(false);
        btnUnLockAllFK.setMnemonic('D');
        btnUnLockAllFK.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of foreign key rows.
        btnUnLockAllFK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(fkTable, fkList, false);
                fkTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllFK);
        toolBar.add(btnUnLockAllFK);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(fkNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        fkList = new ArrayList();
        // For these rows, the model finds the table through getContainerWithKeyObject.
        FourColumnsTableModel model = new FourColumnsTableModel(fkList, FOREIGN_KEYS);
        fkTable = new JTable(model);

        fkNamefilter.getDocument().addDocumentListener(new FilterObjectListener(fkNamefilter, fkTable, 2));

        TableColumn col1 = fkTable.getColumnModel().getColumn(0);
        col1.setWidth(166);
        col1.setMaxWidth(166);
        TableColumn col2 = fkTable.getColumnModel().getColumn(1);
        col2.setWidth(166);
        col2.setMaxWidth(166);
        TableColumn col3 = fkTable.getColumnModel().getColumn(2);
        col3.setWidth(168);
        col3.setMaxWidth(168);
        TableColumn col4 = fkTable.getColumnModel().getColumn(3);
        col4.setWidth(50);
        col4.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        fourCSorter = new TableRowSorter<>(model);
        fourCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(fkTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        fkPanel.add(filterPanel, BorderLayout.NORTH);
        fkPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(FOREIGN_KEYS, getConfiguration().getIcon("FK_ICON"), fkPanel);
    }

    /**
     * Builds the Views tab of the relational view on the three-column model. The type TABLES_VIEWS
     * makes the first header the schema, and the filter uses the name at view column 1.
     */
    private void initTableViews() {
        tableViewsPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        tableViewNamefilter = new JTextField();
        tableViewNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 2));
        tableViewNamefilter.setEnabled(false);
        tableViewNamefilter.setPreferredSize(new Dimension(200, 20));
        tableViewNamefilter.setMinimumSize(new Dimension(200, 20));
        tableViewNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllViews = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllViews.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllViews.setEnabled(false);
        btnLockAllViews.setMnemonic('S');
        btnLockAllViews.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected view rows, or for all visible ones.
        btnLockAllViews.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(tableViewsTable, tableViewsList, true);
                tableViewsTable.updateUI();
            }
        });

        btnUnLockAllViews = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllViews.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllViews.setEnabled(false);
        btnUnLockAllViews.setMnemonic('D');
        btnUnLockAllViews.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of view rows.
        btnUnLockAllViews.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(tableViewsTable, tableViewsList, false);
                tableViewsTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllViews);
        toolBar.add(btnUnLockAllViews);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(tableViewNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        tableViewsList = new ArrayList();
        // TableView rows take the schema branch of ThreeColumnsTableModel.getValueAt.
        ThreeColumnsTableModel model = new ThreeColumnsTableModel(tableViewsList, TABLES_VIEWS);
        tableViewsTable = new JTable(model);

        tableViewNamefilter.getDocument().addDocumentListener(new FilterObjectListener(tableViewNamefilter, tableViewsTable, 1));

        TableColumn col1 = tableViewsTable.getColumnModel().getColumn(0);
        col1.setWidth(250);
        col1.setMaxWidth(250);
        TableColumn col2 = tableViewsTable.getColumnModel().getColumn(1);
        col2.setWidth(250);
        col2.setMaxWidth(250);
        TableColumn col3 = tableViewsTable.getColumnModel().getColumn(2);
        col3.setWidth(50);
        col3.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        threeCSorter = new TableRowSorter<>(model);
        threeCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(tableViewsTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        tableViewsPanel.add(filterPanel, BorderLayout.NORTH);
        tableViewsPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(TABLES_VIEWS, getConfiguration().getIcon("VIEW_ICON"), tableViewsPanel);
    }

    /**
     * Builds the Schemas tab on the two-column model, name and fixed flag only. The filter is on
     * view column 0, shown as 1.
     */
    private void initSchemaObjects() {
        soPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        soNamefilter = new JTextField();
        soNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 1));
        soNamefilter.setEnabled(false);
        soNamefilter.setPreferredSize(new Dimension(200, 20));
        soNamefilter.setMinimumSize(new Dimension(200, 20));
        soNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllSO = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllSO.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllSO.setEnabled(false);
        btnLockAllSO.setMnemonic('S');
        btnLockAllSO.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected schema rows, or for all visible ones.
        btnLockAllSO.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(soTable, schemaObjectList, true);
                soTable.updateUI();
            }
        });

        btnUnLockAllSO = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllSO.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllSO.setEnabled(false);
        btnUnLockAllSO.setMnemonic('D');
        btnUnLockAllSO.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of schema rows.
        btnUnLockAllSO.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(soTable, schemaObjectList, false);
                soTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllSO);
        toolBar.add(btnUnLockAllSO);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(soNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        schemaObjectList = new ArrayList();
        // TwoColumnsTableModel takes no type, because its headers come from its fixed COL_NAMES
        // array.
        TwoColumnsTableModel model = new TwoColumnsTableModel(schemaObjectList);

        soTable = new JTable(model);

        soNamefilter.getDocument().addDocumentListener(new FilterObjectListener(soNamefilter, soTable, 0));

        // The widths 500 + 50 again add up to the 550-pixel strip.
        TableColumn col1 = soTable.getColumnModel().getColumn(0);
        col1.setWidth(500);
        col1.setMaxWidth(500);
        TableColumn col2 = soTable.getColumnModel().getColumn(1);
        col2.setWidth(50);
        col2.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        twoCSorter = new TableRowSorter<>(model);
        twoCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(soTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        soPanel.add(filterPanel, BorderLayout.NORTH);
        soPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(SCHEMA_OBJECTS, getConfiguration().getIcon("SCHEMA_ICON"), soPanel);
    }

    /**
     * Builds the Entities tab of the logical view on the two-column model, filtered on the name at
     * view column 0.
     */
    private void initEntities() {
        entitiesPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        entityNamefilter = new JTextField();
        entityNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 1));
        entityNamefilter.setEnabled(false);
        entityNamefilter.setPreferredSize(new Dimension(200, 20));
        entityNamefilter.setMinimumSize(new Dimension(200, 20));
        entityNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllEntities = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllEntities.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllEntities.setEnabled(false);
        btnLockAllEntities.setMnemonic('S');
        btnLockAllEntities.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected entity rows, or for all visible ones. Attribute and
        // identifier rows on other tabs are not touched.
        btnLockAllEntities.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(entitiesTable, entitiesList, true);
                entitiesTable.updateUI();
            }
        });

        btnUnLockAllEntities = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllEntities.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllEntities.setEnabled(false);
        btnUnLockAllEntities.setMnemonic('D');
        btnUnLockAllEntities.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of entity rows.
        btnUnLockAllEntities.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(entitiesTable, entitiesList, false);
                entitiesTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllEntities);
        toolBar.add(btnUnLockAllEntities);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(entityNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        entitiesList = new ArrayList();
        // Row order follows the order of the diagram shapes until the user sorts by a header.
        TwoColumnsTableModel model = new TwoColumnsTableModel(entitiesList);

        entitiesTable = new JTable(model);

        entityNamefilter.getDocument().addDocumentListener(new FilterObjectListener(entityNamefilter, entitiesTable, 0));

        TableColumn col1 = entitiesTable.getColumnModel().getColumn(0);
        col1.setWidth(500);
        col1.setMaxWidth(500);
        TableColumn col2 = entitiesTable.getColumnModel().getColumn(1);
        col2.setWidth(50);
        col2.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        twoCSorter = new TableRowSorter<>(model);
        twoCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(entitiesTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        entitiesPanel.add(filterPanel, BorderLayout.NORTH);
        entitiesPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(ENTITIES, getConfiguration().getIcon("ENTITY_ICON"), entitiesPanel);
    }

    /**
     * Builds the Attributes tab on the three-column model. The type ATTRIBUTES makes the first
     * header the entity, and the filter uses the name at view column 1.
     */
    private void initAttributes() {
        attributesPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        attributeNamefilter = new JTextField();
        attributeNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 2));
        attributeNamefilter.setEnabled(false);
        attributeNamefilter.setPreferredSize(new Dimension(200, 20));
        attributeNamefilter.setMinimumSize(new Dimension(200, 20));
        attributeNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllAttributes = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllAttributes.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllAttributes.setEnabled(false);
        btnLockAllAttributes.setMnemonic('S');
        btnLockAllAttributes.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected attribute rows, or for all visible ones.
        btnLockAllAttributes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(attributesTable, attributesList, true);
                attributesTable.updateUI();
            }
        });

        btnUnLockAllAttributes = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllAttributes.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllAttributes.setEnabled(false);
        btnUnLockAllAttributes.setMnemonic('D');
        btnUnLockAllAttributes.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of attribute rows.
        btnUnLockAllAttributes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(attributesTable, attributesList, false);
                attributesTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllAttributes);
        toolBar.add(btnUnLockAllAttributes);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(attributeNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        attributesList = new ArrayList();
        // For objects that are ContainedObjectWithDomain, the first cell shows the name of the
        // parent returned by getParent.
        ThreeColumnsTableModel model = new ThreeColumnsTableModel(attributesList, ATTRIBUTES);

        attributesTable = new JTable(model);

        attributeNamefilter.getDocument().addDocumentListener(new FilterObjectListener(attributeNamefilter, attributesTable, 1));

        TableColumn col1 = attributesTable.getColumnModel().getColumn(0);
        col1.setWidth(250);
        col1.setMaxWidth(250);
        TableColumn col2 = attributesTable.getColumnModel().getColumn(1);
        col2.setWidth(250);
        col2.setMaxWidth(250);
        TableColumn col3 = attributesTable.getColumnModel().getColumn(2);
        col3.setWidth(50);
        col3.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        threeCSorter = new TableRowSorter<>(model);
        threeCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(attributesTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        attributesPanel.add(filterPanel, BorderLayout.NORTH);
        attributesPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(ATTRIBUTES, getConfiguration().getIcon("ATTRIBUTE_ICON"), attributesPanel);
    }

    /**
     * Builds the Relations tab on the three-column model. The first column shows each relation's
     * source entity, and the filter uses the name at view column 1.
     */
    private void initRelations() {
        relationsPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        relationNamefilter = new JTextField();
        relationNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 2));
        relationNamefilter.setEnabled(false);
        relationNamefilter.setPreferredSize(new Dimension(200, 20));
        relationNamefilter.setMinimumSize(new Dimension(200, 20));
        relationNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllRelations = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllRelations.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllRelations.setEnabled(false);
        btnLockAllRelations.setMnemonic('S');
        btnLockAllRelations.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected relation rows, or for all visible ones.
        btnLockAllRelations.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(relationsTable, relationsList, true);
                relationsTable.updateUI();
            }
        });

        btnUnLockAllRelations = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllRelations.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllRelations.setEnabled(false);
        btnUnLockAllRelations.setMnemonic('D');
        btnUnLockAllRelations.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of relation rows.
        btnUnLockAllRelations.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(relationsTable, relationsList, false);
                relationsTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllRelations);
        toolBar.add(btnUnLockAllRelations);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(relationNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        relationsList = new ArrayList();
        // The type RELATIONS also selects the entity header for the first column.
        ThreeColumnsTableModel model = new ThreeColumnsTableModel(relationsList, RELATIONS);

        relationsTable = new JTable(model);

        relationNamefilter.getDocument().addDocumentListener(new FilterObjectListener(relationNamefilter, relationsTable, 1));

        TableColumn col1 = relationsTable.getColumnModel().getColumn(0);
        col1.setWidth(250);
        col1.setMaxWidth(250);
        TableColumn col2 = relationsTable.getColumnModel().getColumn(1);
        col2.setWidth(250);
        col2.setMaxWidth(250);
        TableColumn col3 = relationsTable.getColumnModel().getColumn(2);
        col3.setWidth(50);
        col3.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        threeCSorter = new TableRowSorter<>(model);
        threeCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(relationsTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        relationsPanel.add(filterPanel, BorderLayout.NORTH);
        relationsPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(RELATIONS, getConfiguration().getIcon("KEY_ICON"), relationsPanel);
    }

    /**
     * Builds the Identifiers tab on the three-column model with CandidateKey rows. The first
     * column shows the key's container object, and the filter uses the name at view column 1.
     */
    private void initIdentifiers() {
        identifiersPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel idxFilterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        idxFilterLabel.setPreferredSize(new Dimension(50, 20));
        idxFilterLabel.setMinimumSize(new Dimension(50, 20));
        idxFilterLabel.setMaximumSize(new Dimension(50, 20));
        identifierNamefilter = new JTextField();
        identifierNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 2));
        identifierNamefilter.setEnabled(false);
        identifierNamefilter.setPreferredSize(new Dimension(200, 20));
        identifierNamefilter.setMinimumSize(new Dimension(200, 20));
        identifierNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllIdentifiers = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllIdentifiers.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllIdentifiers.setEnabled(false);
        btnLockAllIdentifiers.setMnemonic('S');
        btnLockAllIdentifiers.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected identifier rows, or for all visible ones.
        btnLockAllIdentifiers.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(identifiersTable, identifiersList, true);
                identifiersTable.updateUI();
            }
        });

        btnUnLockAllIdentifiers = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllIdentifiers.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllIdentifiers.setEnabled(false);
        btnUnLockAllIdentifiers.setMnemonic('D');
        btnUnLockAllIdentifiers.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of identifier rows.
        btnUnLockAllIdentifiers.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(identifiersTable, identifiersList, false);
                identifiersTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllIdentifiers);
        toolBar.add(btnUnLockAllIdentifiers);
        toolBar.addSeparator();
        toolBar.add(idxFilterLabel);
        toolBar.add(identifierNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        identifiersList = new ArrayList();
        ThreeColumnsTableModel model = new ThreeColumnsTableModel(identifiersList, IDENTIFIERS);
        identifiersTable = new JTable(model);

        identifierNamefilter.getDocument().addDocumentListener(new FilterObjectListener(identifierNamefilter, identifiersTable, 1));

        TableColumn col1 = identifiersTable.getColumnModel().getColumn(0);
        col1.setWidth(250);
        col1.setMaxWidth(250);
        TableColumn col2 = identifiersTable.getColumnModel().getColumn(1);
        col2.setWidth(250);
        col2.setMaxWidth(250);
        TableColumn col3 = identifiersTable.getColumnModel().getColumn(2);
        col3.setWidth(50);
        col3.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        threeCSorter = new TableRowSorter<>(model);
        threeCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(identifiersTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        identifiersPanel.add(filterPanel, BorderLayout.NORTH);
        identifiersPanel.add(scrollPane, BorderLayout.CENTER);

        // This tab uses the same icon key as the Indexes tab.
        tpane.addTab(IDENTIFIERS, getConfiguration().getIcon("INDEX_ICON"), identifiersPanel);
    }

    /**
     * Builds the Views tab of the logical view on the two-column model, filtered on the name at
     * view column 0.
     */
    private void initEntityViews() {
        entityViewsPanel = new JPanel();
        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setPreferredSize(new Dimension(550, 23));
        JLabel filterLabel = new JLabel(Messages.getString("ObjectNamesAdmin.Filter")); //$NON-NLS-1$
        filterLabel.setPreferredSize(new Dimension(50, 20));
        filterLabel.setMinimumSize(new Dimension(50, 20));
        filterLabel.setMaximumSize(new Dimension(50, 20));
        entityViewNamefilter = new JTextField();
        entityViewNamefilter.setToolTipText(MessageFormat.format(Messages.getString("ObjectNamesAdmin.FilteringColumn"), 1));
        entityViewNamefilter.setEnabled(false);
        entityViewNamefilter.setPreferredSize(new Dimension(200, 20));
        entityViewNamefilter.setMinimumSize(new Dimension(200, 20));
        entityViewNamefilter.setMaximumSize(new Dimension(200, 20));

        btnLockAllEntityViews = new JButton(GUIConfiguration.getInstance().getIcon("SELECT_ALL", 16)); //$NON-NLS-1$
        btnLockAllEntityViews.setToolTipText(Messages.getString("ObjectNamesAdmin.SelectAll"));
        btnLockAllEntityViews.setEnabled(false);
        btnLockAllEntityViews.setMnemonic('S');
        btnLockAllEntityViews.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages true for the selected entity view rows, or for all visible ones.
        btnLockAllEntityViews.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(entityViewsTable, entityViewsList, true);
                entityViewsTable.updateUI();
            }
        });

        btnUnLockAllEntityViews = new JButton(GUIConfiguration.getInstance().getIcon("DESELECT_ALL", 16)); //$NON-NLS-1$
        btnUnLockAllEntityViews.setToolTipText(Messages.getString("ObjectNamesAdmin.DeselectAll"));
        btnUnLockAllEntityViews.setEnabled(false);
        btnUnLockAllEntityViews.setMnemonic('D');
        btnUnLockAllEntityViews.setPreferredSize(MessageDialogs.BUTTON_SIZE_SMALL);
        // Stages false for the same choice of entity view rows.
        btnUnLockAllEntityViews.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkAll(entityViewsTable, entityViewsList, false);
                entityViewsTable.updateUI();
            }
        });

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorder(null);
        toolBar.add(btnLockAllEntityViews);
        toolBar.add(btnUnLockAllEntityViews);
        toolBar.addSeparator();
        toolBar.add(filterLabel);
        toolBar.add(entityViewNamefilter);

        filterPanel.add(toolBar, BorderLayout.NORTH);

        entityViewsList = new ArrayList();
        TwoColumnsTableModel model = new TwoColumnsTableModel(entityViewsList);

        entityViewsTable = new JTable(model);

        entityViewNamefilter.getDocument().addDocumentListener(new FilterObjectListener(entityViewNamefilter, entityViewsTable, 0));

        TableColumn col1 = entityViewsTable.getColumnModel().getColumn(0);
        col1.setWidth(500);
        col1.setMaxWidth(500);
        TableColumn col2 = entityViewsTable.getColumnModel().getColumn(1);
        col2.setWidth(50);
        col2.setMaxWidth(50);

        // Create a TableRowSorter and set the rows to be sorted on the table
        twoCSorter = new TableRowSorter<>(model);
        twoCSorter.setSortsOnUpdates(true);

        JScrollPane scrollPane = new JScrollPane(entityViewsTable);
        scrollPane.setPreferredSize(new Dimension(550, 400));

        entityViewsPanel.add(filterPanel, BorderLayout.NORTH);
        entityViewsPanel.add(scrollPane, BorderLayout.CENTER);
        tpane.addTab(ENTITIES_VIEWS, getConfiguration().getIcon("VIEW_ICON"), entityViewsPanel);
    }

    /**
     * Walks the view's top-level shapes, wraps each relevant model object with its current fixed
     * flag, and appends the wrappers to the tab lists. It then gives every non-empty tab a sorter
     * and enables its buttons and filter. Only the branch matching the view's kind runs, and it
     * touches only the lists that initUI created for that kind.
     */
    private void initData(DesignPartView view) {
        // Only shapes on this diagram are visited, so objects without a top-level shape get no row
        // of their own. Schema objects are the exception.
        Iterator iter = view.getTVShapes().iterator();

        if (view instanceof DPVRelational) {
            // Tables, table views, columns, keys, indexes, foreign keys
            while (iter.hasNext()) {
                TopView child = (TopView) iter.next();
                DesignObject elem = child.getModel();
                if (elem instanceof Table) {
                    Table table = (Table) elem;
                    // Each wrapper copies the object's flag at this moment. The model object
                    // itself does not change until Apply.
                    FixableNameObject tableObject = new FixableNameObject(table, table.isNameFixed());
                    tablesList.add(tableObject);
                    // Columns
                    Column[] columns = (Column[]) table.getElements();
                    for (int i = 0; i < columns.length; i++) {
                        Column column = columns[i];
                        FixableNameObject columnObject = new FixableNameObject(column, column.isNameFixed());
                        columnsList.add(columnObject);
                    }

                    // Primary and unique keys arrive as placeholders whose getObject is cast to
                    // Index. Both loops append to pkukList, primary keys first within each table.
                    Iterator iterIdx = table.getPKeys().iterator();
                    while (iterIdx.hasNext()) {
                        ContainerObjectPlaceHolder placeholder = (ContainerObjectPlaceHolder) iterIdx.next();
                        Index key = (Index) placeholder.getObject();
                        FixableNameObject indexObject = new FixableNameObject(key, key.isNameFixed());
                        pkukList.add(indexObject);
                    }
                    iterIdx = table.getUKeys().iterator();
                    while (iterIdx.hasNext()) {
                        ContainerObjectPlaceHolder placeholder = (ContainerObjectPlaceHolder) iterIdx.next();
                        Index key = (Index) placeholder.getObject();
                        FixableNameObject indexObject = new FixableNameObject(key, key.isNameFixed());
                        pkukList.add(indexObject);
                    }
                    // Indexes also come through placeholders but go to their own list and tab.
                    iterIdx = table.getIndexes().iterator();
                    while (iterIdx.hasNext()) {
                        ContainerObjectPlaceHolder indexPlaceholder = (ContainerObjectPlaceHolder) iterIdx.next();
                        Index index = (Index) indexPlaceholder.getObject();
                        FixableNameObject indexObject = new FixableNameObject(index, index.isNameFixed());
                        indexesList.add(indexObject);
                    }

                    // Each foreign key association of the table becomes one row on the Foreign
                    // Keys tab.
                    Iterator iterFK = table.getFKAssociationsList().iterator();
                    while (iterFK.hasNext()) {
                        FKIndexAssociation fkAssoc = (FKIndexAssociation) iterFK.next();
                        FixableNameObject fkObject = new FixableNameObject(fkAssoc, fkAssoc.isNameFixed());
                        fkList.add(fkObject);
                    }

                } else if (elem instanceof TableView) {
                    // A view contributes only its own row; no child rows are collected for it.
                    FixableNameObject tableViewObject = new FixableNameObject(elem, elem.isNameFixed());
                    tableViewsList.add(tableViewObject);
                }
            }
            // Schema Objects
            Iterator schemaIterator = ((RelationalDesign) view.getDesignPart()).getSchemaObjectSet().iterator();
            while (schemaIterator.hasNext()) {
                SchemaObject schemaObject = (SchemaObject) schemaIterator.next();
                FixableNameObject soObject = new FixableNameObject(schemaObject, schemaObject.isNameFixed());
                schemaObjectList.add(soObject);
            }

            // For each non-empty list, the table gets a sorter and its controls are enabled.
            // setRowSorter installs the shared sorter field, but setAutoCreateRowSorter(true) then
            // creates and installs a new TableRowSorter on this table's own model. That new sorter
            // is the one newFilter later casts and filters. Empty tabs keep no sorter and stay
            // disabled.
            if (columnsList.size() > 0) {
                columnsTable.setRowSorter(fourCSorter);
                columnsTable.setAutoCreateRowSorter(true);
                // setSortedHeader receives the index of the name column, which is 2 in the
                // four-column layout.
                WindowsTableHeader.setSortedHeader(columnsTable, 2);
                btnLockAllColumn.setEnabled(true);
                btnUnLockAllColumn.setEnabled(true);
                columnNamefilter.setEnabled(true);
            }

            if (tablesList.size() > 0) {
                tablesTable.setRowSorter(threeCSorter);
                tablesTable.setAutoCreateRowSorter(true);
                // The name column is index 1 in the three-column layout.
                WindowsTableHeader.setSortedHeader(tablesTable, 1);
                btnLockAllTables.setEnabled(true);
                btnUnLockAllTables.setEnabled(true);
                tableNamefilter.setEnabled(true);
            }

            if (indexesList.size() > 0) {
                indexesTable.setRowSorter(fiveCSorter);
                indexesTable.setAutoCreateRowSorter(true);
                // The name column is index 3 in the five-column layout.
                WindowsTableHeader.setSortedHeader(indexesTable, 3);
                btnLockAllIdx.setEnabled(true);
                btnUnLockAllIdx.setEnabled(true);
                indexNamefilter.setEnabled(true);
            }

            if (tableViewsList.size() > 0) {
                tableViewsTable.setRowSorter(threeCSorter);
                tableViewsTable.setAutoCreateRowSorter(true);
                // The views tab uses the same three-column layout as the tables tab, so the name
                // is again index 1.
                WindowsTableHeader.setSortedHeader(tableViewsTable, 1);
                btnLockAllViews.setEnabled(true);
                btnUnLockAllViews.setEnabled(true);
                tableViewNamefilter.setEnabled(true);
            }

            if (pkukList.size() > 0) {
                pkukTable.setRowSorter(fourCSorter);
                pkukTable.setAutoCreateRowSorter(true);
                // Same four-column layout as the Columns tab, so the name is index 2.
                WindowsTableHeader.setSortedHeader(pkukTable, 2);
                btnLockAllPKUK.setEnabled(true);
                btnUnLockAllPKUK.setEnabled(true);
                pkukNamefilter.setEnabled(true);
            }

            if (schemaObjectList.size() > 0) {
                soTable.setRowSorter(twoCSorter);
                soTable.setAutoCreateRowSorter(true);
                // Two-column layout, so the name is index 0.
                WindowsTableHeader.setSortedHeader(soTable, 0);
                btnLockAllSO.setEnabled(true);
                btnUnLockAllSO.setEnabled(true);
                soNamefilter.setEnabled(true);
            }

            if (fkList.size() > 0) {
                fkTable.setRowSorter(fourCSorter);
                fkTable.setAutoCreateRowSorter(true);
                // Foreign keys also use the four-column layout, so the name is index 2.
                WindowsTableHeader.setSortedHeader(fkTable, 2);
                btnLockAllFK.setEnabled(true);
                btnUnLockAllFK.setEnabled(true);
                fkNamefilter.setEnabled(true);
            }
        } else if (view instanceof DPVLogical) {
            // Entity, Entity view, Attribute, Identifier, Relation
            while (iter.hasNext()) {
                TopView child = (TopView) iter.next();
                DesignObject elem = child.getModel();
                // The logical branch works like the relational one: entities bring their
                // attributes, identifiers and relations, and entity views bring only their own
                // row.
                if (elem instanceof Entity) {
                    FixableNameObject entityObject = new FixableNameObject(elem, elem.isNameFixed());
                    entitiesList.add(entityObject);

                    Entity entity = (Entity) elem;
                    // Attributes
                    Attribute[] attributes = (Attribute[]) entity.getElements();
                    for (int i = 0; i < attributes.length; i++) {
                        Attribute attribute = attributes[i];
                        FixableNameObject attributeObject = new FixableNameObject(attribute, attribute.isNameFixed());
                        attributesList.add(attributeObject);
                    }
                    // Identifiers
                    Iterator iterId = entity.getKeySet().iterator();
                    while (iterId.hasNext()) {
                        CandidateKey key = (CandidateKey) iterId.next();
                        FixableNameObject identifierObject = new FixableNameObject(key, key.isNameFixed());
                        identifiersList.add(identifierObject);
                    }
                    // Relations
                    List<Relation> relations = entity.getRelations();
                    Iterator iterRel = relations.iterator();
                    while (iterRel.hasNext()) {
                        Relation relation = (Relation) iterRel.next();
                        FixableNameObject relationObject = new FixableNameObject(relation, relation.isNameFixed());
                        relationsList.add(relationObject);
                    }

                } else if (elem instanceof EntityView) {
                    FixableNameObject entityViewObject = new FixableNameObject(elem, elem.isNameFixed());
                    entityViewsList.add(entityViewObject);
                }
            }

            // Same pattern as the relational branch: two-column tabs use name index 0,
            // three-column tabs use name index 1.
            if (entitiesList.size() > 0) {
                entitiesTable.setRowSorter(twoCSorter);
                entitiesTable.setAutoCreateRowSorter(true);
                WindowsTableHeader.setSortedHeader(entitiesTable, 0);

                btnLockAllEntities.setEnabled(true);
                btnUnLockAllEntities.setEnabled(true);
                entityNamefilter.setEnabled(true);
            }

            // The Attributes, Relations and Identifiers tabs all use the three-column layout, so
            // each passes name index 1.
            if (attributesList.size() > 0) {
                attributesTable.setRowSorter(threeCSorter);
                attributesTable.setAutoCreateRowSorter(true);
                WindowsTableHeader.setSortedHeader(attributesTable, 1);
                btnLockAllAttributes.setEnabled(true);
                btnUnLockAllAttributes.setEnabled(true);
                attributeNamefilter.setEnabled(true);
            }

            if (relationsList.size() > 0) {
                relationsTable.setRowSorter(threeCSorter);
                relationsTable.setAutoCreateRowSorter(true);
                WindowsTableHeader.setSortedHeader(relationsTable, 1);
                btnLockAllRelations.setEnabled(true);
                btnUnLockAllRelations.setEnabled(true);
                relationNamefilter.setEnabled(true);
            }

            if (identifiersList.size() > 0) {
                identifiersTable.setRowSorter(threeCSorter);
                identifiersTable.setAutoCreateRowSorter(true);
                WindowsTableHeader.setSortedHeader(identifiersTable, 1);
                btnLockAllIdentifiers.setEnabled(true);
                btnUnLockAllIdentifiers.setEnabled(true);
                identifierNamefilter.setEnabled(true);
            }

            if (entityViewsList.size() > 0) {
                entityViewsTable.setRowSorter(twoCSorter);
                entityViewsTable.setAutoCreateRowSorter(true);
                WindowsTableHeader.setSortedHeader(entityViewsTable, 0);

                btnLockAllEntityViews.setEnabled(true);
                btnUnLockAllEntityViews.setEnabled(true);
                entityViewNamefilter.setEnabled(true);
            }
        }
    }

    /**
     * Builds the centred row of Apply, Close and Help buttons at the bottom of mainPanel. Help
     * uses the action returned by getHelpAction, which is tied to the key from getHelpIndex.
     */
    private void initButtons() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        btnApply = new JButton(Messages.getString("ObjectNamesAdmin.Apply")); //$NON-NLS-1$
        btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        // Apply writes back only the currently selected tab's flags; see ApplyAction.
        btnApply.addActionListener(new ApplyAction());
        btnApply.setMnemonic('A');

        buttonPanel.add(btnApply);

        btnClose = new JButton(Messages.getString("ObjectNamesAdmin.Close")); //$NON-NLS-1$
        btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        // Close applies nothing and disposes the dialog.
        btnClose.addActionListener(new CloseAction());
        btnClose.setMnemonic('C');
        buttonPanel.add(btnClose);

        btnHelp = new JButton(getHelpAction());
        btnHelp.setMnemonic('H');

        btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonPanel.add(btnHelp);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Creates the JDialog once, owned by the application frame, with this panel as its content.
     * pack sizes it from mainPanel's preferred 550x490, and resizing is then turned off. Later
     * calls return the same dialog.
     */
    @Override
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ObjectNamesAdmin.ObjectNamesAdmin")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            // setDefaultActions receives the dialog before it is packed and shown.
            setDefaultActions(dialog);
            dialog.pack();
            // Modality is set before showDialog makes the dialog visible, so setVisible blocks the
            // caller until the dialog is closed.
            dialog.setModal(true);
            dialog.setResizable(false);
        }
        return dialog;
    }

    /**
     * Disposes the dialog. It is called by CloseAction and follows the DISPOSE_ON_CLOSE setting
     * used for the window's own close control.
     */
    @Override
    protected void close() {
        getDialog().dispose();
    }

    @Override
    protected String getHelpIndex() {
        return "FIXED_NAMES_ADMIN_DIALOG"; //$NON-NLS-1$
    }

    /**
     * Centres and shows the modal dialog, blocks until it is closed, then returns the result
     * field.
     */
    public boolean showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
        return result;
    }

    /**
     * Sets the staged flag on the selected rows, or on all visible rows when nothing is selected.
     * Selection indexes are view rows, so each one is converted through the row sorter before the
     * list is read. Example: a filter shows model entries 4, 7 and 9 as view rows 0 to 2;
     * selecting view rows 0 and 2 changes entries 4 and 9 and leaves 7 as it was.
     */
    private void checkAll(JTable table, List list, boolean fixed) {
        // apply fixed names on selected items
        ListSelectionModel lsm = table.getSelectionModel();
        if (lsm.isSelectionEmpty()) {
            selectAll(table, list, fixed);
        } else {
            // selection indices are view rows; map them to the model list
            for (int i = 0; i < table.getRowCount(); i++) {
                if (lsm.isSelectedIndex(i)) {
                    int modelIndex = table.convertRowIndexToModel(i);
                    Object object = list.get(modelIndex);
                    FixableNameObject fixableObject = (FixableNameObject) list.get(modelIndex);
                    fixableObject.setNameFixed(fixed);
                }
            }
        }
        // The wrappers change outside the table model, which fires no change event, so updateUI
        // reinstalls the UI delegate and the check boxes repaint with the new flags.
        table.updateUI();
    }

    /**
     * Sends true to selectAll and false to deselectAll; both choose rows the same way.
     */
    private void selectAll(JTable table, List list, boolean fixed) {
        if (fixed) {
            selectAll(table, list);
        } else {
            deselectAll(table, list);
        }
    }

    /**
     * When no filter hides rows, so that view and model row counts match, every list entry is set
     * directly. Otherwise only the visible rows are converted to model indexes. Example: 12
     * entries with 5 shown gives 5 updates. The bounds test skips any converted index that falls
     * outside the list.
     */
    private void selectAll(JTable table, List list) {
        if ((table == null) || (table.getRowCount() == table.getModel().getRowCount())) {
            for (Object object : list) {
                setSelected(object, true);
            }
        } else {
            int filteredRowCount = table.getRowCount();
            for (int i = 0; i < filteredRowCount; i++) {
                int modelIndex = table.convertRowIndexToModel(i);
                if ((modelIndex > -1) && (modelIndex < list.size())) {
                    Object object = list.get(modelIndex);
                    setSelected(object, true);
                }
            }
        }
    }

    /**
     * Mirror of selectAll that stages false, with the same unfiltered and filtered paths and the
     * same bounds test.
     */
    private void deselectAll(JTable table, List list) {
        if ((table == null) || (table.getRowCount() == table.getModel().getRowCount())) {
            for (Object object : list) {
                setSelected(object, false);
            }
        } else {
            int filteredRowCount = table.getRowCount();
            for (int i = 0; i < filteredRowCount; i++) {
                int modelIndex = table.convertRowIndexToModel(i);
                if ((modelIndex > -1) && (modelIndex < list.size())) {
                    Object object = list.get(modelIndex);
                    setSelected(object, false);
                }
            }
        }
    }

    /**
     * Ignores null entries. Anything else must be a FixableNameObject, because the cast is not
     * checked.
     */
    private void setSelected(Object object, boolean fixed) {
        if (object != null) {
            FixableNameObject fixableObject = (FixableNameObject) object;
            fixableObject.setNameFixed(fixed);
        }
    }

    /**
     * Rebuilds the row filter from the field text on every edit. Non-empty text becomes a
     * case-insensitive regex matched anywhere in the cell, because RowFilter.regexFilter uses
     * find; for example, emp keeps EMPLOYEES and TEMP_DATA. Text that is not a valid pattern, such
     * as an unclosed [, returns early and leaves the previous filter in place.
     */
    private void newFilter(JTextField objectsFilter, final JTable objectsTable, int column) {

        RowFilter rowFilter = null;
        // If current expression doesn't parse, don't update.
        if (objectsTable != null) {
            // might throw java.util.regex.PatternSyntaxException
            if (!"".equals(objectsFilter.getText())) {
                try {
                    // column is a view index, converted here to the model column the filter reads.
                    // The "(?i)" prefix turns off case sensitivity.
                    rowFilter = RowFilter.regexFilter("(?i)" + objectsFilter.getText(), objectsTable.convertColumnIndexToModel(column));

                } catch (PatternSyntaxException e) {
                    return;
                }
                ((DefaultRowSorter<?, ?>) objectsTable.getRowSorter()).setRowFilter(rowFilter);
            } else {
                ((DefaultRowSorter<?, ?>) objectsTable.getRowSorter()).setRowFilter(rowFilter);
                // With the selection cleared, a following select-all or deselect-all acts on every
                // row, because checkAll treats an empty selection that way.
                objectsTable.clearSelection();

            }
        }
    }

    /**
     * Document listener that re-runs newFilter for one table on any change to its filter field,
     * using the view column fixed at construction.
     */
    private class FilterObjectListener implements DocumentListener {
        JTextField objectsFilter;
        JTable objectsTable;
        int column;

        FilterObjectListener(JTextField objectsFilter, JTable objectsTable, int column) {
            this.objectsFilter = objectsFilter;
            this.objectsTable = objectsTable;
            this.column = column;
        }

        /**
         * Insert, remove and attribute changes all lead to the same full rebuild of the filter.
         */
        public void changedUpdate(DocumentEvent e) {
            newFilter(objectsFilter, objectsTable, column);
        }

        public void insertUpdate(DocumentEvent e) {
            newFilter(objectsFilter, objectsTable, column);
        }

        public void removeUpdate(DocumentEvent e) {
            newFilter(objectsFilter, objectsTable, column);

        }
    }

    /**
     * Enables Apply only when the newly selected tab has rows. Panel fields of the other view kind
     * are null and never match the selected component.
     */
    private class TabsListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            if (tpane.getSelectedComponent() == tablesPanel) {
                btnApply.setEnabled(tablesList.size() > 0);
            } else if (tpane.getSelectedComponent() == columnsPanel) {
                btnApply.setEnabled(columnsList.size() > 0);
            } else if (tpane.getSelectedComponent() == pkukPanel) {
                btnApply.setEnabled(pkukList.size() > 0);
            } else if (tpane.getSelectedComponent() == indexesPanel) {
                btnApply.setEnabled(indexesList.size() > 0);
            } else if (tpane.getSelectedComponent() == fkPanel) {
                btnApply.setEnabled(fkList.size() > 0);
            } else if (tpane.getSelectedComponent() == tableViewsPanel) {
                btnApply.setEnabled(tableViewsList.size() > 0);
            } else if (tpane.getSelectedComponent() == soPanel) {
                btnApply.setEnabled(schemaObjectList.size() > 0);
            } else if (tpane.getSelectedComponent() == entitiesPanel) {
                btnApply.setEnabled(entitiesList.size() > 0);
            } else if (tpane.getSelectedComponent() == attributesPanel) {
                btnApply.setEnabled(attributesList.size() > 0);
            } else if (tpane.getSelectedComponent() == relationsPanel) {
                btnApply.setEnabled(relationsList.size() > 0);
            } else if (tpane.getSelectedComponent() == identifiersPanel) {
                btnApply.setEnabled(identifiersList.size() > 0);
            } else if (tpane.getSelectedComponent() == entityViewsPanel) {
                btnApply.setEnabled(entityViewsList.size() > 0);
            }
        }

    }

    /**
     * Staging copy of one model object's fixed-name flag. Check boxes and the bulk buttons change
     * nameFixed here, and only ApplyAction copies it to the object.
     */
    private class FixableNameObject {
        private ModelIDObject object;
        private boolean nameFixed;

        FixableNameObject(ModelIDObject object, boolean fixed) {
            this.object = object;
            this.nameFixed = fixed;
        }

        public ModelIDObject getObject() {
            return object;
        }

        public boolean isNameFixed() {
            return nameFixed;
        }

        public void setNameFixed(boolean fixed) {
            this.nameFixed = fixed;
        }
    }

    /**
     * Model for the Indexes tab: table schema, index schema, table, index name and the editable
     * fixed flag.
     */
    private class FiveColumnsTableModel extends AbstractTableModel {

        private List modelList;
        private String type;

        public FiveColumnsTableModel(List modelList, String type) {
            this.modelList = modelList;
            this.type = type;
        }

        @Override
        public int getRowCount() {
            return modelList.size();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("ObjectNamesAdmin.TSchema"); //$NON-NLS-1$
            } else if (column == 1) {
                return Messages.getString("ObjectNamesAdmin.ISchema"); //$NON-NLS-1$
            } else if (column == 2) {
                return Messages.getString("ObjectNamesAdmin.Table"); //$NON-NLS-1$
            } else if (column == 3) {
                return Messages.getString("ObjectNamesAdmin.Name"); //$NON-NLS-1$
            } else if (column == 4) {
                return Messages.getString("ObjectNamesAdmin.Fixed"); //$NON-NLS-1$
            } else {
                return "";
            }

        }

        @Override
        public boolean isCellEditable(int row, int columnIndex) {
            // Only the fixed flag at column 4 is editable; schema, table and name cells are
            // read-only.
            if (columnIndex == 4) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // Takes the class from row 0, so the model needs at least one row. Column 4 yields
            // Boolean, which JTable draws and edits as a check box.
            return getValueAt(0, col).getClass();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            Index index = (Index) elem.getObject();
            // The index's container is cast to Table, and both schema lookups may return null.
            Table table = (Table) index.getContainerObject();
            SchemaObject tSchemaObj = table.getSchemaObject();
            SchemaObject iSchemaObj = index.getSchemaObject();
            if (columnIndex == 0) {
                // A missing schema shows as an empty string rather than null.
                return tSchemaObj != null ? tSchemaObj.getName() : "";
            } else if (columnIndex == 1) {
                return iSchemaObj != null ? iSchemaObj.getName() : "";
            } else if (columnIndex == 2) {
                return table.getName();
            } else if (columnIndex == 3) {
                return ((Index) elem.getObject()).getName();
            } else if (columnIndex == 4) {
                return elem.isNameFixed();
            } else {
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            if (columnIndex == 4) {
                elem.setNameFixed((Boolean) aValue);
            }
        }
    }

    /**
     * Model for the Columns, PK and UK Constraints and Foreign Keys tabs: schema, owning table,
     * name and the editable fixed flag.
     */
    private class FourColumnsTableModel extends AbstractTableModel {

        private List modelList;
        private String type;

        public FourColumnsTableModel(List modelList, String type) {
            this.modelList = modelList;
            this.type = type;
        }

        @Override
        public int getRowCount() {
            return modelList.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("ObjectNamesAdmin.Schema"); //$NON-NLS-1$
            } else if (column == 1) {
                return Messages.getString("ObjectNamesAdmin.Table"); //$NON-NLS-1$
            } else if (column == 2) {
                return Messages.getString("ObjectNamesAdmin.Name"); //$NON-NLS-1$
            } else if (column == 3) {
                return Messages.getString("ObjectNamesAdmin.Fixed"); //$NON-NLS-1$
            } else {
                return "";
            }

        }

        @Override
        public boolean isCellEditable(int row, int columnIndex) {
            if (columnIndex == 3) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // Takes the class from row 0, like the other models; column 3 is Boolean and is shown
            // as a check box.
            return getValueAt(0, col).getClass();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            DesignObject designObject = (DesignObject) elem.getObject();
            SchemaObject schemaObject = null;
            Table table = null;

            // The owning table is found by object type: the container for a column, and the
            // container with key for a foreign key association or an index. The schema then comes
            // from that table.
            if (designObject instanceof Column) {
                table = (Table) ((Column) designObject).getContainer();
                schemaObject = table.getSchemaObject();
            } else if (designObject instanceof FKIndexAssociation) {
                table = (Table) ((FKIndexAssociation) designObject).getContainerWithKeyObject();
                schemaObject = table.getSchemaObject();
            } else if (designObject instanceof Index) {
                table = (Table) ((Index) designObject).getContainerWithKeyObject();
                schemaObject = table.getSchemaObject();
            }
            if (columnIndex == 0) {
                return schemaObject != null ? schemaObject.getName() : "";
            } else if (columnIndex == 1) {
                // For the three types loaded into these lists, table is already set by the branch
                // above.
                return table.getName();
            } else if (columnIndex == 2) {
                return designObject.getName();
            } else if (columnIndex == 3) {
                return elem.isNameFixed();
            } else {
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            if (columnIndex == 3) {
                elem.setNameFixed((Boolean) aValue);
            }
        }
    }

    /**
     * Model for the tabs with a context column, the name and the editable fixed flag. The type
     * string decides only the first header; the cell values depend on the class of each row's
     * object.
     */
    private class ThreeColumnsTableModel extends AbstractTableModel {

        private List modelList;
        private String type;

        public ThreeColumnsTableModel(List modelList, String type) {
            this.modelList = modelList;
            this.type = type;
        }

        @Override
        public int getRowCount() {
            return modelList.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                // The type is compared by text: schema for tables, views or indexes, table for
                // columns, and entity for attributes, relations or identifiers. Any other type
                // gives an empty header.
                if (type.equals(TABLES) || type.equals(TABLES_VIEWS) || type.equals(INDEXES)) {
                    return Messages.getString("ObjectNamesAdmin.Schema"); //$NON-NLS-1$
                } else if (type.equals(COLUMNS)) {
                    return Messages.getString("ObjectNamesAdmin.Table"); //$NON-NLS-1$
                } else if (type.equals(ATTRIBUTES) || type.equals(RELATIONS) || type.equals(IDENTIFIERS)) {
                    return Messages.getString("ObjectNamesAdmin.Entity"); //$NON-NLS-1$
                } else {
                    return "";
                }
            } else if (column == 1) {
                return Messages.getString("ObjectNamesAdmin.Name"); //$NON-NLS-1$
            } else if (column == 2) {
                return Messages.getString("ObjectNamesAdmin.Fixed"); //$NON-NLS-1$
            } else {
                return "";
            }
        }

        @Override
        public boolean isCellEditable(int row, int columnIndex) {
            if (columnIndex == 2) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // Reads row 0 to find the class, so it depends on at least one row. The fixed column
            // yields Boolean.
            return getValueAt(0, col).getClass();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            ModelIDObject object = elem.getObject();
            if (columnIndex == 0) {
                // The first instanceof that matches decides the context: schema name for tables,
                // indexes and views, parent name for ContainedObjectWithDomain, source entity for
                // relations, container for candidate keys. Other objects show an empty string.
                if ((object instanceof Table) || (object instanceof Index) || (object instanceof TableView)) {
                    SchemaObject schemaObject = ((ContainerObject) object).getSchemaObject();
                    return schemaObject != null ? schemaObject.getName() : "";
                } else if (object instanceof ContainedObjectWithDomain) {
                    return ((DesignObject) ((ContainedObjectWithDomain) object).getParent()).getName();
                } else if (object instanceof Relation) {
                    return ((Relation) object).getSourceEntity().getName();
                } else if (object instanceof CandidateKey) {
                    return ((CandidateKey) object).getContainerObject().getName();
                } else {
                    return "";
                }
            } else if (columnIndex == 1) {
                // The name is read live from the model object, so a rename made elsewhere shows
                // the next time the cell is drawn.
                return elem.getObject().getName();
            } else if (columnIndex == 2) {
                return elem.isNameFixed();
            } else {
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            if (columnIndex == 2) {
                elem.setNameFixed((Boolean) aValue);
            }
        }
    }

    /**
     * Model for the Schemas, Entities and Entity Views tabs: name and editable fixed flag only.
     */
    private class TwoColumnsTableModel extends AbstractTableModel {

        /**
         * COL_NAMES sets both the headers and getColumnCount, so adding a name adds a column.
         * getColumnName indexes the array directly and has no fallback for other indexes.
         */
        final String[] COL_NAMES = new String[] { Messages.getString("ObjectNamesAdmin.Name"), Messages.getString("ObjectNamesAdmin.Fixed") };
        private List modelList;

        public TwoColumnsTableModel(List modelList) {
            this.modelList = modelList;
        }

        @Override
        public int getRowCount() {
            return modelList.size();
        }

        @Override
        public int getColumnCount() {
            return COL_NAMES.length;
        }

        @Override
        public String getColumnName(int column) {
            return COL_NAMES[column];
        }

        @Override
        public boolean isCellEditable(int row, int columnIndex) {
            if (columnIndex == 1) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // As in the other models, row 0 supplies the class, and column 1 is Boolean and shown
            // as a check box.
            return getValueAt(0, col).getClass();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            if (columnIndex == 0) {
                return elem.getObject().getName();
            } else if (columnIndex == 1) {
                return elem.isNameFixed();
            } else {
                return "";
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            FixableNameObject elem = (FixableNameObject) modelList.get(rowIndex);
            if (columnIndex == 1) {
                elem.setNameFixed((Boolean) aValue);
            }
        }
    }

    /**
     * Copies each staged flag of the selected tab's list to its model object, marks every object
     * dirty whether its flag changed or not, then reports with an information message. Staged
     * changes on other tabs are not written; they stay staged in their wrappers until Apply is
     * pressed on that tab.
     */
    private class ApplyAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            Iterator iter = null;
            // With no tab selected, nothing is applied and no message appears.
            if (tpane.getSelectedComponent() == null) {
                return;
            }
            if (tpane.getSelectedComponent() == tablesPanel) {
                iter = tablesList.iterator();
            } else if (tpane.getSelectedComponent() == columnsPanel) {
                iter = columnsList.iterator();
            } else if (tpane.getSelectedComponent() == pkukPanel) {
                iter = pkukList.iterator();
            } else if (tpane.getSelectedComponent() == indexesPanel) {
                iter = indexesList.iterator();
            } else if (tpane.getSelectedComponent() == fkPanel) {
                iter = fkList.iterator();
            } else if (tpane.getSelectedComponent() == tableViewsPanel) {
                iter = tableViewsList.iterator();
            } else if (tpane.getSelectedComponent() == soPanel) {
                iter = schemaObjectList.iterator();
            } else if (tpane.getSelectedComponent() == entitiesPanel) {
                iter = entitiesList.iterator();
            } else if (tpane.getSelectedComponent() == attributesPanel) {
                iter = attributesList.iterator();
            } else if (tpane.getSelectedComponent() == relationsPanel) {
                iter = relationsList.iterator();
            } else if (tpane.getSelectedComponent() == identifiersPanel) {
                iter = identifiersList.iterator();
            } else if (tpane.getSelectedComponent() == entityViewsPanel) {
                iter = entityViewsList.iterator();
            }

            // Every row in the list is written, including rows the filter hides from view.
            while (iter.hasNext()) {
                FixableNameObject fixableObject = (FixableNameObject) iter.next();
                ModelIDObject object = fixableObject.getObject();
                if (fixableObject.isNameFixed()) {
                    object.setNameFixed(true);
                } else {
                    object.setNameFixed(false);
                }
                // setDirty(true) runs for every row, so unchanged objects are marked dirty as
                // well.
                object.setDirty(true);
            }
            // The confirmation is parented to the IDE main window, not to this dialog, and is
            // titled with the dialog's own title.
            JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("ObjectNamesAdmin.FixedNamesApplied"), Messages.getString("ObjectNamesAdmin.ObjectNamesAdmin"),
                    JOptionPane.INFORMATION_MESSAGE);

        }
    }

    /**
     * Closes the dialog through close without applying anything; staged flags that were not
     * applied are not written to the model.
     */
    private class CloseAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            close();
        }
    }

}
