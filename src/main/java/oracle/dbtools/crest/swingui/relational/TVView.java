/*
 * Gives relational views on a diagram their own top view class. It supplies the base container
 * view with one shared renderer and creates further views of its own class.
 */
package oracle.dbtools.crest.swingui.relational;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.relational.TableViewRenderer;

/**
 * Top view of a relational view on a relational diagram.
 */
public class TVView extends ContainerView {

    /**
     * Static, so every view top view shares this one renderer.
     */
    private static final TableViewRenderer RENDERER = new TableViewRenderer();

    public TVView(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVView(av, dpv);
    }

    protected CellViewRenderer getRenderer() {
        return RENDERER;
    }
}
