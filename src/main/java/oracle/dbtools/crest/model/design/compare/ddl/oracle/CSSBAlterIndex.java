/*
 * Produces Oracle DDL for an index that differs between two compared models. doAppend climbs from
 * the index selection to its table selection two levels up and returns early when that table is
 * being renamed. When only a selected name difference exists, it writes a rename statement. When
 * columns, function expression, status or any storage property changed, it has CSSBDropIndex write
 * a drop and then re-adds the index. New indexes go straight to the re-add path, which writes the
 * shared CSSBIndex definition plus ALTER TABLE ADD CONSTRAINT statements for merged primary key
 * and unique proxies. doAppend sets storageDesign and tableObj, and every helper reads those
 * fields, so helpers are only valid after doAppend has assigned them.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * The block comments below sketch the statement shapes: a rename for a name-only change, and drop
 * followed by add when the key columns changed.
 */
public class CSSBAlterIndex extends AbstractCSSBOracle {
/*
	ALTER TABLE 
	{OLD_TABLE_NAME}
	{ADD_PK_CLAUSE}
	{ADD_UNIQUE_INDEX_CLAUSE}
*/

	/*
	PRIMARY:
	RENAME CONSTRAINT "OLD_CONSTRAINT_NAME" TO "NEW_CONSTRAINT_NAME";
	COLUMNS_CHANGED:
	{DROP_PK_CLAUSE};
	{ADD_PK_CLAUSE};
	UNIQUE:
	{DROP_INDEX_DEFINITION};
	{ADD_INDEX_DEFINITION};
	*/
	CSSBDropIndex dropIndex;
	/**
	 * Handed unchanged to the CSSBRenameTable and CSSBDropIndex instances this class creates; its
	 * contents are not read here.
	 */
	Map fkMap;
	public CSSBAlterIndex(Map fkMap) {
		this.fkMap = fkMap;
	}
	/**
	 * A single instance reused for every index; appendIndexDefinition overwrites its restored
	 * columns, expression and table name before each use, so earlier values never leak into a
	 * later index.
	 */
	private CSSBIndex cssbIndex = new CSSBIndex();
	/**
	 * Overwritten by each appendPKDefinition call and set to null when the index has no primary
	 * key proxy.
	 */
	private PKProxyOraclev9i pk = null;
	/**
	 * Assigned at the start of doAppend from the table's design and selected RDBMS site, and used
	 * by every formatting helper afterwards.
	 */
	private StorageDesignOraclev9i storageDesign;
	/**
	 * The table-level selection found two parents above the index selection, and the source of the
	 * table name in every ALTER TABLE statement.
	 */
	private CompareObjectSelection tableObj;
	/**
	 * The node must be an index selection whose grandparent is the table selection; a different
	 * tree shape fails at the casts.
	 */
	protected void doAppend(StringBuffer buff, Object node, boolean formatted) {
		CompareObjectSelection ind = (CompareObjectSelection) node;
		tableObj = (CompareObjectSelection) ((CompareObjectSelection) ind.getParent()).getParent();
		if (new CSSBRenameTable(fkMap).canHandle(tableObj)) { // skipped when the table is renamed
			return;
		}
		Table table = (Table) tableObj.getObject();
		storageDesign = (StorageDesignOraclev9i) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
		String oldName = null;
		String newName = null;
		// Only selections that cannot be created are diffed property by property; a creatable
		// selection skips straight to appendAddIndex.
		if (!ind.canBeCreate()) {
			List<EngPropertyHolder> properties = ind.getPropertiesComparator()
					.getPropertiesList();
			boolean changed = false;
			for (EngPropertyHolder prop : properties) {
				if (prop.isSelected()) {
					String propName = prop.getName();
					// For a selected name difference, the left value is treated as the new name
					// and the right value as the old one.
					if (propName.equals(PropertiesComparator.NAME)) {
						newName = prop.getLeftValue();
						oldName = prop.getRightValue();
					} else if (propName.equals(PropertiesComparator.COLUMNS) || propName.equals(PropertiesComparator.INDEX_FUNCTION_EXPRESSION)
							|| propName.equals(PropertiesComparator.INDEX_STATUS)) {
						changed = true;
					}
				}
			}
			
			// Storage properties are examined only when no structural property changed; any single
			// selected storage property is enough to force a drop and re-add.
			if (changed == false) {
				for (EngPropertyHolder prop : (List<EngPropertyHolder>) ind.getPropertiesComparator()
						.getStoragePropertiesList()) {
					if (prop.isSelected()) {
						changed = true;
						break;
					}
				}
			}
			// With nothing structural changed, the only possible output is a rename, and nothing
			// at all is written when the name was not selected either.
			if (changed == false) {
				if (newName != null) {
					// The kind of index is read from the correspondent node; primary key and
					// unique indexes are renamed as table constraints, all others with ALTER
					// INDEX.
					Index index = (Index) ind.getCorrespondentNode().getObject();
					if (index.isPK() || index.isUnique()) {
						renameConstraint(buff, oldName, newName, formatted);
					} else {
						renameIndex(buff, index, newName, formatted);
					}
				}
				return;
			} 
			// A fresh dropper is created for each changed index and kept in the field; its drop
			// text lands in buff ahead of the add text.
			dropIndex = new CSSBDropIndex(fkMap);
			dropIndex.doAppend(buff, node, formatted);
		} 
		// Reached both for new indexes and for changed ones after their drop, so a change is
		// always written as drop then add.
		appendAddIndex(buff, ind, formatted);
	}

	/**
	 * Finds the index proxy by object ID in the storage design of the index's own table; without a
	 * proxy nothing is written and the counter is not touched.
	 */
	private void renameIndex(StringBuffer buf, Index index, String name, boolean formatted) {
		Table table = index.getTable();
		IndexProxyOracle indexProxy = (IndexProxyOracle) table.getDesign()
				.getStorageDesign(table.getSelectedRDBMSSite(), table).getIndexProxySet().getProxy(index.getObjectID());
		if (indexProxy != null) {
			StringBuffer sbuf = new StringBuffer();
	 		appendStringWithSpace(sbuf, "ALTER");
	 		appendStringWithSpace(sbuf, "INDEX");
	 		// The old name comes from the proxy's user-qualified name; only the new name is taken
	 		// from the comparison.
	 		appendStringWithSpace(sbuf, storageDesign.getFormatedName(indexProxy.getUserNameAndName()));
	 		appendStringWithSpace(sbuf, "RENAME");
	 		appendStringWithSpace(sbuf, "TO");
	 		appendStringWithSpace(sbuf, storageDesign.getFormatedName(name));
	 		// The same sql text, captured before the terminator, is passed to both appendToBuffer
	 		// calls, the second time after the line finisher and newline have been added to sbuf.
	 		String sql = sbuf.toString();
	 		appendToBuffer(buf, sbuf, sql);
	 		appendLineFinisher(sbuf, formatted);
			appendNewLine(sbuf, formatted, 0);
			appendToBuffer(buf, sbuf, sql);
			CDDLFileMaker.incrementAlterIndex();
		}
	}
	
	/**
	 * Old and new names are formatted through storageDesign, and the table name comes from the
	 * chosen schema and name of tableObj.
	 */
	private void renameConstraint(StringBuffer buf, String oldName, String newName, boolean formatted) {
		StringBuffer sbuf = new StringBuffer();
		appendStringWithSpace(sbuf, "ALTER");
		appendStringWithSpace(sbuf, "TABLE");
		appendStringWithSpace(sbuf, getTableName(tableObj));
		oldName = storageDesign.getFormatedName(oldName);
		// The sql summary is built before the optional newline and carries only the old constraint
		// name, so it omits the target name and the formatting.
		String sql = sbuf.toString() + "RENAME" + ' ' + "CONSTRAINT" + ' ' + oldName;
		appendNewLine(sbuf, formatted, 1);
		appendStringWithSpace(sbuf, "RENAME");
		appendStringWithSpace(sbuf, "CONSTRAINT");
		appendStringWithSpace(sbuf, oldName);
		appendStringWithSpace(sbuf, "TO");
		appendStringWithSpace(sbuf, storageDesign.getFormatedName(newName));
		
		appendToBuffer(buf, sbuf, sql);
		appendLineFinisher(sbuf, formatted);
		appendNewLine(sbuf, formatted, 0);
		appendToBuffer(buf, sbuf, sql);
		// Counted as an ALTER TABLE because a constraint rename is a table operation.
		CDDLFileMaker.incrementAlterTable();
	}

	/**
	 * When the table has no storage proxy, nothing is re-added at all: no index definition,
	 * primary key or unique constraint.
	 */
	private void appendAddIndex(StringBuffer buff, CompareObjectSelection selection, boolean formatted) {
		Table table = (Table) tableObj.getObject();
		TableProxyOraclev9i tableProxy = (TableProxyOraclev9i) storageDesign
				.getTableProxySet().getProxy(table.getObjectID());
		if (tableProxy != null) {
			appendIndexDefinition(buff, selection, formatted);
			appendPKDefinition(buff, tableProxy, selection, formatted);
			appendUniqueDefinition(buff, tableProxy, selection, formatted);
		}
	}
	
	/**
	 * Columns are restored with sort order for the index definition, and the function expression
	 * is the chosen value from the comparison.
	 */
	private void appendIndexDefinition(StringBuffer buff, CompareObjectSelection selection, boolean formatted) {
		if (cssbIndex.canHandle(selection.getObject())) {
			StringBuffer buf = getColumnsForRestore(selection, formatted, true);
			cssbIndex.setRestoredColumns(buf);
			cssbIndex.setRestoredExpression(selection.getChoosedPropertyValue(PropertiesComparator.INDEX_FUNCTION_EXPRESSION));
			cssbIndex.setTableName(getTableName(tableObj));
			cssbIndex.doAppend(buff, selection.getObject(), formatted);
		}

	}
	
	/**
	 * Accepts any selection that wraps an Index, whatever its compare state.
	 */
	public boolean canHandle(Object selObj) {
		return (((CompareObjectSelection) selObj).getObject() instanceof Index);
	}

	/**
	 * The primary key proxy is looked up with the index's object ID, so an index counts as a
	 * primary key only when that ID is registered in the PK proxy set and the index is marked for
	 * merging.
	 */
	private void appendPKDefinition(StringBuffer buff, TableProxyOraclev9i tableProxy, CompareObjectSelection selection, boolean formatted) {
		if (tableProxy != null) {
			Index index = (Index) selection.getObject();
			pk = (PKProxyOraclev9i) storageDesign.getPKProxySet().getProxy(index.getObjectID());
			if (pk != null) {
				if (index.shouldBeMerge()) {

						// An empty column string on the proxy produces an error comment instead of
						// DDL; a non-empty string whose restored columns are all dropped produces
						// nothing and no error.
						if (!"".equalsIgnoreCase(pk.getColumns())) {
					StringBuffer buf = getColumnsForRestore(selection, formatted, false);
					if (isNotEmpty(buf.toString())) {
						StringBuffer sbuf = new StringBuffer();
						String comment = "";
		
						appendStringWithSpace(sbuf, "ALTER");
						appendStringWithSpace(sbuf, "TABLE");
		
						appendStringWithSpace(sbuf, getTableName(tableObj));
						appendStringWithSpace(sbuf, "ADD");
		
						String sql = sbuf.toString() + "CONSTRAINT" + ' ' + storageDesign.getFormatedName(pk.getName());
		
						appendNewLine(sbuf, formatted, 1);
		
						// A changed, non-empty comment on the proxy wins; otherwise the underlying
						// object's comment is used when it is non-empty.
						if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
							appendComment(sbuf, pk);
						} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
							appendComment(sbuf, pk.getObject());
						}
		
						appendString(sbuf, ' ');
		
						String pkName = storageDesign.getFormatedName(pk.getName());
						appendStringWithSpace(sbuf, "CONSTRAINT");
						appendStringWithSpace(sbuf, pkName);
						appendStringWithSpace(sbuf, "PRIMARY KEY");
		
						appendStringWithSpace(sbuf, '(');
						appendNewLine(sbuf, formatted, 1);
		
						appendStringWithSpace(sbuf, buf);
		
						appendNewLine(sbuf, formatted, 1);
						appendStringWithSpace(sbuf, ')');
		
						// Example: deferrable YES and initially IMMEDIATE with default settings
						// excluded yields just DEFERRABLE; with defaults included it yields
						// DEFERRABLE INITIALLY IMMEDIATE.
						if ("NO".equalsIgnoreCase(pk.getDeferrable())) {
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendStringWithSpace(sbuf, "NOT");
								appendStringWithSpace(sbuf, "DEFERRABLE");
							}
						} else {
							appendStringWithSpace(sbuf, "DEFERRABLE");
							if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
								appendStringWithSpace(sbuf, "INITIALLY");
								appendStringWithSpace(sbuf, "DEFERRED");
							} else {
								if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
									appendStringWithSpace(sbuf, "INITIALLY");
									appendStringWithSpace(sbuf, "IMMEDIATE");
								}
							}
						}
		
						// With defaults excluded, an enabled and validated key adds nothing,
						// enabled but not validated adds NOVALIDATE, disabled and validated adds
						// DISABLE VALIDATE, and disabled and not validated adds DISABLE
						// NOVALIDATE.
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							if ("YES".equalsIgnoreCase(pk.getEnable())) {
								appendStringWithSpace(sbuf, "ENABLE");
							} else {
								appendStringWithSpace(sbuf, "DISABLE");
							}
		
							if ("YES".equalsIgnoreCase(pk.getValidate())) {
								appendStringWithSpace(sbuf, "VALIDATE");
							} else {
								appendStringWithSpace(sbuf, "NOVALIDATE");
							}
		
						} else {
							if (!"YES".equalsIgnoreCase(pk.getEnable())) {
								appendStringWithSpace(sbuf, "DISABLE");
								if ("YES".equalsIgnoreCase(pk.getValidate())) {
									appendStringWithSpace(sbuf, "VALIDATE");
								}
							}
		
							if (!"YES".equalsIgnoreCase(pk.getValidate())) {
								appendStringWithSpace(sbuf, "NOVALIDATE");
							}
						}
		
						// Any using-index value other than NO, including an empty or null value,
						// produces a USING INDEX clause.
						if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
							appendUsingIndex(sbuf, pk, formatted);
						}
		
						appendToBuffer(buff, sbuf, sql);
						appendLineFinisher(sbuf, formatted);
						appendNewLine(sbuf, formatted, 0);
						appendToBuffer(buff, sbuf, sql);
						CDDLFileMaker.incrementAlterTable();
					}
						} else {
							appendError(buff, formatted, "Index " + pk.getLongNameDDL() + " without columns");
						}
				}
			}
		}
	}

	/**
	 * An existing index named in the proxy ends the clause there; every other mode goes on to add
	 * partitioning, storage, sort and statistics options.
	 */
	private void appendUsingIndex(StringBuffer buffer, PKProxyOraclev9i pkProxy, boolean formatted) {
		appendNewLine(buffer, formatted, 1);
		appendStringWithSpace(buffer, "USING INDEX");

		if ("BY INDEX NAME".equalsIgnoreCase(pkProxy.getUsingIndex()) && pkProxy.getExistingIndex() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(pkProxy.getExistingIndex().getUserNameAndName()));
		} else {

			if ("LOCAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				appendStringWithSpace(buffer, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, pkProxy.getCreateIndexStatement());
				appendStringWithSpace(buffer, ')');
			} else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pkProxy.getUsingIndex())) {
				appendGlobalIndex(buffer, pkProxy, formatted);
			}

			// When a segment exists, appendSegment writes the tablespace and logging, and the
			// proxy's tablespace overrides the segment's own; otherwise they are written directly
			// here.
			if (pkProxy.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev9i) pkProxy.getIndexSegment(), formatted, pkProxy.getTableSpace(),
						pkProxy.getLogging());
			} else {
				if (pkProxy.getTableSpace() != null) {
					if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(pkProxy.getTableSpace().getName()));

						appendNewLine(buffer, formatted, 1);
					}
				}

				// Logging is written on this path only while the storage design reports itself
				// open.
				if (storageDesign.isOpen()) {
					if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
						if ("YES".equalsIgnoreCase(pkProxy.getLogging())) {
							appendStringWithSpace(buffer, "LOGGING");
							appendNewLine(buffer, formatted, 1);
						} else if ("NO".equalsIgnoreCase(pkProxy.getLogging())) {
							appendStringWithSpace(buffer, "NOLOGGING");
							appendNewLine(buffer, formatted, 1);
						} else {
							if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
								appendStringWithSpace(buffer, "LOGGING");
								appendNewLine(buffer, formatted, 1);
							}
						}
					}
				}
			}

			// Sort mode NO gives NOSORT, REVERSE gives REVERSE (preceded by SORT when defaults are
			// included), and anything else gives SORT only when defaults are included; the value
			// must not be null because the call is made on it.
			if (pkProxy.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(buffer, "NOSORT");
				appendNewLine(buffer, formatted, 1);
			} else if (pkProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer, "SORT");
				}
				appendStringWithSpace(buffer, "REVERSE");
				appendNewLine(buffer, formatted, 1);
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer, "SORT");
					appendNewLine(buffer, formatted, 1);
				}
			}

			// The statistics value must also be non-null, since equalsIgnoreCase is invoked on it
			// directly.
			if (pkProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
				appendStringWithSpace(buffer, "COMPUTE STATISTICS");
			}
		}
	}

	/**
	 * Writes nothing when the proxy has no global partition list; otherwise it writes the range
	 * columns and then hands the partition list to the shared CSSBIndex.
	 */
	private void appendGlobalIndex(StringBuffer buffer, PKProxyOraclev9i pkProxy, boolean formatted) {
		if (pkProxy.getIndexGlobalPL() != null) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");

			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormattedNameList(pkProxy.getIndexGlobalPL()
					.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');

			appendGlobalPartitions(buffer, pkProxy, formatted);
		}

	}

	/**
	 * Takes the IndexProxyOracle type so that both primary key and unique proxies can share the
	 * partition writer in CSSBIndex.
	 */
	private void appendGlobalPartitions(StringBuffer buffer, IndexProxyOracle proxy, boolean formatted) {
		cssbIndex.appendGlobalPartitions(buffer, proxy, formatted);
	}

	/**
	 * A non-null tableSpace argument takes precedence over the segment's tablespace, and logging
	 * must be non-null because it is compared by calling methods on it.
	 */
	private void appendSegment(StringBuffer buffer, SegmentOraclev9i segment, boolean formatted, TableSpaceOracle tableSpace, String logging) {

		if (segment != null) {

			if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {
				/*
				 * INITRANS 1 MAXTRANS 255
				 */
				if (storageDesign.getAppView().getSettings().isIncludePctFreeInDDL()) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "PCTFREE");
					appendStringWithSpace(buffer, segment.getPCTFree());
				}

				if (storageDesign.getAppView().getSettings().isIncludeInitransInDDL()) {
					// An INITRANS above 1 is always written; at 1 or below, the literal 1 is
					// written only when defaults are included, and MAXTRANS follows the same
					// pattern with 255.
					if (segment.getInitrans() > 1) {
						appendNewLine(buffer, formatted, 2);
						appendStringWithSpace(buffer, "INITRANS");
						appendStringWithSpace(buffer, segment.getInitrans());
					} else {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(buffer, formatted, 2);
							appendStringWithSpace(buffer, "INITRANS");
							appendStringWithSpace(buffer, "1");
						}
					}

					if (segment.getMaxTrans() > 1) {
						appendNewLine(buffer, formatted, 2);
						appendStringWithSpace(buffer, "MAXTRANS");
						appendStringWithSpace(buffer, segment.getMaxTrans());
					} else {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(buffer, formatted, 2);
							appendStringWithSpace(buffer, "MAXTRANS");
							appendStringWithSpace(buffer, "255");
						}
					}
				}
			}

			if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				if (tableSpace != null) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(tableSpace.getName()));
				} else if (segment.getTableSpace() != null) {
					appendNewLine(buffer, formatted, 2);
					appendStringWithSpace(buffer, "TABLESPACE");
					appendStringWithSpace(buffer, storageDesign.getFormatedName(segment.getTableSpace().getName()));
				}
			}

			if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
				// An empty logging value writes LOGGING only when defaults are included; NO writes
				// NOLOGGING, and every other non-empty value writes LOGGING.
				if (!"".equals(logging)) {
					appendNewLine(buffer, formatted, 2);
					if (logging.equalsIgnoreCase("NO")) {
						appendStringWithSpace(buffer, "NOLOGGING");
					} else {
						appendStringWithSpace(buffer, "LOGGING");
					}
				} else {
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(buffer, formatted, 2);
						appendStringWithSpace(buffer, "LOGGING");
					}
				}
			}

			if (storageDesign.getAppView().getSettings().isIncludeStorageInDDL()) {

				appendNewLine(buffer, formatted, 2);
				appendStringWithSpace(buffer, "STORAGE");

				appendStringWithSpace(buffer, '(');
				appendNewLine(buffer, formatted, 2);

				// Tracks whether any storage option followed the opening parenthesis, so that an
				// empty STORAGE clause is never left in the output.
				boolean something = false; // we need at least one
											// property

				if (segment.getSCInitialExtent() > 0
						&& storageDesign.getAppView().getSettings().isIncludeInitialExtentInDDL()) {

					appendStringWithSpace(buffer, "INITIAL");
					appendStringWithSpace(buffer, segment.getSCInitialExtent());

					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (segment.getSCNextExtent() > 0 && storageDesign.getAppView().getSettings().isIncludeNextExtentInDDL()) {

					appendStringWithSpace(buffer, "NEXT");
					appendStringWithSpace(buffer, segment.getSCNextExtent());

					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(buffer, "PCTINCREASE");
					appendStringWithSpace(buffer, segment.getSCPctIncrease());
					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(buffer, "MINEXTENTS");
					appendStringWithSpace(buffer, segment.getSCMinExtents());
					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(buffer, "MAXEXTENTS");
					appendStringWithSpace(buffer, segment.getSCMaxExtents());
					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					appendStringWithSpace(buffer, "FREELISTS");
					appendStringWithSpace(buffer, segment.getSCFreeLists());
					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
					appendStringWithSpace(buffer, "FREELIST");
					appendStringWithSpace(buffer, "GROUPS");
					appendStringWithSpace(buffer, segment.getSCFreelistGroups());
					appendNewLine(buffer, formatted, 2);
					something = true;
				}

				if (storageDesign.getAppView().getSettings().isIncludeBufferPoolInDDL()) {

					appendStringWithSpace(buffer, "BUFFER_POOL");
					appendStringWithSpace(buffer, segment.getSCBufferPool());
					appendNewLine(buffer, formatted, 1);
					something = true;
				}

				if (something) {
					appendStringWithSpace(buffer, ')');
				} else {
					// Example: storage on, both extents zero and every other storage flag off
					// leaves something false, so everything from the last STORAGE ( to the end is
					// cut; this relies on the text written above matching that search string.
					buffer.replace(buffer.lastIndexOf("STORAGE ("), buffer.length(), "");
				}
			}
		}
	}
	/**
	 * The unique proxy is looked up by the index's object ID and used only when it exists and is
	 * marked for merging; unlike the primary key path, no proxy column string is checked first.
	 */
	private void appendUniqueDefinition(StringBuffer buff, TableProxyOraclev9i tableProxy, CompareObjectSelection selection, boolean formatted) {
		UniqueOraclev9i unique = (UniqueOraclev9i) storageDesign.getUniqueSet()
				.getProxy(selection.getObject().getObjectID());

		if (unique == null || !unique.shouldBeMerge()) {
			return;
		}

		StringBuffer sbuf = new StringBuffer();

		String comment = "";
		// Columns are restored without sort order; when every column is dropped or unmatched, an
		// error comment is written instead of the constraint.
		StringBuffer buf = getColumnsForRestore(selection, formatted, false);
		if (isNotEmpty(buf.toString())) {
			appendStringWithSpace(sbuf, "ALTER");
			appendStringWithSpace(sbuf, "TABLE");
			appendStringWithSpace(sbuf, getTableName(tableObj));
			appendStringWithSpace(sbuf, "ADD");
			String sql = sbuf.toString() + "CONSTRAINT" + ' ' + storageDesign.getFormatedName(unique.getName());

			appendNewLine(sbuf, formatted, 1);
			if (unique.isCommentChanged() && !"".equalsIgnoreCase(unique.getComment())) {
				appendComment(sbuf, unique);
			} else if (!"".equalsIgnoreCase(unique.getObject().getComment())) {
				appendComment(sbuf, unique.getObject());
			}

			String uniqueName = storageDesign.getFormatedName(unique.getName());
			appendStringWithSpace(sbuf, "CONSTRAINT");
			appendStringWithSpace(sbuf, uniqueName);
			appendStringWithSpace(sbuf, "UNIQUE");

			appendStringWithSpace(sbuf, '(');
			appendNewLine(sbuf, formatted, 1);

			appendString(sbuf, buf);

			appendNewLine(sbuf, formatted, 1);
			appendStringWithSpace(sbuf, ')');

			// Deferrability and enable/validate clauses follow the same rules as for the primary
			// key.
			if ("NO".equalsIgnoreCase(unique.getDeferrable())) {

				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(sbuf, "NOT");
					appendStringWithSpace(sbuf, "DEFERRABLE");
				}
			} else {
				appendStringWithSpace(sbuf, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(unique.getInitially())) {

					appendStringWithSpace(sbuf, "INITIALLY");
					appendStringWithSpace(sbuf, "DEFERRED");
				} else {
					if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(sbuf, "INITIALLY");
						appendStringWithSpace(sbuf, "IMMEDIATE");
					}
				}
			}

			if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				if ("YES".equalsIgnoreCase(unique.getEnable())) {

					appendStringWithSpace(sbuf, "ENABLE");
				} else {
					appendStringWithSpace(sbuf, "DISABLE");
				}

				if ("YES".equalsIgnoreCase(unique.getValidate())) {

					appendStringWithSpace(sbuf, "VALIDATE");
				} else {
					appendStringWithSpace(sbuf, "NOVALIDATE");
				}

			} else {
				if (!"YES".equalsIgnoreCase(unique.getEnable())) {

					appendStringWithSpace(sbuf, "DISABLE");
					if ("YES".equalsIgnoreCase(unique.getValidate())) {

						appendStringWithSpace(sbuf, "VALIDATE");
					}
				}

				if (!"YES".equalsIgnoreCase(unique.getValidate())) {

					appendStringWithSpace(sbuf, "NOVALIDATE");
				}
			}

			if (!"NO".equalsIgnoreCase(unique.getUsingIndex())) {

				appendUniqueUsingIndex(sbuf, unique, formatted);
			}

			appendToBuffer(buff, sbuf, sql);
			appendLineFinisher(sbuf, formatted);
			appendNewLine(sbuf, formatted, 0);
			appendToBuffer(buff, sbuf, sql);

			CDDLFileMaker.incrementAlterTable();
		} else {
			appendError(buff, formatted, "Index " + unique.getLongNameDDL() + " without columns");
		}

	}
	
	/**
	 * Mirrors appendUsingIndex for unique proxies, except that logging here does not depend on the
	 * storage design being open.
	 */
	private void appendUniqueUsingIndex(StringBuffer buffer, UniqueOraclev9i uniqueProxy, boolean formatted) {

		appendNewLine(buffer, formatted, 1);
		appendStringWithSpace(buffer, "USING INDEX");

		if ("BY INDEX NAME".equalsIgnoreCase(uniqueProxy.getUsingIndex()) && uniqueProxy.getExistingIndex() != null) {

			appendStringWithSpace(buffer, storageDesign.getFormatedName(uniqueProxy.getExistingIndex()
					.getUserNameAndName()));
		} else {

			if ("LOCAL PARTITIONED".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {
				appendStringWithSpace(buffer, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(uniqueProxy.getUsingIndex())) {
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, uniqueProxy.getCreateIndexStatement());
				appendStringWithSpace(buffer, ')');
			} else if (uniqueProxy.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")) {
				appendUniqueGlobalIndex(buffer, uniqueProxy, formatted);
			}

			if (uniqueProxy.getIndexSegment() != null) {
				appendSegment(buffer, (SegmentOraclev9i) uniqueProxy.getIndexSegment(), formatted, uniqueProxy.getTableSpace(),
						uniqueProxy.getLogging());
			} else {

				if (uniqueProxy.getTableSpace() != null) {
					if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
						appendStringWithSpace(buffer, "TABLESPACE");
						appendStringWithSpace(buffer, storageDesign.getFormatedName(uniqueProxy.getTableSpace()
								.getName()));

						appendNewLine(buffer, formatted, 1);
					}
				}

				if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if ("YES".equalsIgnoreCase(uniqueProxy.getLogging())) {
						appendStringWithSpace(buffer, "LOGGING");
						appendNewLine(buffer, formatted, 1);
					} else if ("NO".equalsIgnoreCase(uniqueProxy.getLogging())) {
						appendStringWithSpace(buffer, "NOLOGGING");
						appendNewLine(buffer, formatted, 1);
					} else {
						if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendStringWithSpace(buffer, "LOGGING");
							appendNewLine(buffer, formatted, 1);
						}
					}
				}
			}

			if (uniqueProxy.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(buffer, "NOSORT");
				appendNewLine(buffer, formatted, 1);
			} else if (uniqueProxy.getIndexSort().equalsIgnoreCase("REVERSE")) {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer, "SORT");
				}
				appendStringWithSpace(buffer, "REVERSE");
				appendNewLine(buffer, formatted, 1);
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(buffer, "SORT");
					appendNewLine(buffer, formatted, 1);
				}
			}

			if (uniqueProxy.getComputeStatistics().equalsIgnoreCase("YES")) {
				appendStringWithSpace(buffer, "COMPUTE STATISTICS");
			}
		}

	}
	
	/**
	 * Writes nothing when the proxy has no global partition list for its using index.
	 */
	private void appendUniqueGlobalIndex(StringBuffer buffer, UniqueOraclev9i uniqueProxy, boolean formatted) {

		if (uniqueProxy.getUsingIndexGlobalPL() != null) {
			appendNewLine(buffer, formatted, 1);
			appendStringWithSpace(buffer, "GLOBAL");
			appendStringWithSpace(buffer, "PARTITION");
			appendStringWithSpace(buffer, "BY");
			appendStringWithSpace(buffer, "RANGE");

			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, storageDesign.getFormattedNameList(uniqueProxy.getUsingIndexGlobalPL()
					.getAllGlobalPartColumns()));
			appendStringWithSpace(buffer, ')');

			appendGlobalPartitions(buffer, uniqueProxy, formatted);

		}

	}
	/**
	 * Walks the index's columns in index order and matches each one, by equals, against child list
	 * 0 of the table selection; columns with no matching selection are left out silently.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection selection, boolean formatted, boolean order) {
		Index idx = (Index) selection.getObject();
		CompareObjectSelection colSel = (CompareObjectSelection) ((CompareObjectSelection) selection.getParent()).getParent();
		StringBuffer buf = new StringBuffer();
		CompareObjectSelection chosed = null;
		boolean appended = false;
		List<CompareObjectSelection> child = colSel.getChildObjects(0);
		for (Column col : (Collection<Column>) idx.getElementsCollection()) {
			for (CompareObjectSelection object : child) {
				ModelIDObject obj = object.getObject();
				if (obj != null && obj.equals(col) ) {
					boolean candd = object.canBeCreate();
					// A column is skipped when it is a creation that was not selected, or a drop
					// whose counterpart is selected, because it will not exist after the change.
					if (candd && !object.isSelected()
							|| object.canBeDrop() && object.getCorrespondentNode().isSelected()) {
						// dropped
					} else {
						// Example: an index on A, B, C where B is an unselected new column yields
						// A, then a comma, optional newline and space, then C.
						if (appended) {
							buf.append(',');
							appendNewLine(buf, formatted, 1);
							buf.append(' ');
						}
						chosed = object;
						String cname = "";
						// A selected column uses its chosen name, which may be the new name; an
						// unselected one keeps the name of its counterpart.
						if (chosed.isSelected()) {
							cname = chosed.getChoosedPropertyValue(PropertiesComparator.NAME);
						} else {
							cname = chosed.getCorrespondentNode().getObject().getName();
						}
						appendStringWithSpace(buf, storageDesign.getFormatedName(cname));
						// Sort order is appended only for the plain index definition; constraint
						// column lists never include it.
						if (order) {
							appendStringWithSpace(buf, idx.getColumnSortOrder(chosed.getObject()));
						}
						appended = true;
					}
					// Stops scanning once the matching selection is found, so each index column
					// contributes at most once.
					break;
				}
			}
		}
		return buf;
	}

	/**
	 * Writes the message as a SQL comment line between newlines and increments the error counter.
	 */
	private void appendError(StringBuffer sb, boolean formatted, String errorMsg) {
		appendNewLine(sb, formatted, 0);
		appendStringWithSpace(sb, "--  ERROR: ");
		appendString(sb, errorMsg);
		appendNewLine(sb, formatted, 0);
		CDDLFileMaker.incrementErrors();
	}

	/**
	 * Example: with schema HR, table EMP and the schema setting on, the result is the formatted
	 * HR, a dot, then the formatted EMP; an empty schema or the setting off gives the table name
	 * alone.
	 */
	public String getTableName(CompareObjectSelection tableSel) {
		String schema = tableSel.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		String table = tableSel.getChoosedPropertyValue(PropertiesComparator.NAME);
		table = storageDesign.getFormatedName(table);
		if (!"".equals(schema) && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL()) {
			schema = storageDesign.getFormatedName(schema);
			table = schema + '.' + table;
		}
		return table;
	}
}
