/*
 * Stand-in for the database driver's oracle.sql.ARRAY: a value of an SQL collection type, holding
 * its elements.
 */
package oracle.sql;

import java.sql.Connection;

public class ARRAY extends Datum {
    private final ArrayDescriptor descriptor;
    private final Object[] elements;

    public ARRAY(ArrayDescriptor descriptor, Connection connection, Object[] elements) {
        this.descriptor = descriptor;
        this.elements = elements.clone();
    }

    /** The elements; each must be a Datum (e.g. a STRUCT). */
    public Datum[] getOracleArray() {
        Datum[] data = new Datum[elements.length];
        for (int i = 0; i < elements.length; i++) {
            data[i] = (Datum) elements[i];
        }
        return data;
    }

    /** The elements as given. */
    public Object[] getArray() {
        return elements.clone();
    }

    @Override
    public String toString() {
        return descriptor + java.util.Arrays.toString(elements);
    }
}
