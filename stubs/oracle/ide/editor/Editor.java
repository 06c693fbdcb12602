/* Stand-in for the IDE platform's oracle.ide.editor.Editor: a view opened on a context, shown as a tab of the editor area. */
package oracle.ide.editor;

import oracle.ide.Context;
import oracle.ide.view.View;

public abstract class Editor extends View {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Builds the GUI for the context; called once before the editor is shown. */
    public abstract void open();
}
