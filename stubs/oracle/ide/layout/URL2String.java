/* Stand-in for the IDE platform's oracle.ide.layout.URL2String: turns a stored URL string back into a URL (null when it is not one). */
package oracle.ide.layout;

import java.net.MalformedURLException;
import java.net.URL;

public final class URL2String {

    private URL2String() {
    }

    public static URL toURL(String s) {
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
