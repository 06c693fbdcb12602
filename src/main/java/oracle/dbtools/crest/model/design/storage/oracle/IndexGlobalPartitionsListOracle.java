package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * A index global partitions list of an Oracle physical model.
 */
public class IndexGlobalPartitionsListOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "IndexGlobalPartitionsList";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    private IndexProxy index = null;

    public IndexProxy getIndex() {
        return index;
    }

    public void setIndex(IndexProxy index) {
        this.index = index;
        fireDataFieldChange();
    }

    /**
     * The object IDs of the named columns (comma separated) of the index's table, comma
     * separated; names not found are left out.
     */
    public String columnNamesToColumnIDs(String names) {
        StringBuffer sb = new StringBuffer();
        TableProxy table = getIndex() == null ? null : getIndex().getTableProxy();
        if (table == null || names == null)
            return "";
        for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens();) {
            ColumnProxy col = table.getColumnProxyByName(st.nextToken().trim().replaceAll("\"", ""));
            if (col != null) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(col.getObjectID());
            }
        }
        return sb.toString();
    }

    private String globalPartColumns = "";

    /**
     * Comma separated object IDs of the partitioning columns.
     */
    public String getGlobalPartColumns() {
        return globalPartColumns;
    }

    public void setGlobalPartColumns(String globalPartColumns) {
        this.globalPartColumns = globalPartColumns == null ? "" : globalPartColumns;
        fireDataFieldChange();
    }

    /**
     * The names of the partitioning columns, comma separated.
     */
    public String getAllGlobalPartColumns() {
        StringBuffer sb = new StringBuffer();
        for (StringTokenizer st = new StringTokenizer(globalPartColumns, ","); st.hasMoreTokens();) {
            oracle.dbtools.crest.model.design.storage.StorageObject col = getStorageDesign().getStorageObject(st.nextToken().trim());
            if (col != null) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(col.getName());
            }
        }
        return sb.toString();
    }
}
