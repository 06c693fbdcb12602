package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The Columns of a design part.
 */
public class ColumnSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Column[0];

    public ColumnSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        Column o = new Column(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        return o;
    }

    /**
     * The object of this set that the object with that ID generated, or null.
     */
    public DesignObject getObjectGeneratedBy(String generatorID) {
        return DesignObjectLookup.generatedBy(this, generatorID);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Column.TYPE_NAME;
    }
}
