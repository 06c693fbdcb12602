/*
 * Tables are listed per schema through the TYPE condition, and generate then re-reads each table's
 * remarks and tablespaces. createObject builds the relational table, then its columns and indexes,
 * using two statements that generate prepares once and reuses for every table. Last, it sets the
 * tablespaces of the table's storage proxy. Tablespaces and structured types are linked only if
 * they are already in the model.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the tables of the selected schemas: columns with their types, primary and unique keys, indexes
 * and the tablespaces of the storage proxy. The kinds of tables are told apart by the TYPE of
 * SYSCAT.TABLES; subclasses read the other kinds.
 */
public class MOHTableUDB extends MOHTable {

    /**
     * Prepared and closed by generate and valid only during it, so createObject, initColumns and
     * initKeys must run inside generate.
     */
    private PreparedStatement columns;
    private PreparedStatement keys;

    public MOHTableUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    /** The condition on SYSCAT.TABLES that picks the tables of this handler. */
    protected String getTableCondition() {
        return "type = 'T'";
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT tabname FROM SYSCAT.TABLES WHERE tabschema = ? AND "
                + getTableCondition() + " ORDER BY tabname", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // Ordering by COLNO creates the columns in table order.
        columns = connection.prepareStatement("SELECT colname, typeschema, typename, length, scale, nulls, default "
                + "FROM SYSCAT.COLUMNS WHERE tabschema = ? AND tabname = ? ORDER BY colno");
        keys = connection.prepareStatement("SELECT indname, uniquerule, colnames FROM SYSCAT.INDEXES "
                + "WHERE tabschema = ? AND tabname = ?");
        // The finally block closes both reused statements even when an import step throws.
        try {
            generateObjects(connection, objects, importLogger, "SELECT remarks, tbspace, index_tbspace, long_tbspace "
                    + "FROM SYSCAT.TABLES WHERE tabschema = ? AND tabname = ?", true);
        } finally {
            columns.close();
            keys.close();
        }
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        Table table = getDesign().getRelationalDesign().createTable();
        table.setSchema(dbObject.getSchema().trim());
        table.setName(dbObject.getName());
        // A null REMARKS leaves the table's comment untouched.
        if (row.getString("REMARKS") != null) {
            table.setCommentInRDBMS(row.getString("REMARKS"));
        }
        stampModelObject(table, dbObject);
        dbObject.setTable(table);
        initColumns(table, dbObject);
        initKeys(table, dbObject);
        StorageDesignUDB sd = MOHOwnerUDB.getStorageDesignUDB(this);
        // The proxy is looked up by the table's object ID. When there is none, no tablespaces are
        // set and initProxy is skipped, so a subclass's additions are skipped for that table too.
        TableProxyUDB proxy = (TableProxyUDB) sd.getTableProxySet().getProxy(table.getObjectID());
        if (proxy != null) {
            dbObject.setTableProxy(proxy);
            proxy.setTableSpace(getTableSpace(sd, row.getString("TBSPACE")));
            proxy.setIndexInTableSpace(getTableSpace(sd, row.getString("INDEX_TBSPACE")));
            proxy.setLongInTableSpace(getTableSpace(sd, row.getString("LONG_TBSPACE")));
            initProxy(proxy, dbObject, row);
        }
    }

    /** Reads what a kind of table adds to its proxy; plain tables add nothing. */
    protected void initProxy(TableProxyUDB proxy, DBObject dbObject, ResultSet row) throws SQLException {
    }

    private static TableSpaceUDB getTableSpace(StorageDesignUDB sd, String name) {
        // A null column means no tablespace; other names are trimmed and found only among
        // tablespaces already in the set.
        return name == null ? null : (TableSpaceUDB) sd.getTableSpaceSet().getByName(name.trim());
    }

    private void initColumns(Table table, DBObject dbObject) throws SQLException {
        columns.setString(1, dbObject.getSchema());
        columns.setString(2, dbObject.getName());
        ResultSet rs = columns.executeQuery();
        while (rs.next()) {
            Column column = table.createColumn(rs.getString("COLNAME"));
            stampModelObject(column, table.getName(), column.getName());
            String typeSchema = rs.getString("TYPESCHEMA").trim();
            String typeName = rs.getString("TYPENAME").trim();
            // Only types in the built-in schema SYSIBM are mapped to a logical type for the site's
            // RDBMS type; types from any other schema go to the structured type lookup.
            LogicalDatatype ldt = "SYSIBM".equals(typeSchema) ? MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                    getDbmeHandler().getRDBMSSite().getType(), StandardDatatypeNames.getUsedDatatypeName(typeName)) : null;
            if (ldt != null) {
                column.setUse(ContainedObjectWithDomain.LOGICAL_TYPE);
                column.setLogicalDatatype(ldt);
                // Example: a packed type with LENGTH 10 and SCALE 2 gets precision "10" and scale
                // "2". Names containing CHAR, LOB or GRAPHIC, such as VARCHAR, CLOB or VARGRAPHIC,
                // get LENGTH as their size, and the rest get no size.
                if (StandardDatatypeNames.isPackedSized(typeName)) {
                    column.setDataTypePrecision(String.valueOf(rs.getInt("LENGTH")));
                    column.setDataTypeScale(String.valueOf(rs.getInt("SCALE")));
                } else if (typeName.indexOf("CHAR") > -1 || typeName.indexOf("LOB") > -1 || typeName.indexOf("GRAPHIC") > -1) {
                    column.setDataTypeSize(String.valueOf(rs.getInt("LENGTH")));
                }
            } else {
                // A user-defined type is linked only when a structured type of that schema and
                // name is already in the data types design; otherwise the column gets no type
                // here.
                StructuredType type = (StructuredType) getDesign().getDataTypesDesign().getStructuredTypeSet()
                        .getBySchemaAndName(typeSchema, typeName);
                if (type != null) {
                    column.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
                    column.setStructuredType(type);
                }
            }
            // Any NULLS value other than N, null included, makes the column nullable.
            column.setNullsAllowed(!"N".equals(rs.getString("NULLS")));
            if (rs.getString("DEFAULT") != null) {
                column.setDefaultValue(rs.getString("DEFAULT"));
            }
        }
        rs.close();
    }

    private void initKeys(Table table, DBObject dbObject) throws SQLException {
        keys.setString(1, dbObject.getSchema());
        keys.setString(2, dbObject.getName());
        ResultSet rs = keys.executeQuery();
        while (rs.next()) {
            Index key = table.createIndex();
            key.setName(rs.getString("INDNAME").trim());
            // COLNAMES lists the columns each with its order sign: "+ID+CODE".
            StringTokenizer st = new StringTokenizer(rs.getString("COLNAMES"), "+-");
            while (st.hasMoreTokens()) {
                // "+ID-CODE" yields the tokens ID and CODE, and each is looked up as a column of
                // this table. Names that are not found are skipped, so a key can end up with fewer
                // columns than it has in the database.
                Column column = (Column) table.getElementByName(st.nextToken());
                if (column != null) {
                    key.add(column);
                }
            }
            // P makes the index the primary key and U a unique key; any other rule leaves a plain
            // index.
            if ("P".equals(rs.getString("UNIQUERULE"))) {
                key.makePK();
            } else if ("U".equals(rs.getString("UNIQUERULE"))) {
                key.setUnique(true);
            }
            // Indexes are stamped with the schema, while columns are stamped with the table name.
            stampModelObject(key, dbObject.getSchema(), key.getName());
        }
        rs.close();
    }
}
