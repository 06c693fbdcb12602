/*
 * Stand-in for the IDE platform's oracle.jdeveloper.db.DatabaseConnections: the named database
 * connections of the IDE, and opening a JDBC connection from a connection's properties.
 */
package oracle.jdeveloper.db;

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

    public static DatabaseConnections getInstance() {
        return INSTANCE;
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
    }

    /** Removes the named connection; there must be one by that name. */
    public void removeConnection(String name) throws ConnectionException {
        if (connections.remove(name) == null) {
            throw new ConnectionException("No connection named " + name);
        }
    }
}
