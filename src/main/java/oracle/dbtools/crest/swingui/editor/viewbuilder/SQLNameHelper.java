package oracle.dbtools.crest.swingui.editor.viewbuilder;

/**
 * A table, view or column that the SQL of a view refers to: the ID of the object, and the schema,
 * table and column names the query uses for it.
 */
public class SQLNameHelper implements Cloneable {

    private final boolean table;
    private final boolean view;
    private String id;
    private String schema;
    private String tableName;
    private String columnName;

    /**
     * @param table the name is a table or view rather than a column
     * @param view the table is a view
     */
    public SQLNameHelper(boolean table, boolean view) {
        this.table = table;
        this.view = view;
    }

    public boolean isTable() {
        return table;
    }

    public boolean isView() {
        return view;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public SQLNameHelper clone() {
        try {
            return (SQLNameHelper) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
