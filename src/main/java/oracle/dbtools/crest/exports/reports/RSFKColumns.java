package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * The purpose of this class is to export information related to FK columns into
 * the CREST Reporting Schema.
 * 
 */
public class RSFKColumns extends RSGeneral {

	/**
	 * Writes one DMRS_CONSTR_FK_COLUMNS row per element of the FK's local index, in element order.
	 * RSFKeys stores the FK's OVID in mapping before calling here, so these rows carry the same
	 * OVID as the FK row.
	 */
	public static void export(Design design, Map mapping, Connection connection, FKIndexAssociation fkind) throws Exception{
		
		ArrayList toInsert = new ArrayList(1000);
		int counter = 0;
		
		String columnOvid;
		
		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_CONSTR_FK_COLUMNS (Fk_ID, Fk_OVID, Column_ID, Column_OVID, Table_ID, Table_OVID, "
		+ "Index_Name, Table_Name, Column_Name, Sequence, Sort_Order, Design_OVID) "
		+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		try {
		Index local = fkind.getLocalFKIndex();
		// Sequence is 1-based: a three-column key gets 1, 2, 3.
		int sequence = 0;
		for (Iterator it = local.getElementsCollection().iterator(); it.hasNext();){
			sequence++;
			ContainedObject column = (ContainedObject) it.next();
			
			// NOTE: Each of these columns is also an attribute of a table (or maybe an index). Only
			// then can they have an OVID in the mapping.
			columnOvid = getOrCreateOVID(mapping, column.getObjectID());				
			
			pstmt.setString(1, local.getObjectID());
			pstmt.setString(2, getOrCreateOVID(mapping, fkind.getObjectID()));
			pstmt.setString(3, column.getObjectID());
			pstmt.setString(4, columnOvid);
			pstmt.setString(5, column.getContainer().getObjectID());
			// Read straight from mapping, so this is null unless the table was mapped earlier.
			pstmt.setString(6, (String) mapping.get(column.getContainer().getObjectID()));
			pstmt.setString(7, local.getName());
			pstmt.setString(8, column.getContainer().getName());
			pstmt.setString(9, column.getName());
			pstmt.setInt(10, sequence);
			pstmt.setString(11, local.getColumnSortOrder(column));
			pstmt.setString(12, (String) mapping.get(design.getObjectID()));
			pstmt.addBatch();
			counter++;
			
			// Batch insert
			if(counter == 1000){
				counter = 0;
				pstmt.executeBatch();
			}
		}
		
		// Sends the remainder. For example, 2350 columns are sent as 1000, 1000 and then 350 here.
		// An empty index sends nothing.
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
