package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A DB2/UDB buffer pool: its size in pages and its page size in bytes.
 */
public class BufferPoolUDB extends StorageObject {

    private int size = 0;
    private int pageSize = 4096;

    public String getObjectTypeName() {
        return "BufferPool";
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        fireDataFieldChange();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        fireDataFieldChange();
    }
}
