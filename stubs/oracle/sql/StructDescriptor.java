/*
 * Stand-in for the database driver's oracle.sql.StructDescriptor: names the SQL object type of a
 * STRUCT, on a connection.
 */
package oracle.sql;

import java.sql.Connection;

public class StructDescriptor {
    private final String typeName;

    public StructDescriptor(String typeName, Connection connection) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
