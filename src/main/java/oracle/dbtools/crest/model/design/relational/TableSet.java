package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The Tables of a design part.
 */
public class TableSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new Table[0];

    public TableSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        Table o = new Table(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    private GlobalIndexSet globalIndexSet;

    public Table createTable(String objectID) {
        return (Table)createElement(objectID);
    }

    /**
     * All indexes and keys of the tables of the design part.
     */
    public GlobalIndexSet getGlobalIndexSet() {
        if (globalIndexSet == null) {
            globalIndexSet = new GlobalIndexSet(getDesignPart());
        }
        return globalIndexSet;
    }

    /**
     * The object of this set that the object with that ID generated, or null.
     */
    public DesignObject getObjectGeneratedBy(String generatorID) {
        return DesignObjectLookup.generatedBy(this, generatorID);
    }

    /**
     * The object of this set with that name in that schema, or null.
     */
    public Table getBySchemaAndName(String schema, String name) {
        return (Table)DesignObjectLookup.bySchemaAndName(this, schema, name);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return Table.TYPE_NAME;
    }
}
