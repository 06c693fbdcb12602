package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2 VCAT: an integrated catalog facility catalog name.
 */
public class VCatDB2 extends StorageObject {

    public String getObjectTypeName() {
        return "VCat";
    }
}
