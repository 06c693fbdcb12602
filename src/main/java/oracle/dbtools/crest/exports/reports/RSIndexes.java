/*
 * Writes one DMRS_INDEXES row for each index in the global index set of every relational design,
 * leaving out indexes for which isFK() is true. Each exported index gets a fresh GUID that is
 * stored in the shared mapping, and rows are batched and sent in groups of 1000. After each group
 * is executed, notes, comments, RDBMS comments, index columns and dynamic properties are exported
 * for the indexes in it, and these exports can read the new OVIDs from the mapping.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.GUID;

/**
 * The purpose of this class is to export information related to indexes into the
 * CREST Reporting Schema.
 * 
 */
public class RSIndexes extends RSGeneral {

	public static void export(Design designss, Map mapping, Connection connection) throws Exception{
	
		List toInsert = new ArrayList(1000);
		int counter = 0;
		
		String ovid;
		
		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_INDEXES (Index_Name, Object_ID, OVID, Import_ID, "
		+ "Container_ID, Container_OVID, State, Functional, Expression, "
		+ "Engineer, Table_Name, Spatial_Index, Spatial_Layer_Type, Geodetic_Index, "
		+ "Number_Of_Dimensions, Design_OVID, Schema_OVID, Schema_Name) "
		+ "VALUES "
		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
		
		Iterator ds = designss.getRelationalDesigns().iterator();
		while (ds.hasNext()) {
			RelationalDesign rd = (RelationalDesign) ds.next();
			Iterator inds = rd.getGlobalIndexSet().iterator();
			while(inds.hasNext()){
				
				Index index = (Index) inds.next();
				// FK indexes get no row, no OVID from this method and none of the dependent
				// exports.
				if(!index.isFK()){

					ovid = new GUID().toString();
					// RSIndexColumns reads Index_OVID straight from the mapping, so this entry
					// must be stored before that export runs for the index.
					mapping.put(index.getObjectID(), ovid);
					pstmt.setString(1, index.getName());
					pstmt.setString(2, index.getObjectID());
					pstmt.setString(3, ovid);
					pstmt.setString(4, index.getImportedId());
					pstmt.setString(5, index.getContainerObject().getObjectID());
					pstmt.setString(6, (String) mapping.get(index.getContainerObject().getObjectID()));
					pstmt.setString(7, index.getIndexState());
					// Functional is "Y" for any expression other than the empty string, compared
					// ignoring case; the expression itself goes into Expression unchanged.
					pstmt.setString(8, !"".equalsIgnoreCase(index.getIndexExpression()) ? "Y" : "N");
					pstmt.setString(9, index.getIndexExpression());
					pstmt.setString(10, index.getShouldEngineer() ? "Y" : "N");
					pstmt.setString(11, index.getContainerObject().getName());
					pstmt.setString(12, index.isSpatialIndex() ? "Y" : "N");
					pstmt.setString(13, index.getLayerType());
					// Only a geodetic value equal to "YES", in any case, gives "Y"; every other
					// value gives "N".
					pstmt.setString(14, "YES".equalsIgnoreCase(index.getGeodetic()) ? "Y" : "N");
					pstmt.setInt(15, index.getDimensionsNumber());
					pstmt.setString(16, (String) mapping.get(designss.getObjectID()));
					// Without a schema object both Schema_OVID and Schema_Name are null; with one,
					// the OVID is whatever the mapping holds for the schema's ID.
					pstmt.setString(17, (index.getSchemaObject()!=null) ? ((String) mapping.get(index.getSchemaObject().getObjectID())) : null);
					pstmt.setString(18, (index.getSchemaObject()!=null) ? index.getSchemaObject().getName() : null);		
					pstmt.addBatch();
					toInsert.add(index);
					counter++;
					
					// Batch insert
					if(counter == 1000){
						
						// INSERTING
						counter = 0;
						// The batch is executed before the dependent exports so that the index
						// rows are sent ahead of the rows that refer to them; toInsert is then
						// cleared so that each index is handled once.
						pstmt.executeBatch();
						
						Iterator it = toInsert.iterator();
						while(it.hasNext()){
							Index inserted = (Index) it.next();
							
							// Export various information, e.g. "ObjectNotes"
							RSObjectNotes.export(mapping, connection, inserted);
							RSComments.export(mapping, connection, inserted);
							RSCommentsInRDBMS.export(mapping, connection, inserted);
							RSIndexColumns.export(designss, mapping, connection, inserted);
							RSDynamicProperties.export(designss, mapping, connection, inserted);
						}
						toInsert.clear();
					}
				}
			}
		}
		
		// Flushes the last partial batch, for example the 300 remaining rows when 1300 indexes are
		// exported.
		if(counter > 0){
			
			// INSERTING
			counter = 0;
			pstmt.executeBatch();
			
			Iterator it = toInsert.iterator();
			while(it.hasNext()){
				Index inserted = (Index) it.next();
				
				// exports various information, e.g. "ObjectNotes"
				RSObjectNotes.export(mapping, connection, inserted);
				RSComments.export(mapping, connection, inserted);
				RSCommentsInRDBMS.export(mapping, connection, inserted);
				RSIndexColumns.export(designss, mapping, connection, inserted);
				RSDynamicProperties.export(designss, mapping, connection, inserted);
			}
			toInsert.clear();
		}
		} finally {
			pstmt.close();
			pstmt = null;
		}
		
	}

}
