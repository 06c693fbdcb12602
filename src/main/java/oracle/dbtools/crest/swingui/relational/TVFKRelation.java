package oracle.dbtools.crest.swingui.relational;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

/**
 * Line of a foreign key, from the referenced table to the table that holds the key; an arrow
 * marks the referenced table.
 */
public class TVFKRelation extends TVConnector implements DefaultEdge.EndPainter {

    public TVFKRelation(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    public boolean isConnection() {
        return true;
    }

    public Object getLayerConstraint() {
        return RELATION_LAYER;
    }

    public void addConnection() {
        addConnection(true);
    }

    /**
     * Draws the line once both tables are drawn; with labels the key's name is shown in the
     * middle.
     */
    public void addConnection(boolean withLabels) {
        getDesignPartView().add(this);
        if (withLabels) {
            displayLabels();
        }
    }

    public void displayLabels() {
        if (getEdge() != null) {
            displayLabel(getModel().getName(), getLabelBounds(), SITE_CENTER);
        }
    }

    /**
     * A foreign key of a table to itself gets default bend points when its line has none.
     */
    public void repairSelfReference(TVTable table) {
        if (getSourceTopView() == table && getTargetTopView() == table) {
            createDefaultSelfReferencePoints();
        }
    }

    public void resetEdgeParams() {
        if (getEdge() != null && getSourceTopView() != getTargetTopView()) {
            getEdge().straightLine();
        }
    }

    /**
     * Rerouting straightens the line; otherwise its routing is reset and its bend points kept.
     */
    public void resetEdgeParams(boolean isRerouting) {
        if (isRerouting) {
            resetEdgeParams();
        } else {
            resetSFRouting(false);
        }
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            hide();
        } else {
            if (getLabelBounds().x < 0) {
                // a label not placed yet is made again, to the size of the key's current name
                removeLabel(SITE_CENTER);
                setLabelBounds(new Rectangle(-1, -1, -1, -1));
            }
            displayLabels();
            getDesignPartView().getWorkSpace().repaint();
        }
    }

    public void paintEnds(Graphics2D g, EdgeView view) {
        DefaultEdge.paintArrow(g, view.getPoint(1), view.getPoint(0));
    }
}
