/*
 * Adds SQL Server index settings to the index proxy: a clustered flag, a fill factor and the file
 * group the index goes to. The constructors only forward to IndexProxy, and each setter stores its
 * value and then calls fireDataFieldChange.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * SQL Server physical properties of an index or key: clustering, fill factor and file group.
 */
public class IndexProxySqlServer extends IndexProxy {

    private boolean clustered = false;
    /**
     * Starts at 0 and is stored as given; no range is enforced here.
     */
    private int fillFactor = 0;
    /**
     * Null until set, and only a reference: the file group's own data is not changed by setting
     * it.
     */
    private FileGroupSqlServer filegroup;

    public IndexProxySqlServer(Index object, StorageDesign storageDesign) {
        super(object, storageDesign);
    }

    public IndexProxySqlServer(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public boolean isClustered() {
        return clustered;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
        fireDataFieldChange();
    }

    public int getFillFactor() {
        return fillFactor;
    }

    public void setFillFactor(int fillFactor) {
        this.fillFactor = fillFactor;
        fireDataFieldChange();
    }

    public FileGroupSqlServer getFilegroup() {
        return filegroup;
    }

    public void setFilegroup(FileGroupSqlServer filegroup) {
        this.filegroup = filegroup;
        fireDataFieldChange();
    }
}
