package oracle.dbtools.crest.util.options;

/**
 * A domain the user prefers, named by its object ID.
 */
public class PreferredDomain {

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
