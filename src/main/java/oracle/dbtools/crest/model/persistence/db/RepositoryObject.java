package oracle.dbtools.crest.model.persistence.db;

/**
 * An object that can be stored in a repository: it tracks its changes, its repository IDs and
 * check-out state, and may belong to an element that holds it there.
 */
public interface RepositoryObject {

    public String getName();

    public boolean isDirty();

    public void setDirty(boolean dirty);

    public String getRepositoryOID();

    public void setRepositoryOID(String oid);

    public String getRepositoryOVID();

    public void setRepositoryOVID(String ovid);

    public boolean isCheckedOut();

    public void setCheckedOut(boolean checkedOut);

    public String getCheckedOutBy();

    public void setCheckedOutBy(String checkedOutBy);

    public boolean isCheckedOutByMe();

    public void setCheckedOutByMe(boolean byMe);

    public boolean canBedeleted();

    /**
     * @return true if this object is itself the element that holds it in the repository
     */
    public boolean isPAC_Element();

    public RepositoryObject getPAC_Element();

    public void setPAC_Element(RepositoryObject element);
}
