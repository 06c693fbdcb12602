/*
 * Builds the Oracle 9i CREATE TABLESPACE statement for a tablespace model object that is marked
 * for generation. doAppend first stores the storage design in a field and writes the comment
 * straight to the output buffer. It then builds the statement in a separate buffer through a fixed
 * sequence of clause helpers, each adding its clause on a new indented line when its condition
 * holds. The data file, logging and default storage helpers read application settings through that
 * field, so it must be assigned before they run. Each completed statement increments the
 * tablespace counter in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceOraclev9i extends AbstractSSBOracle {
	
	/**
	 * Set at the start of each doAppend call and read by the settings-dependent helpers, so it
	 * only ever holds the design of the most recent call.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean pretty) {
		StringBuffer appendBuffer = new StringBuffer();
		String prefix = "";
		TableSpaceOraclev9i tabspace = (TableSpaceOraclev9i) obj;
		// Assigned before the null-instance check, so the field is updated even when nothing is
		// generated.
		storageDesign = tabspace.getDesign().getStorageDesign(
				tabspace.getSelectedRDBMSSite());
		if (tabspace.isNullInstance()) {
			return;
		}
		List dataF = tabspace.getDataFiles();

		// append COMMENT
		appendComment(sb, tabspace);
		appendCreate(appendBuffer, tabspace);
		// Captures only the CREATE TABLESPACE name part, before any clause is added, and is later
		// passed as the prefix alongside the finished statement.
		prefix = appendBuffer.toString();
		// append DATAFILE
		appendDataFiles(appendBuffer, tabspace, dataF); // data files, separated
														// by ','

		// append minimum extent size
		appendMinimumExtent(appendBuffer, tabspace);

		// Append BLOCKSIZE
		appendBlockSize(appendBuffer, tabspace);

		// Append LOGGING
		appendLogging(appendBuffer, tabspace);
        
        // Append FORCE LOGGING
        appendForceLogging(appendBuffer, tabspace, pretty);         

		// append STATUS
		appendStatus(appendBuffer, tabspace);

		// append CONTENTS
		appendContents(appendBuffer, tabspace);

		// append DEFAULT STORAGE
		appendDefaultStorage(appendBuffer, tabspace);

		// append EXTENT_MANAGEMENT
		appendExtentManagement(appendBuffer, tabspace);

		// append LOCAL_SUBTYPE if extent_management is LOCAL
		appendLocalSubType(appendBuffer, tabspace);

		// append UNIFORM size, if local_subtype=UNIFORM
		appendUniformSize(appendBuffer, tabspace);

		// append SEGMENT SPACE MANAGEMENT if extent_management is LOCAL and
		// contents is PERMANENT
		appendSegmentManagement(appendBuffer, tabspace);
		
		// append TABLESPACE statement to main buffer
		appendToBuffer(sb, appendBuffer, prefix);
		
		// The line finisher, framed by new lines, goes into appendBuffer after its first hand-off,
		// and the buffer is then passed to appendToBuffer again with the same prefix.
		appendNewLine(appendBuffer, pretty, 0);
		appendLineFinisher(appendBuffer, pretty);
		appendNewLine(appendBuffer, pretty, 0);
		
        // append TABLESPACE statement to main buffer
		appendToBuffer(sb, appendBuffer, prefix);
        
        // count the generated tablespace
        DDLFileMaker.incrementCreateTablespace();
	}

	private void appendCreate(StringBuffer sb, TableSpaceOraclev9i tableSpace) {
		sb.append("CREATE TABLESPACE ")
				.append(tableSpace.getStorageDesign().getFormatedName(
						tableSpace.getName())).append(' ');
	}

	private void appendSegmentManagement(StringBuffer sb,
			TableSpaceOraclev9i tabspace) {
		String contents = tabspace.getContents();
		String extManagement = tabspace.getExtentManagement();
		// Only locally managed permanent tablespaces get this clause, and only when a segment
		// management value is set; for example PERMANENT, LOCAL and AUTO yield SEGMENT SPACE
		// MANAGEMENT AUTO.
		if (contents.equalsIgnoreCase("PERMANENT")
				&& extManagement.equalsIgnoreCase("LOCAL")) {
			String segmentSpaceManagement = tabspace.getSegmentManagement();
			if (!"".equals(segmentSpaceManagement)) {
				sb.append(NEWLINE);
				sb.append("    ").append("SEGMENT SPACE MANAGEMENT ")
						.append(segmentSpaceManagement);
			}
		}
	}

	private void appendBlockSize(StringBuffer sb, TableSpaceOraclev9i tabspace) {
		int blockSize = tabspace.getBlockSize();
		// A zero or negative block size counts as unset, so the clause is left out.
		if (blockSize > 0) {
			sb.append(NEWLINE);
			sb.append("    ").append("BLOCKSIZE ").append(blockSize);
		}
	}

	/**
	 * Writes the DATAFILE keyword once before the first file and a comma before each later one, so
	 * two files give DATAFILE name1 ... , name2 ...; an empty list writes nothing at all. For each
	 * file it writes the quoted, trimmed name on its own line when it is not blank, then SIZE and
	 * unit when the size is positive, then REUSE only for YES with a non-blank name, then the
	 * AUTOEXTEND part.
	 */
	private void appendDataFiles(StringBuffer sb, TableSpaceOraclev9i tabspace,
			List dataF) {
		boolean isDataFileAppended = false; // has "DATAFILE " been appended?
		for (Iterator iter = dataF.iterator(); iter.hasNext();) {
			DataFileOracle df = (DataFileOracle) iter.next();
			if (isDataFileAppended == false) { // append 'DATAFILE ' once only
				sb.append(NEWLINE);
				sb.append("    ");
				appendStringWithSpace(sb, "DATAFILE");
				isDataFileAppended = true;
			} else {
				appendStringWithSpace(sb, ',');
			}
			String fname = df.getFileName().trim();
			if (!fname.equals("")) { // if filename not empty, append quoted
										// filename
				sb.append(NEWLINE);
				sb.append("    ").append("    ");
				appendStringWithSpace(sb, addQuotes(fname, true));
			}
			if (df.getSize() > 0) { // if SIZE exists
				appendStringWithSpace(sb, "SIZE");
				appendStringWithSpace(sb, df.getSize());
				appendStringWithSpace(sb, df.getMeasureUnit());
			}
			if (df.getReuse().equalsIgnoreCase("YES")) {// Appending 'REUSE '
														// only
														// for YES
				if (!fname.equals("")) {
					appendStringWithSpace(sb, "REUSE");
				}
			}
			// append "AUTOEXTEND ", if it is set to ON or OFF
			if (("ON".equalsIgnoreCase(df.getAutoextend()) || ("OFF"
					.equalsIgnoreCase(df.getAutoextend())))) {
				appendStringWithSpace(sb, "AUTOEXTEND");
				appendStringWithSpace(sb, df.getAutoextend()); // insert "ON" or
																// "OFF"

				// append NEXT or MAXSIZE, if AUTOEXTEND is on
				if (df.getAutoextend().equalsIgnoreCase("ON")) {
					// With AUTOEXTEND ON, NEXT is always given in K, and MAXSIZE is either
					// UNLIMITED (matched case-insensitively) or the stored value followed by K.
					appendStringWithSpace(sb, "NEXT");
					appendStringWithSpace(sb, df.getNextBlockSize());
					appendStringWithSpace(sb, "K");
					appendStringWithSpace(sb, "MAXSIZE");

					if (df.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
						appendStringWithSpace(sb, "UNLIMITED");
					} else {
						appendStringWithSpace(sb, df.getMaxSize());
						appendStringWithSpace(sb, "K");
					}
				}
			}// END OF IF(AUTOEXTEND ON or OFF)
			else // AUTOEXTEND neither ON nor OFF
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				// print default 'AUTOEXTEND' setting
				appendStringWithSpace(sb, "AUTOEXTEND");
				// This point is reached only when autoextend is neither ON nor OFF and default
				// settings are included, so a size of 100 writes AUTOEXTEND OFF and a size of 0
				// writes AUTOEXTEND ON.
				if (df.getSize() != 0) { // has size => set 'OFF'

					appendStringWithSpace(sb, "OFF");
				} else {
					appendStringWithSpace(sb, "ON"); // no size => set 'ON'
				}
			}
		}
	}

	private void appendMinimumExtent(StringBuffer sb,
			TableSpaceOraclev9i tabspace) {
		// MINIMUM EXTENT applies only to dictionary-managed tablespaces with a positive length.
		if ("DICTIONARY".equalsIgnoreCase(tabspace.getExtentManagement())) {
			int size = tabspace.getMinExtLen();
			if (size > 0) {
				sb.append(NEWLINE);
				sb.append("    ").append("MINIMUM EXTENT ").append(size);
			}
		}
	}

	private void appendLogging(StringBuffer sb, TableSpaceOraclev9i tabspace) {
		// When the logging setting is on, the stored logging value is written as is, even if it is
		// empty.
		if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			String lclause = tabspace.getLogging();
			sb.append(NEWLINE);
			sb.append("    ").append(lclause);
		}
	}

    private void appendForceLogging(StringBuffer sb, TableSpaceOraclev9i tabspace, boolean pretty) {
        // Only a YES value, in any case, adds FORCE LOGGING. Unlike the surrounding clauses it is
        // placed through appendNewLine at indent level 1, so its layout follows the pretty flag.
        if("YES".equalsIgnoreCase(tabspace.getForceLogging())){
            
            appendNewLine(sb, pretty, 1);
            appendStringWithSpace(sb, "FORCE");
            appendStringWithSpace(sb, "LOGGING");   
        }
    }    
    
	/**
	 * Status is written every time, whatever its value.
	 */
	private void appendStatus(StringBuffer sb, TableSpaceOraclev9i tabspace) {
		String status = tabspace.getStatus();
		sb.append(NEWLINE);
		sb.append("    ").append(status);
	}

	/**
	 * Contents is written every time; appendSegmentManagement compares this same value against
	 * PERMANENT.
	 */
	private void appendContents(StringBuffer sb, TableSpaceOraclev9i tabspace) {
		String contents = tabspace.getContents();
		sb.append(NEWLINE);
		sb.append("    ").append(contents);
	}

	private void appendDefaultStorage(StringBuffer sb,
			TableSpaceOraclev9i tabspace) {
		// Written only for dictionary-managed tablespaces with the storage setting on. Inside the
		// parentheses each part is guarded by its own setting, and INITIAL and NEXT also need a
		// positive value.
		if ("DICTIONARY".equalsIgnoreCase(tabspace.getExtentManagement())
				&& storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			sb.append(NEWLINE);
			sb.append("    ").append("DEFAULT STORAGE (");
			long initExtent = tabspace.getDSInitialExtent();
			long nextExtent = tabspace.getDSNextExtent();
			int minExtents = tabspace.getDSMinExtents();
			String maxExtents = tabspace.getDSMaxExtents();
			int pctIncrease = tabspace.getDSPctIncrease();

			if (initExtent > 0
					&& storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				sb.append("INITIAL ").append(initExtent).append(' ');
			}

			if (nextExtent > 0
					&& storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				sb.append("NEXT ").append(nextExtent).append(' ');
			}

			// Min extents
			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				// MINEXTENTS above 1 is written whenever its setting is on; a value of 1 or less
				// is written only when default settings are also included, so a value of 1 with
				// defaults off leaves it out.
				if (minExtents > 1) {
					sb.append("MINEXTENTS ").append(minExtents).append(' ');
				} else if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					sb.append("MINEXTENTS ").append(minExtents).append(' ');
				}
			}

			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				// MAXEXTENTS is followed by no space, which is why PCTINCREASE supplies its own
				// leading space.
				sb.append("MAXEXTENTS ").append(maxExtents);
			}
			if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				sb.append(" PCTINCREASE ").append(pctIncrease);
			}

			sb.append(")");
		}
	}

	private void appendExtentManagement(StringBuffer sb,
			TableSpaceOraclev9i tabspace) {
		String extManagement = tabspace.getExtentManagement();
		// EXTENT MANAGEMENT is always written with the stored value; the LOCAL and UNIFORM helpers
		// below depend on that same value.
		sb.append(NEWLINE);
		sb.append("    ").append("EXTENT MANAGEMENT ").append(extManagement);
	}

	private void appendLocalSubType(StringBuffer sb,
			TableSpaceOraclev9i tabspace) {
		if ("LOCAL".equalsIgnoreCase(tabspace.getExtentManagement())) {
			String emLocalSubType = tabspace.getEMLocalSubtype();
			// Only the UNIFORM subtype of LOCAL is written, and appendUniformSize continues on the
			// same line, for example UNIFORM SIZE 1024.
			if ("UNIFORM".equalsIgnoreCase(emLocalSubType)) {
				sb.append(NEWLINE);
				sb.append("    ");
				appendStringWithSpace(sb, emLocalSubType);
			}
		}
	}

	private void appendUniformSize(StringBuffer sb, TableSpaceOraclev9i tabspace) {
		if ("LOCAL".equalsIgnoreCase(tabspace.getExtentManagement())
				&& "UNIFORM".equalsIgnoreCase(tabspace.getEMLocalSubtype())) {
			int size = tabspace.getEMUniformSize();
			// A non-positive size leaves the bare UNIFORM keyword.
			if (size > 0) {
				sb.append(" SIZE ").append(size);
			}
		}
	}

	@Override
	public boolean canHandle(Object obj) {
		// Only tablespaces of this class that are marked for generation are handled.
		return obj instanceof TableSpaceOraclev9i
				&& ((TableSpaceOraclev9i) obj).isMarkedGenerate();
	}
}
