package oracle.dbtools.crest.model.design.storage.db2;

import java.lang.reflect.Array;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

/**
 * The table proxies of a DB2 or DB2/UDB physical model, of the proxy class of its version.
 */
public class TableProxySetDB2 extends TableProxySet {

    public TableProxySetDB2(StorageDesign storageDesign, Class elementClass) {
        super(storageDesign);
        setElementClass(elementClass);
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) Array.newInstance(getElementClass(), 0);
    }

    public String getDefaultNamePrefix() {
        return "Table";
    }
}
