package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * The reporting repository schema: its version and the tables that hold the rows of a published
 * design (each has a Design_OVID column).
 */
public class SchemaFactory {

	/**
	 * The schema version this program reads and writes.
	 */
	public static final float CURRENT_VERSION = 1.0f;

	private static final String[] TABLES = { "DMRS_COLUMNS", "DMRS_CONSTR_FK_COLUMNS",
			"DMRS_CONSTR_INDEX_COLUMNS", "DMRS_DIAGRAM_ELEMENTS", "DMRS_EXTERNAL_DATAS",
			"DMRS_FOREIGNKEYS", "DMRS_INDEXES", "DMRS_INFO_STRUCTURES", "DMRS_INFO_STRUCT_ATTRS",
			"DMRS_NOTES", "DMRS_COMMENTS", "DMRS_COMMENTS_IN_RDBMS", "DMRS_DYNAMIC_PROPERTIES", "DMRS_COLUMN_UI",
			"DMRS_AVT", "DMRS_VALUE_RANGES", "DMRS_CHECK_CONSTRAINTS",
			"DMRS_TABLES", "DMRS_ENTITIES", "DMRS_STRUCTURED_TYPES", "DMRS_COLLECTION_TYPES", "DMRS_DISTINCT_TYPES",
			"DMRS_DIAGRAMS", "DMRS_MODELS", "DMRS_DESIGNS" };

	/**
	 * The version of the repository the connection reaches: 0 when there is no repository.
	 * 
	 * @throws DifferentVersionException when the repository has another version than this program
	 */
	public static float schemaVersion(Connection connection) throws SQLException, DifferentVersionException {
		ResultSet tables = connection.getMetaData().getTables(null, null, "DMRS_SCHEMA_VERSION", null);
		boolean exists = tables.next();
		tables.close();
		if (!exists) {
			return 0;
		}
		float version = 0;
		PreparedStatement st = connection.prepareStatement("SELECT MAX(Version) FROM DMRS_SCHEMA_VERSION");
		try {
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				version = rs.getFloat(1);
			}
			rs.close();
		} finally {
			st.close();
		}
		if (version != 0 && version != CURRENT_VERSION) {
			throw new DifferentVersionException("Reporting repository version " + version
					+ ", expected " + CURRENT_VERSION);
		}
		return version;
	}

	/**
	 * The tables that hold the rows of a published design in a repository of this version.
	 */
	public static List getTableNames(float version) {
		return Arrays.asList(TABLES);
	}
}
