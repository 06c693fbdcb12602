package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Writes the comment of an object into the reporting repository (DMRS_COMMENTS).
 */
public class RSComments extends RSGeneral {

	public static void export(Map ovidMap, Connection con, ModelIDObject object) throws SQLException {
		insertText(con, "DMRS_COMMENTS", ovidMap, object, object.getComment());
	}
}
