/*
 * Builds the CREATE ROLLBACK SEGMENT statement for one rollback segment model object. doAppend
 * writes a comment to the report and puts the statement header in a local buffer, which it saves
 * as basicFrame. It then adds the optional TABLESPACE and STORAGE clauses that the DDL settings
 * allow, passes buffer and frame to appendToBuffer, appends the terminator and increments the
 * rollback segment counter. Every helper reads the storageDesign field, so they must only run
 * after doAppend has assigned it.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RollbackSegmentOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRollbackSegmentOraclev10g extends AbstractSSBOracle {

	/**
	 * Design of the segment being rendered, reassigned on each doAppend call and used for name
	 * formatting and settings lookups.
	 */
	private StorageDesign storageDesign;

	public SSBRollbackSegmentOraclev10g() {
		super();
	}

	@Override
	protected void doAppend(StringBuffer report, Object valueObject, boolean forUI) {
		StringBuffer buffer = new StringBuffer();
		String basicFrame = "";

		RollbackSegmentOraclev10g valueRollbackSegment = (RollbackSegmentOraclev10g) valueObject;
		storageDesign = valueRollbackSegment.getStorageDesign();

		// Comment
		appendComment(report, valueRollbackSegment);

		appendCreateSegment(buffer, valueRollbackSegment);
		// Header text taken before any optional clause is added, so appendToBuffer receives both
		// the bare header and the full buffer.
		basicFrame = buffer.toString();
		
		// Tablespaces
		appendTablespaces(buffer, valueRollbackSegment, forUI);

		// Storage
		appendStorage(buffer, valueRollbackSegment, forUI);

		// Final frame
		appendToBuffer(report, buffer, basicFrame);

		// End ddl block
		appendNewLine(buffer, forUI, 0);
		
		// Line finisher
		appendLineFinisher(buffer, forUI);
		
		appendNewLine(buffer, forUI, 0);
		
		// Handed to appendToBuffer again after the terminator and its newlines are appended to the
		// same buffer.
		appendToBuffer(report, buffer, basicFrame);
		
		DDLFileMaker.incrementCreateRollbackSegment();

	}
	
	private void appendCreateSegment(StringBuffer buffer, RollbackSegmentOraclev10g valueRollbackSegment) {
		appendCreate(buffer);
		
		// PUBLIC is written only when pub equals YES in any letter case; null or any other value
		// gives no PUBLIC keyword.
		if ("YES".equalsIgnoreCase(valueRollbackSegment.getPub())) {
			appendStringWithSpace(buffer, "PUBLIC");
		}
		appendStringWithSpace(buffer, "ROLLBACK");
		appendStringWithSpace(buffer, "SEGMENT");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(valueRollbackSegment.getName()));
	}

	private void appendTablespaces(StringBuffer buffer, RollbackSegmentOraclev10g valueRollbackSegment, boolean forUI) {
		Object tablespaceID;
		TableSpaceOracle tablespaceOracle;
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			// Each id is resolved in the Oracle design's tablespace set; ids that resolve to null
			// are skipped, and every resolved one adds its own TABLESPACE line, so two valid ids
			// give two clauses.
			for (int i = 0; i < valueRollbackSegment.getTablespaceSet().size(); i++) {
				tablespaceID = (String) valueRollbackSegment.getTablespaceSet().elementAt(i);
				tablespaceOracle = (TableSpaceOracle) valueRollbackSegment.getStorageDesignOracle().getTableSpaceSet().getById((String) tablespaceID);
								
				if (tablespaceOracle != null) {
					//TABLESPACE TSNAME
					appendNewLine(buffer, forUI, 1);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(tablespaceOracle.getName()));
				}
			}
		}
	}

	private void appendStorage(StringBuffer buffer, RollbackSegmentOraclev10g valueRollbackSegment, boolean forUI) {
		// Set once any option is written inside the parentheses; decides whether the clause is
		// closed or removed.
		boolean valid = false;
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			//STORAGE (
			appendNewLine(buffer, forUI, 1);
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');
			// INITIAL
			if ((valueRollbackSegment.getSCInitialExtent() > 0)
					&& (storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL())) {
				appendNewLine(buffer, forUI, 2);
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, valueRollbackSegment.getSCInitialExtent());
				appendStringWithSpace(buffer, valueRollbackSegment.getInitialSizeUnit());
				valid = true;
			} 

			// NEXT
			if ((valueRollbackSegment.getSCNextExtent() > 0)
					&& (storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL())) {
				appendNewLine(buffer, forUI, 2);
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, valueRollbackSegment.getSCNextExtent());
				appendStringWithSpace(buffer, valueRollbackSegment.getNextSizeUnit());
				valid = true;
			}

			// MINEXTENTS
			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendNewLine(buffer, forUI, 2);
				appendStringWithSpace(buffer, "MINEXTENTS");
				appendStringWithSpace(buffer, valueRollbackSegment.getSCMinExtents());		
				valid = true;
			}

			// MAXEXTENTS
			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendNewLine(buffer, forUI, 2);
				appendStringWithSpace(buffer, "MAXEXTENTS");
				appendStringWithSpace(buffer, valueRollbackSegment.getSCMaxExtents());		
				valid = true;
			}
			
			// OPTIMAL
			if (storageDesign.getAppView().getSettings().isIncludeOptimalInDDL()) {
				appendNewLine(buffer, forUI, 2);
				appendStringWithSpace(buffer, "OPTIMAL");
				// A blank or whitespace-only optimal value is written as NULL; any other text is
				// written unchanged.
				if ("".equalsIgnoreCase(valueRollbackSegment.getScOptimal().trim())) {
					appendStringWithSpace(buffer, "NULL");
				} else {
					appendStringWithSpace(buffer, valueRollbackSegment.getScOptimal());
				}
				valid = true;
			}

			if(valid) {
				//)
				appendNewLine(buffer, forUI, 1);
				appendStringWithSpace(buffer, ')');
			} else {
				// Nothing was written inside the parentheses, so everything from the last "STORAGE
				// (" to the end is cut away.
				buffer.replace(buffer.lastIndexOf("STORAGE ("),buffer.length(), "");
			}
		}
	}

	@Override
	public boolean canHandle(Object valueObject) {
		return ((valueObject instanceof RollbackSegmentOraclev10g)
				&& (((RollbackSegmentOraclev10g) valueObject).isMarkedGenerate()));
	}

}
