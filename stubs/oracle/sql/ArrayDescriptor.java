/*
 * Stand-in for the database driver's oracle.sql.ArrayDescriptor: names the SQL collection type of
 * an ARRAY, on a connection.
 */
package oracle.sql;

import java.sql.Connection;

public class ArrayDescriptor {
    private final String typeName;

    private ArrayDescriptor(String typeName, Connection connection) {
        this.typeName = typeName;
    }

    public static ArrayDescriptor createDescriptor(String typeName, Connection connection) {
        return new ArrayDescriptor(typeName, connection);
    }

    @Override
    public String toString() {
        return typeName;
    }
}
