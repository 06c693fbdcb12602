/*
 * Connects a child level to a parent level higher up in a ragged hierarchy, and keeps both ends'
 * link lists in step with its own fields. The setters remove the link from the old level's list
 * and add it to the new level's, and remove() clears both ends before the inherited removal. As a
 * diagram connection, the child level is its source and the parent level its target, with
 * per-diagram view overrides that fall back to each level's first view.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A link of a ragged hierarchy from a level to a parent level that skips the levels between
 * them. The child level lists it in its ragged links and the parent in its input ragged links.
 */
public class RaggedHLink extends MultiShapedDesignObject implements ConnectionInterface {

    public static final String TYPE_NAME = "RaggedHLink";

    private Level childLevel;
    private Level parentLevel;
    private final List<ContainedObject> childToParentAttributes = new ArrayList<ContainedObject>();
    /** DesignPartView -> view of the child level and of the parent level */
    private Map sourceViews = new HashMap();
    /**
     * Keyed the same way as sourceViews, but for the parent level's views.
     */
    private Map targetViews = new HashMap();

    public RaggedHLink(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public void setChildLevel(Level level) {
        // Detaches the link from the previous child level first, so that a level never keeps a
        // link that now points elsewhere.
        if (childLevel != null)
            childLevel.getRaggedHLinks().remove(this);
        childLevel = level;
        // The contains check stops a repeated set with the same level from adding the link twice.
        // A null level only detaches.
        if (level != null && !level.getRaggedHLinks().contains(this))
            level.getRaggedHLinks().add(this);
    }

    public Level getParentLevel() {
        return parentLevel;
    }

    public void setParentLevel(Level level) {
        // Same detach-then-attach order as setChildLevel, applied to the parent level's input
        // ragged links.
        if (parentLevel != null)
            parentLevel.getInputRaggedHLinks().remove(this);
        parentLevel = level;
        if (level != null && !level.getInputRaggedHLinks().contains(this))
            level.getInputRaggedHLinks().add(this);
    }

    public List<ContainedObject> getChildToParentAttributes() {
        return childToParentAttributes;
    }

    public void remove() {
        // Returns at once when a removal is already under way, so a re-entrant call does not run
        // the detach twice.
        if (getIsBeingRemoved())
            return;
        // Both ends are cleared before the inherited removal, so neither level keeps a reference
        // to the removed link.
        setChildLevel(null);
        setParentLevel(null);
        super.remove();
    }

    // ConnectionInterface

    public DesignObject getObject() {
        return this;
    }

    public DesignObject getSourceObject() {
        return childLevel;
    }

    public DesignObject getTargetObject() {
        return parentLevel;
    }

    public TopView getSourceTopView(DesignPartView dpv) {
        TopView tv = (TopView) sourceViews.get(dpv);
        // Prefers the view set for this diagram. Otherwise it uses the child level's first view
        // there, and returns null when neither exists.
        return tv == null && childLevel != null ? childLevel.getFirstViewForDPV(dpv) : tv;
    }

    public TopView getTargetTopView(DesignPartView dpv) {
        TopView tv = (TopView) targetViews.get(dpv);
        // Same fallback as for the source, using the parent level.
        return tv == null && parentLevel != null ? parentLevel.getFirstViewForDPV(dpv) : tv;
    }

    public void setSourceTopView(TopView view) {
        // Keyed by the view's own diagram, so a second view for the same diagram replaces the
        // first.
        sourceViews.put(view.getDesignPartView(), view);
    }

    public void setTargetTopView(TopView view) {
        targetViews.put(view.getDesignPartView(), view);
    }

    public TopView getViewFor(DesignPartView dpv) {
        // The link's own view in the diagram is its first view for that diagram.
        return getFirstViewForDPV(dpv);
    }

    public void removeTopView(TopView view) {
        // Drops the view from this object's inherited views. The per-diagram source and target
        // maps are not changed.
        removeViewSynonim(view);
    }
}
