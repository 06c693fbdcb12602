/*
 * Adds to a table proxy the SQL Server database and user it is created in, and finds its primary
 * and unique key proxies. getPkeys and getUkeys both go through getKeyProxies, which walks the
 * relational table's keys and looks up each key's object ID in the matching proxy set of the
 * physical model. The database field is read by StorageDesignSqlServer.getListOfDDLObjects, which
 * writes the relational table instead of this proxy when it is null.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * SQL Server physical properties of a table: the database and the user it is created in.
 */
public abstract class TableProxySqlServer extends TableProxy {

    private DataBaseSqlServer database;
    private UserSqlServer user;

    public TableProxySqlServer(Table object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The primary key proxies of the table's keys.
     */
    public List getPkeys() {
        return getKeyProxies(((StorageDesignSqlServer) getStorageDesign()).getPKProxySet());
    }

    /**
     * The unique constraint proxies of the table's keys.
     */
    public List getUkeys() {
        return getKeyProxies(((StorageDesignSqlServer) getStorageDesign()).getUniqueProxySet());
    }

    /**
     * Keeps the order of Table.getKeys and skips any key with no proxy in the given set, so the
     * set passed in decides which kind of key is returned. A table whose keys have no proxies
     * there gives an empty list.
     */
    private List getKeyProxies(RelationalObjectProxySet set) {
        List list = new ArrayList();
        // The proxied object is cast to Table, so this works only for proxies of relational
        // tables.
        KeyObject[] keys = ((Table) getObject()).getKeys();
        for (int i = 0; i < keys.length; i++) {
            RelationalObjectProxy proxy = set.getProxy(keys[i].getObjectID());
            if (proxy != null) {
                list.add(proxy);
            }
        }
        return list;
    }

    public DataBaseSqlServer getDatabase() {
        return database;
    }

    public void setDatabase(DataBaseSqlServer database) {
        // Fired after storing, so listeners read the new database.
        this.database = database;
        fireDataFieldChange();
    }

    public UserSqlServer getUser() {
        return user;
    }

    public void setUser(UserSqlServer user) {
        this.user = user;
        fireDataFieldChange();
    }
}
