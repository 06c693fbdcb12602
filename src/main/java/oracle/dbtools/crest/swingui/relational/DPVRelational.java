/*
 * Builds the relational diagram's top views by model class. Tables and views get their own
 * container views, notes go to the base note view, foreign key associations become connector
 * lines, and other objects get none. Foreign key lines go through their own addConnection rather
 * than add, so they also show their name label. Typed view lists and the foreign keys that may
 * join shown tables come from the base class's helpers.
 */
package oracle.dbtools.crest.swingui.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * The main diagram of a relational model: tables, views, foreign keys and notes.
 */
public class DPVRelational extends DesignPartView {

    public DPVRelational(ApplicationView av, DesignPart dp) {
        super(av, dp);
    }

    public RelationalDesign getRelationalDesign() {
        return (RelationalDesign) getDesignPart();
    }

    protected DesignPartView createSubordinateView() {
        return new DPVRelational(getApplicationView(), getDesignPart());
    }

    public TopView createTopViewFor(DesignObject obj) {
        TopView tv;
        if (obj instanceof Table) {
            tv = new TVTable(getApplicationView(), this);
        } else if (obj instanceof TableView) {
            tv = new TVView(getApplicationView(), this);
        } else if (obj instanceof Note) {
            return createTopViewForNote((Note) obj);
        } else if (obj instanceof FKIndexAssociation) {
            TVFKRelation fk = new TVFKRelation(getApplicationView(), this);
            fk.setModel(obj);
            fk.addConnection();
            return fk;
        } else {
            // Any other kind of object yields null, and nothing is added.
            return null;
        }
        tv.setModel(obj);
        add(tv);
        return tv;
    }

    public List getTVTables() {
        return getViewsOfClass(TVTable.class);
    }

    public List getTVViews() {
        return getViewsOfClass(TVView.class);
    }

    public List getTVFKRelations() {
        return getViewsOfClass(TVFKRelation.class);
    }

    /**
     * The foreign keys between tables drawn on this diagram.
     */
    public List getPossibleConnectors() {
        // The model's foreign key set is copied into a plain list before the base class filters it
        // to keys between shapes on this diagram.
        List fks = new ArrayList();
        for (Iterator it = getRelationalDesign().getFKIndexAssociationSet().iterator(); it.hasNext();) {
            fks.add(it.next());
        }
        return getConnectorsBetweenShapes(fks);
    }

    /**
     * Lays out a diagram that was just filled.
     */
    public void rearrangeNewDiagram() {
        rearrangeDiagram();
    }
}
