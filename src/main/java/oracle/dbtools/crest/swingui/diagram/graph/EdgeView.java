package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of an edge: a port on the source node, the bend points, a port on the target node. The
 * points list holds the two PortViews at its ends and Point2D bend points between them.
 */
public class EdgeView extends AbstractCellView {

    private PortView source;
    private PortView target;
    private List bendPoints = new ArrayList();
    private Point2D lastSourcePoint;
    private Point2D lastTargetPoint;
    private EdgeRenderer renderer = new EdgeRenderer();

    public EdgeView(DefaultEdge edge, AbstractDiagram diagram, AbstractCellView sourceNode,
                    AbstractCellView targetNode) {
        super(edge, diagram);
        source = new PortView(sourceNode);
        target = new PortView(targetNode);
        List points = DiagramConstants.getPoints(edge.getAttributes());
        if (points != null) {
            setPoints(points, true);
        }
    }

    public PortView getSource() {
        return source;
    }

    public PortView getTarget() {
        return target;
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * The ports and bend points in order, from source to target.
     */
    public List getPoints() {
        layout();
        List list = new ArrayList(bendPoints.size() + 2);
        list.add(source);
        list.addAll(bendPoints);
        list.add(target);
        return list;
    }

    public int getPointCount() {
        return bendPoints.size() + 2;
    }

    public Point2D getPoint(int index) {
        layout();
        if (index == 0) {
            return source.getPoint();
        }
        if (index == bendPoints.size() + 1) {
            return target.getPoint();
        }
        return (Point2D) bendPoints.get(index - 1);
    }

    public List getBendPoints() {
        return bendPoints;
    }

    /**
     * Takes the bend points from a points list. PortViews in it are skipped; a list without ports
     * holds the two end points first and last, and those are skipped too.
     */
    public void setPoints(List points, boolean endsIncluded) {
        bendPoints.clear();
        boolean hasPorts = false;
        for (Iterator it = points.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof PortView) {
                hasPorts = true;
            } else if (o instanceof Point2D) {
                bendPoints.add(DiagramConstants.createPoint(((Point2D) o).getX(), ((Point2D) o).getY()));
            }
        }
        if (endsIncluded && !hasPorts && bendPoints.size() >= 2) {
            bendPoints.remove(bendPoints.size() - 1);
            bendPoints.remove(0);
        }
    }

    public void update() {
        List points = DiagramConstants.getPoints(cell.getAttributes());
        if (points != null) {
            setPoints(points, true);
            cell.getAttributes().remove(DiagramConstants.POINTS);
        }
        diagram.repaint();
    }

    /**
     * Routes the edge: with auto routing the bend points are recomputed (self references keep
     * theirs), then each port is attached to its node on the side facing its neighbour point.
     */
    public void layout() {
        if (diagram.isAutoRoute() && source.getNode() != target.getNode()) {
            route();
        }
        Point2D first = bendPoints.isEmpty() ? target.getNode().getCenter() : (Point2D) bendPoints.get(0);
        Point2D last = bendPoints.isEmpty() ? source.getNode().getCenter()
                                            : (Point2D) bendPoints.get(bendPoints.size() - 1);
        Point2D s = source.layout(first);
        Point2D t = target.layout(last);
        moveLabels(s, t);
    }

    /**
     * Orthogonal routing: nodes side by side get a horizontal-vertical-horizontal line bent at
     * the middle x, nodes above each other a vertical-horizontal-vertical line bent at the middle
     * y.
     */
    private void route() {
        bendPoints.clear();
        Rectangle2D sb = source.getNode().bounds;
        Rectangle2D tb = target.getNode().bounds;
        boolean sideBySide = sb.getMaxX() < tb.getMinX() || tb.getMaxX() < sb.getMinX();
        boolean stacked = sb.getMaxY() < tb.getMinY() || tb.getMaxY() < sb.getMinY();
        if (sideBySide && Math.abs(sb.getCenterY() - tb.getCenterY()) > 1) {
            double mx = sb.getMaxX() < tb.getMinX() ? (sb.getMaxX() + tb.getMinX()) / 2
                                                    : (tb.getMaxX() + sb.getMinX()) / 2;
            bendPoints.add(DiagramConstants.createPoint(mx, sb.getCenterY()));
            bendPoints.add(DiagramConstants.createPoint(mx, tb.getCenterY()));
        } else if (stacked && !sideBySide && Math.abs(sb.getCenterX() - tb.getCenterX()) > 1) {
            double my = sb.getMaxY() < tb.getMinY() ? (sb.getMaxY() + tb.getMinY()) / 2
                                                    : (tb.getMaxY() + sb.getMinY()) / 2;
            bendPoints.add(DiagramConstants.createPoint(sb.getCenterX(), my));
            bendPoints.add(DiagramConstants.createPoint(tb.getCenterX(), my));
        }
    }

    /**
     * When an end of the edge moved since the last layout, its end label follows it; a centre
     * label that has no place yet is placed along the line.
     */
    private void moveLabels(Point2D s, Point2D t) {
        TopView tv = cell.getTopView();
        if (tv instanceof TVConnector) {
            TVConnector con = (TVConnector) tv;
            if (con.getLabelBounds().x < 0 || con.getLabelBounds().y < 0) {
                con.updateLabelPos(s, t, con.getLabelBounds(), TVConnector.SITE_CENTER);
            }
            if (lastSourcePoint != null && !lastSourcePoint.equals(s)) {
                moveLabel(con, TVConnector.SITE_SOURCE, s, lastSourcePoint);
            }
            if (lastTargetPoint != null && !lastTargetPoint.equals(t)) {
                moveLabel(con, TVConnector.SITE_TARGET, t, lastTargetPoint);
            }
        }
        lastSourcePoint = (Point2D) s.clone();
        lastTargetPoint = (Point2D) t.clone();
    }

    private void moveLabel(TVConnector con, int site, Point2D now, Point2D before) {
        Label l = con.getLabel(site);
        if (l != null && !con.wait) {
            TopView lv = l.getFirstViewForDPV(con.getDesignPartView());
            if (lv != null && lv.getCellView() != null) {
                Rectangle r = lv.getCellView().getBounds().getBounds();
                r.translate((int) (now.getX() - before.getX()), (int) (now.getY() - before.getY()));
                lv.getCellView().setNewBounds(r, false);
                l.setLastPos(now);
            }
        }
    }

    public Shape getShape() {
        List pts = getPoints();
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < pts.size(); i++) {
            Point2D p = getPoint(i);
            if (i == 0) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        return path;
    }

    public Rectangle2D getBounds() {
        Rectangle2D b = getShape().getBounds2D();
        b.add(b.getMinX() - 1, b.getMinY() - 1);
        b.add(b.getMaxX() + 1, b.getMaxY() + 1);
        return b;
    }

    public Point2D getPerimeterPoint(Point2D other) {
        return getPoint(getPointCount() / 2);
    }

    public boolean contains(Point2D p, double tolerance) {
        int n = getPointCount();
        for (int i = 0; i < n - 1; i++) {
            if (Line2D.ptSegDist(getPoint(i).getX(), getPoint(i).getY(), getPoint(i + 1).getX(),
                                 getPoint(i + 1).getY(), p.getX(), p.getY()) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index in the bend point list of the bend point near p, or -1.
     */
    public int indexOfBendPoint(Point2D p, double tolerance) {
        for (int i = 0; i < bendPoints.size(); i++) {
            if (((Point2D) bendPoints.get(i)).distance(p) <= tolerance) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index in the bend point list at which a new bend point at p goes: after the segment start
     * nearest to p.
     */
    public int insertIndexFor(Point2D p) {
        int best = 0;
        double dist = Double.MAX_VALUE;
        for (int i = 0; i < getPointCount() - 1; i++) {
            double d = Line2D.ptSegDist(getPoint(i).getX(), getPoint(i).getY(), getPoint(i + 1).getX(),
                                        getPoint(i + 1).getY(), p.getX(), p.getY());
            if (d < dist) {
                dist = d;
                best = i;
            }
        }
        return best;
    }

    public EdgeRenderer getEdgeRenderer() {
        return renderer;
    }

    public void paint(Graphics2D g, boolean selected) {
        renderer.setView(this);
        renderer.paint(g, selected);
    }

    /**
     * Paints an edge view: the line in the top view's width and colour, the ends the edge
     * draws, and handles on the points when selected.
     */
    public static class EdgeRenderer {

        private EdgeView view;

        public void setView(EdgeView view) {
            this.view = view;
        }

        public EdgeView getView() {
            return view;
        }

        public void paint(Graphics2D g, boolean selected) {
            DefaultEdge edge = (DefaultEdge) view.getCell();
            TopView tv = edge.getTopView();
            float width = DiagramConstants.getLineWidth(view.getAllAttributes());
            Color color = Color.BLACK;
            if (tv != null && tv.getModel() != null) {
                color = tv.useDefaultColor() || tv.getForegroundColor() == null ? tv.getDefaultLineColor()
                                                                                : tv.getForegroundColor();
            }
            g.setColor(color);
            g.setStroke(new BasicStroke(Math.max(1f, width)));
            g.draw(view.getShape());
            edge.paintEnds(g, view);
            if (selected) {
                g.setStroke(new BasicStroke(1f));
                g.setColor(Color.BLUE);
                for (int i = 0; i < view.getPointCount(); i++) {
                    Point2D p = view.getPoint(i);
                    g.fillRect((int) p.getX() - 3, (int) p.getY() - 3, 6, 6);
                }
            }
        }
    }
}
