/*
 * Writes each external data of the design's process model as one DMRS_EXTERNAL_DATAS row through a
 * 15-parameter INSERT, queued in batches of 1000. Comments for each item are exported through
 * RSComments only after its batch has been executed. Unstructured items fill the logical type
 * columns and leave the record structure columns null; structured items do the reverse. A missing
 * type or record structure stores empty strings rather than NULL.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSExternalDatas extends RSGeneral {
	
	public static void export(Design design, Map ovidMap, Connection con) throws Exception{
		int batchSize = 0;
    	// Items whose rows are queued but not yet executed. They wait here so their comments can
    	// be exported after the flush.
    	List batchExternalDatas = new ArrayList(1000);  
    	
    	PreparedStatement updateDtasStmt = con.prepareStatement("INSERT INTO DMRS_EXTERNAL_DATAS (External_Data_ID, External_Data_OVID, External_Data_Name, " +
    															"Model_ID, Model_OVID, Model_Name, " +
    															"Logical_Type_ID, Logical_Type_OVID, Logical_Type_Name, " +
    															"Record_Structure_Type_ID, Record_Structure_Type_OVID, Record_Structure_Type_Name, " +
    															"Starting_Pos, Description, Design_OVID)" + 
                                                            	" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    	try {
    	// getProcessModel is dereferenced without a check, so the design must have a process
    	// model.
    	ProcessModel pm= design.getProcessModel();
    	for (Iterator i = pm.getExternalDataSet().iterator(); i.hasNext();) {
            ExternalData extData = (ExternalData)i.next();
            // Despite the variable name, this is the external data's own OVID, created if absent.
            String actorOvid   = getOrCreateOVID(ovidMap, extData.getObjectID());
        	updateDtasStmt.setString(1, extData.getObjectID());
        	updateDtasStmt.setString(2, actorOvid);
        	updateDtasStmt.setString(3, extData.getName());
        	updateDtasStmt.setString(4, pm.getObjectID());
            updateDtasStmt.setString(5, (String)ovidMap.get(pm.getObjectID()));
        	updateDtasStmt.setString(6, pm.getName());
        	// Only one pair of type columns is filled. An absent type or record structure becomes
        	// "" rather than SQL NULL.
        	if (!extData.isStructured()) { 
	        	updateDtasStmt.setString(7, extData.getType()!=null ? extData.getType().getObjectID() : "");
	            updateDtasStmt.setString(8, extData.getType()!=null ? (String)ovidMap.get(extData.getType().getObjectID()) : "");
	        	updateDtasStmt.setString(9, extData.getType()!=null ? extData.getType().getName() : "");
	        	updateDtasStmt.setString(10, null);
	        	updateDtasStmt.setString(11, null);
	        	updateDtasStmt.setString(12, null);
        	} else {
        		updateDtasStmt.setString(7, null);
	            updateDtasStmt.setString(8, null);
	        	updateDtasStmt.setString(9, null);
	        	updateDtasStmt.setString(10, extData.getRecordStructure()!=null ? extData.getRecordStructure().getObjectID(): "");
	        	// The record structure's OVID is created when missing, whereas the logical type's
	        	// OVID at index 8 is only looked up and can be null.
	        	updateDtasStmt.setString(11, extData.getRecordStructure()!=null ? getOrCreateOVID(ovidMap, extData.getRecordStructure().getObjectID()) : "");
	        	updateDtasStmt.setString(12, extData.getRecordStructure()!=null ? extData.getRecordStructure().getName(): "");
        	}
	        updateDtasStmt.setInt(13, extData.getStartingPos());
	        updateDtasStmt.setString(14, extData.getDescription());
	        updateDtasStmt.setString(15, (String)ovidMap.get(design.getObjectID()));
	        updateDtasStmt.addBatch();
	        batchExternalDatas.add(extData);
        	
            // On every 1000th row the batch runs first and the comments for those items follow, so
            // comment rows come after the rows they describe.
            if (++batchSize == 1000) {
            	batchSize = 0;
                updateDtasStmt.executeBatch();
                
                for(Iterator eit = batchExternalDatas.iterator(); eit.hasNext();)
                	RSComments.export(ovidMap, con, (ExternalData)eit.next());
                batchExternalDatas.clear();
            }
        }
    	// Final flush for the remaining rows. For example, 1,200 items give one flush in the loop
    	// and 200 rows here.
    	if (batchSize > 0) {
    		batchSize = 0;
            updateDtasStmt.executeBatch();
            
            for(Iterator eit = batchExternalDatas.iterator(); eit.hasNext();)
            	RSComments.export(ovidMap, con, (ExternalData)eit.next());
            batchExternalDatas.clear();
        }
    	
    	} finally {
    	updateDtasStmt.close();
    	updateDtasStmt = null;
    	}
	}
}
