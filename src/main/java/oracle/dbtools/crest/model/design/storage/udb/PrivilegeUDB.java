package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * Privileges of a DB2/UDB user or group (the object's name) on a table or schema: the grantee's
 * type (USER or GROUP), the object ("SCHEMA.TABLE" or "SCHEMA") and the privileges, comma
 * separated (e.g. "SELECT, UPDATE").
 */
public class PrivilegeUDB extends StorageObject {

    private String granteeType = "USER";
    private String objectName = "";
    private String privileges = "";

    public String getObjectTypeName() {
        return "Privilege";
    }

    public String getGranteeType() {
        return granteeType;
    }

    public void setGranteeType(String granteeType) {
        this.granteeType = granteeType;
        fireDataFieldChange();
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
        fireDataFieldChange();
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
        fireDataFieldChange();
    }
}
