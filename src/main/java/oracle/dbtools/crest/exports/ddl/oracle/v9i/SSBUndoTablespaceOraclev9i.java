/*
 * Builds the Oracle 9i CREATE UNDO TABLESPACE statement for an undo tablespace that is marked for
 * generation. doAppend stores the storage design in a field and writes the comment. It then
 * assembles, in a separate buffer, the name, the data files, a fixed EXTENT MANAGEMENT LOCAL
 * clause and RETENTION, and counts the result as a created tablespace.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUndoTablespaceOraclev9i extends AbstractSSBOracle {

	/**
	 * Assigned in each doAppend call before appendCreate and appendDataFiles, which both read it.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean pretty) {
		StringBuffer appendBuffer = new StringBuffer();
		String prefix = "";
		UndoTablespaceOraclev9i undoTS = (UndoTablespaceOraclev9i) obj;
		// Null-instance objects produce no output and are not counted.
		if (undoTS.isNullInstance() || undoTS == null) {
			return;
		}
		storageDesign = undoTS.getStorageDesign();
		// append COMMENT
		appendComment(sb, undoTS);

		appendCreate(appendBuffer, undoTS);
		prefix = appendBuffer.toString();
		// append DATAFILE
		appendDataFiles(appendBuffer, undoTS, pretty); // data files, separated
														// by ','

		appendExtentManagement(appendBuffer, pretty);
		// append retention
		appendRetention(appendBuffer, undoTS, pretty);
		appendToBuffer(sb, appendBuffer, prefix);
		appendNewLine(appendBuffer, pretty, 0);
		appendLineFinisher(appendBuffer, pretty);
		appendNewLine(appendBuffer, pretty, 0);
		appendToBuffer(sb, appendBuffer, prefix);
        
        // count the generated undo tablespace
		DDLFileMaker.incrementCreateTablespace();        
	}

	private void appendCreate(StringBuffer sb, UndoTablespaceOraclev9i undoTS) {
		appendCreate(sb);

		appendStringWithSpace(sb, "UNDO");
		appendStringWithSpace(sb, "TABLESPACE");
		appendStringWithSpace(sb,
				storageDesign.getFormatedName(undoTS.getName()));
	}

	/**
	 * Unlike the regular tablespace builder, every file always gets its quoted, untrimmed name and
	 * SIZE with its unit, even when the size is 0, and REUSE depends only on the YES flag. Files
	 * are separated by commas after a single DATAFILE keyword.
	 */
	private void appendDataFiles(StringBuffer sb,
			UndoTablespaceOraclev9i undoTS, boolean pretty) {
		boolean isDataFileAppended = false;
		DataFileOracle dataFile;
		for (Iterator iter = undoTS.getDfiles().iterator(); iter.hasNext();) {
			dataFile = (DataFileOracle) iter.next();
			if (isDataFileAppended == false) {
				appendNewLine(sb, pretty, 1);
				appendStringWithSpace(sb, "DATAFILE");
				isDataFileAppended = true;
			} else {
				appendStringWithSpace(sb, ',');
			}

			appendNewLine(sb, pretty, 2);
			appendStringWithSpace(sb, addQuotes(dataFile.getFileName(), true));
			appendStringWithSpace(sb, "SIZE");
			appendStringWithSpace(sb, dataFile.getSize());
			appendStringWithSpace(sb, dataFile.getMeasureUnit());

			if (dataFile.getReuse().equalsIgnoreCase("YES")) {
				appendStringWithSpace(sb, "REUSE");
			}

			// append "AUTOEXTEND ", if it is set to ON or OFF
			if (("ON".equalsIgnoreCase(dataFile.getAutoextend()) || ("OFF"
					.equalsIgnoreCase(dataFile.getAutoextend())))) {
				appendStringWithSpace(sb, "AUTOEXTEND");
				appendStringWithSpace(sb, dataFile.getAutoextend()); // insert
																		// "ON"
																		// or
																		// "OFF"
				// append NEXT or MAXSIZE, if AUTOEXTEND is on
				if (dataFile.getAutoextend().equalsIgnoreCase("ON")) {
					appendStringWithSpace(sb, "NEXT");

					appendStringWithSpace(sb, dataFile.getNextBlockSize());
					appendStringWithSpace(sb, "K"); // always K

					appendStringWithSpace(sb, "MAXSIZE");

					if (dataFile.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
						appendStringWithSpace(sb, "UNLIMITED");
					} else {
						appendStringWithSpace(sb, dataFile.getMaxSize());
						appendStringWithSpace(sb, "K");
					}
				}
			}// END OF IF(AUTOEXTEND ON or OFF)
			else // AUTOEXTEND neither ON nor OFF
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				// print default 'AUTOEXTEND' setting
				appendStringWithSpace(sb, "AUTOEXTEND");

				// Reached only when autoextend is neither ON nor OFF and default settings are
				// included, so a size of 50 writes AUTOEXTEND OFF and a size of 0 writes
				// AUTOEXTEND ON.
				if (dataFile.getSize() != 0) { // has size => set 'OFF'
					appendStringWithSpace(sb, "OFF");
				} else {
					appendStringWithSpace(sb, "ON"); // no size => set 'ON'
				}
			}

		}
	}

	/**
	 * Always writes LOCAL, because no extent management value is read from the model here.
	 */
	private void appendExtentManagement(StringBuffer sb, boolean pretty) {
		appendNewLine(sb, pretty, 1);
		appendStringWithSpace(sb, "EXTENT");
		appendStringWithSpace(sb, "MANAGEMENT");
		appendStringWithSpace(sb, "LOCAL"); // default
	}

	/**
	 * RETENTION is always written with the model's value, with no check for an empty value.
	 */
	private void appendRetention(StringBuffer sb,
			UndoTablespaceOraclev9i undoTS, boolean pretty) {
		appendNewLine(sb, pretty, 1);
		appendStringWithSpace(sb, "RETENTION");
		appendStringWithSpace(sb, undoTS.getRetention());
	}

	@Override
	public boolean canHandle(Object obj) {
		return obj instanceof UndoTablespaceOraclev9i
				&& ((UndoTablespaceOraclev9i) obj).isMarkedGenerate();
	}
}
