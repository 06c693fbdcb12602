/*
 * Dimension storage object with one optional link to a UserOracle, null until set; setting it,
 * null included, fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A dimension of an Oracle physical model.
 */
public class DimensionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Dimension";

    public String getObjectTypeName() {
        return TYPE_NAME;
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
