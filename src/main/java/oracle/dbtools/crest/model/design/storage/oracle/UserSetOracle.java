/*
 * Collects the users of an Oracle physical model, names new ones with the prefix "User", and
 * creates them through the inherited createElement with a null argument, cast to UserOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The user objects of an Oracle physical model.
 */
public class UserSetOracle extends StorageObjectSet {
    private static final Object[] PROTO_ARRAY = new UserOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "User";
    }

    public UserOracle createUser() {
        return (UserOracle)createElement(null);
    }
}
