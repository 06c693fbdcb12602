/*
 * Shows a note as a top view on a diagram, with every note drawn by one shared renderer. For each
 * cell, the renderer reads the cell's top view and takes its text, font and colour. It then paints
 * a filled polygon with a folded top-right corner and lays the wrapped text inside it with
 * margins.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTextArea;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;

/**
 * Top view of a note, or of a diagram shown on another diagram: a box with its text.
 */
public class TVNote extends ContainerView {

    /**
     * One instance serves every note, so getRendererComponent must run before painting, because it
     * sets the top view that the colour methods read.
     */
    private static final NoteRenderer RENDERER = new NoteRenderer();

    public TVNote(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVNote(av, dpv);
    }

    protected CellViewRenderer getRenderer() {
        return RENDERER;
    }

    public String getText() {
        // A model that is not a Note shows its name instead of note text.
        return getModel() instanceof Note ? ((Note) getModel()).getText() : getModel().getName();
    }

    /**
     * Paints the text of the note in a box with a folded corner.
     */
    static class NoteRenderer extends JTextArea implements CellViewRenderer {

        private TopView topView;

        NoteRenderer() {
            setLineWrap(true);
            setWrapStyleWord(true);
            setOpaque(false);
        }

        public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected,
                                              boolean hasFocus, boolean preview) {
            topView = view.getCell().getTopView();
            // The cast assumes that every cell using this renderer has a TVNote top view.
            setText(((TVNote) topView).getText());
            // The text font and colour are used only when the model supports editable fonts and
            // has a text font set; otherwise the diagram font is drawn in black.
            if (topView.getModel() instanceof EditableFonts && topView.getFontObject(EditableFonts.FO_TEXT) != null) {
                setFont(topView.getFontObject(EditableFonts.FO_TEXT).getFont());
                setForeground(topView.getFontObject(EditableFonts.FO_TEXT).getColor());
            } else {
                setFont(diagram.getFont());
                setForeground(Color.BLACK);
            }
            return this;
        }

        public Color getBGColor() {
            // The fallback is pale yellow when the view uses default colours or has no background
            // of its own.
            return topView.useDefaultColor() || topView.getBackgroundColor() == null ? new Color(255, 255, 210)
                                                                                    : topView.getBackgroundColor();
        }

        public Color getFGColor() {
            return getForeground();
        }

        public void paint(Graphics g) {
            int w = getWidth();
            int h = getHeight();
            g.setColor(getBGColor());
            // The five points cut the top-right corner diagonally; for a 100 by 50 box they are
            // (0,0), (89,0), (99,10), (99,49) and (0,49).
            g.fillPolygon(new int[] { 0, w - 11, w - 1, w - 1, 0 }, new int[] { 0, 0, 10, h - 1, h - 1 }, 5);
            g.setColor(Color.GRAY);
            g.drawPolygon(new int[] { 0, w - 11, w - 1, w - 1, 0 }, new int[] { 0, 0, 10, h - 1, h - 1 }, 5);
            // These two lines draw the fold that closes off the cut corner.
            g.drawLine(w - 11, 0, w - 11, 10);
            g.drawLine(w - 11, 10, w - 1, 10);
            // The text area starts 4 pixels in from the left and top and leaves 12 pixels on the
            // right for the fold and 4 at the bottom; Math.max keeps both sizes at least 1 for
            // tiny boxes.
            Graphics tg = g.create(4, 4, Math.max(1, w - 16), Math.max(1, h - 8));
            // Sizing the text area to the inner area makes word wrapping follow the box width.
            setSize(Math.max(1, w - 16), Math.max(1, h - 8));
            super.paint(tg);
            tg.dispose();
        }
    }
}
