package oracle.dbtools.crest.swingui.editor;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Edits the text of a note of a diagram; OK stores the text into the note.
 */
public class NoteEditor {

    private final ApplicationView appView;
    private final Note note;

    public NoteEditor(ApplicationView appView, Note note) {
        this.appView = appView;
        this.note = note;
    }

    public void showDialog() {
        StringEditor editor = new StringEditor(appView, note.getText(), Messages.getString("NoteEditor.Title"), //$NON-NLS-1$
                                               450, 300, !ApplicationView.IS_VIEWER);
        editor.setModal(true);
        editor.setVisible(true);
        if (!editor.cancel) {
            note.setText(editor.getText());
        }
    }
}
