/*
 * Writes one DMRS_FOREIGNKEYS row for each foreign-key association in every relational design of
 * the design, and stores a fresh GUID for each as its OVID in the shared mapping from object ID to
 * OVID. Rows go into a JDBC batch that is sent in groups of 1000. Only after a group is executed
 * are notes, comments, FK columns and dynamic properties exported for the associations in it,
 * using the other RS exporters with the same connection and mapping. OVIDs that the mapping lacks,
 * such as those for tables or remote indexes, are written as null.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.GUID;

/**
 * The purpose of this class is to export information related to FKs into the
 * CREST Reporting Schema.
 * 
 */
public class RSFKeys extends RSGeneral {

	public static void export(Design design, Map mapping, Connection connection) throws Exception{
	
		// Holds the associations whose rows are in the current unsent batch; their dependent
		// exports wait until that batch has been executed.
		List toInsert = new ArrayList(1000);
		// Counts rows in the current batch; it is not reset between relational designs, so one
		// batch can hold associations from several of them.
		int counter = 0;
		
		String ovid, correspondingOVID;
		
		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_FOREIGNKEYS (FK_Name, Model_ID, Model_OVID, Object_ID, OVID, Import_ID, "
		+ "Child_Table_Name, Referred_Table_Name, Engineer, Delete_Rule, Child_Table_ID, Child_Table_OVID, "
		+ "Referred_Table_ID, Referred_Table_OVID, Referred_Key_ID, Referred_Key_OVID, "
		+ "Number_Of_Columns, Mandatory, Transferable, In_Arc, Arc_ID, Model_Name, Referred_Key_Name, "
		+ "Design_OVID) "
		+ "VALUES "
		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		try {
		Iterator rds = design.getRelationalDesigns().iterator();
		while (rds.hasNext()) {

			RelationalDesign rd = (RelationalDesign) rds.next();
			Iterator fks = rd.getFKIndexAssociationSet().iterator();
			correspondingOVID = (String) mapping.get(rd.getObjectID());
			while(fks.hasNext()){
				
				FKIndexAssociation fkind = (FKIndexAssociation) fks.next();

				// A new GUID is made for every association, even if the mapping already held one
				// for its ID. It is stored before any dependent export runs so that RSFKColumns
				// and the others can find the association's OVID under its object ID.
				ovid = new GUID().toString();
				mapping.put(fkind.getObjectID(), ovid);
				pstmt.setString(1, fkind.getName());
				pstmt.setString(2, rd.getObjectID());
				pstmt.setString(3, correspondingOVID);
				pstmt.setString(4, fkind.getObjectID());
				pstmt.setString(5, ovid);
				pstmt.setString(6, fkind.getImportedId());
				pstmt.setString(7, fkind.getContainerWithKeyObject().getName());
				pstmt.setString(8, fkind.getRemoteTable().getName());
				pstmt.setString(9, fkind.getShouldEngineer() ? "Y" : "N");
				pstmt.setString(10, fkind.getDeleteRule());
				pstmt.setString(11, fkind.getContainerWithKeyObject().getObjectID());
				pstmt.setString(12, (String) mapping.get(fkind.getContainerWithKeyObject().getObjectID()));
				pstmt.setString(13, fkind.getRemoteTable().getObjectID());
				pstmt.setString(14, (String) mapping.get(fkind.getRemoteTable().getObjectID()));
				pstmt.setString(15, fkind.getRemoteIndex().getObjectID());
				pstmt.setString(16, (String) mapping.get(fkind.getRemoteIndex().getObjectID()));
				// The column count comes from the referenced remote index, not from the local FK
				// index whose columns RSFKColumns writes.
				pstmt.setInt(17, fkind.getRemoteIndex().getElements().length);
				pstmt.setString(18, fkind.isMandatory() ? "Y" : "N");
				pstmt.setString(19, fkind.isTransferable() ? "Y" : "N");
				// In_Arc and Arc_ID both depend on whether getArc() is null: "Y" with the arc's
				// object ID, or "N" with a null ID.
				pstmt.setString(20, (fkind.getArc() != null) ? "Y" : "N");
				pstmt.setString(21, (fkind.getArc() != null) ? fkind.getArc().getObjectID() : null);
				pstmt.setString(22, rd.getName());
				pstmt.setString(23, fkind.getRemoteIndex().getName());
				pstmt.setString(24, (String) mapping.get(design.getObjectID()));
				pstmt.addBatch();
				toInsert.add(fkind);
				counter++;
				
				// Batch insert
				if(counter == 1000){
					
					// INSERTING
					counter = 0;
					// With 2500 associations, for example, this point is reached twice, after rows
					// 1000 and 2000, and the remaining 500 are sent by the block after the loops.
					pstmt.executeBatch();
					
					Iterator it = toInsert.iterator();
					while(it.hasNext()){
						FKIndexAssociation inserted = (FKIndexAssociation) it.next();
						
						// Export various information, e.g. notes
						RSObjectNotes.export(mapping, connection, inserted);
						RSComments.export(mapping, connection, inserted);
						RSFKColumns.export(design, mapping, connection, inserted);
						RSDynamicProperties.export(design, mapping, connection, inserted);
					}
					toInsert.clear();
				}
			}
		}
		
		// Sends any partial batch left after the loops; with no associations at all nothing is
		// executed and no dependent export runs.
		if(counter > 0){
			
			// INSERTING
			counter = 0;
			pstmt.executeBatch();
			
			Iterator it = toInsert.iterator();
			while(it.hasNext()){
				FKIndexAssociation inserted = (FKIndexAssociation) it.next();
				
				// exports various information, e.g. notes
				RSObjectNotes.export(mapping, connection, inserted);
				RSComments.export(mapping, connection, inserted);
				RSFKColumns.export(design, mapping, connection, inserted);
				RSDynamicProperties.export(design, mapping, connection, inserted);
			}
			toInsert.clear();
		}
		} finally {
			pstmt.close();
		}
		pstmt = null;

	}

}
