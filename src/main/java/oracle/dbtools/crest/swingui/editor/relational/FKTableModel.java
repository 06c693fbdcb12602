/*
 * Presents a list of FKMemento objects as a five-column table and writes each edit directly into
 * the memento of that row. The changes stay in the mementos until whatever owns the list applies
 * them. Column 0 is a 1-based row number, 1 the name, 2 the referenced table's name, 3 the delete
 * rule and 4 the generate-in-DDL flag.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

/**
 * Rows of the foreign keys of a table being edited (their mementos): number, name (editable
 * unless fixed), referenced table, delete rule and generate in DDL.
 */
public class FKTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = { " ", Messages.getString("FKTableModel.Name"), //$NON-NLS-1$ //$NON-NLS-2$
                                                   Messages.getString("FKTableModel.ReferencedTable"), //$NON-NLS-1$
                                                   Messages.getString("FKTableModel.DeleteRule"), //$NON-NLS-1$
                                                   Messages.getString("FKTableModel.Generate") }; //$NON-NLS-1$

    private final List<FKIndexAssociation.FKMemento> fkList;

    public FKTableModel(List<FKIndexAssociation.FKMemento> fkList) {
        this.fkList = fkList;
    }

    public int getRowCount() {
        return fkList.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    public Class getColumnClass(int column) {
        // Reporting Boolean for column 4 lets JTable render and edit that column as a check box.
        return column == 4 ? Boolean.class : Object.class;
    }

    public boolean isCellEditable(int row, int column) {
        // The name can be edited only when name_fixed is false; the row number and the referenced
        // table are never editable.
        return (column == 1 && !fkList.get(row).name_fixed) || column == 3 || column == 4;
    }

    public Object getValueAt(int row, int column) {
        FKIndexAssociation.FKMemento fk = fkList.get(row);
        switch (column) {
        case 0:
            return Integer.valueOf(row + 1);
        case 1:
            return fk.name;
        case 2:
            // A foreign key with no referenced table yet shows an empty cell.
            return fk.remoteTable == null ? "" : fk.remoteTable.getName(); //$NON-NLS-1$
        case 3:
            return fk.deleteRule;
        default:
            // Column 4 is the only column left for the default case.
            return Boolean.valueOf(fk.generate_in_DDL);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        FKIndexAssociation.FKMemento fk = fkList.get(row);
        if (column == 1) {
            fk.name = (String) value;
        } else if (column == 3) {
            fk.deleteRule = (String) value;
        } else if (column == 4) {
            // This cast relies on getColumnClass, which makes the check-box editor for column 4
            // hand back a Boolean.
            fk.generate_in_DDL = ((Boolean) value).booleanValue();
        }
    }
}
