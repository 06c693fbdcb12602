/*
 * Keeps model objects in a private list with no nulls or duplicates. It offers lookups by ID,
 * remote ID, name and long name, plus name generation, reordering and sorting. By default each add
 * re-sorts the whole list with getElementSorter (case-insensitive name order), so insertion order
 * survives only where a subclass makes canSort return false. The set is also a tree node whose
 * children are its elements. Subclasses supply the element array type and the prefix for generated
 * names.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered set of model objects. Elements are kept in insertion order and sorted with
 * getElementSorter when the set allows sorting.
 */
public abstract class ModelObjectSet extends ModelObject implements ElementSet {

    public static final Comparator NAME_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            // String.valueOf turns a null name into "null", so unnamed elements sort as that text
            // instead of throwing.
            return String.valueOf(((ModelObject)o1).getName()).compareToIgnoreCase(String.valueOf(((ModelObject)o2).getName()));
        }
    };

    public static final Comparator LONG_NAME_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return String.valueOf(((ModelObject)o1).getLongName()).compareToIgnoreCase(String.valueOf(((ModelObject)o2).getLongName()));
        }
    };

    public static final Comparator TOSTRING_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
        }
    };

    private List elements = new ArrayList();

    /**
     * @return an empty array of the element type
     */
    public abstract Object[] getProtoTypeArray();

    public abstract String getDefaultNamePrefix();

    /**
     * List.contains finds duplicates with equals, so an element equal to one already present is
     * skipped.
     */
    public void add(ModelObject anObj) {
        if (anObj == null || elements.contains(anObj))
            return;
        elements.add(anObj);
        if (canSort())
            sort();
    }

    public boolean remove(ModelObject anObj) {
        return elements.remove(anObj);
    }

    public void removeAll() {
        // Copies the list first, so remove, which a subclass may override, can change the list
        // during the loop.
        Object[] all = elements.toArray();
        for (int i = 0; i < all.length; i++)
            remove((ModelObject)all[i]);
    }

    public boolean contains(ModelObject anObj) {
        return elements.contains(anObj);
    }

    public boolean containsLongName(ModelObject except, String longName) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            // The match ignores case. except lets a renamed element be checked against all the
            // others but itself.
            if (o != except && o.getLongName() != null && o.getLongName().equalsIgnoreCase(longName))
                return true;
        }
        return false;
    }

    public Iterator iterator() {
        // Returns an iterator over a copy, so callers may add or remove elements while iterating
        // without a ConcurrentModificationException.
        return new ArrayList(elements).iterator();
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public ModelObject getElement(int index) {
        return (ModelObject)elements.get(index);
    }

    public List getElementsList() {
        return new ArrayList(elements);
    }

    public Object[] toArray() {
        // The prototype array gives the result the subclass's element type.
        return elements.toArray(getProtoTypeArray());
    }

    public Object[] toArray(Object[] array) {
        return elements.toArray(array);
    }

    public void addAllElementsTo(Collection collection) {
        collection.addAll(elements);
    }

    public ModelIDObject getObjectByID(String id) {
        if (id == null)
            return null;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ModelIDObject && id.equals(((ModelIDObject)o).getObjectID()))
                return (ModelIDObject)o;
        }
        return null;
    }

    public ModelIDObject getObjectByRemoteObjectID(String remoteId) {
        // An empty remote ID matches nothing, so objects without one are never returned.
        if (remoteId == null || "".equals(remoteId))
            return null;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ModelIDObject && remoteId.equals(((ModelIDObject)o).getRemoteObjectID()))
                return (ModelIDObject)o;
        }
        return null;
    }

    public ModelObject getByName(String name) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            if (o.getName() != null && o.getName().equals(name))
                return o;
        }
        return null;
    }

    /**
     * The element of that name, compared with or without case.
     */
    public ModelObject getByName(String name, boolean caseSensitive) {
        if (caseSensitive)
            return getByName(name);
        for (Iterator it = elements.iterator(); it.hasNext();) {
            ModelObject o = (ModelObject)it.next();
            if (o.getName() != null && o.getName().equalsIgnoreCase(name))
                return o;
        }
        return null;
    }

    public String getSeparator() {
        return "_";
    }

    /**
     * The default prefix and the first free number, e.g. "Storage_3".
     */
    public String createName() {
        String start = getDefaultNamePrefix() + getSeparator();
        // The element being named may already be in the set.
        int i = Math.max(1, size());
        // Example: with prefix "Storage" and two elements named Storage_1 and Storage_2, i starts
        // at 2, finds it taken and returns "Storage_3"; an empty set starts at 1.
        while (hasStoredName(start + i))
            i++;
        return start + i;
    }

    /**
     * Compares the stored names only: getName() would name the unnamed element being named.
     */
    private boolean hasStoredName(String name) {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            // Reads the field directly, which the same package allows; the comparison is
            // case-sensitive.
            if (name.equals(((ModelObject)it.next()).name))
                return true;
        }
        return false;
    }

    /**
     * Puts the elements found in the list first, in the list's order; the others follow as they were.
     */
    public void applyOrderFromList(List order) {
        // Example: elements [A, B, C] with order [C, X, A] give [C, A, B]. X is not an element and
        // is skipped, and an entry repeated in the list is taken once.
        List sorted = new ArrayList();
        for (Iterator it = order.iterator(); it.hasNext();) {
            Object o = it.next();
            if (elements.contains(o) && !sorted.contains(o))
                sorted.add(o);
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!sorted.contains(o))
                sorted.add(o);
        }
        // The new order is not re-sorted here, but the next add re-sorts it while canSort is true.
        elements = sorted;
    }

    public Comparator getElementSorter() {
        return NAME_COMPARATOR;
    }

    public boolean canSort() {
        return true;
    }

    public void sort() {
        Comparator c = getElementSorter();
        // A subclass that returns a null sorter keeps the current order.
        if (c != null)
            Collections.sort(elements, c);
    }

    public int getNumberOfChildren() {
        return size();
    }

    public ModelObject getChild(int index) {
        return getElement(index);
    }

    public int getIndexForChild(ModelObject child) {
        // indexOf matches by equals, not by the identity check of ModelObject.
        return elements.indexOf(child);
    }
}
