/*
 * Collection of ContextOracle objects; the inherited set takes their element type from the
 * prototype array and uses "Context" as the default name prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The context objects of an Oracle physical model.
 */
public class ContextSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new ContextOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Context";
    }

    public ContextOracle createContext() {
        // Casts the result of createElement(null); anything other than a ContextOracle throws
        // ClassCastException.
        return (ContextOracle)createElement(null);
    }
}
