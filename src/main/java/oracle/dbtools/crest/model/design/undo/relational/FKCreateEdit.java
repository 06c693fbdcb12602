package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;

/**
 * Undoable foreign key creation. The key, its table, the key it refers to, its local index and its
 * lines on the diagrams are kept when the edit is built.
 */
public class FKCreateEdit extends CreateDO_Edit {

    private FKIndexAssociation fk;
    private FKProperties properties;

    public FKCreateEdit(FKIndexAssociation fk) {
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
