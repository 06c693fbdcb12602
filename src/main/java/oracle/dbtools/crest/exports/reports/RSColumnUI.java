/*
 * Inserts a single row of a column's user interface defaults. The three form sizes go through
 * setInt, so an unset size is bound as SQL NULL instead of being unboxed. The column's OVID comes
 * from the shared ovidMap and is created there if missing.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import oracle.dbtools.crest.model.design.relational.Column;

/**
 * Writes the user interface defaults of a column (label, format mask, form sizes ...) into the
 * reporting repository (DMRS_COLUMN_UI).
 */
public class RSColumnUI extends RSGeneral {

	public static void export(Map ovidMap, Connection con, Column column) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_COLUMN_UI (Column_ID, Column_OVID, Label, "
				+ "Format_Mask, Form_Display_Width, Form_Maximum_Width, Form_Height, Help_Text, Display_As, Design_OVID) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			stmt.setString(1, column.getObjectID());
			// The column's OVID is created here when the map has none, but the design's OVID bound
			// at index 10 is only looked up.
			stmt.setString(2, getOrCreateOVID(ovidMap, column.getObjectID()));
			stmt.setString(3, column.getDefaultLabel());
			stmt.setString(4, column.getDefaultFormatMask());
			setInt(stmt, 5, column.getDefaultFormDisplayWidth());
			setInt(stmt, 6, column.getDefaultFormMaximumWidth());
			setInt(stmt, 7, column.getDefaultFormHeight());
			stmt.setString(8, column.getDefaultHelpText());
			stmt.setString(9, column.getDefaultDisplayAs());
			stmt.setString(10, (String) ovidMap.get(column.getDesign().getObjectID()));
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * A null Integer is bound as SQL NULL of type INTEGER, and any other value through intValue().
	 * Calling stmt.setInt with the Integer directly would throw NullPointerException on unboxing.
	 */
	private static void setInt(PreparedStatement stmt, int index, Integer value) throws SQLException {
		if (value == null) {
			stmt.setNull(index, Types.INTEGER);
		} else {
			stmt.setInt(index, value.intValue());
		}
	}
}
