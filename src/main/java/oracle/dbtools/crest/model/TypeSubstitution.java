/*
 * Represents the link from an object built on a subtype (the child) to the object built on its
 * supertype (the parent), and supplies the line's endpoints on each diagram. The child is the
 * source and the parent the target, and setting the child also registers this link on the child.
 * On each DesignPartView the endpoint views come from the maps filled by setChildCV, setParentCV,
 * setSourceTopView or setTargetTopView. Otherwise they come from the first view the child or
 * parent has there. remove unregisters the link from the child before the inherited removal.
 */
package oracle.dbtools.crest.model;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * The link of an object based on a structured subtype (the child) to the object based on its
 * supertype (the parent), drawn as a line from the child to the parent.
 */
public class TypeSubstitution extends MultiShapedDesignObject implements ConnectionInterface {

    public static final String TYPE_NAME = "TypeSubstitution";

    private ContainerObject parentContainerObject;
    private ContainerObject childContainerObject;
    /** DesignPartView -> view of the child (source) and of the parent (target) */
    private Map sourceViews = new HashMap();
    /**
     * Keyed like sourceViews, with one view per diagram, so a later set for the same diagram
     * replaces the earlier one.
     */
    private Map targetViews = new HashMap();

    public TypeSubstitution(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    /** "<storage path>/typesubstitution/<object id>.xml", where the model reads it back; null if no path. */
    public String getStorageName() {
        try {
            // getCanonicalPath can throw IOException, which is reported here as null instead of a
            // path.
            return new File(getDesignPart().getStoragePath(), "typesubstitution/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    public ContainerObject getParentContainerObject() {
        return parentContainerObject;
    }

    public void setParentContainerObject(ContainerObject parent) {
        this.parentContainerObject = parent;
    }

    public ContainerObject getChildContainerObject() {
        return childContainerObject;
    }

    /**
     * The child is told that it takes part in this substitution.
     */
    public void setChildContainerObject(ContainerObject child) {
        // Setting both sides keeps them in step, so remove can later check that the child still
        // points here.
        this.childContainerObject = child;
        if (child != null)
            child.setTypeSubstitution(this);
    }

    public void setChildCV(ContainerView cv) {
        // cv.getModel() must be a ContainerObject, or the cast fails. The view becomes the source
        // endpoint for its own diagram only.
        setChildContainerObject((ContainerObject)cv.getModel());
        setSourceTopView(cv);
    }

    public void setParentCV(ContainerView cv) {
        setParentContainerObject((ContainerObject)cv.getModel());
        setTargetTopView(cv);
    }

    /**
     * Draws the line on every diagram where both the child and the parent are drawn.
     */
    public void addToAllDPVs() {
        // Only a multi-shaped child has views to walk; otherwise nothing is added.
        if (!(childContainerObject instanceof MultiShapedDesignObject))
            return;
        // Iterates over the copy from getAllTopViews, so views changing during the calls do not
        // disturb the loop.
        for (Iterator it = ((MultiShapedDesignObject)childContainerObject).getAllTopViews().iterator(); it.hasNext();) {
            Object tv = it.next();
            if (tv instanceof ContainerView)
                ((ContainerView)tv).addTVTypeSubstitutions();
        }
    }

    public void remove() {
        // Clears the child's link only if it still points to this object, so a newer substitution
        // set on the child is kept.
        if (childContainerObject != null && childContainerObject.getTypeSubstitution() == this)
            childContainerObject.setTypeSubstitution(null);
        super.remove();
    }

    // ConnectionInterface

    public DesignObject getObject() {
        return this;
    }

    public DesignObject getSourceObject() {
        return childContainerObject;
    }

    public DesignObject getTargetObject() {
        return parentContainerObject;
    }

    public TopView getSourceTopView(DesignPartView dpv) {
        TopView tv = (TopView)sourceViews.get(dpv);
        // With no view set for this diagram, falls back to the child's first view there, or null
        // when the child is not drawn there.
        if (tv == null && childContainerObject != null)
            tv = childContainerObject.getFirstViewForDPV(dpv);
        return tv;
    }

    public TopView getTargetTopView(DesignPartView dpv) {
        TopView tv = (TopView)targetViews.get(dpv);
        // The same fallback for the parent: an explicit view first, then the parent's first view
        // on dpv.
        if (tv == null && parentContainerObject != null)
            tv = parentContainerObject.getFirstViewForDPV(dpv);
        return tv;
    }

    public void setSourceTopView(TopView view) {
        // view must not be null, and its DesignPartView is the key.
        sourceViews.put(view.getDesignPartView(), view);
    }

    public void setTargetTopView(TopView view) {
        targetViews.put(view.getDesignPartView(), view);
    }

    public TopView getViewFor(DesignPartView dpv) {
        // This is the link's own first view on the diagram, not an endpoint view.
        return getFirstViewForDPV(dpv);
    }

    public void removeTopView(TopView view) {
        removeViewSynonim(view);
    }
}
