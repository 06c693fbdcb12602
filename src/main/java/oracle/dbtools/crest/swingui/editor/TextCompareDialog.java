/*
 * Compares two texts line by line, by position, and shows them side by side in two read-only
 * areas, tinting each differing line in both areas. Lines are not realigned, so one inserted line
 * makes every following line count as changed.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Shows two texts side by side, the lines that differ highlighted in both.
 */
public class TextCompareDialog extends JDialog {

    private static final Highlighter.HighlightPainter CHANGED =
        new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 220, 220));

    public TextCompareDialog(ApplicationView appView, String left, String right) {
        super(appView.getFrame(), true);
        JTextArea taLeft = new JTextArea(left);
        JTextArea taRight = new JTextArea(right);
        taLeft.setEditable(false);
        taRight.setEditable(false);
        String[] leftLines = lines(left);
        String[] rightLines = lines(right);
        for (int i = 0; i < Math.max(leftLines.length, rightLines.length); i++) {
            String l = i < leftLines.length ? leftLines[i] : null;
            String r = i < rightLines.length ? rightLines[i] : null;
            if (l == null || !l.equals(r)) {
                highlight(taLeft, i);
                highlight(taRight, i);
            }
        }
        JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));
        panel.add(new JScrollPane(taLeft));
        panel.add(new JScrollPane(taRight));
        getContentPane().add(panel, BorderLayout.CENTER);
        setSize(800, 500);
    }

    private static String[] lines(String text) {
        // Null text gives no lines. The limit -1 keeps trailing empty lines, so "a\n" gives two
        // lines, matching how the text area counts them.
        return text == null ? new String[0] : text.split("\n", -1); //$NON-NLS-1$
    }

    private static void highlight(JTextArea area, int line) {
        try {
            // A line index beyond this area's text is skipped; this happens on the side with the
            // shorter text.
            if (line < area.getLineCount()) {
                area.getHighlighter().addHighlight(area.getLineStartOffset(line), area.getLineEndOffset(line), CHANGED);
            }
        } catch (BadLocationException e) {
            // the line is inside the text, checked above
        }
    }

    public void showDialog() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
    }
}
