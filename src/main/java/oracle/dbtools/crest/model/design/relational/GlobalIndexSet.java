package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The Indexs of a design part.
 */
public class GlobalIndexSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Index[0];

    public GlobalIndexSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        Index o = new Index(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        return o;
    }

    /**
     * The primary keys and unique constraints.
     */
    public Object[] getPKUK() {
        List result = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();) {
            Index index = (Index)it.next();
            if (index.isPK() || index.isUnique()) {
                result.add(index);
            }
        }
        return result.toArray();
    }

    /**
     * The object of this set with that name in that schema, or null.
     */
    public Index getBySchemaAndName(String schema, String name) {
        return (Index)DesignObjectLookup.bySchemaAndName(this, schema, name);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Index.TYPE_NAME;
    }
}
