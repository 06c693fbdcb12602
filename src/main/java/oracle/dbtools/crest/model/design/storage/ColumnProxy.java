package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Storage-side proxy of a relational column; it knows the table proxy that holds it.
 */
public abstract class ColumnProxy extends RelationalObjectProxy {
    private TableProxy tableProxy;

    public ColumnProxy(Column column, StorageDesign storageDesign) {
        super(column, storageDesign);
    }

    public ColumnProxy(Design design, String name, String objectID, StorageDesign storageDesign) {
        super(design, name, objectID, storageDesign);
    }

    public Column getColumn() {
        return (Column)getObject();
    }

    /**
     * TABLE.COLUMN, as a column's long name is.
     */
    public String getLongName() {
        Column column = getColumn();
        return column == null || column.getContainer() == null ? getName() : column.getContainer().getName() + "." + getName();
    }

    public Datatype getDataType() {
        Column column = getColumn();
        return column == null ? null : column.getDataType();
    }

    /**
     * The table proxy the column proxy was filed under, or null.
     */
    public TableProxy getTableProxyR() {
        return tableProxy;
    }

    public void setTableProxyW(TableProxy tableProxy) {
        this.tableProxy = tableProxy;
    }
}
