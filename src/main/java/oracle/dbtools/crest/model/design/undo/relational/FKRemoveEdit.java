package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * Undoable foreign key removal. The key, its table, the key it refers to, its local index and its
 * lines on the diagrams are kept when the edit is built.
 */
public class FKRemoveEdit extends RemoveDO_Edit {

    private FKIndexAssociation fk;
    private FKProperties properties;

    public FKRemoveEdit(FKIndexAssociation fk) {
        super(fk);
        this.fk = fk;
        properties = backupFK(fk, true);
    }

    protected void removeObject() {
        fk.remove();
    }

    protected void restoreObject() {
        restoreFK(properties);
    }
}
