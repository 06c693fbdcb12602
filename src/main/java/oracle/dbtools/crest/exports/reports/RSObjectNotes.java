package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Writes the notes of an object into the reporting repository (DMRS_NOTES).
 */
public class RSObjectNotes extends RSGeneral {

	public static void export(Map ovidMap, Connection con, ModelIDObject object) throws SQLException {
		insertText(con, "DMRS_NOTES", ovidMap, object, object.getNotes());
	}
}
