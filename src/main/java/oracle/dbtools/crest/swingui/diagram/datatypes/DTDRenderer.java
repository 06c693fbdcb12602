/*
 * Configures a container renderer for one cell of a data type diagram. It records the paint flags,
 * the top view's model object and the top view's text as title. It then applies the view's
 * attributes before returning itself to be painted.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.Component;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;

/**
 * Base of the renderers of data type diagrams: it keeps the type of the cell being painted and
 * its title.
 */
public class DTDRenderer extends ContainerRenderer {

    protected transient DesignObject dtObject;

    public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected,
                                          boolean hasFocus, boolean preview) {
        this.view = view;
        this.diagram = diagram;
        this.selected = selected;
        this.hasFocus = hasFocus;
        this.preview = preview;
        // This value is replaced on every call, so getDTObject reflects the cell being rendered at
        // that moment.
        dtObject = view.getCell().getTopView().getModel();
        title = view.getCell().getTopView().toString();
        installAttributes(view);
        return this;
    }

    public DesignObject getDTObject() {
        return dtObject;
    }
}
