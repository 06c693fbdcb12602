package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.swingui.search.SearchSet;

/**
 * A design part that shows its storable sets and its subviews in the browser, is searched set by
 * set, and passes the adds and removes in its sets on to its listeners: the data types, process
 * and multidimensional models.
 */
public abstract class SetListeningDesignPart extends DesignPart implements SetListener {

    public SetListeningDesignPart(Design design) {
        super(design);
    }

    /**
     * In the browser a loaded model shows its sets and its subviews.
     */
    public int getNumberOfChildren() {
        return isLoaded() ? getStorableSets().size() + 1 : 0;
    }

    public ModelObject getChild(int index) {
        List children = getStorableSets();
        children.add(subViews);
        return index >= 0 && index < children.size() ? (ModelObject) children.get(index) : null;
    }

    /**
     * Each storable set is searched for its kind of object, named as the set.
     */
    public List getSearchableSets() {
        List list = new ArrayList();
        for (Iterator it = getStorableSets().iterator(); it.hasNext();) {
            DesignObjectSet set = (DesignObjectSet) it.next();
            list.add(new SearchSet(set.getName(), set.getProtoTypeArray().getClass().getComponentType(), this, set));
        }
        return list;
    }

    /**
     * Adds and removes in the sets are passed on to the part's listeners.
     */
    public void changed(DesignObjectSet set, SetEvent event) {
        if (event == SetEvent.OBJECT_ADDED)
            fireAdded(event.getAffected());
        else if (event == SetEvent.OBJECT_REMOVED)
            fireRemoved(event.getAffected());
    }
}
