package oracle.dbtools.crest.swingui.search;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Names shared by the search panels and the reports.
 */
public class SearchConstants {

    private static final String PROPERTY_PREFIX = "SearchConstants.property."; //$NON-NLS-1$

    /**
     * The name shown for a property, by the property's name; read from the entries
     * "SearchConstants.property.NAME" of this package's messages.
     */
    public static final Map<String, String> PROPERTIES_DISPLAY_NAMES_MAP = new HashMap<String, String>();

    static {
        ResourceBundle bundle = ResourceBundle.getBundle("oracle.dbtools.crest.swingui.search.messages"); //$NON-NLS-1$
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            if (key.startsWith(PROPERTY_PREFIX)) {
                PROPERTIES_DISPLAY_NAMES_MAP.put(key.substring(PROPERTY_PREFIX.length()), bundle.getString(key));
            }
        }
    }

    private SearchConstants() {
    }
}
