/*
 * Draws a type substitution as a relation-layer connection on its design part view. It hides
 * itself when its object is removed and repaints the workspace on any other change.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

/**
 * Line of a type substitution, from the subtype object to the supertype object; a hollow
 * triangle marks the supertype end.
 */
public class TVTypeSubstitution extends TVConnector implements DefaultEdge.EndPainter {

    public TVTypeSubstitution(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    public boolean isConnection() {
        return true;
    }

    public Object getLayerConstraint() {
        return RELATION_LAYER;
    }

    /**
     * Draws the line once both ends are drawn on the diagram.
     */
    public void addConnection() {
        getDesignPartView().add(this);
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            hide();
        } else {
            getDesignPartView().getWorkSpace().repaint();
        }
    }

    /**
     * Needs at least two points on the edge. The last segment, from point n-2 to point n-1, gives
     * the direction of the arrowhead.
     */
    public void paintEnds(Graphics2D g, EdgeView view) {
        int n = view.getPointCount();
        Point2D to = view.getPoint(n - 1);
        Point2D from = view.getPoint(n - 2);
        double a = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
        // The tip is at the line's end, and the two other corners are 14 pixels back, 0.45 radians
        // to either side. For a line pointing right (a = 0) the corners are about 12.6 pixels left
        // of the tip and 6.1 above and below it.
        int[] xs = { (int) to.getX(), (int) (to.getX() - 14 * Math.cos(a - 0.45)), (int) (to.getX() - 14 * Math.cos(a + 0.45)) };
        int[] ys = { (int) to.getY(), (int) (to.getY() - 14 * Math.sin(a - 0.45)), (int) (to.getY() - 14 * Math.sin(a + 0.45)) };
        java.awt.Color c = g.getColor();
        // Filling white before drawing the outline in the saved colour hides the line under the
        // triangle and leaves it hollow.
        g.setColor(java.awt.Color.WHITE);
        g.fillPolygon(xs, ys, 3);
        g.setColor(c);
        g.drawPolygon(xs, ys, 3);
    }
}
