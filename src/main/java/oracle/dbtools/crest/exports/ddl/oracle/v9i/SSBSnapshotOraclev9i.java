/*
 * Renders the CREATE MATERIALIZED VIEW statement for a SnapshotOraclev9i model, then its comments,
 * the implemented table's indexes and GRANT statements for the permissions that name the snapshot.
 * doAppend drives the work and stores the snapshot's storage design in a field. Every helper reads
 * that field for name formatting and for the settings that decide which optional and default
 * clauses are written. Clauses are built in a local buffer in a fixed order: prebuilt table or
 * storage, partitioning, parallel, build, index, refresh, update, rewrite and subquery. That
 * buffer is then handed to the output with appendToBuffer. When an SSBTableOraclev9i collaborator
 * is set and the snapshot has an implemented table, that collaborator writes the partitioning and
 * indexes instead of this class.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionLobItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.LobStorageOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Chosen for a model through canHandle, which accepts only SnapshotOraclev9i instances. The
 * private helpers below read storageDesign without a null check, so they rely on doAppend having
 * set it first.
 */
public class SSBSnapshotOraclev9i extends AbstractSSBOracle {

	/**
	 * Optional table generator, set through setSSBTableOraclev9i. While it is null, indexes are
	 * skipped and partitioning comes from the snapshot's own partition list rather than from the
	 * implemented table.
	 */
	SSBTableOraclev9i ssbTableOraclev9i;

	// ///////////////////////////////////////////////////////////////////////////
	// Member Variables
	// ///////////////////////////////////////////////////////////////////////////

	private StorageDesignOraclev9i storageDesign;

	// ///////////////////////////////////////////////////////////////////////////
	// Member Methods
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void doAppend(StringBuffer buffer, Object model, boolean formated) {

		// The cast requires the caller to have checked canHandle; any other model type fails here
		// with ClassCastException.
		SnapshotOraclev9i snapshot = (SnapshotOraclev9i) model;
		TableProxyOracle table = snapshot.getImplementedTable();

		// A snapshot not marked for generation still emits its implemented table's indexes, so
		// those index statements appear even when the CREATE statement is suppressed.
		if (!snapshot.isMarkedGenerate()) {
			if (table != null && ssbTableOraclev9i != null)
				ssbTableOraclev9i.appendIndexes(buffer, table, formated);
			return;
		}

		StringBuffer sb = new StringBuffer();
		// Set before any helper runs, because appendCreateSnapshot and every later helper read
		// this field. It is overwritten on each call, so one instance renders one snapshot at a
		// time.
		storageDesign = (StorageDesignOraclev9i) snapshot.getStorageDesign();
		String allSBString;

		// The snapshot comment goes straight to the output buffer, ahead of the statement being
		// assembled in sb.
		appendComment(buffer, snapshot);

		appendCreateSnapshot(sb, snapshot);

		// Captures the header text alone; both appendToBuffer calls below receive this same string
		// alongside sb.
		allSBString = sb.toString();

		// build by Prebuilt table
		// build as [using index]...
		// build by table info eg partition for

		// ommit physical attr, build
		if (table == null && snapshot.getOnPrebuildTable() != null) {
			// Only a snapshot with no implemented table but with a prebuilt table takes this
			// branch. It then skips the cluster, segment, partitioning, parallel and BUILD clauses
			// entirely.
			appendPrebuild(sb, snapshot, formated);
		} else {
			// clustered or segment
			if (snapshot.getCluster() != null) {
				// A cluster takes precedence. With one set, the segment's physical attributes,
				// tablespace, lob storage and logging and cache attributes are not written.
				appendCluster(sb, snapshot, formated);
			} else {
				// physical attributes
				appendSegment(sb, snapshot, formated);
			}
			// Partitioning is delegated to the table generator only when both it and the
			// implemented table exist. The cast assumes the implemented table is a
			// TableProxyOraclev9i.
			if (table != null && ssbTableOraclev9i != null) {
				ssbTableOraclev9i.appendPartitionList(sb, (TableProxyOraclev9i) table, formated);
			} else {
				// partition list
				appendPartitioning(sb, snapshot, formated);
			}
			// parallel clause
			appendParallelClause(sb, snapshot, formated);
			// build
			if (!snapshot.getBuild().equals("IMMEDIATE")) {
				// Any build value other than IMMEDIATE is written verbatim, e.g. DEFERRED gives
				// BUILD DEFERRED. The equals call needs getBuild to be non-null.
				appendStringWithSpace(sb, "BUILD");
				appendStringWithSpace(sb, snapshot.getBuild());
			} else {
				// IMMEDIATE is spelled out only when the settings ask for default values in the
				// DDL.
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "BUILD");
					appendStringWithSpace(sb, "IMMEDIATE");
				}
			}
		}

		// using index and storage clause
		appendUsingIndex(sb, snapshot, formated);

		// Refresh, FOR UPDATE, query rewrite and the AS subquery follow the index clause in this
		// fixed order. The subquery must stay last, because everything after AS is the query text.
		appendRefreshClause(sb, snapshot, formated);

		appendForUpdate(sb, snapshot, formated);

		appendQueryRewrite(sb, snapshot, formated);
		// as subquery

		appendSubquery(sb, snapshot, formated);

		// The statement body is handed over first. The newline and line finisher are then added to
		// sb and handed over in a second call with the same header snapshot.
		appendToBuffer(buffer, sb, allSBString);
		// finish statement incrementer
		appendNewLine(sb, formated, 0);
		appendLineFinisher(sb, formated);

		appendToBuffer(buffer, sb, allSBString);

		// Adds one generated materialized view statement to DDLFileMaker's tally; this happens
		// only on the generate path.
		DDLFileMaker.incrementCreateSnapshot();

		appendNewLine(buffer, formated, 0);
		// Comments, indexes and grants follow the finished statement, each written directly into
		// the output buffer rather than into sb.
		appendCommentOn(buffer, snapshot, formated);

		if (table != null && ssbTableOraclev9i != null)
			ssbTableOraclev9i.appendIndexes(buffer, table, formated);

		appendPermissions(buffer, snapshot, formated);

		appendNewLine(buffer, formated, 0);
	}

	private void appendCreateSnapshot(StringBuffer buffer, SnapshotOraclev9i snapshot) {
		// Produces CREATE MATERIALIZED VIEW followed by the formatted long DDL name. It reads the
		// storageDesign field, so it must run after doAppend sets it.
		appendCreate(buffer);
		appendStringWithSpace(buffer, "MATERIALIZED");
		appendStringWithSpace(buffer, "VIEW");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getLongNameDDL()));
	}

	private void appendSegment(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// Output order is physical attributes and STORAGE, then tablespace, then one LOB clause
		// per lob storage of the snapshot, then the LOGGING and CACHE attributes.
		appendPhysicalAttributes(sb, snapshot.getSegment(), formated);
		appendTableSpace(sb, snapshot, formated);
		Iterator iter = snapshot.getLobsCollection().iterator();
		while (iter.hasNext()) {
			LobStorageOracle lobStorage = (LobStorageOracle) iter.next();
			appendLobStorage(sb, lobStorage, formated);
		}
		appendAttributes(sb, snapshot, formated);
	}

	private void appendParallelClause(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// YES in any case yields PARALLEL. Any other value, including null, yields NOPARALLEL only
		// when default settings are included, and nothing otherwise.
		if ("YES".equalsIgnoreCase(snapshot.getParalelClause())) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "PARALLEL");
		} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "NOPARALLEL");
		}
	}

	private void appendPrebuild(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// Both conditions repeat the check made in doAppend. Reduced precision is written as WITH
		// when set to YES, or as WITHOUT only when default settings are included.
		if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "ON");
			appendStringWithSpace(sb, "PREBUILT");
			appendStringWithSpace(sb, "TABLE");
			if ("YES".equalsIgnoreCase(snapshot.getReducedPrecision())) {
				appendStringWithSpace(sb, "WITH REDUCED PRECISION");
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "WITHOUT REDUCED PRECISION");
				}
			}
		} else {
			if (!snapshot.getBuild().equals("IMMEDIATE")) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "BUILD");
				appendStringWithSpace(sb, snapshot.getBuild());
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, "BUILD");
					appendStringWithSpace(sb, "IMMEDIATE");
				}
			}
		}

	}

	private void appendUsingIndex(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// YES writes USING INDEX plus the index tablespace. If that tablespace is missing or
		// excluded by settings, it writes the index segment's physical attributes instead. NO
		// writes USING NO INDEX, and any other value writes nothing. The comparison is
		// case-sensitive and needs a non-null value.
		if (snapshot.getUseIndex().equals("YES")) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "USING");
			appendStringWithSpace(sb, "INDEX");
			if (snapshot.getIndexTablespace() != null
					&& (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL())) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));
			} else {
				if (snapshot.getIndexSegment() != null)
					appendPhysicalAttributes(sb, snapshot.getIndexSegment(), formated);
			}
		} else if (snapshot.getUseIndex().equals("NO")) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "USING");
			appendStringWithSpace(sb, "NO");
			appendStringWithSpace(sb, "INDEX");
		}
	}

	private void appendRefreshClause(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean formated) {
		// NEVER in any case gives NEVER REFRESH and nothing more. Only the exact string YES opens
		// a REFRESH clause, so values such as null or lower-case yes produce no refresh clause.
		if ("NEVER".equalsIgnoreCase(snapshot.getRefresh())) {
			appendNewLine(buffer, formated, 1);
			appendStringWithSpace(buffer, "NEVER");
			appendStringWithSpace(buffer, "REFRESH");

		} else if ("YES".equals(snapshot.getRefresh())) {
			appendNewLine(buffer, formated, 1);
			appendStringWithSpace(buffer, "REFRESH");

			// The refresh type is written verbatim right after REFRESH.
			appendStringWithSpace(buffer, snapshot.getRefreshType());

			// A non-empty action takes precedence over the start and next dates, so once an action
			// is set the dates are never written.
			if (!"".equalsIgnoreCase(snapshot.getAction())) {
				appendStringWithSpace(buffer, snapshot.getAction());
			} else if ("".equalsIgnoreCase(snapshot.getStartDate()) && "".equalsIgnoreCase(snapshot.getNextDate())) {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(buffer, "ON DEMAND");
			} else {
				if (!"".equalsIgnoreCase(snapshot.getStartDate())) {
					appendNewLine(buffer, formated, 1);
					appendStringWithSpace(buffer, "START WITH");
					appendStringWithSpace(buffer, snapshot.getStartDate());
				}

				if (!"".equalsIgnoreCase(snapshot.getNextDate())) {
					appendNewLine(buffer, formated, 1);
					appendStringWithSpace(buffer, "NEXT");
					appendStringWithSpace(buffer, snapshot.getNextDate());
				}
			}

			// getWith must be non-null here, since equalsIgnoreCase is called on it.
			if (!snapshot.getWith().equalsIgnoreCase("")) {
				appendStringWithSpace(buffer, "WITH");
				appendStringWithSpace(buffer, snapshot.getWith());
			}

			// A default rollback segment excludes a named one. In both forms the segment type is
			// written unless it is LOCAL, which appears only with default settings; e.g. type
			// MASTER gives USING DEFAULT MASTER ROLLBACK SEGMENT.
			if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())) {
				appendStringWithSpace(buffer, "USING");
				appendStringWithSpace(buffer, "DEFAULT");
				if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType()))
					appendStringWithSpace(buffer, snapshot.getSegmentType());
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(buffer, "LOCAL");
				appendStringWithSpace(buffer, "ROLLBACK");
				appendStringWithSpace(buffer, "SEGMENT");
			} else if (snapshot.getRollbackSegment() != null) {
				appendStringWithSpace(buffer, "USING");
				if (!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType()))
					appendStringWithSpace(buffer, snapshot.getSegmentType());
				else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(buffer, "LOCAL");
				appendStringWithSpace(buffer, "ROLLBACK");
				appendStringWithSpace(buffer, "SEGMENT");
				appendStringWithSpace(buffer, storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
			}
		}
	}

	private void appendForUpdate(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// Only YES in any case adds FOR UPDATE; there is no default form of this clause.
		if ("YES".equalsIgnoreCase(snapshot.getForUpdate())) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "FOR");
			appendStringWithSpace(sb, "UPDATE");
		}
	}

	private void appendQueryRewrite(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// Only ENABLE adds ENABLE QUERY REWRITE. DISABLE or an unset value writes nothing, even
		// when default settings are included.
		if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "ENABLE");
			appendStringWithSpace(sb, "QUERY REWRITE");
		}
	}

	private void appendSubquery(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean formated) {
		appendNewLine(buffer, formated, 1);
		appendStringWithSpace(buffer, "AS");
		// The subquery is trimmed and written as-is, so it must be non-null and is not
		// reformatted.
		appendStringWithSpace(buffer, snapshot.getSubquery().trim());
	}

	@Override
	public boolean canHandle(Object model) {
		// Used to pick this generator for a model; the cast in doAppend depends on this check.
		return (model instanceof SnapshotOraclev9i);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private Methods
	// ///////////////////////////////////////////////////////////////////////////
	private void appendLobStorage(StringBuffer buffer, LobStorageOracle lobStorage, boolean formated) {

		// Writes LOB (column) STORE AS with an optional segment name, followed by a parenthesised
		// block of tablespace, STORAGE, CHUNK, retention, FREEPOOLS, storage-in-row, cache and
		// logging parts. Null entries are skipped, so callers can pass collection items unchecked.
		if (lobStorage == null)
			return;

		appendNewLine(buffer, formated, 1);
		appendStringWithSpace(buffer, "LOB");
		appendStringWithSpace(buffer, '(');
		appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getColumn()));
		appendStringWithSpace(buffer, ')');

		appendStringWithSpace(buffer, "STORE AS");

		// A blank segment name leaves the segment unnamed; getLobSegmentName must be non-null.
		if (!lobStorage.getLobSegmentName().equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getLobSegmentName()));
		}

		appendNewLine(buffer, formated, 2);
		appendStringWithSpace(buffer, '(');

		appendNewLine(buffer, formated, 2);
		if (lobStorage.getTableSpace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			appendStringWithSpace(buffer, "TABLESPACE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
			appendNewLine(buffer, formated, 2);

		}

		// STORAGE ( is written before it is known whether any item follows, and isStorageIn
		// records whether one did.
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
			boolean isStorageIn = false;
			appendStringWithSpace(buffer, "STORAGE");
			appendStringWithSpace(buffer, '(');

			// INITIAL and NEXT need both a positive size and their setting. The other items depend
			// on their setting alone and are written even when zero.
			if (lobStorage.getSCInitialExtent() > 0
					&& storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "INITIAL");
				appendStringWithSpace(buffer, lobStorage.getSCInitialExtent());
			}

			if (lobStorage.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "NEXT");
				appendStringWithSpace(buffer, lobStorage.getSCNextExtent());
			}

			if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "PCTINCREASE");
				appendStringWithSpace(buffer, lobStorage.getSCPctIncrease());
			}

			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "MINEXTENTS");
				appendStringWithSpace(buffer, lobStorage.getSCMinExtents());
			}

			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "MAXEXTENTS");
				appendStringWithSpace(buffer, lobStorage.getSCMaxExtents());
			}

			if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "FREELISTS");
				appendStringWithSpace(buffer, lobStorage.getSCFreeLists());
			}

			// FREELIST GROUPS is written only above 1, and FREEPOOLS below only at 1 or less, so
			// the two never appear together. E.g. groups 2 with freepools 4 gives FREELIST GROUPS
			// 2, if its setting is on, and no FREEPOOLS.
			if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()
					&& lobStorage.getSCFreelistGroups() > 1) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "FREELIST");
				appendStringWithSpace(buffer, "GROUPS");
				appendStringWithSpace(buffer, lobStorage.getSCFreelistGroups());
			}

			if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				isStorageIn = true;
				appendNewLine(buffer, formated, 3);
				appendStringWithSpace(buffer, "BUFFER_POOL");
				appendStringWithSpace(buffer, lobStorage.getSCBufferPool());
			}

			// With no items written, the text is cut from the last STORAGE ( to the end. The
			// search text must therefore match what the two appends that opened the clause
			// produced.
			if (isStorageIn) {
				appendNewLine(buffer, formated, 2);
				appendStringWithSpace(buffer, ')');

				appendNewLine(buffer, formated, 2);
			} else
				buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
		}

		if (lobStorage.getChunk() > 0) {
			appendStringWithSpace(buffer, "CHUNK");
			appendStringWithSpace(buffer, lobStorage.getChunk());
			appendNewLine(buffer, formated, 2);
		}

		// Anything other than RETENTION, including an unset value, falls back to PCTVERSION with
		// the stored percentage.
		if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
			appendStringWithSpace(buffer, "RETENTION");
		} else {
			appendStringWithSpace(buffer, "PCTVERSION");
			appendStringWithSpace(buffer, lobStorage.getPCTVersion());
		}

		if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
			appendNewLine(buffer, formated, 2);
			appendStringWithSpace(buffer, "FREEPOOLS");
			appendStringWithSpace(buffer, lobStorage.getFreepools());
		}

		appendNewLine(buffer, formated, 2);

		// Always emits either ENABLE or DISABLE STORAGE IN ROW; only ENABLE in any case gives the
		// first.
		if ("ENABLE".equalsIgnoreCase(lobStorage.getStorageInRow()))
			appendStringWithSpace(buffer, "ENABLE");
		else
			appendStringWithSpace(buffer, "DISABLE");
		appendStringWithSpace(buffer, "STORAGE IN ROW");

		appendNewLine(buffer, formated, 2);

		// The cache value is written verbatim. Logging is considered only when the cache value is
		// not CACHE, and an unset logging value becomes LOGGING only with default settings.
		appendStringWithSpace(buffer, lobStorage.getCache());

		if (!"CACHE".equalsIgnoreCase(lobStorage.getCache())
				&& storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			if ("YES".equalsIgnoreCase(lobStorage.getLogging())) {
				appendStringWithSpace(buffer, "LOGGING");
			} else if ("NO".equalsIgnoreCase(lobStorage.getLogging())) {
				appendStringWithSpace(buffer, "NOLOGGING");
			} else {
				// not set
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL())
					appendStringWithSpace(buffer, "LOGGING");
			}
		}

		appendNewLine(buffer, formated, 1);
		appendStringWithSpace(buffer, ')');
	}

	private void appendTableSpace(StringBuffer sb, SnapshotOraclev9i model, boolean formated) {

		// A tablespace named [NONE] in any case counts as absent and falls back to the segment's
		// tablespace. E.g. [none] with segment tablespace USERS writes TABLESPACE USERS.
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			TableSpaceOracle tableSpace = model.getTablespace();

			if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tableSpace.getName()));
			} else {
				if (model.getSegment() != null && model.getSegment().getTableSpace() != null) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(model.getSegment().getTableSpace().getName()));
				}

			}
		}
	}

	private void appendAttributes(StringBuffer buffer, SnapshotOraclev9i snapshot, boolean formated) {
		// Logging is written only when its setting is on. Cache is written regardless of that
		// setting, and an unset cache value becomes NOCACHE only as a default.
		if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			if ("YES".equalsIgnoreCase(snapshot.getLogging())) {
				appendNewLine(buffer, formated, 1);
				appendStringWithSpace(buffer, "LOGGING");
			} else if ("NO".equalsIgnoreCase(snapshot.getLogging())) {
				appendNewLine(buffer, formated, 1);
				appendStringWithSpace(buffer, "NOLOGGING");
			} else {
				// not set
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(buffer, formated, 1);
					appendStringWithSpace(buffer, "LOGGING");
				}

			}
		}

		if ("YES".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(buffer, formated, 1);
			appendStringWithSpace(buffer, "CACHE");
		} else if ("NO".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(buffer, formated, 1);
			appendStringWithSpace(buffer, "NOCACHE");
		} else {
			// not set
			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(buffer, formated, 1);
				appendStringWithSpace(buffer, "NOCACHE");
			}
		}
	}

	private void appendCluster(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// The cluster's own storage design formats its name, while the column list uses this
		// snapshot's design. An empty column string omits the parenthesised list.
		ClusterOracle cluster = snapshot.getCluster();
		if (cluster != null) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "CLUSTER");
			appendStringWithSpace(sb, cluster.getStorageDesign().getFormatedName(cluster.getLongNameDDL()));
			if (!"".equalsIgnoreCase(snapshot.getClusterColumns())) {

				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
				appendStringWithSpace(sb, ')');
			}
		}
	}

	private void appendPhysicalAttributes(StringBuffer sb, SegmentOracle segment, boolean formated) {

		// A null segment, or one not marked for generation, writes nothing at all, not even
		// STORAGE. Everything else also requires the storage setting.
		if (segment == null || !segment.isMarkedGenerate())
			return;
		if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {

			if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(sb, formated, 2);
				appendStringWithSpace(sb, "PCTFREE");
				appendStringWithSpace(sb, segment.getPCTFree());
			}

			if (storageDesign.getAppView().getSettings().isIncludePctUsedInDDL()) {
				appendNewLine(sb, formated, 2);
				appendStringWithSpace(sb, "PCTUSED");
				appendStringWithSpace(sb, segment.getPCTUsed());
			}

			if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
				// INITRANS above 1 is written as stored, and 1 or less becomes INITRANS 1 only
				// with default settings. MAXTRANS follows the same rule with 255 as its default,
				// and both depend on the initrans setting.
				if (segment.getInitrans() > 1) {
					appendNewLine(sb, formated, 2);
					appendStringWithSpace(sb, "INITRANS");
					appendStringWithSpace(sb, segment.getInitrans());
				} else {
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb, formated, 2);
						appendStringWithSpace(sb, "INITRANS");
						appendStringWithSpace(sb, "1");
					}
				}

				if (segment.getMaxTrans() > 1) {
					appendNewLine(sb, formated, 2);
					appendStringWithSpace(sb, "MAXTRANS");
					appendStringWithSpace(sb, segment.getMaxTrans());
				} else {
					// not set
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(sb, formated, 2);
						appendStringWithSpace(sb, "MAXTRANS");
						appendStringWithSpace(sb, "255");
					}
				}
			}

			appendNewLine(sb, formated, 1);

			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			// Uses the same cut-back scheme as appendLobStorage. If no item is written, the text
			// from the last STORAGE ( to the end is removed, including the newline just added.
			boolean isStorageIn = false;
			appendNewLine(sb, formated, 2);
			if (segment.getSCInitialExtent() > 0
					&& storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, segment.getSCInitialExtent());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}
			if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, segment.getSCNextExtent());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}

			if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				appendStringWithSpace(sb, "PCTINCREASE");
				appendStringWithSpace(sb, segment.getSCPctIncrease());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendStringWithSpace(sb, "MINEXTENTS");
				appendStringWithSpace(sb, segment.getSCMinExtents());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendStringWithSpace(sb, "MAXEXTENTS");
				appendStringWithSpace(sb, segment.getSCMaxExtents());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
				appendStringWithSpace(sb, "FREELISTS");
				appendStringWithSpace(sb, segment.getSCFreeLists());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}

			if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				appendStringWithSpace(sb, "FREELIST");
				appendStringWithSpace(sb, "GROUPS");
				appendStringWithSpace(sb, segment.getSCFreelistGroups());
				appendNewLine(sb, formated, 2);
				isStorageIn = true;
			}
			if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				appendStringWithSpace(sb, "BUFFER_POOL");
				appendStringWithSpace(sb, segment.getSCBufferPool());
				isStorageIn = true;
			}

			if (isStorageIn)
				appendStringWithSpace(sb, ')');
			else
				sb.replace(sb.lastIndexOf("STORAGE ("), sb.length(), "");
		}
	}

	private void appendPartitioning(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// The cast assumes a PartitionListOraclev9i, and a null list means no partitioning clause.
		// A type not matched below writes only the leading newline.
		PartitionListOraclev9i partList = (PartitionListOraclev9i) snapshot.getPartitionList();
		if (partList != null) {
			String type = partList.getPartitionType();
			appendNewLine(sb, formated, 1);
			if ("RANGE".equalsIgnoreCase(type)) {
				appendStringWithSpace(sb, "PARTITION BY RANGE");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				appendPartitions(sb, partList, false, formated);
			} else if ("COMPOSITE BY HASH".equalsIgnoreCase(type)) {
				// COMPOSITE BY HASH is range partitioning with hash subpartitions on the
				// subpartition columns.
				appendStringWithSpace(sb, "PARTITION BY RANGE");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "SUBPARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "HASH");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(sb, ')');
				// Applies only when the template flag is exactly NO. Quantity 1 or less with no
				// tablespaces gives SUBPARTITIONS 1, and only as a default. Otherwise, e.g.
				// quantity 4 with an empty tablespace string writes SUBPARTITIONS 4 without STORE
				// IN.
				if ("NO".equals(partList.getUseSubpartStorageTemplate())) {
					if (partList.getSubPartitionsQuantity() <= 1 && "".equals(partList.getSubPartitionsTableSpaces())) {
						// SUBPARTITIONS WITHOUT QUANTITY
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(sb, formated, 1);
							appendStringWithSpace(sb, "SUBPARTITIONS");
							appendStringWithSpace(sb, "1");
						}
					} else {
						appendNewLine(sb, formated, 1);
						appendStringWithSpace(sb, "SUBPARTITIONS");
						appendStringWithSpace(sb, partList.getSubPartitionsQuantity());
						if (!"".equals(partList.getSubPartitionsTableSpaces())) {
							appendNewLine(sb, formated, 1);
							appendStringWithSpace(sb, "STORE IN");
							appendStringWithSpace(sb, '(');
							appendStringWithSpace(sb,
									storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(sb, ')');
						}
					}
				}
				// PARTITION DEFINITIONS
				appendPartitions(sb, partList, true, formated);
			} else if ("COMPOSITE BY LIST".equalsIgnoreCase(type)) {
				// COMPOSITE BY LIST is range partitioning with list subpartitions;
				// appendPartitions writes the subpartition list of each partition.
				appendStringWithSpace(sb, "PARTITION BY RANGE");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "SUBPARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "LIST");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getSubPartColumns()));
				appendStringWithSpace(sb, ')');
				// LIST PARTITIONS
				appendPartitions(sb, partList, true, formated);
			} else if ("HASH BY QUANTITY".equalsIgnoreCase(type)) {
				// HASH BY QUANTITY writes a partition count plus optional STORE IN and OVERFLOW
				// STORE IN lists, instead of named partitions.
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "HASH");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "PARTITIONS");
				appendStringWithSpace(sb, partList.getHashPQuantity());
				if (!"".equals(partList.getHashPTableSpaces())) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
					appendStringWithSpace(sb, ')');
				}

				if (!"".equals(partList.getIOTOverflowHashPTS())) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, "OVERFLOW");
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb,
							storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(sb, ')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(type)) {
				// HASH BY LIST OF PARTITIONS names each hash partition through
				// appendHashPartitions.
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "HASH");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				// PARTITION LIST
				appendHashPartitions(sb, partList, formated);
			} else if ("LIST".equalsIgnoreCase(type)) {
				// LIST partitions come from the snapshot's partition list, through
				// appendListPartitions.
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "LIST");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(snapshot.getColumns()));
				appendStringWithSpace(sb, ')');
				appendListPartitions(sb, snapshot, formated);
			}
		}
	}

	private void appendPartStorage(StringBuffer sb, AbstractStorageObjectOracle slot, boolean formated) {
		// Only HashPartitionOraclev9i and ListStorageTemplatePartitionOraclev9i slots supply
		// values. Any other slot leaves all three null and writes nothing. Only hash partitions
		// have an overflow tablespace.
		TableSpaceOracle tablespace = null;
		TableSpaceOracle ovftablespace = null;
		StorageObjectCollection lobs = null;

		if (slot instanceof HashPartitionOraclev9i) {
			tablespace = ((HashPartitionOraclev9i) slot).getTableSpace();
			ovftablespace = ((HashPartitionOraclev9i) slot).getIotOverflowTablespace();
			lobs = ((HashPartitionOraclev9i) slot).getLobs();
		} else if (slot instanceof ListStorageTemplatePartitionOraclev9i) {
			tablespace = ((ListStorageTemplatePartitionOraclev9i) slot).getTablespace();
			lobs = ((ListStorageTemplatePartitionOraclev9i) slot).getLobs();
		}

		// Tablespaces obey the tablespace setting, while the lob clauses below are written
		// regardless of it.
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			if (tablespace != null) {
				appendNewLine(sb, formated, 2);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tablespace.getName()));
			}
			if (ovftablespace != null) {
				appendNewLine(sb, formated, 2);
				appendStringWithSpace(sb, "OVERFLOW");
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(ovftablespace.getName()));
			}
		}

		if (lobs != null) {
			Iterator iter = lobs.iterator();
			while (iter.hasNext()) {
				Object lobOracle = iter.next();

				if (lobOracle instanceof LobStorageOraclev9i) {
					LobStorageOraclev9i lst = (LobStorageOraclev9i) lobOracle;
					// A lob with neither a tablespace nor a segment name is skipped. Hash lob
					// items are written only when they have a tablespace.
					if (lst.getTableSpace() == null && lst.getLobSegmentName().trim().equals(""))
						continue;
					appendNewLine(sb, formated, 2);
					appendLobPartitioningStorage(sb, lst.getName(), lst.getColumn(), lst.getLobSegmentName(),
							lst.getTableSpace(), formated);
				} else if (lobOracle instanceof HashPartitionLobItemOraclev9i) {
					HashPartitionLobItemOraclev9i hplio = (HashPartitionLobItemOraclev9i) lobOracle;
					if (hplio.getTableSpace() != null) {
						appendNewLine(sb, formated, 2);
						appendLobPartitioningStorage(sb, hplio.getName(), hplio.getLobColumn(), "", hplio.getTableSpace(),
								formated);
					}
				}
			}
		}

	}

	private void appendListPartitions(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		// first tracks whether the opening parenthesis was written. An empty partition list
		// therefore writes nothing, and the closing parenthesis appears only after at least one
		// partition.
		boolean first = true;
		List list = snapshot.getPartitions();
		Iterator sci = list.iterator();
		while (sci.hasNext()) {
			ListPartitionOraclev9i item = (ListPartitionOraclev9i) sci.next();
			if (first) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, formated, 1);
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, formated, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			// Names starting with SYS_ in any case are omitted, leaving the partition unnamed in
			// the DDL.
			if (!item.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(item.getName()));
			}
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb, '(');
			// An empty value list becomes VALUES (DEFAULT); a non-empty one is written verbatim,
			// without name formatting.
			if (!"".equalsIgnoreCase(item.getColumns())) {
				appendStringWithSpace(sb, item.getColumns());
			} else {
				appendStringWithSpace(sb, "DEFAULT");
			}
			appendStringWithSpace(sb, ')');

			// Compression NO or YES is written as given, and any other value becomes NOCOMPRESS
			// only with default settings. getDataSegmentCompression must be non-null.
			if (item.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "NOCOMPRESS");
			} else if (item.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "COMPRESS");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "NOCOMPRESS");
			}

			// Tablespace and logging are written only for partitions without a segment. Logging
			// also requires the storage design to be open.
			if (item.getSegment() == null) {
				if (item.getTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(item.getTablespace().getName()));
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if (item.getLogging().equalsIgnoreCase("YES")) {
						appendNewLine(sb, formated, 1);
						appendStringWithSpace(sb, "LOGGING");
					} else if (item.getLogging().equalsIgnoreCase("NO")) {
						appendNewLine(sb, formated, 1);
						appendStringWithSpace(sb, "NOLOGGING");
					} else {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(sb, formated, 1);
							appendStringWithSpace(sb, "LOGGING");
						}
					}
				}
			}

			// Lob storage clauses are written for every list partition, whether or not it has a
			// segment.
			Iterator iter = item.getLobStorages().iterator();
			while (iter.hasNext()) {
				LobStorageOracle lobStorage = (LobStorageOracle) iter.next();
				appendLobStorage(sb, lobStorage, formated);
			}
		}
		if (!first) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	private void appendPartitions(StringBuffer sb, PartitionListOracle partList, boolean isSubpart, boolean formated) {
		// Partitions are read from the snapshot the partition list points to, not from an
		// argument. An empty collection returns before any output.
		StorageObjectCollection partitions = partList.getSnapshot().getPartitionsCollection();
		if (partitions.size() <= 0)
			return;
		Object[] partArray = partitions.toArray();
		// Sorting by position puts the DDL in position order whatever the collection's order.
		// Arrays.sort on objects is stable, so equal positions keep their collection order.
		Arrays.sort(partArray, new PossitionComparator());
		List list = new ArrayList();
		for (int i = 0; i < partArray.length; i++)
			list.add(partArray[i]);

		boolean first = true;
		Iterator sci = list.iterator();
		while (sci.hasNext()) {
			Object slot = sci.next();

			// Entries that are not PartitionOracle are skipped without output.
			if (slot instanceof PartitionOracle) {
				PartitionOracle part = (PartitionOracle) slot;
				if (first) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, '(');
					first = false;
				} else {
					appendComma(sb);
				}
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, "PARTITION");
				if (!part.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
				}
				appendStringWithSpace(sb, "VALUES LESS THAN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, part.getValueList());
				appendStringWithSpace(sb, ')');
				// segment
				appendPhysicalAttributes(sb, part.getSegment(), formated);
				Iterator iter = part.getLobs().iterator();
				while (iter.hasNext()) {
					LobStorageOracle lobStorage = (LobStorageOracle) iter.next();
					appendLobStorage(sb, lobStorage, formated);
				}
				if (isSubpart) {
					if (partList.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH")) {
						// Explicit hash subpartitions take precedence, and quantities are used
						// only when none belongs to this partition. E.g. quantity 3 gives
						// SUBPARTITIONS 3, while quantity 0 gives SUBPARTITIONS 1 only with
						// default settings.
						if (!appendHashSubPartitions(sb, part, formated)) {
							// no subparts in list...so use quantities
							if (part.getSubPartitionsQuantity() > 0) {
								appendNewLine(sb, formated, 1);
								appendStringWithSpace(sb, "SUBPARTITIONS");
								appendStringWithSpace(sb, part.getSubPartitionsQuantity());
								if (!"".equalsIgnoreCase(part.getSubPartitionsTableSpaces())) {
									appendNewLine(sb, formated, 1);
									appendStringWithSpace(sb, "STORE IN");
									appendStringWithSpace(sb, '(');
									appendStringWithSpace(sb,
											storageDesign.getFormattedNameList(part.getAllSubPartitionsTableSpaces()));
									appendStringWithSpace(sb, ')');
								}
							} else if (storageDesign.getAppView().getSettings()
									.isIncludeDefaultSettingsInDDL()) {
								appendNewLine(sb, formated, 1);
								appendStringWithSpace(sb, "SUBPARTITIONS");
								appendStringWithSpace(sb, "1");
							}
						}
					} else {
						// Among the callers in this class, only COMPOSITE BY LIST reaches this
						// branch. The cast requires every entry of the list to be a
						// ListStorageTemplatePartitionOraclev9i.
						if (part.getListPartitions().size() > 0) {
							boolean sub_first = true;
							Iterator it = part.getListPartitions().iterator();
							appendNewLine(sb, formated, 1);
							appendStringWithSpace(sb, '(');
							while (it.hasNext()) {
								ListStorageTemplatePartitionOraclev9i subpart = (ListStorageTemplatePartitionOraclev9i) it.next();
								if (sub_first) {
									sub_first = false;
								} else
									appendStringWithSpace(sb, ',');

								appendNewLine(sb, formated, 2);
								appendStringWithSpace(sb, "SUBPARTITION");
								if (!subpart.getName().toUpperCase().startsWith("SYS_")) {
									appendStringWithSpace(sb,
											storageDesign.getFormatedName(subpart.getName()));
								}
								appendStringWithSpace(sb, "VALUES");
								appendStringWithSpace(sb, '(');
								appendStringWithSpace(sb, subpart.getValueList());
								appendStringWithSpace(sb, ')');
								appendPartStorage(sb, subpart, formated);
							}
							appendNewLine(sb, formated, 1);
							appendStringWithSpace(sb, ')');
						}
					}
				}
			}
		}
		// Closes the partition list only if at least one PartitionOracle was written.
		if (!first) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	private boolean appendHashSubPartitions(StringBuffer sb, PartitionOracle part, boolean formated) {
		boolean ret = false;
		boolean first = true;
		// Hash subpartitions are found by scanning every hash partition in the part's storage
		// design. Only those whose parent is this exact part object, compared by reference, are
		// kept.
		StorageDesignOracle sdo = (StorageDesignOracle) part.getStorageDesign();
		Iterator sci = sdo.getHashPartitionSet().iterator();
		while (sci.hasNext()) {
			HashPartitionOracle hpart = (HashPartitionOracle) sci.next();
			if (hpart.getSubPartitionOf() == part) {
				if (first) {
					appendNewLine(sb, formated, 1);
					appendStringWithSpace(sb, '(');
					first = false;
					ret = true;
				} else {
					appendComma(sb);
					appendNewLine(sb, formated, 1);
				}

				appendStringWithSpace(sb, "SUBPARTITION");
				if (!hpart.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(hpart.getName()));
				}
				appendPartStorage(sb, hpart, formated);

			}
		}
		if (!first) {
			appendStringWithSpace(sb, ')');
		}
		// True only when at least one subpartition was written, which tells appendPartitions
		// whether to fall back to quantities.
		return ret;
	}

	private boolean appendHashPartitions(StringBuffer sb, PartitionListOracle partList, boolean formated) {
		boolean ret = false;
		boolean first = true;
		// Every entry in the snapshot's partition list must be a HashPartitionOracle for this
		// cast. appendPartitioning ignores the returned flag.
		List list = partList.getSnapshot().getPartitions();
		Iterator sci = list.iterator();
		while (sci.hasNext()) {
			HashPartitionOracle item = (HashPartitionOracle) sci.next();
			if (first) {
				appendNewLine(sb, formated, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, formated, 1);
				first = false;
				ret = true;
			} else {
				appendComma(sb);
				appendNewLine(sb, formated, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			if (!item.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(item.getName()));
			}
			// The tablespace follows the partition name directly, with no newline, and only when
			// the tablespace setting is on.
			if (item.getTableSpace() != null) {
				if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(item.getTableSpace().getName()));
				}
			}
			appendHashPLobItems(sb, item, formated);
		}
		if (!first) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, ')');
		}
		return ret;
	}

	private void appendHashPLobItems(StringBuffer sb, HashPartitionOracle parent, boolean formated) {
		// Lob items are matched to the hash partition by comparing toString values ignoring case,
		// not by reference. Items with no hash partition are skipped.
		Iterator iter = ((StorageDesignOracle) parent.getStorageDesign()).getHashPartitionLobItemSet().iterator();
		while (iter.hasNext()) {
			HashPartitionLobItemOracle lobItem = (HashPartitionLobItemOracle) iter.next();
			if (lobItem.getHashPartition() != null
					&& lobItem.getHashPartition().toString().equalsIgnoreCase(parent.toString())) {
				appendNewLine(sb, formated, 2);
				appendLobPartitioningStorage(sb, lobItem.getName(), lobItem.getLobColumn(), "",
						lobItem.getTableSpace(), formated);
			}
		}
	}

	/**
	 * Shared by the partition and subpartition code to write LOB (column) STORE AS, with an
	 * optional segment name and a parenthesised tablespace. The column may be any object and is
	 * rendered through toString.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb, String name, Object column, String lobSegmentName,
			TableSpaceOracle tablespace, boolean formated) {
		appendStringWithSpace(sb, "LOB");
		appendStringWithSpace(sb, '(');
		String columnName = "";

		if (column != null)
			columnName = column.toString();

		// A null or empty column still produces the LOB ( ) frame. An error comment line takes the
		// name's place, and one error is added to DDLFileMaker's count.
		if (columnName.length() > 0) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(columnName));
		} else {
			appendNewLine(sb, formated, 0);
			sb.append("--  ERROR: Lob ");
			sb.append(name);
			sb.append(" has no Column specified");
			DDLFileMaker.incrementErrors();
		}

		appendStringWithSpace(sb, ')');
		appendStringWithSpace(sb, "STORE AS");

		// The segment name takes precedence; lobSegmentName must be non-null, so callers pass an
		// empty string. Without a segment name, the item name is used only when there is no
		// tablespace. E.g. item L1 with tablespace T and tablespaces enabled writes STORE AS (
		// TABLESPACE T ), while with no tablespace it writes STORE AS L1.
		if (!lobSegmentName.equalsIgnoreCase("")) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(lobSegmentName));
		} else {
			if (tablespace == null)
				appendStringWithSpace(sb, storageDesign.getFormatedName(name));
		}

		if (tablespace != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {

			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(tablespace.getName()));
			appendStringWithSpace(sb, ')');
		}
	}

	private void appendObject(StringBuffer sb, PermissionsOracle model, boolean formated) {
		// Writes ON and the snapshot's long name, formatted by the permission's own storage
		// design. A permission without a snapshot gets no ON clause.
		if (model.getSnapshot() != null) {
			appendNewLine(sb, formated, 1);
			appendStringWithSpace(sb, "ON");
			appendStringWithSpace(sb, model.getStorageDesign().getFormatedName(model.getSnapshot().getLongNameDDL()));
		}
	}

	private void appendPermissions(StringBuffer sb, SnapshotOraclev9i snapshot, boolean formated) {
		StringBuffer mainSB = new StringBuffer();
		String sbString = "";
		// Scans every permission in the snapshot's storage design and keeps those whose snapshot
		// equals this one. The cast requires each permission in the set to be a
		// PermissionsOraclev9i.
		Iterator permsIterator = ((StorageDesignOracle) snapshot.getStorageDesign()).getPermissionsSet().iterator();
		while (permsIterator.hasNext()) {
			PermissionsOraclev9i perm = (PermissionsOraclev9i) permsIterator.next();
			if (perm.getSnapshot() != null && perm.getSnapshot().equals(snapshot)) {
				// Plain privileges and privileges with grant option each yield their own GRANT
				// statement, preceded by two newlines and the permission comment. A permission
				// with both kinds yields two statements.
				if (!perm.getPrivileges().equalsIgnoreCase("")) {
					appendNewLine(sb, formated, 0);
					appendNewLine(sb, formated, 0);
					appendComment(sb, perm);
					appendStringWithSpace(mainSB, "GRANT");
					appendStringWithSpace(mainSB, perm.getPrivileges());
					appendObject(mainSB, perm, formated);
					appendTo(mainSB, perm);
					// The text before the hierarchy option is captured and passed to
					// appendToBuffer with mainSB twice: once for the clause, and again after the
					// semicolon is added.
					sbString = mainSB.toString();
					appendHierrarchyOption(mainSB, perm);
					appendToBuffer(sb, mainSB, sbString);
					appendNewLine(mainSB, formated, 0);
					mainSB.append(';');
					appendNewLine(mainSB, formated, 0);
					appendToBuffer(sb, mainSB, sbString);
				}
				if (!perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
					appendNewLine(sb, formated, 0);
					appendNewLine(sb, formated, 0);
					appendComment(sb, perm);
					appendStringWithSpace(mainSB, "GRANT");
					appendStringWithSpace(mainSB, perm.getPrivilegesWithGrantOption());
					appendObject(mainSB, perm, formated);
					appendTo(mainSB, perm);
					sbString = mainSB.toString();
					appendHierrarchyOption(mainSB, perm);
					// Unlike the first statement, this one adds WITH GRANT OPTION, which
					// appendGrantOption leaves out when the grantee is a role.
					appendGrantOption(mainSB, perm);
					appendToBuffer(sb, mainSB, sbString);
					appendNewLine(mainSB, formated, 0);
					mainSB.append(';');
					appendNewLine(mainSB, formated, 0);
					appendToBuffer(sb, mainSB, sbString);
				}
			}
		}
	}

	private void appendTo(StringBuffer sb, PermissionsOracle model) {
		appendStringWithSpace(sb, "TO");

		// PUBLIC takes precedence over a user, and a user over a role. With none of them, TO is
		// written with no grantee.
		if ("YES".equalsIgnoreCase(model.getPublic())) {
			appendStringWithSpace(sb, "PUBLIC");
		} else if (model.getUser() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(model.getUser().getName()));
		} else if (model.getRole() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(model.getRole().getName()));
		}
	}

	private void appendGrantOption(StringBuffer sb, PermissionsOraclev9i model) {
		// only when TO clause is not a role
		if (model.getRole() == null) {
			appendStringWithSpace(sb, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer sb, PermissionsOraclev9i model) {
		if ("YES".equalsIgnoreCase(model.getHierarchyOption())) {
			// NEWLINE is appended directly, so the hierarchy option starts on its own line
			// whatever the formated flag says.
			sb.append(NEWLINE);
			appendStringWithSpace(sb, "WITH HIERARCHY OPTION");
		}
	}

	public void setSSBTableOraclev9i(SSBTableOraclev9i ssbTableOraclev9i) {
		// Once set, doAppend takes indexes and partitioning from the table generator whenever the
		// snapshot has an implemented table. Passing null restores the snapshot's own partitioning
		// and skips indexes.
		this.ssbTableOraclev9i = ssbTableOraclev9i;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Inner Classes
	// ///////////////////////////////////////////////////////////////////////////
	static class PossitionComparator implements Comparator {
		/**
		 * Orders by getPosition, ascending, and requires both objects to be PartitionOracle. The
		 * explicit branches return 1, -1 or 0, so the result cannot overflow for positions far
		 * apart.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			int ret = 0;
			if (((PartitionOracle) o1).getPosition() > ((PartitionOracle) o2).getPosition())
				ret = 1;
			else if (((PartitionOracle) o1).getPosition() < ((PartitionOracle) o2).getPosition())
				ret = -1;

			return ret;
		}

	}
}
