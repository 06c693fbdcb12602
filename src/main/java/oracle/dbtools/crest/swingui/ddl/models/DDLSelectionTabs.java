/*
 * The constructor puts a row of buttons on the north side of the given panel and the table in a
 * scroll pane at its centre, so the panel must use a BorderLayout. The table models read and write
 * the check state directly on the nodes of the list, so the table, the buttons and any other
 * holder of those nodes share one selection. The models are inner classes, so they are created
 * through an instance, as in tabs.new ObjectModel(list).
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ddl.Messages;

/**
 * One tab of the DDL selection dialog: the table of the object nodes of one kind, with a check
 * box per object, and buttons selecting or deselecting them all. The table models are inner
 * classes, one per kind of row.
 */
public class DDLSelectionTabs {

    private final JTable table;
    private final List list;

    public DDLSelectionTabs(JPanel panel, JTable table, List list) {
        // The buttons change the nodes in list and then repaint table, so the table's model is
        // expected to show the same nodes.
        this.table = table;
        this.list = list;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(selectButton("DDLSelectionDialog.SelectAll", true)); //$NON-NLS-1$
        buttons.add(selectButton("DDLSelectionDialog.DeselectAll", false)); //$NON-NLS-1$
        panel.add(buttons, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private JButton selectButton(String key, final boolean select) {
        JButton b = new JButton(Messages.getString(key));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each element must be a ModelIdObjectSelection, or the cast fails.
                for (Object o : list) {
                    ((ModelIdObjectSelection) o).setSelected(select);
                }
                // Only cell values change, not the number of rows, so a repaint is enough for the
                // table to show the new state.
                table.repaint();
            }
        });
        return b;
    }

    /** Rows of object nodes: selected and name, and the columns the subclasses add. */
    public class ObjectModel extends AbstractTableModel {
        /**
         * Each row must be a ModelIdObjectSelection, because every accessor casts to it.
         */
        protected final List rows;

        public ObjectModel(List rows) {
            this.rows = rows;
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            // Column 0 holds the check state and column 1 the name; subclasses add column 2.
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? Messages.getString("DDLSelectionDialog.Selected") //$NON-NLS-1$
                               : Messages.getString("DDLSelectionDialog.Name"); //$NON-NLS-1$
        }

        public Class getColumnClass(int column) {
            // Reporting Boolean for column 0 makes JTable draw and edit it as a check box.
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            // Only the check column can be edited, so the name and the added columns are
            // read-only.
            return column == 0;
        }

        protected ModelIDObject getObject(int row) {
            return ((ModelIdObjectSelection) rows.get(row)).getObject();
        }

        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return Boolean.valueOf(((ModelIdObjectSelection) rows.get(row)).isSelected());
            }
            return getObject(row).getName();
        }

        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                ((ModelIdObjectSelection) rows.get(row)).setSelected(((Boolean) value).booleanValue());
            }
        }
    }

    /** Rows of users (or schemas). */
    public class UserModel extends ObjectModel {
        /**
         * This adds nothing, so user rows have the same two columns as ObjectModel.
         */
        public UserModel(List rows) {
            super(rows);
        }
    }

    /** Rows of tables and views, with their schema. */
    public class TableViewSchemaModel extends ObjectModel {
        public TableViewSchemaModel(List rows) {
            super(rows);
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            return column == 2 ? Messages.getString("DDLSelectionDialog.Schemas") : super.getColumnName(column); //$NON-NLS-1$
        }

        public Object getValueAt(int row, int column) {
            if (column == 2) {
                ModelIDObject o = getObject(row);
                // Any object that is not a Table, or a table without a schema, shows an empty
                // cell.
                Object schema = o instanceof Table ? ((Table) o).getSchemaObject() : null;
                return schema == null ? "" : schema.toString(); //$NON-NLS-1$
            }
            return super.getValueAt(row, column);
        }
    }

    /** Rows of keys, indexes and foreign keys, with their table. */
    public class ConstraintModel extends ObjectModel {
        public ConstraintModel(List rows) {
            super(rows);
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            return column == 2 ? Messages.getString("DDLSelectionDialog.Tables") : super.getColumnName(column); //$NON-NLS-1$
        }

        public Object getValueAt(int row, int column) {
            if (column == 2) {
                ModelIDObject o = getObject(row);
                Table t = o instanceof Index ? ((Index) o).getTable()
                          : o instanceof FKIndexAssociation ? ((FKIndexAssociation) o).getTable() : null;
                // An object that is neither an Index nor an FKIndexAssociation, or one without a
                // table, shows an empty cell.
                return t == null ? "" : t.getName(); //$NON-NLS-1$
            }
            return super.getValueAt(row, column);
        }
    }
}
