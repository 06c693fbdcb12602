/*
 * Table model for a table's unique keys, built on IndexesTableModel and its indexesList, that
 * reads and writes each key's memento rather than the Index itself; the columns are a row number,
 * the name, and the generate-in-DDL and engineer flags.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

/**
 * Rows of the unique keys of a table: number, name, generate in DDL and engineer.
 */
public class UniqueKeysTableModel extends IndexesTableModel {

    /**
     * The first header is a single space so the row-number column has an almost blank title; the
     * column count follows this array's length.
     */
    private static final String[] UK_COLUMN_NAMES = { " ", Messages.getString("IndexesTable.Name"), //$NON-NLS-1$ //$NON-NLS-2$
                                                      Messages.getString("IndexesTable.Generate"), Messages.getString("IndexesTable.Engineer") }; //$NON-NLS-1$ //$NON-NLS-2$

    public UniqueKeysTableModel(List<Index> uniqueKeys, Component parent) {
        super(uniqueKeys, parent);
    }

    public String[] getColumnNames() {
        return UK_COLUMN_NAMES;
    }

    public int getColumnCount() {
        return UK_COLUMN_NAMES.length;
    }

    public boolean isCellEditable(int row, int column) {
        Index index = indexesList.get(row);
        // Nothing is editable while isDialogVisible is true; otherwise the two flags are, and the
        // name only when not fixed, so column 0 is never editable.
        return !index.isDialogVisible() && ((column == 1 && !index.isNameFixed()) || column == 2 || column == 3);
    }

    public Object getValueAt(int row, int column) {
        IndexMemento memento = indexesList.get(row).getIndexMemento();
        switch (column) {
        case 0:
            // Row numbers are one-based: row 0 shows 1.
            return Integer.valueOf(row + 1);
        case 1:
            return memento.name;
        case 2:
            return Boolean.valueOf(memento.generate_in_DDL);
        default:
            return Boolean.valueOf(memento.engineer);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        IndexMemento memento = indexesList.get(row).getIndexMemento();
        // Column 0 writes nothing.
        if (column == 1) {
            memento.name = (String) value;
        } else if (column == 2) {
            memento.generate_in_DDL = ((Boolean) value).booleanValue();
        } else if (column == 3) {
            memento.engineer = ((Boolean) value).booleanValue();
        }
    }
}
