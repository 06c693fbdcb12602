package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * View of a connector label. Its bounds are kept on the label, so they are saved with the design.
 */
public class LabelView extends AbstractCellView {

    private static final LabelRenderer RENDERER = new LabelRenderer();

    public LabelView(LabelDiagramCell cell, AbstractDiagram diagram) {
        super(cell, diagram);
        if (cell.getRenderer() == null) {
            cell.setRenderer(RENDERER);
        }
    }

    public void setNewBounds(Rectangle r, boolean notify) {
        super.setNewBounds(r, notify);
        ((LabelDiagramCell) cell).getLabel().setBounds(new Rectangle(r));
    }

    public Point2D getPerimeterPoint(Point2D other) {
        return ((LabelRenderer) cell.getRenderer()).getPerimeterPoint(this, getCenter(), other, false);
    }
}
