/*
 * Adds, on top of the inherited model-object dialog, the pages that every design object's
 * properties share, and moves their content between those pages and a DesignObject in two steps.
 * initCommonProperties() copies the object's data into models owned by the pages, and
 * setCommonProperties() writes them back, so nothing reaches the object before the subclass calls
 * it. Each list page is an ItemsPage with its own DefaultListModel; the set methods reconcile that
 * model with the object's collection by removing what left and adding what arrived. Pages and
 * their widgets are made lazily by their getters. The dynamic properties table is used directly,
 * so addCommonPages() must run before the init and set methods.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Base of the property dialogs of design objects: adds to the page tree the pages every design
 * object shares (measurements, change requests, responsible parties, documents, dynamic
 * properties and the DDL script texts). Each page keeps its edits until the subclass calls the
 * matching set method from setProperties().
 * <p>
 * The pages are built while the superclass constructor runs (through initTree()), before the
 * field initializers of this class, so the fields here have no initializers and are created on
 * first use.
 */
public abstract class AbstractPropertiesDialog extends AbstractModelIDObjectPropertiesDialog {

    /**
     * These text areas stay null until getScriptPanel() builds its page. A subclass that reads
     * them must have added that page to its tree first.
     */
    protected JTextArea taBeforeDrop;
    protected JTextArea taBeforeCreate;
    protected JTextArea taAfterCreate;
    protected JTextArea taEndOfScript;

    /**
     * Each is created on the first call of its getter and returned on every later call, so a page
     * is a single component however often it is asked for.
     */
    private JPanel pnScript;
    private JPanel pnDynamicProperties;
    /**
     * Only the private getters below read or create these. Every get...Panel, init... and set...
     * method goes through a getter, so whichever runs first creates the page.
     */
    private ItemsPage measurements;
    private ItemsPage changeRequests;
    private ItemsPage responsibleParties;
    private ItemsPage documents;

    /**
     * Opens the dialog over the application view. The other constructor opens it over another
     * dialog and takes the view separately.
     */
    public AbstractPropertiesDialog(ApplicationView parent, ModelIDObject modelIDObject) {
        super(parent, modelIDObject);
    }

    public AbstractPropertiesDialog(Dialog parent, ApplicationView appView, ModelIDObject modelIDObject) {
        super(parent, appView, modelIDObject);
    }

    /**
     * Fills the fields from the design object.
     */
    public abstract void initProperties(DesignObject object);

    /**
     * Bridges the inherited entry point to the typed one. An object that is not a DesignObject
     * fails here with a ClassCastException.
     */
    public void initProperties(ModelIDObject modelIDObject) {
        initProperties((DesignObject) modelIDObject);
    }

    /**
     * Builds the tree of the impact analysis page; called the first time that page is shown.
     * Dialogs without such a page keep this default, which returns null.
     */
    protected JTree initImpactAnalysisTreeModel() {
        return null;
    }

    protected void showComponent(Component component) {
        // The flag is set before the tree is built, so the build runs at most once per dialog
        // however often the page is shown again. The tree returned is discarded here, so any
        // effect must come from what the override itself does.
        if (!impAnInitialized && IMPACT_ANALYSIS.equals(component.getName())) {
            impAnInitialized = true;
            initImpactAnalysisTreeModel();
        }
        super.showComponent(component);
    }

    /**
     * Adds to the buttons of an editable dialog those of its own (see addEditModeButtons()).
     */
    protected void initLayout() {
        // Edit-only buttons are added once the inherited layout is in place; read-only dialogs
        // never get them.
        super.initLayout();
        if (isEditable()) {
            addEditModeButtons();
        }
    }

    /**
     * Adds buttons to pnButtons that only make sense while editing; none here.
     */
    protected void addEditModeButtons() {
    }

    /**
     * @return the object of the dialog as a design object.
     */
    protected DesignObject getDesignObject() {
        // Fails with a ClassCastException if setModelIDObject() was given something other than a
        // DesignObject.
        return (DesignObject) getModelIDObject();
    }

    /**
     * Points the dialog at another object (one that replaced the object being edited).
     */
    protected void setDesignObject(DesignObject object) {
        setModelIDObject(object);
    }

    /**
     * Adds the pages every design object dialog shows, after the general page: comments,
     * comments in RDBMS, notes, measurements, change requests, responsible parties, documents,
     * dynamic properties and the summary.
     */
    protected void addCommonPages(DefaultMutableTreeNode rootNode) {
        // Each getter builds its page on first call. Running addCommonPages() is therefore what
        // creates dynamicPropertiesTable, which initCommonProperties() and setCommonProperties()
        // use without checking.
        addToTree(rootNode, getCommentsPanel());
        addToTree(rootNode, getCommentsInRDBMSPanel());
        addToTree(rootNode, getNotesPanel());
        addToTree(rootNode, getMeasurementsPanel());
        addToTree(rootNode, getChangeRequestsPanel());
        addToTree(rootNode, getResPartiesPanel());
        addToTree(rootNode, getDocumentsPanel());
        addToTree(rootNode, getDynamicPropertiesPanel());
        addToTree(rootNode, getSummaryPanel());
    }

    /**
     * Fills the pages of addCommonPages() from the object.
     */
    protected void initCommonProperties() {
        // The list is cleared before it is refilled, so calling this method a second time does not
        // double the rows.
        initDefaults();
        DesignObject object = getDesignObject();
        dynamicPropertiesList.clear();
        // One row per property name, in the order getPropertyNames() yields them. For example, the
        // properties owner=x and tier=2 become two rows, each holding a name and its value.
        for (Iterator it = object.getPropertyNames(); it.hasNext();) {
            String key = (String) it.next();
            dynamicPropertiesList.add(new DynamicProperty(key, object.getProperty(key)));
        }
        // The table model fires no change events, so updateUI() is what makes the table pick up
        // the new rows.
        dynamicPropertiesTable.updateUI();
        // Each list page loads the object's current items into its own model. Edits there reach
        // the object only through setCommonProperties().
        initMeasurements();
        initChangeRequests();
        initResponsibleParties();
        initDocuments();
    }

    /**
     * Stores the pages of addCommonPages() and the name into the object.
     */
    protected void setCommonProperties() {
        DesignObject object = getDesignObject();
        object.setName(tfName.getText());
        object.setComment(taComments.getText());
        object.setCommentInRDBMS(taCommentsInRDBMS.getText());
        object.setNotes(taNotes.getText());
        // Commits a cell that is still being edited. Otherwise the typed value would not yet be in
        // dynamicPropertiesList and would be lost.
        stopCellEditing(dynamicPropertiesTable);
        // Clearing first and rewriting every row makes removals and renames stick. For example,
        // renaming "tier" to "level" sets "level", and without the clear the old "tier" would
        // remain on the object.
        object.clearProperties();
        for (DynamicProperty property : dynamicPropertiesList) {
            object.setProperty(property.getName(), property.getValue());
        }
        // Each set method reconciles one page with the object, as described at
        // setMeasurements(DesignObject).
        setMeasurements();
        setChangeRequests();
        setResponsibleParties();
        setDocuments();
    }

    /**
     * Runs a naming rule on the object and shows its message when the object breaks it.
     */
    protected void checkDesignRule(DesignRule rule, DesignObject object) {
        CheckResult result = rule.check(object);
        // A null result is treated as a pass. Only a result that exists and reports failure shows
        // the warning, titled with the dialog caption.
        if (result != null && !result.isPassed()) {
            JOptionPane.showMessageDialog(this, result.getMessage(), getCaption(), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * @return the page with the DDL texts put before drop, before create, after create and at
     *         the end of the script.
     */
    protected JPanel getScriptPanel() {
        if (pnScript == null) {
            pnScript = createPage(Messages.getString("AbstractPropertiesDialog.Scripts")); //$NON-NLS-1$
            taBeforeDrop = new JTextArea();
            taBeforeCreate = new JTextArea();
            taAfterCreate = new JTextArea();
            taEndOfScript = new JTextArea();
            // Four rows in one column with 5 pixels between rows; each row is a caption over a
            // scrolling text area.
            JPanel grid = new JPanel(new GridLayout(4, 1, 0, 5));
            grid.add(scriptRow(Messages.getString("AbstractPropertiesDialog.BeforeDrop"), taBeforeDrop)); //$NON-NLS-1$
            grid.add(scriptRow(Messages.getString("AbstractPropertiesDialog.BeforeCreate"), taBeforeCreate)); //$NON-NLS-1$
            grid.add(scriptRow(Messages.getString("AbstractPropertiesDialog.AfterCreate"), taAfterCreate)); //$NON-NLS-1$
            grid.add(scriptRow(Messages.getString("AbstractPropertiesDialog.EndOfScript"), taEndOfScript)); //$NON-NLS-1$
            pnScript.add(grid, BorderLayout.CENTER);
            // chGenerateScript is an inherited field that is assigned only here, so it stays null
            // until this page is built.
            chGenerateScript = new javax.swing.JCheckBox(Messages.getString("AbstractPropertiesDialog.GenerateScript")); //$NON-NLS-1$
            pnScript.add(chGenerateScript, BorderLayout.SOUTH);
        }
        return pnScript;
    }

    private JPanel scriptRow(String caption, JTextArea area) {
        // Editability is read once, when the page is built; a later change of mode does not reach
        // these areas.
        area.setEditable(isEditable());
        JPanel pn = new JPanel(new BorderLayout());
        pn.add(new javax.swing.JLabel(caption), BorderLayout.NORTH);
        pn.add(new JScrollPane(area), BorderLayout.CENTER);
        return pn;
    }

    /**
     * @return the page with the table of name and value pairs kept in dynamicPropertiesList.
     */
    protected JPanel getDynamicPropertiesPanel() {
        if (pnDynamicProperties == null) {
            // The list is an inherited field that may not exist yet, because this page can be
            // built while the superclass constructor runs. Creating it here lets the table model
            // read it.
            if (dynamicPropertiesList == null) {
                dynamicPropertiesList = new ArrayList<DynamicProperty>();
            }
            pnDynamicProperties = createPage(Messages.getString("AbstractPropertiesDialog.DynamicProperties")); //$NON-NLS-1$
            // Column 0 shows names and column 1 shows values. The model reads
            // dynamicPropertiesList live and fires no events, so every change to the list is
            // followed by updateUI().
            dynamicPropertiesTable = new JTable(new AbstractTableModel() {
                public int getRowCount() {
                    return dynamicPropertiesList.size();
                }

                public int getColumnCount() {
                    return 2;
                }

                public String getColumnName(int column) {
                    return column == 0 ? Messages.getString("AbstractPropertiesDialog.PropertyName") //$NON-NLS-1$
                                       : Messages.getString("AbstractPropertiesDialog.PropertyValue"); //$NON-NLS-1$
                }

                public Object getValueAt(int row, int column) {
                    DynamicProperty p = dynamicPropertiesList.get(row);
                    return column == 0 ? p.getName() : p.getValue();
                }

                public boolean isCellEditable(int row, int column) {
                    // Every cell, name or value, is editable exactly when the dialog is.
                    return isEditable();
                }

                public void setValueAt(Object value, int row, int column) {
                    DynamicProperty p = dynamicPropertiesList.get(row);
                    // Edits go straight into the DynamicProperty held in the list. The String cast
                    // relies on the cell editor handing back text.
                    if (column == 0) {
                        p.setName((String) value);
                    } else {
                        p.setValue((String) value);
                    }
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton add = new JButton(BTN_ADD);
            add.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Commits any open edit before the list grows, so the typed value lands in its
                    // own row.
                    stopCellEditing(dynamicPropertiesTable);
                    dynamicPropertiesList.add(new DynamicProperty("", "")); //$NON-NLS-1$ //$NON-NLS-2$
                    dynamicPropertiesTable.updateUI();
                }
            });
            JButton remove = new JButton(BTN_REMOVE);
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // JTable writes an open edit back to the row it started on. If row 2 of 3 were
                    // removed first, that write would ask the list for index 2 and fail; after
                    // removing an earlier row, it would change the wrong property.
                    stopCellEditing(dynamicPropertiesTable);
                    int row = dynamicPropertiesTable.getSelectedRow();
                    // With no selection the index is -1 and nothing is removed. The table row is
                    // used as the list index directly, which holds because no sorter is set.
                    if (row > -1) {
                        dynamicPropertiesList.remove(row);
                        dynamicPropertiesTable.updateUI();
                    }
                }
            });
            // Read once, when the page is built.
            add.setEnabled(isEditable());
            remove.setEnabled(isEditable());
            buttons.add(add);
            buttons.add(remove);
            JPanel pn = new JPanel(new BorderLayout());
            pn.add(buttons, BorderLayout.NORTH);
            pn.add(new JScrollPane(dynamicPropertiesTable), BorderLayout.CENTER);
            pnDynamicProperties.add(pn, BorderLayout.CENTER);
        }
        return pnDynamicProperties;
    }

    private static void stopCellEditing(JTable table) {
        // getCellEditor() is null when the table is not editing, so this is checked first.
        // stopCellEditing() commits the value through the model's setValueAt().
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Returns the ItemsPage's panel, creating the page on first call; addCommonPages() puts this
     * panel into the tree.
     */
    protected JPanel getMeasurementsPanel() {
        return getMeasurements().getPage();
    }

    protected JPanel getChangeRequestsPanel() {
        return getChangeRequests().getPage();
    }

    protected JPanel getResPartiesPanel() {
        return getResponsibleParties().getPage();
    }

    protected JPanel getDocumentsPanel() {
        return getDocuments().getPage();
    }

    protected void initMeasurements() {
        // Replaces the page's list with the object's current measurements. The next three init
        // methods do the same for their own kinds of item.
        getMeasurements().load(getDesignObject().getMeasurements());
    }

    protected void initChangeRequests() {
        getChangeRequests().load(getDesignObject().getRequests());
    }

    protected void initResponsibleParties() {
        getResponsibleParties().load(getDesignObject().getResponsibleParties());
    }

    protected void initDocuments() {
        getDocuments().load(getDesignObject().getDocuments());
    }

    /**
     * The no-argument set methods apply the pages to the dialog's own object. The overloads accept
     * any DesignObject.
     */
    protected void setMeasurements() {
        setMeasurements(getDesignObject());
    }

    protected void setChangeRequests() {
        setChangeRequests(getDesignObject());
    }

    protected void setResponsibleParties() {
        setResponsibleParties(getDesignObject());
    }

    protected void setDocuments() {
        setDocuments(getDesignObject());
    }

    /**
     * Gives the object the measurements of the page: removes those deleted, adds those added.
     */
    protected void setMeasurements(DesignObject object) {
        // Makes two passes over a snapshot of the page. The first removes each measurement the
        // object holds that the page no longer lists; the second adds each page item the object
        // lacks, and items present in both are left alone. For example, object [A, B] and page [B,
        // C] give removeMeasurement(A) and addMeasurement(C). Matching goes through contains(),
        // which compares items with equals().
        List<Object> items = getMeasurements().getItems();
        // Loops over a copy, so removing from the object during the loop cannot disturb the
        // iteration.
        for (Object old : new ArrayList<Object>(object.getMeasurements())) {
            if (!items.contains(old)) {
                object.removeMeasurement((Measurement) old);
            }
        }
        for (Object item : items) {
            if (!object.getMeasurements().contains(item)) {
                object.addMeasurement((Measurement) item);
            }
        }
    }

    protected void setChangeRequests(DesignObject object) {
        List<Object> items = getChangeRequests().getItems();
        for (Object old : new ArrayList<Object>(object.getRequests())) {
            if (!items.contains(old)) {
                // Change requests keep a link back: a removed request also drops this object, and
                // an added one is pointed at it. Measurements and responsible parties update only
                // the object's side.
                object.removeRequest((ChangeRequest) old);
                ((ChangeRequest) old).removeObject(object);
            }
        }
        for (Object item : items) {
            if (!object.getRequests().contains(item)) {
                object.addRequest((ChangeRequest) item);
                ((ChangeRequest) item).setObject(object);
            }
        }
    }

    protected void setResponsibleParties(DesignObject object) {
        List<Object> items = getResponsibleParties().getItems();
        for (Object old : new ArrayList<Object>(object.getResponsibleParties())) {
            if (!items.contains(old)) {
                object.removeResponsibleParty((BIResponsibleParty) old);
            }
        }
        for (Object item : items) {
            if (!object.getResponsibleParties().contains(item)) {
                object.addResponsibleParty((BIResponsibleParty) item);
            }
        }
    }

    protected void setDocuments(DesignObject object) {
        List<Object> items = getDocuments().getItems();
        for (Object old : new ArrayList<Object>(object.getDocuments())) {
            if (!items.contains(old)) {
                // Documents keep their own list of elements, which is updated in step with the
                // object's list on both removal and addition.
                object.removeDocument((BIDocument) old);
                ((BIDocument) old).removeElement(object);
            }
        }
        for (Object item : items) {
            if (!object.getDocuments().contains(item)) {
                object.addDocument((BIDocument) item);
                ((BIDocument) item).addElement(object);
            }
        }
    }

    private ItemsPage getMeasurements() {
        if (measurements == null) {
            measurements = new ItemsPage(Messages.getString("AbstractPropertiesDialog.Measurements")) { //$NON-NLS-1$
                DesignObject create() {
                    // A new measurement belongs to the same design part as the edited object. Such
                    // items are made only by the page's Add button, and they reach the object
                    // through setMeasurements().
                    return new Measurement(getDesignObject().getDesignPart());
                }
            };
        }
        return measurements;
    }

    private ItemsPage getChangeRequests() {
        if (changeRequests == null) {
            changeRequests = new ItemsPage(Messages.getString("AbstractPropertiesDialog.ChangeRequests")) { //$NON-NLS-1$
                DesignObject create() {
                    return new ChangeRequest(getDesignObject().getDesignPart());
                }
            };
        }
        return changeRequests;
    }

    private ItemsPage getResponsibleParties() {
        if (responsibleParties == null) {
            responsibleParties = new ItemsPage(Messages.getString("AbstractPropertiesDialog.ResponsibleParties")) { //$NON-NLS-1$
                DesignObject create() {
                    return new BIResponsibleParty(getDesignObject().getDesignPart());
                }
            };
        }
        return responsibleParties;
    }

    private ItemsPage getDocuments() {
        if (documents == null) {
            documents = new ItemsPage(Messages.getString("AbstractPropertiesDialog.Documents")) { //$NON-NLS-1$
                DesignObject create() {
                    return new BIDocument(getDesignObject().getDesignPart());
                }
            };
        }
        return documents;
    }

    /**
     * A page listing the items of one kind that the object refers to, with buttons to add a new
     * named item and to remove the selected one.
     */
    private abstract class ItemsPage {
        private final String caption;
        /**
         * This model is the page's working list: load() fills it, the buttons edit it, and
         * getItems() copies it out.
         */
        private final DefaultListModel model = new DefaultListModel();
        private JPanel page;

        ItemsPage(String caption) {
            this.caption = caption;
        }

        abstract DesignObject create();

        void load(List list) {
            // Clears first so that reloading does not keep items from an earlier load. The model
            // holds the object's own item instances, not copies of them.
            model.clear();
            for (Object o : list) {
                model.addElement(o);
            }
        }

        List<Object> getItems() {
            // Returns a new list, so callers can iterate it while the model changes and cannot
            // alter the model through it.
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < model.size(); i++) {
                items.add(model.get(i));
            }
            return items;
        }

        JPanel getPage() {
            if (page == null) {
                page = createPage(caption);
                final JList list = new JList(model);
                JButton add = new JButton(BTN_ADD);
                add.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel returns null and blank input is ignored, so an item is created
                        // only with a non-blank, trimmed name. For example, "  Q3 " creates an
                        // item named "Q3".
                        String name = JOptionPane.showInputDialog(AbstractPropertiesDialog.this, LB_NAME, caption,
                                                                  JOptionPane.PLAIN_MESSAGE);
                        if (name != null && name.trim().length() > 0) {
                            // The new item lives only in this page's model until the matching set
                            // method adds it to the object.
                            DesignObject item = create();
                            item.setName(name.trim());
                            model.addElement(item);
                        }
                    }
                });
                JButton remove = new JButton(BTN_REMOVE);
                remove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Removes only the first selected item; with nothing selected the index is
                        // -1 and nothing happens.
                        if (list.getSelectedIndex() > -1) {
                            model.remove(list.getSelectedIndex());
                        }
                    }
                });
                // Read once, when the page is built, as with the script areas.
                add.setEnabled(isEditable());
                remove.setEnabled(isEditable());
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
                buttons.add(add);
                buttons.add(remove);
                JPanel pn = new JPanel(new BorderLayout());
                pn.add(buttons, BorderLayout.NORTH);
                pn.add(new JScrollPane(list), BorderLayout.CENTER);
                page.add(pn, BorderLayout.CENTER);
            }
            return page;
        }
    }
}
