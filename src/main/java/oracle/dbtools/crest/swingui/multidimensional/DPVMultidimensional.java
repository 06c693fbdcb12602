package oracle.dbtools.crest.swingui.multidimensional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.multidimensional.CubeRenderer;
import oracle.dbtools.crest.swingui.diagram.multidimensional.DimensionRenderer;
import oracle.dbtools.crest.swingui.diagram.multidimensional.LevelRenderer;

/**
 * The diagram of a multidimensional model: cubes, dimensions and levels, the links from cubes to
 * dimensions and from levels to their parent levels, ragged hierarchy links and notes.
 */
public class DPVMultidimensional extends DesignPartView {

    private static final CubeRenderer CUBE_RENDERER = new CubeRenderer();
    private static final DimensionRenderer DIMENSION_RENDERER = new DimensionRenderer();
    private static final LevelRenderer LEVEL_RENDERER = new LevelRenderer();

    public DPVMultidimensional(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    public MultidimensionalDesign getMultidimensionalDesign() {
        return (MultidimensionalDesign) getDesignPart();
    }

    protected DesignPartView createSubordinateView() {
        return new DPVMultidimensional(getApplicationView(), getDesignPart());
    }

    public TopView createTopViewFor(DesignObject obj) {
        TopView tv;
        if (obj instanceof Cube || obj instanceof Dimension || obj instanceof Level) {
            tv = new TVMDObject(getApplicationView(), this);
        } else if (obj instanceof Link) {
            tv = new TVLink(getApplicationView(), this);
        } else if (obj instanceof RaggedHLink) {
            tv = new TVRaggedHLink(getApplicationView(), this);
        } else if (obj instanceof Note) {
            return createTopViewForNote((Note) obj);
        } else {
            return null;
        }
        tv.setModel(obj);
        add(tv);
        return tv;
    }

    /**
     * Objects read from the design file are drawn as the diagram's own file places them, not as
     * they are added to the model.
     */
    public void objectAdded(DesignPart part, DesignObject object) {
        if (part.isLoaded())
            super.objectAdded(part, object);
    }

    /**
     * The links and ragged hierarchy links between objects drawn on this diagram.
     */
    public List getPossibleConnectors() {
        List list = new ArrayList();
        for (Iterator it = getMultidimensionalDesign().getLinkSet().iterator(); it.hasNext();) {
            list.add(it.next());
        }
        for (Iterator it = getMultidimensionalDesign().getRaggedHLinkSet().iterator(); it.hasNext();) {
            list.add(it.next());
        }
        return getConnectorsBetweenShapes(list);
    }

    /**
     * Top view of a cube, a dimension or a level; the object's kind chooses the renderer.
     */
    public static class TVMDObject extends ContainerView {

        public TVMDObject(ApplicationView av, DesignPartView dpv) {
            super(av, dpv);
        }

        protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
            return new TVMDObject(av, dpv);
        }

        protected CellViewRenderer getRenderer() {
            if (getModel() instanceof Cube) {
                return CUBE_RENDERER;
            } else if (getModel() instanceof Dimension) {
                return DIMENSION_RENDERER;
            }
            return LEVEL_RENDERER;
        }

        public String toString() {
            int n = getModel().getViewNumber(this);
            return getModel().getName() + (n == 0 ? "" : ":" + n);
        }
    }

    /**
     * Line of a link from its source object (a cube or a child level) to its target object (a
     * dimension or a parent level); an arrow marks the target.
     */
    public static class TVLink extends TVConnector {

        public TVLink(ApplicationView av, DesignPartView dpv) {
            super(av, dpv);
        }

        public boolean isConnection() {
            return true;
        }

        public Object getLayerConstraint() {
            return RELATION_LAYER;
        }

        public void changed(DesignObject object, ObjectChangeEvent event) {
            if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
                hide();
            } else {
                getDesignPartView().getWorkSpace().repaint();
            }
        }
    }
}
