package oracle.dbtools.crest.util.string;

import java.util.Comparator;

/**
 * Orders objects by their toString(), ignoring case; null comes first.
 */
public class ToStringComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return o1.toString().compareToIgnoreCase(o2.toString());
    }
}
