/*
 * Writes one DMRS_INFO_STRUCT_ATTRS row for each attribute of an information structure, pairing it
 * with the attribute's entity. The structure's ID, OVID and name and the design's OVID are read
 * once and repeated on every row. All OVIDs come from the shared mapping, so the structure's entry
 * must be there before the call or its column is null. Rows are batched and sent in groups of
 * 1000.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.InfoStructure;

/**
 * The purpose of this class is to export information related to IS attributes into the
 * CREST Reporting Schema.
 * 
 */
public class RSInfoStructureAttributes extends RSGeneral {

	public static void export(Design design, Map mapping, Connection connection, ModelIDObject mob) throws Exception{
		
		// Any object that is not an InfoStructure is ignored, and no statement is prepared for it.
		if(mob instanceof InfoStructure){
			InfoStructure is = (InfoStructure) mob;

			int counter = 0;
			
			PreparedStatement pstmt = connection.prepareStatement(
			"INSERT INTO DMRS_INFO_STRUCT_ATTRS (Info_Structure_ID, Info_Structure_OVID, Info_Structure_Name, "
			+ "Attribute_ID, Attribute_OVID, Attribute_Name, Entity_ID, Entity_OVID, Entity_Name, "
			+ "Design_OVID) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			try {
			
			// These values are the same for every attribute, so they are looked up once outside
			// the loop.
			String correspondingDesignOVID = (String) mapping.get(design.getObjectID());
			String objectID = is.getObjectID();
			String correspondingOVID = (String) mapping.get(is.getObjectID());
			String name = is.getName();
			List attrs = is.getAttributes();
			Iterator it = attrs.iterator();
			while(it.hasNext()){
				Attribute attr = (Attribute) it.next();
				Entity ent = attr.getEntity();
				pstmt.setString(1, objectID);
				pstmt.setString(2, correspondingOVID);
				pstmt.setString(3, name);
				pstmt.setString(4, attr.getObjectID());
				pstmt.setString(5, (String) mapping.get(attr.getObjectID()));
				pstmt.setString(6, attr.getName());
				pstmt.setString(7, ent.getObjectID());
				pstmt.setString(8, (String) mapping.get(ent.getObjectID()));
				pstmt.setString(9, ent.getName());
				pstmt.setString(10, correspondingDesignOVID);
				pstmt.addBatch();
				counter++;
				
				// Batch insert
				if(counter == 1000){
					
					counter = 0;
					pstmt.executeBatch();
					
				}
			}
			
			// Sends the remaining rows; an empty attribute list executes nothing.
			if(counter > 0){
				counter = 0;
				pstmt.executeBatch();
			}
			} finally {
			pstmt.close();
			pstmt = null;
			}
		}
		
	}
	
}
