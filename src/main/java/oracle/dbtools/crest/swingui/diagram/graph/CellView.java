package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * The view of a diagram cell: where it is and what a renderer needs to draw it.
 */
public interface CellView {

    DefaultDiagramCell getCell();

    /**
     * True for a view that holds no child views.
     */
    boolean isLeaf();

    Map getAllAttributes();

    Rectangle2D getBounds();
}
