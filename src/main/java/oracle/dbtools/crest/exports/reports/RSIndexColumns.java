package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * The purpose of this class is to export information related to index columns
 * into the CREST Reporting Schema.
 * 
 */
public class RSIndexColumns extends RSGeneral {

	/**
	 * Writes one DMRS_CONSTR_INDEX_COLUMNS row per index element, in element order. The index OVID
	 * is read directly from mapping, so RSIndexes stores it before calling here.
	 */
	public static void export(Design designs, Map mapping, Connection connection, Index index) throws Exception{
	
		ArrayList toInsert = new ArrayList(1000);
		int counter = 0;
		
		String columnOvid;
		
		PreparedStatement pstmt = connection.prepareStatement(
		"INSERT INTO DMRS_CONSTR_INDEX_COLUMNS (Index_ID, Index_OVID, Column_ID, Column_OVID, "
		+ "Table_ID, Table_OVID, Index_Name, Table_Name, "
		+ "Column_Name, Sequence, Sort_Order, Design_OVID) "
		+ "VALUES "
		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		

		try {
		// Sequence is 1-based: a two-column index gets 1 and 2.
		int sequence = 0;
		for (Iterator it = index.getElementsCollection().iterator(); it.hasNext();){
			
			sequence++;
			ContainedObject column = (ContainedObject) it.next();

			// NOTE: Each of these columns is also an attribute of a table (or maybe an index). Only
			// then can they have an OVID in the mapping.
			columnOvid = getOrCreateOVID(mapping, column.getObjectID());
			
			pstmt.setString(1, index.getObjectID());
			pstmt.setString(2, (String) mapping.get(index.getObjectID()));
			pstmt.setString(3, column.getObjectID());
			pstmt.setString(4, columnOvid);
			pstmt.setString(5, column.getContainer().getObjectID());
			// Null unless the table was mapped earlier.
			pstmt.setString(6, (String) mapping.get(column.getContainer().getObjectID()));
			pstmt.setString(7, index.getName());
			pstmt.setString(8, column.getContainer().getName());
			pstmt.setString(9, column.getName());
			pstmt.setInt(10, sequence);
			pstmt.setString(11, index.getColumnSortOrder(column));
			pstmt.setString(12, (String) mapping.get(designs.getObjectID()));
			pstmt.addBatch();
			counter++;
			
			// Batch insert
			if(counter == 1000){
				counter = 0;
				pstmt.executeBatch();
			}
		}
		
		// Sends the remainder, e.g. 1200 columns go out as 1000 and then 200.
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
