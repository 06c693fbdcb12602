package oracle.dbtools.crest.model;

import java.util.Collection;
import java.util.Iterator;

/**
 * A set of model elements that can be walked, counted and copied out.
 */
public interface ElementSet extends Iterable {

    public Iterator iterator();

    public int size();

    public void addAllElementsTo(Collection collection);

    public boolean canSort();

    public void sort();
}
