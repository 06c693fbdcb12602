package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB database partition group (node group before 8.1).
 */
public class PartitionGroupUDB extends StorageObject {

    public String getObjectTypeName() {
        return "PartitionGroup";
    }
}
