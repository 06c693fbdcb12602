package oracle.dbtools.crest.model.design.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * A change of a design object's properties: the state before is kept when the edit is built,
 * applyUpdates makes the change; undo restores the state before, redo applies the change again.
 */
public abstract class UpdateDO_Edit extends DesignObjectEdit {

    public UpdateDO_Edit(DesignObject object) {
        super(object);
    }

    public abstract void applyUpdates();

    protected abstract void restoreObject();

    public void undo() throws CannotUndoException {
        super.undo();
        restoreObject();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        applyUpdates();
    }

    public String getUndoPresentationName() {
        return "Undo Update " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo Update " + getPresentationName();
    }
}
