package oracle.dbtools.crest.model;

/**
 * A user that creates or changes model objects.
 */
public class MDUser {

    private String name;

    public MDUser(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
