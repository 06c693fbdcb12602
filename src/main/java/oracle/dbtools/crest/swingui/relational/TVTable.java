package oracle.dbtools.crest.swingui.relational;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Top view of a table on a relational diagram. Foreign keys whose line ends on it listen to it,
 * and hear when it is removed.
 */
public class TVTable extends ContainerView {

    private List topViewListeners = new ArrayList();

    public TVTable(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }

    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVTable(av, dpv);
    }

    public Table getTable() {
        return (Table) getModel();
    }

    public void addTopViewListener(FKIndexAssociation fk) {
        if (!topViewListeners.contains(fk)) {
            topViewListeners.add(fk);
        }
    }

    public void removeTopViewListener(FKIndexAssociation fk) {
        topViewListeners.remove(fk);
    }

    /**
     * Tells the listening foreign keys that the view is gone.
     */
    protected void doPrivateActions() {
        super.doPrivateActions();
        Object[] all = topViewListeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((FKIndexAssociation) all[i]).changed(this, ObjectChangeEvent.TOPVIEW_REMOVED);
        }
    }

    /**
     * Shows the arcs of the table's foreign keys on the diagram.
     */
    public void addArcs() {
        for (Iterator it = getTable().getArcs().iterator(); it.hasNext();) {
            getDesignPartView().getWorkSpace().addFKArc((FKArc) it.next(), new Rectangle());
        }
    }

    public void addTVFKRelations() {
        addTVFKRelations(getDesignPartView());
    }

    /**
     * Draws on the diagram the foreign keys of the table and those referring to it whose other
     * table is drawn there.
     */
    public void addTVFKRelations(DesignPartView dpv) {
        FKIndexAssociation[] fks = getTable().getFKAssociations();
        for (int i = 0; i < fks.length; i++) {
            addFK(fks[i], dpv);
        }
        if (dpv instanceof DPVRelational) {
            for (Iterator it = ((DPVRelational) dpv).getTVTables().iterator(); it.hasNext();) {
                TVTable other = (TVTable) it.next();
                FKIndexAssociation[] ofks = other.getTable().getFKAssociations();
                for (int i = 0; i < ofks.length; i++) {
                    if (ofks[i].getRemoteTable() == getTable()) {
                        addFK(ofks[i], dpv);
                    }
                }
            }
        }
    }

    private void addFK(FKIndexAssociation fk, DesignPartView dpv) {
        if (fk.getRemoteTable() == null) {
            return;
        }
        Object source = fk.getRemoteTable().getFirstViewForDPV(dpv);
        Object target = fk.getContainerWithKeyObject().getFirstViewForDPV(dpv);
        if (source instanceof TVTable && target instanceof TVTable) {
            fk.addTVFKRelation(fk.getViewFor(dpv), (TVTable) source, (TVTable) target, dpv);
        }
    }
}
