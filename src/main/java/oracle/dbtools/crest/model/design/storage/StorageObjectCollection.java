package oracle.dbtools.crest.model.design.storage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;

/**
 * A named folder of storage objects owned by another storage object (e.g. the columns of a table
 * proxy, the partitions of a table). Its elements stay in the sets of the physical model, which
 * own them. It is also a List of its elements, in their order; T is the element type.
 */
public class StorageObjectCollection<T> extends ModelObjectSet implements List {
    private static final Object[] PROTO_ARRAY = new StorageObject[0];

    private Icon icon;

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return getName();
    }

    /**
     * Elements keep the order they were added in.
     */
    public boolean canSort() {
        return false;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public List getElements() {
        return getElementsList();
    }

    /**
     * Adds the object as it is, without any check beyond the set's own.
     */
    public void addWithoutCheck(ModelObject object) {
        super.add(object);
    }

    /**
     * Removes the object; the folder sends no events, so this is the same as remove.
     */
    public void justRemove(ModelObject object) {
        remove(object);
    }

    public boolean containsName(String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            if (o.getName() != null && o.getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public boolean isLeaf() {
        return size() == 0;
    }

    // java.util.List, on the elements

    public boolean add(Object o) {
        int size = size();
        super.add((ModelObject)o);
        return size() != size;
    }

    public boolean remove(Object o) {
        return o instanceof ModelObject && super.remove((ModelObject)o);
    }

    public boolean contains(Object o) {
        return o instanceof ModelObject && super.contains((ModelObject)o);
    }

    public Object get(int index) {
        return getElement(index);
    }

    public int indexOf(Object o) {
        return getElementsList().indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return getElementsList().lastIndexOf(o);
    }

    public boolean containsAll(Collection c) {
        return getElementsList().containsAll(c);
    }

    public boolean addAll(Collection c) {
        boolean changed = false;
        for (Iterator it = c.iterator(); it.hasNext();)
            changed |= add(it.next());
        return changed;
    }

    public boolean removeAll(Collection c) {
        boolean changed = false;
        for (Iterator it = c.iterator(); it.hasNext();)
            changed |= remove(it.next());
        return changed;
    }

    public boolean retainAll(Collection c) {
        boolean changed = false;
        for (Iterator it = iterator(); it.hasNext();) {
            Object o = it.next();
            if (!c.contains(o))
                changed |= remove(o);
        }
        return changed;
    }

    public void clear() {
        removeAll();
    }

    /**
     * Puts the object at the index, keeping the order of the others.
     */
    public void add(int index, Object element) {
        List list = getElementsList();
        list.add(index, element);
        add(element);
        applyOrderFromList(list);
    }

    public Object set(int index, Object element) {
        List list = getElementsList();
        Object old = list.set(index, element);
        remove(old);
        add(element);
        applyOrderFromList(list);
        return old;
    }

    public Object remove(int index) {
        Object o = getElement(index);
        remove(o);
        return o;
    }

    public boolean addAll(int index, Collection c) {
        List list = getElementsList();
        list.addAll(index, c);
        boolean changed = addAll(c);
        applyOrderFromList(list);
        return changed;
    }

    public ListIterator listIterator() {
        return getElementsList().listIterator();
    }

    public ListIterator listIterator(int index) {
        return getElementsList().listIterator(index);
    }

    public List subList(int fromIndex, int toIndex) {
        return getElementsList().subList(fromIndex, toIndex);
    }
}
