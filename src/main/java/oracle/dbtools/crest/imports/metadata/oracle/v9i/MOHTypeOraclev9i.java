/*
 * Completes object types as structured types in the data types design, reusing the parent
 * handler's queries with the condition incomplete = 'NO'. createObject gets or makes the
 * structured type through getStructuredType and sets the final and instantiable flags from the
 * row. It then links the supertype, which getStructuredType also makes first when it is not yet in
 * the design.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Imports the object types of the selected schemas as structured types: final and instantiable
 * flags and the super type. An incomplete type imported before is completed.
 */
public class MOHTypeOraclev9i extends MOHTypeIncompleteOraclev9i {

    public static final String OBJECT_TYPE = "TYPE";

    public MOHTypeOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view, boolean dbaUser) {
        super(dbmeHandler, view, dbaUser);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Only this condition differs from the parent, so extract lists the complete object types of
     * each owner.
     */
    protected String getTypeCondition() {
        return "typecode = 'OBJECT' AND incomplete = 'NO'";
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        StructuredType type = getStructuredType(dbObject.getSchema(), dbObject.getName());
        // Each flag is true only for the text YES in any case; null or NO gives false.
        type.setFinal("YES".equalsIgnoreCase(row.getString("FINAL")));
        type.setInstantiable("YES".equalsIgnoreCase(row.getString("INSTANTIABLE")));
        String superName = row.getString("SUPERTYPE_NAME");
        // When SUPERTYPE_NAME is null, setParentType is not called. Otherwise owner S and name P
        // link the type to S.P, which is created if missing.
        if (superName != null) {
            type.setParentType(getStructuredType(row.getString("SUPERTYPE_OWNER"), superName), true);
        }
    }
}
