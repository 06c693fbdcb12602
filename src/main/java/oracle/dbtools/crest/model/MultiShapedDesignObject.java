/*
 * Keeps the list of diagram views (TopViews) that draw one design object and answers questions
 * about them, diagram by diagram. setTopView adds a view once and removeViewSynonim drops it.
 * Every per-diagram query builds a fresh TopViewCollection by filtering that list, so views on one
 * diagram keep the order they were added in. getFirstViewForDPV, getTopViewByGeneratorID,
 * getViewNumber and the counts all go through getViewsForDPV, so their answers agree with one
 * another.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A design object that may be drawn several times, on several DesignPartViews and more than
 * once (as synonyms) on the same one.
 */
public abstract class MultiShapedDesignObject extends DesignObject {

    /**
     * Holds TopView instances in the order they were added, with no duplicates because setTopView
     * checks contains before adding.
     */
    private List topViews = new ArrayList();

    public MultiShapedDesignObject(DesignPart designPart) {
        super(designPart);
    }

    /**
     * Adds the view; a null view is ignored.
     */
    public void setTopView(TopView view) {
        if (view != null && !topViews.contains(view))
            topViews.add(view);
    }

    public List getAllTopViews() {
        // Returns a new list, so callers can iterate over it or change it while views are added or
        // removed here.
        return new ArrayList(topViews);
    }

    public List getAllViews(DesignPartView dpv) {
        return getViewsForDPV(dpv);
    }

    public TopViewCollection getViewsForDPV(DesignPartView dpv) {
        TopViewCollection collection = new TopViewCollection();
        collection.setDPV(dpv);
        for (Iterator it = topViews.iterator(); it.hasNext();) {
            TopView tv = (TopView)it.next();
            // Compares by identity, not equals, so only views on that exact DesignPartView
            // instance are kept.
            if (tv.getDesignPartView() == dpv)
                collection.add(tv);
        }
        return collection;
    }

    public TopView getFirstViewForDPV(DesignPartView dpv) {
        List views = getViewsForDPV(dpv);
        // Gives the first view added on that diagram, or null when the object is not drawn there.
        return views.isEmpty() ? null : (TopView)views.get(0);
    }

    public TopView getTopViewByGeneratorID(DesignPartView dpv, String generatorID) {
        for (Iterator it = getViewsForDPV(dpv).iterator(); it.hasNext();) {
            TopView tv = (TopView)it.next();
            // A null generatorID never matches, so the method then returns null.
            if (generatorID != null && generatorID.equals(tv.getGeneratorID()))
                return tv;
        }
        return null;
    }

    public int getViewNumber(TopView tv) {
        // Gives the position among this object's views on the view's own diagram: the second view
        // added on a diagram gives 1, and a view never added gives -1. tv must not be null.
        return getViewsForDPV(tv.getDesignPartView()).indexOf(tv);
    }

    public int getViewsCountForDPV(DesignPartView dpv) {
        return getViewsForDPV(dpv).size();
    }

    public int getTopViewsCount() {
        return topViews.size();
    }

    public boolean hasRepresentationInDPV(DesignPartView dpv) {
        return getViewsCountForDPV(dpv) > 0;
    }

    public void removeViewSynonim(TopView tv) {
        topViews.remove(tv);
    }

    public Collection getAffectedDPVs() {
        Set dpvs = new LinkedHashSet();
        // The LinkedHashSet keeps each diagram once, in the order its first view was added.
        for (Iterator it = topViews.iterator(); it.hasNext();)
            dpvs.add(((TopView)it.next()).getDesignPartView());
        return dpvs;
    }
}
