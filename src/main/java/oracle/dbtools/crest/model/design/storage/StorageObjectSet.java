package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * A set of storage objects of one kind in a physical model. The storage design sets the class of
 * its elements (setElementClass), and createElement makes one of that class, named and added.
 */
public abstract class StorageObjectSet extends DesignObjectSet {
    private static final Logger LOGGER = new Logger(StorageObjectSet.class);

    private StorageDesign storageDesign;
    private Class elementClass;

    public StorageObjectSet() {
        super(null);
    }

    public StorageObjectSet(StorageDesign storageDesign) {
        super(storageDesign);
        this.storageDesign = storageDesign;
    }

    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    public void setStorageDesign(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }

    public Class getElementClass() {
        return elementClass;
    }

    /**
     * The class createElement makes; it needs a constructor without arguments.
     */
    public void setElementClass(Class elementClass) {
        this.elementClass = elementClass;
    }

    public Icon getIcon() {
        return null;
    }

    public List getElements() {
        return getElementsList();
    }

    /**
     * Makes an element of the element class, with the given ID (a new one for null) and a new
     * name, and adds it.
     */
    public ModelIDObject createElement(String id) {
        StorageObject object;
        try {
            object = (StorageObject)elementClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LOGGER.error("Cannot create an element of " + elementClass, e);
            return null;
        }
        object.setStorageDesign(storageDesign);
        object.setDesign(getDesign());
        if (id == null)
            object.createGlobalID();
        else
            object.setObjectID(id);
        object.setName(createName());
        object.setNameChanged(false);
        add(object);
        return object;
    }

    public void add(ModelObject anObj) {
        super.add(anObj);
        // proxies share the object ID of their relational object, which keeps its place in the design
        if (anObj instanceof ModelIDObject && !(anObj instanceof RelationalObjectProxy) && getDesign() != null
                && ((ModelIDObject)anObj).getObjectID() != null)
            getDesign().addDesignObject((ModelIDObject)anObj);
    }

    public boolean remove(ModelObject anObj) {
        boolean removed = super.remove(anObj);
        if (removed && anObj instanceof ModelIDObject && !(anObj instanceof RelationalObjectProxy) && getDesign() != null)
            getDesign().removeDesignObject((ModelIDObject)anObj);
        return removed;
    }

    public boolean containsName(String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            if (o.getName() != null && o.getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public ModelObject getByName(String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            if (o.getName() != null && o.getName().equalsIgnoreCase(name))
                return o;
        }
        return null;
    }
}
