package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;

/**
 * Cell of a connector: a line between two node cells with optional bend points.
 */
public class DefaultEdge extends DefaultDiagramCell {

    /**
     * A top view that draws its own line ends (cardinality marks, arrows) implements this.
     */
    public interface EndPainter {
        void paintEnds(Graphics2D g, EdgeView view);
    }

    private static final double TOLERANCE = 4;

    public DefaultEdge() {
        super();
    }

    public DefaultEdge(Object userObject) {
        super(userObject);
    }

    /**
     * The top view draws the ends when it can; otherwise an arrow head marks the target.
     */
    public void paintEnds(Graphics2D g, EdgeView view) {
        if (getTopView() instanceof EndPainter) {
            ((EndPainter) getTopView()).paintEnds(g, view);
        } else {
            int n = view.getPointCount();
            paintArrow(g, view.getPoint(n - 2), view.getPoint(n - 1));
        }
    }

    /**
     * Filled arrow head at to, pointing from from.
     */
    public static void paintArrow(Graphics2D g, Point2D from, Point2D to) {
        double a = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        int[] xs = { (int) to.getX(), (int) (to.getX() - 10 * Math.cos(a - 0.4)), (int) (to.getX() - 10 * Math.cos(a + 0.4)) };
        int[] ys = { (int) to.getY(), (int) (to.getY() - 10 * Math.sin(a - 0.4)), (int) (to.getY() - 10 * Math.sin(a + 0.4)) };
        g.fillPolygon(xs, ys, 3);
    }

    public EdgeView getEdgeView() {
        return (EdgeView) getCellView();
    }

    /**
     * Three bend points that take a line from the right side of its node around the top-right
     * corner back into the top side, so an edge from a node to itself can be seen.
     */
    public List createDefaultSelfReferencePoints() {
        if (getEdgeView() == null) {
            return null;
        }
        Rectangle2D b = getEdgeView().getSource().getNode().getBounds();
        List points = new ArrayList();
        points.add(DiagramConstants.createPoint(b.getMaxX() + 30, b.getCenterY()));
        points.add(DiagramConstants.createPoint(b.getMaxX() + 30, b.getMinY() - 30));
        points.add(DiagramConstants.createPoint(b.getCenterX(), b.getMinY() - 30));
        return points;
    }

    /**
     * Drops every bend point, so the line runs straight between the two nodes; a line from a
     * node to itself gets the default self-reference points back.
     */
    public void straightLine() {
        if (getEdgeView() != null) {
            getEdgeView().getBendPoints().clear();
            if (getEdgeView().getSource().getNode() == getEdgeView().getTarget().getNode()) {
                getEdgeView().getBendPoints().addAll(createDefaultSelfReferencePoints());
            }
            changed();
        }
    }

    /**
     * Straightens every selected edge.
     */
    public void straightenLine() {
        Object[] cells = getDiagram().getSelectionCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] instanceof DefaultEdge) {
                ((DefaultEdge) cells[i]).straightLine();
            }
        }
        if (cells.length == 0) {
            straightLine();
        }
    }

    public boolean onlyEdgesAreSelected() {
        Object[] cells = getDiagram().getSelectionCells();
        for (int i = 0; i < cells.length; i++) {
            if (!(cells[i] instanceof DefaultEdge)) {
                return false;
            }
        }
        return true;
    }

    /**
     * p is in diagram component coordinates, as a popup click gives it.
     */
    public boolean hasBreakpointAt(Point p) {
        return getEdgeView() != null
               && getEdgeView().indexOfBendPoint(getDiagram().fromScreen(new Point2D.Double(p.x, p.y)), TOLERANCE) >= 0;
    }

    /**
     * A line from a node to itself keeps at least two bend points, so it stays visible.
     */
    public boolean canDeleteBreakpoint() {
        EdgeView ev = getEdgeView();
        if (ev == null || ev.getBendPoints().isEmpty()) {
            return false;
        }
        return ev.getSource().getNode() != ev.getTarget().getNode() || ev.getBendPoints().size() > 2;
    }

    public void addBreakpoint(Point p) {
        EdgeView ev = getEdgeView();
        if (ev != null) {
            Point2D dp = getDiagram().fromScreen(new Point2D.Double(p.x, p.y));
            ev.getBendPoints().add(ev.insertIndexFor(dp), dp);
            changed();
        }
    }

    public void removeBreakpoint(Point p) {
        EdgeView ev = getEdgeView();
        if (ev != null) {
            int i = ev.indexOfBendPoint(getDiagram().fromScreen(new Point2D.Double(p.x, p.y)), TOLERANCE);
            if (i >= 0) {
                ev.getBendPoints().remove(i);
                changed();
            }
        }
    }

    private void changed() {
        getDiagram().cellViewChanged(getEdgeView());
        getDiagram().repaint();
    }

    /**
     * The connector views, on this edge's diagram, of the selected objects that are drawn as
     * lines.
     */
    protected List getConnectors(Object[] objects) {
        List list = new ArrayList();
        DesignPartView dpv = getTopView().getDesignPartView();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof DesignObject) {
                TopView tv = ((DesignObject) objects[i]).getFirstViewForDPV(dpv);
                if (tv instanceof TVConnector) {
                    list.add(tv);
                }
            }
        }
        return list;
    }

    protected void hideRelations(List connectors) {
        for (Iterator it = connectors.iterator(); it.hasNext();) {
            ((TVConnector) it.next()).hide();
        }
    }

    protected void hideRelation() {
        ((TVConnector) getTopView()).hide();
    }

    public void deleteSelected() {
        ((TVConnector) getTopView()).remove(getTopView().getModel());
    }

    public JPopupMenu getPopupMenu() {
        menu.removeAll();
        JMenuItem miStraight = null;
        if (isEditable()) {
            menu.add(new AbstractAction(DELETE) {
                public void actionPerformed(ActionEvent e) {
                    deleteSelected();
                }
            });
            menu.addSeparator();
            miStraight = menu.add(new AbstractAction(STRAIGHT_LINE) {
                public void actionPerformed(ActionEvent e) {
                    straightenLine();
                }
            });
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent e) {
                    format();
                }
            });
            menu.addSeparator();
        }
        menu.add(new AbstractAction(PROPERTIES) {
            public void actionPerformed(ActionEvent e) {
                doubleClick();
            }
        });
        setEnabled(miStraight, !getTopView().getDesignPartView().isAutoRoute());
        return menu;
    }
}
