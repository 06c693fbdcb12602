package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * The notes of a design part.
 */
public class NoteSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Note[0];

    public NoteSet(DesignPart designPart) {
        super(designPart);
    }

    public Note createNote(String objectID) {
        return (Note)createElement(objectID);
    }

    /**
     * A non-null objectID replaces the generated ID. The new note is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        Note note = new Note(getDesignPart());
        if (objectID != null)
            note.setObjectID(objectID);
        add(note);
        getDesign().addDesignObject(note);
        return note;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Note.TYPE_NAME;
    }
}
