/*
 * generate ignores the listed objects and the logger. It reads every structured-type row of
 * SYSCAT.HIERARCHIES across all schemas and sets each sub type's parent. Links are made only
 * between types already in the data types design, so the types must be imported before this runs;
 * a pair with either side missing is skipped.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Links the imported structured types to their super types, as the type hierarchies of the
 * database record them; it lists no objects of its own.
 */
public class MOHHierarchyUDBv81 extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "HIERARCHY";

    public MOHHierarchyUDBv81(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        StructuredTypeSet types = getDesign().getDataTypesDesign().getStructuredTypeSet();
        PreparedStatement ps = connection.prepareStatement(
                "SELECT sub_schema, sub_name, super_schema, super_name FROM SYSCAT.HIERARCHIES WHERE metatype = 'R'");
        ResultSet rs = null;
        try {
            rs = ps.executeQuery();
            while (rs.next()) {
                // The names are trimmed to match how the type handlers name and stamp the types.
                StructuredType sub = (StructuredType) types.getBySchemaAndName(rs.getString(1).trim(), rs.getString(2).trim());
                StructuredType sup = (StructuredType) types.getBySchemaAndName(rs.getString(3).trim(), rs.getString(4).trim());
                if (sub != null && sup != null) {
                    sub.setParentType(sup, true);
                }
            }
        } finally {
            // rs stays null when executeQuery throws, so only a result set that was actually
            // opened is closed.
            if (rs != null) {
                rs.close();
            }
            ps.close();
        }
    }
}
