package oracle.dbtools.crest.model.design.constraint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * A check condition, with its text for each database type. "%COLUMN%" in the text stands for
 * the checked column.
 */
public class CheckConstraint extends AbstractConstraint {

    /**
     * The type number under which the text for any database is kept.
     */
    public static final int ANY_DATABASE = 0;

    private Map<Integer, String> implementations = new LinkedHashMap<Integer, String>();

    /**
     * Sets the text for the database type; a null type sets the text for any database.
     */
    public void add(RDBMSType type, String text) {
        add(type == null ? ANY_DATABASE : type.getType(), text);
    }

    public void add(int type, String text) {
        implementations.put(Integer.valueOf(type), text == null ? "" : text);
    }

    /**
     * The text for the database type number; else the one for any database; else the first
     * text given; "" when there is none.
     */
    public String getImplementation(Integer type) {
        String text = type == null ? null : implementations.get(type);
        if (text == null) {
            text = implementations.get(Integer.valueOf(ANY_DATABASE));
        }
        if (text == null && !implementations.isEmpty()) {
            text = implementations.values().iterator().next();
        }
        return text == null ? "" : text;
    }

    /**
     * The text for the database type, else as for a type number.
     */
    public String getImplementation(RDBMSType type) {
        return getImplementation(type == null ? null : Integer.valueOf(type.getType()));
    }

    public Map<Integer, String> getImplementations() {
        return implementations;
    }

    public boolean isEmpty() {
        for (Iterator<String> it = implementations.values().iterator(); it.hasNext();) {
            if (it.next().trim().length() > 0) {
                return false;
            }
        }
        return true;
    }

    public void copyTo(AbstractConstraint target) {
        super.copyTo(target);
        if (target instanceof CheckConstraint) {
            ((CheckConstraint)target).implementations = new LinkedHashMap<Integer, String>(implementations);
        }
    }
}
