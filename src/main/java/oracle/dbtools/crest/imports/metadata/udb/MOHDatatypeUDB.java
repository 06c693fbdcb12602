/*
 * Adds the DB2 distinct types of the chosen schemas to the data types design. extract lists the
 * types of metatype 'T' per schema. generate reads each type's source type name, length and scale.
 * createObject maps the trimmed source name to a logical type for the site's RDBMS type, then sets
 * either precision and scale or a size from the length.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Imports the distinct (user defined) data types of the selected schemas, each with the logical
 * type of its source type and its length and scale.
 */
public class MOHDatatypeUDB extends AbstractMOHandler {

    public static final String OBJECT_TYPE = "DISTINCT TYPE";

    public MOHDatatypeUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public List extract(Connection connection, List schemas) throws Exception {
        return extractObjects(connection, schemas, "SELECT typename FROM SYSCAT.DATATYPES WHERE typeschema = ? AND metatype = 'T' ORDER BY typename", true);
    }

    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        generateObjects(connection, objects, importLogger,
                "SELECT sourcename, length, scale FROM SYSCAT.DATATYPES WHERE typeschema = ? AND typename = ?", true);
    }

    protected void createObject(ResultSet row, DBObject dbObject) throws SQLException {
        DistinctType type = getDesign().getDataTypesDesign().createDistinctType();
        // Only the model name is trimmed; the DBObject keeps its name as it was.
        type.setName(dbObject.getName().trim());
        // SOURCENAME must be non-null, since it is trimmed directly before being mapped.
        String source = row.getString("SOURCENAME").trim();
        type.setLogicalDataType(MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                getDbmeHandler().getRDBMSSite().getType(), StandardDatatypeNames.getUsedDatatypeName(source)));
        // When isPackedSized holds for the source, LENGTH becomes the precision and SCALE the
        // scale: length 9 and scale 2 give precision 9, scale 2.
        if (StandardDatatypeNames.isPackedSized(source)) {
            type.setPrecision(row.getInt("LENGTH"));
            type.setScale(row.getInt("SCALE"));
        } else if (row.getInt("LENGTH") > 0) {
            type.setSize(String.valueOf(row.getInt("LENGTH")));
        }
        stampModelObject(type, dbObject);
    }
}
