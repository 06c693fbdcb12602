/*
 * Lists the unique keys of an Oracle physical model as proxies over the physical design's global
 * index set. Only indexes that pass accepts are included, and new entries are named with the
 * prefix "Unique".
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ProxyDesignObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The unique objects of an Oracle physical model.
 */
public class UniqueSetOracle extends ProxyDesignObjectSet {
    public UniqueSetOracle(StorageDesign storageDesign) {
        super(storageDesign);
    }

    private static final Object[] PROTO_ARRAY = new UniqueOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "Unique";
    }

    protected DesignObjectSet getPhysicalDesignObjectSet() {
        // The candidate objects come from the global index set of the physical design that belongs
        // to this storage design.
        return getStorageDesign().getPhysicalDesign().getGlobalIndexSet();
    }

    /**
     * Unique keys that are not the primary key.
     */
    protected boolean accepts(DesignObject object) {
        // An index qualifies only if it is unique and is neither a primary key nor a foreign key
        // index. A unique index that is also the primary key is therefore left out. The cast
        // assumes that every candidate is an Index.
        return ((Index)object).isUnique() && !((Index)object).isPK() && !((Index)object).isFK();
    }
}
