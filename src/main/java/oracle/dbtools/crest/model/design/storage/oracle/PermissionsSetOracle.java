/*
 * Adapts the permissions collection to java.util.Set by routing each Set method onto the inherited
 * ModelObject overloads of add, remove and contains, or onto getElementsList. The bulk methods
 * loop over single calls and OR the results together.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The permissions objects of an Oracle physical model.
 */
public class PermissionsSetOracle extends StorageObjectSet implements Set {
    private static final Object[] PROTO_ARRAY = new PermissionsOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Permissions";
    }

    // java.util.Set, on the elements

    public boolean add(Object o) {
        // Compares the size before and after the call instead of using a result from add, so a
        // duplicate that leaves the size unchanged gives false. An argument that is not a
        // ModelObject fails the cast with ClassCastException.
        int size = size();
        add((ModelObject)o);
        return size() != size;
    }

    public boolean remove(Object o) {
        // Arguments that are not ModelObjects, including null, give false instead of a cast
        // failure.
        return o instanceof ModelObject && remove((ModelObject)o);
    }

    public boolean contains(Object o) {
        return o instanceof ModelObject && contains((ModelObject)o);
    }

    public boolean containsAll(Collection c) {
        // Checks against the element list, so it uses List.contains equality rather than the
        // instanceof filter in contains.
        return getElementsList().containsAll(c);
    }

    public boolean addAll(Collection c) {
        boolean changed = false;
        // The |= operator still runs add for every element after one succeeds. For example, adding
        // [a, a] to a set without a gives true and then false, so the method returns true.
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

    /**
     * Removes each element that c does not contain, and returns true if any of those removals
     * succeeded.
     */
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
        // Calls the inherited no-argument removeAll, not removeAll(Collection).
        removeAll();
    }
}
