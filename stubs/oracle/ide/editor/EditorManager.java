/* Stand-in for the IDE platform's oracle.ide.editor.EditorManager: opens editors as tabs of the main window's editor area and closes them. */
package oracle.ide.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;

import oracle.ide.Ide;

public final class EditorManager {

    private static final EditorManager INSTANCE = new EditorManager();

    private final List<Editor> editors = new ArrayList<Editor>();

    private EditorManager() {
    }

    public static EditorManager getEditorManager() {
        return INSTANCE;
    }

    /** Selects the open editor of that class on the same node, else creates, opens and shows a new one. */
    public Editor openEditor(OpenEditorOptions options) {
        JTabbedPane tabs = Ide.getMainWindow().getEditorArea();
        for (Editor editor : editors) {
            if (editor.getClass() == options.getEditorClass() && editor.getContext().getNode() != null
                && editor.getContext().getNode() == options.getContext().getNode()) {
                tabs.setSelectedComponent(editor.getGUI());
                return editor;
            }
        }
        Editor editor;
        try {
            editor = options.getEditorClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + options.getEditorClass().getName(), e);
        }
        editor.setContext(options.getContext());
        editor.open();
        editors.add(editor);
        tabs.addTab(editor.getTabName(), editor.getTabIcon(), editor.getGUI());
        tabs.setSelectedComponent(editor.getGUI());
        return editor;
    }

    public void closeEditors(Collection<? extends Editor> toClose) {
        JTabbedPane tabs = Ide.getMainWindow().getEditorArea();
        for (Editor editor : toClose) {
            if (editors.remove(editor)) {
                tabs.remove(editor.getGUI());
            }
        }
    }
}
