/*
 * Holds one list storage template partition: a compression string and a value list, plus links to
 * the storage table it belongs to, the object it is a subpartition of, and its tablespace. Each
 * setter stores the value and then calls fireDataFieldChange. Links start null and strings start
 * empty.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A list storage template partition of an Oracle physical model.
 */
public class ListStorageTemplatePartitionOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "ListStorageTemplatePartition";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private String dataSegmentCompression = "";

    public String getDataSegmentCompression() {
        return dataSegmentCompression;
    }

    public void setDataSegmentCompression(String dataSegmentCompression) {
        this.dataSegmentCompression = dataSegmentCompression;
        fireDataFieldChange();
    }

    private TableProxyOracle partOfStorageTable = null;

    public TableProxyOracle getPartOfStorageTable() {
        return partOfStorageTable;
    }

    public void setPartOfStorageTable(TableProxyOracle partOfStorageTable) {
        this.partOfStorageTable = partOfStorageTable;
        fireDataFieldChange();
    }

    /**
     * Typed as the general AbstractStorageObjectOracle, so any Oracle storage object can be
     * recorded as the parent. Null means none is set.
     */
    private AbstractStorageObjectOracle subPartitionOf = null;

    public AbstractStorageObjectOracle getSubPartitionOf() {
        return subPartitionOf;
    }

    public void setSubPartitionOf(AbstractStorageObjectOracle subPartitionOf) {
        this.subPartitionOf = subPartitionOf;
        fireDataFieldChange();
    }

    private TableSpaceOracle tablespace = null;

    public TableSpaceOracle getTablespace() {
        return tablespace;
    }

    public void setTablespace(TableSpaceOracle tablespace) {
        this.tablespace = tablespace;
        fireDataFieldChange();
    }

    /**
     * The value list is kept as one free-form string and is not split into separate values.
     */
    private String valueList = "";

    public String getValueList() {
        return valueList;
    }

    public void setValueList(String valueList) {
        this.valueList = valueList;
        fireDataFieldChange();
    }
}
