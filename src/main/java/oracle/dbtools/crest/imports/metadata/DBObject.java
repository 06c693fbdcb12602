package oracle.dbtools.crest.imports.metadata;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * An object of a database's data dictionary as listed for import: a schema, or an object with its
 * type and schema. The user selects the ones to import; a table keeps the model table and storage
 * proxy made for it.
 */
public class DBObject {

    /** Set for a table that is partitioned. */
    public boolean partitioned = false;

    /** Set for a table that has LOB columns. */
    public boolean hasLOBs = false;

    private boolean selected;
    private String name;
    private String type = "";
    private String schema = "";
    private Table table = null;
    private TableProxy tableProxy = null;
    private String typeName;
    private String typeOwner;
    private String typeCode;
    private String superTypeOwner;
    private String superTypeName;

    /** A schema. */
    public DBObject(boolean selected, String name) {
        this.selected = selected;
        this.name = name;
    }

    /** An object of the given type in the given schema. */
    public DBObject(boolean selected, String name, String type, String schema) {
        this(selected, name);
        this.type = type;
        this.schema = schema;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSchema() {
        return schema;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public TableProxy getTableProxy() {
        return tableProxy;
    }

    public void setTableProxy(TableProxy tableProxy) {
        this.tableProxy = tableProxy;
    }

    /** The object type of an object table, with its owner, type code and super type. */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeOwner() {
        return typeOwner;
    }

    public void setTypeOwner(String typeOwner) {
        this.typeOwner = typeOwner;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getSuperTypeOwner() {
        return superTypeOwner;
    }

    public void setSuperTypeOwner(String superTypeOwner) {
        this.superTypeOwner = superTypeOwner;
    }

    public String getSuperTypeName() {
        return superTypeName;
    }

    public void setSuperTypeName(String superTypeName) {
        this.superTypeName = superTypeName;
    }

    public String toString() {
        return "".equals(schema) ? name : schema + '.' + name;
    }
}
