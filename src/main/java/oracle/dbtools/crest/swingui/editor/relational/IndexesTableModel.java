/*
 * Presents a list of indexes as a six-column Swing table: 1-based row number, name, and the
 * unique, generate, engineer and spatial flags. Each read and write goes through the index's
 * memento, so edits change the memento fields. Each cell's editability depends on its row's index:
 * its dialog state and whether its name is fixed.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

/**
 * Model for a generic list of indexes
 */
public class IndexesTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 9153673050664757933L;

	// Column Names
	protected static final String[] COLUMN_NAMES = { " ", Messages.getString("IndexesTable.Name"), Messages.getString("IndexesTable.Unique"), Messages.getString("IndexesTable.Generate"), Messages.getString("IndexesTable.Engineer"), Messages.getString("IndexesTable.Spatial") };

	// Data list
	protected List<Index> indexesList;

	protected Component parent;

	public IndexesTableModel(List<Index> indexesList, Component parent) {
		this.indexesList = indexesList;
		this.parent = parent;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount() {
		return indexesList.size();
	}

	public String[] getColumnNames() {
		return COLUMN_NAMES;
	}

	@Override
	public String getColumnName(int column) {
		return getColumnNames()[column];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		Index index = indexesList.get(row);
		// While an index's dialog is visible, none of its cells are editable; otherwise the name
		// (unless fixed), unique, generate and engineer cells are editable, and the row number and
		// spatial cells stay read-only.
		if (!index.isDialogVisible() && ((column == 1 && !index.isNameFixed()) || column == 2 || column == 3 || column == 4)) {
			return true;
		}
		return false;
	}

	@Override
	public Class getColumnClass(int column) {
		// The class is taken from row 0's value, so this needs at least one row; column 2 yields
		// Boolean, for example.
		return getValueAt(0, column).getClass();
	}

	@Override
	public Object getValueAt(int row, int column) {
		IndexMemento indexMemento = indexesList.get(row).getIndexMemento();
		if (column == 0) {
			// Row 0 shows 1, row 4 shows 5.
			return new Integer(row + 1);
		}
		else if (column == 1) {
			return indexMemento.name;
		}
		else if (column == 2) {
			// Only the exact state "Unique Plain Index" shows as true; any other state shows
			// false.
			return "Unique Plain Index".equals(indexMemento.index_state);
		}
		else if (column == 3) {
			return indexMemento.generate_in_DDL;
		}
		else if (column == 4) {
			return indexMemento.engineer;
		}
		else if (column == 5) {
			return indexMemento.spatial;
		}
		return new Integer(row * column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		IndexMemento indexMemento = indexesList.get(row).getIndexMemento();
		// Columns 0 and 5 have no branch here, so writes to them change nothing.
		if (column == 1) {
			indexMemento.name = (String) value;
		}
		else if (column == 2) {
			// Unchecking always writes "Plain Index", so any other earlier state is replaced by
			// it.
			indexMemento.index_state = ((Boolean) value).booleanValue() ? "Unique Plain Index" : "Plain Index";
		}
		else if (column == 3) {
			indexMemento.generate_in_DDL = (Boolean) value;
		}
		else if (column == 4) {
			indexMemento.engineer = (Boolean) value;
		}
	}
}
