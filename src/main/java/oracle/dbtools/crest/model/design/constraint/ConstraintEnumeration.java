/*
 * Keeps the allowed values in insertion order, each mapped to its description. When another
 * enumeration takes this one's values, the whole map is copied.
 */
package oracle.dbtools.crest.model.design.constraint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A list of allowed values, each with an optional description.
 */
public class ConstraintEnumeration extends AbstractConstraint {

    private Map<String, String> values = new LinkedHashMap<String, String>();

    public void add(String value) {
        add(value, "");
    }

    public void add(String value, String description) {
        // Adding a value again replaces its description but keeps its first position.
        values.put(value, description == null ? "" : description);
    }

    public void remove(String value) {
        values.remove(value);
    }

    public String getDescription(String value) {
        // null for a value never added; "" for one added without a description.
        return values.get(value);
    }

    /**
     * The values in the order they were added.
     */
    public Set getValues() {
        // A copy, so changing the returned set leaves the enumeration as it is.
        return new LinkedHashSet<String>(values.keySet());
    }

    public void clearProperties() {
        values.clear();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * The values separated by commas, e.g. "A, B, C".
     */
    public String getValuesAsString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        // No values give "".
        return sb.toString();
    }

    public void copyTo(AbstractConstraint target) {
        super.copyTo(target);
        if (target instanceof ConstraintEnumeration) {
            ((ConstraintEnumeration)target).values = new LinkedHashMap<String, String>(values);
        }
    }
}
