/*
 * Draws a ragged hierarchy link as a connection on the relation layer. It hides itself when its
 * model object is removed and repaints the work space on any other change. Its end painter redraws
 * the line's shape with a dashed stroke in the background colour, then adds an arrow.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

/**
 * Line of a ragged hierarchy link between two levels: drawn dashed, with an arrow at the parent
 * level.
 */
public class TVRaggedHLink extends TVConnector implements DefaultEdge.EndPainter {

    public TVRaggedHLink(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    public boolean isConnection() {
        return true;
    }

    public Object getLayerConstraint() {
        return RELATION_LAYER;
    }

    public void addConnection() {
        getDesignPartView().add(this);
    }

    /**
     * Takes the line off its diagram.
     */
    public void remove() {
        hide();
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            hide();
        } else {
            getDesignPartView().getWorkSpace().repaint();
        }
    }

    public void paintEnds(Graphics2D g, EdgeView view) {
        Stroke s = g.getStroke();
        java.awt.Color c = g.getColor();
        g.setColor(g.getBackground() == null ? java.awt.Color.WHITE : g.getBackground());
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 5 }, 0));
        g.draw(view.getShape());
        g.setStroke(s);
        g.setColor(c);
        int n = view.getPointCount();
        // The arrow follows the last segment, from point n-2 to point n-1, so the line needs at
        // least two points.
        DefaultEdge.paintArrow(g, view.getPoint(n - 2), view.getPoint(n - 1));
    }
}
