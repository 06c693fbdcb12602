package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.storage.ProxyDesignObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * The structured type proxy objects of an Oracle physical model.
 */
public class StructuredTypeProxySetOracle extends ProxyDesignObjectSet {
    public StructuredTypeProxySetOracle(StorageDesign storageDesign) {
        super(storageDesign);
    }

    private static final Object[] PROTO_ARRAY = new StructuredTypeProxyOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "StructuredTypeProxy";
    }

    protected DesignObjectSet getPhysicalDesignObjectSet() {
        return getDesign() == null || getDesign().getDataTypesDesign() == null ? null : getDesign().getDataTypesDesign().getStructuredTypeSet();
    }

    /**
     * The type proxy with that name whose owner (or else the type's schema) has the owner name,
     * ignoring case; null if none.
     */
    public StructuredTypeProxyOracle getByLongName(String name, String owner) {
        for (Iterator it = iterator(); it.hasNext();) {
            StructuredTypeProxyOracle o = (StructuredTypeProxyOracle)it.next();
            if (name.equalsIgnoreCase(o.getName())) {
                String schema = o.getOwner() != null ? o.getOwner().getName() : o.getSchema();
                if (owner == null || owner.equalsIgnoreCase(schema))
                    return o;
            }
        }
        return null;
    }
}
