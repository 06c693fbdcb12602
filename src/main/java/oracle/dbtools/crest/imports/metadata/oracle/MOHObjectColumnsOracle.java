/*
 * Links each column of an imported table whose data type is a user-defined type to the matching
 * structured type in the data types design. For each DBObject that carries a model table, one
 * prepared query lists the columns whose type has a non-SYS owner. Each column and type is looked
 * up by name, and the two are joined only when both are found. The tables must already be stored
 * on the DBObjects, and the types already imported, when generate runs.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Links the columns of object types of the imported tables to the structured types imported
 * before; it runs after the type and table handlers and lists no objects of its own.
 */
public class MOHObjectColumnsOracle extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "OBJECT COLUMNS";

    protected boolean dbaUser = false;

    public MOHObjectColumnsOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view);
        this.dbaUser = dbaUser;
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // Prepared once and rebound for each table. A NULL data_type_owner excludes built-in
        // types, and SYS-owned types are excluded too, so only types that a schema defines come
        // back.
        PreparedStatement ps = connection.prepareStatement("SELECT column_name, data_type_owner, data_type FROM "
                + dictionaryView(dbaUser, "tab_columns")
                + " WHERE owner = ? AND table_name = ? AND data_type_owner IS NOT NULL AND data_type_owner <> 'SYS'");
        try {
            for (Iterator it = objects.iterator(); it.hasNext();) {
                DBObject dbObject = (DBObject) it.next();
                Table table = dbObject.getTable();
                // getTable stays null unless a table handler stored the model table, so objects of
                // other types, and tables that were not generated, are skipped.
                if (table == null) {
                    continue;
                }
                ps.setString(1, dbObject.getSchema());
                ps.setString(2, dbObject.getName());
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    Column column = (Column) table.getElementByName(rs.getString(1));
                    StructuredType type = (StructuredType) getDesign().getDataTypesDesign().getStructuredTypeSet()
                            .getBySchemaAndName(rs.getString(2), rs.getString(3));
                    // A column missing from the model table, or a type not yet imported, leaves
                    // the column unchanged and produces no message.
                    if (column != null && type != null) {
                        column.setStructuredType(type);
                    }
                }
                rs.close();
            }
        } finally {
            // Closed in finally so the statement is released even when a query fails.
            ps.close();
        }
    }
}
