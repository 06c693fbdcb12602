/*
 * Holds the settings of an Oracle cluster: its column collection, row dependency, hash expression
 * and key count, size, the indexed option as text, and links to its segment, table space and user.
 * Each setter fires a data-field change after it writes.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;

/**
 * A cluster of an Oracle physical model.
 */
public class ClusterOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Cluster";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * Each cluster starts with its own empty collection, so getColumnsCollection returns non-null
     * until a setter stores null.
     */
    private StorageObjectCollection columnsCollection = new StorageObjectCollection();

    public StorageObjectCollection getColumnsCollection() {
        // Returns the collection itself; adding columns to it fires no event here, unlike
        // setColumnsCollection.
        return columnsCollection;
    }

    public void setColumnsCollection(StorageObjectCollection columnsCollection) {
        // Replaces the whole collection rather than merging into it, so the old collection is
        // dropped.
        this.columnsCollection = columnsCollection;
        fireDataFieldChange();
    }

    private String rowDependency = "";

    public String getRowDependency() {
        return rowDependency;
    }

    public void setRowDependency(String rowDependency) {
        this.rowDependency = rowDependency;
        fireDataFieldChange();
    }

    private SegmentOracle segment = null;

    public SegmentOracle getSegment() {
        return segment;
    }

    public void setSegment(SegmentOracle segment) {
        this.segment = segment;
        fireDataFieldChange();
    }

    private TableSpaceOracle tableSpace = null;

    public TableSpaceOracle getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(TableSpaceOracle tableSpace) {
        this.tableSpace = tableSpace;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    private String hashExpression = "";

    public String getHashExpression() {
        return hashExpression;
    }

    public void setHashExpression(String hashExpression) {
        this.hashExpression = hashExpression;
        fireDataFieldChange();
    }

    /**
     * hashKeys and size start at 0 and are kept as ints without range checks.
     */
    private int hashKeys = 0;

    public int getHashKeys() {
        return hashKeys;
    }

    public void setHashKeys(int hashKeys) {
        this.hashKeys = hashKeys;
        fireDataFieldChange();
    }

    private String indexed = "";

    public String getIndexed() {
        return indexed;
    }

    public void setIndexed(String indexed) {
        this.indexed = indexed;
        fireDataFieldChange();
    }

    private int size = 0;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        fireDataFieldChange();
    }
}
