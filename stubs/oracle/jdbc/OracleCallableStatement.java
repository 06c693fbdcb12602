/*
 * Stand-in for the database driver's oracle.jdbc.OracleCallableStatement: a JDBC callable
 * statement that also takes the driver's own value types as parameters.
 */
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.ORAData;

public interface OracleCallableStatement extends CallableStatement {

    void setORAData(int parameterIndex, ORAData value) throws SQLException;

    void setARRAY(int parameterIndex, ARRAY value) throws SQLException;
}
