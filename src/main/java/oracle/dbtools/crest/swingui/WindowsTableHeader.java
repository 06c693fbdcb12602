package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A table header that shows which column the table's row sorter sorts on and in which order.
 */
public class WindowsTableHeader extends DefaultTableCellRenderer {

    private WindowsTableHeader() {
        setHorizontalAlignment(LEADING);
        setHorizontalTextPosition(LEADING);
    }

    /**
     * Gives the table the sort-showing header. Clicking a header sorts when the table has a row
     * sorter.
     */
    public static void setSortedHeader(JTable table) {
        JTableHeader header = table.getTableHeader();
        if (header != null && !(header.getDefaultRenderer() instanceof WindowsTableHeader)) {
            header.setDefaultRenderer(new WindowsTableHeader());
        }
    }

    /**
     * Gives the table the sort-showing header and sorts it ascending on the given column (a model
     * index) when it has a row sorter.
     */
    public static void setSortedHeader(JTable table, int column) {
        setSortedHeader(table);
        RowSorter sorter = table.getRowSorter();
        if (sorter != null && column >= 0 && column < table.getModel().getColumnCount()) {
            sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(column, SortOrder.ASCENDING)));
        }
        if (table.getTableHeader() != null) {
            table.getTableHeader().repaint();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        Icon icon = null;
        RowSorter sorter = table == null ? null : table.getRowSorter();
        if (sorter != null) {
            List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
            if (!keys.isEmpty() && keys.get(0).getColumn() == table.convertColumnIndexToModel(column)) {
                SortOrder order = keys.get(0).getSortOrder();
                if (order == SortOrder.ASCENDING) {
                    icon = UIManager.getIcon("Table.ascendingSortIcon"); //$NON-NLS-1$
                } else if (order == SortOrder.DESCENDING) {
                    icon = UIManager.getIcon("Table.descendingSortIcon"); //$NON-NLS-1$
                }
            }
        }
        setIcon(icon);
        setBorder(UIManager.getBorder("TableHeader.cellBorder")); //$NON-NLS-1$
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
            setBackground(table.getTableHeader().getBackground());
            setForeground(table.getTableHeader().getForeground());
        }
        return this;
    }
}
