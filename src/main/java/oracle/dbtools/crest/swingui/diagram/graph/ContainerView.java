package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a node cell (entity, table, view, note, process, type ...).
 */
public class ContainerView extends AbstractCellView {

    public ContainerView(DefaultDiagramCell cell, AbstractDiagram diagram) {
        super(cell, diagram);
    }

    public Point2D getPerimeterPoint(Point2D other) {
        CellViewRenderer r = cell.getRenderer();
        if (r instanceof ContainerRenderer) {
            return ((ContainerRenderer) r).getPerimeterPoint(this, getCenter(), other, false);
        }
        return getCenter();
    }
}
