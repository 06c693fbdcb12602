package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.lang.reflect.Array;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

/**
 * The view proxies of a SQL Server physical model, of the proxy class of its version.
 */
public class TableViewProxySetSqlServer extends TableViewProxySet {

    public TableViewProxySetSqlServer(StorageDesign storageDesign, Class elementClass) {
        super(storageDesign);
        setElementClass(elementClass);
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) Array.newInstance(getElementClass(), 0);
    }

    public String getDefaultNamePrefix() {
        return "TableView";
    }
}
