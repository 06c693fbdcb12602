package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.lang.reflect.Array;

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
        primary.setName("PRIMARY");
        primary.setDataBase(db);
        primary.setParent(db.getFilegroups());
        db.getFilegroups().add(primary);
        return db;
    }

    public DataFileSqlServer createDataFile() {
        return (DataFileSqlServer) createElement(null);
    }

    public FileGroupSqlServer createFileGroup() {
        return (FileGroupSqlServer) createElement(null);
    }
}
