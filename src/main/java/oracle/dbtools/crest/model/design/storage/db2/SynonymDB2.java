package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 synonym of a table or view.
 */
public class SynonymDB2 extends StorageObject {

    public String getObjectTypeName() {
        return "Synonym";
    }
}
