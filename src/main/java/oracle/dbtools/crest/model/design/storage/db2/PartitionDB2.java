/*
 * Records one partition of a DB2 table space: its table space, its number, an optional storage
 * template and whether it is compressed. Every setter fires a data field change.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * A partition of a partitioned DB2 table space.
 */
public class PartitionDB2 extends StorageObject {

    private TableSpaceDB2 tableSpace;
    /**
     * Starts at 1; setPartNumber takes any int and does not check it against the other partitions
     * of the table space.
     */
    private int partNumber = 1;
    private StorageTemplateDB2 storageTemplate;
    private boolean compress = false;

    public String getObjectTypeName() {
        return "Partition";
    }

    public TableSpaceDB2 getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceDB2 tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
        fireDataFieldChange();
    }

    public StorageTemplateDB2 getStorageTemplate() {
        return storageTemplate;
    }

    public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
        this.storageTemplate = storageTemplate;
        fireDataFieldChange();
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
        fireDataFieldChange();
    }
}
