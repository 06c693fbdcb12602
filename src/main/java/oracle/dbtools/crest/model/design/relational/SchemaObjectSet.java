package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The SchemaObjects of a design part.
 */
public class SchemaObjectSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new SchemaObject[0];

    public SchemaObjectSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        SchemaObject o = new SchemaObject(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public SchemaObject createSchemaObject(String objectID) {
        return (SchemaObject)createElement(objectID);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return SchemaObject.TYPE_NAME;
    }
}
