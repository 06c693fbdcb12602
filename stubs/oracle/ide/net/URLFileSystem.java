/* Stand-in for the IDE platform's oracle.ide.net.URLFileSystem: file questions asked of file: URLs. */
package oracle.ide.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class URLFileSystem {

    private URLFileSystem() {
    }

    public static boolean exists(URL url) {
        return url != null && toFile(url).exists();
    }

    public static boolean isDirectory(URL url) {
        return url != null && toFile(url).isDirectory();
    }

    public static boolean isHidden(URL url) {
        return url != null && toFile(url).isHidden();
    }

    /** The last name of the path, without a trailing '/'. */
    public static String getName(URL url) {
        return toFile(url).getName();
    }

    /** The file of a file: URL, whether its path is percent-encoded or plain. */
    static File toFile(URL url) {
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            return new File(url.getPath());
        } catch (IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }
}
