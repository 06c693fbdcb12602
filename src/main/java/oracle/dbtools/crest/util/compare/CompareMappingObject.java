package oracle.dbtools.crest.util.compare;

/**
 * A column that the user mapped, in a compare, to a column of the other model: the table and
 * column names of both sides.
 */
public class CompareMappingObject {

    private String tableName;
    private String columnName;
    private String mappedTableName;
    private String mappedColumnName;

    public CompareMappingObject(String tableName, String columnName, String mappedTableName, String mappedColumnName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.mappedTableName = mappedTableName;
        this.mappedColumnName = mappedColumnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getMappedTableName() {
        return mappedTableName;
    }

    public String getMappedColumnName() {
        return mappedColumnName;
    }
}
