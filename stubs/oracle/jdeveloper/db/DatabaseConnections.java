/*
 * Stand-in for the IDE platform's oracle.jdeveloper.db.DatabaseConnections: the named database
 * connections of the IDE, and opening a JDBC connection from a connection's properties. The
 * named connections are kept across restarts in ~/.ide/connections.properties. The IDE's
 * database driver is the database stand-in oracle.jdbc.OracleDriver (URLs jdbc:oracle:h2:... and
 * jdbc:db2:h2:...), registered here; other drivers are found by DriverManager.
 */
package oracle.jdeveloper.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DatabaseConnections {
    private static final DatabaseConnections INSTANCE = new DatabaseConnections();

    private final Map<String, Properties> connections = new LinkedHashMap<String, Properties>();

    static {
        try {
            Class.forName("oracle.jdbc.OracleDriver");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private DatabaseConnections() {
        Properties all = new Properties();
        File file = getFile();
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    all.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Cannot read " + file + ": " + e);
            }
        }
        for (int i = 0; all.getProperty(String.valueOf(i)) != null; i++) {
            Properties props = new Properties();
            String prefix = i + ".";
            for (String key : all.stringPropertyNames()) {
                if (key.startsWith(prefix)) {
                    props.setProperty(key.substring(prefix.length()), all.getProperty(key));
                }
            }
            connections.put(all.getProperty(String.valueOf(i)), props);
        }
    }

    public static DatabaseConnections getInstance() {
        return INSTANCE;
    }

    /** The file under the user's home that keeps the named connections. */
    static File getFile() {
        return new File(new File(System.getProperty("user.home"), ".ide"), "connections.properties");
    }

    /** Writes the named connections to the file: number = name, number.key = value. */
    private void save() {
        Properties all = new Properties();
        int i = 0;
        for (Map.Entry<String, Properties> e : connections.entrySet()) {
            for (String key : e.getValue().stringPropertyNames()) {
                all.setProperty(i + "." + key, e.getValue().getProperty(key));
            }
            all.setProperty(String.valueOf(i), e.getKey());
            i++;
        }
        File file = getFile();
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                all.store(out, "Named database connections of the IDE");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Cannot write " + file + ": " + e);
        }
    }

    /**
     * Opens a JDBC connection through DriverManager from the properties' "url", "user" and
     * "password".
     */
    public Connection getConnection(Properties props) throws ConnectionException {
        String url = props.getProperty("url");
        if (url == null) {
            throw new ConnectionException("The connection has no url");
        }
        try {
            return DriverManager.getConnection(url, props.getProperty("user"), props.getProperty("password"));
        } catch (SQLException e) {
            throw new ConnectionException(e.getLocalizedMessage(), e);
        }
    }

    /** The names of the connections, in the order they were added. */
    public List<String> getConnectionNames() {
        return new ArrayList<String>(connections.keySet());
    }

    /** The properties of the named connection, or null when there is none. */
    public Properties getProperties(String name) {
        return connections.get(name);
    }

    /** Adds the named connection, or replaces the one of that name. */
    public void addConnection(String name, Properties props) {
        connections.put(name, props);
        save();
    }

    /** Removes the named connection; there must be one by that name. */
    public void removeConnection(String name) throws ConnectionException {
        if (connections.remove(name) == null) {
            throw new ConnectionException("No connection named " + name);
        }
        save();
    }
}
