package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.lang.reflect.Array;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

/**
 * The table proxies of a SQL Server physical model, of the proxy class of its version.
 */
public class TableProxySetSqlServer extends TableProxySet {

    public TableProxySetSqlServer(StorageDesign storageDesign, Class elementClass) {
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
