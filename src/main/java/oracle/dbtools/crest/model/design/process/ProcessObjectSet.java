package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A set of the process model's objects of one class, made with the class's (DesignPart)
 * constructor.
 */
class ProcessObjectSet extends DesignObjectSet {

    private final Class type;

    ProcessObjectSet(DesignPart part, Class type, String name) {
        super(part);
        this.type = type;
        setName(name);
        setParent(part);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set.
     */
    public ModelIDObject createElement(String objectID) {
        try {
            DesignObject o = (DesignObject) type.getConstructor(DesignPart.class).newInstance(getDesignPart());
            if (objectID != null)
                o.setObjectID(objectID);
            add(o);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException("Can not create " + type.getName(), e); //$NON-NLS-1$
        }
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) java.lang.reflect.Array.newInstance(type, 0);
    }

    public String getDefaultNamePrefix() {
        return type.getSimpleName();
    }
}
