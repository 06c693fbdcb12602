package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB alias of a table or view.
 */
public class AliasUDB extends StorageObject {

    public String getObjectTypeName() {
        return "Alias";
    }
}
