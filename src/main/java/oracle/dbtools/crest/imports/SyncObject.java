package oracle.dbtools.crest.imports;

/**
 * A kind of physical object (its type name) of a database, and whether it takes part in
 * synchronizing a model with that database.
 */
public class SyncObject {

    private String type;
    private String database;
    private boolean used;

    public SyncObject(String type, String database, boolean used) {
        this.type = type;
        this.database = database;
        this.used = used;
    }

    public String getType() {
        return type;
    }

    public String getDatabase() {
        return database;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
