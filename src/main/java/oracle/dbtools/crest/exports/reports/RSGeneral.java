package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Helpers shared by the classes that write a design into the reporting repository.
 */
public class RSGeneral {

	/**
	 * The OVID recorded for the object ID in the mapping; a new unique one is created and recorded
	 * when there is none yet.
	 */
	public static String getOrCreateOVID(Map mapping, String objectID) {
		String ovid = (String) mapping.get(objectID);
		if (ovid == null) {
			ovid = UUID.randomUUID().toString().toUpperCase();
			mapping.put(objectID, ovid);
		}
		return ovid;
	}

	/**
	 * The number in the text, or 0 when the text is empty or not a whole number.
	 */
	public static int getIntValue(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Writes one row of a text of the object (notes, comment ...) into the table: the object's ID
	 * and OVID, its type, the text and the OVID of its design. An empty text writes nothing.
	 */
	protected static void insertText(Connection con, String table, Map ovidMap, ModelIDObject object, String text)
			throws SQLException {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		PreparedStatement stmt = con.prepareStatement("INSERT INTO " + table
				+ " (Object_ID, Object_OVID, Object_Type, Text, Design_OVID) VALUES (?, ?, ?, ?, ?)");
		try {
			stmt.setString(1, object.getObjectID());
			stmt.setString(2, getOrCreateOVID(ovidMap, object.getObjectID()));
			stmt.setString(3, object.getObjectTypeName());
			stmt.setString(4, text);
			stmt.setString(5, (String) ovidMap.get(object.getDesign().getObjectID()));
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
