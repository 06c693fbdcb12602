/*
 * Holds one quota entry: a size string with references to a tablespace and a user, each set
 * through a setter that assigns the value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A quota item of an Oracle physical model.
 */
public class QuotaItemOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "QuotaItem";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * Kilobytes, or UNLIMITED.
     */
    private String size = "0";

    public String getSize() {
        return size;
    }

    /**
     * Takes any string; nothing here checks for digits or UNLIMITED. The default is the text "0",
     * not a number.
     */
    public void setSize(String size) {
        this.size = size;
        fireDataFieldChange();
    }

    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }
}
