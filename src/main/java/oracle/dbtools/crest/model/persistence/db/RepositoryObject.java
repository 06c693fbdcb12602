package oracle.dbtools.crest.model.persistence.db;

/**
 * An object that can be stored in a repository: it tracks its changes and may belong to an
 * element that holds it there.
 */
public interface RepositoryObject {

    public boolean isDirty();

    public void setDirty(boolean dirty);

    public String getRepositoryOID();

    public void setRepositoryOID(String oid);

    public RepositoryObject getPAC_Element();

    public void setPAC_Element(RepositoryObject element);
}
