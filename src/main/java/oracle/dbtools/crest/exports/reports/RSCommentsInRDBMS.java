package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Writes the comment in the database of an object into the reporting repository (DMRS_COMMENTS_IN_RDBMS).
 */
public class RSCommentsInRDBMS extends RSGeneral {

	public static void export(Map ovidMap, Connection con, ModelIDObject object) throws SQLException {
		insertText(con, "DMRS_COMMENTS_IN_RDBMS", ovidMap, object, object.getCommentInRDBMS());
	}
}
