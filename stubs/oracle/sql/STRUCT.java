/*
 * Stand-in for the database driver's oracle.sql.STRUCT: a value of an SQL object type, holding its
 * attribute values in the type's order.
 */
package oracle.sql;

import java.sql.Connection;

public class STRUCT extends Datum {
    private final StructDescriptor descriptor;
    private final Object[] attributes;

    public STRUCT(StructDescriptor descriptor, Connection connection, Object[] attributes) {
        this.descriptor = descriptor;
        this.attributes = attributes.clone();
    }

    public Object[] getAttributes() {
        return attributes.clone();
    }

    @Override
    public String toString() {
        return descriptor + java.util.Arrays.toString(attributes);
    }
}
