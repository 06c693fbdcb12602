/* Stand-in for the IDE platform's oracle.javatools.editor.BasicEditorPane: a plain text editor pane; the "show-line-numbers" property puts line numbers beside it in its scroll pane. */
package oracle.javatools.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A JTextArea that adds a LineNumbers row header to its scroll pane, or removes it, when the
 * "show-line-numbers" client property is set or when the pane is added to a window. This happens
 * only if the pane is that scroll pane's viewport view. LineNumbers draws only the line numbers
 * inside the clip.
 */
public class BasicEditorPane extends JTextArea {

    private static final long serialVersionUID = 1L;
    private static final String SHOW_LINE_NUMBERS = "show-line-numbers";

    public void putBooleanProperty(String key, boolean value) {
        putClientProperty(key, Boolean.valueOf(value));
        if (SHOW_LINE_NUMBERS.equals(key)) {
            updateRowHeader();
        }
    }

    public void addNotify() {
        super.addNotify();
        updateRowHeader();
    }

    private void updateRowHeader() {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
        if (scrollPane != null && scrollPane.getViewport().getView() == this) {
            boolean show = Boolean.TRUE.equals(getClientProperty(SHOW_LINE_NUMBERS));
            boolean shown = scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() instanceof LineNumbers;
            if (show && !shown) {
                scrollPane.setRowHeaderView(new LineNumbers());
            } else if (!show && shown) {
                scrollPane.setRowHeaderView(null);
            }
        }
    }

    /** Paints the number of each line of the pane at the line's height. */
    private final class LineNumbers extends JComponent {

        private static final long serialVersionUID = 1L;

        LineNumbers() {
            setFont(BasicEditorPane.this.getFont());
            BasicEditorPane.this.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    revalidate();
                    repaint();
                }
            });
        }

        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(getFont());
            int width = fm.stringWidth(String.valueOf(getLineCount())) + 10;
            return new Dimension(width, BasicEditorPane.this.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g) {
            Rectangle clip = g.getClipBounds();
            g.setColor(new Color(240, 240, 240));
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(Color.GRAY);
            FontMetrics fm = g.getFontMetrics(getFont());
            g.setFont(getFont());
            int lineHeight = fm.getHeight();
            int top = BasicEditorPane.this.getInsets().top;
            int first = Math.max(0, (clip.y - top) / lineHeight);
            int last = Math.min(getLineCount(), (clip.y + clip.height - top) / lineHeight + 1);
            for (int i = first; i < last; i++) {
                String number = String.valueOf(i + 1);
                g.drawString(number, getWidth() - 5 - fm.stringWidth(number), top + i * lineHeight + fm.getAscent());
            }
        }
    }
}
