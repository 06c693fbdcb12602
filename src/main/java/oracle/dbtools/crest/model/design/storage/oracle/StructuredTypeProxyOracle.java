/*
 * Stands in an Oracle physical model for a structured type of the data types design. It adds an
 * Oracle owner and wraps the type's attributes and methods in proxies. The attribute and method
 * proxy lists are built from the type the first time they are asked for and then kept. Attributes
 * or methods added to the type after that first call therefore do not appear in them. The
 * supertype is not stored; it is resolved on each call through the storage design's structured
 * type proxy set by object ID.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

/**
 * A structured type proxy of an Oracle physical model.
 */
public class StructuredTypeProxyOracle extends StructuredTypeProxy {
    public StructuredTypeProxyOracle(StructuredType object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public StructuredTypeProxyOracle(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * Null until setOwner is called; StructuredTypeProxySetOracle.getByLongName falls back to the
     * type's schema when this is null.
     */
    private UserOracle owner = null;

    public UserOracle getOwner() {
        return owner;
    }

    public void setOwner(UserOracle owner) {
        this.owner = owner;
        // The change is fired after the assignment, so anything reacting to it reads the new
        // owner.
        fireDataFieldChange();
    }

    /**
     * Both stay null until the first getElements or getMethods call. Each getter then returns the
     * same list object, so a caller that edits the returned list edits the cached one.
     */
    private List elements;
    private List methods;

    /**
     * The proxies of the type's attributes, made on first use.
     */
    public List getElements() {
        if (elements == null) {
            elements = new ArrayList();
            TypeElement[] els = getStructuredType().getElements();
            for (int i = 0; i < els.length; i++)
                elements.add(new TypeElementProxy(els[i], getStorageDesign()));
        }
        return elements;
    }

    /**
     * The proxies of the type's methods, made on first use.
     */
    public List getMethods() {
        if (methods == null) {
            methods = new ArrayList();
            Method[] ms = getStructuredType().getMethods();
            for (int i = 0; i < ms.length; i++)
                methods.add(new MethodProxy(ms[i], getStorageDesign()));
        }
        return methods;
    }

    /**
     * The proxy of the supertype, or null.
     */
    public StructuredTypeProxy getParentType() {
        StructuredType parent = getStructuredType().getParentType();
        // A type with no supertype gives null. Otherwise the proxy is found by the parent's object
        // ID, and the result is cast to StructuredTypeProxy.
        return parent == null ? null : (StructuredTypeProxy)getStorageDesign().getStructuredTypeProxySet().getProxy(parent.getObjectID());
    }

    /**
     * Opens the general property dialog (name, comments) of the object.
     */
    public void showPropertyDialog() {
        // The visibility check keeps a second dialog from opening while one is already shown.
        if (!isDialogVisible())
            new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
}
