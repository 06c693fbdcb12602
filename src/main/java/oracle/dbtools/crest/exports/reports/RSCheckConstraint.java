/*
 * For each object whose check is a CheckConstraint, every entry of the constraint's
 * implementations map becomes one batched insert row. The rows of an object are numbered from 1 in
 * the map's iteration order. The whole batch is sent once all objects have been walked. The
 * object's OVID is created in the shared ovidMap if it is missing there, but the design's OVID is
 * only looked up, so the design must already be mapped before this runs.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;

/**
 * Writes the check constraints of the objects into the reporting repository
 * (DMRS_CHECK_CONSTRAINTS), one row for each database the constraint has a text for.
 */
public class RSCheckConstraint extends RSGeneral {

	/**
	 * @param objectType the kind of the objects, such as "Column"
	 */
	public static void export(Connection con, List objects, Map ovidMap, String objectType) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_CHECK_CONSTRAINTS (Object_ID, Object_OVID, "
				+ "Object_Type, Sequence, Text, Database_Type, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
		try {
			for (Iterator it = objects.iterator(); it.hasNext();) {
				ContainedObject object = (ContainedObject) it.next();
				Object check = object.getCheck();
				// Objects with no check, or with a check of another kind, add no rows, because
				// instanceof is false for null as well.
				if (!(check instanceof CheckConstraint)) {
					continue;
				}
				// The sequence restarts for each object, so a constraint with two implementations
				// gives rows 1 and 2.
				int sequence = 0;
				Map implementations = ((CheckConstraint) check).getImplementations();
				for (Iterator i = implementations.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					stmt.setString(1, object.getObjectID());
					stmt.setString(2, getOrCreateOVID(ovidMap, object.getObjectID()));
					stmt.setString(3, objectType);
					stmt.setInt(4, ++sequence);
					stmt.setString(5, (String) e.getValue());
					// The key is written through String.valueOf, so a key of any type is stored as
					// its string form, while the value is cast and must be a String.
					stmt.setString(6, String.valueOf(e.getKey()));
					stmt.setString(7, (String) ovidMap.get(object.getDesign().getObjectID()));
					stmt.addBatch();
				}
			}
			// This runs only after the loop, so no row reaches the database until every object has
			// been walked.
			stmt.executeBatch();
		} finally {
			stmt.close();
		}
	}
}
