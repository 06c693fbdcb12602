/*
 * Every AVT of every object becomes one batched row holding its begin value, end value and
 * description. The rows are numbered per object from 1 in the list's order. All rows go to the
 * database in one executeBatch at the end. Objects with an empty AVT list add nothing, and the
 * design's OVID is only read from ovidMap, never created.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.AVT;

/**
 * Writes the value ranges of the objects into the reporting repository (DMRS_VALUE_RANGES), one
 * row a range.
 */
public class RSValueRanges extends RSGeneral {

	/**
	 * @param objectType the kind of the objects, such as "Column"
	 */
	public static void export(Connection con, List objects, Map ovidMap, String objectType) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_VALUE_RANGES (Object_ID, Object_OVID, "
				+ "Object_Type, Sequence, Begin_Value, End_Value, Short_Description, Design_OVID) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			for (Iterator it = objects.iterator(); it.hasNext();) {
				ContainedObject object = (ContainedObject) it.next();
				// The sequence is reset for each object, so a column with ranges A, B and C gets
				// Sequence 1, 2 and 3, and the next column starts at 1 again.
				int sequence = 0;
				for (Iterator r = object.getAVTs().iterator(); r.hasNext();) {
					AVT range = (AVT) r.next();
					stmt.setString(1, object.getObjectID());
					stmt.setString(2, getOrCreateOVID(ovidMap, object.getObjectID()));
					stmt.setString(3, objectType);
					stmt.setInt(4, ++sequence);
					stmt.setString(5, range.getBeginValue());
					stmt.setString(6, range.getEndValue());
					stmt.setString(7, range.getDescription());
					stmt.setString(8, (String) ovidMap.get(object.getDesign().getObjectID()));
					stmt.addBatch();
				}
			}
			stmt.executeBatch();
		} finally {
			stmt.close();
		}
	}
}
