/*
 * Stand-in for the database driver's oracle.jdbc.driver.OracleConnection: the driver's own
 * connection type, an oracle.jdbc.OracleConnection.
 */
package oracle.jdbc.driver;

public interface OracleConnection extends oracle.jdbc.OracleConnection {
}
