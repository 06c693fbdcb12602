/*
 * Shows an entity on a diagram, using one shared renderer, and builds its diagram cell from the
 * entity model. addTVRelations draws this entity's relation lines on a given diagram, and the
 * no-argument form uses the entity's own diagram. remove(String) deletes the entity only after the
 * user answers yes.
 */
package oracle.dbtools.crest.swingui.logical;

import java.util.Iterator;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityRenderer;

/**
 * Top view of an entity on a logical diagram.
 */
public class TVEntity extends ContainerView {

    /**
     * One instance is shared by every entity view; getRenderer and createCell both hand it out.
     */
    private static final EntityRenderer RENDERER = new EntityRenderer();

    public TVEntity(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVEntity(av, dpv);
    }

    protected CellViewRenderer getRenderer() {
        return RENDERER;
    }

    public DefaultDiagramCell createCell() {
        // The model must be an Entity, or the cast throws ClassCastException.
        EntityDiagramCell cell = new EntityDiagramCell((Entity) getModel());
        cell.setRenderer(RENDERER);
        return cell;
    }

    public void addTVRelations() {
        addTVRelations(getDesignPartView());
    }

    /**
     * Draws on the diagram the relations of the entity whose other end is drawn there and that
     * have no line there yet.
     */
    public void addTVRelations(DesignPartView dpv) {
        for (Iterator it = ((Entity) getModel()).getRelations().iterator(); it.hasNext();) {
            Relation rel = (Relation) it.next();
            // All three checks must pass. For example, a relation whose other entity is not on
            // this diagram is skipped, and so is one already drawn there.
            if (rel.getViewFor(dpv) == null && rel.getSourceEntity().getFirstViewForDPV(dpv) != null
                && rel.getTargetEntity().getFirstViewForDPV(dpv) != null) {
                TVRelation tv = new TVRelation(getApplicationView(), dpv);
                tv.setModel(rel);
                // The new view is not kept here; addConnection is the last step for it.
                tv.addConnection();
            }
        }
    }

    /**
     * Asks with the message, then deletes the entity.
     */
    public void remove(String message) {
        int answer = JOptionPane.showConfirmDialog(getDesignPartView(), message,
                Messages.getString("TVEntity.DeleteEntity"), JOptionPane.YES_NO_OPTION);
        // Any other answer, including closing the dialog, leaves the entity in place.
        if (answer == JOptionPane.YES_OPTION) {
            remove(true);
        }
    }
}
