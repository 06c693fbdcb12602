package oracle.dbtools.crest.model.design.multidimensional;

import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleConnection;
import oracle.olapi.data.source.DataProvider;

/**
 * Base of the work done through an OLAP session: initialize opens the session on a connection,
 * getContext gives it to run, shutdown ends it.
 */
public abstract class BaseExample11g {

    private Context11g context;

    /**
     * Opens the OLAP session on the connection; the user is the "user" connection property.
     */
    protected void initialize(Properties props, OracleConnection connection) throws SQLException {
        context = new Context11g(new DataProvider(connection), props.getProperty("user"));
    }

    protected Context11g getContext() {
        return context;
    }

    /**
     * Ends the OLAP session; the connection stays open for its owner to close.
     */
    protected void shutdown() {
        context = null;
    }

    protected abstract void run() throws Exception;

    /**
     * The open OLAP session and the user it was opened for.
     */
    public static class Context11g {
        private final DataProvider dataProvider;
        private final String user;

        public Context11g(DataProvider dataProvider, String user) {
            this.dataProvider = dataProvider;
            this.user = user;
        }

        public DataProvider getDataProvider() {
            return dataProvider;
        }

        public String getUser() {
            return user;
        }
    }
}
