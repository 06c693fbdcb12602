package oracle.dbtools.crest.swingui.editor.relational;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Rows pairing each column of the referenced key with the column of the foreign key that refers
 * to it. The foreign key columns are kept in an array aligned with the key's columns; an unset
 * pair holds null.
 */
public class FKColumnsTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = { Messages.getString("FKColumnsTableModel.ReferencedColumn"), //$NON-NLS-1$
                                                   Messages.getString("FKColumnsTableModel.FKColumn") }; //$NON-NLS-1$

    private Column[] fkColumns;
    private final List<ContainedObject> keyColumns = new ArrayList<ContainedObject>();

    /**
     * @param fkColumns the foreign key's columns, one per column of the key (may be null)
     * @param key the referenced key (may be null)
     */
    public void init(Column[] fkColumns, Index key) {
        this.fkColumns = fkColumns;
        keyColumns.clear();
        if (key != null) {
            keyColumns.addAll(key.getElementsCollection());
        }
    }

    public Column[] getFkColumns() {
        return fkColumns;
    }

    public int getRowCount() {
        return fkColumns == null ? 0 : Math.min(fkColumns.length, keyColumns.size());
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public Object getValueAt(int row, int column) {
        return column == 0 ? keyColumns.get(row).getName() : fkColumns[row];
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 1) {
            fkColumns[row] = value instanceof Column ? (Column) value : null;
            fireTableCellUpdated(row, column);
        }
    }
}
