/*
 * Adapts a raw list of Table.ColumnGroup objects to a two-column table showing a 1-based row
 * number and the group's name. The list is held by reference, so the row count follows its current
 * size and a name edit is written straight into the group. Whether the name can be edited depends
 * on the parent component being enabled.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Rows of the column groups of a table: number and name (editable).
 */
public class ColumnGroupsTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = { " ", Messages.getString("ColumnGroupsTableModel.Name") }; //$NON-NLS-1$ //$NON-NLS-2$

    private final List columnGroupList;
    private final Component parent;

    public ColumnGroupsTableModel(List columnGroupList, Component parent) {
        this.columnGroupList = columnGroupList;
        this.parent = parent;
    }

    public List getColumnGroupList() {
        return columnGroupList;
    }

    public int getRowCount() {
        return columnGroupList.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public boolean isCellEditable(int row, int column) {
        // The parent's state is checked on every call, so disabling the parent makes the table
        // read-only without rebuilding the model.
        return column == 1 && parent.isEnabled();
    }

    public Object getValueAt(int row, int column) {
        Table.ColumnGroup group = (Table.ColumnGroup) columnGroupList.get(row);
        // Row index 0 is shown as 1, and any column other than 0 shows the name.
        return column == 0 ? (Object) Integer.valueOf(row + 1) : group.getName();
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
            ((Table.ColumnGroup) columnGroupList.get(row)).setName((String) value);
        }
    }
}
