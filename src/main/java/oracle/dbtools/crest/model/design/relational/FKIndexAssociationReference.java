package oracle.dbtools.crest.model.design.relational;

/**
 * A handle to a foreign key that is created after the columns referring to it: the columns
 * keep the handle and the foreign key is set into it once it exists.
 */
public class FKIndexAssociationReference {

    private FKIndexAssociation object;

    public FKIndexAssociation getObject() {
        return object;
    }

    public void setObject(FKIndexAssociation object) {
        this.object = object;
    }
}
