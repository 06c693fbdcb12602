/*
 * Keeps the tablespaces of an Oracle physical model and creates them, either with the default
 * naming of createElement or with a given name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The table space objects of an Oracle physical model.
 */
public class TableSpaceSetOracle extends StorageObjectSet {
    /**
     * An empty array whose runtime type is TableSpaceOracle[], returned by getProtoTypeArray.
     */
    private static final Object[] PROTO_ARRAY = new TableSpaceOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Tablespace";
    }

    public TableSpaceOracle createTableSpace() {
        return (TableSpaceOracle)createElement(null);
    }

    public TableSpaceOracle createTableSpace(String name) {
        // The tablespace is made through createElement(null) first, and the given name is then set
        // on it; the name is passed to setName unchecked.
        TableSpaceOracle ts = createTableSpace();
        ts.setName(name);
        return ts;
    }
}
