package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;

/**
 * Finds objects of a set of the logical or relational model by their generator or by schema
 * and name.
 */
public final class DesignObjectLookup {

    private DesignObjectLookup() {
    }

    /**
     * The first object of the set that the object with that ID generated (engineered), or null.
     */
    public static DesignObject generatedBy(DesignObjectSet set, String generatorID) {
        if (generatorID == null) {
            return null;
        }
        for (Iterator it = set.iterator(); it.hasNext();) {
            DesignObject o = (DesignObject)it.next();
            if (generatorID.equals(o.getGeneratorID())) {
                return o;
            }
        }
        return null;
    }

    /**
     * The object of the set with that name (ignoring case) in that schema; an empty or null
     * schema matches objects without one.
     */
    public static DesignObject bySchemaAndName(DesignObjectSet set, String schema, String name) {
        String s = schema == null ? "" : schema;
        for (Iterator it = set.iterator(); it.hasNext();) {
            DesignObject o = (DesignObject)it.next();
            String os = o.getSchema() == null ? "" : o.getSchema();
            if (o.getName() != null && o.getName().equalsIgnoreCase(name) && os.equalsIgnoreCase(s)) {
                return o;
            }
        }
        return null;
    }
}
