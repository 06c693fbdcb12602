/*
 * Undoes an arc's creation by removing the arc. Redoes it by adding the arc back to its design
 * part's arc set and to the design, then reattaching the table and foreign keys that were kept
 * when the edit was built.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;

/**
 * Undoable arc creation. The arc's table and foreign keys are kept when the edit is built.
 */
public class FKArcCreateEdit extends CreateDO_Edit {

    private FKArc arc;
    private Table table;
    private List fkeys = new ArrayList();

    public FKArcCreateEdit(FKArc arc) {
        super(arc);
        this.arc = arc;
        table = arc.getTable();
        // The keys are copied into a separate list, so redo brings back the keys the arc had at
        // construction rather than those it holds later.
        fkeys.addAll(arc.getFkeys());
    }

    protected void removeObject() {
        arc.remove();
    }

    protected void restoreObject() {
        RelationalDesign phdes = (RelationalDesign)arc.getDesignPart();
        arc.setRemoved(false);
        phdes.getArcSet().add(arc);
        phdes.getDesign().addDesignObject(arc);
        arc.setTable(table);
        for (Iterator it = fkeys.iterator(); it.hasNext();)
            arc.addFkey((FKIndexAssociation)it.next());
        // The arc is shown only after its table and keys are set again.
        arc.showArcInAllDPVs();
    }
}
