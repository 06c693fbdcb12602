/*
 * Writes each column of each relational model in a design as one DMRS_COLUMNS row through a single
 * prepared INSERT that is reused across all models. Rows are queued with addBatch and executed in
 * groups of 1000. Only after a group has run are the notes, comments, RDBMS comments, UI settings
 * and dynamic properties of that group's columns exported, so those rows always follow their
 * column rows. After each model's columns are queued, RSAVT, check constraint and value range
 * exports run once on that model's full column list. ovidMap is shared by every call: column OVIDs
 * come from getOrCreateOVID, while other OVIDs are read with plain get and are null when the key
 * is absent.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class RSColumns extends RSGeneral {
	
	public static void export(Design design, Map ovidMap, Connection con) throws Exception{
		// Columns whose INSERTs are queued but not yet executed. It is cleared only after a flush,
		// not between models, so one batch can hold columns from several models.
		List batchColumns = new ArrayList(1000);
		int batchSize = 0;
		
		// One model's columns for the per-model exports at the end of the model loop. It is
		// cleared as each model starts.
		List columnsForDesign = new ArrayList();
		
		// 64 placeholders in the same order as the column list. Each setXxx index below must match
		// that position, and indices 16 and 17 are bound further down than their neighbours.
		PreparedStatement stmt = con.prepareStatement("INSERT INTO DMRS_COLUMNS (Column_Name, Abbreviation, Object_ID, OVID, Import_ID, Container_ID, Container_OVID, Mandatory, " +
				"DataType_Kind, Value_Type, Formula, ScopeEntity_ID, ScopeEntity_OVID, Domain_ID, Domain_OVID, Logical_Type_ID, Logical_Type_OVID, Distinct_Type_ID, Distinct_Type_OVID, " + 
				"Structured_Type_ID, Structured_Type_OVID, Collection_Type_ID, Collection_Type_OVID, Check_Constraint_Name, Default_Value, Use_Domain_Constraint, Domain_Name, Logical_Type_Name, " + 
				"Structured_Type_Name, Distinct_Type_Name, Collection_Type_Name, Uses_Default, Engineer, Table_Name, PK_Flag, FK_Flag, " +
				"Native_Type, Sequence, Model_ID, Model_OVID, Model_Name, T_Size, T_Precision, T_Scale, Char_Units, " +
				"Personally_ID_Information, Sensitive_Information, Mask_For_None_Production, Computed, ScopeEntity_Name, " +
				"Auto_Increment_Column, Identity_Column, Auto_Increment_Generate_Always, Auto_Increment_Start_With, Auto_Increment_Increment_By, " +
				"Auto_Increment_Min_Value, Auto_Increment_Max_Value, Auto_Increment_Cycle, Auto_Increment_Disable_Cache, " +
				"Auto_Increment_Cache, Auto_Increment_Order, Auto_Increment_Sequence_Name, Auto_Increment_Trigger_Name, Design_OVID)" + 
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?," +
				" ?, ?, ?, ?," +
				" ?, ?, ?, ?, ?)");
		// The finally block closes the statement even when a batch or a dependent export throws.
		try {
		for (Iterator dit = design.getRelationalDesigns().iterator(); dit.hasNext();) {
			RelationalDesign model = (RelationalDesign)dit.next();
			// Plain lookup, so Model_OVID is null if the model's ID has no entry in the map.
			String modelOvid = (String)ovidMap.get(model.getObjectID());
			
			columnsForDesign.clear();
			
			for (Iterator i = model.getColumnSet().iterator(); i.hasNext();) {
				Column col = (Column)i.next();
				String ovid = getOrCreateOVID(ovidMap, col.getObjectID());
				
				columnsForDesign.add(col);
				
				stmt.setString(1, col.getName());
				stmt.setString(2, col.getAbbreviation());
				stmt.setString(3, col.getObjectID());
				stmt.setString(4, ovid);
				stmt.setString(5, col.getImportedId());
				// getContainer is dereferenced without a check, so every column must have a
				// container.
				stmt.setString(6, col.getContainer().getObjectID());
				stmt.setString(7, (String)ovidMap.get(col.getContainer().getObjectID()));
				// Mandatory is the inverse of nullability: a nullable column stores "N".
				stmt.setString(8, col.getNullsAllowed() ? "N" : "Y"); 
				// Maps the use code to a DataType_Kind label. A structured type used by reference
				// gets its own label, "Ref Struct Type".
				switch (col.getUse()) {
					case ContainedObjectWithDomain.DOMAIN: stmt.setString(9, "Domain"); break;
					case ContainedObjectWithDomain.LOGICAL_TYPE: stmt.setString(9, "Logical Type"); break;
					case ContainedObjectWithDomain.DISTINCT_TYPE: stmt.setString(9, "Distinct Type"); break;
					case ContainedObjectWithDomain.STRUCTURED_TYPE: 
							if (col.isReference()) 
								stmt.setString(9, "Ref Struct Type");
							else
								stmt.setString(9, "Structured Type"); 
							break;
					case ContainedObjectWithDomain.COLLECTION_TYPE: stmt.setString(9, "Collection Type"); break;
				}
				stmt.setString(10, col.getSourceType());
				stmt.setString(11, col.getFormulaDesc());
				stmt.setString(12, col.getScope() != null ? col.getScope().getObjectID() : null);
				stmt.setString(13, col.getScope() != null ? (String)ovidMap.get(col.getScope().getObjectID()) : null);
				// getDomain is dereferenced unconditionally, so every column must have a domain,
				// even when its use is not DOMAIN.
				stmt.setString(14, col.getDomain().getObjectID());
				stmt.setString(15, (String)ovidMap.get(col.getDomain().getObjectID()));
				// Indices 16 and 17 (logical type ID and OVID) are skipped here and bound in the
				// use-dependent branch below, together with 27 and 28.
				stmt.setString(18, col.getDistinctType() != null ? col.getDistinctType().getObjectID() : null);
				stmt.setString(19, col.getDistinctType() != null ? (String)ovidMap.get(col.getDistinctType().getObjectID()) : null);
				stmt.setString(20, col.getStructuredType() != null ? col.getStructuredType().getObjectID() : null);
				stmt.setString(21, col.getStructuredType() != null ? (String)ovidMap.get(col.getStructuredType().getObjectID()) : null);
				stmt.setString(22, col.getCollectionType() != null ? col.getCollectionType().getObjectID() : null);
				stmt.setString(23, col.getCollectionType() != null ? (String)ovidMap.get(col.getCollectionType().getObjectID()) : null);
				stmt.setString(24, col.getConstraintName());
				stmt.setString(25, col.getDefaultValue());
				stmt.setString(26, col.getUseDomainConstraints() ? "Y" : "N");
				// The logical type comes from a different object for each use: the domain's
				// logical type, the column's own, or the distinct type's. For any other use all
				// four fields are null, and only DOMAIN fills Domain_Name. For example, a column
				// on a domain gets that domain's name in 27 and the domain's logical type name in
				// 28.
				if (col.getUse() == ContainedObjectWithDomain.DOMAIN) {
					stmt.setString(27, col.getDomain().getName());
					stmt.setString(28, col.getDomain().getLogicalDatatype().getName());
					stmt.setString(16, col.getDomain().getLogicalDatatype().getObjectID());
					stmt.setString(17, (String)ovidMap.get(col.getDomain().getLogicalDatatype().getObjectID()));
				} else if (col.getUse() == ContainedObjectWithDomain.LOGICAL_TYPE) {
					stmt.setString(27, null);
					stmt.setString(28, col.getLogicalDatatype().getName());
					stmt.setString(16, col.getLogicalDatatype().getObjectID());
					stmt.setString(17, (String)ovidMap.get(col.getLogicalDatatype().getObjectID()));
				} else if (col.getUse() == ContainedObjectWithDomain.DISTINCT_TYPE) {
					stmt.setString(27, null);
					// In this branch getDistinctType must be non-null.
					stmt.setString(28, col.getDistinctType().getLogicalDataType().getName());
					stmt.setString(16, col.getDistinctType().getLogicalDataType().getObjectID());
					stmt.setString(17, (String)ovidMap.get(col.getDistinctType().getLogicalDataType().getObjectID()));
				} else {
					stmt.setString(27, null);
					stmt.setString(28, null);
					stmt.setString(16, null);
					stmt.setString(17, null);
				}
				stmt.setString(29, col.getStructuredType() != null ? col.getStructuredType().getName() : null);
				stmt.setString(30, col.getDistinctType() != null ? col.getDistinctType().getName() : null);
				stmt.setString(31, col.getCollectionType() != null ? col.getCollectionType().getName() : null);
				stmt.setString(32, col.getUsesDefaultValue() ? "Y" : "N");
				stmt.setString(33, col.getShouldEngineer() ? "Y" : "N");
				stmt.setString(34, col.getContainer().getName());
				// The PK and FK flags are "P" or "F" when set and SQL NULL otherwise, never "N".
				stmt.setString(35, col.isPKElement() ? "P" : null);
				stmt.setString(36, col.isFKElement() ? "F" : null);
				stmt.setString(37, col.getDataType().getName());
				// Sequence is 1-based: the column at index 0 of its container is stored as 1.
				stmt.setInt(38, col.getContainer().getIndexOf(col) + 1);
				stmt.setString(39, model.getObjectID());
				stmt.setString(40, modelOvid);
				stmt.setString(41, model.getName());
				// Size, precision and scale come from the domain, from the column itself, or are
				// zeroed, depending on the use.
				if (col.getUse() == ContainedObjectWithDomain.DOMAIN) {
					stmt.setString(42, col.getDomain().getSize());
					stmt.setInt  (43, getIntValue(col.getDomain().getPrecision()));
					stmt.setInt  (44, getIntValue(col.getDomain().getScale()));
				} else if (col.getUse() == ContainedObjectWithDomain.LOGICAL_TYPE) {
					// Keeps only the text before the first space, so a size of "20 BYTE" is stored
					// as "20".
					stmt.setString(42, col.getSize().split(" ")[0]);
					stmt.setInt  (43, getIntValue(col.getPrecision()));
					stmt.setInt  (44, getIntValue(col.getScale()));
				} else {
					// For structured, distinct and collection uses all three are 0. T_Size is
					// bound with setInt here but as a string in the other branches.
					stmt.setInt  (42, 0);
					stmt.setInt  (43, 0);
					stmt.setInt  (44, 0);
				}
				stmt.setString(45, col.getUnits());
				// The nullable Boolean is three-state: null becomes SQL NULL, true becomes "Y" and
				// false becomes "N". The null check must come first, because unboxing a null would
				// throw.
				stmt.setString(46, col.isContainsPII() == null ? null : col.isContainsPII() ? "Y" : "N");
				stmt.setString(47, col.isContainsSensitiveInformation() == null ? null : col.isContainsSensitiveInformation() ? "Y" : "N");
				stmt.setString(48, col.getMaskingType());
				stmt.setString(49, col.isComputed() ? "Y" : "N");
				stmt.setString(50, col.getScope() != null ? col.getScope().getName() : null);
				//Auto Increment
				stmt.setString(51, col.isAutoIncrementColumn() ? "Y" : "N");
				stmt.setString(52, col.isIdentityColumn() ? "Y" : "N");
				stmt.setString(53, col.isAutoIncrementGenerateAlways() ? "Y" : "N");
				stmt.setString(54, col.getAutoIncrementStartWith());
				// A null increment and, below, a null cache size are both stored as 0, not NULL.
				stmt.setInt(55, col.getAutoIncrementIncrementBy() != null ? col.getAutoIncrementIncrementBy() : 0);
				stmt.setString(56, col.getAutoIncrementMinValue());
				stmt.setString(57, col.getAutoIncrementMaxValue());
				stmt.setString(58, col.isAutoIncrementCycle() ? "Y" : "N");
				stmt.setString(59, col.isAutoIncrementDisableCache() ? "Y" : "N");
				stmt.setInt(60, col.getAutoIncrementCache() != null ? col.getAutoIncrementCache() : 0);
				stmt.setString(61, col.isAutoIncrementOrder() ? "Y" : "N");
				stmt.setString(62, col.getAutoIncrementSequenceName());
				stmt.setString(63, col.getAutoIncrementTriggerName());
				// Design_OVID is the same plain lookup for every row.
				stmt.setString(64, (String)ovidMap.get(design.getObjectID()));
				stmt.addBatch();
				batchColumns.add(col);
				
				// Every 1000th queued row triggers a flush and resets the counter. The dependent
				// exports run after executeBatch so that their rows follow the column rows already
				// written.
				if (++batchSize == 1000) {
					batchSize = 0;
					stmt.executeBatch();
					
					for (Iterator cit = batchColumns.iterator(); cit.hasNext();) {
						Column batchCol = (Column)cit.next();
						RSObjectNotes.export(ovidMap, con, batchCol);
						RSComments.export(ovidMap, con, batchCol);
						RSCommentsInRDBMS.export(ovidMap, con, batchCol);
						RSColumnUI.export(ovidMap, con, batchCol);
						RSDynamicProperties.export(design, ovidMap, con, batchCol);
					}
					batchColumns.clear();
				}
			}
			
			// These run once per model on the whole column list. At this point up to 999 column
			// rows, from this model or earlier ones, may still be waiting unexecuted in the batch.
			RSAVT.export(con, columnsForDesign, ovidMap, "Column");
			RSCheckConstraint.export(con, columnsForDesign, ovidMap, "Column");
			RSValueRanges.export(con, columnsForDesign, ovidMap, "Column");
		}
		
		// Flushes the remainder after the last model. For example, 2,500 columns give two flushes
		// inside the loop and 500 rows here.
		if (batchSize > 0) {
			batchSize = 0;
			stmt.executeBatch();
			
			for (Iterator cit = batchColumns.iterator(); cit.hasNext();) {
				Column batchCol = (Column)cit.next();
				RSObjectNotes.export(ovidMap, con, batchCol);
				RSComments.export(ovidMap, con, batchCol);
				RSCommentsInRDBMS.export(ovidMap, con, batchCol);
				RSColumnUI.export(ovidMap, con, batchCol);
				RSDynamicProperties.export(design, ovidMap, con, batchCol);
			}
			batchColumns.clear();
		}
		
		} finally {
			stmt.close();
			stmt = null;
		}
	}

}
