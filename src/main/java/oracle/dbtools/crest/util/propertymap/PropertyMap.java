package oracle.dbtools.crest.util.propertymap;

import java.util.Iterator;

/**
 * Named string properties of an object.
 */
public interface PropertyMap {

    public void setProperty(String key, String value);

    public String getProperty(String key);

    public boolean hasProperty(String key);

    /**
     * @return true if the property exists and holds the value.
     */
    public boolean hasProperty(String key, String value);

    public void removeProperty(String key);

    public void clearProperties();

    /**
     * @return the names of the properties, in the order they were first set.
     */
    public Iterator getPropertyNames();
}
