package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Point2D;

/**
 * One end of an edge, fixed to a node view. Its point is where the edge meets the node's border.
 */
public class PortView {

    private AbstractCellView node;
    private Point2D point;

    public PortView(AbstractCellView node) {
        this.node = node;
    }

    public AbstractCellView getNode() {
        return node;
    }

    /**
     * The last attachment point the edge computed, or the node centre before the first layout.
     */
    public Point2D getPoint() {
        if (point == null) {
            return node.getCenter();
        }
        return point;
    }

    /**
     * Attaches the port to the node border on the side facing toward.
     */
    public Point2D layout(Point2D toward) {
        point = node.getPerimeterPoint(toward);
        return point;
    }
}
