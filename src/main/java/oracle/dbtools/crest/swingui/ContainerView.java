package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

/**
 * Top view of an object drawn as a shape (entity, table, view, type ...). It can be selected
 * itself, and it can have synonyms: further views of the same object on any diagram.
 */
public abstract class ContainerView extends TopView implements SelectableObject {

    public ContainerView(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    /**
     * A new view of the same kind, for a synonym on the diagram.
     */
    protected abstract ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv);

    private static final CellViewRenderer CONTAINER_RENDERER = new ContainerRenderer();

    /**
     * The renderer that paints views of this kind: a plain box with title and elements unless
     * the kind has its own.
     */
    protected CellViewRenderer getRenderer() {
        return CONTAINER_RENDERER;
    }

    /**
     * A further view of this object on the diagram, drawn there at this view's size.
     */
    public ContainerView createViewSynonim(DesignPartView dpv) {
        ContainerView v = createViewSynonim(getApplicationView(), dpv);
        v.setModel(getModel());
        v.setSize(new Dimension(getSize()));
        v.setLocation(getLocation().x + 20, getLocation().y + 20);
        dpv.add(v);
        return v;
    }

    /**
     * The cell that draws this view.
     */
    public DefaultDiagramCell createCell() {
        DefaultDiagramCell cell = getModel() instanceof ContainerObject
                                  ? new ContainerDiagramCell((ContainerObject) getModel())
                                  : new DefaultDiagramCell(getModel());
        cell.setRenderer(getRenderer());
        return cell;
    }

    public SelectableObject getSelectableObject() {
        return this;
    }

    public void setCurrentSelectionToContainer() {
        getDesignPartView().setCurrentSelection(this, this);
    }

    /**
     * The size that shows all of the object: the renderer's preferred size, at least the default
     * size.
     */
    public Dimension getPreferredSize() {
        Dimension d = new Dimension(TOPVIEW_SIZE);
        if (getCellView() != null) {
            Component c = getRenderer().getRendererComponent(getDesignPartView().getWorkSpace(), getCellView(), false, false, true);
            if (c != null) {
                Dimension p = c.getPreferredSize();
                d.width = Math.max(d.width, p.width);
                d.height = Math.max(d.height, p.height);
            }
        }
        return d;
    }

    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            remove(false);
        } else if (getCellView() != null) {
            getDesignPartView().getWorkSpace().repaint();
        }
    }

    /**
     * Takes the view off its diagram, with the lines that end on it; with removeModel the object
     * is deleted too.
     */
    public void remove(boolean removeModel) {
        DesignObject model = getModel();
        // The removal is recorded while the object still has its views, so undo draws them again.
        if (model != null && removeModel) {
            model.getDesignPart().postUndoableRemoveEditForObject(model);
        }
        hideRelations();
        doPrivateActions();
        getDesignPartView().removeView(this);
        if (model != null) {
            model.removeObjectListener(this);
            model.removeViewSynonim(this);
            if (removeModel) {
                model.remove();
            }
        }
        getDesignPartView().getWorkSpace().repaint();
    }

    /**
     * Hides the lines drawn to or from this view on its diagram.
     */
    protected void hideRelations() {
        List views = new ArrayList(getDesignPartView().getTopviewsList());
        for (Iterator it = views.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof TVConnector && ((TVConnector) o).getCellView() instanceof EdgeView) {
                EdgeView ev = (EdgeView) ((TVConnector) o).getCellView();
                if (ev.getSource().getNode() == getCellView() || ev.getTarget().getNode() == getCellView()) {
                    ((TVConnector) o).hide();
                }
            }
        }
    }

    /**
     * Work of a view kind when the view is removed.
     */
    protected void doPrivateActions() {
        getDesignPartView().setDirty(true);
    }

    /**
     * Draws the type substitution line of this object to its parent, when the parent is drawn on
     * the diagram and the line is not.
     */
    public void addTVTypeSubstitutions() {
        if (!(getModel() instanceof ContainerObject)) {
            return;
        }
        TypeSubstitution ts = ((ContainerObject) getModel()).getTypeSubstitution();
        if (ts == null || ts.getViewFor(getDesignPartView()) != null) {
            return;
        }
        ContainerObject parent = ts.getParentContainerObject();
        TopView pv = parent == null ? null : parent.getFirstViewForDPV(getDesignPartView());
        if (pv instanceof ContainerView) {
            TVTypeSubstitution tv = new TVTypeSubstitution(getApplicationView(), getDesignPartView());
            tv.setModel(ts);
            tv.addConnection();
        }
    }

    /**
     * The title drawn on the view's box: the object's name, with the synonym's number.
     */
    public String toString() {
        int n = getModel().getViewNumber(this);
        return getModel().getName() + (n == 0 ? "" : ":" + n);
    }
}
