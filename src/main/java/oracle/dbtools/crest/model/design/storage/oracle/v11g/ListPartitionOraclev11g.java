/*
 * Extends the 10g list partition with three subpartition collections (hash, list and range), a
 * subpartition count and a comma-separated list of tablespaces. The collections start as new empty
 * ones and the count starts at 0; each setter replaces the value and then calls
 * fireDataFieldChange. getAllSubPartitionsTableSpaces builds its text from the stored list, so its
 * result reflects every call to setSubPartitionsTableSpaces.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;

/**
 * The list partition with the properties of Oracle 11g.
 */
public class ListPartitionOraclev11g extends ListPartitionOraclev10g {
    /**
     * The names of the entries of getSubPartitionsTableSpaces(), comma separated.
     */
    public String getAllSubPartitionsTableSpaces() {
        // Computed again on every call from the current field; nothing is cached.
        return namesOf(getSubPartitionsTableSpaces());
    }

    private StorageObjectCollection hashSubpartitions = new StorageObjectCollection();

    public StorageObjectCollection getHashSubpartitions() {
        return hashSubpartitions;
    }

    public void setHashSubpartitions(StorageObjectCollection hashSubpartitions) {
        this.hashSubpartitions = hashSubpartitions;
        fireDataFieldChange();
    }

    private StorageObjectCollection listSubpartitions = new StorageObjectCollection();

    public StorageObjectCollection getListSubpartitions() {
        return listSubpartitions;
    }

    public void setListSubpartitions(StorageObjectCollection listSubpartitions) {
        this.listSubpartitions = listSubpartitions;
        fireDataFieldChange();
    }

    private StorageObjectCollection rangeSubpartitions = new StorageObjectCollection();

    public StorageObjectCollection getRangeSubpartitions() {
        return rangeSubpartitions;
    }

    public void setRangeSubpartitions(StorageObjectCollection rangeSubpartitions) {
        this.rangeSubpartitions = rangeSubpartitions;
        fireDataFieldChange();
    }

    /**
     * Not tied to the sizes of the three collections: this class never compares them or updates
     * them together.
     */
    private int subPartitionsQuantity = 0;

    public int getSubPartitionsQuantity() {
        return subPartitionsQuantity;
    }

    public void setSubPartitionsQuantity(int subPartitionsQuantity) {
        this.subPartitionsQuantity = subPartitionsQuantity;
        fireDataFieldChange();
    }

    private String subPartitionsTableSpaces = "";

    public String getSubPartitionsTableSpaces() {
        return subPartitionsTableSpaces;
    }

    /**
     * Adds an entry to the comma separated list; "" empties it.
     */
    public void setSubPartitionsTableSpaces(String subPartitionsTableSpaces) {
        // The current list is passed in, so the result depends on what was stored before; to
        // replace the list, call with "" first and then add each entry.
        this.subPartitionsTableSpaces = appendToList(this.subPartitionsTableSpaces, subPartitionsTableSpaces);
        fireDataFieldChange();
    }
}
