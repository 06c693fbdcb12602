/*
 * Stand-in for the database drivers of Oracle (oracle.jdbc.OracleDriver) and DB2: a small JDBC
 * driver that hands all work on to an embedded H2 database (com.h2database:h2).
 *
 * URL forms (the optional number is the major version the connection reports; default 11 for
 * Oracle, 9 for DB2; the rest is an H2 URL without its "jdbc:h2:" prefix):
 *   jdbc:oracle:h2:[<major>:]<h2 database>    e.g. jdbc:oracle:h2:~/hr   (H2 in Oracle mode)
 *   jdbc:db2:h2:[<major>:]<h2 database>       e.g. jdbc:db2:h2:9:~/sample (H2 in DB2 mode)
 *
 * Connections report the product name and version of the database they stand for, rewrite the
 * Oracle "(+)" outer joins into LEFT JOINs (SqlRewriter), take DEFAULT and VALUE as column names,
 * and, for Oracle URLs, implement oracle.jdbc.OracleConnection (prepareCall gives an
 * OracleCallableStatement). After connecting they search the schema SYS for unqualified names
 * when it exists, where the dictionary script stubs/sql/oracle-dictionary.sql puts the Oracle
 * dictionary views. The IDE stand-in's DatabaseConnections registers the driver.
 */
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

    static final String ORACLE_PREFIX = "jdbc:oracle:h2:";
    static final String DB2_PREFIX = "jdbc:db2:h2:";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && (url.startsWith(ORACLE_PREFIX) || url.startsWith(DB2_PREFIX));
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        boolean oracle = url.startsWith(ORACLE_PREFIX);
        String rest = url.substring(oracle ? ORACLE_PREFIX.length() : DB2_PREFIX.length());
        int major = oracle ? 11 : 9;
        int colon = rest.indexOf(':');
        if (colon > 0 && rest.substring(0, colon).matches("[0-9]+")) {
            major = Integer.parseInt(rest.substring(0, colon));
            rest = rest.substring(colon + 1);
        }
        String h2Url = "jdbc:h2:" + rest + (oracle ? ";MODE=Oracle" : ";MODE=DB2") + ";NON_KEYWORDS=DEFAULT,VALUE";
        Connection h2 = new org.h2.Driver().connect(h2Url, info);
        if (h2 == null) {
            throw new SQLException("H2 does not take the URL " + h2Url);
        }
        if (oracle) {
            ResultSet rs = h2.getMetaData().getSchemas(null, "SYS");
            boolean sys = rs.next();
            rs.close();
            if (sys) {
                Statement st = h2.createStatement();
                st.execute("SET SCHEMA_SEARCH_PATH " + quote(h2.getSchema()) + ", SYS");
                st.close();
            }
        }
        ConnectionHandler handler = new ConnectionHandler(h2, url, oracle, major);
        Class[] types = oracle ? new Class[] { oracle.jdbc.driver.OracleConnection.class } : new Class[] { Connection.class };
        handler.proxy = (Connection) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), types, handler);
        return handler.proxy;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** Hands the call on to the target, unwrapping what reflection wraps. */
    static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The connection: rewrites SQL, gives its own metadata and statements. */
    static class ConnectionHandler implements InvocationHandler {
        final Connection h2;
        final String url;
        final boolean oracle;
        final int major;
        Connection proxy;

        ConnectionHandler(Connection h2, String url, boolean oracle, int major) {
            this.h2 = h2;
            this.url = url;
            this.oracle = oracle;
            this.major = major;
        }

        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.equals("prepareStatement") || name.equals("prepareCall"))) {
                args[0] = SqlRewriter.rewrite((String) args[0]);
            }
            if (name.equals("getMetaData")) {
                return wrap(DatabaseMetaData.class, h2.getMetaData());
            } else if (name.equals("prepareCall")) {
                Class type = oracle ? OracleCallableStatement.class : CallableStatement.class;
                return wrap(type, call(h2, method, args));
            } else if (name.equals("prepareStatement")) {
                return wrap(PreparedStatement.class, call(h2, method, args));
            } else if (name.equals("createStatement")) {
                return wrap(Statement.class, call(h2, method, args));
            } else if (name.equals("unwrap") || name.equals("isWrapperFor")) {
                Class type = (Class) args[0];
                if (type.isInstance(p)) {
                    return name.equals("unwrap") ? p : Boolean.TRUE;
                }
            } else if (name.equals("toString")) {
                return url;
            } else if (name.equals("equals")) {
                return Boolean.valueOf(p == args[0]);
            } else if (name.equals("hashCode")) {
                return Integer.valueOf(System.identityHashCode(p));
            }
            return call(h2, method, args);
        }

        Object wrap(Class type, Object target) {
            return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] { type }, new Part(this, target));
        }
    }

    /** Metadata and statements: the product, the rewritten SQL, the connection they belong to. */
    static class Part implements InvocationHandler {
        final ConnectionHandler connection;
        final Object target;

        Part(ConnectionHandler connection, Object target) {
            this.connection = connection;
            this.target = target;
        }

        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("getConnection")) {
                return connection.proxy;
            }
            if (target instanceof DatabaseMetaData) {
                if (name.equals("getDatabaseProductName")) {
                    return connection.oracle ? "Oracle" : "DB2/LINUXX8664";
                } else if (name.equals("getDatabaseProductVersion")) {
                    return connection.oracle ? "Oracle Database " + connection.major + " (H2 stand-in)"
                            : "SQL0" + connection.major + "070";
                } else if (name.equals("getDatabaseMajorVersion")) {
                    return Integer.valueOf(connection.major);
                } else if (name.equals("getURL")) {
                    return connection.url;
                }
            } else {
                if (args != null && args.length > 0 && args[0] instanceof String
                        && (name.startsWith("execute") || name.equals("addBatch"))) {
                    args[0] = SqlRewriter.rewrite((String) args[0]);
                }
                if (name.equals("setORAData") || name.equals("setARRAY")) {
                    // an object type's value goes to H2 as the array of its attributes, a collection as its elements
                    Object value = args[1] instanceof oracle.sql.ORAData ? ((oracle.sql.ORAData) args[1]).toDatum(connection.proxy) : args[1];
                    value = value instanceof oracle.sql.STRUCT ? ((oracle.sql.STRUCT) value).getAttributes()
                          : value instanceof oracle.sql.ARRAY ? ((oracle.sql.ARRAY) value).getArray() : value;
                    ((PreparedStatement) target).setObject(((Integer) args[0]).intValue(), value);
                    return null;
                }
            }
            if (name.equals("unwrap") || name.equals("isWrapperFor")) {
                if (((Class) args[0]).isInstance(p)) {
                    return name.equals("unwrap") ? p : Boolean.TRUE;
                }
            }
            return call(target, method, args);
        }
    }
}
