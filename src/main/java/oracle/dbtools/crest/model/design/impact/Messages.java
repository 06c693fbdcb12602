/*
 * Looks up localized text for keys in the impact package's messages bundle, which is loaded once
 * when the class initializes. A missing key returns the key between exclamation marks, such as
 * !ImpA.Views!.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.model.design.impact.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
