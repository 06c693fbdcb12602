/*
 * Builds the CREATE TABLESPACE statement for one tablespace that is marked for generation.
 * doAppend first stores the tablespace's storage design in a field. The clause helpers then read
 * that field for the formatted name and the application's DDL settings, so they depend on doAppend
 * having set it first. The header goes into a separate block, and each helper appends its clause
 * in a fixed order: data files, minimum extent, block size, logging, force logging, status,
 * contents, default storage, extent management, segment space management and flashback. The block
 * and then the line finisher are handed to appendToBuffer with the output buffer, and the
 * create-tablespace counter is incremented.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * SSB delegate for tablespaces
 *
 */
public class SSBTableSpaceOraclev10g extends AbstractSSBOracle {
	
	/**
	 * Storage design of the tablespace being generated, replaced on each doAppend call and read by
	 * the helpers for name formatting and DDL settings.
	 */
	private StorageDesign storageDesign;

	public SSBTableSpaceOraclev10g() {
		super();
	}
	
	/**
	 * Accepts only v10g tablespaces whose generate flag is set; any other object, including null,
	 * fails the instanceof test and is rejected.
	 */
	@Override
	public boolean canHandle(Object element) {
		if (element instanceof TableSpaceOraclev10g && ((TableSpaceOraclev10g)element).isMarkedGenerate()) {
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object element, boolean prettyPrint) {
		final StringBuffer singleBlock = new StringBuffer();
		final String EMPTY_STRING = "";
		
		TableSpaceOraclev10g tbs = (TableSpaceOraclev10g)element;
		
		// Set before any helper runs, because appendCreate and every setting-dependent helper read
		// this field rather than the tablespace.
		storageDesign = tbs.getStorageDesign();
		
		// Null instance tablespaces produce no DDL
		if (tbs.isNullInstance()) {
			return;
		}
		List dFileList = tbs.getDataFiles();
		
		// The comment is written to the output buffer directly, while the statement itself is
		// assembled in singleBlock.
		appendComment(buffer, tbs);
		appendCreate(singleBlock, tbs);
		// Captures the header text alone, before any clause is added, to be passed to
		// appendToBuffer as its terminator argument.
		String terminator = singleBlock.toString();
		appendDataFiles(singleBlock, tbs, dFileList, prettyPrint);
		appendMinimumExtent(singleBlock, tbs, prettyPrint);
		appendBlockSize(singleBlock, tbs, prettyPrint);
		appendLogging(singleBlock, tbs, prettyPrint);
		appendForceLogging(singleBlock, tbs, prettyPrint);
		appendStatus(singleBlock, tbs, prettyPrint);
		appendContents(singleBlock, tbs, prettyPrint);
		appendDefaultStorage(singleBlock, tbs, prettyPrint);
		appendExtentManagement(singleBlock, tbs, prettyPrint);
		appendSegmentManagement(singleBlock, tbs, prettyPrint);
		appendFlashBackMode(singleBlock, tbs, prettyPrint);
		
		appendToBuffer(buffer, singleBlock, terminator);
		appendNewLine(singleBlock, prettyPrint, 0);
		
		appendLineFinisher(singleBlock, prettyPrint);
		appendNewLine(singleBlock, prettyPrint, 0);

		appendToBuffer(buffer, singleBlock, terminator);	
		// Counts one generated tablespace statement in the DDL file maker, only after the block
		// has been handed on.
		DDLFileMaker.incrementCreateTablespace();
	}
	
	/**
	 * An explicit flashback value is written as FLASHBACK followed by that value. With none set,
	 * FLASHBACK ON appears only when default settings are included in DDL; otherwise the clause is
	 * left out.
	 */
	private void appendFlashBackMode(StringBuffer singleBlock, TableSpaceOraclev10g tbs, boolean newLine) {
		if (tbs.getFlashBack() != null)
		{
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "FLASHBACK");
			appendStringWithSpace(singleBlock, tbs.getFlashBack());
		} 
		else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
		{
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "FLASHBACK");
			appendStringWithSpace(singleBlock, "ON");
		}
	
	}

	/**
	 * For a file type T and name N this writes CREATE T TABLESPACE followed by the formatted N. An
	 * empty file type adds nothing between CREATE and TABLESPACE.
	 */
	private void appendCreate(StringBuffer singleBlock, 
			TableSpaceOraclev10g tbs) {
		appendStringWithSpace(singleBlock, "CREATE");
		if (!"".equals(tbs.getFileType()))
		{
			appendStringWithSpace(singleBlock, tbs.getFileType());
		}
		appendStringWithSpace(singleBlock, "TABLESPACE");
		appendStringWithSpace(singleBlock, storageDesign.getFormatedName(tbs.getName())); //$NON-NLS-1$
	}

	/**
	 * Writes SEGMENT SPACE MANAGEMENT only for a PERMANENT, locally managed tablespace with a
	 * non-empty value. The clause always starts with NEWLINE and four spaces, whatever newLine
	 * says.
	 */
	private void appendSegmentManagement(StringBuffer singleBlock, TableSpaceOraclev10g tbs,
			boolean newLine) {
		String contents = tbs.getContents();
		String em = tbs.getExtentManagement();
		if (contents.equalsIgnoreCase("PERMANENT")
				&& em.equalsIgnoreCase("LOCAL")) {
			String ext = tbs.getSegmentManagement();
			if (!"".equals(ext)) {
				singleBlock.append(NEWLINE);
				singleBlock.append("    ").append(
						"SEGMENT SPACE MANAGEMENT ").append(ext); //$NON-NLS-1$
			}
		}
	}

	/**
	 * A block size of zero or less counts as unset and writes nothing.
	 */
	private void appendBlockSize(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {
		int bs = tbs.getBlockSize();
		if (bs > 0) {
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "BLOCKSIZE");
			appendStringWithSpace(singleBlock, bs);
		}
	}

	/**
	 * Writes DATAFILE once before the first file and a comma before each later one; count becomes
	 * 1 after the first pass, so the keyword is not repeated. For each file it writes the quoted
	 * trimmed name when non-empty, SIZE with size and unit when the size is positive, REUSE, and
	 * then the autoextend clause. An empty list writes nothing.
	 */
	private void appendDataFiles(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, List dfList, boolean newLine) {
		int count = 0;
		boolean aelement = false;
		for (Iterator<DataFileOracle> i = dfList.iterator(); i.hasNext();) {
			aelement = false;
			DataFileOracle df = i.next();
			if (count == 0) {
				singleBlock.append(NEWLINE);
				singleBlock.append("    ");
				appendStringWithSpace(singleBlock, "DATAFILE");
				aelement = true;
			} else {
				appendStringWithSpace(singleBlock, ',');
			}
			String FileName = df.getFileName().trim();
			if (!FileName.equals("")) {
				appendNewLine(singleBlock, newLine, 2);
				appendStringWithSpace(singleBlock, addQuotes(FileName,true));
			}

			if (aelement == true) {
				count = 1;
			}

			if (df.getSize() > 0) {
				appendStringWithSpace(singleBlock, "SIZE");
				appendStringWithSpace(singleBlock, df.getSize());
				appendStringWithSpace(singleBlock, df.getMeasureUnit());
			}

			// REUSE needs a file name, so it is skipped for an unnamed file even when reuse is
			// YES.
			if (df.getReuse().equalsIgnoreCase("YES")
					&& !(FileName.equals(""))) {
				appendStringWithSpace(singleBlock, "REUSE");
			}
			// With autoextend ON, next 512 and max size 1024, this writes AUTOEXTEND ON NEXT 512 K
			// MAXSIZE 1024 K. OFF writes only AUTOEXTEND OFF. The value is written in whatever
			// case it was stored.
			if ("ON".equalsIgnoreCase(df.getAutoextend()) || "OFF".equalsIgnoreCase(df.getAutoextend())) {
				appendStringWithSpace(singleBlock, "AUTOEXTEND");
				appendStringWithSpace(singleBlock, df.getAutoextend());
				if (df.getAutoextend().equalsIgnoreCase("ON")) {
					appendStringWithSpace(singleBlock, "NEXT");
					appendStringWithSpace(singleBlock,
							df.getNextBlockSize());
					appendStringWithSpace(singleBlock, "K");
					appendStringWithSpace(singleBlock, "MAXSIZE");
					if (df.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
						appendStringWithSpace(singleBlock, "UNLIMITED");
					} else {
						appendStringWithSpace(singleBlock, df.getMaxSize());
						appendStringWithSpace(singleBlock, "K");
					}
				}
			} else {
				
				// Any other autoextend value writes the clause only when default settings are
				// included: OFF for a file with a non-zero size, ON when its size is zero.
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					this.appendStringWithSpace(singleBlock, "AUTOEXTEND");
					if (df.getSize() != 0) {
						this.appendStringWithSpace(singleBlock, "OFF");
					}else{
						this.appendStringWithSpace(singleBlock, "ON");
					}
				}
			}

		}
	}

	private void appendMinimumExtent(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {
		// MINIMUM EXTENT applies only to dictionary-managed tablespaces, and only when the minimum
		// extent length is positive.
		if ("DICTIONARY".equalsIgnoreCase(tbs.getExtentManagement())) {
			int freeLists = tbs.getMinExtLen();
			if (freeLists > 0) {
				appendNewLine(singleBlock, newLine, 1);
				appendStringWithSpace(singleBlock, "MINIMUM");
				appendStringWithSpace(singleBlock, "EXTENT");
				appendStringWithSpace(singleBlock, freeLists);
			}
		}
	}

	private void appendLogging(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {

		// The stored logging value is written without any check whenever logging output is
		// enabled.
		if (storageDesign.getAppView().getSettings()
				.isIncludeLoggingInDDL()) {
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, tbs.getLogging());
		}
	}

	private void appendForceLogging(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {

		String fl = tbs.getForceLogging();
		// Only YES, in any case, writes FORCE LOGGING; any other value, including null, writes
		// nothing.
		if ("YES".equalsIgnoreCase(fl)) {
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "FORCE");
			appendStringWithSpace(singleBlock, "LOGGING");
		}
	}

	private void appendStatus(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {
		// Status is written unconditionally, after an appendNewLine call, and contents below
		// follow the same rule.
		String status = tbs.getStatus();
		appendNewLine(singleBlock, newLine, 1);
		appendStringWithSpace(singleBlock, status);
	}

	private void appendContents(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {
		String contents = tbs.getContents();
		appendNewLine(singleBlock, newLine, 1);
		appendStringWithSpace(singleBlock, contents);
	}

	/**
	 * Locally managed tablespaces get at most DEFAULT with the compression value, or DEFAULT
	 * NOCOMPRESS when that value is empty and defaults are included. Other tablespaces always get
	 * DEFAULT and any compression value. When storage output is enabled they also get a STORAGE
	 * clause built from the enabled extent settings.
	 */
	private void appendDefaultStorage(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {
		String compress = tbs.getDSCompression();
		if ("LOCAL".equalsIgnoreCase(tbs.getExtentManagement())) {
			
			if (!compress.equals("")) {
				appendNewLine(singleBlock, newLine, 1);
				appendStringWithSpace(singleBlock, "DEFAULT");
				appendStringWithSpace(singleBlock, compress);
			}
			else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
				{
					appendNewLine(singleBlock, newLine, 1);
					appendStringWithSpace(singleBlock, "DEFAULT");
					appendStringWithSpace(singleBlock, "NOCOMPRESS");
				}
			}
		} else {
			appendNewLine(singleBlock, newLine, 1);
			appendStringWithSpace(singleBlock, "DEFAULT");
			if (!compress.equals("")) {
				appendStringWithSpace(singleBlock, compress);
			}
			if (storageDesign.getAppView().getSettings()
					.isIncludeStorageInDDL()) {
				appendStringWithSpace(singleBlock, "STORAGE");
				appendStringWithSpace(singleBlock, '(');
				// count records whether any parameter went inside the parentheses, and so decides
				// between closing the clause and removing it.
				int count = 0;
				long initial = tbs.getDSInitialExtent();
				long next = tbs.getDSNextExtent();
				int minexts = tbs.getDSMinExtents();
				String maxexts = tbs.getDSMaxExtents();
				int pctincrease = tbs.getDSPctIncrease();
				if (initial > 0
						&& storageDesign.getAppView().getSettings()
								.isIncludeInitialExtentInDDL()) {
					appendStringWithSpace(singleBlock, "INITIAL");
					appendStringWithSpace(singleBlock, initial);
					count = 1;
				}
				if (next > 0
						&& storageDesign.getAppView().getSettings()
								.isIncludeNextExtentInDDL()) {
					appendStringWithSpace(singleBlock, "NEXT");
					appendStringWithSpace(singleBlock, next);
					count = 1;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludeMinExtentsInDDL()) {
					// A MINEXTENTS of 1 or less is written as the literal 1, and only when default
					// settings are included.
					if (minexts > 1) {
						appendStringWithSpace(singleBlock, "MINEXTENTS");
						appendStringWithSpace(singleBlock, minexts);
						count = 1;
					} else {

						
						if (storageDesign.getAppView().getSettings()
								.isIncludeDefaultSettingsInDDL()) {
							appendStringWithSpace(singleBlock, "MINEXTENTS");
							appendStringWithSpace(singleBlock, "1");
							count = 1;
						}
						
					}

				}
				// MAXEXTENTS and PCTINCREASE are written whenever their settings are on, with no
				// check on the stored values.
				if (storageDesign.getAppView().getSettings()
						.isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(singleBlock, "MAXEXTENTS");
					appendStringWithSpace(singleBlock, maxexts);
					count = 1;
				}
				if (storageDesign.getAppView().getSettings()
						.isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(singleBlock, "PCTINCREASE");
					appendStringWithSpace(singleBlock, pctincrease);
					count = 1;
				}
				if (count != 0) {
					appendStringWithSpace(singleBlock, ')');
				} else {
					// nothing was written inside the clause, so drop it again
					singleBlock.replace(
							singleBlock.lastIndexOf("STORAGE ("),
							singleBlock.length(), "");
				}

			}
		}
	}

	/**
	 * Always writes EXTENT MANAGEMENT with the stored value. For LOCAL, the subtype adds
	 * AUTOALLOCATE or UNIFORM, and UNIFORM adds SIZE n only for a positive size; for example, 64
	 * gives UNIFORM SIZE 64. Other subtypes add nothing.
	 */
	private void appendExtentManagement(StringBuffer singleBlock,
			TableSpaceOraclev10g tbs, boolean newLine) {

		String em = tbs.getExtentManagement();
		appendNewLine(singleBlock, newLine, 1);
		appendStringWithSpace(singleBlock, "EXTENT");
		appendStringWithSpace(singleBlock, "MANAGEMENT");
		appendStringWithSpace(singleBlock, em);
		if (em.equalsIgnoreCase("LOCAL")) {
			if (tbs.getEMLocalSubtype().equalsIgnoreCase("AUTOALLOCATE")) {
				appendStringWithSpace(singleBlock, "AUTOALLOCATE");
			} else if (tbs.getEMLocalSubtype().equalsIgnoreCase("UNIFORM")) {
				appendStringWithSpace(singleBlock, "UNIFORM");
				if (tbs.getEMUniformSize() > 0) {
					appendStringWithSpace(singleBlock, "SIZE");
					appendStringWithSpace(singleBlock,
							tbs.getEMUniformSize());
				}
			}
		}

	}

}
