package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A database product and version a physical model can be built for, with the class of its
 * storage design. Every type made registers itself, so it can be looked up by its type number.
 */
public class RDBMSType {
    private static final List ALL = new ArrayList();

    private String vendor;
    private String name;
    private String version;
    private String storageDesignClassName;
    private int type;
    private RDBMSType parentType;

    public RDBMSType(String vendor, String name, String version, String storageDesignClassName, int type) {
        this.vendor = vendor;
        this.name = name;
        this.version = version;
        this.storageDesignClassName = storageDesignClassName;
        this.type = type;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * Product name and version, e.g. "DB2/UDB 8.1"; the name alone when there is no version.
     */
    public String getName() {
        return version == null || "".equals(version) ? name : name + " " + version;
    }

    public String getStorageDesignClassName() {
        return storageDesignClassName;
    }

    public int getType() {
        return type;
    }

    public void setParentType(RDBMSType parentType) {
        this.parentType = parentType;
    }

    /**
     * The type with this number among the types made so far, or null.
     */
    public static RDBMSType getByType(int type) {
        synchronized (ALL) {
            for (Iterator it = ALL.iterator(); it.hasNext();) {
                RDBMSType t = (RDBMSType)it.next();
                if (t.getType() == type)
                    return t;
            }
        }
        return null;
    }

    public static List getTypes() {
        synchronized (ALL) {
            return new ArrayList(ALL);
        }
    }

    public String toString() {
        return getName();
    }
}
