package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.Design;

/**
 * The relational models of a design.
 */
public class RelationalDesignSet extends ModelIDObjectSet {

    private static final Object[] PROTOTYPE = new RelationalDesign[0];

    private final Design design;

    public RelationalDesignSet(Design design) {
        this.design = design;
    }

    /**
     * A new relational model of the design, added to this set. A non-null objectID replaces the
     * generated ID.
     */
    public ModelIDObject createElement(String objectID) {
        RelationalDesign rd = new RelationalDesign(design);
        if (objectID != null)
            rd.setObjectID(objectID);
        add(rd);
        return rd;
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return "Relational_";
    }
}
