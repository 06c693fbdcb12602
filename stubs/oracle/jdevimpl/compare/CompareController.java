/*
 * Stand-in for the IDE platform's oracle.jdevimpl.compare.CompareController: runs the compare
 * commands (first, previous, next, last difference) on the compare view of the context's editor.
 */
package oracle.jdevimpl.compare;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Highlighter;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.compare.CompareView;
import oracle.javatools.compare.view.text.TextCompareView;
import oracle.javatools.editor.BasicEditorPane;

public class CompareController implements Controller {

    /** The compare view of the context's editor, or null when the view is no compare editor. */
    protected CompareView getCompareView(Context context) {
        if (context != null && context.getView() instanceof BaseCompareEditor) {
            return ((BaseCompareEditor) context.getView()).getCompareView();
        }
        return null;
    }

    /** A compare command is enabled while the view shows a difference. */
    public boolean update(IdeAction action, Context context) {
        if (!isGoCommand(action.getCommandId())) {
            return false;
        }
        boolean enabled = false;
        for (BasicEditorPane pane : panes(getCompareView(context))) {
            enabled |= !differences(pane).isEmpty();
        }
        action.setEnabled(enabled);
        return true;
    }

    /** Moves the caret of each side to the first, previous, next or last of its differences. */
    public boolean handleEvent(IdeAction action, Context context) {
        int id = action.getCommandId();
        if (!isGoCommand(id)) {
            return false;
        }
        for (BasicEditorPane pane : panes(getCompareView(context))) {
            List<int[]> differences = differences(pane);
            if (differences.isEmpty()) {
                continue;
            }
            int caret = pane.getCaretPosition();
            int[] target = null;
            if (id == CompareAddin.GO_FIRST_CMD_ID) {
                target = differences.get(0);
            } else if (id == CompareAddin.GO_LAST_CMD_ID) {
                target = differences.get(differences.size() - 1);
            } else if (id == CompareAddin.GO_NEXT_CMD_ID) {
                for (int i = differences.size() - 1; i >= 0 && differences.get(i)[0] > caret; i--) {
                    target = differences.get(i);
                }
            } else {
                for (int i = 0; i < differences.size() && differences.get(i)[0] < caret; i++) {
                    target = differences.get(i);
                }
            }
            if (target != null) {
                pane.setCaretPosition(target[0]);
            }
        }
        return true;
    }

    private static boolean isGoCommand(int id) {
        return id == CompareAddin.GO_FIRST_CMD_ID || id == CompareAddin.GO_PREVIOUS_CMD_ID
            || id == CompareAddin.GO_NEXT_CMD_ID || id == CompareAddin.GO_LAST_CMD_ID;
    }

    private static BasicEditorPane[] panes(CompareView view) {
        return view instanceof TextCompareView ? ((TextCompareView) view).getEditorPanes() : new BasicEditorPane[0];
    }

    /**
     * The differences the view marked on a side, as [start, end] offsets in text order: runs of
     * adjacent highlighted lines (the user's selection left out).
     */
    private static List<int[]> differences(BasicEditorPane pane) {
        List<int[]> runs = new ArrayList<int[]>();
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights()) {
            if (h.getStartOffset() == pane.getSelectionStart() && h.getEndOffset() == pane.getSelectionEnd()) {
                continue;
            }
            int[] last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
            if (last != null && h.getStartOffset() <= last[1]) {
                last[1] = Math.max(last[1], h.getEndOffset());
            } else {
                runs.add(new int[] { h.getStartOffset(), h.getEndOffset() });
            }
        }
        return runs;
    }
}
