/* Stand-in for the IDE platform's oracle.ide.config.IdeSettings: the IDE's settings (option objects by name and a preference structure); the preference structure is kept on disk under the user's home, read when the settings are made and written by save(), which the host calls when it exits. */
package oracle.ide.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class IdeSettings implements PropertyStorage {

    private final Map<String, Object> data = new HashMap<String, Object>();
    private final HashStructure properties = HashStructure.newInstance();
    private final File file;

    public IdeSettings() {
        data.put("environment-options", new EnvironOptions());
        file = new File(getSettingsFolder(), "preferences.xml");
        if (file.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.loadFromXML(in);
            } catch (IOException e) {
                System.err.println("Cannot read the preferences " + file + ": " + e);
            }
            for (String path : p.stringPropertyNames()) {
                read(properties, path, p.getProperty(path));
            }
        }
    }

    /** The folder of the IDE's files under the user's home. */
    public static File getSettingsFolder() {
        return new File(System.getProperty("user.home"), ".ide");
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public HashStructure getProperties() {
        return properties;
    }

    /** Writes the preference structure to the file it was read from. */
    public void save() throws IOException {
        Properties p = new Properties();
        write(properties, "", p);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.storeToXML(out, "IDE preferences");
        }
    }

    /* One entry a value: the path of names (nested structures joined by '/') and the type-tagged value. */
    private static void write(HashStructure hash, String prefix, Properties p) {
        for (String key : hash.keySet()) {
            Object v = hash.get(key);
            if (v instanceof HashStructure) {
                p.setProperty(prefix + key + "/", "h:");
                write((HashStructure) v, prefix + key + "/", p);
            } else {
                p.setProperty(prefix + key, v instanceof Boolean ? "b:" + v : v instanceof Integer ? "i:" + v : v == null ? "n:" : "s:" + v);
            }
        }
    }

    private static void read(HashStructure hash, String path, String value) {
        int slash = path.indexOf('/');
        if (slash >= 0) {
            String key = path.substring(0, slash);
            HashStructure child = hash.getHashStructure(key);
            if (child == null) {
                child = HashStructure.newInstance();
                hash.putHashStructure(key, child);
            }
            if (slash + 1 < path.length()) {
                read(child, path.substring(slash + 1), value);
            }
        } else if (value.startsWith("b:")) {
            hash.putBoolean(path, Boolean.parseBoolean(value.substring(2)));
        } else if (value.startsWith("i:")) {
            hash.putInt(path, Integer.parseInt(value.substring(2)));
        } else if (value.startsWith("s:")) {
            hash.putString(path, value.substring(2));
        } else if (value.startsWith("n:")) {
            hash.putString(path, null);
        }
    }
}
