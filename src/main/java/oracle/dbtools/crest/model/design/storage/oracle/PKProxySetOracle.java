/*
 * Keeps PK proxies drawn from the physical design's global index set. getPhysicalDesignObjectSet
 * names that source set, and accepts decides which of its objects qualify. The prototype array and
 * name prefix identify the element type as PKProxyOracle.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ProxyDesignObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The PK proxy objects of an Oracle physical model.
 */
public class PKProxySetOracle extends ProxyDesignObjectSet {
    public PKProxySetOracle(StorageDesign storageDesign) {
        super(storageDesign);
    }

    private static final Object[] PROTO_ARRAY = new PKProxyOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "PKProxy";
    }

    protected DesignObjectSet getPhysicalDesignObjectSet() {
        return getStorageDesign().getPhysicalDesign().getGlobalIndexSet();
    }

    /**
     * Primary keys only.
     */
    protected boolean accepts(DesignObject object) {
        // The cast assumes every object offered is an Index; any other type throws
        // ClassCastException.
        return ((Index)object).isPK();
    }
}
