package oracle.dbtools.crest.swingui.wizards.metadata.connection;

import java.util.Properties;

/**
 * The names of the properties of a database connection, as kept by the IDE's connections.
 */
public class ConnectionInfo {

    public static final String NAME = "ConnectionName"; //$NON-NLS-1$
    public static final String URL = "url"; //$NON-NLS-1$
    public static final String USER = "user"; //$NON-NLS-1$
    public static final String PASSWORD = "password"; //$NON-NLS-1$

    private ConnectionInfo() {
    }

    public static String getConnectionName(Properties props) {
        return props.getProperty(NAME);
    }
}
