/*
 * Builds the impact analysis groups for a table. fillChildren takes the foreign key associations
 * with the table from its relational design, the views with any element drawn from the table, and
 * the objects the table is mapped to. Each list is added as a group only when it is not empty.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;

/**
 * What a change to a table affects: the foreign keys to and from it, the views using it and
 * the objects it is mapped to.
 */
public class ImpA_Table extends ImpA_Object {

    public ImpA_Table(Table table, CompareObjectSelection parent, boolean fill) {
        super(table, parent, fill);
    }

    protected void fillChildren() {
        Table table = (Table)getObject();
        // The cast requires the table's design part to be a relational design.
        RelationalDesign rd = (RelationalDesign)table.getDesignPart();
        addGroup("ImpA.ForeignKeys", rd.getFKIndexAssociationSet().getAssociationsWith(table));
        List views = new ArrayList();
        for (Iterator it = rd.getTableViewSet().iterator(); it.hasNext();) {
            TableView view = (TableView)it.next();
            for (int i = 0; i < view.getElements().length; i++) {
                // A view is listed once even when several of its elements come from the table.
                if (((oracle.dbtools.crest.model.design.AbstractViewElement)view.getElements()[i]).getTable() == table
                    && !views.contains(view)) {
                    views.add(view);
                }
            }
        }
        addGroup("ImpA.Views", views);
        addGroup("ImpA.Mappings", getMappedObjects(table));
    }
}
