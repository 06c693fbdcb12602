package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;

/**
 * A named group of objects (or of place holders for them) shown under its parent in the browser,
 * such as the keys of a table or the relations of an entity.
 */
public class DesignObjectCollection extends ModelObject {

    private List elements = new ArrayList();

    /**
     * The kind of the elements: a class or a type name.
     */
    private Object elementDescriptor;

    public void setElementDescriptor(Object elementDescriptor) {
        this.elementDescriptor = elementDescriptor;
    }

    public void add(ModelObject object) {
        if (!elements.contains(object))
            elements.add(object);
    }

    /**
     * Removes the object, or the place holder standing for it.
     */
    public void remove(Object object) {
        if (!elements.remove(object) && object instanceof DesignObject)
            removePlaceHolderFor((DesignObject)object);
    }

    public void removeAll() {
        elements.clear();
    }

    public Iterator iterator() {
        return elements.iterator();
    }

    public int size() {
        return elements.size();
    }

    public Object[] toArray() {
        return elements.toArray();
    }

    /**
     * Adds to list the objects held, place holders replaced by their objects.
     */
    public void addAllElementsTo(List list) {
        for (Object o : elements) {
            list.add(o instanceof DesignObjectPlaceHolder ? ((DesignObjectPlaceHolder)o).getDesignObject() : o);
        }
    }

    private DesignObjectPlaceHolder getPlaceHolderFor(DesignObject object) {
        for (Object o : elements) {
            if (o instanceof DesignObjectPlaceHolder && ((DesignObjectPlaceHolder)o).getDesignObject() == object)
                return (DesignObjectPlaceHolder)o;
        }
        return null;
    }

    public boolean containsPlaceHolderFor(DesignObject object) {
        return getPlaceHolderFor(object) != null;
    }

    public void removePlaceHolderFor(DesignObject object) {
        DesignObjectPlaceHolder ph = getPlaceHolderFor(object);
        if (ph != null)
            elements.remove(ph);
    }

    public int getNumberOfChildren() {
        return elements.size();
    }

    public ModelObject getChild(int index) {
        return (ModelObject)elements.get(index);
    }
}
