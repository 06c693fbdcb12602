/*
 * Keeps properties in a LinkedHashMap, so getPropertyNames lists keys in the order they were first
 * set; setting a key again changes its value and keeps its place.
 */
package oracle.dbtools.crest.util.propertymap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PropertyMap kept in memory, in the order the properties were first set.
 */
public class PropertyMapImplementation implements PropertyMap {

    private Map properties = new LinkedHashMap();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        // Gives null both for a missing key and for a key set to null; hasProperty tells the two
        // apart.
        return (String) properties.get(key);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public boolean hasProperty(String key, String value) {
        // The containsKey test comes first, so hasProperty(key, null) is true only when the key
        // was set to null, not when it is missing.
        if (!properties.containsKey(key)) {
            return false;
        }
        Object v = properties.get(key);
        return v == null ? value == null : v.equals(value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public void clearProperties() {
        properties.clear();
    }

    public Iterator getPropertyNames() {
        return properties.keySet().iterator();
    }
}
