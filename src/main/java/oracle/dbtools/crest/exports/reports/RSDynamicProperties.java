/*
 * Writes one batched row for each property name the object reports, paired with getProperty(name),
 * and returns before preparing a statement when the object has no names.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;

/**
 * Writes the dynamic (user-defined) properties of an object into the reporting repository
 * (DMRS_DYNAMIC_PROPERTIES), one row a property.
 */
public class RSDynamicProperties extends RSGeneral {

	public static void export(Design design, Map ovidMap, Connection con, ModelIDObject object) throws SQLException {
		Iterator names = object.getPropertyNames();
		// An object without properties prepares no statement and leaves the table untouched.
		if (!names.hasNext()) {
			return;
		}
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_DYNAMIC_PROPERTIES "
				+ "(Object_ID, Object_OVID, Object_Type, Name, Value, Design_OVID) VALUES (?, ?, ?, ?, ?, ?)");
		try {
			while (names.hasNext()) {
				String name = (String) names.next();
				stmt.setString(1, object.getObjectID());
				stmt.setString(2, getOrCreateOVID(ovidMap, object.getObjectID()));
				stmt.setString(3, object.getObjectTypeName());
				stmt.setString(4, name);
				stmt.setString(5, object.getProperty(name));
				// Design_OVID is taken from the design passed in, not from the object itself, and
				// is only looked up, so it must already be in ovidMap.
				stmt.setString(6, (String) ovidMap.get(design.getObjectID()));
				stmt.addBatch();
			}
			stmt.executeBatch();
		} finally {
			stmt.close();
		}
	}
}
