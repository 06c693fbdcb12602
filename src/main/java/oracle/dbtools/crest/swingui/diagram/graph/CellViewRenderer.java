package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Gives the component that paints a cell view. One renderer is configured anew for each cell.
 */
public interface CellViewRenderer {

    Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected,
                                   boolean hasFocus, boolean preview);

    Color getBGColor();

    Color getFGColor();
}
