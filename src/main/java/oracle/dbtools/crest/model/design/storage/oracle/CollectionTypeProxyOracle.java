/*
 * Oracle physical-model proxy for a relational CollectionType. It is built either around an
 * existing CollectionType or from design, name and object ID, and it can open the general property
 * dialog for itself.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A collection type proxy of an Oracle physical model.
 */
public class CollectionTypeProxyOracle extends RelationalObjectProxy {
    public CollectionTypeProxyOracle(CollectionType object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public CollectionTypeProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public CollectionType getCollectionType() {
        // A null object casts to null; any object that is not a CollectionType throws
        // ClassCastException.
        return (CollectionType)getObject();
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // Skipped while isDialogVisible() reports true, so repeated calls do not open a second
        // dialog.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
