package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Base of the views the diagram holds: a cell, its bounds in diagram coordinates and the diagram
 * that shows it.
 */
public abstract class AbstractCellView implements CellView {

    protected DefaultDiagramCell cell;
    protected AbstractDiagram diagram;
    protected Rectangle2D bounds = new Rectangle2D.Double();

    public AbstractCellView(DefaultDiagramCell cell, AbstractDiagram diagram) {
        this.cell = cell;
        this.diagram = diagram;
        cell.setCellView(this);
    }

    public DefaultDiagramCell getCell() {
        return cell;
    }

    public AbstractDiagram getDiagram() {
        return diagram;
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * The cell's attributes, with the line width of its top view unless the cell sets one.
     */
    public Map getAllAttributes() {
        AttributeMap map = new AttributeMap(cell.getAttributes());
        TopView tv = cell.getTopView();
        if (!map.containsKey(DiagramConstants.LINEWIDTH) && tv != null && tv.getModel() != null) {
            DiagramConstants.setLineWidth(map, tv.getLineWidth());
        }
        return map;
    }

    /**
     * A copy; changing it does not move the view.
     */
    public Rectangle2D getBounds() {
        return (Rectangle2D) bounds.clone();
    }

    public void setNewBounds(Rectangle r) {
        setNewBounds(r, true);
    }

    /**
     * Moves the view and its top view. With notify the diagram also updates what hangs on the
     * view (connected edges, their labels) and marks the diagram changed.
     */
    public void setNewBounds(Rectangle r, boolean notify) {
        bounds.setFrame(r);
        TopView tv = cell.getTopView();
        if (tv != null) {
            tv.setBounds(new Rectangle(r));
        }
        if (notify) {
            diagram.cellViewChanged(this);
        }
        diagram.repaint();
    }

    /**
     * Re-reads the bounds attribute of the cell, if it has one, and repaints.
     */
    public void update() {
        Rectangle2D b = DiagramConstants.getBounds(cell.getAttributes());
        if (b != null) {
            bounds.setFrame(b);
            cell.getAttributes().remove(DiagramConstants.BOUNDS);
        }
        diagram.repaint();
    }

    public void translate(double dx, double dy) {
        Rectangle2D b = getBounds();
        b.setFrame(b.getX() + dx, b.getY() + dy, b.getWidth(), b.getHeight());
        setNewBounds(b.getBounds());
    }

    public Point2D getCenter() {
        return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * Point where a line from the centre toward other leaves the view.
     */
    public abstract Point2D getPerimeterPoint(Point2D other);

    public boolean contains(Point2D p, double tolerance) {
        return bounds.contains(p);
    }

    /**
     * Paints the view in diagram coordinates through the cell's renderer.
     */
    public void paint(Graphics2D g, boolean selected) {
        CellViewRenderer r = cell.getRenderer();
        if (r == null) {
            return;
        }
        Component c = r.getRendererComponent(diagram, this, selected, false, false);
        if (c == null) {
            return;
        }
        Rectangle b = bounds.getBounds();
        c.setBounds(0, 0, b.width, b.height);
        Graphics2D cg = (Graphics2D) g.create(b.x, b.y, b.width + 1, b.height + 1);
        try {
            c.paint(cg);
        } finally {
            cg.dispose();
        }
    }
}
