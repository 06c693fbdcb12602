/*
 * Writes one DMRS_INFO_STRUCTURES row for each information structure of the design's process
 * model, together with the model's ID, OVID and name and the structure's growth rate and volume.
 * Rows are batched in groups of 1000. Once a group is executed, attributes, notes, comments and
 * dynamic properties are exported for each structure in it, using the other RS exporters with the
 * same connection and mapping.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.ProcessModel;

/**
 * The purpose of this class is to export information related to IS into the
 * CREST Reporting Schema.
 * 
 */
public class RSInfoStructures extends RSGeneral {

	public static void export(Design design, Map mapping, Connection connection) throws Exception{
	
		String ovid;
		
		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_INFO_STRUCTURES (Info_Structure_ID, Info_Structure_OVID, Info_Structure_Name, "
		+ "Model_ID, Model_OVID, Model_Name, Growth_Rate_Unit, Growth_Rate_Percent, Volume, Design_OVID) "
		+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
		
		List toInsert = new ArrayList(1000);
		int counter = 0;
		
		ProcessModel pm = design.getProcessModel();
		Iterator ints = pm.getInfoStructureSet().iterator();
		while (ints.hasNext()) {
			
			InfoStructure inf = (InfoStructure) ints.next();
			// Unlike the FK and index exporters, this calls getOrCreateOVID rather than always
			// making a new GUID. RSInfoStructureAttributes later reads the structure's OVID with
			// mapping.get on the same object ID, so that lookup depends on the mapping holding an
			// entry by then.
			ovid = getOrCreateOVID(mapping, inf.getObjectID());
			pstmt.setString(1, inf.getObjectID());
			pstmt.setString(2, ovid);
			pstmt.setString(3, inf.getName());
			pstmt.setString(4, pm.getObjectID());
			pstmt.setString(5, (String) mapping.get(pm.getObjectID()));
			pstmt.setString(6, pm.getName());
			pstmt.setString(7, inf.getGrowthRateUnit());
			pstmt.setInt(8, inf.getGrowthRatePercent());
			pstmt.setInt(9, inf.getVolume());
			pstmt.setString(10, (String) mapping.get(design.getObjectID()));
			pstmt.addBatch();
			toInsert.add(inf);
			counter++;
			
			// Batch insert
			if(counter == 1000){
				counter = 0;
				// Executing first sends the structure rows before the attribute and other
				// dependent rows are written for them.
				pstmt.executeBatch();
				Iterator it = toInsert.iterator();
				while(it.hasNext()){
					InfoStructure inserted = (InfoStructure) it.next();
					RSInfoStructureAttributes.export(design, mapping, connection, inserted);
					RSObjectNotes.export(mapping, connection, inserted);
					RSComments.export(mapping, connection, inserted);
					RSDynamicProperties.export(design, mapping, connection, inserted);
				}
				toInsert.clear();
			}
		}
		
		// Handles the final partial group; for example, 1200 structures leave 200 to be sent here.
		if(counter > 0){
			counter = 0;
			pstmt.executeBatch();
			Iterator it = toInsert.iterator();
			while(it.hasNext()){
				InfoStructure inserted = (InfoStructure) it.next();
				RSInfoStructureAttributes.export(design, mapping, connection, inserted);
				RSObjectNotes.export(mapping, connection, inserted);
				RSComments.export(mapping, connection, inserted);
				RSDynamicProperties.export(design, mapping, connection, inserted);
			}
			toInsert.clear();
		}
		} finally {
		pstmt.close();
		pstmt = null;
		}

	}

}
