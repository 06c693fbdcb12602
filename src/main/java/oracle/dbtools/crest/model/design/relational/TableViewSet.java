package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The TableViews of a design part.
 */
public class TableViewSet extends DesignObjectSet {

    private static final Object[] PROTOTYPE = new TableView[0];

    public TableViewSet(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A non-null objectID replaces the generated ID. The new object is added to this set and
     * registered with the design.
     */
    public ModelIDObject createElement(String objectID) {
        TableView o = new TableView(getDesignPart());
        if (objectID != null)
            o.setObjectID(objectID);
        add(o);
        getDesign().addDesignObject(o);
        return o;
    }

    public TableView createTableView(String objectID) {
        return (TableView)createElement(objectID);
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
    public TableView getBySchemaAndName(String schema, String name) {
        return (TableView)DesignObjectLookup.bySchemaAndName(this, schema, name);
    }

    public Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    public String getDefaultNamePrefix() {
        return TableView.TYPE_NAME;
    }
}
