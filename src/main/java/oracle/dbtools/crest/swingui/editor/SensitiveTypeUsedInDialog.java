/*
 * Lets the user pick columns of relational tables and attributes of logical entities from any
 * design and model, and on OK gives each chosen item one sensitive type and one shared
 * description. Choosing a design refills the model combo with its logical design followed by its
 * relational designs. Choosing a model refills the left table with its entities or tables, and
 * selecting a row there rebuilds the list of that container's items still available. Add and
 * Remove move rows between the available and selected lists, which the table models read directly,
 * so each change to these lists is followed by updateUI on the tables. The model objects are
 * changed only when OK runs setSensitiveType; Cancel just disposes the window.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.SensitiveType;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Panel that becomes the content pane of a lazily built modal JDialog; the three ArrayLists below
 * are shared state that the table models read and the listeners rewrite.
 */
public class SensitiveTypeUsedInDialog extends CustomDialog {
    
    private JButton buttonOK;
    private JButton buttonCancel;
    private JButton buttonHelp;
    private JButton buttonAdd;
    private JButton buttonRemove;
    private JPanel generalPanel;
    private JPanel leftPanel;
    private JPanel rightPanel;
    private JPanel containerPanel;
    private JDialog dialog;
    private JComboBox cbDesigns;
    private JComboBox cbModels;
    /**
     * Entities or tables of the model chosen in cbModels; row i of containersTable is element i
     * here, so the list is cleared and refilled whenever the design or model changes.
     */
    private List containersList = new ArrayList();
    /**
     * Columns or attributes of selectedContainer that are not already in selectedItems; row i of
     * availableItemsTable is element i here.
     */
    private List availableItems = new ArrayList();
    /**
     * Items chosen for the sensitive type; they are kept across container, model and design
     * changes, re-sorted after each Add, and all of them are updated on OK.
     */
    private List selectedItems = new ArrayList();
    /**
     * Table or Entity behind the selected row of containersTable, or null when no row is selected;
     * Remove uses it to decide whether a removed item returns to the available list.
     */
    private Object selectedContainer;
    private JTable containersTable;
    private JTable availableItemsTable;
    private JTable selectedItemsTable;
    private List<Design> designs;
    private List<DesignPart> models;
    /**
     * Type written to each selected item when OK is pressed.
     */
    private SensitiveType sensitiveType;
    /**
     * Its text is copied unchanged to every selected item on OK, so all items share one
     * description.
     */
    private JTextField tfSensitiveDataDesc;
    
    /**
     * Constructs a new dialog.
     *
     * @param view the containing frame of the dialog.
     */
    public SensitiveTypeUsedInDialog(ApplicationView view, SensitiveType sensitiveType) {
        super(view);
        this.sensitiveType = sensitiveType;
        // Designs must be collected before the panels are built, because initLeftPanel creates
        // cbDesigns from this list.
        initDesigns(view);
        initGeneralPanel();
        // Runs after the panels exist because it reads cbDesigns and fills cbModels; a new
        // JComboBox starts with its first design selected, so that design's models and logical
        // entities are loaded.
        updateModels();
    }
    
    private void initGeneralPanel() {
        generalPanel = new JPanel(new BorderLayout());
        initLeftPanel();
        initRightPanel();
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonOK = new JButton(createButtonOK());
        buttonOK.setMnemonic(KeyEvent.VK_O);
        buttonCancel = new JButton(createCancelButton());
        buttonCancel.setMnemonic(KeyEvent.VK_C);
        buttonHelp = new JButton(getHelpAction());
        buttonHelp.setMnemonic(KeyEvent.VK_H);
        buttonPanel.add(buttonOK);
        buttonPanel.add(buttonCancel);
        buttonPanel.add(buttonHelp);
        buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        generalPanel.add(leftPanel, BorderLayout.WEST);
        generalPanel.add(rightPanel, BorderLayout.CENTER);
        generalPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(generalPanel, BorderLayout.CENTER);
        generalPanel.setPreferredSize(new Dimension(700, 600));
        // When containers are already listed, selects the first row, and the selection listener
        // then fills the available list through initAvailableItems.
        if (!containersList.isEmpty()) {
            containersTable.changeSelection(0, 0, false, false);
            containersTable.updateUI();
        }
    }
    
    /**
     * Copies the application's designs into a typed list; models is created here empty and is
     * filled later by initModels.
     */
    private void initDesigns(ApplicationView view) {
        designs = new ArrayList<Design>();
        models = new ArrayList<DesignPart>();
        for (Iterator designIterator = view.getDesigns().iterator(); designIterator.hasNext();) {
            Design design = (Design)designIterator.next();
            designs.add(design);
        }
    }
    
    /**
     * Loads the models of whichever design cbDesigns shows; with no designs the selection is null
     * and the model combo stays empty.
     */
    private void updateModels() {
        Design design = (Design)cbDesigns.getSelectedItem();
        if (design != null) {
            initModels(design);
        }
    }
    
    /**
     * Rebuilds models as the logical design followed by each relational design of the given
     * design, and appends the logical design's entities to containersList so the left table starts
     * on them.
     */
    private void initModels(Design design) {
        models.clear();
        LogicalDesign ld = design.getLogicalDesign();
        models.add(ld);
        initLogicalDesign(ld);
        models.addAll(design.getRelationalDesigns().getElementsList());
        // Refilling cbModels can change its selection, and its item listener does not check
        // whether an event is a select or a deselect, so each such event clears containersList and
        // reloads it from the model the event carries.
        cbModels.removeAllItems();
        for (Iterator it = models.iterator(); it.hasNext();) {
            DesignPart dp = (DesignPart)it.next();
            cbModels.addItem(dp);
        }
    }
    
    private void initLeftPanel() {
        leftPanel = new JPanel(new BorderLayout());
        containerPanel = new JPanel(new BorderLayout());
        JPanel containersPanel = new JPanel(new BorderLayout(10, 10));
        containersPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectUsedInDialog.TablesEntities")));
        containersTable = new JTable(new ContainersModel());
        containersTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Waits until the selection settles, so the available list is rebuilt once per
                // user choice and not on every intermediate event.
                if (!e.getValueIsAdjusting()) {
                    initAvailableItems();
                }
            }
        });
        JPanel designsPanel = new JPanel(new BorderLayout(10, 10));
        Dimension dim = new Dimension(170, 20); 
        cbDesigns = new JComboBox(designs.toArray());
        cbDesigns.setPreferredSize(dim);
        cbDesigns.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Clears the left and upper lists before reloading; selectedItems is left as it
                // is, so earlier choices survive a change of design.
                containersList.clear();
                availableItems.clear();
                Design design1 = (Design)e.getItem();
                if (design1 != null) {
                    initModels(design1);
                }
                // If a row was selected, clearing the selection fires initAvailableItems, which
                // resets selectedContainer to null; updateUI then makes both tables reread their
                // lists.
                containersTable.clearSelection();
                containersTable.updateUI();
                availableItemsTable.updateUI();
            }
        });
        cbModels = new JComboBox();
        cbModels.setPreferredSize(dim);
        cbModels.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                containersList.clear();
                availableItems.clear();
                Object object = e.getItem();
                // A LogicalDesign lists its entities and a RelationalDesign lists its tables; any
                // other item leaves the left table empty.
                if (object instanceof LogicalDesign) {
                    LogicalDesign ld = (LogicalDesign)object;
                    initLogicalDesign(ld);
                } else if (object instanceof RelationalDesign) {
                    RelationalDesign rd = (RelationalDesign)object;
                    initRelationalDesign(rd);
                }
                containersTable.clearSelection();
                containersTable.updateUI();
                availableItemsTable.updateUI();
            }
        });
        JPanel panelDesigns = new JPanel(new BorderLayout());
        panelDesigns.add(new JLabel(Messages.getString("SensitiveTypeUsedInDialog.Design")), BorderLayout.WEST);
        panelDesigns.add(cbDesigns, BorderLayout.EAST);
        JPanel panelModels = new JPanel(new BorderLayout());
        panelModels.add(new JLabel(Messages.getString("SensitiveTypeUsedInDialog.Model")), BorderLayout.WEST);
        panelModels.add(cbModels, BorderLayout.EAST);
        designsPanel.add(panelDesigns, BorderLayout.NORTH);
        designsPanel.add(panelModels, BorderLayout.CENTER);
        containersPanel.add(designsPanel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(containersTable);
        scrollPane.setPreferredSize(new Dimension(220, 600));
        containersPanel.add(scrollPane);
        containerPanel.add(containersPanel, BorderLayout.CENTER);
        leftPanel.add(containerPanel);
    }
    
    private void initAvailableItems() {
        // Lists the selected container's items minus those already chosen; for example, a table
        // with columns A, B and C where B is in selectedItems shows A and C.
        int index = containersTable.getSelectedRow();
        availableItems.clear();
        if (index > -1) {
            selectedContainer = containersList.get(index);
            if (selectedContainer instanceof Table) {
                // getElements is cast to Column[] for a Table and to Attribute[] for an Entity, so
                // the array type must match the kind of container.
                Column[] columns = (Column[])((ContainerWithKeyObject)selectedContainer).getElements();
                for (int i = 0; i < columns.length; i++) {
                    Column column = columns[i];
                    if (!selectedItems.contains(column)) {
                        availableItems.add(column);
                    }
                }
            } else if (selectedContainer instanceof Entity) {
                Attribute[] attributes = (Attribute[])((ContainerWithKeyObject)selectedContainer).getElements();
                for (int i = 0; i < attributes.length; i++) {
                    Attribute attribute = attributes[i];
                    if (!selectedItems.contains(attribute)) {
                        availableItems.add(attribute);
                    }
                }
            }            
        } else {
            // With no row selected the available list stays empty, and Remove will then return no
            // item to it.
            selectedContainer = null;
        }
        selectedItemsTable.updateUI();
        availableItemsTable.updateUI();
    }
    
    /**
     * Stacks the available items on top, and below them the Add and Remove buttons, the selected
     * items and the description field.
     */
    private void initRightPanel() {
        rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(createAvailableItemsPanel(), BorderLayout.NORTH);
        JPanel qp = new JPanel(new BorderLayout());
        qp.add(createAddRemoveButtonsPanel(), BorderLayout.NORTH);
        qp.add(createSelectedItemsPanel(), BorderLayout.CENTER);
        qp.add(createSensitiveDataDescPanel(), BorderLayout.SOUTH);
        rightPanel.add(qp, BorderLayout.CENTER);
    }
    
    private JPanel createAvailableItemsPanel() {
        JPanel jp = new JPanel(new BorderLayout());
        // Reads availableItems directly, so the row count follows the list without model events;
        // code that changes the list refreshes the table with updateUI.
        availableItemsTable = new JTable(new AbstractTableModel() {
            public int getColumnCount() {
                return 2;
            }
            public String getColumnName(int column) {
                if (column == 0) {
                    return Messages.getString("SelectUsedInDialog.Name");
                }
                if (column == 1) {
                    return Messages.getString("SelectUsedInDialog.Type");
                }
                return "";
            }
            public boolean isCellEditable(int row, int column) {
                return false;
            }
            public int getRowCount() {
                return availableItems.size();
            }
            public Object getValueAt(int row, int column) {
                Object object = availableItems.get(row);
                if (availableItems != null) {
                    if (column == 0) {
                        // Items in this list are cast to ContainedObjectWithDomain to read their
                        // name and generic datatype text.
                        return ((ContainedObjectWithDomain)object).getName();
                    } else if (column == 1) {
                        return ((ContainedObjectWithDomain)object).getGenericDatatypeString();
                    }
                    return null;
                } else {
                    return null;
                }
            }
        });
        availableItemsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Add is enabled exactly while at least one available row is selected.
                if (availableItemsTable.getSelectedRow() == -1) {
                    buttonAdd.setEnabled(false);
                } else {
                    buttonAdd.setEnabled(true);
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(availableItemsTable);
        scrollPane.setPreferredSize(new Dimension(280, 220));
        jp.add(scrollPane);
        jp.setBorder(BorderFactory.createTitledBorder(Messages.getString("SensitiveTypeUsedInDialog.ColumnsAttributes")));
        return jp;
    }
    
    private JPanel createSelectedItemsPanel() {
        JPanel jp = new JPanel(new BorderLayout());
        // For each chosen item, shows its model name, its container and its own name, reading
        // selectedItems directly.
        selectedItemsTable = new JTable(new AbstractTableModel() {
            public int getColumnCount() {
                return 3;
            }
            public String getColumnName(int column) {
                if (column == 0) {
                    return Messages.getString("SelectUsedInDialog.Model");
                }
                if (column == 1) {
                    return Messages.getString("TSDPPolicyPropertiesDialog.TableEntity");
                }
                if (column == 2) {
                    return Messages.getString("SelectUsedInDialog.Name");
                }
                return "";
            }
            public boolean isCellEditable(int row, int column) {
                return false;
            }
            public int getRowCount() {
                return selectedItems.size();
            }
            public Object getValueAt(int row, int column) {
                if (selectedItems != null) {
                    Object object = selectedItems.get(row);
                    if (column == 0) {
                        return ((ContainedObjectWithDomain)object).getDesignPart().getName();
                    } else if (column == 1) {
                        // Returns the container object itself, which the default renderer displays
                        // through toString.
                        return   ((ContainedObjectWithDomain)object).getContainer();
                    } else if (column == 2) {
                        return   ((ContainedObjectWithDomain)object).getName();
                    }
                    return null;
                } else {
                    return null;
                }
            }
        });
        selectedItemsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (selectedItemsTable.getSelectedRow() == -1) {
                    buttonRemove.setEnabled(false);
                } else {
                    buttonRemove.setEnabled(true);
                }
            }
        });
        // Narrows the model column so the container and item names get more room.
        selectedItemsTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        JScrollPane scrollPane = new JScrollPane(selectedItemsTable);
        scrollPane.setPreferredSize(new Dimension(280, 220));
        jp.add(scrollPane);
        jp.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectUsedInDialog.SelectedItems")));
        return jp;
    }

    private JPanel createSensitiveDataDescPanel() {
        JPanel jp = new JPanel(new BorderLayout());
        jp.setBorder(BorderFactory.createTitledBorder(Messages.getString("TSDPPolicyPropertiesDialog.SensitiveDataDesc")));
        tfSensitiveDataDesc = new JTextField();
        jp.add(tfSensitiveDataDesc, BorderLayout.CENTER);
        return jp;
    }
    
    /**
     * Appends each entity to containersList without clearing the list first.
     */
    private void initLogicalDesign(LogicalDesign ld) {
        for (Iterator it = ld.getEntitySet().iterator(); it.hasNext();) {
            Entity entity = (Entity)it.next();
            containersList.add(entity);
        }
    }
    
    /**
     * Appends each table to containersList without clearing the list first.
     */
    private void initRelationalDesign(RelationalDesign rd) {
        for (Iterator it = rd.getTableSet().iterator(); it.hasNext();) {
            Table table = (Table)it.next();
            containersList.add(table);
        }
    }
    
    private JPanel createAddRemoveButtonsPanel() {
        JPanel jp = new JPanel();
        GUIConfiguration guiConfig = GUIConfiguration.getInstance();
        // Add moves rows from the upper available table into the selected table, and Remove moves
        // them back; both start disabled until their table's selection listener enables them.
        buttonAdd = new JButton(guiConfig.getIcon("MOVE_DOWN_ICON", 16));
        buttonAdd.addActionListener(new AddItemActionListener());
        buttonAdd.setEnabled(false);
        buttonAdd.setToolTipText(Messages.getString("SelectUsedInDialog.Add"));
        buttonRemove = new JButton(guiConfig.getIcon("MOVE_UP_ICON", 16));
        buttonRemove.setEnabled(false);
        buttonRemove.addActionListener(new RemoveObjectActionListener());
        buttonRemove.setToolTipText(Messages.getString("SelectUsedInDialog.Remove"));
        buttonAdd.setPreferredSize(new Dimension(32, 32));
        buttonRemove.setPreferredSize(buttonAdd.getPreferredSize());
        jp.add(buttonAdd, BorderLayout.WEST);
        jp.add(buttonRemove, BorderLayout.CENTER);
        return jp;
    }
    
    /**
     * Returns the help index.
     *
     * @return The help index.
     */
    protected String getHelpIndex() {
        return "CLASSIFICATION_TYPES_DIALOG";
    }
    
    /**
     * Returns the dialog, creating it on first use.
     *
     * @return The dialog.
     */
    protected Window getDialog() {
        // Built on the first call only; later calls return the same instance, so showDialog and
        // close act on one window.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("SensitiveTypeUsedInDialog.AddColumnsAttributes"), true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
            // Pressing Enter triggers OK, which applies the sensitive type before closing.
            dialog.getRootPane().setDefaultButton(buttonOK);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            // Because the dialog is modal, setVisible(true) in showDialog blocks until close
            // disposes the window.
            dialog.setModal(true);
        }
        return dialog;
    }
    
    public void showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }
    
    protected void close() {
        // Disposes the window without touching the model; only the OK action applies changes
        // before calling this.
        getDialog().dispose();
    }
    
    public Action createCancelButton() {
        return new AbstractAction(Messages.getString("SelectUsedInDialog.Cancel")) {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                close();
            }
        };
    }
    
    public Action createButtonOK() {
        return new AbstractAction(Messages.getString("SelectUsedInDialog.OK")) {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                // Changes are applied before the window is disposed, so the selected items already
                // carry the new type when showDialog returns.
                setSensitiveType();
                close();
            }
        };
    }
    
    /**
     * Gives every selected item the same sensitiveType and the current text of the description
     * field; with nothing selected it changes nothing.
     */
    public void setSensitiveType() {
        for (Object object : selectedItems) {
            if (object instanceof ContainedObjectWithDomain) {
                ((ContainedObjectWithDomain)object).setSensitiveType(sensitiveType);
                ((ContainedObjectWithDomain)object).setSensitiveTypeDescription(tfSensitiveDataDesc.getText());
            }
        }
    }
    
    /**
     * Single-column model whose cell is the container object itself, read from containersList by
     * row index.
     */
    public class ContainersModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1;
        }
        public int getRowCount() {
            return containersList.size();
        }
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("SelectUsedInDialog.Name");
            }
            return "";
        }
        public boolean isCellEditable(int row, int column) {
            return false;
        }
        public Class getColumnClass(int column) {
            // Uses the runtime class of the value in row 0 for the whole column.
            return getValueAt(0, column).getClass();
        }
        public Object getValueAt(int row, int column) {
            return containersList.get(row);
        }
    }
    
    /**
     * Moves the selected available rows into selectedItems and then sorts the whole selected list.
     */
    private class AddItemActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int[] selectedIndexes = availableItemsTable.getSelectedRows();
            // Walks the indexes from highest to lowest so each removal leaves the lower indexes
            // valid: with rows 1 and 3 selected, removing 3 first keeps row 1 in place, whereas
            // removing 1 first would shift the old row 4 into index 3.
            for (int i = selectedIndexes.length - 1; i >= 0; i--) {
                selectedItems.add(availableItems.remove(selectedIndexes[i]));
            }
            // Sorts on one string formed by joining the model name, container name and item name
            // with no separator, so an attribute NAME of entity EMP in a model LM sorts on
            // LMEMPNAME; objects of any other type get an empty key and sort first.
            Collections.sort(selectedItems, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String s1 = "", s2 = "";
                    if (o1 instanceof ContainedObjectWithDomain) {
                        ContainedObjectWithDomain cobwd = (ContainedObjectWithDomain)o1;
                        s1 = cobwd.getDesignPart().getName() + cobwd.getContainer().getName() + cobwd.getName(); 
                    }
                    if (o2 instanceof ContainedObjectWithDomain) {
                        ContainedObjectWithDomain cobwd = (ContainedObjectWithDomain)o2;
                        s2 = cobwd.getDesignPart().getName() + cobwd.getContainer().getName() + cobwd.getName(); 
                    }
                    return s1.compareTo(s2);
                }
            });
            // Clearing the selection disables Add through its listener, since the moved rows no
            // longer exist in the available list.
            availableItemsTable.clearSelection();
            availableItemsTable.updateUI();
            selectedItemsTable.updateUI();
        }
    }
    
    /**
     * Removes the selected rows from selectedItems, walking the indexes from highest to lowest for
     * the same reason as in Add.
     */
    private class RemoveObjectActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            int[] selectedIndexes = selectedItemsTable.getSelectedRows();
            for (int i = selectedIndexes.length - 1; i >= 0; i--) {
                ContainedObjectWithDomain cobwd = (ContainedObjectWithDomain)selectedItems.remove(selectedIndexes[i]);
                // An item goes back to the available list only if it belongs to the container now
                // selected; items of other containers show up again when their container is
                // selected, because initAvailableItems rebuilds the list from the container's
                // elements minus selectedItems.
                if (cobwd.getContainer().equals(selectedContainer)) {
                    // The item is appended at the end, so the available list may not follow the
                    // container's element order until the container is selected again.
                    availableItems.add(cobwd);
                }
            }
            selectedItemsTable.clearSelection();
            selectedItemsTable.updateUI();
            availableItemsTable.updateUI();
        }
    }
}
