package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;

/**
 * The physical side of a relational object (table, column, index, view, type). The proxy has
 * the object ID of its relational object, takes over its name until a name is set on the proxy,
 * and follows its changes.
 */
public abstract class RelationalObjectProxy extends StorageObject {
    private DesignObject object;
    private boolean commentChanged = false;
    private boolean commentInRDBMSChanged = false;
    /**
     * Passes the changes of the relational object to changed(DesignObject, ObjectChangeEvent).
     */
    private final ObjectListener objectFollower = new ObjectListener() {
        public void changed(DesignObject object, ObjectChangeEvent event) {
            RelationalObjectProxy.this.changed(object, event);
        }
    };

    public RelationalObjectProxy(DesignObject object, StorageDesign storageDesign) {
        super(storageDesign);
        setStorageDesign(storageDesign);
        setDesign(object.getDesign());
        this.object = object;
        this.id = object.getObjectID();
        object.addObjectListener(objectFollower);
    }

    /**
     * A proxy read from a saved model; its relational object is found by the object ID.
     */
    public RelationalObjectProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(storageDesign);
        setStorageDesign(storageDesign);
        setDesign(design);
        this.id = objectID;
        if (name != null)
            this.name = name;
    }

    /**
     * The relational object of the proxy.
     */
    public DesignObject getObject() {
        if (object == null && getDesign() != null && id != null) {
            object = getDesign().getDesignObject(id);
            if (object != null)
                object.addObjectListener(objectFollower);
        }
        return object;
    }

    public String getName() {
        if (!isNameChanged() && getObject() != null)
            return getObject().getName();
        return super.getName();
    }

    public String getLongName() {
        return getName();
    }

    public String getSchema() {
        return getObject() == null ? "" : getObject().getSchema();
    }

    public String getObjectTypeName() {
        return getObject() == null ? "Proxy" : getObject().getObjectTypeName();
    }

    public String getIDPrefix() {
        return getObject() == null ? "Proxy" : getObject().getIDPrefix();
    }

    public boolean isCommentChanged() {
        return commentChanged;
    }

    public void setCommentChanged(boolean commentChanged) {
        this.commentChanged = commentChanged;
    }

    public boolean isCommentInRDBMSChanged() {
        return commentInRDBMSChanged;
    }

    public void setCommentInRDBMSChanged(boolean commentInRDBMSChanged) {
        this.commentInRDBMSChanged = commentInRDBMSChanged;
    }

    public String getComment() {
        return getObject() == null || isCommentChanged() ? super.getComment() : getObject().getComment();
    }

    public String getCommentInRDBMS() {
        return getObject() == null || isCommentInRDBMSChanged() ? super.getCommentInRDBMS() : getObject().getCommentInRDBMS();
    }

    /**
     * Called on each change of the relational object; the proxy leaves the model with it.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (object == this.object && event == ObjectChangeEvent.OBJECT_REMOVED)
            remove();
    }

    public boolean isMarkedGenerate() {
        return getObject() == null || getObject().isMarkedGenerate();
    }
}
