/*
 * A base modal dialog edits rows of text in a table whose columns the subclass names. A subclass
 * loads rows with setRows, then calls editRows, which blocks while the dialog is shown. After OK,
 * editRows reads the table back into trimmed string arrays. Cancel, closing the window or
 * read-only mode makes editRows return null, so callers can tell an untouched list from an emptied
 * one. Pending cell edits are committed before a row is removed and before OK, so text still in
 * the cell editor is kept.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A modal dialog editing rows of texts in a table, with buttons to add and remove rows. The rows
 * are given back only when the dialog is closed with OK.
 */
abstract class RowsEditorDialog extends JDialog {

    /**
     * When set, every cell is locked, Add and Remove are disabled and OK accepts nothing.
     */
    private final boolean readOnly;
    private final DefaultTableModel model;
    private final JTable table;
    private boolean accepted;

    RowsEditorDialog(Dialog owner, String title, String[] columns, boolean readOnly) {
        super(owner, title, true);
        this.readOnly = readOnly;
        model = new DefaultTableModel(columns, 0) {
            public boolean isCellEditable(int row, int column) {
                return !RowsEditorDialog.this.readOnly;
            }
        };
        table = new JTable(model);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton add = new JButton(Messages.getString("RowsEditorDialog.Add")); //$NON-NLS-1$
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new row holds nulls in every column; editRows turns them into empty strings
                // and drops the row if its first cell stays empty.
                model.addRow(new Object[model.getColumnCount()]);
            }
        });
        JButton remove = new JButton(Messages.getString("RowsEditorDialog.Remove")); //$NON-NLS-1$
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                // With no row selected the index is -1 and nothing is removed.
                if (table.getSelectedRow() > -1) {
                    model.removeRow(table.getSelectedRow());
                }
            }
        });
        add.setEnabled(!readOnly);
        remove.setEnabled(!readOnly);
        top.add(add);
        top.add(remove);
        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("RowsEditorDialog.OK")); //$NON-NLS-1$
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Committing first makes the value in an open cell editor reach the model before
                // editRows reads it.
                stopEditing();
                accepted = !RowsEditorDialog.this.readOnly;
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("RowsEditorDialog.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        bottom.add(ok);
        bottom.add(cancel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        setSize(450, 300);
    }

    private void stopEditing() {
        if (table.isEditing()) {
            // Stopping the editor writes its value into the model; without this, a cell still
            // being typed in would keep its old value.
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Replaces the rows of the table. */
    protected void setRows(List<String[]> rows) {
        model.setRowCount(0);
        for (String[] row : rows) {
            model.addRow(row);
        }
    }

    /**
     * Shows the dialog and waits for it to close.
     *
     * @return the rows with a non-blank first text when closed with OK, else null
     */
    protected List<String[]> editRows() {
        // Reset on each call so that an OK from an earlier showing is not taken as this showing's
        // answer.
        accepted = false;
        CommonUtil.centerOnScreen(this);
        setVisible(true);
        if (!accepted) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (int r = 0; r < model.getRowCount(); r++) {
            String[] row = new String[model.getColumnCount()];
            for (int c = 0; c < row.length; c++) {
                Object v = model.getValueAt(r, c);
                row[c] = v == null ? "" : v.toString().trim(); //$NON-NLS-1$
            }
            // Example: rows [" a ", null] and ["  ", "x"] become ["a", ""] and ["", "x"]. Only the
            // first is kept, because a blank first cell marks a row as empty.
            if (row[0].length() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }
}
