/* Stand-in for the IDE platform's oracle.ide.net.URLFactory: makes file: URLs whose path is the plain file path (directory URLs end with '/'). */
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory {

    private URLFactory() {
    }

    public static URL newDirURL(File dir) {
        String path = pathOf(dir);
        return toURL(null, path.endsWith("/") ? path : path + "/");
    }

    public static URL newDirURL(String path) {
        return newDirURL(new File(path));
    }

    /** The directory with the relative name under the base directory URL. */
    public static URL newDirURL(URL base, String relative) {
        return toURL(base, relative.endsWith("/") ? relative : relative + "/");
    }

    public static URL newFileURL(String path) {
        return toURL(null, pathOf(new File(path)));
    }

    private static String pathOf(File f) {
        String path = f.getAbsolutePath().replace(File.separatorChar, '/');
        return path.startsWith("/") ? path : "/" + path;
    }

    private static URL toURL(URL base, String path) {
        try {
            return base == null ? new URL("file", "", path) : new URL(base, path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }
}
