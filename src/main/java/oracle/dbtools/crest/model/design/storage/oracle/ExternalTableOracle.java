/*
 * External table storage object whose only added state is an owning UserOracle, null by default.
 * setOwner stores any value, null included, and then fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A external table of an Oracle physical model.
 */
public class ExternalTableOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "ExternalTable";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private UserOracle owner = null;

    public UserOracle getOwner() {
        return owner;
    }

    public void setOwner(UserOracle owner) {
        this.owner = owner;
        fireDataFieldChange();
    }
}
