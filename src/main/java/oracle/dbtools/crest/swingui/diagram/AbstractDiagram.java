/*
 * Base Swing component for a diagram. It keeps node and label views in one list and edge views in
 * another, and keeps the selected cells in an insertion-ordered set. It paints edges first and
 * then nodes in list order at the current scale. Views come in through addView and go out through
 * removeCells, which also drops edges attached to removed nodes and removes their cells from the
 * selection. Hit tests, preferred size and scrolling convert between pixels and diagram units by
 * dividing or multiplying by scale. Subclasses supply paintForeground and can extend
 * cellViewChanged and selectionChanged, which the change paths here call.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.LabelView;

/**
 * The drawing surface of a diagram: it keeps the cell views, paints them through their renderers
 * at the current scale, and keeps the selection.
 */
public abstract class AbstractDiagram extends JComponent {

    /**
     * Diagram units added to the right and below the content in getPreferredSize.
     */
    protected static final int MARGIN = 50;

    protected DesignPartView dpv;

    /** Node and label views in painting order; later ones are drawn on top. */
    protected List nodeViews = new ArrayList();

    /**
     * Edge views. They are painted before all nodes, so nodes cover the edge ends.
     */
    protected List edgeViews = new ArrayList();

    /**
     * Holds cells, not views. The insertion order is the order in which getSelectionCells returns
     * them.
     */
    protected Set selection = new LinkedHashSet();

    /**
     * Diagram units times scale give pixels; for example, at 2.0 a node at x 100 is drawn at pixel
     * 200.
     */
    protected double scale = 1.0;

    public AbstractDiagram(DesignPartView dpv) {
        this.dpv = dpv;
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public DesignPartView getDesignPartView() {
        return dpv;
    }

    public ApplicationView getAppView() {
        return dpv.getApplicationView();
    }

    public boolean isAutoRoute() {
        return dpv.isAutoRoute();
    }

    /**
     * Every view that is not an EdgeView, labels included, is appended to nodeViews, so a new node
     * is painted above the older ones.
     */
    protected void addView(AbstractCellView view) {
        if (view instanceof EdgeView) {
            edgeViews.add(view);
        } else {
            nodeViews.add(view);
        }
        cellViewChanged(view);
    }

    /**
     * All views: edges first, then nodes and labels in painting order.
     */
    public List getViews() {
        // Builds a new list on each call, so adding to or removing from the result leaves the
        // diagram's lists unchanged.
        List all = new ArrayList(edgeViews);
        all.addAll(nodeViews);
        return all;
    }

    public AbstractCellView getViewFor(Object cell) {
        if (cell instanceof DefaultDiagramCell) {
            AbstractCellView v = ((DefaultDiagramCell) cell).getCellView();
            // The contains checks reject a view that the cell still returns but that is no longer
            // in either list, for example after removeCells.
            if (v != null && (nodeViews.contains(v) || edgeViews.contains(v))) {
                return v;
            }
        }
        return null;
    }

    /**
     * Removes the cells and the edges that end on them; their top views lose their cell views.
     */
    public void removeCells(Object[] cells) {
        List removed = new ArrayList();
        for (int i = 0; i < cells.length; i++) {
            AbstractCellView v = getViewFor(cells[i]);
            if (v != null) {
                removed.add(v);
            }
        }
        // Iterates over a copy of the edges and visits each edge once, testing both of its ends
        // against the views collected so far.
        for (Iterator it = new ArrayList(edgeViews).iterator(); it.hasNext();) {
            EdgeView ev = (EdgeView) it.next();
            if (removed.contains(ev.getSource().getNode()) || removed.contains(ev.getTarget().getNode())) {
                removed.add(ev);
            }
        }
        for (Iterator it = removed.iterator(); it.hasNext();) {
            AbstractCellView v = (AbstractCellView) it.next();
            nodeViews.remove(v);
            edgeViews.remove(v);
            selection.remove(v.getCell());
            // Clears the top view's link only when it still points at this view, so a top view
            // that already holds a newer view keeps it.
            if (v.getCell().getTopView() != null && v.getCell().getTopView().getCellView() == v) {
                v.getCell().getTopView().setCellView(null);
            }
        }
        // The preferred size depends on the bounds of the views, so layout is redone.
        revalidate();
        repaint();
    }

    /**
     * Called when a view moved or changed shape.
     */
    public void cellViewChanged(AbstractCellView view) {
        revalidate();
        repaint();
    }

    public Object[] getSelectionCells() {
        return selection.toArray();
    }

    public void setSelectionCells(Object[] cells) {
        selection.clear();
        addSelectionCells(cells);
    }

    public void addSelectionCells(Object[] cells) {
        for (int i = 0; i < cells.length; i++) {
            // Cells with no view on this diagram are skipped, so the selection only holds cells
            // that are shown here.
            if (getViewFor(cells[i]) != null) {
                selection.add(cells[i]);
            }
        }
        selectionChanged();
    }

    public void removeSelectionCell(Object cell) {
        selection.remove(cell);
        selectionChanged();
    }

    public boolean isCellSelected(Object cell) {
        return selection.contains(cell);
    }

    public void clearSelection() {
        selection.clear();
        selectionChanged();
    }

    protected void selectionChanged() {
        repaint();
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    public Point2D fromScreen(Point2D p) {
        // For example, at scale 0.5 the pixel (100, 40) is the diagram point (200, 80).
        return new Point2D.Double(p.getX() / scale, p.getY() / scale);
    }

    public Point2D toScreen(Point2D p) {
        return new Point2D.Double(p.getX() * scale, p.getY() * scale);
    }

    /**
     * The topmost cell at the point, given in component coordinates: labels and nodes before
     * edges. Null over empty space.
     */
    public Object getFirstCellForLocation(double x, double y) {
        Point2D p = fromScreen(new Point2D.Double(x, y));
        // Back to front: the last node in the list is painted on top, so it is tested first. Nodes
        // and labels are tested before any edge.
        for (int i = nodeViews.size() - 1; i >= 0; i--) {
            AbstractCellView v = (AbstractCellView) nodeViews.get(i);
            if (v.contains(p, 0)) {
                return v.getCell();
            }
        }
        for (int i = edgeViews.size() - 1; i >= 0; i--) {
            AbstractCellView v = (AbstractCellView) edgeViews.get(i);
            // Edges are hit within 4 pixels. Dividing by scale keeps that distance fixed on
            // screen; at scale 2 it is 2 diagram units.
            if (v.contains(p, 4 / scale)) {
                return v.getCell();
            }
        }
        return null;
    }

    /**
     * Union of the bounds of all views, or null for an empty diagram.
     */
    public Rectangle2D getDiagramBounds() {
        Rectangle2D r = null;
        for (Iterator it = getViews().iterator(); it.hasNext();) {
            Rectangle2D b = ((AbstractCellView) it.next()).getBounds();
            if (r == null) {
                // Starts from the first view's rectangle and grows it with add until it holds
                // every view.
                r = b;
            } else {
                r.add(b);
            }
        }
        return r;
    }

    public void scrollCellToVisible(Object cell) {
        AbstractCellView v = getViewFor(cell);
        if (v != null) {
            Rectangle2D b = v.getBounds();
            // The bounds are scaled to pixels and padded by 10 pixels on each side, so the cell
            // does not end flush with the edge of the viewport.
            scrollRectToVisible(new Rectangle((int) (b.getX() * scale) - 10, (int) (b.getY() * scale) - 10,
                                              (int) (b.getWidth() * scale) + 20, (int) (b.getHeight() * scale) + 20));
        }
    }

    /**
     * Paints the cell beneath all other nodes.
     */
    public void sendToBack(Object cell) {
        AbstractCellView v = getViewFor(cell);
        // remove returns false for an edge or for a view not in the list, so those are left where
        // they are.
        if (v != null && nodeViews.remove(v)) {
            nodeViews.add(0, v);
            repaint();
        }
    }

    public Dimension getPreferredSize() {
        Rectangle2D b = getDiagramBounds();
        if (b == null) {
            // Size used for a diagram with no views.
            return new Dimension(800, 600);
        }
        // Only the maximum X and Y count, measured from the origin. For example, content reaching
        // (750, 350) at scale 2 gives (750 + 50) * 2 by (350 + 50) * 2, that is 1600 by 800.
        return new Dimension((int) ((b.getMaxX() + MARGIN) * scale), (int) ((b.getMaxY() + MARGIN) * scale));
    }

    protected void paintComponent(Graphics g) {
        // Draws on a copy of the graphics, so the scale transform and hints do not reach the
        // caller; the copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The background is filled before scaling, so the fill covers the whole component in
            // pixels and everything after it is drawn in diagram units.
            g2.transform(AffineTransform.getScaleInstance(scale, scale));
            for (Iterator it = edgeViews.iterator(); it.hasNext();) {
                EdgeView ev = (EdgeView) it.next();
                ev.paint(g2, selection.contains(ev.getCell()));
            }
            for (Iterator it = nodeViews.iterator(); it.hasNext();) {
                AbstractCellView v = (AbstractCellView) it.next();
                v.paint(g2, selection.contains(v.getCell()));
                // Labels get no handles, even when selected.
                if (selection.contains(v.getCell()) && !(v instanceof LabelView)) {
                    paintHandles(g2, v.getBounds());
                }
            }
            paintForeground(g2);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Drawn over everything, in diagram coordinates.
     */
    protected abstract void paintForeground(Graphics2D g);

    protected void paintHandles(Graphics2D g, Rectangle2D b) {
        g.setColor(Color.BLUE);
        // Handles sit at the corners and side midpoints of the bounds: the 3 by 3 grid without its
        // center, which gives eight 6 by 6 squares, each centered on its point.
        int[] xs = { (int) b.getMinX(), (int) b.getCenterX(), (int) b.getMaxX() };
        int[] ys = { (int) b.getMinY(), (int) b.getCenterY(), (int) b.getMaxY() };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i != 1 || j != 1) {
                    g.fillRect(xs[i] - 3, ys[j] - 3, 6, 6);
                }
            }
        }
    }
}
