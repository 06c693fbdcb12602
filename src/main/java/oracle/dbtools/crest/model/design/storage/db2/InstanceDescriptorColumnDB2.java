package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A column of a table instance that its table type does not have: a name and a DB2 data type text.
 */
public class InstanceDescriptorColumnDB2 extends StorageObject {

    private String dataType = "";

    public String getObjectTypeName() {
        return "InstanceDescriptorColumn";
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
        fireDataFieldChange();
    }
}
