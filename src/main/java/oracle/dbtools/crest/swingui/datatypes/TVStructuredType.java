package oracle.dbtools.crest.swingui.datatypes;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.datatypes.StructuredTypeRenderer;

/**
 * Top view of a structured type on a data types diagram.
 */
public class TVStructuredType extends ContainerView {

    private static final StructuredTypeRenderer RENDERER = new StructuredTypeRenderer();

    public TVStructuredType(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVStructuredType(av, dpv);
    }

    protected CellViewRenderer getRenderer() {
        return RENDERER;
    }

    /**
     * Draws the references of the type to types drawn on the diagram.
     */
    public void addTVRelations() {
        addConnections(false);
    }

    /**
     * Draws the inheritance lines of the type to types drawn on the diagram.
     */
    public void addTVInheritances() {
        addConnections(true);
    }

    private void addConnections(boolean inheritances) {
        DPVDataTypesSubView dpv = (DPVDataTypesSubView) getDesignPartView();
        for (Iterator it = dpv.getPossibleConnectors().iterator(); it.hasNext();) {
            ConnectionInterface ci = (ConnectionInterface) it.next();
            if ((ci instanceof DTInheritance) == inheritances
                && (ci.getSourceObject() == getModel() || ci.getTargetObject() == getModel())
                && ci.getViewFor(dpv) == null) {
                dpv.createTopViewFor(ci.getObject());
            }
        }
    }
}
