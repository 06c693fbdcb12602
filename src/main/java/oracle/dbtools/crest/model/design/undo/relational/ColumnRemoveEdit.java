package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * Undoable column removal: undo puts the column back where it was, in its table and keys, with
 * its mappings and foreign key links.
 */
public class ColumnRemoveEdit extends RemoveDO_Edit {

    private Column column;
    private FKColumnPreserver preserver = new FKColumnPreserver();

    public ColumnRemoveEdit(Column column) {
        super(column);
        this.column = column;
        preserver.preserve(column);
    }

    protected void removeObject() {
        column.remove();
    }

    protected void restoreObject() {
        column.setRemoved(false);
        preserver.restore();
    }
}
