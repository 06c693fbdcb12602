package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The snapshot objects of an Oracle physical model.
 */
public class SnapshotSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new SnapshotOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Snapshot";
    }

    public SnapshotOracle createSnapshot() {
        return (SnapshotOracle)createElement(null);
    }

    /**
     * The first snapshot with that name whose user (schema) has the schema name, ignoring case.
     */
    public SnapshotOracle getBySchemaAndName(String schema, String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            SnapshotOracle o = (SnapshotOracle)it.next();
            if (name.equalsIgnoreCase(o.getName()) && o.getUser() != null && o.getUser().getName().equalsIgnoreCase(schema))
                return o;
        }
        return null;
    }
}
