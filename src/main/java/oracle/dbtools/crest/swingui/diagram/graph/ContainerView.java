package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a node cell (entity, table, view, note, process, type ...).
 */
public class ContainerView extends AbstractCellView {

    /** The content size the view was last made to fit. */
    private Dimension fitted;

    public ContainerView(DefaultDiagramCell cell, AbstractDiagram diagram) {
        super(cell, diagram);
    }

    public Point2D getPerimeterPoint(Point2D other) {
        CellViewRenderer r = cell.getRenderer();
        if (r instanceof ContainerRenderer) {
            return ((ContainerRenderer) r).getPerimeterPoint(this, getCenter(), other, false);
        }
        return getCenter();
    }

    /**
     * Whenever what the box shows has changed (new box, elements or keys added or renamed,
     * engineering, import), the box grows to show it all; a box the user made larger stays so.
     */
    public void paint(Graphics2D g, boolean selected) {
        Component c = cell.getRenderer() == null ? null : cell.getRenderer().getRendererComponent(diagram, this, false, false, true);
        if (c != null && cell.getTopView() instanceof oracle.dbtools.crest.swingui.ContainerView
            && !c.getPreferredSize().equals(fitted)) {
            fitted = c.getPreferredSize();
            Dimension p = ((oracle.dbtools.crest.swingui.ContainerView) cell.getTopView()).getPreferredSize();
            Rectangle b = getBounds().getBounds();
            if (b.width < p.width || b.height < p.height) {
                setNewBounds(new Rectangle(b.x, b.y, Math.max(b.width, p.width), Math.max(b.height, p.height)), false);
            }
        }
        super.paint(g, selected);
    }
}
