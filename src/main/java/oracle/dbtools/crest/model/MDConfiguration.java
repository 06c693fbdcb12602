/*
 * Keeps string settings in a map and shares one instance through getDefaultInstance. Every new
 * instance is seeded with the XML declaration under "xml.documenttype". timeToString formats times
 * as text.
 */
package oracle.dbtools.crest.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values shared by the metadata writers, looked up by key.
 */
public class MDConfiguration {

    private static MDConfiguration defaultInstance;

    private Map<String, String> values = new HashMap<String, String>();

    public MDConfiguration() {
        values.put("xml.documenttype", "<?xml version = '1.0' encoding = 'UTF-8'?>");
    }

    /**
     * Synchronized, so concurrent first calls create only one default instance.
     */
    public static synchronized MDConfiguration getDefaultInstance() {
        if (defaultInstance == null)
            defaultInstance = new MDConfiguration();
        return defaultInstance;
    }

    /**
     * Null for a key that was never put.
     */
    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public static String timeToString(long time) {
        // Makes a new formatter on each call, so no SimpleDateFormat is shared between threads; it
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
