/*
 * Collects RoleOracle objects, giving the set a typed RoleOracle[0] prototype array, the default
 * name prefix "Role", and a factory that casts createElement(null) to RoleOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The role objects of an Oracle physical model.
 */
public class RoleSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new RoleOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Role";
    }

    public RoleOracle createRole() {
        return (RoleOracle)createElement(null);
    }
}
