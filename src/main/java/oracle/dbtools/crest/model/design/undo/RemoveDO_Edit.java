package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;

/**
 * The removal of a design object: undo puts it back into its set and the design, with its views;
 * redo removes it again. Subclasses restore what their kind of object needs beyond that.
 */
public class RemoveDO_Edit extends DesignObjectEdit {

    private DesignObjectSet set;
    private List topViews = new ArrayList();

    public RemoveDO_Edit(DesignObject object) {
        super(object);
        set = object.getDesignObjectSet();
        saveShapedTopViews(object, topViews);
    }

    protected void removeObject() {
        object.remove();
    }

    protected void restoreObject() {
        object.setRemoved(false);
        if (set != null && set != DesignObjectSet.NULL_SET && !set.contains(object))
            set.add(object);
        if (object.getDesign() != null)
            object.getDesign().addDesignObject(object);
        restoreShapedTopViews(object, topViews);
    }

    /**
     * A removal edit of a kind of object takes the place of the plain one posted just before it
     * for the same object, so the removal is undone in one step.
     */
    public boolean replaceEdit(UndoableEdit anEdit) {
        return getClass() != RemoveDO_Edit.class && anEdit != null && anEdit.getClass() == RemoveDO_Edit.class
               && ((RemoveDO_Edit)anEdit).getObject() == object;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        restoreObject();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        removeObject();
    }

    public String getUndoPresentationName() {
        return "Undo Remove " + getPresentationName();
    }

    public String getRedoPresentationName() {
        return "Redo Remove " + getPresentationName();
    }
}
