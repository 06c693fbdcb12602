package oracle.dbtools.crest.model.design.multidimensional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A line of the multidimensional model from a cube to a dimension or from a level to its parent
 * level. Each end is a Connection element of the object it touches, so the objects keep their
 * links in order; the rollup link holds what the link joins on.
 */
public class Link extends MultiShapedDesignObject implements ConnectionInterface {

    public static final String TYPE_NAME = "Link";

    private AbstractMDObject sourceMDObject;
    private AbstractMDObject targetMDObject;
    private Connection sourceConnection;
    private Connection targetConnection;
    private RollupLink rollupLink;
    /** DesignPartView -> view of the source and of the target */
    private Map sourceViews = new HashMap();
    private Map targetViews = new HashMap();

    public Link(DesignPart designPart) {
        super(designPart);
        rollupLink = new RollupLink(designPart, this);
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

    public String getStorageName() {
        return MultidimensionalDesign.getStorageName(this, "link"); //$NON-NLS-1$
    }

    public AbstractMDObject getSourceMDObject() {
        return sourceMDObject;
    }

    /**
     * The link's end moves from the old source's elements to the new source's.
     */
    public void setSourceMDObject(AbstractMDObject source) {
        if (sourceMDObject != null)
            sourceMDObject.remove(sourceConnection);
        sourceMDObject = source;
        sourceConnection = source == null ? null : connect(source);
    }

    public AbstractMDObject getTargetMDObject() {
        return targetMDObject;
    }

    public void setTargetMDObject(AbstractMDObject target) {
        if (targetMDObject != null)
            targetMDObject.remove(targetConnection);
        targetMDObject = target;
        targetConnection = target == null ? null : connect(target);
    }

    private Connection connect(AbstractMDObject object) {
        Connection connection = new Connection(getDesignPart(), this);
        object.add(connection);
        return connection;
    }

    public RollupLink getRollupLink() {
        return rollupLink;
    }

    public void setRollupLink(RollupLink rollupLink) {
        this.rollupLink = rollupLink;
    }

    /**
     * The attributes the link joins on, kept in its rollup link; read and written with the link.
     */
    public List getChildToParentAttributes() {
        return rollupLink.getChildToParentAttributes();
    }

    /**
     * Both ends are taken off the objects they touch.
     */
    public void remove() {
        if (getIsBeingRemoved())
            return;
        setSourceMDObject(null);
        setTargetMDObject(null);
        super.remove();
    }

    // ConnectionInterface

    public DesignObject getObject() {
        return this;
    }

    public DesignObject getSourceObject() {
        return sourceMDObject;
    }

    public DesignObject getTargetObject() {
        return targetMDObject;
    }

    public TopView getSourceTopView(DesignPartView dpv) {
        TopView tv = (TopView) sourceViews.get(dpv);
        return tv == null && sourceMDObject != null ? sourceMDObject.getFirstViewForDPV(dpv) : tv;
    }

    public TopView getTargetTopView(DesignPartView dpv) {
        TopView tv = (TopView) targetViews.get(dpv);
        return tv == null && targetMDObject != null ? targetMDObject.getFirstViewForDPV(dpv) : tv;
    }

    public void setSourceTopView(TopView view) {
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

    /**
     * One end of a link, kept among the elements of the object at that end.
     */
    public static class Connection extends ContainedObject {

        private final Link link;

        public Connection(DesignPart designPart, Link link) {
            super(designPart);
            this.link = link;
        }

        public Link getLink() {
            return link;
        }

        public String getName() {
            return link.getName();
        }

        public Datatype getDataType() {
            return null;
        }

        public String getObjectTypeName() {
            return "LinkConnection";
        }

        public String getIDPrefix() {
            return "LinkConnection";
        }

        public boolean isDesignLevelAccessibleObject() {
            return false;
        }
    }
}
