/*
 * Gives entity views on a logical diagram their own top view class. It hands the base container
 * view one shared renderer and creates further views of its own class.
 */
package oracle.dbtools.crest.swingui.logical;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.logical.EntityViewRenderer;

/**
 * Top view of an entity view (a logical view over entities) on a logical diagram.
 */
public class TVEntityView extends ContainerView {

    /**
     * Static, so every entity view top view shares this one renderer.
     */
    private static final EntityViewRenderer RENDERER = new EntityViewRenderer();

    public TVEntityView(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVEntityView(av, dpv);
    }

    protected CellViewRenderer getRenderer() {
        return RENDERER;
    }
}
