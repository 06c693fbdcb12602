/* Stand-in for the IDE platform's oracle.javatools.compare.view.text.TextCompareView: the two texts side by side, the lines that differ highlighted. */
package oracle.javatools.compare.view.text;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import oracle.javatools.compare.CompareContributor;
import oracle.javatools.compare.CompareModel;
import oracle.javatools.compare.CompareView;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Shows the two contributors' TextBuffers in two BasicEditorPanes, side by side in a split pane,
 * each editable only if its contributor says so. Every insert or remove on either side reruns
 * markDifferences. That method skips the equal lines at the head and tail, fills a
 * longest-common-subsequence table for the middle lines, walks the table to collect each side's
 * unmatched lines, and highlights them.
 */
public class TextCompareView implements CompareView {

    private static final Highlighter.HighlightPainter CHANGED = new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 230, 180));

    private final BasicEditorPane[] panes = { new BasicEditorPane(), new BasicEditorPane() };
    private final JSplitPane gui;

    public TextCompareView(CompareModel model) {
        CompareContributor[] sides = { model.getFirstContributor(), model.getSecondContributor() };
        JPanel[] panels = new JPanel[2];
        DocumentListener listener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                markDifferences();
            }

            public void removeUpdate(DocumentEvent e) {
                markDifferences();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        };
        for (int i = 0; i < 2; i++) {
            panes[i].setDocument(sides[i].getTextBuffer());
            panes[i].setEditable(sides[i].isEditable());
            panes[i].getDocument().addDocumentListener(listener);
            panels[i] = new JPanel(new BorderLayout());
            panels[i].add(new JLabel(sides[i].getName()), BorderLayout.NORTH);
            panels[i].add(new JScrollPane(panes[i]), BorderLayout.CENTER);
        }
        gui = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panels[0], panels[1]);
        gui.setResizeWeight(0.5);
        markDifferences();
    }

    public BasicEditorPane[] getEditorPanes() {
        return panes.clone();
    }

    public Component getGUI() {
        return gui;
    }

    /**
     * Highlights, on each side, the lines outside the longest common subsequence of lines of both
     * texts (the equal head and tail are matched first).
     */
    private void markDifferences() {
        String[] a = panes[0].getText().split("\n", -1);
        String[] b = panes[1].getText().split("\n", -1);
        int head = 0;
        while (head < a.length && head < b.length && a[head].equals(b[head])) {
            head++;
        }
        int tail = 0;
        while (tail < a.length - head && tail < b.length - head && a[a.length - 1 - tail].equals(b[b.length - 1 - tail])) {
            tail++;
        }
        int n = a.length - head - tail;
        int m = b.length - head - tail;
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = a[head + i].equals(b[head + j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        List<Integer> changedA = new ArrayList<Integer>();
        List<Integer> changedB = new ArrayList<Integer>();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && a[head + i].equals(b[head + j])) {
                i++;
                j++;
            } else if (j >= m || (i < n && lcs[i + 1][j] >= lcs[i][j + 1])) {
                changedA.add(Integer.valueOf(head + i++));
            } else {
                changedB.add(Integer.valueOf(head + j++));
            }
        }
        highlight(panes[0], changedA);
        highlight(panes[1], changedB);
    }

    private static void highlight(BasicEditorPane pane, List<Integer> lines) {
        Highlighter highlighter = pane.getHighlighter();
        highlighter.removeAllHighlights();
        try {
            for (Integer line : lines) {
                highlighter.addHighlight(pane.getLineStartOffset(line.intValue()), pane.getLineEndOffset(line.intValue()), CHANGED);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
