/*
 * Stand-in for the database driver's oracle.sql.ORAData: a Java object that turns itself into an
 * SQL value for a statement parameter.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData {

    Datum toDatum(Connection connection) throws SQLException;
}
