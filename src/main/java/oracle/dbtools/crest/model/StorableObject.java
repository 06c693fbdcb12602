package oracle.dbtools.crest.model;

/**
 * An object that is stored in its own file.
 */
public interface StorableObject {
    public String getName();

    public String getStoragePath();

    public String getStorageName();
}
