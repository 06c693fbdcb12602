package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

/**
 * The table proxy objects of an Oracle physical model.
 */
public class TableProxySetOracle extends TableProxySet {
    public TableProxySetOracle(StorageDesign storageDesign) {
        super(storageDesign);
    }

    private static final Object[] PROTO_ARRAY = new TableProxyOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix() {
        return "TableProxy";
    }

    /**
     * The table proxy with that name in that schema (its user, else the table's schema), ignoring
     * case; null if none.
     */
    public TableProxyOracle getByLongName(String name, String schema) {
        for (Iterator it = iterator(); it.hasNext();) {
            TableProxyOracle o = (TableProxyOracle)it.next();
            if (name.equalsIgnoreCase(o.getName())) {
                StorageObject user = o.getUserSchema();
                String s = user != null ? user.getName() : o.getSchema();
                if (schema == null || schema.equalsIgnoreCase(s))
                    return o;
            }
        }
        return null;
    }
}
