/*
 * Stand-in for the database driver's oracle.jdbc.OracleTypes: SQL type codes, as
 * CallableStatement.registerOutParameter takes them.
 */
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes {
    public static final int VARCHAR = Types.VARCHAR;
    /** The database's NUMBER is SQL NUMERIC. */
    public static final int NUMBER = Types.NUMERIC;
    /** Driver-specific, so not in java.sql.Types: a value no java.sql.Types constant has. */
    public static final int BFILE = -13;
}
