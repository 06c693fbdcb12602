package oracle.dbtools.crest.model.design.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager of a DesignPart. While locked, posted edits are dropped (e.g. during engineering);
 * while an undo or redo runs, isInUndoRedoMode tells the model not to post new edits.
 */
public class DesignUndoManager extends UndoManager {

    private boolean locked = false;
    private boolean inUndoRedoMode = false;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isInUndoRedoMode() {
        return inUndoRedoMode;
    }

    public synchronized boolean addEdit(UndoableEdit edit) {
        if (locked || inUndoRedoMode)
            return false;
        return super.addEdit(edit);
    }

    public synchronized void undo() throws CannotUndoException {
        inUndoRedoMode = true;
        try {
            super.undo();
        } finally {
            inUndoRedoMode = false;
        }
    }

    public synchronized void redo() throws CannotRedoException {
        inUndoRedoMode = true;
        try {
            super.redo();
        } finally {
            inUndoRedoMode = false;
        }
    }
}
