package oracle.dbtools.crest.swingui.editor.relational;

/**
 * The table of the column groups of a table.
 */
public abstract class ColumnGroupsTable extends IndexesTable {

    public ColumnGroupsTable(ColumnGroupsTableModel model) {
        super(model);
    }
}
