/*
 * Builds a DB2 CREATE TABLESPACE statement for a table space model object, followed by an optional
 * GRANT USE OF TABLESPACE statement, into a StringBuffer. canHandle accepts only table spaces
 * marked for generation. doAppend first stores the owning storage design in a field and then calls
 * the clause appenders in a fixed order, which is the order the clauses appear in the DDL. Most
 * appenders read that design's settings (include storage, include defaults, include logging) to
 * decide whether to write a clause. Many follow one pattern: a non-default value is always
 * written, and the default value only when default settings are included. Partitioned table spaces
 * repeat the storage clauses for each partition.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Database 2 TableSpace SSB.
 *
 */
public class SSBTableSpaceDB2v80 extends AbstractSSBDB2 {

	/**
	 * Set at the start of each doAppend call and read by most other append methods for settings
	 * and name formatting, so those methods depend on doAppend having run first.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	private static final String DSSIZE = "DSSIZE";
	private static final String SEGSIZE = "SEGSIZE";
	private static final String NUMPARTS = "NUMPARTS";
	private static final String LOCKSIZE = "LOCKSIZE";
	private static final String LOCKMAX = "LOCKMAX";
	private static final String LOCKPART = "LOCKPART";
	private static final String MAXROWS = "MAXROWS";

	public SSBTableSpaceDB2v80() {
		super();
	}

	/**
	 * Returns false for null, for any other type, and for table spaces not marked for generation.
	 */
	public boolean canHandle(Object object) {
		return (object instanceof TableSpaceDB2) && ((TableSpaceDB2) object).isMarkedGenerate();
	}

	/**
	 * Appends the SQL DDL contents for the given object to the StringBuffer
	 * provided.
	 */
	@Override
    protected void doAppend(StringBuffer buffer, Object object, boolean newLine) {
		// The cast throws ClassCastException for other types; canHandle screens those out.
		TableSpaceDB2 obj = (TableSpaceDB2) object;
		// A null-instance placeholder produces no DDL at all.
		if (obj.isNullInstance()) {
			return;
		}
		if (obj != null) {
			// Retrieve the storage design this element belongs to
			storageDesign = (AbstractStorageDesignDB2) getStorageDesign(object);
			// now carry out clause processing
			appendComment(buffer, obj);// ... append code comment
			// Each call appends one clause, so the order of these calls is the clause order in the
			// generated statement.
			appendCreate(buffer);
			appendLob(buffer, obj);
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(obj.getLongNameDDL()));
			appendDataBase(buffer, obj, newLine);
			appendUsingBlock(buffer, obj.getStorageTemplate(), newLine);
			appendFreeBlock(buffer, obj.getStorageTemplate(), obj, newLine);
			appendGbpCacheBlock(buffer, obj.getStorageTemplate(), newLine);
			appendTrackMod(buffer, obj.getStorageTemplate(), newLine);
			appendLog(buffer, obj, newLine);
			appendDefine(buffer, obj.getStorageTemplate(), newLine);
			appendDSSize(buffer, obj, newLine);
			appendClusterOptions(buffer, obj, newLine);
			appendBufferPool(buffer, obj, newLine);
			appendLockSize(buffer, obj, newLine);
			appendLockMax(buffer, obj, newLine);
			appendClose(buffer, obj, newLine);
			appendCompress(buffer, obj, newLine);
			appendCcsid(buffer, obj, newLine);
			appendMaxRows(buffer, obj, newLine);
			appendNewLine(buffer, newLine, 0);
			appendLineFinisher(buffer, newLine);// ... newline for database execution
			
			// Counts one created table space in DDLFileMaker, before any grant is added.
			DDLFileMaker.incrementCreateTablespace();
			
			// The grant comes after the line finisher, so it forms a separate statement.
			appendUsePrivileges(buffer, obj, newLine); //append privileges
		}
	}

	protected void appendLob(StringBuffer ddl, TableSpaceDB2 obj) {
		// A type of "LOB" (case-insensitive) turns the statement into CREATE LOB TABLESPACE.
		if (obj.getType().equalsIgnoreCase("LOB")) {
			appendStringWithSpace(ddl, "LOB");
		}
	}

	protected void appendDataBase(StringBuffer buffer, TableSpaceDB2 obj, boolean newLine) {
		final DataBaseDB2 databaseDB2 = obj.getDataBase();
		// With storage excluded, no IN clause is written. Without a database, IN DSNDB04 is
		// written only when default settings are included; otherwise the clause is omitted.
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			if (databaseDB2 != null) {
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "IN");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(databaseDB2.getLongNameDDL()));
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "IN");
				appendStringWithSpace(buffer, "DSNDB04"); // default database
			}
		}
	}

	/**
	 * A VCAT takes precedence over a storage group, and with neither nothing is written. For a
	 * storage group, PRIQTY and SECQTY appear only when positive, while ERASE always appears. For
	 * example, priqty 0, secqty 20 and erase false give USING STOGROUP name SECQTY 20 ERASE NO.
	 */
	protected void appendUsingBlock(StringBuffer buffer, StorageTemplateDB2 templateDB2, boolean newLine) {
		if (templateDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			final VCatDB2 vcatDB2 = templateDB2.getVCat();
			if (vcatDB2 != null) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "USING");
				appendStringWithSpace(buffer, "VCAT");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(vcatDB2.getName()));
			} else {
				StorageGroupDB2 storageGroupDB2 = templateDB2.getStorageGroup();
				if (storageGroupDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
					appendNewLine(buffer, newLine, 2);
					appendStringWithSpace(buffer, "USING");
					appendStringWithSpace(buffer, "STOGROUP");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(storageGroupDB2.getLongNameDDL()));
					appendNewLine(buffer, newLine, 2);

					// PRIQTY
					int priQty = templateDB2.getSgPriqty();
					if (priQty > 0) {
						appendStringWithSpace(buffer, "PRIQTY");
						appendStringWithSpace(buffer, templateDB2.getSgPriqty());
						appendNewLine(buffer, newLine, 2);
					}
					// SECQTY
					int secQty = templateDB2.getSgSeqty();
					if (secQty > 0) {
						appendStringWithSpace(buffer, "SECQTY");
						appendStringWithSpace(buffer, templateDB2.getSgSeqty());
						appendNewLine(buffer, newLine, 2);
					}
					// ERASE
					appendStringWithSpace(buffer, "ERASE");
					appendStringWithSpace(buffer, templateDB2.isSgErase() ? "YES" : "NO");
				}

			}
		}
	}

	/**
	 * FREEPAGE is always written when a template exists and storage is included. PCTFREE is
	 * skipped for LOB table spaces and for databases of type WORKFILE or TEMP, and is written when
	 * there is no database.
	 */
	protected void appendFreeBlock(StringBuffer buffer, StorageTemplateDB2 templateDB2, TableSpaceDB2 obj,
			boolean newLine) {
		if (templateDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(buffer, newLine, 2);
			appendStringWithSpace(buffer, "FREEPAGE");
			appendStringWithSpace(buffer, templateDB2.getFreePage());
			if (!obj.getType().equalsIgnoreCase("LOB")) {
				DataBaseDB2 dataBase2 = obj.getDataBase();
				if (dataBase2 == null) {
					appendNewLine(buffer, newLine, 2);
					appendStringWithSpace(buffer, "PCTFREE");
					appendStringWithSpace(buffer, templateDB2.getPctFree());
				} else {
					String type = dataBase2.getType();
					if (type.equalsIgnoreCase("WORKFILE") || type.equalsIgnoreCase("TEMP")) {
						// Do Nothing here
					} else {
						appendNewLine(buffer, newLine, 2);
						appendStringWithSpace(buffer, "PCTFREE");
						appendStringWithSpace(buffer, templateDB2.getPctFree());
					}
				}
			}
		}
	}

	protected void appendGbpCacheBlock(StringBuffer buffer, StorageTemplateDB2 templateDB2, boolean newLine) {
		if (templateDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			// An empty value and "CHANGED" both count as the default. For example, "ALL" writes
			// GBPCACHE ALL, while "" writes GBPCACHE CHANGED only when default settings are
			// included.
			if (!templateDB2.getGbCache().equalsIgnoreCase("")
					&& !templateDB2.getGbCache().equalsIgnoreCase("CHANGED")) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "GBPCACHE");
				appendStringWithSpace(buffer, templateDB2.getGbCache());
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "GBPCACHE");
				appendStringWithSpace(buffer, "CHANGED");
			}
		}
	}

	protected void appendTrackMod(StringBuffer buffer, StorageTemplateDB2 templateDB2, boolean newLine) {
		if (templateDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			// Tracking off writes TRACKMOD NO. Tracking on writes TRACKMOD YES only when default
			// settings are included.
			if (!templateDB2.isTrackMode()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "TRACKMOD");
				appendStringWithSpace(buffer, "NO");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "TRACKMOD");
				appendStringWithSpace(buffer, "YES");
			}
		}
	}

	protected void appendLog(StringBuffer buffer, TableSpaceDB2 obj, boolean newLine) {
		// Applies only to LOB table spaces and is gated by the logging setting rather than the
		// storage setting. LOG NO is written whenever LOB logging is off.
		if (obj.getType().equalsIgnoreCase("LOB")) {
			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				if (!obj.isLobLogging()) {
					appendNewLine(buffer, newLine, 2);
					appendStringWithSpace(buffer, "LOG");
					appendStringWithSpace(buffer, "NO");
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLine, 2);
					appendStringWithSpace(buffer, "LOG");
					appendStringWithSpace(buffer, "YES");
				}
			}
		}
	}

	protected void appendDefine(StringBuffer buffer, StorageTemplateDB2 templateDB2, boolean newLine) {
		if (templateDB2 != null && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			// Same pattern as TRACKMOD: DEFINE NO is always written when the flag is false, and
			// DEFINE YES only with default settings.
			if (!templateDB2.isDefine()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "DEFINE");
				appendStringWithSpace(buffer, "NO");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "DEFINE");
				appendStringWithSpace(buffer, "YES");
			}
		}
	}
	
	protected void appendDSSize(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine) {
		// An empty string means no DSSIZE. This clause ignores the storage and default settings.
		if (!obj.getDsSize().equalsIgnoreCase("")) {
			appendNewLine(ddl, newLine, 2);
			appendStringWithSpace(ddl, DSSIZE);
			appendStringWithSpace(ddl, obj.getDsSize());
		}
	}

	protected void appendClusterOptions(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine){
		// Partitioned table spaces get the partition list instead of SEGSIZE.
		if (obj.getType().equalsIgnoreCase("PARTITIONED")) {
			appendPartitions(ddl, obj, newLine);
		} else {
			// The segment size is parsed from a string, so a non-numeric or empty value throws
			// NumberFormatException. A value of 0 or less omits SEGSIZE.
			if (Integer.parseInt(obj.getSegSize()) > 0) {
				appendNewLine(ddl, newLine, 2);
				appendStringWithSpace(ddl, SEGSIZE);
				appendStringWithSpace(ddl, obj.getSegSize());
			}
		}
		// MEMBER CLUSTER is written for any table space type whose clustered value is "YES".
		if ("YES".equalsIgnoreCase(obj.getClustered())) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "MEMBER");
			appendStringWithSpace(ddl, "CLUSTER");
		}
	}

	protected void appendPartitions(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine){
		PartitionDB2[] partitions = obj.getPartitions();
		// An empty partition array writes neither NUMPARTS nor the list.
		if (partitions.length > 0) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, NUMPARTS);
			// NUMPARTS is the array length, not the highest partition number.
			appendStringWithSpace(ddl, partitions.length);
			if (partitions.length > 0) {
				appendNewLine(ddl, newLine, 1);
				appendStringWithSpace(ddl, '(');
				// Each partition writes PART and its number, then its own template's storage
				// clauses and its compression. Commas go between entries only. Three partitions
				// give NUMPARTS 3 ( PART 1 ..., PART 2 ..., PART 3 ... ).
				for (int i = 0; i < partitions.length; i++) {
					PartitionDB2 part = partitions[i];
					appendNewLine(ddl, newLine, 1);
					appendStringWithSpace(ddl, "PART");
					appendStringWithSpace(ddl, part.getPartNumber());
					
					appendUsingBlock(ddl, part.getStorageTemplate(), newLine);
					// PCTFREE is decided from the enclosing table space's type and database, not
					// from the partition's.
					appendFreeBlock(ddl, part.getStorageTemplate(), obj, newLine);
	 				appendGbpCacheBlock(ddl, part.getStorageTemplate(), newLine);
					appendTrackMod(ddl, part.getStorageTemplate(), newLine);
					appendPartitionCompress(ddl, part, newLine);
					if (i < partitions.length - 1) {
						appendComma(ddl);
					}
				}
				appendNewLine(ddl, newLine, 1);
				appendStringWithSpace(ddl, ')');
			}
		}
	}
	
	protected void appendPartitionCompress(StringBuffer buffer, PartitionDB2 part, boolean newLine) {
		// A null partition writes nothing.
		if (part != null) {
			if (part.isCompress()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "COMPRESS");
				appendStringWithSpace(buffer, "YES");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, newLine, 2);
				appendStringWithSpace(buffer, "COMPRESS");
				appendStringWithSpace(buffer, "NO");
			}
		}
	}

	protected void appendBufferPool(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine) {
		// Written whenever a buffer pool is set, regardless of settings.
		if (obj.getBufferPool() != null) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "BUFFERPOOL");
			appendStringWithSpace(ddl, obj.getBufferPool());
		}
	}

	protected void appendLockSize(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine) {
		// Only the storage setting gates this clause, and the lock size is written as stored.
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "LOCKSIZE");
			appendStringWithSpace(ddl, obj.getLockSize());
		}
	}

	protected void appendLockMax(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine) {
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			int lockmax = obj.getLockMax();
			String lockSize = obj.getLockSize();
			// ANY always yields LOCKMAX SYSTEM and ignores the stored number. For PAGE, ROW or
			// LOB, -1 yields SYSTEM and any other number is written as is; for example, PAGE with
			// 1000 gives LOCKMAX 1000. Any other lock size writes no LOCKMAX.
			if ("ANY".equalsIgnoreCase(lockSize)) {
				appendNewLine(ddl, newLine, 1);
				appendStringWithSpace(ddl, LOCKMAX);
				appendStringWithSpace(ddl, "SYSTEM");
			} else if ("PAGE".equalsIgnoreCase(lockSize)||"ROW".equalsIgnoreCase(lockSize) || "LOB".equalsIgnoreCase(lockSize)) {
				appendNewLine(ddl, newLine, 1);
				appendStringWithSpace(ddl, LOCKMAX);
				if (lockmax == -1) {
					appendStringWithSpace(ddl, "SYSTEM");
				} else {
					appendStringWithSpace(ddl, lockmax);
				}
			}
		}
	}

	protected void appendClose(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine){
		// CLOSE NO is written whenever close is off, and CLOSE YES only with default settings.
		if (!obj.isClose()) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "CLOSE");
			appendStringWithSpace(ddl, "NO");
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "CLOSE");
			appendStringWithSpace(ddl, "YES");
		}
	}
	
	protected void appendCompress(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine) {
		// COMPRESS YES is written whenever compression is on, and COMPRESS NO only with default
		// settings.
		if (obj.isCompress()) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "COMPRESS");
			appendStringWithSpace(ddl, "YES");
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(ddl, newLine, 2);
			appendStringWithSpace(ddl, "COMPRESS");
			appendStringWithSpace(ddl, "NO");
		}
	}

	protected void appendCcsid(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine){
		// An empty CCSID string writes nothing.
		if (!obj.getCcsid().equalsIgnoreCase("")) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, "CCSID");
			appendStringWithSpace(ddl, obj.getCcsid());
		}
	}
	
	protected void appendLockPart(StringBuffer ddl, TableSpaceDB2 obj, boolean newLine){
		// Writes LOCKPART NO when the lock part flag is false, and nothing when it is true.
		if (!obj.isLockPart()) {
			appendNewLine(ddl, newLine, 1);
			appendStringWithSpace(ddl, LOCKPART);
			appendStringWithSpace(ddl, obj.isLockPart() ? "YES" : "NO");
		}
	}

	protected void appendMaxRows(StringBuffer buffer, TableSpaceDB2 obj, boolean newLine) {
		// LOB table spaces never get MAXROWS, and neither do table spaces in a WORKFILE database.
		if (!obj.getType().equalsIgnoreCase("LOB")) {
			final DataBaseDB2 dataBase2 = obj.getDataBase();
			if (dataBase2 != null) {
				if (!dataBase2.getType().equalsIgnoreCase("WORKFILE")) {
					// The values 0 or less and 255 are treated as the default. For example, 100
					// writes MAXROWS 100, while 255 or 0 writes MAXROWS 255 only when default
					// settings are included.
					if (obj.getMaxRows() > 0 && obj.getMaxRows() != 255) {
						appendNewLine(buffer, newLine, 1);
						appendStringWithSpace(buffer, MAXROWS);
						appendStringWithSpace(buffer, obj.getMaxRows());
					} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buffer, newLine, 1);
						appendStringWithSpace(buffer, MAXROWS);
						appendStringWithSpace(buffer, "255");
					}
				}
			} else {
				if (obj.getMaxRows() > 0 && obj.getMaxRows() != 255) {
					appendNewLine(buffer, newLine, 1);
					appendStringWithSpace(buffer, MAXROWS);
					appendStringWithSpace(buffer, obj.getMaxRows());
				} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, newLine, 1);
					appendStringWithSpace(buffer, MAXROWS);
					appendStringWithSpace(buffer, "255");
				}
			}
		}
	}

	private void appendUsePrivileges(StringBuffer buffer, TableSpaceDB2 tSpaceDB2, boolean newLine) {
		// An empty users string means no GRANT statement is produced.
		if (!tSpaceDB2.getUsers().equalsIgnoreCase("")) {
			appendNewLine(buffer, newLine, 0);
			appendStringWithSpace(buffer, "GRANT");
			appendStringWithSpace(buffer, "USE");
			appendStringWithSpace(buffer, "OF");
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(tSpaceDB2.getLongNameDDL()));
			appendNewLine(buffer, newLine, 1);
			appendStringWithSpace(buffer, "TO");
			if (!tSpaceDB2.getUsers().equalsIgnoreCase("")) {
				// The users string is written after TO exactly as stored.
				appendStringWithSpace(buffer, tSpaceDB2.getUsers());
			}
			// WITH GRANT OPTION is added only when the grant option is "YES" (case-insensitive).
			if ("YES".equalsIgnoreCase(tSpaceDB2.getGrantOption())) {
				appendNewLine(buffer, newLine, 1);
				appendStringWithSpace(buffer, "WITH GRANT OPTION");
			}
			appendNewLine(buffer,newLine,0);
			// The grant gets its own line finisher, so it ends as a complete statement.
			appendLineFinisher(buffer, newLine);
			appendNewLine(buffer,newLine,0);
		}
	}
}
