/*
 * Edits an entity through a tree of pages, and its attributes page works on a private copy of the
 * attributes. initProperties fills the rows list from the entity. The table, the buttons and the
 * attribute dialog change only those rows. On OK, setProperties writes them back through
 * setAttributes, which removes, adds, reorders and stores each attribute and its primary UID
 * membership. getAttributesPanel must run, from initTree, before initProperties, because it
 * creates the rows list. Each action first calls stopEditing, so that a value still in a cell
 * editor reaches rows before rows are read, removed or moved.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.ApplyAttributesNamingStandards;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Property dialog of an entity: name, attributes, comments, notes, business information, dynamic
 * properties and summary. The attributes page lists the entity's attributes with their name,
 * logical data type, mandatory flag and membership of the primary unique identifier; attributes added, removed, moved or changed there are
 * stored into the entity on OK. Properties opens an attribute's own dialog.
 */
public class EntityPropertiesDialogEx extends LogicalObjectPropertiesDialog {

    /**
     * Null until getAttributesPanel builds the page; setAttributes and stopEditing check
     * tbAttributes for null and do nothing while the page does not exist.
     */
    private JPanel pnAttributes;
    private JTable tbAttributes;
    /**
     * The rows of the attributes page: attribute, name, logical data type, mandatory, primary UID. Made with
     * the page, which the super constructor builds before this class's fields are set.
     */
    private List<Object[]> rows;

    public EntityPropertiesDialogEx(ApplicationView appView, DesignObject object) {
        super(appView, object);
    }

    public String getCaption() {
        return Messages.getString("EntityPropertiesDialogEx.Caption"); //$NON-NLS-1$
    }

    protected String getHelpIndex() {
        return "ENTITY_PROPS_DIALOG"; //$NON-NLS-1$
    }

    /**
     * Page order in the tree is general, attributes, engineering, then the pages shared by the
     * property dialogs. Building the attributes page here is what creates rows for initProperties.
     */
    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getAttributesPanel());
        addToTree(rootNode, getEngineeringPanel());
        addCommonPages(rootNode);
    }

    /**
     * Ignores its argument and reads the dialog's own entity. In each row, index 0 keeps the
     * Attribute for writing back, and index 3 holds mandatory as the inverse of nulls allowed, so
     * an attribute that allows nulls gets FALSE. The table is told to redraw only if it exists.
     */
    public void initProperties(DesignObject object) {
        initCommonProperties();
        rows.clear();
        Object[] attributes = ((Entity) getDesignObject()).getElements();
        for (int i = 0; i < attributes.length; i++) {
            Attribute a = (Attribute) attributes[i];
            rows.add(new Object[] { a, a.getName(), a.getLogicalDatatype(), Boolean.valueOf(!a.getNullsAllowed()),
                                     Boolean.valueOf(a.isPKElement()) });
        }
        if (tbAttributes != null) {
            ((AbstractTableModel) tbAttributes.getModel()).fireTableDataChanged();
        }
    }

    /**
     * Attributes are written last, after the common properties and the engineering check boxes.
     */
    protected void setProperties() {
        setCommonProperties();
        setEngineering();
        setAttributes();
    }

    /**
     * An attribute with no name is refused as the column dialog refuses a column with none: the
     * dialog stays open with the row selected.
     */
    protected boolean canExit() {
        // Commits a name still being typed so that the check sees it.
        stopEditing();
        for (int i = 0; i < rows.size(); i++) {
            // A null or empty name, such as a cell cleared to nothing, stops the loop at the first
            // such row, so later rows are checked only on the next OK.
            if (!StringUtilities.isNotEmpty((String) rows.get(i)[1])) {
                MessageDialogs.showErrorMessage(this, oracle.dbtools.crest.swingui.editor.Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty")); //$NON-NLS-1$
                tbAttributes.changeSelection(i, 0, false, false);
                return false;
            }
        }
        // The base class decides only once every name is filled.
        return super.canExit();
    }

    private JPanel getAttributesPanel() {
        if (pnAttributes == null) {
            rows = new ArrayList<Object[]>();
            pnAttributes = createPage(Messages.getString("EntityPropertiesDialogEx.Attributes")); //$NON-NLS-1$
            // The model maps visible column c to row index c + 1, so index 0, the Attribute
            // itself, is never shown: column 0 is the name, 1 the data type, 2 mandatory and 3
            // primary UID.
            tbAttributes = new JTable(new AbstractTableModel() {
                public int getRowCount() {
                    return rows.size();
                }

                public int getColumnCount() {
                    return 4;
                }

                public String getColumnName(int column) {
                    switch (column) {
                    case 0: return Messages.getString("EntityPropertiesDialogEx.Name"); //$NON-NLS-1$
                    case 1: return Messages.getString("EntityPropertiesDialogEx.DataType"); //$NON-NLS-1$
                    case 2: return Messages.getString("EntityPropertiesDialogEx.Mandatory"); //$NON-NLS-1$
                    default: return Messages.getString("EntityPropertiesDialogEx.PrimaryUID"); //$NON-NLS-1$
                    }
                }

                public Class getColumnClass(int column) {
                    // Columns 2 and 3 report Boolean so that the table draws and edits them as
                    // check boxes.
                    return column >= 2 ? Boolean.class : Object.class;
                }

                public Object getValueAt(int row, int column) {
                    return rows.get(row)[column + 1];
                }

                public boolean isCellEditable(int row, int column) {
                    // Every cell, the name included, is editable exactly when the dialog is.
                    return isEditable();
                }

                public void setValueAt(Object value, int row, int column) {
                    // Writes into the row only; the attribute itself changes on OK, or through
                    // store just before its own dialog opens.
                    rows.get(row)[column + 1] = value;
                    // A primary UID attribute is mandatory, as a primary key column is.
                    if (column == 3 && Boolean.TRUE.equals(value)) {
                        // Index 3 is the mandatory value shown in column 2. Checking primary UID
                        // on a row also checks its mandatory box, and the row update redraws that
                        // cell. Unchecking primary UID leaves mandatory as it was.
                        rows.get(row)[3] = value;
                        fireTableRowsUpdated(row, row);
                    }
                }
            });
            tbAttributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The data type column is edited through a combo box of the design's logical data
            // types, read once when the page is built.
            tbAttributes.getColumnModel().getColumn(1).setCellEditor(
                    new DefaultCellEditor(new JComboBox(getDesignObject().getDesign().getLogicalDatatypeSet().toArray())));
            tbAttributes.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click opens the attribute's dialog anywhere but the data type
                    // column, which is left to the combo box editor.
                    if (e.getClickCount() == 2 && tbAttributes.columnAtPoint(e.getPoint()) != 1) {
                        showAttributeDialog();
                    }
                }
            });

            // Buttons sit in a single column with 4 pixels between them, at the north of an east
            // panel so that they keep their natural height at the top.
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
            JButton properties = new JButton(BTN_PROPERTIES);
            properties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showAttributeDialog();
                }
            });
            buttons.add(properties);
            JButton add = new JButton(BTN_ADD);
            add.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addAttribute();
                }
            });
            JButton remove = new JButton(BTN_REMOVE);
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Commits a pending edit before the row indexes shift.
                    stopEditing();
                    int row = tbAttributes.getSelectedRow();
                    // Foreign key attributes come from the relations and stay.
                    if (row > -1 && !((Attribute) rows.get(row)[0]).isFKAttribute()) {
                        // Only the row is dropped here; the attribute leaves the entity on OK, in
                        // setAttributes, because it is no longer listed.
                        rows.remove(row);
                        ((AbstractTableModel) tbAttributes.getModel()).fireTableDataChanged();
                    }
                }
            });
            JButton up = new JButton(BTN_MOVE_UP);
            up.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    move(-1);
                }
            });
            JButton down = new JButton(BTN_MOVE_DOWN);
            down.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    move(1);
                }
            });
            // Properties is offered even in a read-only dialog; add, remove and move are added
            // only when the dialog is editable.
            if (isEditable()) {
                buttons.add(add);
                buttons.add(remove);
                buttons.add(up);
                buttons.add(down);
            }
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            JPanel pn = new JPanel(new BorderLayout(4, 0));
            pn.add(east, BorderLayout.EAST);
            pn.add(new JScrollPane(tbAttributes), BorderLayout.CENTER);
            pnAttributes.add(pn, BorderLayout.CENTER);
        }
        return pnAttributes;
    }

    /**
     * A new attribute of the entity, after the selected row (else last). It becomes part of the
     * entity on OK.
     */
    private void addAttribute() {
        // The attribute gets a new GUID and the entity's design, container and attribute set, but
        // it is not yet added to the entity; it stays out of the entity unless OK runs
        // setAttributes.
        stopEditing();
        Entity entity = (Entity) getDesignObject();
        Attribute a = new Attribute(entity.getDesignPart());
        a.setObjectID(new GUID().toString());
        a.setDesign(entity.getDesign());
        a.setContainer(entity);
        a.setDesignObjectSet(entity.getAttributeSet());
        // The number starts at the row count plus one and rises past any name already in the rows,
        // compared ignoring case. For example, with 3 rows, one named attribute_4, n goes from 4
        // to 5, giving Attribute_5.
        int n = rows.size() + 1;
        while (hasName("Attribute_" + n)) { //$NON-NLS-1$
            n++;
        }
        a.setName("Attribute_" + n); //$NON-NLS-1$
        // The row shows the data type the new attribute starts with; mandatory and primary UID
        // start unchecked.
        LogicalDatatype type = a.getLogicalDatatype();
        // The row goes just below the selected row (at 2 when row 1 is selected), or at the end
        // when nothing is selected; the new row is then selected.
        int row = tbAttributes.getSelectedRow() > -1 ? tbAttributes.getSelectedRow() + 1 : rows.size();
        rows.add(row, new Object[] { a, a.getName(), type, Boolean.FALSE, Boolean.FALSE });
        ((AbstractTableModel) tbAttributes.getModel()).fireTableDataChanged();
        tbAttributes.changeSelection(row, 0, false, false);
    }

    /**
     * Matches, ignoring case, against the names in the rows, unsaved edits included; a row whose
     * name is null never matches.
     */
    private boolean hasName(String name) {
        for (Object[] row : rows) {
            if (name.equalsIgnoreCase((String) row[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the selected row by step (-1 up, 1 down) and keeps it selected. Nothing happens with
     * no selection or at an edge: step -1 on row 0 gives to = -1. Removing and then inserting at
     * to swaps the row with its neighbour, so row 2 with step -1 leaves index 2 and goes in at 1.
     */
    private void move(int step) {
        stopEditing();
        int row = tbAttributes.getSelectedRow();
        int to = row + step;
        if (row > -1 && to >= 0 && to < rows.size()) {
            rows.add(to, rows.remove(row));
            ((AbstractTableModel) tbAttributes.getModel()).fireTableDataChanged();
            tbAttributes.changeSelection(to, 0, false, false);
        }
    }

    /**
     * The selected attribute's own dialog, with the row's values stored first; the row then shows
     * what the dialog changed.
     */
    private void showAttributeDialog() {
        stopEditing();
        int row = tbAttributes.getSelectedRow();
        if (row < 0) {
            return;
        }
        Object[] values = rows.get(row);
        Attribute a = (Attribute) values[0];
        // Returns if this attribute's dialog is already showing, so it is not opened twice.
        if (a.isDialogVisible()) {
            return;
        }
        // The row's edits go into the attribute first, so the dialog opens on what the table
        // shows; the attribute is therefore changed before this dialog's OK.
        store(values);
        a.showModal = true;
        AttributePropertiesDialogEx dialog = new AttributePropertiesDialogEx(this, getAppView(), a, false);
        dialog.initProperties(a);
        dialog.show();
        // After show returns, only the name and data type are read back into the row.
        values[1] = a.getName();
        values[2] = a.getLogicalDatatype();
        ((AbstractTableModel) tbAttributes.getModel()).fireTableRowsUpdated(row, row);
    }

    /**
     * Writes a row into its attribute: name, data type and mandatory flag. The primary UID cell is
     * handled by setPrimaryUID.
     */
    private static void store(Object[] values) {
        Attribute a = (Attribute) values[0];
        a.setName((String) values[1]);
        // The use is switched to the logical type, and the type set, only when the cell holds a
        // LogicalDatatype that is not the attribute's current one by identity; an unchanged type
        // leaves the use as it was.
        if (values[2] instanceof LogicalDatatype && values[2] != a.getLogicalDatatype()) {
            a.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
            a.setLogicalDatatype((LogicalDatatype) values[2]);
        }
        // Mandatory means no nulls, as on the relation dialog's attributes page; the design file keeps the mandatory flag.
        a.setNullsAllowed(!((Boolean) values[3]).booleanValue());
        a.setMandatory(((Boolean) values[3]).booleanValue());
    }

    /**
     * Removes from the entity the attributes no longer listed, adds the new ones and stores the
     * names, types, mandatory flags, primary UID membership and order of the rows.
     */
    private void setAttributes() {
        // Without the page there are no rows to store, so the entity's attributes stay as they
        // were.
        if (tbAttributes == null) {
            return;
        }
        stopEditing();
        Entity entity = (Entity) getDesignObject();
        List<Object> listed = new ArrayList<Object>();
        for (Object[] row : rows) {
            listed.add(row[0]);
        }
        // The array is a snapshot, so removing attributes does not disturb this loop. Removal
        // comes first, so that by the moves below only listed attributes remain.
        Object[] current = entity.getElements();
        for (int i = 0; i < current.length; i++) {
            if (!listed.contains(current[i])) {
                ((Attribute) current[i]).remove();
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            Attribute a = (Attribute) rows.get(i)[0];
            // A row made by addAttribute is not yet in the attribute set, so it is put into the
            // set and the entity once.
            if (!entity.getAttributeSet().contains(a)) {
                entity.getAttributeSet().add(a);
                entity.add(a);
            }
            // Each row in turn gets its values, then its primary UID membership, then is moved to
            // index i, its position among the rows.
            store(rows.get(i));
            setPrimaryUID(entity, a, ((Boolean) rows.get(i)[4]).booleanValue());
            a.moveToIndex(i);
        }
        // Redraws the current diagram so that it shows the changed attributes.
        getAppView().getCurrentDPV().getWorkSpace().repaint();
    }

    /**
     * Puts the attribute into the entity's primary unique identifier (made, named by the naming
     * standard, when the entity has none) or takes it out of it.
     */
    private static void setPrimaryUID(Entity entity, Attribute a, boolean pk) {
        // Rows are handled in order, so the first checked row of an entity with no primary UID
        // creates the key and later rows join it. Nothing changes when the attribute's membership
        // already matches the check box.
        CandidateKey key = (CandidateKey) entity.getPK();
        if (pk && !a.isPKElement()) {
            if (key == null) {
                key = entity.createCandidateKey();
                key.setName(ApplyAttributesNamingStandards.createPrimaryIdentifierName(entity.getName(),
                        entity.getDesign().getDLSettings().getNamingStandardRule()));
                key.setPK(true);
            }
            key.add(a);
        } else if (!pk && a.isPKElement()) {
            key.remove(a);
        }
    }

    /**
     * Commits the value in an open cell editor to the model; does nothing before the page exists
     * or when no cell is being edited.
     */
    private void stopEditing() {
        if (tbAttributes != null && tbAttributes.isEditing()) {
            tbAttributes.getCellEditor().stopCellEditing();
        }
    }
}
