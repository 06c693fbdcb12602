/*
 * Generates the CREATE ROLLBACK SEGMENT statement for a rollback segment marked for generation.
 * doAppend stores the segment's storage design in a field that the tablespace and storage helpers
 * read, so that field must be set before they run. It writes the header and the optional
 * TABLESPACE and STORAGE clauses into a scratch buffer, then passes that buffer and the header
 * text to appendToBuffer, once before the line finisher is added and once after. Which clauses
 * appear depends on application settings reached through the storage design, and each call also
 * increments the DDL file maker's rollback-segment counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RollbackSegmentOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRollbackSegmentOraclev9i extends AbstractSSBOracle {
	private StorageDesign storageDesign;
	 

	@Override
	protected void doAppend(final StringBuffer sb, final Object object, boolean setFormat) {
		
		final StringBuffer sbTmp = new StringBuffer();
		String common = "";
		RollbackSegmentOraclev9i obj = (RollbackSegmentOraclev9i) object;
		storageDesign = obj.getStorageDesign();

		appendComment(sb, obj);
		appendCreateSegment(sbTmp, obj);
		// common holds only the CREATE [PUBLIC] ROLLBACK SEGMENT name text, captured before the
		// optional clauses are added; appendToBuffer receives it alongside the full statement.
		common=sbTmp.toString();
		appendTablespaces(sbTmp, obj, setFormat);
		appendStorage(sbTmp, obj, setFormat);
		appendToBuffer(sb, sbTmp, common);
		appendNewLine(sbTmp, setFormat, 0);
		appendLineFinisher(sbTmp, setFormat);
		appendNewLine(sbTmp, setFormat, 0);
		appendToBuffer(sb, sbTmp, common);
		DDLFileMaker.incrementCreateRollbackSegment();
		
	}

	private void appendCreateSegment(StringBuffer sb, RollbackSegmentOraclev9i obj) {
		appendCreate(sb);
		// PUBLIC is added only when the flag reads YES in any letter case; any other value,
		// including an empty one, gives a non-public segment.
		if ("YES".equalsIgnoreCase(obj.getPub())) {
			appendStringWithSpace(sb, "PUBLIC");
		}
		appendStringWithSpace(sb, "ROLLBACK");
		appendStringWithSpace(sb, "SEGMENT");
		appendStringWithSpace(sb, storageDesign.getFormatedName(obj.getName()));		
	}

	private void appendTablespaces(StringBuffer sb, RollbackSegmentOraclev9i obj, boolean setFormat) {
		if(storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			// Each stored id is looked up in the design's tablespace set and ids with no match are
			// skipped. Every match adds its own TABLESPACE line, so two resolved ids give two
			// clauses.
			for (int i = 0; i < obj.getTablespaceSet().size(); i++) {
				TableSpaceOracle toas = (TableSpaceOracle) obj.getStorageDesignOracle().getTableSpaceSet().getById((String)obj.getTablespaceSet().elementAt(i));
				if(toas != null) {
			appendNewLine(sb, setFormat, 1);		
			appendStringWithSpace(sb, "TABLESPACE");				
			appendStringWithSpace(sb, toas.getStorageDesign().getFormatedName(toas.getName()));
			}
			}
		}
	}

	private void appendStorage(StringBuffer sb, RollbackSegmentOraclev9i obj, boolean setFormat) {
		if(storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(sb, setFormat, 1);		
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			// Records whether any option was written inside the parentheses; this decides between
			// closing the clause and removing it.
			boolean continueForAppendStorage= false;
		// INITIAL and NEXT need both a positive size and their setting, whereas MINEXTENTS,
		// MAXEXTENTS and OPTIMAL depend on their setting alone, whatever their value.
		if(obj.getSCInitialExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
			appendNewLine(sb, setFormat, 2);		
			appendStringWithSpace(sb, "INITIAL");
			appendStringWithSpace(sb, obj.getSCInitialExtent());
			appendStringWithSpace(sb, obj.getInitialSizeUnit());
			continueForAppendStorage=true;
		}
		if(obj.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
			appendNewLine(sb, setFormat, 2);		
			appendStringWithSpace(sb, "NEXT");
			appendStringWithSpace(sb, obj.getSCNextExtent());
			appendStringWithSpace(sb, obj.getNextSizeUnit());
			continueForAppendStorage=true;
		}
		if(storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
			appendNewLine(sb, setFormat, 2);
			appendStringWithSpace(sb, "MINEXTENTS");	
			appendStringWithSpace(sb, obj.getSCMinExtents());
			continueForAppendStorage=true;
		}
		if(storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
			appendNewLine(sb, setFormat, 2);
			appendStringWithSpace(sb, "MAXEXTENTS");	
			appendStringWithSpace(sb, obj.getSCMaxExtents());
			continueForAppendStorage=true;
		}
		if(storageDesign.getAppView().getSettings().isIncludeOptimalInDDL()) {
			appendNewLine(sb, setFormat, 2);
			appendStringWithSpace(sb, "OPTIMAL");
			// A blank or whitespace-only optimal size becomes OPTIMAL NULL; for example, "  "
			// trims to empty.
			if("".equalsIgnoreCase(obj.getScOptimal().trim())) {
				appendStringWithSpace(sb, "NULL");	
			} else {appendStringWithSpace(sb, obj.getScOptimal());	
			}
			continueForAppendStorage=true;
		}	
		if(continueForAppendStorage) {
		appendNewLine(sb, setFormat, 1);
		appendStringWithSpace(sb, ')');
		}else {
		// nothing was written inside the clause, so drop the opened STORAGE (
		int pos = sb.lastIndexOf("STORAGE (");
		sb.replace(pos, sb.length(), "");
		}
	}
	}

	@Override
	public boolean canHandle(Object object) { 
		// Only rollback segments marked for generation are accepted, so unmarked ones produce no
		// DDL here.
		return object instanceof RollbackSegmentOraclev9i && ((RollbackSegmentOraclev9i) object).isMarkedGenerate(); 
	}
}
