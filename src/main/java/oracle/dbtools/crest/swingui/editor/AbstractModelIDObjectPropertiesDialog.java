/*
 * Provides the shared frame for properties dialogs that edit one ModelIDObject: a tree of page
 * names on the left, a card-layout panel on the right that shows the selected page, and a row of
 * buttons below. Construction runs init, which snapshots the object's state and builds the layout.
 * Through getTree it then calls the subclass's initTree, where pages made by the lazy getters
 * (general, comments, notes, summary and so on) are registered with addToTree. Subclasses fill the
 * widgets in initProperties, usually through initDefaults, and copy them back in setProperties,
 * which onOK and onApply call only after canExit passes. Whether controls can be changed follows
 * isEditable, and the dialog's bounds are saved per concrete class on close and restored the next
 * time it opens.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Base class for the page-based properties dialogs. It also implements TreeWillExpandListener so
 * that expanding a node that holds a ModelIdObjectSelection loads that selection first.
 */
public abstract class AbstractModelIDObjectPropertiesDialog extends JDialog implements AbstractEditorConstants, TreeWillExpandListener{
    public static final String EMPTY_STRING = "";
    /**
     * Localized yes and no captions shown to the user. YES_NO_INTERNAL keeps the fixed values at
     * the same positions so translate can map one to the other.
     */
    public static final String YES  = Messages.getString("AbstractPropertiesDialog.YES");
    public static final String NO   = Messages.getString("AbstractPropertiesDialog.NO");
    protected static final String[] YES_NO          = { YES, NO };
    /**
     * Parallel to YES_NO: index 0 is yes and index 1 is no in both arrays. For example,
     * translate(YES, YES_NO, YES_NO_INTERNAL) returns "YES".
     */
    protected static final String[] YES_NO_INTERNAL = { "YES", "NO" };
    /**
     * Variant with a leading empty entry, for choices where having no value is also allowed.
     */
    protected static final String[] EMPTY_STRING_YES_NO = { EMPTY_STRING, YES, NO };
    public static final String NONE = Messages.getString("AbstractPropertiesDialog.NONE");
    public static final String BTN_PROPERTIES = Messages.getString("AbstractPropertiesDialog.Properties");
    public static final String BTN_ADD        = Messages.getString("AbstractPropertiesDialog.Add");
    public static final String BTN_REMOVE     = Messages.getString("AbstractPropertiesDialog.Remove");
    public static final String BTN_MOVE_UP    = Messages.getString("AbstractPropertiesDialog.MoveUp");
    public static final String BTN_MOVE_DOWN  = Messages.getString("AbstractPropertiesDialog.MoveDown");
    
    /**
     * Preferred width of labels and fields in form rows: 200 pixels on macOS and 180 elsewhere,
     * always with the fixed height of 20 below.
     */
    protected static final int FIELD_WIDTH = OSEnvironment.isMacOS() ? 200 : 180;
    protected static final int FIELD_HEIGHT = 20;
    
    private static final String ATTRIBUTES_TAB = Messages.getString("AbstractPropertiesDialog.Attributes");
    private static final String COLUMNS_TAB = Messages.getString("AbstractPropertiesDialog.Columns");
    protected static final String IMPACT_ANALYSIS = Messages.getString("AbstractPropertiesDialog.ImpactAnalysis");
    
    protected boolean impAnInitialized = false;
    
    /** Application view. */
    private ApplicationView         appView;
    /** ModelIDObject the dialog works on. */
    private ModelIDObject               modelIDObject;
    
    /**
     * Tabbed pane holding the attributes and columns tabs at the bottom of the used-in page; it is
     * created only in getUsedInPanel.
     */
    private JTabbedPane tabbedPane;
    
    /** Buttons panel. */
    protected JPanel                pnButtons;
    /**
     * Name label and field on the general page. Both exist only after getGeneralPanel has run, and
     * show, selectName, canExit and initDefaults all rely on tfName being set.
     */
    protected JLabel                lbName;
    protected JTextField            tfName;
    
    /** Cancel button. */
    private JButton                 bnCancel;

    /** Helper tree. */
    private JTree                   tree;

    /** Main panel. */
    private JPanel                  pnMain;
    
    /** Layout of the main panel, one card per page. */
    private CardLayout                  cardLayout        = new CardLayout(10, 10);
    
    /**
     * Page panels are created lazily by their getters and cached here, so each getter returns the
     * same panel on later calls.
     */
    private JPanel                      pnGeneral;

    private JPanel                      pnComments;

    private JPanel                      pnCommentsInRDBMS;

    private JPanel                      pnNotes;

    private JPanel                      pnUsedIn;

    private JPanel                      pnSummary;
    
    private JPanel                      pnAttributes;
    
    private JPanel                      pnColumns;    
    
    /**
     * Text areas of the comments, RDBMS comments, notes and used-in pages; each stays null until
     * the matching page getter runs.
     */
    protected JTextArea                 taComments;
    
    protected JTextArea                 taCommentsInRDBMS;

    protected JTextArea                 taNotes;
    
    protected JTextArea                 taUsedIn;
           
    /**
     * Single-column grid holding the name row and any rows added through addRowToGeneralPanel.
     */
    private JPanel                      pnGeneralGrid;

    /**
     * Second grid below the general rows that fills the remaining space of the general page;
     * subclasses add their extra controls here.
     */
    protected JPanel pnAdditionalPanel;
    
    /**
     * Shared preferred size of the labels and fields in form rows. It is a single instance, so
     * changing it changes every row that uses it.
     */
    private Dimension                   defaultSize = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    
    /**
     * Minimum dialog size in pixels. It serves both as the default size when no bounds were saved
     * and as the floor enforced on resize.
     */
    private int summaryPanelMinHeight = 460;

    private int summaryPanelMinWidth = 650;
    
    /**
     * Grid of the summary page. Its first summaryCount rows are fixed, and any rows after them are
     * the optional source rows managed by initSummaryExtras.
     */
    private JPanel                      pnSummaryGrid;
    
    /**
     * Read-only summary fields, created with setEditable(false) in getSummaryPanel and filled by
     * initDefaults.
     */
    protected JTextField                tfComment;
    
    protected JTextField                tfObjectID;

    protected JTextField                tfCreator;
    
    protected JTextField                tfCreationTime;
    
    protected JTextField                tfLastChangedBy;

    protected JTextField                tfLastChangedTime;

    protected JTextField                tfGeneratorName;

    protected JTextField                tfRepositoryOID;

    protected JTextField                tfDesign;
    
    /**
     * Number of fixed rows in the summary grid. The starting value of 8 equals the eight rows
     * getSummaryPanel adds, and that method overwrites it with the real count before it builds the
     * optional rows.
     */
    private int summaryCount = 8;
    
    /**
     * Optional summary rows for the source connection, schema, object and DDL file. They are built
     * once but placed in the grid only by initSummaryExtras, and only when the object has such
     * data.
     */
    private JPanel pnDataDictConnection;
    private JPanel pnDataDictSchema;
    private JPanel pnDataDictObject;
    private JPanel pnDDLFileName;
    protected JTextField tfDataDictConnection;
    protected JTextField tfDataDictSchema;
    protected JTextField tfDataDictObject;
    protected JTextField tfDDLFileName;
    protected JCheckBox chGenerateScript;
    /**
     * Filtered XML of the object taken when the dialog opened, before any edit, so subclasses can
     * compare it with the state after editing.
     */
    protected String oldObjectStatus;
    /**
     * Generate flag of the object as it was when the dialog opened.
     */
    private boolean oldGenerateInDDL;
    
    /**
     * Dynamic properties of the object and the table that shows them; filling both is left to
     * subclasses.
     */
    protected List<DynamicProperty> dynamicPropertiesList;
    protected JTable    dynamicPropertiesTable;
    /**
     * Constructor.
     * 
     * @param parent parent application view.
     * @param modelIDObject object to view properties for.
     */
    public AbstractModelIDObjectPropertiesDialog(ApplicationView parent, ModelIDObject modelIDObject){
        // The frame of the application view becomes the owner, so the dialog stays above the main
        // window.
        super(parent.getFrame());
        init(parent, modelIDObject);
    }

    /**
     * Constructor.
     * 
     * @param parent parent dialog.
     * @param appView application view.
     * @param modelIDObject object to view properties for.
     */
    public AbstractModelIDObjectPropertiesDialog(Dialog parent, ApplicationView appView, ModelIDObject modelIDObject){
        // Variant for dialogs opened from another dialog, which then becomes the owner.
        super(parent);
        init(appView, modelIDObject);
    }
    
    /**
     * Shared construction step, and the order matters. The object and view are stored first
     * because initLayout calls isEditable and getTree calls the subclass's initTree, and both read
     * them. initTree and the other overrides run here from the superclass constructor, before the
     * subclass's own field initializers have run.
     */
    private void init(ApplicationView appView, ModelIDObject modelIDObject) {
        this.modelIDObject = modelIDObject;
        this.appView       = appView;
        // keep old object status
        this.oldObjectStatus = this.appView.getXMLTransformationManager().getFilteredXMLString(modelIDObject);
        this.oldGenerateInDDL = modelIDObject.isMarkedGenerate();
        // getCaption is a subclass override called during construction, so it must not depend on
        // subclass fields.
        initCaption(modelIDObject.getName());
        addWindowListener(
            new WindowAdapter(){
                // Closing from the window frame counts as a cancel, so a new object shown for the
                // first time is removed. Bounds are not stored on this path because close is not
                // called.
                public void windowClosing(WindowEvent e) {
                	onCancel();
                	AbstractModelIDObjectPropertiesDialog.this.modelIDObject.setDialogVisible(false, null);
                }
                // Fires after dispose, including on the path through close, and tells the object
                // that its dialog is gone.
                public void windowClosed(WindowEvent e) {
                    AbstractModelIDObjectPropertiesDialog.this.modelIDObject.setDialogVisible(false, null);
                }
            }
        );
        addComponentListener(new ComponentAdapter() {
            // Enforces the minimum size by resizing back after the user shrinks the window. For
            // example, dragging to 500 by 300 gives setSize(650, 460), while a size already above
            // both minimums is set unchanged.
            public void componentResized(ComponentEvent e) {
                int width = getWidth();
                int height = getHeight();
                int nw = Math.max(getMinimumWidth(), width);
                int nh = Math.max(getMinimumHeight(), height);
                setSize(nw, nh);
            }
        });
        
        // Builds the tree, pages and buttons; bnCancel and pnButtons exist only after this call.
        initLayout();

        // Bindings on the content pane fire for any focused descendant. escapeAction and actF1 are
        // field initializers, so they are already set when the constructor body reaches these
        // lines.
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        JComponent c = (JComponent)getContentPane();
        c.getInputMap(condition).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        c.getActionMap().put("ESCAPE", escapeAction);
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
        c.getInputMap(condition).put(ks, "KEY_F1");
        c.getActionMap().put("KEY_F1", actF1);
        // pack lays out the components; the size set below then overrides the packed size.
        pack();

        // Bounds are stored under the concrete class name, so each dialog type remembers its own
        // position and size.
        Rectangle rc = getAppView().getSettings().getDialogSettings(getClass().getName());
        
        if (rc==null){
            // With no stored bounds, uses the larger of the minimum size and the summary minimums
            // and centers the dialog. The two are equal unless a subclass overrides
            // getMinimumWidth or getMinimumHeight.
            setSize(Math.max(getMinimumWidth(), summaryPanelMinWidth), Math.max(getMinimumHeight(), summaryPanelMinHeight));
            CommonUtil.centerOnScreen(this);
        } else {
            // Stored bounds are clamped to the minimum and the saved location is kept. For
            // example, a saved 600 by 700 becomes 650 by 700.
            setSize(Math.max(getMinimumWidth(), (int)rc.getSize().getWidth()), Math.max(getMinimumHeight(), (int)rc.getSize().getHeight()));
            setLocation(rc.getLocation());
        }
    }
    
    /**
     * Shows the help topic of this dialog.
     */
    protected void showHelp() {
        HelpManager.showTopic(this, getHelpIndex());
    }

    /**
     * Returns the dialog caption.
     * 
     * @return the dialog caption.
     */
    public abstract String getCaption();

    /**
     * Initialize fields from the stored object.
     * 
     * @param modelIDObject object to initialize all fields from.
     */
    public abstract void initProperties(ModelIDObject modelIDObject);
    
    /**
     * Set the object properties from dialog's fields.
     */
    protected abstract void setProperties();

    /**
     * Initialize the helper tree.
     * 
     * @param rootNode root tree node to initialize tree from.
     */
    abstract protected void initTree(DefaultMutableTreeNode rootNode);

    /** Returns the help index string.
     * 
     * @return the help index string.
     */
    protected abstract String getHelpIndex();
    
    /**
     * Returns the application view.
     * 
     * @return the application view.
     */
    protected ApplicationView getAppView() {
        return appView;
    }

    /**
     * Returns the object the dialog works on.
     * 
     * @return the object the dialog works on.
     */
    protected ModelIDObject getModelIDObject() {
        return modelIDObject;
    }
    
    /** Sets the modelIDObject
     * 
     * @param modelIDObject the modelIDObject to set
     */
    protected void setModelIDObject(ModelIDObject modelIDObject) {
        this.modelIDObject = modelIDObject;
    }

    /**
     * Initialize the caption.
     * 
     * @param name object name.
     */
    protected void initCaption(String name) {
        // Produces "<caption> - <name>".
        StringBuffer sbCaption = new StringBuffer();
        sbCaption.append(getCaption()).append(" - ").append(name); //$NON-NLS-1$
        setTitle(sbCaption.toString());
    }
    
    /**
     * Select text of the name field and set focus on it.
     */
    protected void selectName() {
        // Needs the general page to be built first, since tfName is created in getGeneralPanel.
        tfName.requestFocus();
        tfName.selectAll();
    }
    
    /**
     * Shows the dialog, modal for objects shown for the first time or marked as modal;
     * controls are disabled when the object is not editable.
     */
    @Override
    public void show() {
        // A new object, or one flagged for modal display, blocks the rest of the application until
        // the dialog closes; otherwise the dialog stays modeless.
        if(this.modelIDObject.showModal || this.modelIDObject.showForFirstTime()){
            setModal(true);
        }
        selectName();
        if(!isEditable()){
            // disable every form component
            disableControls(this);
            getTree().requestFocus();
        }
        // Registers this dialog with the object before showing it; the window listener clears that
        // registration when the dialog closes.
        this.modelIDObject.setDialogVisible(true, this);
        // For a modal dialog, super.show blocks until the dialog closes.
        super.show();
    }
    
    private void disableControls(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            // Skips the tree, the button panel, tables, buttons, lists and scroll panes, and does
            // not visit their children either. The text areas inside scroll panes therefore rely
            // on their own setEditable(isEditable()) from the page getters.
            if(!(comp==getTree()) && !(comp== this.pnButtons) && !(comp instanceof JTable) && !(comp instanceof JButton) && !(comp instanceof JList) && !(comp instanceof JScrollPane)){
                // Tabbed panes and labels stay enabled, but their children are still visited
                // below.
                if (!(comp instanceof JTabbedPane) && !(comp instanceof JLabel)) {
					comp.setEnabled(false);
				}
                if(comp instanceof Container){
                    disableControls((Container)comp);
                }
            }
        }
    }

    /**
     * Returns the minimum width of the dialog.
     * 
     * @return the minimum width of the dialog
     */
    protected int getMinimumWidth() {
        return this.summaryPanelMinWidth;
    }

    /**
     * Returns the minimum height of the dialog.
     * 
     * @return the minimum height of the dialog
     */
    protected int getMinimumHeight() {
        return this.summaryPanelMinHeight;
    }
    /**
     * Returns the main panel of the dialog.
     * 
     * @return the main panel of the dialog.
     */
    protected JPanel getMainPanel() {
        // Created once with the shared card layout. A minimum width of 400 keeps the split pane
        // divider from squeezing the pages below that width.
        if (this.pnMain == null) {
            this.pnMain = new JPanel(this.cardLayout);
            this.pnMain.setMinimumSize(new Dimension(400,0));
        }
        return this.pnMain;
    }

    /**
     * Fill combo contents with items from the specified array.
     * 
     * @param items item array.
     * @param combo combo to fill.
     * @param empty determines if empty item is added.
     */
    protected void fillComboItems(Object[] items, JComboBox combo, boolean empty) {
        // Clears the combo first, so repeated calls replace the items rather than append to them.
        combo.removeAllItems();
        if (empty) {
            // A null first item stands for no value.
            combo.addItem(null);
        }
        for (int i = 0; i < items.length; i++) {
            combo.addItem(items[i]);
        }
    }
    
    /**
     * Creates a page panel with a header showing the caption.
     * 
     * @param caption page caption, also used as the page name.
     * @return the page panel.
     */
    protected JPanel createPage(String caption) {
        // The caption also becomes the page's component name. That name is the card key used by
        // addToTree and showComponent and the text shown by TreeRenderer.
        JPanel pnPage = new JPanel(new BorderLayout(0, 10));
        pnPage.setName(caption);
        
        // Header strip with a gray border and white background; the label is forced to 22 pixels
        // tall while keeping its natural width.
        JPanel pn = new JPanel();
        pn.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        pn.setBackground(Color.WHITE);
        JLabel label = new JLabel(caption);
        label.setPreferredSize(new Dimension((int)label.getPreferredSize().getWidth(), 22));
        pn.add(label);
        
        // The header sits at the top; content added later without constraints goes to CENTER of
        // this BorderLayout.
        pnPage.add(pn, BorderLayout.NORTH);
        return pnPage;
    }
    
    /**
     * Appends a row to the general grid. getGeneralPanel must have run first, because it creates
     * pnGeneralGrid.
     */
    protected void addRowToGeneralPanel(JPanel pn) {
        this.pnGeneralGrid.add(pn);
    }
    
    protected void addRowToPanel(JPanel pn, String text, JComponent control) {
        addRowToPanel(pn, text, control, null);
    }
    
    protected void addRowToPanel(JPanel pn, String text, JComponent control, String tooltip) {
        addRowToPanel(pn, text, control, tooltip, null);            
    }
        
    /**
     * Label and control share the tooltip when one is given. Null constraints are passed on,
     * leaving placement to the target panel's layout default: CENTER for a BorderLayout, the next
     * cell for a GridLayout.
     */
    protected void addRowToPanel(JPanel pn, String text, JComponent control, String tooltip, Object constraints) {
        JLabel   lb = new JLabel(text);
        // Links the label to the control, so a mnemonic on the label moves focus to the control.
        lb.setLabelFor(control);
        lb.setPreferredSize(getDefaultSize());
        
        if (tooltip != null) {
            lb.setToolTipText(tooltip);
            control.setToolTipText(tooltip);
        }        
        pn.add(createRow(lb, control), constraints);
    }

    /**
     * Returns the default size for controls.
     * 
     * @return the default size for controls.
     */
    protected Dimension getDefaultSize() {
        return this.defaultSize;
    }

    /**
     * Icon size in pixels offered to subclasses.
     */
    protected int getPreferredIconSize() {
        return 16;
    }
    
    /**
     * Returns the general panel.
     * 
     * @return the general panel.
     */
    protected JPanel getGeneralPanel() {
        if (this.pnGeneral == null) {
            this.pnGeneral = createPage(Messages.getString("AbstractPropertiesDialog.General")); //$NON-NLS-1$
            
            JPanel pn = new JPanel(new BorderLayout());
            // A row count of 0 lets the grid add one row per component in a single column, with 10
            // pixel gaps.
            this.pnGeneralGrid = new JPanel(new GridLayout(0, 1, 10, 10));
            this.pnAdditionalPanel = new JPanel(new GridLayout(0, 1, 10, 10));
            
            this.lbName = new JLabel(LB_NAME);
            this.lbName.setPreferredSize(this.defaultSize);
            this.tfName = new JTextField();
            this.tfName.setPreferredSize(this.defaultSize);
            // The name field is disabled, rather than made read-only, when the object can't be
            // edited.
            this.tfName.setEnabled(isEditable());
            this.pnGeneralGrid.add(createRow(this.lbName, this.tfName));
            
            pn.add(this.pnGeneralGrid, BorderLayout.NORTH);
            pn.add(this.pnAdditionalPanel, BorderLayout.CENTER);
            this.pnGeneral.add(pn, BorderLayout.CENTER);
        }
        return this.pnGeneral;
    }

    /**
     * Returns the comments panel.
     * 
     * @return the comments panel.
     */
    protected JPanel getCommentsPanel() {
        if (this.pnComments == null) {
            this.pnComments = createPage(Messages.getString("AbstractPropertiesDialog.Comments")); //$NON-NLS-1$
            // Comment text is made read-only instead of disabled when not editable, so it can
            // still be selected and scrolled; lines wrap at word boundaries.
            this.taComments = new JTextArea();
            this.taComments.setEditable(isEditable());
            this.taComments.setLineWrap(true);
            this.taComments.setWrapStyleWord(true);
            this.pnComments.add(new JScrollPane(this.taComments));
        }
        return this.pnComments;
    }

    /**
     * Returns the comments in RDBMS panel.
     * 
     * @return the comments in RDBMS panel.
     */
    protected JPanel getCommentsInRDBMSPanel() {
        if (this.pnCommentsInRDBMS == null) {
            this.pnCommentsInRDBMS = createPage(Messages.getString("AbstractPropertiesDialog.CommentsInRDBMS")); //$NON-NLS-1$
            this.taCommentsInRDBMS = new JTextArea();
            this.taCommentsInRDBMS.setEditable(isEditable());
            this.taCommentsInRDBMS.setLineWrap(true);
            this.taCommentsInRDBMS.setWrapStyleWord(true);
            this.pnCommentsInRDBMS.add(new JScrollPane(this.taCommentsInRDBMS));
        }
        return this.pnCommentsInRDBMS;
    }
    /**
     * Returns the notes panel.
     * 
     * @return the notes panel.
     */
    protected JPanel getNotesPanel() {
        if (this.pnNotes == null) {
            this.pnNotes = createPage(Messages.getString("AbstractPropertiesDialog.Notes")); //$NON-NLS-1$
            this.taNotes = new JTextArea();
            this.taNotes.setEditable(isEditable());
            this.taNotes.setLineWrap(true);
            this.taNotes.setWrapStyleWord(true);
            this.pnNotes.add(new JScrollPane(this.taNotes));
        }
        return this.pnNotes;
    }

    /**
     * Returns the used in panel.
     * 
     * @return the used in panel.
     */
    protected JPanel getUsedInPanel() {
        if (this.pnUsedIn == null) {
            this.pnUsedIn = createPage(Messages.getString("AbstractPropertiesDialog.UsedIn")); //$NON-NLS-1$
            this.taUsedIn = new JTextArea();
            // Unlike the other text areas, this one is disabled rather than set read-only.
            this.taUsedIn.setEnabled(isEditable());
            // The scroll pane goes to CENTER of the page, while the attributes and columns tabs go
            // to SOUTH below.
            this.pnUsedIn.add(new JScrollPane(this.taUsedIn));
            // The attributes and columns panels start out empty.
            pnAttributes = new JPanel(new BorderLayout());
                        
            pnColumns = new JPanel(new BorderLayout());
            
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab(ATTRIBUTES_TAB, pnAttributes);
            tabbedPane.addTab(COLUMNS_TAB, pnColumns);
            this.pnUsedIn.add(tabbedPane, BorderLayout.SOUTH);
        }
        
        return this.pnUsedIn;
    }
    
    
    /**
     * Returns the summary panel.
     * 
     * @return the summary panel.
     */
    protected JPanel getSummaryPanel() {
        if (this.pnSummary == null) {
            this.pnSummary = createPage(Messages.getString("AbstractPropertiesDialog.Summary")); //$NON-NLS-1$
            
            JPanel pn = new JPanel(new BorderLayout());
            
            this.pnSummaryGrid = new JPanel(new GridLayout(0, 1, 10, 10));
            
            JLabel lb;
            
            // Eight fixed rows follow, each with a field that can't be edited.
            lb = new JLabel(LB_OBJECT_ID);
            lb.setPreferredSize(getDefaultSize());
            this.tfObjectID = new JTextField();
            this.tfObjectID.setPreferredSize(getDefaultSize());
            this.tfObjectID.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfObjectID));
            
            lb = new JLabel(LB_CREATOR);
            lb.setPreferredSize(getDefaultSize());
            this.tfCreator = new JTextField();
            this.tfCreator.setPreferredSize(getDefaultSize());
            this.tfCreator.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfCreator));
            
            lb = new JLabel(LB_CREATION_TIME);
            lb.setPreferredSize(getDefaultSize());
            this.tfCreationTime = new JTextField();
            this.tfCreationTime.setPreferredSize(getDefaultSize());
            this.tfCreationTime.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfCreationTime));
            
            lb = new JLabel(LB_LAST_CHANGED_BY);
            lb.setPreferredSize(getDefaultSize());
            this.tfLastChangedBy = new JTextField();
            this.tfLastChangedBy.setPreferredSize(getDefaultSize());
            this.tfLastChangedBy.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfLastChangedBy));
            
            lb = new JLabel(LB_LAST_CHANGED_TIME);
            lb.setPreferredSize(getDefaultSize());
            this.tfLastChangedTime = new JTextField();
            this.tfLastChangedTime.setPreferredSize(getDefaultSize());
            this.tfLastChangedTime.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfLastChangedTime));
            
            lb = new JLabel(LB_GENERATOR_NAME);
            lb.setPreferredSize(getDefaultSize());
            this.tfGeneratorName = new JTextField();
            this.tfGeneratorName.setPreferredSize(getDefaultSize());
            this.tfGeneratorName.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfGeneratorName));

            lb = new JLabel(LB_DESIGN);
            lb.setPreferredSize(getDefaultSize());
            this.tfDesign = new JTextField();
            this.tfDesign.setPreferredSize(getDefaultSize());
            this.tfDesign.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfDesign));

            lb = new JLabel(LB_REPOSITORY_OID);
            lb.setPreferredSize(getDefaultSize());
            this.tfRepositoryOID = new JTextField();
            this.tfRepositoryOID.setPreferredSize(getDefaultSize());
            this.tfRepositoryOID.setEditable(false);
            this.pnSummaryGrid.add(createRow(lb, this.tfRepositoryOID));

            // Records the number of fixed rows, eight here, which initSummaryExtras keeps when it
            // trims the grid.
            this.summaryCount = this.pnSummaryGrid.getComponentCount();
            
            // the source rows are added on demand in initSummaryExtras()
            lb = new JLabel(LB_SOURCE_DB_CONNECTION);
            lb.setPreferredSize(getDefaultSize());
            this.tfDataDictConnection = new JTextField();
            this.tfDataDictConnection.setPreferredSize(getDefaultSize());
            this.tfDataDictConnection.setEditable(false);
            this.pnDataDictConnection = createRow(lb, this.tfDataDictConnection);
            lb = new JLabel(LB_SOURCE_DB_SCHEMA);
            lb.setPreferredSize(getDefaultSize());
            this.tfDataDictSchema = new JTextField();
            this.tfDataDictSchema.setPreferredSize(getDefaultSize());
            this.tfDataDictSchema.setEditable(false);
            this.pnDataDictSchema = createRow(lb, this.tfDataDictSchema);
            lb = new JLabel(LB_SOURCE_DB_OBJECT);
            lb.setPreferredSize(getDefaultSize());
            this.tfDataDictObject = new JTextField();
            this.tfDataDictObject.setPreferredSize(getDefaultSize());
            this.tfDataDictObject.setEditable(false);
            this.pnDataDictObject = createRow(lb, this.tfDataDictObject);
            lb = new JLabel(LB_SOURCE_DDL_FILE);
            lb.setPreferredSize(getDefaultSize());
            this.tfDDLFileName = new JTextField();
            this.tfDDLFileName.setPreferredSize(getDefaultSize());
            this.tfDDLFileName.setEditable(false);
            this.pnDDLFileName = createRow(lb, this.tfDDLFileName);
            
            // The grid sits at NORTH so its rows keep their preferred height instead of stretching
            // over the page.
            pn.add(this.pnSummaryGrid, BorderLayout.NORTH);
            this.pnSummary.add(pn, BorderLayout.CENTER);
        }
        return this.pnSummary;
    }
    
    /**
     * Creates a row panel containing the specified component. 
     * 
     * @param label label.
     * @param component component to add to row panel.
     * 
     * @return the row panel.
     */
    protected JPanel createRow(Component label, Component component) {
        return createRow(label, component, false);
    }
        
    /**
     * Creates a row panel containing the label and the specified component.
     *  
     * @param label label.
     * @param component component to add to row panel.
     * @param grow if true the label takes the remaining space, otherwise the component does.
     * 
     * @return the row panel.
     */
    protected JPanel createRow(Component label, Component component, boolean grow) {
        // By default the label keeps its preferred width at WEST and the component stretches in
        // CENTER. With grow set, the label stretches and the component keeps its preferred width
        // at EAST.
        JPanel pn = new JPanel(new BorderLayout());
        if (grow) {
            pn.add(label, BorderLayout.CENTER);
            pn.add(component, BorderLayout.EAST);
        } else {
            pn.add(label, BorderLayout.WEST);
            pn.add(component, BorderLayout.CENTER);            
        }
        return pn;
    }

    /**
     * Shows the specified component.
     * 
     * @param component component to show.
     */
    protected void showComponent(Component component) {
        // Uses the component name as the card key, so it only works for panels added through
        // addToTree, which registers them under that name.
        String caption = component.getName();
        this.cardLayout.show(getMainPanel(), caption);
    }
    
    /**
     * Adds a page to the helper tree and to the main panel.
     * 
     * @param node helper tree node.
     * @param component component to add.
     */
    protected void addToTree(DefaultMutableTreeNode node, JPanel component) {
        // The tree node holds the panel itself as its user object, which TreeListener and
        // TreeRenderer read back. The panel's name becomes its card key.
        node.add(new DefaultMutableTreeNode(component));
        getMainPanel().add(component, component.getName());
    }

    /**
     * Returns the helper tree.
     * 
     * @return the helper tree.
     */
    protected JTree getTree() {
        if (this.tree == null) {
            // The root holds an empty string rather than a component, so selecting or rendering it
            // shows no page.
            DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(EMPTY_STRING);
            this.tree = new JTree(treeRoot);
            this.tree.setCellRenderer(new TreeRenderer());
            // The listener is added before the first selection below, so that selection already
            // shows a page.
            this.tree.addTreeSelectionListener(new TreeListener());           
            this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // The subclass fills the tree here; pages it adds through addToTree also go into the
            // main panel.
            initTree(treeRoot);
            // Expands the root while it is still row 0 and then hides it. Row 0 then becomes the
            // first page, and selecting it shows that page's card.
            this.tree.expandRow(0);
            this.tree.setRootVisible(false);
            this.tree.setSelectionRow(0);
            this.tree.setShowsRootHandles(true);
            // Handles Escape and F1 on the tree itself, mirroring the content pane bindings.
            // bnCancel is created later in initLayout, but it exists by the time a key arrives.
            this.tree.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                        bnCancel.doClick();
                        e.consume();
                    } 
                    else if (e.getKeyCode() == KeyEvent.VK_F1) {
                        showHelp();
                        e.consume();
                    }

                }
            });
        }
        return this.tree;
    }
    
    /**
     * Action for the F1 key, shows help.
     */
    private Action actF1 = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            showHelp();
        }
    };

    /**
     * Action for the Escape key, clicks the cancel button.
     */
    private Action escapeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            bnCancel.doClick();
        }
    };
    
    /**
     * Stores the dialog bounds and disposes the dialog.
     */
    private void close() {
        // Bounds are saved before dispose, so the next dialog of this class reopens at the same
        // place and size.
        Rectangle bounds = new Rectangle(getLocation(),getSize());
        getAppView().getSettings().setDialogSettings(getClass().getName(), bounds);
        dispose();
    }

    /**
     * OK event handler.
     */
    protected void onOK() {
        // When validation fails, nothing is written to the object and the dialog stays open.
        if (canExit()) {
            setProperties();
            // Clearing the first-time flag means a later cancel no longer removes the object.
            this.modelIDObject.setShowForFirstTime(false);
            close();
        }
    }

    
    /**
     * Apply event handler.
     */
    protected void onApply() {
        // Same as OK but keeps the dialog open. After an apply, Cancel or closing the window keeps
        // the object, because the first-time flag has been cleared.
        if (canExit()) {
            setProperties();
            this.modelIDObject.setShowForFirstTime(false);
        }
    }
    
    /**
     * Cancel event handler.
     */
    protected void onCancel() {
        // Cancelling a newly created object, one still marked as shown for the first time, deletes
        // it. For existing objects cancel does nothing here, since the field values were never
        // copied to the object.
        if(this.modelIDObject.showForFirstTime()){
            this.modelIDObject.remove();
        }
    }
    
    /**
     * Tests conditions defining if the dialog can be exited.
     * 
     * @return true if the dialog can be exited.
     */
    protected boolean canExit() {
        // Only the name is checked here; subclasses can override this to add their own checks.
        if (StringUtilities.isNotEmpty(tfName.getText())) {
            return true;
        }
        MessageDialogs.showErrorMessage(this, Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty")); //$NON-NLS-1$
        // Moves focus back to the name field so the user can correct it.
        tfName.requestFocus();
        return false;
    }
    
    /**
     * Initialize dialog layout.
     */
    protected void initLayout() {
        JScrollPane treeScroll = new JScrollPane(getTree());
        // The tree sits in a scroll pane whose minimum width is getMinimumTreeWidth, 190 by
        // default.
        treeScroll.setMinimumSize(new Dimension(getMinimumTreeWidth(),0));
        
        JSplitPane pnSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, getMainPanel());
        // Starts the divider at the tree's minimum width, with a thin 3 pixel divider.
        pnSplit.setDividerLocation(getMinimumTreeWidth());
        pnSplit.setDividerSize(3);
        
        FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
        this.pnButtons = new JPanel(flowLayout);
        
        // Editable dialogs get OK, Apply, Cancel and Help; read-only ones get only Close and Help,
        // where Close runs the same cancel action.
        String name = Messages.getString("AbstractPropertiesDialog.Close"); //$NON-NLS-1$
        if (isEditable()) {
            Action actOK = new AbstractAction(Messages.getString("AbstractPropertiesDialog.OK")) { //$NON-NLS-1$
                public void actionPerformed(ActionEvent e) {
                    onOK();
                }
            };
            JButton bnOK = new JButton(actOK);
            bnOK.setMnemonic(KeyEvent.VK_O);
            bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            // OK is the default button, so Enter in a field triggers it.
            getRootPane().setDefaultButton(bnOK);

            Action actApply = new AbstractAction(Messages.getString("AbstractPropertiesDialog.Apply")) { //$NON-NLS-1$
                public void actionPerformed(ActionEvent e) {
                    onApply();
                }
            };
            JButton bnApply = new JButton(actApply);
            bnApply.setMnemonic(KeyEvent.VK_A);
            bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);

            this.pnButtons.add(bnOK);
            this.pnButtons.add(bnApply);

            name = Messages.getString("AbstractPropertiesDialog.Cancel"); //$NON-NLS-1$
        }

        // Cancel or Close handler: runs onCancel, then close. The Escape bindings click this
        // button.
        Action actCancel = new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                onCancel();
                close();
            }
        };
        this.bnCancel = new JButton(actCancel);
        this.bnCancel.setMnemonic(KeyEvent.VK_C);
        this.bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        Action aHelp = new AbstractAction(Messages.getString("AbstractPropertiesDialog.Help")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        };        
        JButton bnHelp= new JButton(aHelp);
        bnHelp.setMnemonic(KeyEvent.VK_H);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        
        this.pnButtons.add(this.bnCancel);
        this.pnButtons.add(bnHelp);
        
        // The split pane fills the center and the buttons sit at the bottom.
        getContentPane().add(pnSplit, BorderLayout.CENTER);
        getContentPane().add(this.pnButtons, BorderLayout.SOUTH);
    }
    
    /**
     * Initializes the common fields from the object, including the RDBMS comment.
     */
    protected void initDefaults() {
        initDefaults(true);
    }

    /**
     * Initializes the common fields from the object.
     * 
     * @param initRdbmsComment determines if the RDBMS comment is initialized.
     */
    protected void initDefaults(boolean initRdbmsComment) {
        // Precondition: the general, comments, notes and summary pages must already be built, plus
        // the RDBMS comments page when initRdbmsComment is true, because their fields are written
        // here.
        this.tfName.setText(this.modelIDObject.getName());
        this.taComments.setText(this.modelIDObject.getComment());
        if (initRdbmsComment) {
			this.taCommentsInRDBMS.setText(this.modelIDObject.getCommentInRDBMS());
		}
        this.taNotes.setText(this.modelIDObject.getNotes());
        
        this.tfObjectID.setText(this.modelIDObject.getObjectID());
        this.tfCreationTime.setText(this.modelIDObject.getCreationTime());
        // Reads the creator's name here and the changer's name below, so both must be set on the
        // object.
        this.tfCreator.setText(this.modelIDObject.getCreator().getName());
        this.tfDesign.setText(this.modelIDObject.getOwnerDesignName());
        
        
        // The generator name always shows the NONE caption.
        this.tfGeneratorName.setText(NONE);
        this.tfLastChangedBy.setText(this.modelIDObject.getChanger().getName());
        this.tfLastChangedTime.setText(this.modelIDObject.getChangeTime());
        // A missing repository OID shows NONE instead of an empty field.
        if(this.modelIDObject.getRepositoryOID()!=null){
            this.tfRepositoryOID.setText(this.modelIDObject.getRepositoryOID());
        } else {
            this.tfRepositoryOID.setText(NONE);
        }
        
        // Refreshes the optional source rows to match this object.
        initSummaryExtras();
    }
    
    protected void initSummaryExtras() {
        // Trims the grid back to its fixed rows, removing from the end, so calling this again does
        // not duplicate rows. For example, with 12 components and summaryCount 8, indices 11, 10,
        // 9 and 8 are removed.
        for(int n = this.pnSummaryGrid.getComponentCount(); n > this.summaryCount; n--){
            this.pnSummaryGrid.remove(n-1);
        }
        // The connection, schema and object rows appear together, whenever the source connection
        // name is not the empty string; a null name also fails the equals test and shows them.
        if(!EMPTY_STRING.equals(this.modelIDObject.getSourceConnName())){
            this.pnSummaryGrid.add(this.pnDataDictConnection);
            this.pnSummaryGrid.add(this.pnDataDictSchema);
            this.pnSummaryGrid.add(this.pnDataDictObject);
            this.tfDataDictConnection.setText(this.modelIDObject.getSourceConnName());
            this.tfDataDictSchema.setText(this.modelIDObject.getSourceObjSchema());
            this.tfDataDictObject.setText(this.modelIDObject.getSourceObjName());
        }
        // The DDL file row is independent and is placed after the connection rows when both are
        // present.
        if(!EMPTY_STRING.equals(this.modelIDObject.getSourceDDLFile())){
            this.pnSummaryGrid.add(this.pnDDLFileName);
            this.tfDDLFileName.setText(this.modelIDObject.getSourceDDLFile());
        }
        // Re-lays out the grid after rows were added or removed.
        this.pnSummaryGrid.validate();
    }
    
    /**
     * Return minimum width of the segments tree.
     * 
     * @return minimum width of the segments tree.
     */
    protected int getMinimumTreeWidth() {
        // Minimum width of the tree in pixels, also used as the starting divider position.
        return 190;
    }


    
    /**
     * Read-only, remote objects and the viewer mode don't allow changes in the properties editor.
     * 
     * @return true if the object can be edited.
     */
    protected boolean isEditable() {
    	// Checks in order for a read-only object, a remote object and viewer mode; any one of them
    	// makes the dialog non-editable.
    	if(getModelIDObject().isReadOnly()) {
			return false;
		}
        if(getModelIDObject().isRemoteObject()){
        	return false;
        }
        if (ApplicationView.IS_VIEWER) {
			return false;
		}
        return true;
    }
    
    /**
     * Collapsing is never vetoed.
     */
    public void treeWillCollapse(TreeExpansionEvent event)
    throws ExpandVetoException {}

    public void treeWillExpand(TreeExpansionEvent event)
    throws ExpandVetoException {
        // Loads a selection object lazily, just before its children are shown; one that is already
        // loaded is not loaded again, and no veto is ever raised.
        Object comp = event.getPath().getLastPathComponent();
        if(comp instanceof ModelIdObjectSelection){
            final ModelIdObjectSelection selObj = (ModelIdObjectSelection) comp;
            if(!selObj.isLoaded()){
                selObj.load();
            }
        }
    }
    
    /**
     * Stops cell editing for the specified table.
     * 
     * @param table
     */
    private static void stopCellEditing(JTable table) {
        // A value of -1 means no cell is being edited. Otherwise stopping the editor commits the
        // value it still holds to the table.
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if ((col > -1) && (row > -1)) {
            table.getCellEditor(row, col).stopCellEditing();
        }
    }
    
    /**
     * Translates a caption into the value at the same position.
     * 
     * @param caption caption to translate.
     * @param captions known captions.
     * @param values values matching the captions.
     * 
     * @return the matching value, or an empty string if the caption is unknown.
     */
    protected String translate(String caption, String[] captions, String[] values) {
        // Linear search using equals; values must be at least as long as captions. A caption with
        // no match, including null, returns the empty string.
        for (int i = 0; i < captions.length; i++) {
            if (captions[i].equals(caption)) {
                return values[i];
            }
        }
        return EMPTY_STRING;
    }
    /**
     * Listens to the helper tree and updates main panel according to the
     * current selecton in the tree.
     */
    private class TreeListener implements TreeSelectionListener {
        /*
         * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
         */
        public void valueChanged(TreeSelectionEvent e) {
            // With single selection mode this is the only selected node; it is null when the
            // selection is cleared.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            } 

            Object object = node.getUserObject();
            // Only nodes holding a page switch the card; others, such as the root's string, are
            // ignored.
            if ((object instanceof Component)) {
                showComponent((Component)object);
            }
        }
    }

    /**
     * Renders the tree nodes without icons.
     */
    class TreeRenderer extends DefaultTreeCellRenderer {
        /*
         * Shows the page name of the node's component
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Lets the default renderer set colors and selection state, then removes the icon.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            setIcon(null);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object object = node.getUserObject();
            // Page nodes show the component name, which is the page caption; other nodes keep the
            // default text taken from the user object.
            if (object instanceof Component) {
                setText(((Component)node.getUserObject()).getName());
            }
            // Returns itself, because DefaultTreeCellRenderer reuses one label to paint every
            // cell.
            return this; 
        }
    }
    
}
