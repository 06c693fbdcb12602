/*
 * Inserts one DMRS_AVT row for each allowed value of each object whose value list is a
 * ConstraintEnumeration, sending all rows in one batch. Objects with any other value list, or with
 * none, are skipped.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;

/**
 * Writes the lists of allowed values of the objects into the reporting repository
 * (DMRS_AVT), one row a value.
 */
public class RSAVT extends RSGeneral {

	/**
	 * @param objectType the kind of the objects, such as "Column"
	 */
	public static void export(Connection con, List objects, Map ovidMap, String objectType) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_AVT (Object_ID, Object_OVID, Object_Type, "
				+ "Sequence, Value, Short_Description, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
		try {
			for (Iterator it = objects.iterator(); it.hasNext();) {
				ContainedObject object = (ContainedObject) it.next();
				Object list = object.getValueList();
				if (!(list instanceof ConstraintEnumeration)) {
					continue;
				}
				ConstraintEnumeration values = (ConstraintEnumeration) list;
				// The sequence restarts for each object and numbers its values in enumeration
				// order, so three values get 1, 2 and 3.
				int sequence = 0;
				for (Iterator v = values.getValues().iterator(); v.hasNext();) {
					String value = String.valueOf(v.next());
					stmt.setString(1, object.getObjectID());
					// The object's OVID comes from getOrCreateOVID, while the design OVID is read
					// straight from ovidMap and is null when the design has no entry there.
					stmt.setString(2, getOrCreateOVID(ovidMap, object.getObjectID()));
					stmt.setString(3, objectType);
					stmt.setInt(4, ++sequence);
					stmt.setString(5, value);
					stmt.setString(6, values.getDescription(value));
					stmt.setString(7, (String) ovidMap.get(object.getDesign().getObjectID()));
					stmt.addBatch();
				}
			}
			// A single executeBatch runs after all objects are processed, and the finally block
			// closes the statement even when a row or the batch fails.
			stmt.executeBatch();
		} finally {
			stmt.close();
		}
	}
}
