/*
 * Describes one LOB item of an index hash partition. It links a hash partition, a LOB column and a
 * tablespace, and each link is null until set. Every setter stores its reference and then calls
 * fireDataFieldChange, so the three links can be set in any order.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;

/**
 * The index hash partition lob item with the properties of Oracle 10g.
 */
public class IndexHashPartitionLobItemOraclev10g extends AbstractStorageObjectOracle {
    /**
     * Type name that getObjectTypeName returns for every instance.
     */
    public static final String TYPE_NAME = "IndexHashPartitionLobItem";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * The hash partition this LOB item belongs to; null until setIndexHashPartition is called.
     */
    private IndexHashPartitionOraclev10g indexHashPartition = null;

    public IndexHashPartitionOraclev10g getIndexHashPartition() {
        return indexHashPartition;
    }

    public void setIndexHashPartition(IndexHashPartitionOraclev10g indexHashPartition) {
        this.indexHashPartition = indexHashPartition;
        fireDataFieldChange();
    }

    /**
     * The LOB column whose storage this item places; null until set.
     */
    private ColumnProxy lobColumn = null;

    public ColumnProxy getLobColumn() {
        return lobColumn;
    }

    public void setLobColumn(ColumnProxy lobColumn) {
        this.lobColumn = lobColumn;
        fireDataFieldChange();
    }

    /**
     * The tablespace assigned to this LOB item; null until set.
     */
    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }
}
