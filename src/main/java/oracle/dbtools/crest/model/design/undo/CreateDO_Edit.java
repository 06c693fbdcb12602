package oracle.dbtools.crest.model.design.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * The creation of a design object: undo removes it, redo puts it back into its set and the
 * design, with the views it had.
 */
public class CreateDO_Edit extends DesignObjectEdit {

    private RemoveDO_Edit removal;

    public CreateDO_Edit(DesignObject object) {
        super(object);
    }

    protected void removeObject() {
        removal = new RemoveDO_Edit(object);
        object.remove();
    }

    protected void restoreObject() {
        removal.restoreObject();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        removeObject();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        restoreObject();
    }

    public String getUndoPresentationName() {
        return "Undo Create " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo Create " + getPresentationName();
    }
}
