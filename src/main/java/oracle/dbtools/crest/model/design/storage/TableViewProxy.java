package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;

/**
 * Storage-side proxy of a relational view.
 */
public abstract class TableViewProxy extends RelationalContainerProxy {

    public TableViewProxy(TableView view, StorageDesign storageDesign) {
        super(view, storageDesign);
    }

    public TableViewProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The user (schema) of the physical model the view is created in, or null.
     */
    /**
     * The SQL of the view in the relational model: the physical definition where the proxy has
     * none of its own.
     */
    protected String getViewSQL() {
        return getObject() instanceof TableView ? ((TableView)getObject()).getUserDefinedSQL() : "";
    }

    public StorageObject getUserSchema() {
        return null;
    }

    public void setUserSchema(String name) {
    }

    public StorageObjectCollection getTriggers() {
        return null;
    }

    public boolean isLeaf() {
        return true;
    }
}
