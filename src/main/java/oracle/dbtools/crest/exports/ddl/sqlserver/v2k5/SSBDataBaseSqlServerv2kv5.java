/*
 * Builds the SQL Server script for one database design object: a CREATE DATABASE statement with
 * its primary file list, other filegroups, log files and collation, then an ALTER DATABASE ... SET
 * statement listing the database options. doAppend drives the whole flow and must run first,
 * because it stores the storage design that every other step reads. appendFileSpec sets the shared
 * existsPrimary flag, and appendFileGroup and appendLogOn only emit anything when that flag is
 * true, so their call order matters. Each data file entry is written with a trailing comma and
 * newline, and the list writers then cut that tail off the last entry so that only separators
 * remain.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * DataBaseSqlServerv2k5 SQL Script Builder
 */
public class SSBDataBaseSqlServerv2kv5 extends AbstractSSBSqlServer {
	
	/**
	 * Set by each doAppend call from the object being built. It supplies name formatting, the
	 * RDBMS site and the application settings to the helper methods, so those helpers depend on
	 * doAppend having run first.
	 */
	private StorageDesignSqlServer storageDesign;
	
	/**
	 * True only after appendFileSpec has written a valid, non-empty PRIMARY file list.
	 * appendFileGroup and appendLogOn read it, which keeps secondary filegroups and LOG ON out of
	 * a CREATE DATABASE that has no ON PRIMARY clause.
	 */
	boolean existsPrimary=false;

	/**
	 * Writes the two statements in a fixed order. Under CREATE DATABASE come the name, PRIMARY
	 * files, other filegroups, LOG ON and COLLATE, then GO. After the DDLFileMaker counter is
	 * incremented, the ALTER DATABASE block follows.
	 */
	@Override
	protected void doAppend(StringBuffer ddlScript, Object obj,
			boolean formatted) {
		
		DataBaseSqlServerv2k5 database = (DataBaseSqlServerv2k5) obj;
		// Must be assigned before any append helper runs, since each one dereferences
		// storageDesign.
		storageDesign = (StorageDesignSqlServer) getStorageDesign(obj);
		
		this.appendComment(ddlScript, database);
		this.appendNewLine(ddlScript, formatted, 0);
		this.appendCreate(ddlScript, database, formatted);
		// Must come before appendFileGroup and appendLogOn, because it resets and sets
		// existsPrimary, which both of those methods test.
		this.appendFileSpec(ddlScript, database, formatted);
		this.appendFileGroup(ddlScript, database, formatted);
		this.appendLogOn(ddlScript, database, formatted);
		this.appendCollate(ddlScript, database, formatted);
		this.appendNewLine(ddlScript, formatted, 0);
		this.appendStringWithSpace(ddlScript, "GO");
		this.appendNewLine(ddlScript, formatted, 0);
		this.appendNewLine(ddlScript, formatted, 0);
    	// The static DDLFileMaker counter is bumped once per database built, between the CREATE
    	// and ALTER statements.
    	DDLFileMaker.incrementCreateDatabase();
		this.appendAlterDatabase(ddlScript, database, formatted);
	}

	/**
	 * append the CREATE and name elements
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendCreate(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// The CREATE statement uses getName, while appendAlterDatabase uses getLongNameDDL for the
		// same database.
		this.appendCreate(ddlScript);
		this.appendStringWithSpace(ddlScript, "DATABASE");
		this.appendStringWithSpace(ddlScript,
				storageDesign.getFormatedName(database.getName()));
		this.appendNewLine(ddlScript, formatted, 1);
	}

	/**
	 * Append all fileGroups in order
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendFileSpec(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// Reset on every call so a value left over from a previously built database cannot leak
		// into this one.
		existsPrimary = false;
		StorageObjectCollection fileGroups = database.getFilegroups();
		// PRIMARY is used only when the collection reports that name and the storage-in-DDL
		// setting is on. Otherwise existsPrimary stays false and the statement ends up with no
		// file clauses.
		if (fileGroups.containsName("PRIMARY") && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			FileGroupSqlServer fileGroupSqlServer = (FileGroupSqlServer) fileGroups
					.getByName("PRIMARY");
			if (fileGroupSqlServer != null
					&& fileGroupSqlServer.getDatafiles() != null) {
				// A PRIMARY group with no data files, or with any file whose file name is null or
				// blank, fails the check. In that case an "-- Invalid filegroup" comment line is
				// written and existsPrimary stays false.
				if(checkFileGroupValidity(fileGroupSqlServer)){
					StorageObjectCollection fileGroup = fileGroupSqlServer
							.getDatafiles();
					// The size check is kept even though a group that passes
					// checkFileGroupValidity always has at least one file.
					if (fileGroup.size() > 0) {
						existsPrimary = true;
						this.appendStringWithSpace(ddlScript, "ON");
						this.appendStringWithSpace(ddlScript, "PRIMARY");
						this.appendNewLine(ddlScript, formatted, 1);
						// appendDataFiles trims the trailing comma and newline left by the last
						// file, so a later filegroup or LOG ON clause can add its own separator.
						this.appendDataFiles(ddlScript, fileGroup, formatted);
					}
				} else {
					this.appendNewLine(ddlScript, formatted, 1);
					this.appendStringWithSpace(ddlScript,
							"-- Invalid filegroup");
					this.appendStringWithSpace(ddlScript, storageDesign
							.getFormatedName(fileGroupSqlServer.getName()));
				}
			}
		} else {
			existsPrimary = false;
		}
	}

	/**
	 * Append the definition for each filegroup
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendFileGroup(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// Uses the existsPrimary value just computed by appendFileSpec. Without a written PRIMARY
		// list, no secondary filegroups are emitted.
		if (existsPrimary && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			StorageObjectCollection fileGroups = database.getFilegroups();

			for (Iterator iFileGroup = fileGroups.iterator(); iFileGroup
					.hasNext();) {
				FileGroupSqlServer fileGroup = (FileGroupSqlServer) iFileGroup
						.next();
				// PRIMARY is compared case-insensitively here, so a group already written by
				// appendFileSpec is not repeated.
				if (!fileGroup.getName().equalsIgnoreCase("PRIMARY")) {
					if (checkFileGroupValidity(fileGroup)) {
						this.appendNewLine(ddlScript, formatted, 1);
						// The comma comes before each group because the previous file list had its
						// trailing comma removed. Invalid groups get only a comment line and no
						// comma.
						this.appendComma(ddlScript);
						this.appendGroup(ddlScript, fileGroup, formatted);
					} else {
						this.appendNewLine(ddlScript, formatted, 1);
						this.appendStringWithSpace(ddlScript,
								"-- Invalid filegroup");
						this.appendStringWithSpace(
								ddlScript,
								storageDesign.getFormatedName(fileGroup
										.getName()));
					}
				}
			}
		}
	}

	/**
	 * Append collation if any
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendCollate(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		String collation = database.getCollationName();
		// A null collation, or one that is blank after trimming, leaves out the COLLATE clause
		// entirely.
		if (collation != null && !collation.trim().equalsIgnoreCase("")) {
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "COLLATE");
			this.appendStringWithSpace(ddlScript, collation);
		}
	}

	/**
	 * Append logs if any
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendLogOn(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// hasLogFile records whether a LOG ON header has been written, so the header appears once
		// and the trailing comma is trimmed only when at least one valid log file was written.
		boolean hasLogFile = false;
		// Comments about invalid log files are gathered here and appended only after the trailing
		// comma of the valid entries has been removed. This keeps them from being cut by
		// deleteLastComma.
		StringBuffer invalidLogs = new StringBuffer();
		// LOG ON needs three conditions: a written PRIMARY list, the logging-in-DDL setting and
		// the storage-in-DDL setting.
		if (existsPrimary && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL() && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			StorageObjectCollection log = database.getTransactionLogs();

			for (Iterator iTransactionLogs = log.iterator(); iTransactionLogs
					.hasNext();) {
				DataFileSqlServer dataFileSqlServer = (DataFileSqlServer) iTransactionLogs
						.next();
				// A log file whose getDataBase is null falls into neither branch and is skipped
				// without any output. One with a database but a blank file name goes to the
				// invalid list.
				if (dataFileSqlServer.getDataBase() != null
						&& checkDataFileValidity(dataFileSqlServer)) {
					if (!hasLogFile) {
						this.appendNewLine(ddlScript, formatted, 1);
						this.appendStringWithSpace(ddlScript, "LOG ON");
						this.appendNewLine(ddlScript, formatted, 1);
					}
					hasLogFile = true;

					this.appendDataFile(ddlScript, dataFileSqlServer, formatted);
				} else if (dataFileSqlServer.getDataBase() != null
						&& !checkDataFileValidity(dataFileSqlServer)) {
					this.appendNewLine(invalidLogs, formatted, 1);
					this.appendStringWithSpace(invalidLogs,
							"-- Invalid datafile name");
					this.appendStringWithSpace(invalidLogs, storageDesign
							.getFormatedName(dataFileSqlServer.getName()));
				}
			}
		}
		// This runs even when the loop did not, but it only deletes when hasLogFile is true.
		this.deleteLastComma(ddlScript, formatted, hasLogFile);
		ddlScript.append(invalidLogs);
	}

	/**
	 * Append the ALTER DATABASE part of the create database 
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendAlterDatabase(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// The ALTER statement is built from the option appenders in a fixed order. Each option
		// except the last ends with a comma, and appendRecoveryOption writes the final item
		// without one.
		this.appendStringWithSpace(ddlScript, "ALTER");
		this.appendStringWithSpace(ddlScript, "DATABASE");
		this.appendStringWithSpace(ddlScript,
				storageDesign.getFormatedName(database.getLongNameDDL()));
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "SET");
	
		this.appendStateOption(ddlScript, database, formatted);
		this.appendCursorOption(ddlScript, database, formatted);
		this.appendAutoOption(ddlScript, database, formatted);
		this.appendSqlOption(ddlScript, database, formatted);
		this.appendRecoveryOption(ddlScript, database, formatted);
		this.appendStringWithSpace(ddlScript, "GO");
		this.appendNewLine(ddlScript, formatted, 0);
	}

	/**
	 * Append any state option
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendStateOption(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// getUserState is written as is, with no keyword in front, as the first SET item.
		this.appendStringWithSpace(ddlScript, database.getUserState());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
	}

	/**
	 * Append any cursor option
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendCursorOption(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		this.appendStringWithSpace(ddlScript, "CURSOR_CLOSE_ON_COMMIT");
		this.appendStringWithSpace(ddlScript, database.getCursorCloseOnCommit());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "CURSOR_DEFAULT");
		this.appendStringWithSpace(ddlScript, database.getCursorDefault());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
	}

	/**
	 * Append any auto option
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendAutoOption(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		
			// The five AUTO_ options are written only when the storage-in-DDL setting is on. This
			// setting is read through database.getAppView rather than storageDesign.
			if (database.getAppView().getSettings().isIncludeStorageInDDL()) {
				this.appendStringWithSpace(ddlScript, "AUTO_CLOSE");
				this.appendStringWithSpace(ddlScript, database.getAutoClose());
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
				this.appendStringWithSpace(ddlScript, "AUTO_CREATE_STATISTICS");
				this.appendStringWithSpace(ddlScript,
						database.getAutoCreateStatistics());
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
				this.appendStringWithSpace(ddlScript, "AUTO_SHRINK");
				this.appendStringWithSpace(ddlScript, database.getAutoShrink());
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
				this.appendStringWithSpace(ddlScript, "AUTO_UPDATE_STATISTICS");
				this.appendStringWithSpace(ddlScript,
						database.getAutoUpdateStatistics());
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
				this.appendStringWithSpace(ddlScript,
						"AUTO_UPDATE_STATISTICS_ASYNC");
				this.appendStringWithSpace(ddlScript,
						database.getAutoUpdateStatisticsAsync());
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
		}
	}

	/**
	 * Append any sql option
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendSqlOption(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// Options fall into three groups. Fixed options are always written with their stored
		// value, flag options are written only when their getter returns true, and text options
		// are written only when their value is not the empty string.
		this.appendStringWithSpace(ddlScript, "ANSI_NULLS");
		this.appendStringWithSpace(ddlScript, database.getAnsiNulls());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "ANSI_NULL_DEFAULT");
		this.appendStringWithSpace(ddlScript, database.getAnsiNullDefault());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "DATE_CORRELATION_OPTIMIZATION");
		this.appendStringWithSpace(ddlScript,
				database.getDateCorrelationOptimization());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "TRUSTWORTHY");
		this.appendStringWithSpace(ddlScript, database.getTrustworthy());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "ALLOW_SNAPSHOT_ISOLATION");
		this.appendStringWithSpace(ddlScript,
				database.getAllowSnapshotIsolation());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "READ_COMMITTED_SNAPSHOT");
		this.appendStringWithSpace(ddlScript,
				database.getReadCommittedSnapshot());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "DB_CHAINING");
		this.appendStringWithSpace(ddlScript, database.getDbChaining());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		// These are if checked
		if (database.getEnableBroker()) {
			this.appendStringWithSpace(ddlScript, "ENABLE_BROKER");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getDisableBroker()) {
			this.appendStringWithSpace(ddlScript, "DISABLE_BROKER");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getNewBroker()) {
			this.appendStringWithSpace(ddlScript, "NEW_BROKER");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getErrorBrokerConversations()) {
			this.appendStringWithSpace(ddlScript, "ERROR_BROKER_CONVERSATIONS");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getReadWrite()) {
			this.appendStringWithSpace(ddlScript, "READ_WRITE");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getReadOnly()) {

			this.appendStringWithSpace(ddlScript, "READ_ONLY");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		// Uses equalsIgnoreCase with an empty string, so any non-empty value, such as "30",
		// produces ROLLBACK AFTER 30 SECONDS.
		if (!database.getRollbackAfter().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "ROLLBACK AFTER");
			this.appendStringWithSpace(ddlScript, database.getRollbackAfter());
			this.appendStringWithSpace(ddlScript, "SECONDS");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getRollbackImmediate()) {
			this.appendStringWithSpace(ddlScript, "ROLLBACK IMMEDIATE");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (database.getNoWait()) {
			this.appendStringWithSpace(ddlScript, "NO_WAIT");
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		this.appendStringWithSpace(ddlScript, "PARAMETERIZATION");
		this.appendStringWithSpace(ddlScript, database.getParameterization());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "PAGE_VERIFY");
		this.appendStringWithSpace(ddlScript, database.getPageVerify());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		// The block below is added only when the storage design's RDBMS site name matches the v2k8
		// site type name, ignoring case. For any other site these five options are left out.
		if (storageDesign.getRDBMSSite().getName()
				.equalsIgnoreCase(StorageDesignSqlServerv2k8.RDBMS_TYPE.getName())) {
			// These are only for 2k8
			this.appendStringWithSpace(ddlScript, "HONOR_BROKER_PRIORITY");
			this.appendStringWithSpace(ddlScript,
					database.getHonorBrokerPriority());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "COMPATIBILITY_LEVEL");
			// These three options are written with an equals sign between name and value, unlike
			// most other options here.
			this.appendStringWithSpace(ddlScript, "=");
			this.appendStringWithSpace(ddlScript,
					database.getCompatibilityLevel());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "CHANGE_TRACKING");
			this.appendStringWithSpace(ddlScript, "=");
			this.appendStringWithSpace(ddlScript, database.getChangeTracking());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "AUTO_CLEANUP");
			this.appendStringWithSpace(ddlScript, "=");
			this.appendStringWithSpace(ddlScript, database.getAutoCleanup());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "ENCRYPTION");
			this.appendStringWithSpace(ddlScript, database.getEncryption());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		// ANSI_PADDING, ANSI_WARNINGS, ARITHABORT and NUMERIC_ROUNDABORT are written only when
		// their text is non-empty. They have no default fallback.
		if (!database.getAnsiPadding().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "ANSI_PADDING");
			this.appendStringWithSpace(ddlScript, database.getAnsiPadding());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (!database.getAnsiWarnings().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "ANSI_WARNINGS");
			this.appendStringWithSpace(ddlScript, database.getAnsiWarnings());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (!database.getArithabort().equalsIgnoreCase("")) {

			this.appendStringWithSpace(ddlScript, "ARITHABORT");
			this.appendStringWithSpace(ddlScript, database.getArithabort());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		if (!database.getConcatNullYieldsNull().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "CONCAT_NULL_YIELDS_NULL");
			this.appendStringWithSpace(ddlScript,
					database.getConcatNullYieldsNull());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		} else {
			
			// When the value is empty and the include-default-settings option is on,
			// CONCAT_NULL_YIELDS_NULL OFF is written instead of leaving the option out.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				this.appendStringWithSpace(ddlScript, "CONCAT_NULL_YIELDS_NULL");
				this.appendStringWithSpace(ddlScript, "OFF");
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
			}
		}
		if (!database.getNumericRoundabort().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "NUMERIC_ROUNDABORT");
			this.appendStringWithSpace(ddlScript,
					database.getNumericRoundabort());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
		this.appendStringWithSpace(ddlScript, "QUOTED_IDENTIFIER");
		this.appendStringWithSpace(ddlScript, database.getQuotedIdentifier());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		if (!database.getRecursiveTriggers().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "RECURSIVE_TRIGGERS");
			this.appendStringWithSpace(ddlScript,
					database.getRecursiveTriggers());
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		} else {
			
			// Same fallback as CONCAT_NULL_YIELDS_NULL: an empty RECURSIVE_TRIGGERS value becomes
			// OFF when default settings are included.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				this.appendStringWithSpace(ddlScript, "RECURSIVE_TRIGGERS");
				this.appendStringWithSpace(ddlScript, "OFF");
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
			}
		
		}
	}

	/**
	 * Only DataBaseSqlServerv2k5 objects marked for generation are accepted. Any other object, or
	 * an unmarked database, returns false.
	 */
	@Override
	public boolean canHandle(Object obj) {
		return obj instanceof DataBaseSqlServerv2k5
				&& ((DataBaseSqlServerv2k5) obj).isMarkedGenerate();
	}

	/**
	 * Append recovery option
	 * @param ddlScript
	 * @param database
	 * @param formatted
	 */
	protected void appendRecoveryOption(StringBuffer ddlScript,
			DataBaseSqlServerv2k5 database, boolean formatted) {
		// TORN_PAGE_DETECTION is deliberately written without a trailing comma because it closes
		// the SET list that the earlier appenders left open with commas.
		this.appendStringWithSpace(ddlScript, "RECOVERY");
		this.appendStringWithSpace(ddlScript, database.getRecovery());
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendStringWithSpace(ddlScript, "TORN_PAGE_DETECTION");
		this.appendStringWithSpace(ddlScript, database.getTornPageDetection());
		this.appendNewLine(ddlScript, formatted, 0);
	}

	/**
	 * Check if there is any invalid filegroup
	 * @param fileGroupSqlServer
	 * @return
	 */
	private boolean checkFileGroupValidity(FileGroupSqlServer fileGroupSqlServer) {
		// The check returns false for a null or empty file list, and also as soon as one data file
		// has a null or blank file name. flag is returned only when every file passes.
		boolean flag = true;
		StorageObjectCollection fileGroup = fileGroupSqlServer.getDatafiles();

		if (fileGroup == null || fileGroup.size() == 0) {
			return false;
		}

		for (Iterator iFileGroup = fileGroup.iterator(); iFileGroup.hasNext();) {
			DataFileSqlServer dataFileSqlServer = (DataFileSqlServer) iFileGroup
					.next();
			if (dataFileSqlServer.getFileName() == null
					|| dataFileSqlServer.getFileName().trim()
							.equalsIgnoreCase("")) {
				return false;
			}
		}

		return flag;
	}

	/**
	 * Check if there is any invalid dataFile
	 * @param dataFileSqlServer
	 * @return
	 */
	private boolean checkDataFileValidity(DataFileSqlServer dataFileSqlServer) {
		// A data file is valid only when its file name is non-null and not blank after trimming.
		// The logical name is not checked here.
		boolean flag = true;
		if (dataFileSqlServer.getFileName() == null
				|| dataFileSqlServer.getFileName().trim().equalsIgnoreCase("")) {
			return false;
		}
		return flag;
	}

	/**
	 * Append one sqlServerFileGroup
	 * @param ddlScript
	 * @param sqlServerFileGroup
	 * @param formatted
	 */
	protected void appendGroup(StringBuffer ddlScript,
			FileGroupSqlServer sqlServerFileGroup, boolean formatted) {
		// Writes FILEGROUP and the formatted group name, then the group's file list. The comma
		// before it is written by the caller, appendFileGroup.
		StorageObjectCollection fileGroup = sqlServerFileGroup.getDatafiles();
		this.appendStringWithSpace(ddlScript, "FILEGROUP");
		this.appendStringWithSpace(ddlScript,
				storageDesign.getFormatedName(sqlServerFileGroup.getName()));
		this.appendNewLine(ddlScript, formatted, 1);
		this.appendDataFiles(ddlScript, fileGroup, formatted);
	}

	/**
	 * Append all datafiles from a filegroup
	 * @param ddlScript
	 * @param fileGroup
	 * @param formatted
	 */
	protected void appendDataFiles(StringBuffer ddlScript,
			StorageObjectCollection fileGroup, boolean formatted) {
		// added becomes true on the first file, so an empty collection leaves the buffer untouched
		// and nothing is deleted.
		final Iterator iDataFileSqlServer = fileGroup.iterator();
		boolean added = false;
		while (iDataFileSqlServer.hasNext()) {
			added = true;
			final DataFileSqlServer dataFileSqlServer = (DataFileSqlServer) iDataFileSqlServer
					.next();
			this.appendDataFile(ddlScript, dataFileSqlServer, formatted);
		}
		if (added) {
			// The amount to cut covers the newline appended after each file's closing ")," plus
			// two characters. When formatted, it is NEWLINE's length plus four; otherwise it is 1.
			// For example, a two-character NEWLINE gives 6 here, and the delete range spans from 8
			// characters before the end to one before the end.
			int newLineLength = formatted ? NEWLINE.length() + "    ".length()
					: 1;
			// The end index is length - 1, so the buffer's final character is kept.
			// deleteLastComma uses the full length instead.
			ddlScript.delete(ddlScript.length() - newLineLength - 2,
					ddlScript.length() - 1);
		}

	}

	/**
	 * Append one datafile
	 * @param ddlScript
	 * @param dataFileSqlServer
	 * @param formatted
	 */
	protected void appendDataFile(StringBuffer ddlScript,
			DataFileSqlServer dataFileSqlServer, boolean formatted) {

		// Each entry is written as "(", then the NAME, FILENAME, SIZE, MAXSIZE and FILEGROWTH
		// lines, then ")," and a newline. The list writers rely on this fixed tail when they trim
		// the last entry.
		this.appendStringWithSpace(ddlScript, '(');
		this.appendNewLine(ddlScript, formatted, 1);

		this.appendNameWithQuotes(ddlScript, formatted, dataFileSqlServer);

		this.appendFilename(ddlScript, formatted, dataFileSqlServer);

		this.appendInitialSize(ddlScript, formatted, dataFileSqlServer);

		this.appendMaxSize(ddlScript, dataFileSqlServer);

		this.appendGrowthValue(ddlScript, formatted, dataFileSqlServer);

		this.appendNewLine(ddlScript, formatted, 1);
		this.appendString(ddlScript, ')');
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
	}

	/**
	 * Delete the comma at the end of a list if it is the last element
	 * @param ddlScript
	 * @param formatted
	 * @param hasLogFile
	 */
	private void deleteLastComma(StringBuffer ddlScript, boolean formatted,
			boolean hasLogFile) {

		// The count matches appendDataFiles: NEWLINE plus four characters when formatted,
		// otherwise 1. Two more characters are added for the trailing ")," tail.
		int newLineLength = formatted ? NEWLINE.length() + "    ".length() : 1;

		if (hasLogFile) {
			// Unlike appendDataFiles, the deletion runs to the very end of the buffer.
			ddlScript.delete(ddlScript.length() - newLineLength - 2,
					ddlScript.length());
		}
	}

	/**
	 * Append name with quotes if any
	 * @param ddlScript
	 * @param formatted
	 * @param dataFileSqlServer
	 */
	private void appendNameWithQuotes(StringBuffer ddlScript, boolean formatted,
			DataFileSqlServer dataFileSqlServer) {
		// A data file whose logical name is blank after trimming gets no NAME line. A null name
		// would throw here, since trim is called without a check.
		if (!dataFileSqlServer.getName().trim().equalsIgnoreCase("")) {
			this.appendStringWithSpace(ddlScript, "NAME");
			this.appendStringWithSpace(ddlScript, '=');
			this.appendString(ddlScript, '\'');
			// The data file object itself, not its getName value, is passed to appendString
			// between the quotes.
			this.appendString(ddlScript, dataFileSqlServer);
			this.appendString(ddlScript, '\'');
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
	}

	/**
	 * Append file name
	 * @param ddlScript
	 * @param formatted
	 * @param dataFileSqlServer
	 */
	private void appendFilename(StringBuffer ddlScript, boolean formatted,
			DataFileSqlServer dataFileSqlServer) {
		this.appendStringWithSpace(ddlScript, "FILENAME");
		this.appendStringWithSpace(ddlScript, '=');
		this.appendString(ddlScript, '\'');
		// No check happens here; callers have already filtered out blank file names through the
		// validity checks.
		this.appendString(ddlScript, dataFileSqlServer.getFileName());
		this.appendString(ddlScript, '\'');
		this.appendComma(ddlScript);
		this.appendNewLine(ddlScript, formatted, 1);
	}

	/**
	 * Append initial size
	 * @param ddlScript
	 * @param formatted
	 * @param dataFileSqlServer
	 */
	private void appendInitialSize(StringBuffer ddlScript, boolean formatted,
			DataFileSqlServer dataFileSqlServer) {
		// A size of 0, or the storage-in-DDL setting being off, leaves out the whole SIZE line
		// including its comma.
		if (dataFileSqlServer.getInitialSize() != 0 && storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			this.appendStringWithSpace(ddlScript, "SIZE");
			this.appendStringWithSpace(ddlScript, '=');
			this.appendString(ddlScript, dataFileSqlServer.getInitialSize());
			
			// The unit suffix is added only when the stored unit text is non-empty, and it is
			// converted through getSizeUnitFromInUnit before being written.
			if (!dataFileSqlServer.getInitialSizeInUnit().equals("")) {
				this.appendSpace(ddlScript);
				this.appendString(ddlScript, dataFileSqlServer
						.getSizeUnitFromInUnit(dataFileSqlServer
								.getInitialSizeInUnit()));
			}
			
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
		}
	}

	/**
	 * Append max size
	 * @param ddlScript
	 * @param dataFileSqlServer
	 */
	private void appendMaxSize(StringBuffer ddlScript,
			DataFileSqlServer dataFileSqlServer) {
		// MAXSIZE ends without a comma because appendGrowthValue writes the separator before
		// FILEGROWTH.
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			this.appendStringWithSpace(ddlScript, "MAXSIZE");
			this.appendStringWithSpace(ddlScript, '=');
			// An unlimited file writes UNLIMITED and ignores the stored maximum size and unit.
			if (dataFileSqlServer.getIsUnlimited()) {
				this.appendString(ddlScript, "UNLIMITED");
			} else {
				this.appendString(ddlScript, dataFileSqlServer.getMaxSize());
				
				if (!dataFileSqlServer.getMaxSizeInUnit().equals("")) {
					this.appendSpace(ddlScript);
					this.appendString(ddlScript, dataFileSqlServer
							.getSizeUnitFromInUnit(dataFileSqlServer
									.getMaxSizeInUnit()));
				}
				
			}

		}
	}

	/**
	 * Append growth value
	 * @param ddlScript
	 * @param formatted
	 * @param dataFileSqlServer
	 */
	private void appendGrowthValue(StringBuffer ddlScript, boolean formatted,
			DataFileSqlServer dataFileSqlServer) {
		// A growth value of 0 counts as unset. The comma and newline come first because the
		// previous clause, MAXSIZE, ended without a separator.
		if (dataFileSqlServer.getGrowthValue() != 0) {
			this.appendComma(ddlScript);
			this.appendNewLine(ddlScript, formatted, 1);
			this.appendStringWithSpace(ddlScript, "FILEGROWTH");
			this.appendStringWithSpace(ddlScript, '=');
			this.appendString(ddlScript, dataFileSqlServer.getGrowthValue());
			// The method "By Percent" (any case) writes the value followed by %. Any other
			// non-empty method is converted to a size unit, and an empty method writes the bare
			// number.
			if (dataFileSqlServer.getGrowthMethod().equalsIgnoreCase(
					"By Percent")) {
				this.appendStringWithSpace(ddlScript, '%');
			} else if (!dataFileSqlServer.getGrowthMethod().equals("")) {
				this.appendSpace(ddlScript);
				this.appendString(ddlScript, dataFileSqlServer
						.getSizeUnitFromInUnit(dataFileSqlServer
								.getGrowthMethod()));
			}
		} else {
			
			// With no growth value and default settings included, FILEGROWTH = 10 % is written.
			// Otherwise the clause is left out.
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				this.appendComma(ddlScript);
				this.appendNewLine(ddlScript, formatted, 1);
				this.appendStringWithSpace(ddlScript, "FILEGROWTH");
				this.appendStringWithSpace(ddlScript, '=');
				this.appendString(ddlScript, "10");
				this.appendStringWithSpace(ddlScript, '%');
			}
		}
	}

}
