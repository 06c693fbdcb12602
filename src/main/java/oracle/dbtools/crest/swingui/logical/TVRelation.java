package oracle.dbtools.crest.swingui.logical;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Collection;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.logical.RelationEdge;

/**
 * Line of a relation between two entities. Its labels show the role names and, in the middle,
 * the relation's own attributes; its ends show the cardinality: a crow's foot at a many end, and
 * a dashed half at an optional end.
 */
public class TVRelation extends TVConnector implements DefaultEdge.EndPainter {

    public TVRelation(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    public boolean isConnection() {
        return true;
    }

    public Object getLayerConstraint() {
        return RELATION_LAYER;
    }

    public Relation getRelation() {
        return (Relation) getModel();
    }

    /**
     * Draws the line once both entities are drawn on the diagram, with its labels.
     */
    public void addConnection() {
        getDesignPartView().add(this);
    }

    public Collection getRelationshipAttributes() {
        return getRelation().getAttributesCollection();
    }

    /**
     * Shows the role names at the ends and the relation's attributes in the middle.
     */
    public void displayLabels() {
        if (getEdge() == null) {
            return;
        }
        RelationEdge re = (RelationEdge) getEdge();
        if (re.getSourceLabel().length() > 0) {
            displayLabel(re.getSourceLabel(), getSourceLabelBounds(), SITE_SOURCE);
        } else {
            removeLabel(SITE_SOURCE);
        }
        if (re.getTargetLabel().length() > 0) {
            displayLabel(re.getTargetLabel(), getTargetLabelBounds(), SITE_TARGET);
        } else {
            removeLabel(SITE_TARGET);
        }
        displayRelationAttributes();
    }

    public void displayRelationAttributes() {
        if (getEdge() == null) {
            return;
        }
        String attrs = ((RelationEdge) getEdge()).getAttributesAsString();
        if (attrs != null) {
            displayLabel(attrs, getLabelBounds(), SITE_CENTER);
        } else {
            removeLabel(SITE_CENTER);
        }
    }

    /**
     * Straightens the line and lays it out anew.
     */
    public void resetEdgeParams() {
        if (getEdge() != null && getSourceTopView() != getTargetTopView()) {
            getEdge().straightLine();
        }
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            hide();
        } else {
            displayLabels();
            getDesignPartView().getWorkSpace().repaint();
        }
    }

    public void paintEnds(Graphics2D g, EdgeView view) {
        int n = view.getPointCount();
        paintEnd(g, view.getPoint(0), view.getPoint(1), isMany(getRelation().getSourceCardinality()),
                 getRelation().isOptionalSource());
        paintEnd(g, view.getPoint(n - 1), view.getPoint(n - 2), isMany(getRelation().getTargetCardinality()),
                 getRelation().isOptionalTarget());
    }

    private static boolean isMany(Object cardinality) {
        String s = String.valueOf(cardinality);
        return s.indexOf('*') >= 0 || s.indexOf('N') >= 0 || s.indexOf('n') >= 0 || s.indexOf('M') >= 0;
    }

    /**
     * The end at p, whose line goes toward next: an optional end is drawn dashed over its first
     * half segment; a many end gets a crow's foot.
     */
    private void paintEnd(Graphics2D g, Point2D p, Point2D next, boolean many, boolean optional) {
        double a = Math.atan2(next.getY() - p.getY(), next.getX() - p.getX());
        if (optional) {
            Stroke s = g.getStroke();
            double len = p.distance(next) / 2;
            java.awt.Color c = g.getColor();
            g.setColor(java.awt.Color.WHITE);
            g.drawLine((int) p.getX(), (int) p.getY(), (int) (p.getX() + len * Math.cos(a)), (int) (p.getY() + len * Math.sin(a)));
            g.setColor(c);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, 0));
            g.drawLine((int) p.getX(), (int) p.getY(), (int) (p.getX() + len * Math.cos(a)), (int) (p.getY() + len * Math.sin(a)));
            g.setStroke(s);
        }
        if (many) {
            double bx = p.getX() + 12 * Math.cos(a);
            double by = p.getY() + 12 * Math.sin(a);
            double px = -Math.sin(a) * 7;
            double py = Math.cos(a) * 7;
            g.drawLine((int) bx, (int) by, (int) (p.getX() + px), (int) (p.getY() + py));
            g.drawLine((int) bx, (int) by, (int) (p.getX() - px), (int) (p.getY() - py));
        }
    }
}
