package oracle.dbtools.crest.swingui.search;

import oracle.dbtools.crest.model.design.DesignPart;

/**
 * One searchable kind of object of a model: its type name as shown in the filters, its class,
 * the model it belongs to and the set that holds the objects.
 */
public class SearchSet {

    private final String typeName;
    private final Class clazz;
    private final DesignPart model;
    private final Object set;

    public SearchSet(String typeName, Class clazz, DesignPart model, Object set) {
        this.typeName = typeName;
        this.clazz = clazz;
        this.model = model;
        this.set = set;
    }

    public String getTypeName() {
        return typeName;
    }

    public Class getClazz() {
        return clazz;
    }

    public DesignPart getModel() {
        return model;
    }

    public Object getSet() {
        return set;
    }

    public String toString() {
        return typeName;
    }
}
