package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObjectSet;

/**
 * The indexes and keys of one table.
 */
public class IndexSet extends KeyObjectSet {

    private static final Object[] PROTOTYPE = new Index[0];

    public IndexSet(DesignPart designPart, Table table) {
        super(designPart);
        setParentContainer(table);
    }

    /**
     * A non-null objectID replaces the generated ID. The new index is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        Index index = new Index(getDesignPart());
        if (objectID != null)
            index.setObjectID(objectID);
        add(index);
        return index;
    }

    /**
     * The index joins the design's set of all indexes too, unless the table is a backup copy.
     * It is added here last, so this set is the one it belongs to.
     */
    public void add(oracle.dbtools.crest.model.ModelObject anObj) {
        Table table = (Table)getParentContainer();
        if (table != null && !table.isBackup() && getDesignPart() instanceof RelationalDesign) {
            ((RelationalDesign)getDesignPart()).getGlobalIndexSet().add(anObj);
        }
        super.add(anObj);
    }

    public boolean remove(oracle.dbtools.crest.model.ModelObject anObj) {
        if (getDesignPart() instanceof RelationalDesign) {
            ((RelationalDesign)getDesignPart()).getGlobalIndexSet().remove(anObj);
        }
        return super.remove(anObj);
    }

    /**
     * Adds the keys not yet here, then puts all in the order of the list.
     */
    public void addAndApplyOrderFromList(List order) {
        for (Iterator it = order.iterator(); it.hasNext();) {
            oracle.dbtools.crest.model.ModelObject o = (oracle.dbtools.crest.model.ModelObject)it.next();
            if (!contains(o)) {
                add(o);
            }
        }
        applyOrderFromList(order);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Index.TYPE_NAME;
    }
}
