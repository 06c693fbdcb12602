package oracle.dbtools.crest.model;

/**
 * The naming options of one kind of object of a relational model: the longest name allowed.
 */
public class NamingOptionsHolder {

    private Class objectType;
    private int maxNameLength;

    public NamingOptionsHolder(Class objectType, int maxNameLength) {
        this.objectType = objectType;
        this.maxNameLength = maxNameLength;
    }

    public Class getObjectType() {
        return objectType;
    }

    public int getMaxNameLength() {
        return maxNameLength;
    }
}
