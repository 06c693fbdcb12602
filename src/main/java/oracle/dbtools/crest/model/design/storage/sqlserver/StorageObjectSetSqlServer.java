package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.lang.reflect.Array;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * A set of SQL Server storage objects of one class, named with the given prefix. The typed create
 * methods serve the set of their kind (databases, data files, file groups).
 */
public class StorageObjectSetSqlServer extends StorageObjectSet {

    private String namePrefix;

    public StorageObjectSetSqlServer(StorageDesign storageDesign, Class elementClass, String namePrefix) {
        super(storageDesign);
        setElementClass(elementClass);
        this.namePrefix = namePrefix;
    }

    public Object[] getProtoTypeArray() {
        return (Object[]) Array.newInstance(getElementClass(), 0);
    }

    public String getDefaultNamePrefix() {
        return namePrefix;
    }

    /**
     * A new database with its default PRIMARY file group.
     */
    public DataBaseSqlServer createDataBase() {
        DataBaseSqlServer db = (DataBaseSqlServer) createElement(null);
        FileGroupSqlServer primary = ((StorageDesignSqlServer) getStorageDesign()).getFileGroupSet().createFileGroup();
        primary.setDataBase(db);
        primary.setName("PRIMARY");
        primary.setParent(db.getFilegroups());
        db.getFilegroups().add(primary);
        return db;
    }

    /**
     * File groups are named per database (each has its PRIMARY); other objects per set.
     */
    public boolean changeName(String oldName, String newName, DesignObject object) {
        if (!(object instanceof FileGroupSqlServer)) {
            return super.changeName(oldName, newName, object);
        }
        for (Iterator it = iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != object && ((FileGroupSqlServer) o).getDataBase() == ((FileGroupSqlServer) object).getDataBase()
                    && newName.equalsIgnoreCase(((FileGroupSqlServer) o).getLongName())) {
                return false;
            }
        }
        if (canSort()) {
            sort();
        }
        return true;
    }

    public DataFileSqlServer createDataFile() {
        return (DataFileSqlServer) createElement(null);
    }

    public FileGroupSqlServer createFileGroup() {
        return (FileGroupSqlServer) createElement(null);
    }
}
