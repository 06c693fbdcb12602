package oracle.dbtools.crest.model.design.storage;

import java.lang.reflect.Array;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * The proxies of one kind of relational object in a physical model: columns, indexes, primary keys,
 * unique constraints, foreign keys or structured types.
 */
public class ProxyKindSet extends ProxyDesignObjectSet {

    public static final int COLUMNS = 0;
    public static final int INDEXES = 1;
    public static final int PRIMARY_KEYS = 2;
    public static final int UNIQUE_KEYS = 3;
    public static final int FOREIGN_KEYS = 4;
    public static final int STRUCTURED_TYPES = 5;
    /** No relational object gets a proxy: for kinds of object the RDBMS does not have. */
    public static final int NONE = 6;

    private int kind;

    public ProxyKindSet(StorageDesign storageDesign, Class elementClass, int kind) {
        super(storageDesign);
        setElementClass(elementClass);
        this.kind = kind;
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) Array.newInstance(getElementClass(), 0);
    }

    public String getDefaultNamePrefix() {
        return getElementClass().getSimpleName();
    }

    protected DesignObjectSet getPhysicalDesignObjectSet() {
        switch (kind) {
        case COLUMNS:
            return getStorageDesign().getPhysicalDesign().getColumnSet();
        case STRUCTURED_TYPES:
            if (getStorageDesign().getDesign().getDataTypesDesign() == null)
                return null;
            return getStorageDesign().getDesign().getDataTypesDesign().getStructuredTypeSet();
        default:
            return getStorageDesign().getPhysicalDesign().getGlobalIndexSet();
        }
    }

    /**
     * The index set takes the plain indexes (a table writes its keys itself); the primary, unique
     * and foreign key sets the keys of their kind.
     */
    protected boolean accepts(DesignObject object) {
        if (!(object instanceof Index)) {
            return kind == COLUMNS || kind == STRUCTURED_TYPES;
        }
        Index index = (Index) object;
        switch (kind) {
        case PRIMARY_KEYS:
            return index.isPK();
        case UNIQUE_KEYS:
            return index.isUnique() && !index.isPK();
        case FOREIGN_KEYS:
            return index.isFK();
        default:
            return kind == INDEXES && !index.isPK() && !index.isUnique() && !index.isFK();
        }
    }
}
