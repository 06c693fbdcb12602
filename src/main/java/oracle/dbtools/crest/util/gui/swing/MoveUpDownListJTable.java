package oracle.dbtools.crest.util.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Moves the selected rows of a table one place up or down. The table shows the items of the list,
 * row i being item i: the items are swapped in the list, the table is told its data changed and
 * the moved rows stay selected.
 */
public class MoveUpDownListJTable {

    private List list;
    private JTable table;

    public MoveUpDownListJTable(List list, JTable table) {
        this.list = list;
        this.table = table;
    }

    private void move(int step) {
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        int first = rows[0];
        int last = rows[rows.length - 1];
        if (first + step < 0 || last + step >= list.size()) {
            return;
        }
        if (step < 0) {
            for (int i = 0; i < rows.length; i++) {
                Collections.swap(list, rows[i], rows[i] - 1);
            }
        } else {
            for (int i = rows.length - 1; i >= 0; i--) {
                Collections.swap(list, rows[i], rows[i] + 1);
            }
        }
        if (table.getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        } else {
            table.repaint();
        }
        table.clearSelection();
        for (int i = 0; i < rows.length; i++) {
            table.addRowSelectionInterval(rows[i] + step, rows[i] + step);
        }
        table.scrollRectToVisible(table.getCellRect(rows[0] + step, 0, true));
    }

    public class MoveUpAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            move(-1);
        }
    }

    public class MoveDownAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            move(1);
        }
    }
}
