package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.Color;
import java.awt.Component;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;

/**
 * Base of the renderers of multidimensional diagrams (cubes, dimensions, levels): it keeps the
 * object of the cell being painted and its title.
 */
public class MDDRenderer extends ContainerRenderer {

    private static final Color RED = new Color(200, 0, 0);

    protected transient DesignObject mdObject;

    /**
     * False when the diagram shows names only or no details: the object is drawn as a titled box.
     */
    protected transient boolean detailedView;

    public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected,
                                          boolean hasFocus, boolean preview) {
        this.view = view;
        this.diagram = diagram;
        this.selected = selected;
        this.hasFocus = hasFocus;
        this.preview = preview;
        mdObject = view.getCell().getTopView().getModel();
        title = view.getCell().getTopView().toString();
        detailedView = getDesignPartView() == null
                       || (!getDesignPartView().isShowNamesOnly() && !getDesignPartView().clearDetails());
        installAttributes(view);
        return this;
    }

    public DesignObject getMdObject() {
        return mdObject;
    }

    /**
     * Colour of marks for something missing or wrong (e.g. a level without key).
     */
    protected Color getRedColor() {
        return RED;
    }
}
