package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB group of users that authorities and privileges are granted to.
 */
public class UserGroupUDB extends StorageObject {

    public String getObjectTypeName() {
        return "UserGroup";
    }
}
