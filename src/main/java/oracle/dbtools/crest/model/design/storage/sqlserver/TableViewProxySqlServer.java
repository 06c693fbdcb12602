/*
 * Adds to a view proxy the SQL Server database and user, three view options held as strings, and a
 * lookup of the indexes on this view. The indexes are not stored here: getIndexesOnView scans the
 * model's index on view set on each call and keeps those whose view is this proxy. Each setter
 * stores its value and then fires a data field change.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;

/**
 * SQL Server physical properties of a view: database, user, view options and its indexes.
 */
public abstract class TableViewProxySqlServer extends TableViewProxy {

    private DataBaseSqlServer dataBase;
    private UserSqlServer user;
    /**
     * The encryption, schema binding and view metadata options start as "NO"; the setters store
     * any string as given.
     */
    private String encryption = "NO";
    private String schemaBinding = "NO";
    private String viewMetaData = "NO";

    public TableViewProxySqlServer(TableView object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public TableViewProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    /**
     * The indexes of the physical model that are on this view.
     */
    public List getIndexesOnView() {
        List list = new ArrayList();
        // Every element is cast to IndexOnViewSqlServerv2k, so the set must hold only that class
        // or its subclasses; any other element ends the scan with a ClassCastException.
        for (Iterator it = ((StorageDesignSqlServer) getStorageDesign()).getIndexOnViewSet().iterator(); it.hasNext();) {
            IndexOnViewSqlServerv2k index = (IndexOnViewSqlServerv2k) it.next();
            // Compared by identity, so only indexes whose view field holds this very proxy are
            // returned; a view with none gives an empty list.
            if (index.getView() == this) {
                list.add(index);
            }
        }
        return list;
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseSqlServer dataBase) {
        // Left null, the database makes getListOfDDLObjects write the relational view in place of
        // this proxy.
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public UserSqlServer getUser() {
        return user;
    }

    public void setUser(UserSqlServer user) {
        this.user = user;
        fireDataFieldChange();
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
        fireDataFieldChange();
    }

    public String getSchemaBinding() {
        return schemaBinding;
    }

    public void setSchemaBinding(String schemaBinding) {
        this.schemaBinding = schemaBinding;
        fireDataFieldChange();
    }

    public String getViewMetaData() {
        return viewMetaData;
    }

    public void setViewMetaData(String viewMetaData) {
        this.viewMetaData = viewMetaData;
        fireDataFieldChange();
    }
}
