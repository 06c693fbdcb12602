/*
 * Stand-in for the database driver's oracle.jdbc.OracleConnection: a JDBC connection to an Oracle
 * database.
 */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
