/*
 * Base for diagram lines between data types. For each diagram view it remembers which view of the
 * source and of the target object the line attaches to, and otherwise falls back to that object's
 * first view on the diagram. Subclasses supply the ends through getSourceObject and
 * getTargetObject. The line itself is the design object that getObject returns.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A line between two structured types on a data types diagram.
 */
abstract class TypeConnection extends MultiShapedDesignObject implements ConnectionInterface {

    /** DesignPartView -> view of the source and of the target type */
    private Map sourceViews = new HashMap();
    /**
     * Keyed like sourceViews. A later setTargetTopView for the same diagram replaces the earlier
     * view.
     */
    private Map targetViews = new HashMap();

    TypeConnection(DesignPart designPart) {
        super(designPart);
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public DesignObject getObject() {
        return this;
    }

    public TopView getSourceTopView(DesignPartView dpv) {
        TopView tv = (TopView) sourceViews.get(dpv);
        // Uses the explicitly set view first, then the end object's first view for dpv. The result
        // is null when neither exists, for example when the end object is not set yet.
        return tv == null && getSourceObject() != null ? getSourceObject().getFirstViewForDPV(dpv) : tv;
    }

    public TopView getTargetTopView(DesignPartView dpv) {
        TopView tv = (TopView) targetViews.get(dpv);
        return tv == null && getTargetObject() != null ? getTargetObject().getFirstViewForDPV(dpv) : tv;
    }

    public void setSourceTopView(TopView view) {
        // Keyed by the view's own DesignPartView, so each diagram holds at most one entry.
        sourceViews.put(view.getDesignPartView(), view);
    }

    public void setTargetTopView(TopView view) {
        targetViews.put(view.getDesignPartView(), view);
    }

    public TopView getViewFor(DesignPartView dpv) {
        return getFirstViewForDPV(dpv);
    }

    public void removeTopView(TopView view) {
        removeViewSynonim(view);
    }
}
