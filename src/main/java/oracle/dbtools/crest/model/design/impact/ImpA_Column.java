/*
 * Builds the impact analysis groups for a column. fillChildren runs from the ImpA_Object
 * constructor when fill is set. It collects the indexes of the column's table that contain it and
 * are not foreign keys. When the column belongs to a relational design, it then collects the
 * foreign keys whose columns include it and the views with an element referencing it, and finally
 * its mapped objects. addGroup turns each list into a group node and skips empty lists.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;

/**
 * What a change to a column affects: the keys and indexes holding it, the foreign keys through
 * it, the views using it and the objects it is mapped to.
 */
public class ImpA_Column extends ImpA_Object {

    public ImpA_Column(Column column, CompareObjectSelection parent, boolean fill) {
        super(column, parent, fill);
    }

    protected void fillChildren() {
        Column column = (Column)getObject();
        Table table = (Table)column.getContainer();
        List keys = new ArrayList();
        if (table != null) {
            for (Iterator it = table.getKeySet().iterator(); it.hasNext();) {
                Index index = (Index)it.next();
                // Foreign key indexes are left out of the keys group because the foreign keys are
                // gathered below from the design's association set.
                if (index.contains(column) && !index.isFK()) {
                    keys.add(index);
                }
            }
        }
        addGroup("ImpA.Keys", keys);
        List fks = new ArrayList();
        List views = new ArrayList();
        // Without a relational design part, the foreign key and view lists stay empty, so addGroup
        // adds neither group.
        if (column.getDesignPart() instanceof RelationalDesign) {
            for (Iterator it = ((RelationalDesign)column.getDesignPart()).getFKIndexAssociationSet().iterator(); it.hasNext();) {
                FKIndexAssociation fk = (FKIndexAssociation)it.next();
                if (Arrays.asList(fk.getColumns()).contains(column)) {
                    fks.add(fk);
                }
            }
            for (Iterator it = ((RelationalDesign)column.getDesignPart()).getTableViewSet().iterator(); it.hasNext();) {
                TableView view = (TableView)it.next();
                for (Iterator e = Arrays.asList(view.getElements()).iterator(); e.hasNext();) {
                    // The column is matched by identity. The contains check lists a view once even
                    // when several of its elements reference the column; for example, two elements
                    // on the column still give one view entry.
                    if (((AbstractViewElement)e.next()).getReferencedColumn() == column && !views.contains(view)) {
                        views.add(view);
                    }
                }
            }
        }
        addGroup("ImpA.ForeignKeys", fks);
        addGroup("ImpA.Views", views);
        addGroup("ImpA.Mappings", getMappedObjects(column));
    }
}
