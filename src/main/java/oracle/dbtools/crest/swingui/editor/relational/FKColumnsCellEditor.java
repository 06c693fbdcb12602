package oracle.dbtools.crest.swingui.editor.relational;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Combo box editor choosing the table column of a foreign key pair. When the choice is taken,
 * onSelectedColumnChanged() gets the column chosen.
 */
public abstract class FKColumnsCellEditor extends DefaultCellEditor {

    public FKColumnsCellEditor() {
        super(new JComboBox());
    }

    /**
     * Offers the columns of the table (and an empty choice) for the pairs of the key.
     */
    public void init(Column[] fkColumns, Index key, List<Column> columns) {
        JComboBox combo = (JComboBox) getComponent();
        combo.removeAllItems();
        combo.addItem(""); //$NON-NLS-1$
        if (key != null) {
            for (Column c : columns) {
                combo.addItem(c);
            }
        }
    }

    public boolean stopCellEditing() {
        Object value = getCellEditorValue();
        boolean stopped = super.stopCellEditing();
        if (stopped && value instanceof Column) {
            onSelectedColumnChanged((Column) value);
        }
        return stopped;
    }

    /** A column was chosen for a pair. */
    public abstract void onSelectedColumnChanged(Column column);
}
