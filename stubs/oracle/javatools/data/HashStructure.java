/* Stand-in for the IDE platform's oracle.javatools.data.HashStructure: named preference values (and nested structures) kept in memory. */
package oracle.javatools.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HashStructure {

    private final Map<String, Object> values = new HashMap<String, Object>();

    protected HashStructure() {
    }

    public static HashStructure newInstance() {
        return new HashStructure();
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** false when the key has no value. */
    public synchronized boolean getBoolean(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

    public synchronized void putBoolean(String key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }

    /** 0 when the key has no value. */
    public synchronized int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Integer ? ((Integer) v).intValue() : 0;
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    /** null when the key has no value. */
    public synchronized String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    /** null when the key has no structure. */
    public synchronized HashStructure getHashStructure(String key) {
        Object v = values.get(key);
        return v instanceof HashStructure ? (HashStructure) v : null;
    }

    public synchronized void putHashStructure(String key, HashStructure value) {
        values.put(key, value);
    }

    /** The names that have a value, sorted. */
    public synchronized Set<String> keySet() {
        return new TreeSet<String>(values.keySet());
    }

    /** The value of the key as stored (Boolean, Integer, String or HashStructure), null when none. */
    public synchronized Object get(String key) {
        return values.get(key);
    }
}
