/*
 * Holds the properties of an Oracle synonym: the target object name, the user owning that object,
 * the synonym's own user, a database link and a public setting. Each setter stores its value and
 * then fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A synonym of an Oracle physical model.
 */
public class SynonymOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Synonym";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * String properties start as "" and user references start as null, so an unset text property
     * never reads as null.
     */
    private String object = "";

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
        fireDataFieldChange();
    }

    private UserOracle objectUser = null;

    public UserOracle getObjectUser() {
        return objectUser;
    }

    public void setObjectUser(UserOracle objectUser) {
        this.objectUser = objectUser;
        fireDataFieldChange();
    }

    /**
     * SynonymSetOracle.getByUserAndName matches on this user, so a synonym whose user is null is
     * never found by that lookup.
     */
    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    private String dBLink = "";

    public String getDBLink() {
        return dBLink;
    }

    public void setDBLink(String dBLink) {
        this.dBLink = dBLink;
        fireDataFieldChange();
    }

    /**
     * Kept as free text, like the database link; the setter stores whatever string it is given.
     */
    private String publicValue = "";

    public String getPublic() {
        return publicValue;
    }

    public void setPublic(String publicValue) {
        this.publicValue = publicValue;
        fireDataFieldChange();
    }
}
