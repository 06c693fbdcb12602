package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Chooses the columns of a column group. A column can be in one group only, so the columns
 * offered are those not used by another group.
 */
public class ColumnGroupExpressionPanel extends JPanel {

    private final IndexColumnsPanel columnGroupColumnsPanel;

    public ColumnGroupExpressionPanel(Table.ColumnGroup columnGroup, boolean editable, int iconSize,
                                      boolean constraintNameEnabled) {
        super(new BorderLayout());
        columnGroupColumnsPanel = new IndexColumnsPanel(null, editable, iconSize, constraintNameEnabled);
        add(columnGroupColumnsPanel, BorderLayout.CENTER);
    }

    /** Offers the columns, none chosen. */
    public void init(List<Column> columns) {
        columnGroupColumnsPanel.init(columns);
    }

    /**
     * Shows the group's columns as chosen, and offers the free columns (those of no group).
     *
     * @param columns all the columns of the table
     * @param freeColumns the columns used by no group
     */
    public void init(Table.ColumnGroup columnGroup, List<Column> columns, List<Column> freeColumns) {
        List<Column> selected = new ArrayList<Column>();
        for (String id : columnGroup.getColumns()) {
            for (Column c : columns) {
                if (c.getObjectID().equals(id)) {
                    selected.add(c);
                }
            }
        }
        columnGroupColumnsPanel.load(freeColumns, selected);
    }

    public List<Column> getSelectedColumns() {
        return columnGroupColumnsPanel.getSelectedColumns();
    }

    public IndexColumnsPanel getColumnGroupColumnsPanel() {
        return columnGroupColumnsPanel;
    }
}
