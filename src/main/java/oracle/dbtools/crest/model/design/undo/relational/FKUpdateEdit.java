package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Undoable change of a foreign key's properties. The memento given holds the new values; the
 * values before are taken from the key when the edit is built. Without a memento the key has
 * already been changed when the edit is built, so undo leaves it as it is; apply() takes its
 * values as the new ones for redo.
 */
public class FKUpdateEdit extends UpdateDO_Edit {

    private FKIndexAssociation fk;
    private FKIndexAssociation.FKMemento before;
    private FKIndexAssociation.FKMemento after;

    public FKUpdateEdit(FKIndexAssociation fk, FKIndexAssociation.FKMemento mem) {
        super(fk);
        this.fk = fk;
        this.after = mem;
        before = fk.getFKMemento(getDPV());
    }

    private DesignPartView getDPV() {
        return after != null ? after.dpv : fk.getDesignPart().getMainView();
    }

    /**
     * Writes the new values into the key and closes the edit.
     */
    public void applyUpdates() {
        if (after != null)
            fk.resetFromMemento(after);
        end();
    }

    /**
     * Takes the key's current values as the new ones and closes the edit.
     */
    public void apply() {
        if (after == null || after.fk != fk)
            after = fk.getFKMemento(getDPV());
        end();
    }

    protected void restoreObject() {
        fk.resetFromMemento(before);
    }
}
