/*
 * Builds the diagram of a process model. Notes get the base class's note view, and every other
 * object gets a process object top view that is added to this diagram. That top view picks its
 * renderer from its model's class each time it is asked, using three renderers shared by all such
 * views. New diagrams for the same model are made as DPVProcess too.
 */
package oracle.dbtools.crest.swingui.process;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.process.ProcessRenderer;
import oracle.dbtools.crest.swingui.diagram.process.StoreRenderer;
import oracle.dbtools.crest.swingui.diagram.process.TransformationRenderer;

/**
 * The data flow diagram of a process model: processes, transformations and information stores.
 */
public class DPVProcess extends DesignPartView {

    private static final ProcessRenderer PROCESS_RENDERER = new ProcessRenderer();
    private static final TransformationRenderer TRANSFORMATION_RENDERER = new TransformationRenderer();
    private static final StoreRenderer STORE_RENDERER = new StoreRenderer();

    public DPVProcess(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    protected DesignPartView createSubordinateView() {
        return new DPVProcess(getApplicationView(), getDesignPart());
    }

    /**
     * Only notes are tested for, so any other object, of whatever kind, is drawn with a process
     * object view.
     */
    public TopView createTopViewFor(DesignObject obj) {
        if (obj instanceof Note) {
            return createTopViewForNote((Note) obj);
        }
        TVProcessObject tv = new TVProcessObject(getApplicationView(), this);
        tv.setModel(obj);
        add(tv);
        return tv;
    }

    /**
     * Top view of a process, transformation or information store; the object's kind chooses
     * the renderer.
     */
    public static class TVProcessObject extends ContainerView {

        public TVProcessObject(ApplicationView av, DesignPartView dpv) {
            super(av, dpv);
        }

        protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
            return new TVProcessObject(av, dpv);
        }

        /**
         * Transformation is tested first. Anything that is neither a transformation nor a process,
         * such as an information store, falls to the store renderer.
         */
        protected CellViewRenderer getRenderer() {
            if (getModel() instanceof Transformation) {
                return TRANSFORMATION_RENDERER;
            } else if (getModel() instanceof oracle.dbtools.crest.model.design.process.Process) {
                return PROCESS_RENDERER;
            }
            return STORE_RENDERER;
        }

        /**
         * The label is the bare model name, with no view number added.
         */
        public String toString() {
            return getModel().getName();
        }
    }
}
