package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class loader of an XSLT 2.0 processor (Saxon) kept outside the program: the jar given, or the
 * jars of the directory given. One loader is made per path.
 */
public class SaxonLoader {

    private static final Map<String, ClassLoader> LOADERS = new HashMap<String, ClassLoader>();

    private SaxonLoader() {
    }

    public static synchronized ClassLoader getInstance(String saxonPath) throws MalformedURLException {
        ClassLoader loader = LOADERS.get(saxonPath);
        if (loader == null) {
            File path = new File(saxonPath);
            List<URL> urls = new ArrayList<URL>();
            File[] files = path.isDirectory() ? path.listFiles() : new File[] { path };
            if (files != null) {
                for (File f : files) {
                    if (f.getName().toLowerCase().endsWith(".jar")) { //$NON-NLS-1$
                        urls.add(f.toURI().toURL());
                    }
                }
            }
            loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), SaxonLoader.class.getClassLoader());
            LOADERS.put(saxonPath, loader);
        }
        return loader;
    }
}
