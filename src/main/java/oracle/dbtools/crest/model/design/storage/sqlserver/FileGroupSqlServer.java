/*
 * Models a SQL Server file group with a link to its database, a default-group flag and one child
 * collection of data files. The constructor gives the collection this group as parent and a fixed
 * name, and getChild exposes it as the only child.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A SQL Server file group of a database; its child (0) holds its data files.
 */
public class FileGroupSqlServer extends StorageObject {

    /**
     * Null until setDataBase is called; setting it does not add the group to the database's file
     * group collection.
     */
    private DataBaseSqlServer dataBase;
    private boolean defaultGroup = false;

    public static final String TYPE_NAME = "FileGroup";

    private StorageObjectCollection datafiles = new StorageObjectCollection();

    public FileGroupSqlServer() {
        datafiles.setParent(this);
        datafiles.setName("Data Files");
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public StorageObjectCollection getDatafiles() {
        return datafiles;
    }

    public int getNumberOfChildren() {
        return 1;
    }

    public ModelObject getChild(int index) {
        // Only index 0 returns the data files; any other index returns null.
        return index == 0 ? datafiles : null;
    }

    public boolean isLeaf() {
        return false;
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    public void setDataBase(DataBaseSqlServer dataBase) {
        this.dataBase = dataBase;
        fireDataFieldChange();
    }

    public boolean getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
        fireDataFieldChange();
    }
}
