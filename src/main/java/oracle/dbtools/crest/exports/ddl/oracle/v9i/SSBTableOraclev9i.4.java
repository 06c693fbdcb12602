package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionSetOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;

public class SSBTableOraclev9i extends AbstractSSBOracle {
	private StorageDesignOraclev9i storageDesign;

	@SuppressWarnings("rawtypes")
	static class GlobalPossitionComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			if (((IndexGlobalPartitionOraclev9i) obj1).getPosition() > ((IndexGlobalPartitionOraclev9i) obj2)
					.getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev9i) obj1).getPosition() < ((IndexGlobalPartitionOraclev9i) obj2)
					.getPosition()) {
				return -1;
			} else
				return 0;
		}
	}

	private void appendSupplementalLoggings(StringBuffer sb,
			TableProxyOraclev9i table, boolean multiLine) {
		// An empty group name means no supplemental log group. The clause starts with a comma
		// because it follows the preceding table elements.
		if (!"".equalsIgnoreCase(table.getSuplementalLogGroupName())) {
			appendComma(sb);
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "SUPPLEMENTAL");
			appendStringWithSpace(sb, "LOG");
			appendStringWithSpace(sb, "GROUP");
			appendStringWithSpace(sb,
					storageDesign.getFormatedName(table
							.getSuplementalLogGroupName()));
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(table
					.getAllSuplementalLogColumns()));
			appendStringWithSpace(sb, ')');
			// Only ALWAYS (any case) adds a keyword. Any other condition leaves the group
			// conditional.
			if (table.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS"))
				appendStringWithSpace(sb, "ALWAYS");
		}
	}

	/**
	 * Writes only unnamed CHECK constraints, with a non-empty rule and marked for DDL, inline in
	 * the table body. The returned flag tells the caller whether anything has been written yet, so
	 * the next element knows whether it needs a leading comma.
	 */
	private boolean appendTableConstraintsDefinition(StringBuffer sb,
			TableProxyOraclev9i table, boolean multiLine, boolean first) {
		for (Iterator iterator = table.getTableCheckConstraints().iterator(); iterator
				.hasNext();) {
			TableCheckConstraintOracle check = (TableCheckConstraintOracle) iterator
					.next();
			if (!check.getTableConstraint().isGenerateInDDL())
				continue;
			String rule = check.getTableConstraint().getRule();
			String name = check.getName();
			// A SYS_ prefix (any case) is treated as a generated name and dropped. For example,
			// "sys_c0042" with rule "x > 0" is written as an unnamed CHECK (x > 0).
			if (name.toUpperCase().startsWith("SYS_"))
				name = "";
			if ("".equals(name) && !"".equals(rule)) {
				if (first)
					first = false;
				else
					appendComma(sb);
				appendNewLine(sb, multiLine, 1);
				appendString(sb, ' ');
				appendStringWithSpace(sb, "CHECK");
				appendString(sb, '(');
				appendString(sb, rule);
				appendString(sb, ')');
				appendTableConstraintState(sb, check, multiLine);
			}
		}

		return first;
	}

	/**
	 * With the include-defaults setting, every state keyword is written. Without it, only
	 * non-default states are written: DEFERRABLE, INITIALLY DEFERRED, DISABLE and NOVALIDATE.
	 */
	private void appendTableConstraintState(StringBuffer sb,
			TableCheckConstraintOracle check, boolean multiLine) {
		// Any deferrable value other than NO (any case), null included, is written as DEFERRABLE.
		if (!"NO".equalsIgnoreCase(check.getDeferrable())) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(check.getInitially())) {
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "DEFERRED");
			} else if (storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "IMMEDIATE");
			}
		} else if (storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "NOT");
			appendStringWithSpace(sb, "DEFERRABLE");
		}
		if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
			appendNewLine(sb, multiLine, 2);
			if ("YES".equalsIgnoreCase(check.getEnable()))
				appendStringWithSpace(sb, "ENABLE");
			else
				appendStringWithSpace(sb, "DISABLE");
			if ("YES".equalsIgnoreCase(check.getValidate()))
				appendStringWithSpace(sb, "VALIDATE");
			else
				appendStringWithSpace(sb, "NOVALIDATE");
		} else {
			if ("NO".equalsIgnoreCase(check.getEnable())) {
				appendNewLine(sb, multiLine, 2);
				appendStringWithSpace(sb, "DISABLE");
				if ("YES".equalsIgnoreCase(check.getValidate()))
					appendStringWithSpace(sb, "VALIDATE");
			}
			if ("NO".equalsIgnoreCase(check.getValidate())) {
				appendNewLine(sb, multiLine, 2);
				appendStringWithSpace(sb, "NOVALIDATE");
			}
		}
		if (check.getExceptionsTable() != null) {
			appendNewLine(sb, multiLine, 2);
			appendStringWithSpace(sb, "EXCEPTIONS");
			appendStringWithSpace(sb, "INTO");
			appendStringWithSpace(sb,
					storageDesign.getFormatedName(check.getExceptionsTable()
							.getLongNameDDL()));
		}
	}

	/**
	 * When BY INDEX NAME has no existing index, the else branch runs. None of the three modes
	 * match, so only storage, sort and statistics clauses follow USING INDEX.
	 */
	private void appendUsingIndex(StringBuffer sb, PKProxyOraclev9i pk,
			boolean multiLine) {
		appendNewLine(sb, multiLine, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex())
				&& pk.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(pk
					.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pk.getUsingIndex()))
				appendStringWithSpace(sb, "LOCAL");
			else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk
					.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, pk.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			} else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pk
					.getUsingIndex()))
				appendGlobalIndex(sb, pk, multiLine);
			// An index segment supplies its own tablespace and logging, taken from the key's
			// values. The inline clauses are used only without one.
			if (pk.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) pk.getIndexSegment(),
						false, multiLine, pk.getTableSpace(), pk.getLogging());
			} else {
				if (pk.getTableSpace() != null
						&& storageDesign.getAppView().getSettings()
								.isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign
							.getFormatedName(pk.getTableSpace().getName()));
					appendNewLine(sb, multiLine, 1);
				}
				// Logging is written only while the design is open and logging output is enabled.
				// A value other than YES or NO gives LOGGING only when defaults are included.
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
						.isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if ("NO".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					}
				}
			}
			// NO gives NOSORT. REVERSE gives REVERSE, preceded by SORT only when defaults are
			// included. Any other value gives SORT only when defaults are included.
			if (pk.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(sb, "NOSORT");
				appendNewLine(sb, multiLine, 1);
			} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "SORT");
				}
				appendStringWithSpace(sb, "REVERSE");
				appendNewLine(sb, multiLine, 1);
			} else if (storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(sb, "SORT");
				appendNewLine(sb, multiLine, 1);
			}
			if (pk.getComputeStatistics().equalsIgnoreCase("YES"))
				appendStringWithSpace(sb, "COMPUTE STATISTICS");
		}
	}

	private void appendUniqueUsingIndex(StringBuffer sb,
			UniqueOraclev9i unique, boolean multiLine) {
		appendNewLine(sb, multiLine, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(unique.getUsingIndex())
				&& unique.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(unique
					.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(unique.getUsingIndex()))
				appendStringWithSpace(sb, "LOCAL");
			else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(unique
					.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, unique.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			} else if (unique.getUsingIndex().equalsIgnoreCase(
					"GLOBAL PARTITIONED"))
				appendUniqueGlobalIndex(sb, unique, multiLine);
			if (unique.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) unique.getIndexSegment(),
						false, multiLine, unique.getTableSpace(), unique.getLogging());
			} else {
				if (unique.getTableSpace() != null
						&& storageDesign.getAppView().getSettings()
								.isIncludeTablespaceInDDL()) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign
							.getFormatedName(unique.getTableSpace().getName()));
					appendNewLine(sb, multiLine, 1);
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
						.isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if ("NO".equalsIgnoreCase(unique.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, multiLine, 1);
					} else if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, multiLine, 1);
					}
				}
			}
			// For unique keys, the sort and statistics clauses are written only while the design
			// is open.
			if (storageDesign.isOpen()) {
				if (unique.getIndexSort().equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOSORT");
					appendNewLine(sb, multiLine, 1);
				} else if (unique.getIndexSort().equalsIgnoreCase("REVERSE")) {
					if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sb, "SORT");
					}
					appendStringWithSpace(sb, "REVERSE");
					appendNewLine(sb, multiLine, 1);
				} else if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sb, "SORT");
					appendNewLine(sb, multiLine, 1);
				}
				if (unique.getComputeStatistics().equalsIgnoreCase("YES"))
					appendStringWithSpace(sb, "COMPUTE STATISTICS");
			}
		}
	}

	/**
	 * Writes nothing when the unique key has no global partition list, leaving a bare USING INDEX
	 * with its storage clauses.
	 */
	private void appendUniqueGlobalIndex(StringBuffer sb,
			UniqueOraclev9i unique, boolean multiLine) {
		if (unique.getUsingIndexGlobalPL() != null) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign
					.getFormattedNameList(unique.getUsingIndexGlobalPL()
							.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb,
					(IndexGlobalPartitionsListOraclev9i) unique
							.getUsingIndexGlobalPL(), multiLine);
		}
	}

	/**
	 * Writes nothing when the primary key has no global partition list.
	 */
	private void appendGlobalIndex(StringBuffer sb, PKProxyOraclev9i pk,
			boolean multiLine) {
		if (pk.getIndexGlobalPL() != null) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign
					.getFormattedNameList(pk.getIndexGlobalPL()
							.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb,
					(IndexGlobalPartitionsListOraclev9i) pk
							.getIndexGlobalPL(), multiLine);
		}
	}

	/**
	 * Writes the parenthesised partition list for one global range partitioning. If no partition
	 * belongs to gpl, nothing is written, not even empty parentheses.
	 */
	private void appendGlobalPartitions(StringBuffer sb,
			IndexGlobalPartitionsListOraclev9i gpl, boolean multiLine) {
		IndexGlobalPartitionSetOraclev9i gpset = (IndexGlobalPartitionSetOraclev9i) ((StorageDesignOraclev9i) gpl
				.getStorageDesign()).getIndexGlobalPartitionSet();
		Object gparr[] = gpset.toArray();
		// Partitions come from the design-wide set, not from gpl, so they are ordered by position
		// first and filtered by owning list below. Equal positions keep their set order, because
		// Arrays.sort on objects is stable.
		Arrays.sort(gparr, new GlobalPossitionComparator());
		List lgp = new ArrayList();
		for (int j = 0; j < gparr.length; j++) {
			lgp.add(gparr[j]);
		}

		boolean first = true;
		for (Iterator iterator = lgp.iterator(); iterator.hasNext();) {
			IndexGlobalPartitionOraclev9i gp = (IndexGlobalPartitionOraclev9i) iterator
					.next();
			// only partitions belonging to this partition list
			if (gp.getIndexGlobalPartList() == null
					|| !gp.getIndexGlobalPartList()
							.toString()
							.equalsIgnoreCase(gpl.toString()))
				continue;
			// The opening parenthesis is written only on the first matching partition. The closing
			// one at the end depends on that same flag, so the pair stays balanced.
			if (first) {
				appendNewLine(sb, multiLine, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, multiLine, 1);
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, multiLine, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			// Names starting with SYS_ (any case) are left out, so the partition is created
			// without a name.
			if (!gp.getName().toUpperCase().startsWith("SYS_"))
				appendStringWithSpace(sb, storageDesign.getFormatedName(gp
						.getName()));
			appendStringWithSpace(sb, "VALUES LESS THAN");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, gp.getValueList());
			appendStringWithSpace(sb, ')');
			// A segment writes its own tablespace and logging clauses, so the inline ones below
			// are skipped to avoid writing them twice.
			if (gp.getSegment() != null) {
				appendSegment(sb, (SegmentOraclev9i) gp.getSegment(), false,
						multiLine, gp.getTableSpace(), gp.getLogging());
				continue;
			}
			if (gp.getTableSpace() != null
					&& storageDesign.getAppView().getSettings()
							.isIncludeTablespaceInDDL()) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(gp
						.getTableSpace().getName()));
			}
			if (storageDesign.isOpen() && storageDesign.getAppView().getSettings()
					.isIncludeLoggingInDDL()) {
				if ("YES".equalsIgnoreCase(gp.getLogging())) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(gp.getLogging())) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "NOLOGGING");
				} else if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendNewLine(sb, multiLine, 2);
					appendStringWithSpace(sb, "LOGGING");
				}
			}
		}

		if (!first) {
			appendNewLine(sb, multiLine, 1);
			appendStringWithSpace(sb, ')');
		}
	}
}
