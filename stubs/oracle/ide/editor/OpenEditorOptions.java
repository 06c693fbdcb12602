/* Stand-in for the IDE platform's oracle.ide.editor.OpenEditorOptions: which editor class to open on which context. */
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {

    private final Context context;
    private final Class<? extends Editor> editorClass;

    public OpenEditorOptions(Context context, Class<? extends Editor> editorClass) {
        this.context = context;
        this.editorClass = editorClass;
    }

    public Context getContext() {
        return context;
    }

    public Class<? extends Editor> getEditorClass() {
        return editorClass;
    }
}
